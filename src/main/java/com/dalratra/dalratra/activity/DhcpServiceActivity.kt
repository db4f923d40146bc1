/*
 * Lets the user edit the LAN address, subnet mask, DHCP address pool and lease time of the current
 * mesh, then submits them as one update. On creation it binds the views, attaches text and focus
 * listeners, and fetches the current settings. The response is kept in dhcpServer and copied into
 * the views. Typing toggles the save button and the changed-IP prompt, and losing focus runs
 * validateField, which shows or hides each field's error label through showValidation. Saving runs
 * isFormValid, then a confirmation dialog, then saveConfig, which posts buildConfigJson and hands
 * off to a reboot countdown screen. The lease time is picked in ReleaseTimeActivity and comes back
 * through onActivityResult.
 */
package com.dalratra.dalratra.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.manager.UtilsManager

import com.android.volley.Request
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.response.DhcpServer
import com.dalratra.dalratra.model.response.LANNetInfoResponse
import com.dalratra.dalratra.model.response.NetInfoResponse
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import com.realnett.wifi.R

import app.ui.dialog.ConfirmDialog

import app.util2.NetworkUtils

import org.json.JSONException
import org.json.JSONObject

import app.util.StringUtils

import app.ui.RegexInputWatcher

class DhcpServiceActivity : BaseTitleActivity() {

    companion object {
        /**
         * Request code that lets onActivityResult recognise results coming back from
         * ReleaseTimeActivity.
         */
        private const val REQUEST_CODE_RELEASE_TIME = 20
    }

    private lateinit var mIpEditText: EditText
    private lateinit var mMaskEditText: EditText
    private lateinit var mStartIpEditText: EditText
    private lateinit var mEndIpEditText: EditText
    private lateinit var mReleaseTimeTextView: TextView
    private lateinit var mSaveTextView: TextView
    private lateinit var mPromptChangedLayout: View

    private lateinit var mInvalidIpTextView: TextView
    private lateinit var mInvalidMaskTextView: TextView
    private lateinit var mInvalidIpStartTextView: TextView
    private lateinit var mInvalidIpEndTextView: TextView

    /**
     * Settings loaded from the server. It stays null until fetchLanConfig succeeds, and while
     * null, updatePromptVisibility always shows the changed-IP prompt and onActivityResult only
     * updates the label.
     */
    private var dhcpServer: DhcpServer? = null

    /**
     * In-flight request handle for loading. While non-null, fetchLanConfig starts no second
     * request; the listener's cleanup sets it back to null.
     */
    private var infoRequest: Request<*>? = null
    /**
     * In-flight handle for the save request, used by saveConfig in the same way as infoRequest.
     */
    private var saveRequest: Request<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.merkcu_activity_dhcp_service)

        mIpEditText = findViewById(R.id.edit_text_ip)
        mMaskEditText = findViewById(R.id.edit_text_mask)
        mStartIpEditText = findViewById(R.id.text_start_ip)
        mEndIpEditText = findViewById(R.id.text_end_ip)
        mReleaseTimeTextView = findViewById(R.id.edit_text_release_time)
        mSaveTextView = findViewById(R.id.text_save)
        mPromptChangedLayout = findViewById(R.id.layout_prompt_changed)
        mInvalidIpTextView = findViewById(R.id.text_ip_invalid)
        mInvalidMaskTextView = findViewById(R.id.text_mask_invalid)
        mInvalidIpStartTextView = findViewById(R.id.text_ip_start_invalid)
        mInvalidIpEndTextView = findViewById(R.id.text_ip_end_invalid)

        // Edits to the LAN IP re-check the changed-IP prompt, which in turn refreshes the save
        // button.
        mIpEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updatePromptVisibility()
            }
        })
        // The lambda reads hasFocus() from the view rather than its parameter. Losing focus
        // validates the field; gaining focus clears its error label and restores the normal text
        // colour so the user can retype.
        mIpEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!mIpEditText.hasFocus()) validateField(mIpEditText.text.toString().trim(), "ip")
            else {
                mInvalidIpTextView.visibility = View.GONE
                mIpEditText.setTextColor(ContextCompat.getColor(this@DhcpServiceActivity, R.color.text_title))
            }
        }

        mMaskEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSaveButton()
            }
        })
        mMaskEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!mMaskEditText.hasFocus()) validateField(mMaskEditText.text.toString().trim(), "mask")
            else {
                mInvalidMaskTextView.visibility = View.GONE
                mMaskEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title))
            }
        }

        mStartIpEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSaveButton()
            }
        })
        mStartIpEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!mStartIpEditText.hasFocus()) validateField(mStartIpEditText.text.toString().trim(), "startIp")
            else {
                mInvalidIpStartTextView.visibility = View.GONE
                mStartIpEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title))
            }
        }

        mEndIpEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSaveButton()
            }
        })
        mEndIpEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!mEndIpEditText.hasFocus()) validateField(mEndIpEditText.text.toString().trim(), "endIp")
            else {
                mInvalidIpEndTextView.visibility = View.GONE
                mEndIpEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title))
            }
        }

        mReleaseTimeTextView.setOnClickListener { openReleaseTimePicker() }
        mSaveTextView.setOnClickListener { confirmSave() }

        // Only digits and dots may be typed into the IP field
        mIpEditText.addTextChangedListener(RegexInputWatcher(mIpEditText, "[^0-9.]"))

        // Loading starts only after every listener is attached, so text set by applyServerToViews
        // also runs the watchers.
        fetchLanConfig()
    }

    private fun fetchLanConfig() {
        val meshId = UtilsManager.getInstance(this).meshId
        // Skips the request when one is already running or no mesh id is stored. In that case the
        // fields stay empty and the save button stays disabled.
        if (infoRequest == null && !StringUtils.isEmpty(meshId)) {
            showLoadingPopup(mSaveTextView)
            infoRequest = Server.getInstance().meshInfoLanNetGet(meshId, object : DefaultAuthVolleyListener<LANNetInfoResponse>(this) {
                override fun onSuccess(response: LANNetInfoResponse) {
                    // A response without lanNetConfig leaves the views and dhcpServer unchanged.
                    if (response.lanNetConfig != null) {
                        dhcpServer = response.lanNetConfig?.dhcpServer
                        applyServerToViews(dhcpServer)
                    }
                }
                // Runs after the request ends, clearing the guard so a later call can load again
                // and removing the popup shown at the start.
                override fun cleanup() {
                    super.cleanup()
                    infoRequest = null
                    dismissLoadingPopup()
                }
                override fun onFailure(errorPrompt: ErrorPrompt) {
                    super.onFailure(errorPrompt)
                    // On failure only the release-time field gets a fixed text; the address fields
                    // stay as they were.
                    mReleaseTimeTextView.text = getString(R.string.trans0447)
                }
            })
        }
    }

    private fun openReleaseTimePicker() {
        val pickerIntent = Intent(this, ReleaseTimeActivity::class.java)
        val current = dhcpServer
        // Passes the current lease only when it is positive, so the picker gets no preselection
        // for a missing or zero lease.
        if ((current != null) && ((current.leaseTime?.toInt() ?: 0) > 0)) {
            pickerIntent.putExtra("extraSelectedReleaseTime", dhcpServer?.leaseTime.toString())
        }
        startActivityForResult(pickerIntent, REQUEST_CODE_RELEASE_TIME)
    }

    private fun confirmSave() {
        // Validation runs before the dialog, so invalid input never reaches the confirmation step
        // and its error labels are shown at once.
        if (!isFormValid()) return
        val dlg = ConfirmDialog(this, null, R.drawable.img_warning, null,
            getString(R.string.trans0229),
            getString(R.string.trans0024),
            getString(R.string.trans0025))
        val thisActivity = this
        dlg.setOnConfirmClickListener { view: View -> onSaveConfirmed(dlg, thisActivity, view) }
        dlg.show()
    }

    private fun onSaveConfirmed(dlg: ConfirmDialog, thisActivity: DhcpServiceActivity, view: View) {
        dlg.dismiss()
        thisActivity.saveConfig()
    }

    private fun saveConfig() {
        val meshId = UtilsManager.getInstance(this).meshId

        // Same single-request guard as fetchLanConfig, so repeated confirmations while a save is
        // running are ignored.
        if ((saveRequest == null) && !StringUtils.isEmpty(meshId)) {
            showLoadingPopup(mSaveTextView)
            saveRequest = Server.getInstance().meshConfigLanNetUpdate(buildConfigJson(), object : DefaultAuthVolleyListener<String>(this) {
                // After a successful save, the countdown screen gets the gateway id and a flag
                // asking it to check router status. This screen then closes.
                override fun onSuccess(response: String) {
                    val intent = Intent(this@DhcpServiceActivity, RebootCountDownPopupActivity::class.java)
                    intent.putExtra(
                        "extraRouterSn", UtilsManager.getInstance(this@DhcpServiceActivity).gatewayId)
                    intent.putExtra("extraRebootCheckRouterStatus", true)
                    this@DhcpServiceActivity.startActivity(intent)
                    this@DhcpServiceActivity.finish()
                }

                override fun cleanup() {
                    super.cleanup()
                    saveRequest = null
                    dismissLoadingPopup()
                }
            })
        }
    }

    /**
     * Builds the update body: mesh_id, type "dhcp_server", and a dhcp_server object made by
     * serialising a DhcpServer from the current field text with Gson. A JSONException is only
     * printed, and the object as built so far is still returned.
     */
    fun buildConfigJson(): String {
        val config = JSONObject()
        val meshId = UtilsManager.getInstance(this).meshId

        try {
            config.put("mesh_id", meshId)
            config.put("type", "dhcp_server")

            val labels = NetworkUtils.getIntervalLabels(this@DhcpServiceActivity)
            val timeValueStrs = NetworkUtils.getIntervalValues(this@DhcpServiceActivity)

            // The lease seconds come from the displayed label, not from dhcpServer.leaseTime. The
            // label is matched case-insensitively against NetworkUtils.getIntervalLabels, and the
            // value at the same index is used. If no label matches, 28800 is sent.
            var leaseSeconds: Long = 28800
            for (index in labels.indices) {
                if (labels[index].equals(mReleaseTimeTextView.text.toString().trim(), ignoreCase = true)) {
                    leaseSeconds = java.lang.Long.valueOf(timeValueStrs[index])
                    break
                }
            }

            val netInfo = NetInfoResponse(mIpEditText.text.toString().trim())
            netInfo.mask = mMaskEditText.text.toString().trim()
            val serverObj = DhcpServer(
                mStartIpEditText.text.toString().trim(),
                mEndIpEditText.text.toString().trim(),
                leaseSeconds,
                netInfo
            )
            val json = GsonUtils.gson().toJson(serverObj)
            config.put("dhcp_server", JSONObject(json))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return config.toString()
    }

    // Blank parts or anything other than four-part addresses count as a match
    private fun isIpOnSameSubnet(ip: String, lanIp: String, mask: String): Boolean {
        // Splitting "192.168.1." gives a trailing empty part, which dropLastWhile removes, leaving
        // three parts. So the four-part check below fails and the method returns true.
        val ipParts = ip.split("\\.".toRegex()).dropLastWhile { it.isBlank() }.toTypedArray()
        val lanIpParts = lanIp.split("\\.".toRegex()).dropLastWhile { it.isBlank() }.toTypedArray()
        val maskParts = mask.split("\\.".toRegex()).dropLastWhile { it.isBlank() }.toTypedArray()
        for (part in ipParts) {
            if (part.isBlank()) return true
        }
        for (part in lanIpParts) {
            if (part.isBlank()) return true
        }
        for (part in maskParts) {
            if (part.isBlank()) return true
        }
        if (ipParts.size == 4 && lanIpParts.size == 4 && maskParts.size == 4) {
            val t1 = NetworkUtils.computeNetworkAddress(maskParts, ipParts)
            val t2 = NetworkUtils.computeNetworkAddress(maskParts, lanIpParts)
            return NetworkUtils.isSameAddress(t1, t2)
        }
        return true
    }

    /**
     * Shows the changed-IP prompt whenever the typed IP differs, ignoring case, from the loaded
     * IP, or when no loaded IP exists. It then recomputes the save button.
     */
    private fun updatePromptVisibility() {
        val inputIp = mIpEditText.text.toString().trim()
        if (dhcpServer != null && dhcpServer?.netInfoResponse?.ip != null) {
            val existing = dhcpServer?.netInfoResponse?.ip
            mPromptChangedLayout.visibility = if (inputIp.equals(existing, ignoreCase = true)) View.GONE else View.VISIBLE
        } else {
            mPromptChangedLayout.visibility = View.VISIBLE
        }
        updateSaveButton()
    }

    /**
     * Checks one field by its fieldType key, updates that field's error label, and returns the
     * result. fallback, which is true for any non-empty value, is returned only for a key not
     * listed in the when.
     */
    private fun validateField(value: String, fieldType: String): Boolean {
        val parts = value.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val fallback = StringUtils.isNotEmpty(value)
        var valid = false

        when (fieldType) {
            "ip" -> {
                // The LAN IP must pass both isValidIpAddress and isPrivateIp. Either failure shows
                // the same message.
                valid = NetworkUtils.isValidIpAddress(value, "ip") && NetworkUtils.isPrivateIp(value)
                showValidation(mInvalidIpTextView, mIpEditText, valid, getText(R.string.trans0231).toString())
                return valid
            }
            "mask" -> {
                valid = !NetworkUtils.hasBlankField(parts) &&
                        NetworkUtils.isValidIpAddress(value, "mask") &&
                        NetworkUtils.isContiguousMask(parts)
                showValidation(mInvalidMaskTextView, mMaskEditText, valid, getText(R.string.trans0231).toString())
                // Once the mask itself passes, the LAN IP is checked against it. A failure there
                // marks the IP field, not the mask field, yet the mask check still returns false.
                if (valid) {
                    valid = !NetworkUtils.isNetworkOrBroadcastAddress(mIpEditText.text.toString().trim(), value)
                    if (!valid) {
                        showValidation(mInvalidIpTextView, mIpEditText, valid, getText(R.string.trans0231).toString())
                    }
                }
                return valid
            }
            "startIp" -> {
                // valid stays false unless the format, private-range, same-subnet and
                // isNetworkOrBroadcastAddress checks all pass. Every failure shows the same message.
                if (NetworkUtils.isValidIpAddress(value, "startIp") && NetworkUtils.isPrivateIp(value)) {
                    val lanIp = mIpEditText.text.toString().trim()
                    val mask = mMaskEditText.text.toString().trim()
                    if (isIpOnSameSubnet(value, lanIp, mask)) {
                        valid = !NetworkUtils.isNetworkOrBroadcastAddress(value, mMaskEditText.text.toString().trim())
                    }
                }
                showValidation(mInvalidIpStartTextView, mStartIpEditText, valid, getText(R.string.trans0231).toString())
                return valid
            }
            "endIp" -> {
                // Stage one is format, private range and the network-or-broadcast check against
                // the mask. Later stages run only if the earlier ones pass.
                if (NetworkUtils.isValidIpAddress(value, "endIp") && NetworkUtils.isPrivateIp(value)) {
                    val mask = mMaskEditText.text.toString().trim()
                    valid = !NetworkUtils.isNetworkOrBroadcastAddress(value, mask)
                }
                showValidation(mInvalidIpEndTextView, mEndIpEditText, valid, getText(R.string.trans0231).toString())
                if (valid) {
                    // Stage two checks ordering against the start address and uses a separate
                    // message. Each showValidation call replaces the label text set just before
                    // it.
                    valid = isStartBeforeEnd()
                    showValidation(mInvalidIpEndTextView, mEndIpEditText, valid, getText(R.string.trans0472).toString())
                    if (valid) {
                        val lanIp = mIpEditText.text.toString().trim()
                        val mask = mMaskEditText.text.toString().trim()
                        // Stage three is the subnet check against the LAN IP. Here it comes after
                        // ordering, whereas startIp checks subnet before the network-or-broadcast
                        // test.
                        valid = isIpOnSameSubnet(value, lanIp, mask)
                        showValidation(mInvalidIpEndTextView, mEndIpEditText, valid, getText(R.string.trans0231).toString())
                    }
                }
                return valid
            }
        }
        return fallback
    }

    /**
     * Returns true only when ipv4Difference(start, end) is negative. A zero result, as with equal
     * addresses, counts as not valid.
     */
    fun isStartBeforeEnd(): Boolean {
        val s = mStartIpEditText.text.toString().trim()
        val e = mEndIpEditText.text.toString().trim()
        return NetworkUtils.ipv4Difference(s, e) < 0L
    }

    /**
     * The && chain stops at the first failing field, so the labels of later fields are not
     * refreshed on that attempt. Order matters, because the mask, start and end checks read the IP
     * and mask fields.
     */
    private fun isFormValid(): Boolean {
        return validateField(mIpEditText.text.toString().trim(), "ip") &&
                validateField(mMaskEditText.text.toString().trim(), "mask") &&
                validateField(mStartIpEditText.text.toString().trim(), "startIp") &&
                validateField(mEndIpEditText.text.toString().trim(), "endIp")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((Activity.RESULT_OK == resultCode) && (requestCode == REQUEST_CODE_RELEASE_TIME) && data != null) {
            // The result is ignored when the extra is missing or getIntervalLabel finds no label
            // for the value. This keeps the label and the stored lease in step.
            val selectedValue = data.getStringExtra("extraSelectedReleaseTime") ?: return
            val label = NetworkUtils.getIntervalLabel(this@DhcpServiceActivity, selectedValue) ?: return
            // toLong throws if the returned value is not numeric. The saved lease is taken from
            // the label text in buildConfigJson, so the label line below is what affects the
            // request.
            dhcpServer?.leaseTime = selectedValue.toLong()
            mReleaseTimeTextView.text = label
        }
    }

    /**
     * Enabled only when all four address fields are non-empty after trimming. Release time is not
     * checked, because buildConfigJson always has a fallback lease.
     */
    private fun updateSaveButton() {
        mSaveTextView.isEnabled = !StringUtils.isEmpty(mIpEditText.text.toString().trim()) &&
                !StringUtils.isEmpty(mStartIpEditText.text.toString().trim()) &&
                !StringUtils.isEmpty(mMaskEditText.text.toString().trim()) &&
                !StringUtils.isEmpty(mEndIpEditText.text.toString().trim())
    }

    private fun applyServerToViews(server: DhcpServer?) {
        // A null server leaves every field unchanged.
        if (server == null) return

        // setSelection moves the cursor to the end of each filled value. The IP and mask go
        // through netInfoResponse, and the pool addresses sit on the server itself.
        mIpEditText.setText(server.netInfoResponse.ip)
        mIpEditText.setSelection(server.netInfoResponse.ip!!.length)

        mMaskEditText.setText(server.netInfoResponse.mask)
        mMaskEditText.setSelection(server.netInfoResponse.mask!!.length)

        mStartIpEditText.setText(server.ipStart)
        mStartIpEditText.setSelection(server.ipStart.length)

        mEndIpEditText.setText(server.ipEnd)
        mEndIpEditText.setSelection(server.ipEnd.length)

        val labels = NetworkUtils.getIntervalLabels(this@DhcpServiceActivity)
        val values = NetworkUtils.getIntervalValues(this@DhcpServiceActivity)

        // Index 2 of the label list is shown when the lease does not match any entry of
        // getIntervalValues. The match compares the lease's string form with each value string
        // exactly.
        var leaseLabelFound = labels[2]
        for (i in values.indices) {
            if (values[i] == server.leaseTime.toString()) {
                leaseLabelFound = labels[i]
                break
            }
        }
        mReleaseTimeTextView.text = leaseLabelFound
    }

    /**
     * Shows or hides the error label and switches the field's text colour between the normal and
     * warning colours. errorKey is the message text itself, set on the label only when the value
     * is invalid.
     */
    private fun showValidation(
        invalidTextView: TextView,
        editText: EditText,
        isValid: Boolean,
        errorKey: String
    ) {

        if (isValid) {
            invalidTextView.visibility = View.GONE
            editText.setTextColor(ContextCompat.getColor(this, R.color.text_title))
        } else {
            invalidTextView.visibility = View.VISIBLE
            invalidTextView.text = errorKey
            editText.setTextColor(ContextCompat.getColor(this, R.color.text_warning))
        }
    }
}
