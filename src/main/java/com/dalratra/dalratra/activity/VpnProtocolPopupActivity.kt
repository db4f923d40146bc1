/*
 * Lets the user pick a VPN protocol from three rows (L2TP, PPTP, OpenVPN) and hands the choice
 * back to the calling screen. onCreate shows each row's check image and marks the protocol given
 * in the launch intent. It also hides the OpenVPN row when the gateway does not support it. A tap
 * goes through selectProtocol, which either returns the protocol as a RESULT_OK extra and
 * finishes, or opens a dialog that copies a URL to the clipboard.
 */
package com.dalratra.dalratra.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.mesh.nodewait.BaseActivity
import app.config.AppConfig
import app.ui.dialog.ConfirmDialog
import app.manager.FeatureCheck
import app.manager.UtilsManager
import com.realnett.wifi.R

class VpnProtocolPopupActivity : BaseActivity() {
    val viewCache = mutableMapOf<Int, View>()
    /**
     * Read from the launch intent in onCreate; it stays null when the extra is absent, and then an
     * OpenVPN tap is always refused.
     */
    private var origVpnProtocol: String? = null
    private lateinit var l2tpImageView: ImageView
    private lateinit var pptpImageView: ImageView
    private lateinit var openVpnImageView: ImageView
    private lateinit var openVpnLayout: View

    private fun selectProtocol(protocol: String) {
        // The third branch tests origVpnProtocol rather than the argument; it works because only
        // the OpenVPN tap reaches it, since "l2tp" and "pptp" match earlier.
        val selectedProtocol = when {
            "l2tp".equals(protocol, ignoreCase = true) -> {
                l2tpImageView.visibility = View.VISIBLE
                pptpImageView.visibility = View.INVISIBLE
                openVpnImageView.visibility = View.INVISIBLE
                "l2tp"
            }
            "pptp".equals(protocol, ignoreCase = true) -> {
                pptpImageView.visibility = View.VISIBLE
                l2tpImageView.visibility = View.INVISIBLE
                openVpnImageView.visibility = View.INVISIBLE
                "pptp"
            }
            // OpenVPN is only accepted when it was already the original protocol
            "openvpn".equals(origVpnProtocol, ignoreCase = true) -> {
                pptpImageView.visibility = View.INVISIBLE
                l2tpImageView.visibility = View.INVISIBLE
                openVpnImageView.visibility = View.VISIBLE
                "openvpn"
            }
            else -> {
                // The early return skips setResult and finish, so the popup stays open behind the
                // dialog.
                showCopyUrlDialog(this@VpnProtocolPopupActivity)
                return
            }
        }

        val intent = Intent().apply {
            // The result reuses the launch intent's key, so the caller reads the same extra name
            // it sent.
            putExtra("extraVpnProtocol", selectedProtocol)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun copyUrlToClipboard() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label "url" is metadata only; the clipboard text is whatever AppConfig.getUrl
        // returns.
        val clip = ClipData.newPlainText("url", AppConfig.getUrl())
        clipboard.setPrimaryClip(clip)
    }

    private fun onPptpLayoutClick(selView: View) {
        selectProtocol("pptp")
    }

    private fun onL2tpLayoutClick(view: View) {
        selectProtocol("l2tp")
    }

    private fun onOpenVpnLayoutClick(view: View) {
        selectProtocol("openvpn")
    }

    private fun updateOpenVpnVisibility() {
        val id: String? = UtilsManager.getInstance(this@VpnProtocolPopupActivity).gatewayId
        // GONE, unlike INVISIBLE, removes the row from the layout so it takes no space; a null
        // gateway id is passed straight to FeatureCheck.
        openVpnLayout.visibility = if (FeatureCheck.isSupported(id, "OpenVPN")) View.VISIBLE else View.GONE
    }

    private fun showCopyUrlDialog(context: Context) {
        val contentTitle = getString(R.string.trans0674)
        val confirmText = getString(R.string.trans0864)
        val dialog = ConfirmDialog(this, null, R.drawable.img_computer, null, contentTitle, confirmText, null, true)
        // Together with the next line, this means the user cannot dismiss the dialog by Back or by
        // an outside tap, only through its own buttons.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        dialog.setOnConfirmClickListener { view ->
            onCopyUrlConfirmed(dialog, view)
        }

        dialog.show()
        // The cancel listener is cleared only after show.
        dialog.setOnCancelClickListener(null)
    }

    private fun onCopyUrlConfirmed(dialog: ConfirmDialog, view: View) {
        copyUrlToClipboard()
        // Dismissing the dialog leaves the popup open with no result set.
        showMessage(getString(R.string.trans0880))
        dialog.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vpn_protocol_popup)

        this.pptpImageView = findViewById(R.id.image_pptp)
        this.l2tpImageView = findViewById(R.id.image_l2tp)
        this.openVpnImageView = findViewById(R.id.image_openvpn)
        this.openVpnLayout = findViewById(R.id.layout_openvpn)

        findViewById<View>(R.id.layout_pptp).setOnClickListener { view ->
            onPptpLayoutClick(view)
        }

        findViewById<View>(R.id.layout_l2tp).setOnClickListener { view ->
            onL2tpLayoutClick(view)
        }

        findViewById<View>(R.id.layout_openvpn).setOnClickListener { view ->
            onOpenVpnLayoutClick(view)
        }

        // This must run after openVpnLayout is assigned, because reading an unassigned lateinit
        // field throws.
        updateOpenVpnVisibility()

        val currentProtocol = intent.getStringExtra("extraVpnProtocol")
        this.origVpnProtocol = intent.getStringExtra("extraOrigVpnProtocol")

        // If the extra is null or unknown, no branch runs and every image keeps its visibility
        // from the layout XML.
        when {
            "l2tp".equals(currentProtocol, ignoreCase = true) -> {
                l2tpImageView.visibility = View.VISIBLE
                pptpImageView.visibility = View.INVISIBLE
                openVpnImageView.visibility = View.INVISIBLE
            }
            "pptp".equals(currentProtocol, ignoreCase = true) -> {
                pptpImageView.visibility = View.VISIBLE
                l2tpImageView.visibility = View.INVISIBLE
                openVpnImageView.visibility = View.INVISIBLE
            }
            "openvpn".equals(currentProtocol, ignoreCase = true) -> {
                pptpImageView.visibility = View.INVISIBLE
                l2tpImageView.visibility = View.INVISIBLE
                openVpnImageView.visibility = View.VISIBLE
            }
        }
    }
}
