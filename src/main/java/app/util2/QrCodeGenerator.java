/*
 * Renders text as a QR code bitmap with ZXing. The content is encoded into a BitMatrix of the
 * requested size, each module is painted in the foreground or background color, and the pixels are
 * copied into an ARGB_8888 Bitmap. Empty content, a negative size or a WriterException gives null.
 */
package app.util2;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;
import java.util.Map;

public final class QrCodeGenerator {
    public static final QrCodeGenerator INSTANCE = new QrCodeGenerator();

    private QrCodeGenerator() {
    }

    public final Bitmap createQrCode(String content, int width, int height, String characterSet, String errorCorrection, String margin, int foregroundColor, int backgroundColor) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (width >= 0 && height >= 0) {
            try {
                // Only non-empty options become encoding hints, so a null or "" option leaves
                // ZXing's own default for that setting.
                Map hints = new Hashtable();
                if (!TextUtils.isEmpty(characterSet)) {
                    hints.put(EncodeHintType.CHARACTER_SET, characterSet);
                }
                if (!TextUtils.isEmpty(errorCorrection)) {
                    hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
                }
                if (!TextUtils.isEmpty(margin)) {
                    hints.put(EncodeHintType.MARGIN, margin);
                }
                QRCodeWriter writer = new QRCodeWriter();
                BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
                // The buffer is row-major: pixel (x, y) sits at y * width + x. For example, x = 3,
                // y = 2 in a 200-wide code is index 403, matching the stride of width passed to
                // setPixels.
                int[] pixels = new int[(width * height)];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (bitMatrix.get(x, y)) {
                            pixels[(y * width) + x] = foregroundColor;
                        } else {
                            pixels[(y * width) + x] = backgroundColor;
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
