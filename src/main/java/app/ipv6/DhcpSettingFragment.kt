/*
 * Edits a router's DHCP WAN settings: the user chooses whether DNS servers are set by hand, enters
 * up to two DNS addresses and fills a VLAN view, and saving sends the result to the server.
 * onCreateView binds the views, reads the arguments and fills the fields through loadDhcpConfig.
 * From then on, text, focus and VLAN listeners keep the warnings and the save button current
 * through updateSaveEnabled. On save, isInputValid and the VLAN check run first; when adding a
 * router the full router config goes out through submitMeshConfig, and otherwise a confirmation
 * dialog leads to submitWanConfig. The dnsType field decides both which fields are visible and
 * whether DNS addresses go into the JSON, and the request field blocks a second submission while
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
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.manager.UtilsManager
import app.mesh.nodewait.BaseActivity
import app.ui.dialog.ConfirmDialog
import app.util.StringUtils
import app.util2.NetworkUtils
import com.dalratra.dalratra.activity.BindInternetSettingSuccessfulActivity
import com.dalratra.dalratra.activity.DnsConfigurationPopupActivity
import com.dalratra.dalratra.activity.InternetSettingActivity
import com.dalratra.dalratra.activity.InternetSettingsActivity
import com.dalratra.dalratra.activity.RebootCountDownPopupActivity
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.response.Dhcp
import com.dalratra.dalratra.model.response.VLAN
import com.dalratra.dalratra.net.BaseRequest
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import com.dalratra.dalratra.view.VlanView
import com.realnett.wifi.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

/**
 * DHCP设置
 */
class DhcpSettingFragment : BaseFragment() {

    private lateinit var dnsConfigDivider: View

    private lateinit var dnsLayout: View

    private lateinit var dnsOptionalLayout: View

    private lateinit var saveTextView: View

    /**
     * 0 hides the DNS fields and sends no addresses; 1 shows them and sends what was typed. Set by
     * loadDhcpConfig and by the DNS popup result.
     */
    private var dnsType = 0
    private lateinit var dnsEditText: EditText
    private lateinit var dnsOptionalEditText: EditText
    private lateinit var invalidDnsOptionalTextView: TextView
    private lateinit var invalidDnsTextView: TextView
    private lateinit var vlanView: VlanView

    private lateinit var dnsTypeTextView: TextView
    /**
     * Non-null while a save request is in flight; both submit methods return early while it is
     * set, and their cleanup callbacks and onStop clear it.
     */
    private var request: BaseRequest<*>? = null
    private var pendingRequest: BaseRequest<*>? = null
    /**
     * Parsed from the JSON string argument; null when that argument is missing or blank, which
     * loadDhcpConfig treats as no manual DNS.
     */
    private var dhcp: Dhcp? = null
    /**
     * Chooses the save path in onSaveClick: true sends the full router config, false asks for
     * confirmation and sends only the WAN part.
     */
    private var isAddRouter: Boolean = false

    /**
     * Request code 24 is the DNS popup started by openDnsConfiguration; any other code is passed
     * on to the VLAN view. Results other than RESULT_OK are ignored entirely.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 24) {
                if (data != null) {
                    val type = data.getIntExtra("extraDnsType", 0)
                    // Views are only reshown when the type flips between 0 and 1, e.g. dnsType 0
                    // and a returned type 1 shows both DNS fields; a returned value equal to the
                    // current one needs no change. The new value is stored either way.
                    if (1 == dnsType && 0 == type || 0 == dnsType && 1 == type  ) {
                        applyDnsType(type)
                    }
                    dnsType = type
                    // Switching to 1 while the primary field is empty leaves save disabled until
                    // an address is typed.
                    updateSaveEnabled()
                }
            } else {
                vlanView.handleActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dalratra_activity_dynamic_ip, container, false)
        dnsLayout = view.findViewById(R.id.layout_dns)
        dnsOptionalLayout = view.findViewById(R.id.layout_dns_optional)
        dnsTypeTextView = view.findViewById(R.id.text_dns_type)
        saveTextView = view.findViewById(R.id.text_save)
        dnsEditText = view.findViewById(R.id.edit_text_dns)
        dnsOptionalEditText = view.findViewById(R.id.edit_text_dns_optional)
        invalidDnsTextView = view.findViewById(R.id.text_dns_invalid)
        invalidDnsOptionalTextView = view.findViewById(R.id.text_dns_optional_invalid)
        dnsConfigDivider = view.findViewById(R.id.divider_dns_configuration)
        vlanView = view.findViewById(R.id.vlan)
        // The DNS field's keyboard action follows the VLAN view: Next when the VLAN view reports
        // more input to go, Done otherwise; both callbacks re-check the save button.
        vlanView.mOnVlanChangeListener = object : VlanView.OnVlanChangeListener {
            override fun onVlanChanged(vlan: String) {
                updateSaveEnabled()
            }

            override fun onEnterActionChanged(isNext: Boolean) {
                dnsEditText.imeOptions = if (isNext) {
                    EditorInfo.IME_ACTION_NEXT
                } else {
                    EditorInfo.IME_ACTION_DONE
                }
                updateSaveEnabled()
            }
        }

        view.findViewById<View>(R.id.layout_dns_configuration).setOnClickListener { openDnsConfiguration() }
        view.findViewById<View>(R.id.layout_dynamic_enter).setOnClickListener { openInternetSettings() }
        saveTextView.setOnClickListener { onSaveClick() }
        // Typing only clears the warning when the field is emptied and re-checks the save button;
        // the full address check waits for focus loss or the save click, so the user is not warned
        // while still typing.
        dnsEditText.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateDnsStatus()
            }
        })

        dnsOptionalEditText.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateDnsOptionalStatus()
            }
        })

        // Validation runs when focus leaves the field; gaining focus changes nothing.
        dnsEditText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            refreshDnsFocusState()
        }

        dnsOptionalEditText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            refreshDnsOptionalFocusState()
        }

        // Arguments must be read before loadDhcpConfig, which depends on dhcp; the keys match
        // those written by newInstance.
        arguments?.let {
            isAddRouter = it.getBoolean("extraIsAddRouter", false)
            val tempDhcp = it.getString("extraDhcpFragment")
            if (!tempDhcp.isNullOrBlank()) {
                dhcp = GsonUtils.gson().fromJson(tempDhcp, Dhcp::class.java)
            }
        }
        // setText inside loadDhcpConfig fires the text watchers, so warnings and save state are
        // recalculated as the fields are filled.
        loadDhcpConfig()
        val vlanList = arguments?.getParcelableArrayList<VLAN>("extraVlanList")
        vlanView.setData(vlanList)
        // The save button is enabled once setup is done; later listener events recompute it
        // through updateSaveEnabled.
        saveTextView.isEnabled = true
        return view
    }
    private fun buildConfigJson(): String {
        val result = JSONObject()
        try {
            val router = (activity as InternetSettingActivity).getRouterConfig()
            // A null router config starts from an empty object, so only wan and vlan are sent.
            val config = if (router == null) {
                JSONObject()
            } else {
                JSONObject(GsonUtils.gson().toJson(router))
            }

            val wan = JSONObject()
            val dhcp = JSONObject()
            val dns = JSONArray()
            if (dnsType == 1) {
                val dns1 = dnsEditText.text.toString().trim()
                dns.put(dns1)
                val dns2 = dnsOptionalEditText.text.toString().trim()
                // The second address is optional; a blank one is left out rather than sent as an
                // empty string.
                if (!StringUtils.isBlank(dns2)) {
                    dns.put(dns2)
                }
                dhcp.put("dns", dns)
            }
            wan.put("type", "dhcp")
            wan.put("dhcp", dhcp)
            config.put("wan", wan)
            val vlan = vlanView.getVlanJson(activity)
            config.put("vlan", vlan)

            result.put("config", config)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return result.toString()
    }

    /**
     * Builds the flat body for submitWanConfig: mesh_id, type "dhcp", vlan and dhcp.dns. Unlike
     * buildConfigJson, "dns" is always present here and is an empty array when dnsType is 0.
     */
    private fun buildWanJson(meshId: String): String {
        val wan = JSONObject()
        try {
            wan.put("mesh_id", meshId)
            wan.put("type", "dhcp")
            val dhcp = JSONObject()
            val dns = JSONArray()
            if (dnsType == 1) {
                val dns1 = dnsEditText.text.toString().trim()
                dns.put(dns1)
                val dns2 = dnsOptionalEditText.text.toString().trim()
                if (!StringUtils.isBlank(dns2)) {
                    dns.put(dns2)
                }

            }
            val vlan = vlanView.getVlanJson(activity)
            wan.put("vlan", vlan)
            dhcp.put("dns", dns)
            wan.put("dhcp", dhcp)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return wan.toString()
    }

    /**
     * Runs on save and updates the warnings as it goes. Order: type 0 passes at once; a blank
     * primary fails without a warning, since the disabled save button already signals it; an
     * invalid primary shows its warning and fails; a blank secondary passes; otherwise the
     * secondary's validity decides. Each checked field is recolored, title color when valid and
     * warning color when not.
     */
    private fun isInputValid(): Boolean {
        val dns1 = dnsEditText.text.toString().trim()
        val dns2 = dnsOptionalEditText.text.toString().trim()
        if (dnsType == 0) {
            return true
        }
        if (StringUtils.isBlank(dns1)) {
            invalidDnsTextView.visibility = View.GONE
            context?.let { context ->
                dnsEditText.setTextColor(ContextCompat.getColor(context, R.color.text_title))
            }
            return false
        }
        val dns1Valid = NetworkUtils.isValidIpAddress(
            dnsEditText.text.toString(),
            "dns"
        )
        invalidDnsTextView.visibility = if (dns1Valid) View.GONE else View.VISIBLE
        context?.let { context ->
            val color = if (dns1Valid) R.color.text_title else R.color.text_warning
            dnsEditText.setTextColor(ContextCompat.getColor(context, color))
        }
        if (!dns1Valid) {
            return false
        }
        if (StringUtils.isBlank(dns2)) {
            invalidDnsOptionalTextView.visibility = View.GONE
            context?.let { context ->
                dnsOptionalEditText.setTextColor(ContextCompat.getColor(context, R.color.text_title))
            }
            return true
        }
        val dns2Valid = NetworkUtils.isValidIpAddress(
            dnsOptionalEditText.text.toString(),
            "dns"
        )
        invalidDnsOptionalTextView.visibility = if (dns2Valid) View.GONE else View.VISIBLE
        context?.let { context ->
            val color = if (dns2Valid) R.color.text_title else R.color.text_warning
            dnsOptionalEditText.setTextColor(ContextCompat.getColor(context, color))
        }
        return dns2Valid
    }

    /**
     * Used when adding a router. Shows the loading popup, sends the full config from
     * buildConfigJson and, on success, opens the bind-success screen and finishes the host
     * activity.
     */
    private fun submitMeshConfig() {
        // Blocks a second tap while a request is pending; cleanup resets the field so a later save
        // can go through.
        if (request != null) {
            return
        }
        if (activity == null) {
            return
        }
        (activity as? BaseActivity)?.showLoadingPopup(saveTextView, false)
        request = Server.getInstance().meshConfigUpdate(
            true,
            buildConfigJson(),
            object : DefaultAuthVolleyListener<String>(activity, true) {
                override fun onSuccess(response: String) {
                    if (activity != null) {
                        val isAbnormal = (activity as InternetSettingActivity).isAbnormalUpperLayer()
                        val intent = Intent(activity, BindInternetSettingSuccessfulActivity::class.java)
                        intent.putExtra("extraInternetAbnormalUpperLayerActivity", isAbnormal)
                        // The router config and router objects are passed on only when the host
                        // reports an abnormal upper layer.
                        if (isAbnormal) {
                            intent.putExtra("extraRouterConfig", (activity as InternetSettingActivity).getRouterConfig())
                            intent.putExtra("extraRouter", (activity as InternetSettingActivity).getRouter())
                        }
                        startActivity(intent)
                        activity?.finish()
                    }
                }

                override fun cleanup() {
                    if (activity != null) {
                        (activity as BaseActivity).dismissLoadingPopup()
                    }
                    request = null
                }

                override fun onFailure(errorPrompt: ErrorPrompt) {
                    if (activity != null) {
                        // Error code 999 gets its own fixed message; any other failure shows the
                        // prompt's own message.
                        if (errorPrompt.getErrorCode() != null && errorPrompt.getErrorCode() == 999) {
                            (activity as? BaseActivity)?.showToast(getString(R.string.trans0039))
                        } else {
                            (activity as? BaseActivity)?.showToast(getString(errorPrompt.getMessageId()))
                        }
                    }
                }
            })
    }

    /**
     * Used for an existing router after the confirmation dialog. Sends the WAN JSON for the mesh
     * currently shown and, on success, opens the countdown popup with the gateway id as
     * "extraRouterSn" and finishes the host activity.
     */
    private fun submitWanConfig() {
        if (request != null) {
            return
        }
        if (activity == null) {
            return
        }
        (activity as? BaseActivity)?.showLoadingPopup(saveTextView, false)
        val shownMeshId = UtilsManager.getInstance(activity).shownMeshId
        request = Server.getInstance().meshConfigWanNetUpdate(
            false,
            buildWanJson(shownMeshId),
            object : DefaultAuthVolleyListener<String>(activity) {
                override fun onSuccess(response: String) {
                    val countDownPopup = Intent(activity, RebootCountDownPopupActivity::class.java)
                    countDownPopup.putExtra(
                        "extraRouterSn",
                        UtilsManager.getInstance(activity).gatewayId
                    )
                    startActivity(countDownPopup)
                    activity?.finish()
                }

                override fun cleanup() {
                    request = null
                    if (activity != null) {
                        (activity as BaseActivity).dismissLoadingPopup()
                    }
                }
            })
    }

    /**
     * Only the confirm button leads to submitWanConfig; closing the dialog any other way sends
     * nothing.
     */
    private fun showRebootConfirmDialog() {
        val activity = activity ?: return
        val confirmDialog = ConfirmDialog(
            activity,
            null,
            R.drawable.img_warning,
            null,
            getString(R.string.trans0229),
            getString(R.string.trans0024),
            getString(R.string.trans0025)
        )
        confirmDialog.setOnConfirmClickListener({
            confirmDialog.dismiss()
            submitWanConfig()
        })
        confirmDialog.show()
    }

    /**
     * The current type is read back from the label text rather than from dnsType; if the label
     * matches neither string, no type extra is sent. The popup's answer comes back in
     * onActivityResult under code 24.
     */
    private fun openDnsConfiguration() {
        val intent = Intent(activity, DnsConfigurationPopupActivity::class.java)
        if (dnsTypeTextView.text == getText(R.string.trans0399)) {
            intent.putExtra("extraDnsType", 0)
        } else if (dnsTypeTextView.text == getText(R.string.trans0400)) {
            intent.putExtra("extraDnsType", 1)
        }
        startActivityForResult(intent, 24)
    }

    private fun openInternetSettings() {
        val intent = Intent(activity, InternetSettingsActivity::class.java)
        intent.putExtra("extraInternetSettingType", "dhcp")
        // Started from the host activity, so its result goes to the activity's onActivityResult
        // and not to this fragment.
        activity?.startActivityForResult(intent, 16)
    }

    /**
     * DNS is checked before the VLAN view, so DNS warnings show first; only when both pass does
     * isAddRouter pick the submit path.
     */
    private fun onSaveClick() {
        if (!isInputValid()) {
            return
        }
        if (!vlanView.validate(activity)) {
            return
        }
        if (isAddRouter) {
            submitMeshConfig()
        } else {
            showRebootConfirmDialog()
        }
    }

    /**
     * Runs on every focus change but acts only once focus has left: a blank field clears its
     * warning, otherwise the address is checked and the warning and color are set; the save state
     * is then refreshed.
     */
    private fun refreshDnsFocusState() {
        if (dnsEditText.hasFocus()) {
        } else {
            if (StringUtils.isBlank(dnsEditText.text.toString())) {
                invalidDnsTextView.visibility = View.GONE
                context?.let { context ->
                    dnsEditText.setTextColor(ContextCompat.getColor(context, R.color.text_title))
                }
            } else {
                val dns1Valid = NetworkUtils.isValidIpAddress(
                    dnsEditText.text.toString(),
                    "dns"
                )
                invalidDnsTextView.visibility = if (dns1Valid) View.GONE else View.VISIBLE
                context?.let { context ->
                    val color = if (dns1Valid) R.color.text_title else R.color.text_warning
                    dnsEditText.setTextColor(ContextCompat.getColor(context, color))
                }
            }
            updateSaveEnabled()
        }
    }

    /**
     * Unlike the focus handler this never shows a warning; it only clears one when the field
     * becomes blank.
     */
    private fun updateDnsStatus() {
        val dns1 = dnsEditText.text.toString().trim()
        if (StringUtils.isBlank(dns1)) {
            invalidDnsTextView.visibility = View.GONE
            context?.let { context ->
                dnsEditText.setTextColor(ContextCompat.getColor(context, R.color.text_title))
            }
        }
        updateSaveEnabled()
    }

    /**
     * Same rules as refreshDnsFocusState for the optional field; a blank optional field is never
     * an error.
     */
    private fun refreshDnsOptionalFocusState() {
        if (dnsOptionalEditText.hasFocus()) {
        } else {
            if (StringUtils.isBlank(dnsOptionalEditText.text.toString())) {
                invalidDnsOptionalTextView.visibility = View.GONE
                context?.let { context ->
                    dnsOptionalEditText.setTextColor(ContextCompat.getColor(context, R.color.text_title))
                }
            } else {
                val dns2Valid = NetworkUtils.isValidIpAddress(
                    dnsOptionalEditText.text.toString(),
                    "dns"
                )
                invalidDnsOptionalTextView.visibility = if (dns2Valid) View.GONE else View.VISIBLE
                context?.let { context ->
                    val color = if (dns2Valid) R.color.text_title else R.color.text_warning
                    dnsOptionalEditText.setTextColor(ContextCompat.getColor(context, color))
                }
            }
            updateSaveEnabled()
        }
    }

    /**
     * Clears the optional field's warning when it is emptied; a bad address is flagged only on
     * focus loss or save.
     */
    private fun updateDnsOptionalStatus() {
        val dns2 = dnsOptionalEditText.text.toString().trim()
        if (StringUtils.isBlank(dns2)) {
            invalidDnsOptionalTextView.visibility = View.GONE
            context?.let { context ->
                dnsOptionalEditText.setTextColor(ContextCompat.getColor(context, R.color.text_title))
            }
        }
        updateSaveEnabled()
    }

    /**
     * Fills the DNS views from dhcp. A null dhcp, a null list or an empty list means type 0 with
     * hidden fields. Otherwise type 1: the first entry goes into the primary field and the second,
     * if any, into the optional one; entries past two are not shown, so ["a","b","c"] leaves "c"
     * out of the fields and out of any later save.
     */
    private fun loadDhcpConfig() {
        var dnsList: Array<String>? = null
        if (dhcp != null) {
            dnsList = dhcp!!.getDns()
        }
        if (dnsList == null) {
            dnsType = 0
            applyDnsType(dnsType)
            return
        }
        if (dnsList.isEmpty()) {
            dnsType = 0
            applyDnsType(dnsType)
            return
        }

        dnsType = 1
        dnsEditText.setText(dnsList[0])
        // Keep cursor at end
        dnsEditText.setSelection(dnsList[0].length)
        if (dnsList.size >= 2) {
            dnsOptionalEditText.setText(dnsList[1])
        }
        applyDnsType(dnsType)
    }

    /**
     * Only 0 and 1 change the views; any other value leaves them as they are. The label text set
     * here is what openDnsConfiguration reads back.
     */
    private fun applyDnsType(type: Int) {
        when (type) {
            0 -> {
                dnsLayout.visibility = View.GONE
                dnsOptionalLayout.visibility = View.GONE
                dnsTypeTextView.text = getText(R.string.trans0399)
                dnsConfigDivider.visibility = View.GONE
            }
            1 -> {
                dnsLayout.visibility = View.VISIBLE
                dnsOptionalLayout.visibility = View.VISIBLE
                dnsTypeTextView.text = getText(R.string.trans0400)
                dnsConfigDivider.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Save needs DNS ready and a complete VLAN view. DNS is ready for type 0 or a non-blank
     * primary field, and the VLAN check runs only when DNS is ready. Example: type 1 with an empty
     * primary keeps save disabled whatever the VLAN view says. Address validity is not checked
     * here, only on save.
     */
    private fun updateSaveEnabled() {
        val dns1 = dnsEditText.text.toString().trim()
        val isDnsOk = dnsType == 0 || !StringUtils.isBlank(dns1)
        val isVlanOk = if (isDnsOk) vlanView.isComplete() else false
        saveTextView.isEnabled = isDnsOk && isVlanOk
    }

    /**
     * Cancels any in-flight request when the fragment stops and clears the field, so the submit
     * guard does not block a later save.
     */
    override fun onStop() {
        super.onStop()
        request?.cancel()
        request = null
        pendingRequest?.cancel()
        pendingRequest = null
    }

    companion object {
        /**
         * Packs the arguments read in onCreateView; dhcpStr is the Dhcp as JSON, and a blank
         * string means no DHCP data, so DNS starts as type 0.
         */
        fun newInstance(enableSave: Boolean, isAddRouter: Boolean, dhcpStr: String, vlanList: ArrayList<VLAN>?): DhcpSettingFragment {
            val fragment = DhcpSettingFragment()
            val args = Bundle()
            args.putBoolean("extraEnableSave", enableSave)
            args.putBoolean("extraIsAddRouter", isAddRouter)
            args.putString("extraDhcpFragment", dhcpStr)
            args.putParcelableArrayList("extraVlanList", vlanList)
            fragment.arguments = args
            return fragment
        }
    }
}
