// Stand-in for the QR code scanner view of qingmei2's QrCodeScannerView library
// (com.qingmei2.library.view.QRCodeScannerView), which no registry serves. There is no camera:
// scan(String) hands a text to the listener as the camera would.
package com.qingmei2.library.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A camera preview that reads QR codes and reports their text.
 */
public class QRCodeScannerView extends FrameLayout {

    /** Receives each QR code read. */
    public interface OnQRCodeReadListener {
        /** Called with the code's text and the corner points found in the preview. */
        void onQRCodeRead(String text, PointF[] points);
    }

    /** Asked before the camera starts whether the camera permission is held. */
    public interface OnCheckCameraPermissionListener {
        /** Returns true if the camera may be opened now. */
        boolean onCheckCameraPermission();
    }

    private OnQRCodeReadListener onQRCodeReadListener;
    private OnCheckCameraPermissionListener onCheckCameraPermissionListener;
    private long autofocusInterval;
    private boolean cameraStarted;

    /** Creates the view from code. */
    public QRCodeScannerView(Context context) {
        super(context);
    }

    /** Creates the view from a layout. */
    public QRCodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets how often, in milliseconds, the camera refocuses. */
    public void setAutofocusInterval(long intervalMillis) {
        autofocusInterval = intervalMillis;
    }

    /** Sets the listener that receives the codes read. */
    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        onQRCodeReadListener = listener;
    }

    /** Sets the listener asked for the camera permission before the camera starts. */
    public void setOnCheckCameraPermissionListener(OnCheckCameraPermissionListener listener) {
        onCheckCameraPermissionListener = listener;
    }

    /** Starts the camera if the permission check passes; otherwise waits for grantCameraPermission. */
    public void startCamera() {
        if (onCheckCameraPermissionListener == null || onCheckCameraPermissionListener.onCheckCameraPermission()) {
            cameraStarted = true;
        }
    }

    /** Tells the view the camera permission was granted, and starts the camera. */
    public void grantCameraPermission() {
        cameraStarted = true;
    }

    /** Stops the camera; no codes are read until it starts again. */
    public void stopCamera() {
        cameraStarted = false;
    }

    /**
     * Test and start entry: while the camera is started, hands the text to the read listener as
     * the camera would on reading a QR code. Returns whether it was handed on.
     */
    public boolean scan(String text) {
        if (!cameraStarted || onQRCodeReadListener == null) {
            return false;
        }
        onQRCodeReadListener.onQRCodeRead(text, new PointF[0]);
        return true;
    }
}
