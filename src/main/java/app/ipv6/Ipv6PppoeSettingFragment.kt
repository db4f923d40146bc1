/*
 * Provides the screen for entering an IPv6 PPPoE account and password and for choosing the DNS
 * mode: automatic, or a single manually entered address. Fields are prefilled from parcelable
 * arguments. On save, the inputs are validated and then one of two requests is sent. In the
 * add-router flow, a full mesh config whose WAN is set to dhcp is posted. Otherwise, after a
 * confirmation dialog, a PPPoE JSON body is posted and a reboot countdown opens. The DNS mode
 * lives in dnsType and is changed through a popup activity that returns with request code 24,
 * while text and focus listeners keep the warning styling and the save button's enabled state in
 * step.
 */
package app.ipv6

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.dialog.ConfirmDialog
import app.manager.UtilsManager
import app.mesh.nodewait.BaseActivity
import app.util.StringUtils
import app.util.IpAddressValidator
import com.dalratra.dalratra.activity.BindInternetSettingSuccessfulActivity
import com.dalratra.dalratra.activity.DnsConfigurationPopupActivity
import com.dalratra.dalratra.activity.InternetSettingActivity
import com.dalratra.dalratra.activity.RebootCountDownPopupActivity
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.response.BooleanResponse
import com.dalratra.dalratra.model.response.PPPoe
import com.dalratra.dalratra.model.response.PPPoe6
import com.dalratra.dalratra.net.BaseRequest
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import com.realnett.wifi.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Ipv6PppoeSettingFragment : BaseFragment() {
    private lateinit var copyCredentialImageView: ImageView
    private lateinit var accountEditText: EditText
    private lateinit var passwordEditText: EditText
    private lateinit var eyeImageView: ImageView
    private lateinit var dnsLayout: View
    private lateinit var dnsOptionalLayout: View
    private lateinit var dnsTypeTextView: TextView
    private lateinit var saveTextView: View
    private lateinit var dnsEditText: EditText
    private lateinit var invalidDnsTextView: TextView

    private var pendingRequest: BaseRequest<*>? = null
    /**
     * Non-null while a save is in flight. Both submit methods send only when this is null, and
     * their cleanup callbacks reset it, so repeated taps on save do not start a second request.
     * onStop cancels it.
     */
    private var saveRequest: BaseRequest<*>? = null
    /**
     * Read from the "extraIsAddRouter" argument. trySave uses it to choose between the DHCP config
     * request and the confirmed PPPoE request.
     */
    private var isAddRouter: Boolean = false
    /**
     * Supplies the initial account, password, share flag and DNS. The IPv4 pppoe below overrides
     * the account and password when it is present.
     */
    private var pppoe6: PPPoe6? = null
    private var pppoe: PPPoe? = null

    /**
     * dnsType:
     * 0: DHCP
     * 1: Manual
     */
    private var dnsType: Int = 0

    /**
     * Clearing focus from dnsEditText fires its focus listener, so a DNS address typed before
     * tapping the eye icon is validated at that moment.
     */
    private fun clearInputFocus() {
        this.accountEditText.clearFocus()
        this.passwordEditText.clearFocus()
        this.dnsEditText.clearFocus()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dalratra_fragment_ipv6_setting_pppoe, container, false)

        copyCredentialImageView = rootView.findViewById(R.id.checkbox_copy_credential)
        accountEditText = rootView.findViewById(R.id.edit_text_account)
        passwordEditText = rootView.findViewById(R.id.edit_text_password)
        eyeImageView = rootView.findViewById(R.id.image_password)
        dnsLayout = rootView.findViewById(R.id.layout_dns)
        dnsOptionalLayout = rootView.findViewById(R.id.layout_dns_optional)
        dnsTypeTextView = rootView.findViewById(R.id.text_dns_type)
        saveTextView = rootView.findViewById(R.id.text_save)
        dnsEditText = rootView.findViewById(R.id.edit_text_dns)
        invalidDnsTextView = rootView.findViewById(R.id.text_dns_invalid)

        this.eyeImageView.setOnClickListener {
            clearInputFocus()
            togglePasswordVisibility()
        }
        rootView.findViewById<View>(R.id.layout_dns_configuration).setOnClickListener {
            val intent = Intent(activity, DnsConfigurationPopupActivity::class.java)
            // Maps the displayed label back to 0 or 1 by comparing it with the two string
            // resources. If it matches neither, no extra is added and the popup falls back to its
            // own default.
            if (dnsTypeTextView.text == getText(R.string.trans0399)) {
                intent.putExtra("extraDnsType", 0)
            } else if (dnsTypeTextView.text == getText(R.string.trans0400)) {
                intent.putExtra("extraDnsType", 1)
            }
            // Request code 24 is the one onActivityResult checks before reading the chosen DNS
            // type.
            startActivityForResult(intent, 24)
        }
        this.saveTextView.setOnClickListener {
            trySave()
        }
        this.dnsEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Runs on every keystroke. It only clears the warning when the field becomes blank and
            // recomputes the save state; full address validation waits until focus leaves the
            // field.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                refreshDnsState()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Both arguments are ignored because updateDnsValidity checks hasFocus itself, so
        // validation happens only when focus is lost.
        this.dnsEditText.onFocusChangeListener = View.OnFocusChangeListener { _, _ ->
            updateDnsValidity()
        }
        // The arguments must be read before populateFields, which depends on pppoe6 and pppoe.
        arguments?.run {
            this@Ipv6PppoeSettingFragment.isAddRouter = getBoolean("extraIsAddRouter", false)
            this@Ipv6PppoeSettingFragment.pppoe6 = getParcelable("wanNetInfo6")
            this@Ipv6PppoeSettingFragment.pppoe = getParcelable("wanNetInfo4")
        }
        this.populateFields()
        // Save starts enabled even in manual mode with a blank DNS field. It becomes disabled only
        // once updateSaveEnabled runs after a DNS edit or a DNS type change.
        this.saveTextView.isEnabled = true

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Builds the body for meshConfigWanNetIPv6Update. The account and DNS are trimmed of every
     * char at or below ' ', while the password is sent exactly as typed. For example, dnsType 1
     * with " 2001:db8::1 " gives "dns":[{"ip":"2001:db8::1"}], and dnsType 0 gives "dns":[]. If a
     * JSONException occurs, it is printed and whatever was put so far is returned.
     */
    private fun buildPppoeConfigJson(meshId: String?): String {
        val json = JSONObject()
        try {
            // "{"enabled": true, "mesh_id": "MESH_ID", "type": "pppoe", "pppoe": {"account": "1", "password": "1", "share_ipv4_credentials": false, "dns": [{"ip": "1.1.1.1"}]}}"
            json.put("enabled", true)
            // A null meshId makes org.json drop the "mesh_id" key rather than store null.
            json.put("mesh_id", meshId)
            json.put("type", "pppoe")
            val pppoeJson = JSONObject()
            pppoeJson.put("account", this.accountEditText.text.toString().trim { it <= ' ' })
            pppoeJson.put("password", this.passwordEditText.text.toString())
            // populateFields always selects this view and disables it, so this value is true.
            pppoeJson.put("share_ipv4_credentials", this.copyCredentialImageView.isSelected)
            val dnsJsonArray = JSONArray()
            /*
             * 0: DHCP
             * 1: Manual
             */
            if (1 == this.dnsType) {
                val dnsJson = JSONObject()
                dnsJson.put("ip", this.dnsEditText.text.toString().trim { it <= ' ' })
                dnsJsonArray.put(dnsJson)
            }
            pppoeJson.put("dns", dnsJsonArray)
            json.put("pppoe", pppoeJson)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json.toString()
    }

    /**
     * Starts from the host activity's routerConfig, converted through Gson into a JSONObject so
     * its other fields are kept, or from an empty object. It replaces "wan" with
     * {"type":"dhcp","auto":{...}} and wraps everything as {"config": ...}. In manual mode auto
     * gets "dns" as an array of plain strings, unlike the object form in the PPPoE body; in
     * automatic mode auto stays {}. The host must be an InternetSettingActivity or the cast
     * throws.
     */
    private fun buildDhcpConfigJson(): String {
        val json = JSONObject()
        try {

            val configJson = (activity as InternetSettingActivity).routerConfig?.let { JSONObject(GsonUtils.gson().toJson(it)) } ?: JSONObject()
            val wanJson = JSONObject()
            val autoJson = JSONObject()
            val dnsJsonArray = JSONArray()
            /*
             * 0: DHCP
             * 1: Manual
             */
            if (1 == this.dnsType) {
                dnsJsonArray.put(this.dnsEditText.text.toString().trim { it <= ' ' })
                autoJson.put("dns", dnsJsonArray)
            }
            wanJson.put("type", "dhcp")
            wanJson.put("auto", autoJson)
            configJson.put("wan", wanJson)

            json.put("config", configJson)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json.toString()
    }

    /**
     * Order matters: IPv6 values are filled first, then IPv4 credentials overwrite the account and
     * password, then the share view is forced on, and finally the DNS views are shown for the
     * computed dnsType. dnsType becomes 1 only when pppoe6 has at least one DNS entry, and only
     * the first entry is shown.
     */
    private fun populateFields() {
        this.accountEditText.setText(this.pppoe6?.account)
        this.passwordEditText.setText(this.pppoe6?.password)
        this.copyCredentialImageView.isSelected = pppoe6?.shareIPv4Credentials ?: false
        pppoe6?.dns?.run {
            if (this.isNotEmpty()) {
                this@Ipv6PppoeSettingFragment.dnsType = 1
                this.first().ip.run {
                    this@Ipv6PppoeSettingFragment.dnsEditText.setText(this)
                    // Places the cursor at the end of the address. The first entry's ip must be
                    // non-null here, or the !! throws.
                    this@Ipv6PppoeSettingFragment.dnsEditText.setSelection(this!!.length)
                }
            } else {
                this@Ipv6PppoeSettingFragment.dnsType = 0
            }
        } ?: run {
            this@Ipv6PppoeSettingFragment.dnsType = 0
        }

        // IPv4 PPPoE credentials take precedence over the IPv6 ones
        this.pppoe?.run {
            val pppoe = this
            this@Ipv6PppoeSettingFragment.accountEditText.setText(pppoe.account)
            this@Ipv6PppoeSettingFragment.passwordEditText.setText(pppoe.password)

        }
        this.copyCredentialImageView.isSelected = true
        this.copyCredentialImageView.isEnabled = false
        // Runs after dnsType is settled, so the layout matches the prefilled DNS state.
        this.showDnsType(this.dnsType)
    }

    /**
     * Cancelling and clearing the request fields lets a later save start fresh after the fragment
     * is shown again.
     */
    override fun onStop() {
        super.onStop()
        this.saveRequest?.cancel()
        this.saveRequest = null
        this.pendingRequest?.cancel()
        this.pendingRequest = null
    }

    /**
     * Returns false when the account is blank or, for a non-blank account, when the password is
     * blank after trimming. In automatic mode it then returns true. In manual mode a blank DNS
     * resets the styling and fails, and any other text must pass IpAddressValidator. For example,
     * "abc" shows the invalid text in the warning color and returns false, so trySave does
     * nothing.
     */
    private fun validateInputs(): Boolean {
        val accountBlank = StringUtils.isBlank(this.accountEditText.text.toString().trim { it <= ' ' })
        val credentialsFilled = if (accountBlank) false else !StringUtils.isBlank(this.passwordEditText.text.toString().trim { it <= ' ' })
        if (!credentialsFilled) {
            return false
        }
        /*
         * 0: DHCP
         * 1: Manual
         */
        val isDnsBlank = if (0 == this.dnsType) false else StringUtils.isBlank(this.dnsEditText.text.toString().trim { it <= ' ' })
        val validDns: Boolean = if (0 != this.dnsType) {
            if (isDnsBlank) {
                this.invalidDnsTextView.visibility = View.GONE
                context?.run {
                    this@Ipv6PppoeSettingFragment.dnsEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title))
                }
                false
            } else {
                val isValid = IpAddressValidator.getInstance().isValid(this.dnsEditText.text.toString().trim())
                invalidDnsTextView.visibility = if (isValid) View.GONE else View.VISIBLE
                context?.run {
                    this@Ipv6PppoeSettingFragment.dnsEditText.setTextColor(
                        ContextCompat.getColor(
                            this,
                            if (isValid) R.color.text_title else R.color.text_warning
                        )
                    )
                }
                if (!isValid) {
                    invalidDnsTextView.visibility = View.VISIBLE
                    context?.run {
                        this@Ipv6PppoeSettingFragment.dnsEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning))
                    }
                }
                isValid
            }
        } else {
            true
        }
        return validDns
    }

    /**
     * The loading popup is anchored on the save view, and the request body comes from
     * buildDhcpConfigJson.
     */
    private fun submitDnsConfig() {
        this.activity?.run {
            if (this@Ipv6PppoeSettingFragment.saveRequest == null) {
                (this as BaseActivity).showLoadingPopup(this@Ipv6PppoeSettingFragment.saveTextView)
                this@Ipv6PppoeSettingFragment.saveRequest = Server.getInstance().meshConfigUpdate(true, this@Ipv6PppoeSettingFragment.buildDhcpConfigJson(),
                    object: DefaultAuthVolleyListener<String>(this, true) {
                        override fun onFailure(errorPrompt: ErrorPrompt) {
                            this@Ipv6PppoeSettingFragment.activity?.run {
                                // Error code 999 gets a fixed message, while every other failure
                                // shows the string resource carried in errorPrompt.messageId.
                                if (errorPrompt.errorCode == 999) {
                                    (this as BaseActivity).showToast(this@Ipv6PppoeSettingFragment.getString(R.string.trans0039))
                                } else {
                                    (this as BaseActivity).showToast(this@Ipv6PppoeSettingFragment.getString(errorPrompt.messageId))
                                }
                            }
                        }

                        override fun onSuccess(response: String) {
                            this@Ipv6PppoeSettingFragment.activity?.run {
                                val internetSettingActivity = this as InternetSettingActivity
                                // The success screen is always told whether the upper layer is
                                // abnormal. The router config and router are passed along only
                                // when it is, and then the host activity is finished.
                                val isAbnormalUpperLayer = internetSettingActivity.isAbnormalUpperLayer

                                val intent = Intent(this, BindInternetSettingSuccessfulActivity::class.java)
                                intent.putExtra("extraInternetAbnormalUpperLayerActivity", isAbnormalUpperLayer)
                                if (isAbnormalUpperLayer) {
                                    intent.putExtra("extraRouterConfig", internetSettingActivity.routerConfig)
                                    intent.putExtra("extraRouter", internetSettingActivity.router)
                                }
                                this@Ipv6PppoeSettingFragment.startActivity(intent)
                                this.finish()
                            }
                        }

                        override fun cleanup() {
                            this@Ipv6PppoeSettingFragment.activity?.apply {
                                (this as BaseActivity).dismissLoadingPopup()
                            }
                            // Clearing saveRequest re-allows submitDnsConfig and
                            // submitPppoeConfig, which both check it for null.
                            this@Ipv6PppoeSettingFragment.saveRequest = null
                        }
                    }
                )
            }
        }
    }

    /**
     * Posts the PPPoE body built with UtilsManager's shownMeshId. On success it opens
     * RebootCountDownPopupActivity with a reboot time and the gatewayId under "extraRouterSn",
     * then finishes the host. With no onFailure override, failures go through
     * DefaultAuthVolleyListener's handling.
     */
    private fun submitPppoeConfig() {
        this.activity?.run {
            if (this@Ipv6PppoeSettingFragment.saveRequest == null) {
                (this as BaseActivity).showLoadingPopup(this@Ipv6PppoeSettingFragment.saveTextView)

                this@Ipv6PppoeSettingFragment.saveRequest = Server.getInstance().meshConfigWanNetIPv6Update(this@Ipv6PppoeSettingFragment.buildPppoeConfigJson(
                    UtilsManager.getInstance(this).shownMeshId),
                    object : DefaultAuthVolleyListener<BooleanResponse>(this) {
                        override fun onSuccess(response: BooleanResponse) {
                            this@Ipv6PppoeSettingFragment.activity?.run {
                                val intent = Intent(this, RebootCountDownPopupActivity::class.java)
                                intent.putExtra("extraRebootTime", 60_000L)
                                intent.putExtra("extraRouterSn", UtilsManager.getInstance(this).gatewayId)
                                this@Ipv6PppoeSettingFragment.startActivity(intent)
                                this.finish()
                            }
                        }

                        override fun cleanup() {
                            this@Ipv6PppoeSettingFragment.saveRequest = null
                            this@Ipv6PppoeSettingFragment.activity?.apply {
                                (this as BaseActivity).dismissLoadingPopup()
                            }
                        }
                    })
            }
        }


    }

    /**
     * Reached only from trySave outside the add-router flow. Only the confirm listener dismisses
     * the dialog and calls submitPppoeConfig.
     */
    private fun showWarningDialog() {
        this.activity?.run {
            val dialog = ConfirmDialog(
                this,
                null,
                R.drawable.img_warning,
                null,
                this@Ipv6PppoeSettingFragment.getString(R.string.trans0229),
                this@Ipv6PppoeSettingFragment.getString(R.string.trans0024),
                this@Ipv6PppoeSettingFragment.getString(R.string.trans0025)
            )
            dialog.setOnConfirmClickListener {
                dialog.dismiss()
                this@Ipv6PppoeSettingFragment.submitPppoeConfig()
            }
            dialog.show()
        }

    }

    /**
     * The eye icon's selected state tracks visibility: selected means plain text, unselected means
     * masked. After inputType changes, the cursor is put at the trimmed length, which sits before
     * any trailing spaces. Any exception from setSelection is printed and ignored.
     */
    private fun togglePasswordVisibility() {
        val pwdInputType: Int
        if (eyeImageView.isSelected) {
            eyeImageView.isSelected = false
            pwdInputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            eyeImageView.isSelected = true
            pwdInputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
        passwordEditText.inputType = pwdInputType
        try {
            val curStr = passwordEditText.text.toString().trim { it <= ' ' }
            passwordEditText.setSelection(curStr.length)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Nothing happens when validateInputs fails; its DNS warning styling is the only feedback for
     * a bad address.
     */
    private fun trySave() {
        if (this.validateInputs()) {
            if (this.isAddRouter) {
                // When adding a router, the WAN is saved directly as DHCP
                this@Ipv6PppoeSettingFragment.submitDnsConfig()

            } else {
                // Otherwise ask for confirmation first, since saving is followed by a reboot countdown
                this.showWarningDialog()
            }
        }
    }

    /**
     * Only clears the warning for a blank field. A non-blank field keeps whatever validity state
     * the last focus loss set.
     */
    private fun refreshDnsState() {

        if (StringUtils.isBlank(this.dnsEditText.text.toString().trim { it <= ' ' })) {
            this.invalidDnsTextView.visibility = View.GONE
            context?.run {
                this@Ipv6PppoeSettingFragment.dnsEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title))
            }
        }
        updateSaveEnabled()
    }

    /**
     * Blank text always clears the warning. Non-blank text is checked with IpAddressValidator and
     * toggles the invalid text and the warning color. Save state is recomputed only in this
     * no-focus branch.
     */
    private fun updateDnsValidity() {
        if (!this.dnsEditText.hasFocus()) {
            if (StringUtils.isBlank(this.dnsEditText.text.toString())) {
                this.invalidDnsTextView.visibility = View.GONE
                context?.run {
                    this@Ipv6PppoeSettingFragment.dnsEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title))
                }
            } else {
                val isValid = IpAddressValidator.getInstance().isValid(this.dnsEditText.text.toString().trim())
                invalidDnsTextView.visibility = if (isValid) View.GONE else View.VISIBLE
                context?.run {
                    this@Ipv6PppoeSettingFragment.dnsEditText.setTextColor(
                        ContextCompat.getColor(
                            this,
                            if (isValid) R.color.text_title else R.color.text_warning
                        )
                    )
                }
            }
            updateSaveEnabled()
        }
    }

    /**
     * Both modes hide dnsOptionalLayout, and only manual mode shows the DNS input. Any other value
     * leaves the views and label unchanged.
     */
    private fun showDnsType(type: Int) {
        if (type == 0) {
            this.dnsLayout.visibility = View.GONE
            this.dnsOptionalLayout.visibility = View.GONE
            this.dnsTypeTextView.text = getText(R.string.trans0399)
        } else if (type == 1) {
            this.dnsLayout.visibility = View.VISIBLE
            this.dnsOptionalLayout.visibility = View.GONE
            this.dnsTypeTextView.text = getText(R.string.trans0400)
        }
    }

    /**
     * In automatic mode save is always enabled. In manual mode it needs non-blank trimmed DNS
     * text, so "   " disables it and "x" enables it even though "x" later fails validation.
     */
    private fun updateSaveEnabled() {
        val dnsText = this.dnsEditText.text.toString().trim { it <= ' ' }
        if (0 == this.dnsType) {
            this.saveTextView.isEnabled = true
        } else {
            this.saveTextView.isEnabled = !(StringUtils.isBlank(dnsText))
        }
    }

    /**
     * Results other than RESULT_OK with request 24 are ignored, and a missing extra counts as 0.
     * The views are redrawn only when the type actually switches between 0 and 1, but dnsType is
     * always stored. DNS text left over after switching to automatic stays in the field and is not
     * sent, because both builders check dnsType.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && requestCode == 24) {
            data?.run {
                this.getIntExtra("extraDnsType", 0).run {
                    val type = this
                    if (1 == this@Ipv6PppoeSettingFragment.dnsType && 0 == type || 0 == this@Ipv6PppoeSettingFragment.dnsType && 1 == type) {
                        this@Ipv6PppoeSettingFragment.showDnsType(type)
                    }

                    this@Ipv6PppoeSettingFragment.dnsType = type

                    updateSaveEnabled()
                }
            }
        }
    }

    companion object Factory {
        /**
         * The bundle keys must match those read in onCreateView ("extraIsAddRouter",
         * "wanNetInfo6", "wanNetInfo4"). Null pppoe6 or pppoe arguments leave the matching fields
         * unfilled.
         */
        fun newInstance(
            enableSave: Boolean,
            isAddRouter: Boolean,
            pppoe6: PPPoe6?,
            pppoe: PPPoe?
        ): Ipv6PppoeSettingFragment {
            val fragment = Ipv6PppoeSettingFragment()
            val bundle = Bundle()
            bundle.putBoolean("extraEnableSave", enableSave)
            bundle.putBoolean(
                "extraIsAddRouter",
                isAddRouter
            )
            bundle.putParcelable("wanNetInfo6", pppoe6)
            bundle.putParcelable("wanNetInfo4", pppoe)
            fragment.arguments = bundle
            return fragment
        }
    }
}
