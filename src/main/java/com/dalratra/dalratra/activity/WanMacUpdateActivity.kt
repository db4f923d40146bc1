/*
 * Lets the user replace the WAN hardware MAC of the shown mesh network with a typed address, or
 * revert it to the default. On create, the activity reads the current WAN MAC setting, keeps it in
 * wanHwMac and mirrors it into the switch, the address field and the save button. Toggling the
 * switch goes through open and close. Save validates the input and, after a confirm dialog, sends
 * the update; on success it hands over to a reboot countdown screen and finishes. Each of the two
 * requests owns a nullable slot that blocks duplicates while in flight and is cleared in cleanup
 * or onPause.
 */
package com.dalratra.dalratra.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.dalratra.dalratra.model.WANHWMAC
import com.dalratra.dalratra.model.response.MeshInfoWanMacResponse
import com.dalratra.dalratra.net.BaseRequest
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import com.dalratra.dalratra.view.SlideSwitch
import com.realnett.wifi.R
import app.util.StringUtils
import app.ui.MacAddressInputWatcher
import app.manager.UtilsManager
import app.util2.NetworkUtils
import app.ui.dialog.ConfirmDialog

/**
 * As the switch's SlideListener, this activity gets open and close calls when the user turns the
 * custom MAC on or off.
 */
class WanMacUpdateActivity : BaseTitleActivity(), SlideSwitch.SlideListener {

    private lateinit var slideSwitch: SlideSwitch
    private lateinit var macAddressLayout: ViewGroup
    private lateinit var macEditText: EditText
    private lateinit var macErrorView: View
    private lateinit var saveView: View

    /**
     * Stays null until a read returns a non-null wanhwmac. While it is null, the default-MAC check
     * is skipped and a revert sends an empty address.
     */
    private var wanHwMac: WANHWMAC? = null

    private var meshInfoWanMacRequest: BaseRequest<*>? = null
    /**
     * Set in onPause only when a read was still pending, so onResume reissues just that read.
     */
    private var wanMacCancelled = false
    private var meshConfigWanMacRequest: BaseRequest<*>? = null

    /**
     * Returns true, with the normal text colour, only for a well-formed, non-multicast address
     * that also differs from the default MAC when the setting is known. Every other case shows the
     * error view and the warning colour.
     */
    private fun checkMacInput(): Boolean {
        val isValid = NetworkUtils.isValidMac(macEditText.text.toString().trim { it <= ' ' })
        // Splitting on colons and dropping trailing empty pieces turns "aa:bb:cc:dd:ee:ff:" into
        // six octet strings, passed as varargs.
        val isMulticast = NetworkUtils.isMulticastMac(
            *macEditText.text.toString().trim { it <= ' ' }
                .split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        )
        if (isValid && !isMulticast) {
            if (wanHwMac == null) {
                macEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title))
                macErrorView.visibility = View.GONE
                return true
            }
            // Typing the default address counts as invalid; reverting to it is done by turning the
            // switch off instead.
            return if (isDefaultMac) {
                macErrorView.visibility = View.VISIBLE
                macEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning))
                false
            } else {
                macErrorView.visibility = View.GONE
                macEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title))
                true
            }
        }
        macEditText.setTextColor(ContextCompat.getColor(this, R.color.text_warning))
        macErrorView.visibility = View.VISIBLE
        return false
    }

    /**
     * inputMac reaches submitMacUpdate unchanged when the user confirms, so true sends the typed
     * address and false sends the default.
     */
    private fun showConfirmDialog(inputMac: Boolean) {
        val confirmDialog = ConfirmDialog(
            this, null, R.drawable.img_warning,
            null,
            getString(R.string.trans0229),
            getString(R.string.trans0024),
            getString(R.string.trans0025)
        )
        confirmDialog.setOnConfirmClickListener { v: View? ->
            confirmDialog.dismiss()
            submitMacUpdate(inputMac)
        }
        confirmDialog.show()
    }

    /**
     * With otherTask true, a successful read only refreshes the screen and hides the loading
     * popup. With false, the read goes on to submit with inputMac once the setting is known.
     */
    private fun fetchWanMac(otherTask: Boolean, inputMac: Boolean) {
        showLoadingPopup(saveView)
        if (meshInfoWanMacRequest != null) {
            return
        }
        meshInfoWanMacRequest = Server.getInstance().meshInfoWanMacGet(
            UtilsManager.getInstance(
                this
            ).shownMeshId, object :
                DefaultAuthVolleyListener<MeshInfoWanMacResponse>(this@WanMacUpdateActivity) {
                override fun onSuccess(response: MeshInfoWanMacResponse) {
                    if (response.wanhwmac != null) {
                        wanHwMac = response.wanhwmac
                        if (!otherTask) {
                            submitMacUpdate(inputMac)
                        }
                    }
                    if (otherTask) {
                        dismissLoadingPopup()
                    }
                }

                // Clears the slot first so a later fetch can start, then redraws from whatever
                // wanHwMac now holds, including after a failed read.
                override fun cleanup() {
                    meshInfoWanMacRequest = null
                    updateViews()
                }

                override fun onFailure(errorPrompt: ErrorPrompt) {
                    super.onFailure(errorPrompt)
                    dismissLoadingPopup()
                }
            })
    }

    /**
     * Save always starts disabled here; only typing or toggling the switch enables it again,
     * through updateSaveButton.
     */
    private fun updateViews() {
        if (wanHwMac == null) {
            saveView.isEnabled = false
            slideSwitch.setState(false)
            setMacAddressVisible(false)
            return
        }

        if (wanHwMac!!.isChangeMac) {
            saveView.isEnabled = false
            slideSwitch.setState(true)
            setMacAddressVisible(true)
            // setText fires the text watchers registered in onCreate, which run updateSaveButton
            // again after the save button was disabled above.
            macEditText.setText(wanHwMac!!.currentMac)
        } else {
            saveView.isEnabled = false
            slideSwitch.setState(false)
            setMacAddressVisible(false)
        }
    }

    private fun setMacAddressVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the hidden field and button taking up their layout
        // space.
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        macAddressLayout.visibility = visibility
        saveView.visibility = visibility
    }

    // Compares the entered MAC (colons removed) with the router's default MAC, ignoring case
    private val isDefaultMac: Boolean
        get() {
            val inputMac = macEditText.text.toString().trim { it <= ' ' }
            val formattedInput = Regex(":").replace(
                inputMac,
                ""
            )
            val formattedDefault = NetworkUtils.formatMacAddress(wanHwMac?.defaultMac)

            return formattedInput.equals(formattedDefault, ignoreCase = true)
        }

    private fun checkAndConfirm() {
        if (checkMacInput()) {
            showConfirmDialog(true)
        }
    }

    /**
     * While the field has focus, errors are hidden so a half-typed address is not flagged; full
     * validation runs once focus leaves.
     */
    private fun updateMacErrorState() {
        if (!macEditText.hasFocus()) {
            checkMacInput()
        } else {
            macErrorView.visibility = View.GONE
            macEditText.setTextColor(ContextCompat.getColor(this, R.color.text_title))
        }
    }

    /**
     * With the switch off, save is always enabled. With it on, save needs non-blank text, so "  "
     * leaves it disabled.
     */
    private fun updateSaveButton() {
        saveView.isEnabled =
            if (slideSwitch.state) !StringUtils.isEmpty(macEditText.text.toString().trim { it <= ' ' }) else true
    }

    /**
     * Only a failed revert to the default (mainTask false) turns the switch back on. A failed
     * custom update leaves the switch as it is.
     */
    private fun restoreSwitchState(mainTask: Boolean) {
        if (!mainTask) {
            slideSwitch.state = true
        }
    }

    private fun submitMacUpdate(useInputMac: Boolean) {
        showLoadingPopup(saveView)
        if (meshConfigWanMacRequest != null) {
            return
        }
        // The typed address is sent without colons, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        // Otherwise the stored default MAC is sent, or an empty string if no setting was read.
        val hardwareMac: String = if (useInputMac) {
            val currentMac = macEditText.text.toString().trim { it <= ' ' }
            Regex(":").replace(currentMac, "")
        } else if (wanHwMac != null) {
            wanHwMac!!.defaultMac
        } else {
            ""
        }
        val meshId = UtilsManager.getInstance(this).shownMeshId
        meshConfigWanMacRequest = Server.getInstance().meshConfigWanMacUpdate(
            meshId, hardwareMac, object :
                DefaultAuthVolleyListener<String>(this@WanMacUpdateActivity) {
                // A successful update opens the reboot countdown screen, passing the gateway id
                // under extraRouterSn, and closes this screen.
                override fun onSuccess(response: String) {
                    val intent =
                        Intent(this@WanMacUpdateActivity, RebootCountDownPopupActivity::class.java)
                    intent.putExtra(
                        "extraRouterSn",
                        UtilsManager.getInstance(this@WanMacUpdateActivity).gatewayId
                    )
                    startActivity(intent)
                    finish()
                }

                // Runs after both success and failure, hiding the popup and freeing the slot for
                // another submit.
                override fun cleanup() {
                    super.cleanup()
                    dismissLoadingPopup()
                    meshConfigWanMacRequest = null
                }

                override fun onFailure(errorMsg: String) {
                    super.onFailure(errorMsg)
                    restoreSwitchState(useInputMac)
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wan_mac_update)
        slideSwitch = findViewById(R.id.switch_mac)
        macAddressLayout = findViewById(R.id.layout_mac_address)
        macEditText = findViewById(R.id.edit_mac_address)
        macErrorView = findViewById(R.id.text_mac_address_error)
        saveView = findViewById(R.id.text_save)
        saveView.setOnClickListener { checkAndConfirm() }
        macEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {
                updateSaveButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        macEditText.onFocusChangeListener =
            View.OnFocusChangeListener { view: View?, b: Boolean -> updateMacErrorState() }
        slideSwitch.setSlideListener(this)
        // Save stays disabled until the read finishes or the user edits the field or toggles the
        // switch.
        saveView.isEnabled = false
        macEditText.addTextChangedListener(MacAddressInputWatcher(macEditText))
        // The initial read only refreshes the views; it never submits.
        fetchWanMac(true, true)
    }

    /**
     * Turning the switch off hides the field and enables save. If the router currently uses a
     * custom MAC, a confirm dialog offers to revert to the default right away.
     */
    override fun close(view: View) {
        setMacAddressVisible(false)
        updateSaveButton()
        if (wanHwMac != null && wanHwMac!!.isChangeMac) {
            showConfirmDialog(false)
        }
    }

    /** Reissues a read that was cancelled by onPause. */
    override fun onResume() {
        super.onResume()
        if (wanMacCancelled) {
            wanMacCancelled = false
            fetchWanMac(true, true)
        }
    }

    /**
     * Both requests are cancelled and their slots cleared, so callbacks do not run while paused
     * and new requests can start later. A cancelled read is reissued in onResume.
     */
    override fun onPause() {
        super.onPause()
        wanMacCancelled = meshInfoWanMacRequest != null
        meshInfoWanMacRequest?.cancel()
        meshInfoWanMacRequest = null
        meshConfigWanMacRequest?.cancel()
        meshConfigWanMacRequest = null
    }

    /**
     * Turning the switch on shows the field; save is enabled only while the field holds non-blank
     * text.
     */
    override fun open(view: View) {
        setMacAddressVisible(true)
        updateSaveButton()
    }
}
