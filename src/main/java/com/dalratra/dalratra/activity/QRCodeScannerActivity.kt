package com.dalratra.dalratra.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PointF
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import com.qingmei2.library.view.QRCodeScannerView
import com.qingmei2.library.view.QRCoverView
import com.realnett.wifi.R
import androidx.core.app.ActivityCompat
import app.util2.NetworkUtils

/**
 * Scans QR codes with the camera view. Decoded text that has at least two lines and starts with
 * "dalratra" opens ScannerCodeElectrifiedWaitActivity with the second line as the router serial;
 * any other text shows a dialog. isHandlingResult lets only one result be handled at a time; it is
 * reset when the dialog is dismissed and in onResume. The scanner view asks for camera permission
 * through a callback into checkCameraPermission. The camera runs only between onResume and
 * onPause.
 */
class QRCodeScannerActivity : BaseTitleActivity() {
    private lateinit var mScannerView: QRCodeScannerView
    private lateinit var coverView: QRCoverView

    private var permissionDialog: AlertDialog? = null

    /**
     * True from the first handled scan until the dialog is dismissed or the activity resumes;
     * scans in between are ignored.
     */
    private var isHandlingResult = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code_scanner)

        mScannerView = findViewById(R.id.scanner_view)
        coverView = findViewById(R.id.cover_view)

        initScanner()
    }

    private fun initScanner() {

        setTitleText(getString(R.string.trans0176))
        mScannerView.setAutofocusInterval(2000L)
        mScannerView.setOnQRCodeReadListener { text, points ->
            handleScanResult(text, points)
        }
        mScannerView.setOnCheckCameraPermissionListener {
            checkCameraPermission()
        }

    }

    private fun handleScanResult(text: String?, points: Array<out PointF>?) {
        Log.d("DALRATRA_DEBUG", "result \uff1a $text")
        if (isHandlingResult) return
        isHandlingResult = true
        // Splits on newlines and drops trailing empty entries. For example, "dalratraX\nSN1\n"
        // gives ["dalratraX", "SN1"], size 2. A null text throws at the !!.
        val qrCodes = Regex("\n").split(text!!, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
        // A valid code has at least two lines, and its first line starts with "dalratra". The second
        // line is passed on as the router serial.
        if (qrCodes.size < 2 || !qrCodes[0].startsWith("dalratra")) {
            showPermissionDialog()
        } else {
            // isHandlingResult stays true while the next screen is shown; onResume resets it on
            // return.
            val intent = Intent(this, ScannerCodeElectrifiedWaitActivity::class.java)
            intent.putExtra("qrCode", text)
            intent.putExtra("extraRouterSn", qrCodes[1])
            startActivity(intent)
        }

    }

    /**
     * Returns true when the device runs below API 23 or the camera permission is granted. Apps
     * targeting 23 or higher are checked with ContextCompat, others with PermissionChecker; if not
     * granted, the permission is requested with request code 202.
     */
    private fun checkCameraPermission(): Boolean {
        var isCheckedOK = true
        var targetSdkVersion = 0
        try {
            val info = packageManager.getPackageInfo(this.packageName, 0)
            // If the package lookup fails, targetSdkVersion stays 0, so the PermissionChecker
            // branch is used.
            targetSdkVersion = info.applicationInfo.targetSdkVersion
        } catch (e1: PackageManager.NameNotFoundException) {
            e1.printStackTrace()
        }
        if (Build.VERSION.SDK_INT < 23) {
            isCheckedOK = true
        } else {
            var hasPermission: Int
            hasPermission = if (targetSdkVersion >= 23) {
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                )
            } else {
                PermissionChecker.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                )
            }
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                isCheckedOK = false
            }
        }
        if (!isCheckedOK) {
            // go to request permission
            val permissions = Manifest.permission.CAMERA
            ActivityCompat.requestPermissions(
                this,
                arrayOf(permissions),
                202
            )
        }
        return isCheckedOK
    }

    private fun showPermissionDialog() {
        // A dialog that is already showing is left as it is, so dialogs don't stack.
        if (null != permissionDialog && permissionDialog!!.isShowing) {
            return
        }
        val listener: DialogInterface.OnClickListener =
            DialogInterface.OnClickListener { dialogInterface, i ->
                if (i == DialogInterface.BUTTON_NEGATIVE) {
                    dialogInterface.dismiss()
                    isHandlingResult = false
                }
            }

        // The dialog is built once and reused; its message and button are set again each time.
        if (null == permissionDialog) {
            permissionDialog = AlertDialog.Builder(this)
                .create()
        }
        permissionDialog!!.setMessage(getString(R.string.trans0183))
        permissionDialog!!.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            getString(R.string.trans0184),
            listener
        )
        val window = permissionDialog!!.window
        if (null != window) {
            window.setWindowAnimations(R.style.dialogWindowAnim)
        }
        permissionDialog!!.show()
        NetworkUtils.styleDialogButtons(permissionDialog!!, this, -1)
        // Any dismissal, by the button or otherwise, re-enables scanning.
        permissionDialog!!.setOnDismissListener {
            isHandlingResult = false
        }
    }

    override fun onPrimaryPermissionGranted() {
        // Hands the granted permission on to the scanner view.
        mScannerView.grantCameraPermission()
    }

    override fun onResume() {
        super.onResume()
        // Cleared so that scanning works again after returning from the wait screen or the dialog.
        isHandlingResult = false
        mScannerView.startCamera()
    }

    override fun onPause() {
        super.onPause()
        mScannerView.stopCamera()
    }

    companion object {

    }
}
