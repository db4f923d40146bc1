/*
 * Displays a QR code for joining a Wi-Fi network, built from the Band passed in the "extraBand"
 * intent extra. onCreate shows the SSID and posts generateQrCode to the image view, so generation
 * runs later on the UI thread, when the view can report its size. generateQrCode builds the WIFI:
 * text with escapeWifiField and draws it through QrCodeGenerator at the view's size.
 */
package com.dalratra.dalratra.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalratra.dalratra.model.response.Band;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util2.QrCodeGenerator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class WiFiQRCodeGeneratorActivity extends AppCompatActivity {

    public Map<Integer, View> viewCache;

    /* ===== view ===== */
    private ImageView mQRCodeImageView;

    /* ===== data ===== */
    private Band band;

    public WiFiQRCodeGeneratorActivity() {
        this.viewCache = (Map) new LinkedHashMap();
    }

    /**
     * Builds a WIFI: payload sized to the image view. For SSID "Home" and password "abc12345" it
     * produces "WIFI:S:Home;T:WPA;P:abc12345;;". A null or blank password produces
     * "WIFI:S:Home;T:nopass;;".
     */
    private final void generateQrCode() {
        final ImageView imageView = this.mQRCodeImageView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mQRCodeImageView");
        }
        // Width and height are read at call time. While the view is unmeasured they are 0, and the
        // check below then skips drawing, leaving the image empty.
        final int width = imageView.getWidth();
        final ImageView imageView2 = this.mQRCodeImageView;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mQRCodeImageView");
        }
        final int height = imageView2.getHeight();
        final String ssidPart = "WIFI:S:" + ((this.band != null) ? escapeWifiField(this.band.getSsid()) : null);
        final Band band = this.band;
        final String password = (band != null) ? band.getPassword() : null;
        final String qrCodeStr;
        // The password is tested before escaping, so a password made only of spaces counts as
        // blank and produces the nopass form.
        if (password == null || StringsKt.isBlank(password)) {
            qrCodeStr = ssidPart + ";T:nopass;;";
        }
        else {
            qrCodeStr = ssidPart + ";T:WPA;P:" + ((this.band != null) ? escapeWifiField(this.band.getPassword()) : null) + ";;";
        }
        if (width > 0 && height > 0) {
            final Bitmap bitmap = QrCodeGenerator.INSTANCE.createQrCode(qrCodeStr, width, height, "UTF-8", "L", "1", -16777216, -1);
            final ImageView imageView3 = this.mQRCodeImageView;
            if (imageView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mQRCodeImageView");
            }
            imageView3.setImageBitmap(bitmap);
        }
    }

    /**
     * Puts a backslash before each backslash, semicolon, comma, colon and double quote so it
     * cannot end a field early. For example, SSID "Cafe;1" becomes "Cafe\;1". Null is returned as
     * null.
     */
    private static String escapeWifiField(final String value) {
        if (value == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            if (c == '\\' || c == ';' || c == ',' || c == ':' || c == '"') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Runs from the runnable posted in onCreate, and the log line only records that it fired.
     */
    private static final void generateQrCodeOnPost(final WiFiQRCodeGeneratorActivity wiFiQRCodeGeneratorActivity) {
        Intrinsics.checkNotNullParameter(wiFiQRCodeGeneratorActivity, "this$0");
        Log.d("APP_DEBUG", " post");
        wiFiQRCodeGeneratorActivity.generateQrCode();
    }

    public final void onClickClose(final View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wi_fi_qrcode_generator);
        final View imageView = this.findViewById(R.id.image_wifi_qrcode);
        Intrinsics.checkNotNullExpressionValue(imageView, "findViewById<ImageView>(R.id.image_wifi_qrcode)");
        this.mQRCodeImageView = (ImageView) imageView;
        // A missing extra leaves band null, and the SSID text is then set to null.
        this.band = (Band) this.getIntent().getParcelableExtra("extraBand");
        final TextView ssidText = (TextView) this.findViewById(R.id.text_ssid);
        final Band band = this.band;
        ssidText.setText((band != null) ? band.getSsid() : null);
        final ImageView mQRCodeImageView = this.mQRCodeImageView;
        if (mQRCodeImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mQRCodeImageView");
        }
        final WiFiQRCodeGeneratorActivity activity = this;
        // A direct call here could see a width and height of 0 and draw nothing, so generation is
        // posted instead.
        mQRCodeImageView.post(() -> generateQrCodeOnPost(activity));
    }
}
