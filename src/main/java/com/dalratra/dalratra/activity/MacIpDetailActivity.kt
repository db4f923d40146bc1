/*
 * Edits an existing reserved IP entry, or creates a new one, from a name, a MAC and an IP field,
 * and sends it to the server. onCreate decodes an optional RSVDIP from the intent, and that single
 * field decides whether saving updates or adds. While the user types, text watchers only toggle
 * the save button. Focus changes and the save click run the validators, and a device picked from
 * JoinedDeviceListActivity (request code 23) fills all three fields. A save builds one JSON body
 * with mesh_id added. The two request fields stop a second submit while one is pending, and they
 * are cleared in cleanup or cancelled in onStop.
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
import com.android.volley.Request
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.RSVDIP
import com.dalratra.dalratra.model.response.DevicesResponse
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.Server
import com.realnett.wifi.R
import app.util.StringUtils
import app.manager.UtilsManager
import org.json.JSONException
import org.json.JSONObject
import app.ui.MacAddressInputWatcher
import app.ui.RegexInputWatcher
import app.util2.NetworkUtils

/**
 * Screen state lives in the views and three nullable fields, so nothing survives recreation except
 * what the intent re-supplies.
 */
class MacIpDetailActivity : BaseTitleActivity() {

    private lateinit var nameEditText: EditText
    private lateinit var invalidNameText: TextView
    private lateinit var macEditText: EditText
    private lateinit var invalidMacText: TextView
    private lateinit var ipEditText: EditText
    private lateinit var invalidIpText: TextView
    private lateinit var saveText: TextView
    
    /**
     * Non-null means edit mode: it supplies the id sent in the body and makes onSaveClicked choose
     * the update call.
     */
    private var rsvdIpEntry: RSVDIP? = null
    /**
     * Non-null while a call is in flight; submitUpdate and submitAdd return early while their
     * field is set, which blocks double taps on save.
     */
    private var updateRequest: Request<*>? = null
    private var addRequest: Request<*>? = null

    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dalratra_activity_mac_ip_detail)
  
        
        nameEditText = findViewById(R.id.edit_text_name)
        invalidNameText = findViewById(R.id.text_invalid_name)
        macEditText = findViewById(R.id.edit_text_mac)
        invalidMacText = findViewById(R.id.text_invalid_mac)
        ipEditText = findViewById(R.id.edit_text_ip)
        invalidIpText = findViewById(R.id.text_invalid_ip)
        saveText = findViewById(R.id.text_save_rsvdip)
        
        // The listener runs on both focus gain and loss, so each check method tests hasFocus
        // itself to tell which one happened.
        nameEditText.onFocusChangeListener = View.OnFocusChangeListener { _, _ -> checkNameOnFocusLost() }
        macEditText.onFocusChangeListener = View.OnFocusChangeListener { _, _ -> checkMacOnFocusLost() }
        ipEditText.onFocusChangeListener = View.OnFocusChangeListener { _, _ -> checkIpOnFocusLost() }
        
        // These watchers never validate; they only re-evaluate whether all three fields are
        // non-empty.
        ipEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSaveEnabled()
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        
        macEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSaveEnabled()
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        
        nameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSaveEnabled()
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        
        findViewById<View>(R.id.layout_devices).setOnClickListener { openDeviceList() }
        findViewById<View>(R.id.text_save_rsvdip).setOnClickListener { onSaveClicked() }
        
        // A missing or empty extra leaves rsvdIpEntry null, so the screen starts empty in add
        // mode.
        if (intent != null) {
            val json = intent.getStringExtra("extraSelectedReleaseTime")
            if (!StringUtils.isEmpty(json)) {
                rsvdIpEntry = GsonUtils.gson().fromJson(json, RSVDIP::class.java)
            }
        }
        
        if (rsvdIpEntry != null) {
            val entry = rsvdIpEntry!!
            nameEditText.setText(entry.name)
            // A null MAC is turned into an empty string before formatting.
            macEditText.setText(NetworkUtils.formatMacAddress(entry.mac ?: ""))
            ipEditText.setText(entry.ip)
        }
        
        // The formatting watchers are registered after the prefill above, so those setText calls
        // do not pass through them.
        macEditText.addTextChangedListener(MacAddressInputWatcher(macEditText))
        // The pattern matches any character other than a digit or a dot.
        ipEditText.addTextChangedListener(RegexInputWatcher(ipEditText, "[^0-9.]"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 23, sent by openDeviceList, is handled; a
        // cancelled picker leaves the fields as they were.
        if (Activity.RESULT_OK == resultCode && requestCode == 23 && data != null) {
            val device = data.getParcelableExtra<DevicesResponse>("extraDevice")
            if (device != null) {
                nameEditText.setText(device.name)
                macEditText.setText(NetworkUtils.formatMacAddress(device.mac ?: ""))
                ipEditText.setText(device.ip)
                // The IP and MAC error states are reset because the picked device replaces those
                // values; the name error state is left as it was.
                invalidIpText.visibility = View.GONE
                ipEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title))
                invalidMacText.visibility = View.GONE
                macEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title))
            }
        }
    }

    private fun openDeviceList() {
        val intent = Intent(this, JoinedDeviceListActivity::class.java)
        // The predicate trims spaces and every control character below the space code, not just
        // whitespace.
        val name = nameEditText.text.toString().trim { it <= ' ' }
        // Each field is passed as an extra only when it is non-empty after trimming.
        if (!StringUtils.isEmpty(name)) {
            intent.putExtra("extraDeviceName", name)
        }
        val mac = macEditText.text.toString().trim { it <= ' ' }
        if (!StringUtils.isEmpty(mac)) {
            intent.putExtra("extraMacAddress", mac)
        }
        val ip = ipEditText.text.toString().trim { it <= ' ' }
        if (!StringUtils.isEmpty(ip)) {
            intent.putExtra("extraIpAddress", ip)
        }
        startActivityForResult(intent, 23)
    }

    private fun onSaveClicked() {
        // Nothing is sent unless every check passes; the choice between update and add depends
        // only on whether an entry came in with the intent.
        if (validateAll()) {
            if (rsvdIpEntry != null) {
                submitUpdate()
            } else {
                submitAdd()
            }
        }
    }

    private fun validateAll(): Boolean {
        // The && short-circuits, so once the name fails, the IP and MAC are neither checked nor
        // highlighted, and a bad IP hides a bad MAC the same way.
        return validateName() && validateIp() && validateMac()
    }

    private fun validateName(): Boolean {
        val name = nameEditText.text.toString().trim { it <= ' ' }
        // An empty name fails silently: the error text is hidden rather than shown.
        if (StringUtils.isEmpty(name)) {
            invalidNameText.visibility = View.GONE
            nameEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title))
            return false
        }
        // A non-empty string from getNameError is both the failure signal and the message
        // displayed.
        val maxLength = 16
        val nameError = NetworkUtils.getNameError(this, name, maxLength)
        if (StringUtils.isEmpty(nameError)) {
            invalidNameText.visibility = View.GONE
            nameEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title))
        } else {
            invalidNameText.visibility = View.VISIBLE
            invalidNameText.text = nameError
            nameEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning))
            return false
        }
        return true
    }

    private fun validateIp(): Boolean {
        val ip = ipEditText.text.toString().trim { it <= ' ' }
        var isValid = true
        // Both checks must pass; either one failing marks the field in the warning colour.
        if (NetworkUtils.isValidIpv4(ip) && NetworkUtils.isValidIpAddress(ip, "ip")) {
            invalidIpText.visibility = View.GONE
            ipEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title))
        } else {
            invalidIpText.visibility = View.VISIBLE
            ipEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning))
            isValid = false
        }
        return isValid
    }

    private fun validateMac(): Boolean {
        val networkUtils = NetworkUtils
        val mac = macEditText.text.toString().trim { it <= ' ' }
        val isValid = networkUtils.isValidMac(mac)
        
        // Splits on colons and drops trailing empty parts, so "AA:BB:CC:DD:EE:FF" gives six parts,
        // passed as varargs.
        val macParts = macEditText.text.toString().trim { it <= ' ' }.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val isMulticast = networkUtils.isMulticastMac(*macParts)
        
        if (isValid) {
            // A MAC that is well formed but multicast still shows the same error text and fails.
            if (isMulticast) {
                macEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning))
                invalidMacText.visibility = View.VISIBLE
            } else {
                macEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title))
                invalidMacText.visibility = View.GONE
            }
        } else {
            macEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning))
            invalidMacText.visibility = View.VISIBLE
        }
        // Passes only when the MAC is valid and not multicast; for example, valid and multicast
        // gives true && false, which is false.
        return isValid && !isMulticast
    }

    private fun updateSaveEnabled() {
        val name = nameEditText.text.toString().trim { it <= ' ' }
        val ip = ipEditText.text.toString().trim { it <= ' ' }
        val mac = macEditText.text.toString().trim { it <= ' ' }
        // Only emptiness counts here, so a field holding just spaces keeps save disabled, while
        // malformed but non-empty input enables it.
        val enabled = !StringUtils.isEmpty(name) && !StringUtils.isEmpty(ip) && !StringUtils.isEmpty(mac)
        saveText.isEnabled = enabled
    }

    private fun checkNameOnFocusLost() {
        // On focus gain the error is hidden while the user edits; on loss the full check runs.
        if (!nameEditText.hasFocus()) {
            validateName()
        } else {
            invalidNameText.visibility = View.GONE
            nameEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title))
        }
    }

    private fun checkMacOnFocusLost() {
        if (!macEditText.hasFocus()) {
            validateMac()
        } else {
            invalidMacText.visibility = View.GONE
            macEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title))
        }
    }

    private fun checkIpOnFocusLost() {
        if (!ipEditText.hasFocus()) {
            validateIp()
        } else {
            invalidIpText.visibility = View.GONE
            ipEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title))
        }
    }

    private fun submitAdd() {
        if (addRequest != null) {
            return
        }
        // The popup shown here is dismissed in cleanup, not in onSuccess.
        showLoadingPopup(saveText)
        addRequest = Server.getInstance().meshRSVDIPAdd(buildRsvdIpJson(), object : DefaultAuthVolleyListener<String>(this) {
            override fun onSuccess(response: String) {
                val result = HashMap<String, String>()
                result["value"] = nameEditText.text.toString()
                finish()
            }

            // Clearing addRequest here lets a later save send again.
            override fun cleanup() {
                super.cleanup()
                addRequest = null
                dismissLoadingPopup()
            }
        })
    }

    private fun submitUpdate() {
        if (updateRequest != null) {
            return
        }
        showLoadingPopup(saveText)
        // The body carries the entry's id from rsvdIpEntry, which tells this call apart from the
        // add.
        updateRequest = Server.getInstance().meshRSVDIPUpdate(buildRsvdIpJson(), object : DefaultAuthVolleyListener<String>(this) {
            override fun onSuccess(response: String) {
                finish()
            }

            override fun cleanup() {
                super.cleanup()
                // Clearing updateRequest here lets a later save send again.
                updateRequest = null
                dismissLoadingPopup()
            }
        })
    }

    private fun buildRsvdIpJson(): String {
        val name = nameEditText.text.toString().trim { it <= ' ' }
        // For example, "AA:BB:CC:DD:EE:FF" leaves this method as "AABBCCDDEEFF".
        val macWithColon = macEditText.text.toString().trim { it <= ' ' }
        // The request expects the MAC address without separators
        val mac = macWithColon.replace(":".toRegex(), "")
        val ip = ipEditText.text.toString().trim { it <= ' ' }
        
        val rsvdIp = RSVDIP()
        // The id is copied only in edit mode; a new entry keeps the id that RSVDIP() starts with.
        if (rsvdIpEntry != null) {
            rsvdIp.id = rsvdIpEntry!!.id
        }
        rsvdIp.name = name
        rsvdIp.mac = mac
        rsvdIp.ip = ip
        
        // mesh_id is put on top of the Gson-serialized fields, which is why the Gson output is
        // parsed back into a JSONObject.
        val meshId = UtilsManager.getInstance(this).shownMeshId
        var jsonObject: JSONObject? = null
        try {
            val gson = GsonUtils.gson()
            val jsonStr = gson.toJson(rsvdIp)
            jsonObject = JSONObject(jsonStr)
            jsonObject.put("mesh_id", meshId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Cancelling and nulling both requests when the screen stops means the early-return guards
     * cannot block a save after the user comes back.
     */
    override fun onStop() {
        super.onStop()
        if (updateRequest != null) {
            updateRequest!!.cancel()
            updateRequest = null
        }
        if (addRequest != null) {
            addRequest!!.cancel()
            addRequest = null
        }
    }
}
