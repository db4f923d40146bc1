/*
 * Shows and submits a form for a static IPv6 WAN setup: address, prefix length, gateway, a primary
 * DNS and an optional second DNS. The fragment arguments supply the current net info and an
 * add-router flag; onCreateView binds the views, fills the fields from that net info and wires
 * listeners. Text watchers enable the save view once the four required fields are non-blank, and
 * focus changes check a field's value when it loses focus and clear its warning while it is
 * edited. Saving runs every validator, stops in add-router mode, and otherwise asks for
 * confirmation before posting a JSON body. On success it opens a reboot countdown and finishes the
 * host activity; updateRequest blocks a second submission while one is pending.
 */
package app.ipv6

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.dalratra.dalratra.activity.RebootCountDownPopupActivity
import com.dalratra.dalratra.model.response.BooleanResponse
import com.dalratra.dalratra.model.response.NetInfo6Response
import com.dalratra.dalratra.net.BaseRequest
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.Server
import com.realnett.wifi.R
import app.util.IpAddressValidator
import app.mesh.nodewait.BaseActivity
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.manager.UtilsManager
import app.ui.dialog.ConfirmDialog
import app.util.StringUtils

class Ipv6StaticSettingFragment : BaseFragment() {

    /**
     * Warning views sit under their matching inputs; the validators show them for bad values and
     * hide them otherwise.
     */
    private lateinit var mInvalidIpView: View

    private lateinit var mInvalidDnsView: View

    private lateinit var mInvalidDnsOptionalView: View

    private lateinit var mInvalidPrefixView: View

    private lateinit var mInvalidGatewayView: View

    private lateinit var mIpEditText: EditText

    private lateinit var mDnsEditText: EditText

    private lateinit var mDnsOptionalEditText: EditText

    private lateinit var mPrefixEditText: EditText

    private lateinit var mGatewayEditText: EditText

    private lateinit var mSaveTextView: View

    /**
     * Read from the "wanNetInfo6" argument in onCreateView and used only to prefill the fields.
     */
    private var netInfo: NetInfo6Response? = null

    /**
     * When true, trySave validates the form but never submits it.
     */
    private var isAddRouter: Boolean = false

    /**
     * Non-null while an update call is pending, so submitStaticConfig ignores repeat taps until
     * cleanup or onStop resets it.
     */
    private var updateRequest: BaseRequest<*>? = null

    private var backupRequest: BaseRequest<*>? = null


    /**
     * The && chain stops at the first failure, so only fields up to that point get their warning
     * refreshed; with an invalid IP, the gateway, prefix and DNS warnings are left as they were.
     */
    private fun isAllValid(): Boolean {
        return validateIp() && validateGateway() && validatePrefix() && validateDns() && validateDnsOptional()
    }

    /**
     * An empty optional DNS counts as valid and clears its warning. The emptiness check uses the
     * raw text, while the address check uses the trimmed text.
     */
    private fun validateDnsOptional(): Boolean {
        if (StringUtils.isEmpty(mDnsOptionalEditText.text.toString())) {
            mInvalidDnsOptionalView.visibility = View.GONE
            context?.let { mDnsOptionalEditText.setTextColor(ContextCompat.getColor(it, R.color.text_title)) }
            return true
        }
        val isValid = isValidAddress(mDnsOptionalEditText.text.toString().trim(), "IPv6")
        mInvalidDnsOptionalView.visibility = if (isValid) View.GONE else View.VISIBLE
        context?.let {
            mDnsOptionalEditText.setTextColor(if (isValid) ContextCompat.getColor(it, R.color.text_title) else ContextCompat.getColor(
                it, R.color.text_warning))
        }
        return isValid
    }

    /**
     * An empty primary DNS returns false without a warning: the field is required, but a blank
     * value is not flagged as malformed.
     */
    private fun validateDns(): Boolean {
        if (StringUtils.isEmpty(mDnsEditText.text.toString())) {
            mInvalidDnsView.visibility = View.GONE
            context?.let { mDnsEditText.setTextColor(ContextCompat.getColor(it, R.color.text_title)) }
            return false
        }
        val isValid = isValidAddress(mDnsEditText.text.toString().trim(), "IPv6")
        mInvalidDnsView.visibility = if (isValid) View.GONE else View.VISIBLE
        context?.let {
            mDnsEditText.setTextColor(if (isValid) ContextCompat.getColor(it, R.color.text_title) else ContextCompat.getColor(
                it, R.color.text_warning))
        }
        return isValid
    }

    /**
     * As with the IP and prefix, a blank value also disables the save view here, on top of
     * returning false with no warning.
     */
    private fun validateGateway(): Boolean {
        if (StringUtils.isEmpty(mGatewayEditText.text.toString())) {
            mInvalidGatewayView.visibility = View.GONE
            context?.let { mGatewayEditText.setTextColor(ContextCompat.getColor(it, R.color.text_title)) }
            mSaveTextView.isEnabled = false
            return false
        }
        val isValid = isValidAddress(mGatewayEditText.text.toString().trim(), "IPv6")
        mInvalidGatewayView.visibility = if (isValid) View.GONE else View.VISIBLE
        context?.let {
            mGatewayEditText.setTextColor(if (isValid) ContextCompat.getColor(it, R.color.text_title) else ContextCompat.getColor(
                it, R.color.text_warning))
        }
        return isValid
    }

    private fun validateIp(): Boolean {
        if (StringUtils.isEmpty(mIpEditText.text.toString())) {
            mInvalidIpView.visibility = View.GONE
            context?.let { mIpEditText.setTextColor(ContextCompat.getColor(it, R.color.text_title)) }
            mSaveTextView.isEnabled = false
            return false
        }
        val isValid = isValidAddress(mIpEditText.text.toString().trim(), "IPv6")
        mInvalidIpView.visibility = if (isValid) View.GONE else View.VISIBLE
        context?.let {
            mIpEditText.setTextColor(if (isValid) ContextCompat.getColor(it, R.color.text_title) else ContextCompat.getColor(
                it, R.color.text_warning))
        }
        return isValid
    }

    /**
     * The prefix must parse as an integer from 1 to 128. For example "64" passes, while "0", "129"
     * and "abc" fail; the exception from toInt on "abc" is caught, so isValid stays false.
     */
    private fun validatePrefix(): Boolean {
        if (StringUtils.isEmpty(mPrefixEditText.text.toString())) {
            mInvalidPrefixView.visibility = View.GONE
            context?.let { mPrefixEditText.setTextColor(ContextCompat.getColor(it, R.color.text_title)) }
            mSaveTextView.isEnabled = false
            return false
        }
        var isValid = false
        try {
            val prefix = mPrefixEditText.text.toString().trim()
            if (prefix.toInt() in 1..128) {
                isValid = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mInvalidPrefixView.visibility = if (isValid) View.GONE else View.VISIBLE
        context?.let {
            mPrefixEditText.setTextColor(if (isValid) ContextCompat.getColor(it, R.color.text_title) else ContextCompat.getColor(
                it, R.color.text_warning))
        }
        return isValid
    }


    /**
     * Nothing is shown if the fragment has no activity. Only the confirm button submits;
     * dismissing the dialog in any other way leaves the settings unsent.
     */
    private fun showConfirmDialog() {
        activity?.let { activity ->
            val dialog = ConfirmDialog(
                activity,
                null,
                R.drawable.img_warning,
                null,
                getString(R.string.trans0229),
                getString(R.string.trans0024),
                getString(R.string.trans0025)
            )
            dialog.setOnConfirmClickListener {
                dialog.dismiss()
                submitStaticConfig()
            }
            dialog.show()
        }
    }


    /**
     * The result looks like {"enabled":true,"mesh_id":…,"type":"static","static":{"netinfo":{…}}}.
     * A JSONException is printed, and whatever was added before it is still returned.
     */
    private fun buildStaticRequestBody(meshId: String): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("enabled", true)
            jsonObject.put("mesh_id", meshId)
            jsonObject.put("type", "static")
            jsonObject.put("static", buildNetInfoJson())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }


    /**
     * Builds
     * {"netinfo":{"family":"ipv6","address":[{"prefix_length":64,"ip":…}],"gateway":{"ip":…},"dns":[{"ip":…}]}}.
     * Only JSONException is caught, so Integer.valueOf depends on validatePrefix having already
     * accepted the prefix text.
     */
    private fun buildNetInfoJson(): JSONObject {
        val netInfoJson = JSONObject()
        val nestedObjectJson = JSONObject()
        val addressArray = JSONArray()
        val addressObjectJson = JSONObject()
        val gatewayObjectJson = JSONObject()
        val dnsObjectJson = JSONObject()
        val dnsArray = JSONArray()
        try {
            // 静态IP设置
            nestedObjectJson.put("family", "ipv6")
            // 前缀长度
            val prefixLength = Integer.valueOf(mPrefixEditText.text.toString().trim())
            addressObjectJson.put("prefix_length", prefixLength.toInt())
            // ip
            addressObjectJson.put("ip", mIpEditText.text.toString().trim { it <= ' ' })

            addressArray.put(addressObjectJson)

            nestedObjectJson.put("address", addressArray)

            // 网关
            gatewayObjectJson.put("ip", mGatewayEditText.text.toString().trim { it <= ' ' })
            nestedObjectJson.put("gateway", gatewayObjectJson)

            // DNS
            dnsObjectJson.put("ip", mDnsEditText.text.toString().trim { it <= ' ' })
            dnsArray.put(dnsObjectJson)

            // 可选DNS
            val secondaryDNS = mDnsOptionalEditText.text.toString().trim { it <= ' ' }
            if (!StringUtils.isEmpty(secondaryDNS)) {
                val dnsJson2 = JSONObject()
                dnsJson2.put("ip", secondaryDNS)
                dnsArray.put(dnsJson2)
            }

            nestedObjectJson.put("dns", dnsArray)

            netInfoJson.put("netinfo", nestedObjectJson)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return netInfoJson
    }

    /**
     * 判断是否为合法IP
     * @return the IP校验结果
     */
    private fun isValidAddress(ipAddress: String, checkType: String): Boolean {
        var isValid = false
        if (checkType == "IPv6") {
            isValid = IpAddressValidator.getInstance().isValid(ipAddress)
        } else if (checkType == "IPv6Prefix") {
            isValid = 1 <= ipAddress.toInt() && ipAddress.toInt() < 129
        }
        return isValid
    }


    /**
     * Does nothing while a request is pending or once the fragment is detached. The mesh id comes
     * from UtilsManager at submit time.
     */
    private fun submitStaticConfig() {
        val activity = activity
        if (updateRequest == null && activity != null) {
            (activity as BaseActivity).showLoadingPopup(mSaveTextView)
            val meshId = UtilsManager.getInstance(activity).shownMeshId
            updateRequest = Server.getInstance().meshConfigWanNetIPv6Update(
                buildStaticRequestBody(meshId),
                object : DefaultAuthVolleyListener<BooleanResponse>(activity) {
                    // The fragment's activity is fetched again because the fragment may have been
                    // detached while the call was running.
                    override fun onSuccess(response: BooleanResponse) {
                        val activity = this@Ipv6StaticSettingFragment.activity
                        if (activity != null)  {
                            val intent = Intent(activity, RebootCountDownPopupActivity::class.java)
                            // The extra is 1000 × 60 = 60000, one minute in milliseconds, passed
                            // with the gateway serial to the countdown screen.
                            intent.putExtra("extraRebootTime", 1000L * 60)
                            intent.putExtra("extraRouterSn",  UtilsManager.getInstance(activity).gatewayId)
                            startActivity(intent)
                            // The settings activity is finished so that the user lands on the
                            // countdown and not back on this form.
                            activity.finish()
                        }
                    }

                    // Clearing updateRequest lets a later save submit again, and the loading popup
                    // opened in submitStaticConfig is closed here.
                    override fun cleanup() {
                        updateRequest = null
                        val activity = this@Ipv6StaticSettingFragment.activity
                        if (activity != null) (activity as BaseActivity).dismissLoadingPopup()
                    }
                })
        }
    }



    /**
     * Validation always runs first, so warnings appear even in add-router mode, where the save
     * then stops before the dialog.
     */
    private fun trySave() {
        if (!isAllValid()) {
            return
        }
        // 加网模式下不保存,直接返回
        if (isAddRouter) {
            return
        }
        showConfirmDialog()
    }

    /**
     * The focus listener calls this on both gaining and losing focus. hasFocus already shows the
     * new state, so validation runs on blur and the warning is cleared while typing.
     */
    private fun refreshDnsState() {
        if (!mDnsEditText.hasFocus()) {
            validateDns()
        } else {
            mInvalidDnsView.visibility = View.GONE
            context?.let { mDnsEditText.setTextColor(ContextCompat.getColor(it, R.color.text_title)) }
        }
    }

    /**
     * Same pattern for the optional DNS; a blank value passes on blur.
     */
    private fun refreshDnsOptionalState() {
        if (!mDnsOptionalEditText.hasFocus()) {
            validateDnsOptional()
        } else {
            mInvalidDnsOptionalView.visibility = View.GONE
            context?.let { mDnsOptionalEditText.setTextColor(ContextCompat.getColor(it, R.color.text_title)) }
        }
    }

    /**
     * On blur, a blank gateway also disables the save view through validateGateway.
     */
    private fun refreshGatewayState() {
        if (!mGatewayEditText.hasFocus()) {
            validateGateway()
        } else {
            mInvalidGatewayView.visibility = View.GONE
            context?.let { mGatewayEditText.setTextColor(ContextCompat.getColor(it, R.color.text_title)) }
        }
    }

    /**
     * Leaving a blank IP field disables the save view until a text change re-enables it through
     * updateSaveButton.
     */
    private fun refreshIpState() {
        if (!mIpEditText.hasFocus()) {
            validateIp()
        } else {
            mInvalidIpView.visibility = View.GONE
            context?.let { mIpEditText.setTextColor(ContextCompat.getColor(it, R.color.text_title)) }
        }
    }

    /**
     * On blur, a prefix outside 1 to 128 turns the text to the warning colour.
     */
    private fun refreshPrefixState() {
        if (!mPrefixEditText.hasFocus()) {
            validatePrefix()
        } else {
            mInvalidPrefixView.visibility = View.GONE
            context?.let { mPrefixEditText.setTextColor(ContextCompat.getColor(it, R.color.text_title)) }
        }
    }

    /**
     * 从页面传递过来的数据填充
     */
    private fun fillFromNetInfo() {
        // Fields stay empty when no net info was passed, for example when the form is opened for
        // first-time setup.
        val netInfo = netInfo ?: return
        // Only the first address entry is shown. A present but empty list leaves the fields blank.
        val ip = netInfo.address?.firstOrNull()?.ip
        // Setting the text fires the text watchers attached in onCreateView, so updateSaveButton
        // reruns for each prefilled field. A null ip gives an empty field.
        mIpEditText.setText(ip)
        // Puts the cursor at the end of the filled text; a null ip puts it at position 0.
        mIpEditText.setSelection(ip?.length ?: 0)
        val prefixLength = netInfo.address?.firstOrNull()?.prefixLength
        mPrefixEditText.setText(prefixLength?.toString() ?: "")
        mPrefixEditText.setSelection(mPrefixEditText.text.length)
        val gateway = netInfo.gateway?.ip
        mGatewayEditText.setText(gateway)
        mGatewayEditText.setSelection(mGatewayEditText.text.length)
        val dns = netInfo.dns
        // A null or empty DNS list leaves both DNS fields blank and skips the steps below.
        if (dns == null || dns.size < 1) {
            return
        }
        val primaryDNS = dns[0].ip
        mDnsEditText.setText(primaryDNS)
        mDnsEditText.setSelection(mDnsEditText.text.length)
        // With only one DNS entry, the optional field stays blank.
        if (dns.size < 2) {
            return
        }
        val secondaryDNS = dns[1].ip
        mDnsOptionalEditText.setText(secondaryDNS)
        mDnsOptionalEditText.setSelection(mDnsOptionalEditText.text.length)
    }

    /**
     * Enables the save view only when IP, gateway, prefix and primary DNS each hold a character
     * above a space after trimming. It checks presence, not format, so "x" in every field enables
     * the view and trySave then rejects it.
     */
    private fun updateSaveButton() {
        val isEnable =
            !StringUtils.isEmpty(mIpEditText.text.toString().trim { it <= ' ' }) &&
                    !StringUtils.isEmpty(mGatewayEditText.text.toString().trim { it <= ' ' }) &&
                    !StringUtils.isEmpty(mPrefixEditText.text.toString().trim { it <= ' ' }) &&
                    !StringUtils.isEmpty(mDnsEditText.text.toString().trim { it <= ' ' })
        mSaveTextView.isEnabled = isEnable
    }

    /**
     * Creates the fragment with the WAN IPv6 info and the add-router flag
     * @return A new fragment instance
     */
    companion object {
        /**
         * The bundle keys "wanNetInfo6" and "extraIsAddRouter" must match the ones read back in
         * onCreateView.
         */
        fun newInstance(netInfo: NetInfo6Response?,  isAddRouter:Boolean): Ipv6StaticSettingFragment {
            val fragment = Ipv6StaticSettingFragment()
            val args = Bundle()
            args.putParcelable("wanNetInfo6", netInfo)
            args.putBoolean("extraIsAddRouter", isAddRouter)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 标准生命周期
     * @param inflater LayoutInflater
     * @param container ViewGroup?
     * @param savedInstanceState Bundle?
     * @return View?
     */
    override  fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.dalratra_fragment_ipv6_setting_static, container, false)
        // 绑定控件
        mInvalidIpView = view.findViewById(R.id.text_ip_invalid)
        // Each input is paired with its warning view; the validate and refresh methods use these
        // lateinit fields, so they must not run before this binding.
        mIpEditText = view.findViewById(R.id.edit_text_ip)
        mInvalidPrefixView = view.findViewById(R.id.text_prefix_invalid)
        mPrefixEditText = view.findViewById(R.id.edit_text_prefix)
        mInvalidGatewayView = view.findViewById(R.id.text_gateway_invalid)
        mGatewayEditText = view.findViewById(R.id.edit_text_gateway)
        mInvalidDnsView = view.findViewById(R.id.text_dns_invalid)
        mDnsEditText = view.findViewById(R.id.edit_text_dns)
        mInvalidDnsOptionalView = view.findViewById(R.id.text_dns_optional_invalid)
        mDnsOptionalEditText = view.findViewById(R.id.edit_text_dns_optional)
        mSaveTextView = view.findViewById(R.id.text_save)

        // Watchers are attached only to the four required fields; the optional DNS has none
        // because it does not affect the save view.
        mIpEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSaveButton()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        mDnsEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSaveButton()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        mPrefixEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSaveButton()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        mGatewayEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSaveButton()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // 监听事件
        mSaveTextView.setOnClickListener { trySave() }
        // Focus listeners ignore their arguments and read hasFocus inside the refresh methods.
        mIpEditText.onFocusChangeListener = OnFocusChangeListener { _, _ -> refreshIpState() }
        mPrefixEditText.onFocusChangeListener = OnFocusChangeListener { _, _ -> refreshPrefixState() }
        mGatewayEditText.onFocusChangeListener = OnFocusChangeListener { _, _ -> refreshGatewayState() }
        mDnsEditText.onFocusChangeListener = OnFocusChangeListener { _, _ -> refreshDnsState() }
        mDnsOptionalEditText.onFocusChangeListener = OnFocusChangeListener { _, _ -> refreshDnsOptionalState() }

        // 读取配置参数
        if (arguments != null) {
            // Arguments are read after the watchers are attached, so filling the fields also
            // updates the save view.
            isAddRouter = arguments!!.getBoolean("extraIsAddRouter", false)
            netInfo = arguments!!.getParcelable("wanNetInfo6")
            fillFromNetInfo()
        }
        // Also runs when there are no arguments, so the save view starts disabled on an empty
        // form.
        updateSaveButton()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A pending update call is cancelled and its reference cleared when the fragment stops, so a
     * later save can send a fresh request.
     */
    override fun onStop() {
        super.onStop()
        updateRequest?.cancel()
        updateRequest = null
        backupRequest?.cancel()
        backupRequest = null
    }

}
