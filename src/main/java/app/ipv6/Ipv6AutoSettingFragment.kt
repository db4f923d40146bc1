/*
 * Lets the user keep automatic DNS or enter one or two custom DNS addresses for an auto-type IPv6
 * WAN setup, then sends the choice to the router through one of two requests. onCreateView binds
 * the views, reads the arguments and pre-fills the fields through applyAutoConfig. The text
 * watchers and focus listeners then keep the invalid-address hints and the save button in step
 * with the input. A save click runs validateInputs, then branches on isAddRouter: submitWanConfig
 * posts a whole router config with a dhcp WAN section, while the other path asks for confirmation
 * and then calls submitIpv6Config. The dnsType field (0 automatic, 1 custom) is shared by the
 * builders, the validators and the button logic, and submitRequest blocks a second submit while
 * one is in flight.
 */
package app.ipv6

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.manager.UtilsManager
import app.mesh.nodewait.BaseActivity
import app.ui.dialog.ConfirmDialog
import com.dalratra.dalratra.activity.BindInternetSettingSuccessfulActivity
import com.dalratra.dalratra.activity.DnsConfigurationPopupActivity
import com.dalratra.dalratra.activity.InternetSettingActivity
import com.dalratra.dalratra.activity.RebootCountDownPopupActivity
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.response.Auto
import com.dalratra.dalratra.model.response.BooleanResponse
import com.dalratra.dalratra.net.BaseRequest
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import app.util.IpAddressValidator
import app.util.StringUtils
import com.realnett.wifi.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The host activity is cast to BaseActivity for popups and toasts, and in the add-router path also
 * to InternetSettingActivity, so the fragment must be hosted by an activity of those types.
 */
class Ipv6AutoSettingFragment : BaseFragment() {
    /**
     * Non-null while a save request is in flight; both submit methods do nothing while it is set,
     * and their cleanup callbacks reset it.
     */
    private var submitRequest: BaseRequest<*>? = null
    /**
     * Only cancelled and cleared in onStop, together with submitRequest.
     */
    private var pendingRequest: BaseRequest<*>? = null

    private lateinit var dnsLayout: View
    private lateinit var dnsOptionalLayout: View
    private lateinit var dnsTypeTextView: TextView
    private lateinit var saveTextView: View
    private lateinit var dnsEditText: EditText
    private lateinit var dnsOptionalEditText: EditText
    private lateinit var invalidDnsTextView:TextView
    private lateinit var invalidDnsOptionalTextView:TextView

    /**
     * Read from the arguments; true sends the full WAN config directly, false goes through the
     * confirm dialog and the IPv6 endpoint.
     */
    private var isAddRouter = false
    /**
     * Existing settings passed in under "wanNetInfo6"; its dns list decides the initial DNS type
     * and the pre-filled addresses.
     */
    private var wanNetInfo: Auto? = null
    
    //0 - Automatic, 1 - Custom DNS
    private var dnsType = 0

    companion object {

        /**
         * The argument keys here must match the ones onCreateView reads back ("extraIsAddRouter",
         * "wanNetInfo6").
         */
        fun newInstance(enableSave: Boolean, isAddRouter: Boolean, wanNetInfo: Auto?): Ipv6AutoSettingFragment {
            val fragment = Ipv6AutoSettingFragment()
            val bundle = Bundle()
            bundle.putBoolean("extraEnableSave", enableSave)
            bundle.putBoolean("extraIsAddRouter", isAddRouter)
            bundle.putParcelable("wanNetInfo6", wanNetInfo)
            fragment.arguments = bundle
            return fragment
        }

    }


    /**
     * Builds the payload for the IPv6 endpoint. With custom DNS each address becomes an object
     * with an "ip" key, giving
     * {"enabled":true,"mesh_id":id,"type":"auto","auto":{"dns":[{"ip":primary}]}} when the
     * optional field is blank. With automatic DNS the "dns" array is sent empty.
     */
    private fun buildAutoConfig(meshId: String): String {
        val mainObject = JSONObject()
        try {
            mainObject.put("enabled", true)
            mainObject.put("mesh_id", meshId)
            mainObject.put("type", "auto")
            val autoBuilder = JSONObject()
            val dnsArray = JSONArray()
            if (dnsType == 1) {
                val dnsBuilder = JSONObject()
                // The lambda trim strips every character up to and including space, so control
                // characters are removed along with blanks.
                dnsBuilder.put("ip", dnsEditText.text.toString().trim { it <= ' ' })
                dnsArray.put(dnsBuilder)
                val dnpOptional = dnsOptionalEditText.text.toString().trim { it <= ' ' }
                // The optional address is appended only when non-blank, so the array holds one or
                // two entries.
                if (!StringUtils.isEmpty(dnpOptional)) {
                    val optionalDnsBuilder = JSONObject()
                    optionalDnsBuilder.put("ip", dnpOptional)
                    dnsArray.put(optionalDnsBuilder)
                }
            }

            autoBuilder.put("dns", dnsArray)
            mainObject.put("auto", autoBuilder)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return mainObject.toString()
    }


    /**
     * Builds the payload for the mesh config update. It starts from the host activity's
     * routerConfig, serialized with Gson and reparsed as JSON, and wraps the result under
     * "config". Here DNS addresses are plain strings, not objects, and the "dns" key is added only
     * for custom DNS, so automatic mode sends "auto":{}.
     */
    private fun buildWanConfig(): String {
        val mainObject = JSONObject()
        try {
            var infoObject: JSONObject = JSONObject()
            // If routerConfig is null, infoObject stays empty and the payload carries only the
            // "wan" section.
            val router = (activity as InternetSettingActivity).routerConfig
            router?.let {
                infoObject = JSONObject(GsonUtils.gson().toJson(it))
            }

            val wanBuilder = JSONObject()
            val autoBuilder = JSONObject()
            val dnsArray = JSONArray()
            if (dnsType == 1) {
                dnsArray.put(dnsEditText.text.toString().trim { it <= ' ' })
                val dnpOptional = dnsOptionalEditText.text.toString().trim { it <= ' ' }
                if (!StringUtils.isEmpty(dnpOptional)) {
                    dnsArray.put(dnpOptional)
                }

                autoBuilder.put("dns", dnsArray)
            }

            wanBuilder.put("type", "dhcp")
            wanBuilder.put("auto", autoBuilder)
            // put replaces any "wan" section that came from the serialized router config.
            infoObject.put("wan", wanBuilder)

            mainObject.put("config", infoObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return mainObject.toString()
    }


    /**
     * Besides returning the verdict, this updates the hint visibility and text colour of each
     * field it checks. Automatic mode always passes. Custom mode needs a non-blank primary address
     * that IpAddressValidator accepts; the optional address is checked only when non-blank. For
     * example, an accepted primary with an optional value the validator rejects shows the optional
     * hint and returns false.
     */
    private fun validateInputs(): Boolean {
        val dns = dnsEditText.text.toString().trim { it <= ' ' }
        val dnsOptional = dnsOptionalEditText.text.toString().trim { it <= ' ' }
        if (dnsType != 0) {
            // A blank primary fails without showing a hint; updateSaveButton has already disabled
            // save for that case.
            if (StringUtils.isEmpty(dns)) {
                invalidDnsTextView.visibility = View.GONE
                context?.let {
                    dnsEditText.setTextColor(ContextCompat.getColor(it,R.color.text_title))
                }
                return false
            }
            // The validator gets the text after a default whitespace trim, not the lambda trim
            // used for the emptiness check.
            var isDnsValid: Boolean = IpAddressValidator.getInstance().isValid(dnsEditText.text.toString().trim())
            invalidDnsTextView.visibility = if (isDnsValid) View.GONE else View.VISIBLE
            context?.let {
                dnsEditText.setTextColor(ContextCompat.getColor(it,if (isDnsValid)
                    R.color.text_title
                else
                    R.color.text_warning
                ))
            }
            if (!isDnsValid) {
                return false
            }
            if (StringUtils.isEmpty(dnsOptional)) {
                invalidDnsOptionalTextView.visibility = View.GONE
                context?.let {
                    dnsOptionalEditText.setTextColor(ContextCompat.getColor(it,R.color.text_title))
                }
                return true
            }
            isDnsValid = IpAddressValidator.getInstance().isValid(dnsOptionalEditText.text.toString().trim())
            invalidDnsOptionalTextView.visibility = if (isDnsValid) View.GONE else View.VISIBLE
            context?.let {
                dnsOptionalEditText.setTextColor(ContextCompat.getColor(it,if (isDnsValid)
                    R.color.text_title
                else
                    R.color.text_warning
                ))
            }
            return isDnsValid
        } else
        {
            return true
        }
    }


    /**
     * Used in the add-router flow. It shows a loading popup anchored on the save view and posts
     * the merged router config. On success it opens the bind-success screen and finishes the host
     * activity.
     */
    private fun submitWanConfig() {
        if (submitRequest == null && activity != null) {
            (activity as BaseActivity).showLoadingPopup(saveTextView)
            val config = buildWanConfig()
            submitRequest = Server.getInstance().meshConfigUpdate(true, config, object : DefaultAuthVolleyListener<String>(activity, true) {
                public override fun onSuccess(response: String) {
                    activity?.let {
                        // The upper-layer flag is forwarded, and the router config and router are
                        // added to the intent only when that flag is true.
                        val isAbnormalUpperLayerActivity = (it as InternetSettingActivity).isAbnormalUpperLayer
                        val intent = Intent(it,BindInternetSettingSuccessfulActivity::class.java)
                        intent.putExtra("extraInternetAbnormalUpperLayerActivity", isAbnormalUpperLayerActivity)
                        if (isAbnormalUpperLayerActivity) {
                            intent.putExtra("extraRouterConfig", it.routerConfig)
                            intent.putExtra("extraRouter", it.router)
                        }
                        startActivity(intent)
                        it.finish()
                    }
                }

                // Dismisses the popup and clears the guard so the user can try again.
                public override fun cleanup() {
                    activity?.let { (it as BaseActivity).dismissLoadingPopup() }
                    submitRequest = null
                }

                override fun onFailure(errorPrompt: ErrorPrompt) {
                    activity?.let { activityIns ->
                        if (errorPrompt.errorCode == 999) {
                            (activityIns as BaseActivity).showToast(getString(R.string.trans0039))
                        } else {
                            (activityIns as BaseActivity).showToast(getString(errorPrompt.messageId))
                        }
                    }
                }
            })
        }
    }


    /**
     * Used when editing an existing setup. It sends the auto config for the shown mesh id. On
     * success it opens a reboot countdown of 60000 ms (60 seconds) for the gateway and finishes
     * the host activity. No onFailure is overridden here, so failures are left to
     * DefaultAuthVolleyListener.
     */
    private fun submitIpv6Config() {
        if (submitRequest == null && activity != null) {
            (activity as BaseActivity).showLoadingPopup(saveTextView)
            val meshId = UtilsManager.getInstance(activity).shownMeshId
            val config = buildAutoConfig(meshId)
            submitRequest = Server.getInstance().meshConfigWanNetIPv6Update(config, object : DefaultAuthVolleyListener<BooleanResponse>(activity) {
                public override fun onSuccess(response: BooleanResponse) {
                    activity?.let {
                        val intent = Intent(it,RebootCountDownPopupActivity::class.java)
                        intent.putExtra("extraRebootTime", 60000L)
                        intent.putExtra("extraRouterSn", UtilsManager.getInstance(it).gatewayId)
                        startActivity(intent)
                        it.finish()
                    }
                }

                public override fun cleanup() {
                    submitRequest = null
                    activity?.let {
                        (it as BaseActivity).dismissLoadingPopup()
                    }
                }
            })
        }
    }


    /**
     * The warning dialog is the only path to submitIpv6Config. Dismissing it without confirming
     * sends nothing.
     */
    private fun showConfirmDialog() {
        activity?.let {activityIns ->
            val confirmDialog = ConfirmDialog(activityIns, null, R.drawable.img_warning, null, getString(R.string.trans0229), getString(R.string.trans0024), getString(R.string.trans0025))
            confirmDialog.setOnConfirmClickListener { view ->
                confirmDialog.dismiss()
                submitIpv6Config()
            }
            confirmDialog.show()
        }
    }


    /**
     * Works out the current type from the label text, not from dnsType. If the label matches
     * neither string, no extra is sent. The result comes back to onActivityResult under request
     * code 24.
     */
    private fun openDnsTypePicker() {
        val intent = Intent(activity,DnsConfigurationPopupActivity::class.java)
        if (dnsTypeTextView.text == getText(R.string.trans0399)) {
            intent.putExtra("extraDnsType", 0)
        } else if (dnsTypeTextView.text == getText(R.string.trans0400)) {
            intent.putExtra("extraDnsType", 1)
        }
        startActivityForResult(intent, 24)
    }

    /**
     * Validation must pass before either submit path runs.
     */
    private fun onSaveClicked(){
        if (!validateInputs()) {
            return
        }
        if (isAddRouter) {
            submitWanConfig()
        } else {
            showConfirmDialog()
        }
    }

    /**
     * Runs on focus changes but acts only once the field has lost focus, so the invalid hint does
     * not flash while the user is typing. A blank field clears the hint and restores the normal
     * colour.
     */
    private fun refreshDnsHint() {
        if (!dnsEditText.hasFocus()) {
            val dns = dnsEditText.text.toString()
            if (!StringUtils.isEmpty(dns)) {
                val isDNSFormatValid = IpAddressValidator.getInstance().isValid(dns.trim())
                invalidDnsTextView.visibility = if (isDNSFormatValid) View.GONE else View.VISIBLE
                context?.let {
                    dnsEditText.setTextColor(ContextCompat.getColor(it, if (isDNSFormatValid)
                        R.color.text_title
                    else
                        R.color.text_warning))
                }
            } else {
                invalidDnsTextView.visibility = View.GONE
                context?.let {
                    dnsEditText.setTextColor(ContextCompat.getColor(it, R.color.text_title))
                }
            }
            updateSaveButton()
        }
    }

    /**
     * Called on every keystroke. It only clears the hint for a blank field; a non-blank invalid
     * value keeps its hint until focus leaves and refreshDnsHint runs.
     */
    private fun updateDnsEmptyState() {
        val dns = dnsEditText.text.toString().trim { it <= ' ' }
        if (StringUtils.isEmpty(dns)) {
            invalidDnsTextView.visibility = View.GONE
            context?.let {
                dnsEditText.setTextColor(ContextCompat.getColor(it,R.color.text_title))
            }
        }

        updateSaveButton()
    }

    /**
     * Same focus-loss check as refreshDnsHint, applied to the optional field.
     */
    private fun refreshDnsOptionalHint() {
        if (!dnsOptionalEditText.hasFocus()) {
            val dnsOptional = dnsOptionalEditText.text.toString()
            if (!StringUtils.isEmpty(dnsOptional)) {
                val isDNSFormatValid = IpAddressValidator.getInstance().isValid(dnsOptional.trim())
                invalidDnsOptionalTextView.visibility = if (isDNSFormatValid) View.GONE else View.VISIBLE
                context?.let {
                    dnsOptionalEditText.setTextColor(ContextCompat.getColor(it, if (isDNSFormatValid)
                        R.color.text_title
                    else
                        R.color.text_warning
                    ))
                }
            } else {
                invalidDnsOptionalTextView.visibility = View.GONE
                context?.let {
                    dnsOptionalEditText.setTextColor(ContextCompat.getColor(it, R.color.text_title))
                }
            }
            updateSaveButton()
        }
    }

    /**
     * Keystroke handler for the optional field. It clears the hint only when the field is blank,
     * then refreshes the save button.
     */
    private fun updateDnsOptionalEmptyState() {
        val dnsOptional = dnsOptionalEditText.text.toString().trim { it <= ' ' }
        if (StringUtils.isEmpty(dnsOptional)) {
            invalidDnsOptionalTextView.visibility = View.GONE
            context?.let {
                dnsOptionalEditText.setTextColor(ContextCompat.getColor(it, R.color.text_title))
            }
        }

        updateSaveButton()
    }

    /**
     * Custom mode is chosen when the passed settings have at least one DNS entry. The first entry
     * fills the primary field with the cursor placed at the end, and the second fills the optional
     * field. For a list of three entries dnsType becomes 1 and the third is not shown.
     */
    private fun applyAutoConfig() {
        if (wanNetInfo != null) {
            val dnsArray = wanNetInfo!!.dns
            if (dnsArray != null && dnsArray.isNotEmpty()) {
                dnsType = 1
                val dns = dnsArray[0].ip
                dnsEditText.setText(dns)
                dnsEditText.setSelection(dns!!.length)
                if (dnsArray.size >= 2) {
                    dnsOptionalEditText.setText(dnsArray[1].ip)
                }
            } else {
                dnsType = 0
            }
        } else {
            dnsType = 0
        }
        showDnsType(dnsType)
    }

    /**
     * Shows or hides both address rows and sets the label that openDnsTypePicker later reads back.
     * Values other than 0 and 1 change nothing.
     */
    private fun showDnsType(dnsType: Int) {
        when(dnsType){
            0->{
                dnsLayout.visibility = View.GONE
                dnsOptionalLayout.visibility = View.GONE
                dnsTypeTextView.text = getText(R.string.trans0399)
            }
            1->{
                dnsLayout.visibility = View.VISIBLE
                dnsOptionalLayout.visibility = View.VISIBLE
                dnsTypeTextView.text = getText(R.string.trans0400)
            }
        }
    }

    /**
     * Checks only that the primary field is non-blank; address format is left to validateInputs at
     * click time.
     */
    private fun updateSaveButton() {
        val dns = dnsEditText.text.toString().trim { it <= ' ' }
        if (dnsType == 0) {
            saveTextView.isEnabled = true
        } else {
            saveTextView.isEnabled = !StringUtils.isEmpty(dns)
        }
    }

    /**
     * Only an OK result for request 24 is handled, and a missing extra reads as automatic. The
     * layout is redrawn only when the type actually changes, but dnsType and the button are always
     * updated. For example, switching from 0 to 1 with an empty primary shows the rows and
     * disables save.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 24 && data != null) {
            val currentDnsType = data.getIntExtra("extraDnsType", 0)
            if (dnsType == 1 && currentDnsType == 0
                || dnsType == 0 && currentDnsType == 1) {
                showDnsType(currentDnsType)
            }
            dnsType = currentDnsType
            updateSaveButton()
        }
    }

    /**
     * Views are bound before the listeners and before applyAutoConfig, because its setText calls
     * fire the text watchers, which use every field.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.dalratra_fragment_ipv6_setting_auto, container, false)
        dnsLayout = contentView.findViewById(R.id.layout_dns)
        dnsOptionalLayout = contentView.findViewById(R.id.layout_dns_optional)
        dnsTypeTextView = contentView.findViewById(R.id.text_dns_type)
        saveTextView = contentView.findViewById(R.id.text_save)
        dnsEditText = contentView.findViewById(R.id.edit_text_dns)
        dnsOptionalEditText = contentView.findViewById(R.id.edit_text_dns_optional)
        invalidDnsTextView = contentView.findViewById(R.id.text_dns_invalid)
        invalidDnsOptionalTextView = contentView.findViewById(R.id.text_dns_optional_invalid)

        contentView.findViewById<View>(R.id.layout_dns_configuration).setOnClickListener {
            openDnsTypePicker()
        }

        saveTextView.setOnClickListener {
            onSaveClicked()
        }
        dnsEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                updateDnsEmptyState()
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        dnsOptionalEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                updateDnsOptionalEmptyState()
            }

            override fun afterTextChanged(editable: Editable?) {}
        })


        // The focus flag is ignored; the refresh methods check hasFocus themselves.
        dnsEditText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, b:Boolean) {
                refreshDnsHint()
            }
        }
        dnsOptionalEditText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, b:Boolean) {
                refreshDnsOptionalHint()
            }
        }


        // The arguments must be read before applyAutoConfig, which depends on wanNetInfo.
        arguments?.let {
            isAddRouter = it.getBoolean("extraIsAddRouter", false)
            wanNetInfo = it.getParcelable("wanNetInfo6")
        }

        applyAutoConfig()
        // Enables save after pre-filling, overriding any state the text watchers set during
        // applyAutoConfig.
        saveTextView.isEnabled = true
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Stopping cancels in-flight requests and clears the references, so the submit guard does not
     * block a later save.
     */
    override fun onStop() {
        super.onStop()
        submitRequest?.cancel()
        submitRequest = null
        pendingRequest?.cancel()
        pendingRequest = null
    }


}
