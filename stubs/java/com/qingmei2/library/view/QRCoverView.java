// Stand-in for the scan-frame overlay of qingmei2's QrCodeScannerView library
// (com.qingmei2.library.view.QRCoverView), which no registry serves.
package com.qingmei2.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The overlay drawn over the camera preview; here an empty view.
 */
public class QRCoverView extends View {

    /** Creates the view from code. */
    public QRCoverView(Context context) {
        super(context);
    }

    /** Creates the view from a layout. */
    public QRCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
