/*
 * Collects a PPPoE account, password, DNS mode and addresses, and VLAN entries, and sends them to
 * the router as JSON. onCreateView reads the arguments from newInstance, pre-fills the fields and
 * picks Automatic or Manual DNS through loadPppoeData, then calls refreshSaveState to set the save
 * button's first state. Text watchers, focus listeners, the VLAN listener and the DNS-mode result
 * all call refreshSaveState again, so it must handle any partial input. On tap, validateAndSave
 * checks the inputs, then either posts a merged full config via submitConfig or, after a confirm
 * dialog, sends a WAN-only update via submitWanNetUpdate; pendingRequest keeps one request in
 * flight and onStop cancels it.
 */
package app.ipv6

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalratra.dalratra.activity.BindInternetSettingSuccessfulActivity
import com.dalratra.dalratra.activity.DnsConfigurationPopupActivity
import com.dalratra.dalratra.activity.InternetSettingActivity
import com.dalratra.dalratra.activity.InternetSettingsActivity
import com.dalratra.dalratra.activity.RebootCountDownPopupActivity
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.response.PPPoe
import com.dalratra.dalratra.model.response.Router
import com.dalratra.dalratra.model.response.RouterConfig
import com.dalratra.dalratra.model.response.VLAN
import com.dalratra.dalratra.net.BaseRequest
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import com.dalratra.dalratra.view.VlanView
import com.realnett.wifi.R
import app.util.StringUtils
import app.ui.dialog.ConfirmDialog
import app.manager.UtilsManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.mesh.nodewait.BaseActivity
import app.util2.NetworkUtils

/**
 * PPPoE settings fragment.
 *
 * Users enter PPPoE account credentials, optional DNS servers, and configured
 * VLAN. Depending on the entry point, save either updates the full router
 * configuration or updates only the WAN settings and reboots the router.
 */
class PppoeFragment : BaseFragment() {

    companion object {
        /**
         * Stores each value in a Bundle under the keys that onCreateView reads back; pppoe is a
         * JSON string that onCreateView parses with Gson, and router and vlanList may be null.
         */
        fun newInstance(
            pppoe: String,
            isAddRouter: Boolean,
            router: Router?,
            vlanList: ArrayList<VLAN>?,
        ): PppoeFragment {
            val fragment = PppoeFragment()
            val args = Bundle()
            args.putString("extraPppoeFragment", pppoe)
            args.putBoolean("extraIsAddRouter", isAddRouter)
            args.putParcelable("extraRouter", router)
            args.putParcelableArrayList("extraVlanList", vlanList)
            fragment.arguments = args
            return fragment
        }

    }

    private lateinit var accountEditText: EditText
    private lateinit var accountInvalidText: TextView
    private lateinit var passwordEditText: EditText
    private lateinit var passwordInvalidText: TextView
    private lateinit var eyeView: ImageView
    private lateinit var dnsTypeTextView: TextView
    private lateinit var saveTextView: View
    private lateinit var dnsLayout: View
    private lateinit var dnsOptionalLayout: View
    private lateinit var dnsEditText: EditText
    private lateinit var dnsOptionalEditText: EditText
    private lateinit var invalidDnsTextView: TextView
    private lateinit var invalidDnsOptionalTextView: TextView
    private lateinit var dnsConfigurationDivider: View // dns configuration divider
    private lateinit var vlanView: VlanView
    /**
     * Parsed from the JSON argument in onCreateView; stays null when that argument is absent, and
     * then loadPppoeData returns at once, so the fields stay empty and DNS keeps its initial
     * Automatic mode.
     */
    private var pppoe: PPPoe? = null
    /**
     * Set when a submit starts and cleared in each listener's cleanup and in onStop; both submit
     * methods do nothing while it is non-null, so a second tap cannot send a duplicate request.
     */
    private var pendingRequest: BaseRequest<*>? = null
    private var secondaryRequest: BaseRequest<*>? = null
    /**
     * Chooses the save path in validateAndSave: true posts the whole configuration through
     * submitConfig, false asks for confirmation and then sends a WAN-only update.
     */
    private var isAddRouter: Boolean = false
    private var router: Router? = null
    /**
     * 0 means Automatic and 1 Manual, the values the DNS selector exchanges and
     * updateDnsVisibility switches on; it is set from stored DNS data in loadPppoeData or from the
     * selector result, and read by refreshSaveState, validateAndSave and both JSON builders.
     */
    private var dnsType = 0

    /**
     * Passes the untrimmed field text to NetworkUtils.isValidIpAddress with "dns" as its second
     * argument; used when a DNS field loses focus and again at save time.
     */
    private fun isValidDns(editText: EditText): Boolean {
        return NetworkUtils.isValidIpAddress(
            editText.text.toString(),
            "dns"
        )
    }

    /**
     * Only RESULT_OK results are handled, so cancelling the selector keeps the current mode.
     * Request code 24 is the one openDnsTypeSelector uses; any other code is passed to vlanView,
     * which handles its own requests.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 24) {
                if (data != null) {
                    // A missing extra defaults to 0, which selects Automatic.
                    dnsType = data.getIntExtra(
                        "extraDnsType", 0
                    )
                    // 0: Automatic  1: Manual
                    updateDnsVisibility(dnsType)
                    // Needed after a mode change: switching to Manual makes a blank primary DNS
                    // disable saving, and switching back to Automatic drops that check.
                    refreshSaveState()
                }
            } else {
                vlanView.handleActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Views are bound and listeners attached before the arguments are applied, so the setText
     * calls below also fire the watchers.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val contentView: View =
            inflater.inflate(R.layout.dalratra_activity_pppoe, container, false)
        accountEditText = contentView.findViewById(R.id.edit_text_account)
        accountInvalidText = contentView.findViewById(R.id.text_account_invalid)
        passwordEditText = contentView.findViewById(R.id.edit_text_password)
        passwordInvalidText = contentView.findViewById(R.id.text_password_invalid)
        eyeView = contentView.findViewById(R.id.image_password)
        dnsTypeTextView = contentView.findViewById(R.id.text_dns_type)
        saveTextView = contentView.findViewById(R.id.text_save)
        dnsLayout = contentView.findViewById(R.id.layout_dns)
        dnsOptionalLayout = contentView.findViewById(R.id.layout_dns_optional)
        dnsEditText = contentView.findViewById(R.id.edit_text_dns)
        dnsOptionalEditText = contentView.findViewById(R.id.edit_text_dns_optional)
        invalidDnsTextView = contentView.findViewById(R.id.text_dns_invalid)
        invalidDnsOptionalTextView = contentView.findViewById(R.id.text_dns_optional_invalid)
        dnsConfigurationDivider = contentView.findViewById(R.id.divider_dns_configuration)
        vlanView = contentView.findViewById(R.id.vlan)
        // Each VLAN change re-checks the save button; onEnterActionChanged sets the password
        // keyboard action to Next when more VLAN input follows and to Done otherwise.
        vlanView.setMOnVlanChangeListener(object : VlanView.OnVlanChangeListener {
            override fun onVlanChanged(vlanId: String) {
                refreshSaveState()
            }

            override fun onEnterActionChanged(hasNext: Boolean) {
                passwordEditText.imeOptions = if (hasNext) EditorInfo.IME_ACTION_NEXT else EditorInfo.IME_ACTION_DONE
                refreshSaveState()
            }
        })

        // The account and password watchers only refresh the save button.
        accountEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                refreshSaveState()
            }

            override fun afterTextChanged(editable: Editable?) {
            }

        })

        passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                refreshSaveState()
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })

        // The DNS watchers only clear the warning while a field is blank. A non-empty address is
        // checked for validity only when the field loses focus, through the focus listeners below,
        // so no warning appears while the user is still typing.
        dnsEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                checkDns()
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })

        dnsOptionalEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                checkDnsOptional()
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })

        // Both listeners fire on gaining and on losing focus; the checks they call act on losing
        // focus.
        dnsEditText.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus -> checkDnsFocus() }
        dnsOptionalEditText.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus -> checkDnsOptionalFocus() }

        // Each click handler clears focus first, which runs the DNS focus checks, so any DNS
        // warning is updated before navigating, opening the selector, toggling the password or
        // saving.
        contentView.findViewById<View>(R.id.layout_pppoe_enter).setOnClickListener {
            clearAllFocus()
            openInternetSettings()
        }

        contentView.findViewById<View>(R.id.layout_dns_configuration).setOnClickListener {
            clearAllFocus()
            openDnsTypeSelector()
        }

        eyeView.setOnClickListener {
            clearAllFocus()
            togglePasswordVisibility()
        }

        saveTextView.setOnClickListener {
            clearAllFocus()
            validateAndSave()
        }

        // Retrieve pppoe data from the bundle
        arguments?.let { bundle ->
            isAddRouter = bundle.getBoolean("extraIsAddRouter", false)
            router = bundle.getParcelable("extraRouter")

            val pppoeStr = bundle.getString("extraPppoeFragment")
            // The fields are pre-filled only when both account and password are non-empty; an
            // account stored with an empty password leaves both fields empty. The cursor is moved
            // to the end of the account text.
            pppoeStr?.let { pppoeJson ->
                pppoe = GsonUtils.gson().fromJson(pppoeJson, PPPoe::class.java)

                pppoe?.let { parsedPppoe ->
                    // Display pppoe-related data
                    if (!TextUtils.isEmpty(parsedPppoe.account) && !TextUtils.isEmpty(parsedPppoe.password)) {
                        accountEditText.setText(parsedPppoe.account)

                        parsedPppoe.account?.let {
                            accountEditText.setSelection(it.length)
                        }

                        passwordEditText.setText(parsedPppoe.password)
                    }
                }
            }
        }

        // Order matters: loadPppoeData needs pppoe parsed above, and vlanView must get its entries
        // before the final refreshSaveState asks it whether the VLAN input is valid.
        loadPppoeData()
        vlanView.setData(arguments?.getParcelableArrayList("extraVlanList"))
        refreshSaveState() // Reset the button state at initialization time
        return contentView
    }


    /**
     * Clearing focus on the DNS fields triggers their focus listeners, which show or clear the
     * format warning.
     */
    private fun clearAllFocus() {
        accountEditText.clearFocus()
        passwordEditText.clearFocus()
        dnsEditText.clearFocus()
        dnsOptionalEditText.clearFocus()
    }

    /**
     * Used only when not adding a router. The WAN update is sent only from the confirm click,
     * which first dismisses the dialog; if the fragment has no activity, nothing is shown and
     * nothing is sent.
     */
    private fun showConfirmDialog() {
        activity?.let {
            val confirmDialog = ConfirmDialog(
                it, null,
                R.drawable.img_warning, null,
                getString(R.string.trans0229), getString(R.string.trans0024),
                getString(R.string.trans0025)
            )

            confirmDialog.setOnConfirmClickListener {
                confirmDialog.dismiss()
                submitWanNetUpdate()
            }

            confirmDialog.show()
        }
    }

    // Assemble the JSON for the WAN network update request
    private fun buildMeshPppoeJson(meshId: String): String {
        var json = JSONObject()
        try {
            json.put("mesh_id", meshId)
            json.put("type", "pppoe")

            val pppoe = JSONObject()
            pppoe.put("account", accountEditText.text.toString().trim { it <= ' ' })
            pppoe.put("password", passwordEditText.text.toString())

            var jsonArray = JSONArray()
            if (1 == dnsType) {
                val primaryDns = dnsEditText.text.toString().trim { it <= ' ' }
                jsonArray.put(primaryDns)
                val secondaryDns = dnsOptionalEditText.text.toString().trim { it <= ' ' }
                if (!StringUtils.isBlank(secondaryDns)) {
                    jsonArray.put(secondaryDns)
                }
            }
            pppoe.put("dns", jsonArray)

            //Append vlan data
            val vlanArr = vlanView.getVlanJson(activity)
            pppoe.put("vlan", vlanArr)
            json.put("vlan", vlanArr)

            json.put("pppoe", pppoe)
        } catch (jsonException: JSONException) {
            jsonException.printStackTrace()
        }
        return json.toString()
    }

    // Assemble the JSON used by mesh add-router configuration
    private fun buildConfigJson(): String {
        var json = JSONObject()
        try {
            //The config we want
            var config = JSONObject()
            //get config object
            val existingConfig: RouterConfig? = (activity as InternetSettingActivity).routerConfig
            if (existingConfig != null) {
                config = JSONObject(GsonUtils.gson().toJson(existingConfig))
            }

            var wan = JSONObject()

            // Keep the existing configuration and replace only the WAN part
            val pppoe = JSONObject()
            val jsonArray = JSONArray()
            pppoe.put("account", accountEditText.text.toString().trim { it <= ' ' })
            pppoe.put("password", passwordEditText.text.toString())
            // Manual DNS servers
            if (1 == dnsType) {
                jsonArray.put(dnsEditText.text.toString().trim { it <= ' ' })
                val dnsOptional: String? = dnsOptionalEditText.text.toString().trim { it <= ' ' }
                if (!StringUtils.isBlank(dnsOptional)) {
                    jsonArray.put(dnsOptional)
                }
                pppoe.put("dns", jsonArray)
            }

            //append vlan data
            val vlanArr = vlanView.getVlanJson(activity)
            pppoe.put("vlan", vlanArr)
            wan.put("vlan", vlanArr)

            //save pppoe data
            wan.put("type", "pppoe")
            wan.put("pppoe", pppoe)

            config.put("wan", wan)

            json.put("config", config)
        } catch (jsonException: JSONException) {
            jsonException.printStackTrace()
        }
        return json.toString()
    }

    /**
     * Posts buildConfigJson and shows the host's loading popup. isAddRouter is passed to the
     * listener as well.
     */
    private fun submitConfig() {
        if (null == pendingRequest && null != activity) {
            val loadingActivity = activity as? BaseActivity
            loadingActivity?.showLoadingPopup(saveTextView)
            pendingRequest = Server.getInstance()
                .meshConfigUpdate(
                    true, buildConfigJson(),
                    object : DefaultAuthVolleyListener<String>(
                        this.activity,
                        isAddRouter
                    ) {
                        override fun onSuccess(response: String) {
                            // The response can arrive after the fragment is detached; without a
                            // host there is nothing to launch from, so it stops here.
                            if (null == activity) {
                                return
                            }
                            // When the host reports isAbnormalUpperLayer, the success screen also
                            // receives the host's routerConfig and router. Either way the host
                            // finishes after the success screen starts.
                            val isAbnormalUpperLayerActivity: Boolean =
                                (activity as InternetSettingActivity).isAbnormalUpperLayer
                            val configSuccessIntent = Intent(
                                activity,
                                BindInternetSettingSuccessfulActivity::class.java
                            )
                            configSuccessIntent.putExtra(
                                "extraInternetAbnormalUpperLayerActivity",
                                isAbnormalUpperLayerActivity
                            )
                            if (isAbnormalUpperLayerActivity) {
                                configSuccessIntent.putExtra(
                                    "extraRouterConfig",
                                    (activity as InternetSettingActivity).routerConfig as Parcelable?
                                )
                                configSuccessIntent.putExtra(
                                    "extraRouter",
                                    (activity as InternetSettingActivity).router as Parcelable?
                                )
                            }
                            startActivity(configSuccessIntent)
                            activity?.finish()
                        }

                        // Dismisses the popup and clears pendingRequest so a later save can send
                        // again.
                        override fun cleanup() {
                            val baseActivity = activity as? BaseActivity
                            baseActivity?.dismissLoadingPopup()
                            pendingRequest = null
                        }

                        override fun onFailure(errorPrompt: ErrorPrompt) {
                            // Error code 999 gets one fixed message; any other failure shows the
                            // message id carried by the ErrorPrompt.
                            if (null != errorPrompt.errorCode) {
                                if (null != errorPrompt.errorCode && 999 == errorPrompt.errorCode) {
                                    val baseActivity = activity as? BaseActivity
                                    baseActivity?.showToast(
                                        getString(R.string.trans0039)
                                    )
                                    return
                                }
                            }

                            val baseActivity = activity as? BaseActivity
                            baseActivity?.showToast(getString(errorPrompt.messageId))
                        }
                    })
        }
    }

    /**
     * Sends only the WAN settings for the mesh id from UtilsManager.shownMeshId. This path casts
     * the host to BaseActivity directly, where submitConfig uses a safe cast. Only onSuccess and
     * cleanup are overridden here.
     */
    private fun submitWanNetUpdate() {
        if (null == pendingRequest && null != activity) {
            val loadingActivity = activity as BaseActivity
            loadingActivity.showLoadingPopup(saveTextView)

            val meshId = UtilsManager.getInstance(activity).shownMeshId
            pendingRequest = Server.getInstance()
                .meshConfigWanNetUpdate(false, buildMeshPppoeJson(meshId),
                    object : DefaultAuthVolleyListener<String>(
                        this.activity
                    ) {
                        // On success it opens the reboot countdown, passing UtilsManager's
                        // gatewayId as the router serial extra, and finishes the host.
                        override fun onSuccess(response: String) {
                            val intent =
                                Intent(activity, RebootCountDownPopupActivity::class.java)
                            intent.putExtra(
                                "extraRouterSn",
                                UtilsManager.getInstance(activity).gatewayId
                            )
                            startActivity(intent)
                            activity?.finish()
                        }

                        override fun cleanup() {
                            pendingRequest = null
                            val baseActivity = activity as? BaseActivity
                            baseActivity?.dismissLoadingPopup()
                        }
                    })
        }
    }

    /**
     * The current mode is worked out by comparing the label text with the two strings
     * updateDnsVisibility sets; if it matches neither, no extra is sent. The choice comes back
     * through onActivityResult under request code 24.
     */
    private fun openDnsTypeSelector() {
        val openDnsTypeIntent = Intent(activity, DnsConfigurationPopupActivity::class.java)
        if (dnsTypeTextView.text == getText(R.string.trans0399)) {
            openDnsTypeIntent.putExtra("extraDnsType", 0) // 0: Automatic
        } else if (dnsTypeTextView.text == getText(R.string.trans0400)) {
            openDnsTypeIntent.putExtra("extraDnsType", 1) // 1: Manual
        }
        startActivityForResult(openDnsTypeIntent, 24)
    }

    /**
     * Acts only after the field loses focus. Non-blank text is checked with isValidDns: if it is
     * invalid, the warning is shown and the text turns the warning colour; if it is valid or
     * blank, the warning is hidden and the normal colour restored.
     */
    private fun checkDnsFocus() {
        if (!dnsEditText.hasFocus()) {
            if (!StringUtils.isBlank(dnsEditText.text.toString())) {
                val isValidIp = isValidDns(dnsEditText)
                invalidDnsTextView.visibility = if (isValidIp) View.GONE else View.VISIBLE
                context?.let {
                    dnsEditText.setTextColor(if (isValidIp) ContextCompat.getColor(it, R.color.text_title) else ContextCompat.getColor(it, R.color.text_warning))
                }
            } else {
                invalidDnsTextView.visibility = View.GONE
                context?.let {
                    dnsEditText.setTextColor(ContextCompat.getColor(it, R.color.text_title))
                }
            }
            refreshSaveState()
        }
    }

    /**
     * Runs on each keystroke but only resets the warning when the trimmed text is blank; it never
     * shows the warning itself, so a warning from an earlier focus loss stays until the field is
     * emptied or loses focus again.
     */
    private fun checkDns() {
        val dnsStr = dnsEditText.text.toString().trim { it <= ' ' }
        if (StringUtils.isBlank(dnsStr)) {
            invalidDnsTextView.visibility = View.GONE
            context?.let {
                dnsEditText.setTextColor(ContextCompat.getColor(it, R.color.text_title))
            }
        }
        refreshSaveState()
    }


    /**
     * Same steps as checkDnsFocus, but for the optional secondary DNS field.
     */
    private fun checkDnsOptionalFocus() {
        if (!dnsOptionalEditText.hasFocus()) {
            if (!StringUtils.isBlank(dnsOptionalEditText.text.toString())) {
                val isDnsOptionalValidIp = isValidDns(dnsOptionalEditText)
                invalidDnsOptionalTextView.visibility = if (isDnsOptionalValidIp) View.GONE else View.VISIBLE
                context?.let {
                    dnsOptionalEditText.setTextColor(if (isDnsOptionalValidIp) ContextCompat.getColor(it, R.color.text_title) else ContextCompat.getColor(it, R.color.text_warning))
                }
            } else {
                invalidDnsOptionalTextView.visibility = View.GONE
                context?.let {
                    dnsOptionalEditText.setTextColor(ContextCompat.getColor(it, R.color.text_title))
                }
            }
        }
        refreshSaveState()
    }

    /**
     * Mirrors checkDns for the secondary field, clearing its warning once the text is blank.
     */
    private fun checkDnsOptional() {
        val dnsStr = dnsOptionalEditText.text.toString().trim { it <= ' ' }
        if (StringUtils.isBlank(dnsStr)) {
            invalidDnsOptionalTextView.visibility = View.GONE
            context?.let {
                dnsOptionalEditText.setTextColor(ContextCompat.getColor(it, R.color.text_title))
            }
        }
        refreshSaveState()
    }

    /**
     * Fills the DNS UI and selects Automatic or Manual mode from stored PPPoE DNS data.
     */
    private fun loadPppoeData() {
        val currentPppoe = pppoe ?: return
        val dns = currentPppoe.dns

        dnsType = if (!dns.isNullOrEmpty()) {
            1
        } else {
            0
        }

        if (!dns.isNullOrEmpty()) {
            dnsEditText.setText(dns[0])
            dnsEditText.setSelection(dns[0].length)
            if (dns.size >= 2) {
                dnsOptionalEditText.setText(dns[1])
            }
        }

        updateDnsVisibility(dnsType)
    }

    /**
     * Shows only the DNS controls that match the selected DNS mode.
     */
    private fun updateDnsVisibility(dnsType: Int) {
        // Values other than 0 or 1 change nothing, so the layouts keep their previous visibility.
        when (dnsType) {
            0 -> { // Automatic
                dnsLayout.visibility = View.GONE
                dnsOptionalLayout.visibility = View.GONE
                dnsTypeTextView.text = getText(R.string.trans0399)
                dnsConfigurationDivider.visibility = View.GONE
            }
            1 -> { // Manual
                dnsLayout.visibility = View.VISIBLE
                dnsOptionalLayout.visibility = View.VISIBLE
                dnsTypeTextView.text = getText(R.string.trans0400)
                dnsConfigurationDivider.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Enables save only when the trimmed account is non-blank, the password is non-blank, the
     * primary DNS is non-blank in Manual mode, and vlanView reports valid input. DNS format is not
     * checked here: with "abc" as primary DNS in Manual mode the button is enabled, and
     * validateAndSave then shows a toast and stops.
     */
    private fun refreshSaveState() {
        val accountStr = accountEditText.text.toString().trim { it <= ' ' }
        val isAccountBlank = StringUtils.isBlank(accountStr)
        val isPasswordBlank = StringUtils.isBlank(passwordEditText.text.toString())

        // Consider DNS only in manual mode
        val isDnsValid = if (dnsType != 0) {
            !StringUtils.isBlank(dnsEditText.text.toString().trim { it <= ' ' })
        } else {
            true
        }

        // Check if the VLAN configuration is valid
        val isVlanValid = vlanView.isVlanValid()

        // The button is enabled if all conditions are met
        saveTextView.isEnabled = !isAccountBlank && !isPasswordBlank && isDnsValid && isVlanValid
    }

    /**
     * eyeView's selected state records whether the password is shown; each tap flips it and sets
     * the matching input type.
     */
    private fun togglePasswordVisibility() {
        if (eyeView.isSelected) {
            eyeView.isSelected = false
            passwordEditText.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        } else {
            eyeView.isSelected = true
            // Both visible and hidden modes combine their password variation with
            // TYPE_CLASS_TEXT.
            passwordEditText.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
        }

        // Puts the cursor back at the end of the text after the input type changes; any exception
        // is printed and ignored.
        try {
            passwordEditText.setSelection(passwordEditText.text.toString().length)
        } catch (exception : Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Started from the host activity with request code 16, so the result goes to the activity's
     * onActivityResult, not to this fragment's.
     */
    private fun openInternetSettings() {
        val intent = Intent(activity, InternetSettingsActivity::class.java)
        intent.putExtra("extraInternetSettingType", "pppoe")
        activity?.startActivityForResult(intent, 16)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Checks run in this order and each failure returns: blank account or password (silently), no
     * host, account or password over the 64 limit of NetworkUtils.isByteLengthExceeded (each with
     * its own toast), then in Manual mode a primary DNS that fails isValidDns or a non-blank
     * secondary that fails it, and finally vlanView.validate. Kotlin's isBlank here also rejects a
     * password made only of spaces.
     */
    private fun validateAndSave() {
        val accountStr = accountEditText.text.toString().trim { it <= ' ' }
        val passwordStr = passwordEditText.text.toString()

        if (accountStr.isBlank() || passwordStr.isBlank()) {
            return
        }

        if (null == activity) {
            return
        }

        val networkUtils = NetworkUtils

        if (networkUtils.isByteLengthExceeded(accountStr, 64)) {
            val baseActivity = activity as? BaseActivity
            baseActivity?.showToast(
                getText(R.string.trans0261) as String
            )
            return
        }

        if (networkUtils.isByteLengthExceeded(passwordStr, 64)) {
            val baseActivity = activity as? BaseActivity
            baseActivity?.showToast(
                getText(R.string.trans0125) as String
            )
            return
        }

        when (dnsType) {
            1 -> { // Manual
                val isDnsValid = isValidDns(dnsEditText)

                val dnsOptionalText = dnsOptionalEditText.text
                val isDnsOptionalValid =
                    dnsOptionalText.isNullOrBlank() || isValidDns(
                        dnsOptionalEditText
                    )

                if (!isDnsValid || !isDnsOptionalValid) {
                    val baseActivity = activity as? BaseActivity
                    baseActivity?.showToast(
                        getString(R.string.trans0241)
                    )
                    return
                }
            }
        }

        if (!vlanView.validate(activity)) {
            return
        }

        // Adding a router posts the full config at once; otherwise the user confirms first,
        // because this path ends in a router reboot.
        if (isAddRouter) {
            submitConfig()
        } else {
            showConfirmDialog()
        }
    }

    /**
     * Cancels any in-flight request so its listener does not act on a stopped fragment, and clears
     * the reference so saving works again after the fragment returns.
     */
    override fun onStop() {
        super.onStop()
        pendingRequest?.cancel()
        pendingRequest = null
        secondaryRequest?.cancel()
        secondaryRequest = null
    }
}
