/*
 * Two Robolectric tests drive the Wi-Fi sharing screen, each starting from SettingsMesh.newMesh().
 * The first writes a 2.4G SSID that contains a semicolon and waits for the share screen to show
 * it. It then opens the QR screen from the intent the share screen started and decodes the shown
 * bitmap with ZXing. The second enables a guest network, opens the SSID list, picks its second
 * row, and checks the shown name, the password and whether the list is visible.
 */
package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalratra.dalratra.SettingsMesh;
import com.dalratra.dalratra.StandIn;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.realnett.wifi.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J33: the Wi-Fi is shared as a QR code that encodes the SSID and password. */
@RunWith(RobolectricTestRunner.class)
public class ShareWifiTest {

    @Test
    public void qrCodeEncodesSsidAndPassword() throws Exception {
        SettingsMesh.newMesh();
        // A semicolon in the name is escaped, so the code still reads back whole.
        SettingsMesh.call("mesh.config.wifi.update", "{\"bands\":{\"2.4G\":{\"ssid\":\"Cafe;Home\"}}}");
        // Kept as a local so the lambda below can capture it. It must equal the SSID written on
        // the line above.
        String ssid = "Cafe;Home";
        ShareWifiActivity share = Robolectric.buildActivity(ShareWifiActivity.class).setup().get();
        TextView selected = share.findViewById(R.id.text_selected_ssid);
        // The assertion fails if idleUntil returns false, meaning the selected-SSID text never
        // matched the updated name.
        assertTrue(StandIn.idleUntil(() -> ssid.contentEquals(selected.getText())));
        share.findViewById(R.id.text_show_qr_code).performClick();
        Intent intent = StandIn.awaitStarted(WiFiQRCodeGeneratorActivity.class);
        // Built from the intent the share screen started, so the QR screen receives whatever
        // extras the click put there.
        WiFiQRCodeGeneratorActivity qr = Robolectric.buildActivity(WiFiQRCodeGeneratorActivity.class, intent).setup().visible().get();
        ImageView image = qr.findViewById(R.id.image_wifi_qrcode);
        assertTrue(StandIn.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable));
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // One int per pixel; a 300x300 bitmap, for example, needs 90000 entries.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, so the rows are packed one after another from index 0,
        // which is the layout RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // RGBLuminanceSource turns the ARGB pixels into luminance and HybridBinarizer turns that
        // into black and white. If no code is found, decode throws and the test fails.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The semicolon in the SSID must come back as "\;" for the text to read back whole. The
        // test never writes T:WPA or P:12345678, so they come from the state newMesh sets up.
        assertEquals("WIFI:S:Cafe\\;Home;T:WPA;P:12345678;;", text);
    }

    @Test
    public void selectedSsidRowPicksAnotherNetwork() throws Exception {
        SettingsMesh.newMesh();
        // Enabling a guest network gives the SSID list a second entry to pick.
        SettingsMesh.call("mesh.guestwifi.update", "{\"id\":\"guest\",\"enabled\":true}");
        // The guest SSID is read from the mesh instead of being written in, using the first guest
        // entry's 2.4G band.
        String guest = ((JSONArray) SettingsMesh.get("mesh.guestwifi.get")).getJSONObject(0).getJSONObject("bands")
                .getJSONObject("2.4G").getString("ssid");
        // visible() lays the views out, which the width and height checks below depend on.
        ShareWifiActivity share = Robolectric.buildActivity(ShareWifiActivity.class).setup().visible().get();
        ListView list = share.findViewById(R.id.spinner_wifi_ssid);
        TextView selected = share.findViewById(R.id.text_selected_ssid);
        // Waits until a name has been chosen and the list is collapsed.
        assertTrue(StandIn.idleUntil(() -> selected.getText().length() > 0 && !list.isShown()));
        assertTrue(selected.isShown() && selected.getWidth() > 0 && selected.getHeight() > 0);
        selected.performClick();
        assertTrue(list.isShown());
        // Makes the ListView create its rows, so that performItemClick has a row at position 1 to
        // click.
        shadowOf(list).populateItems();
        // Position 1 is the second row, which the assertions below expect to be the guest network.
        shadowOf(list).performItemClick(1);
        assertEquals(guest, selected.getText().toString());
        assertFalse(list.isShown());
        View password = share.findViewById(R.id.text_password);
        // The test never sets "guest1234"; it is the password the mesh holds for the guest network
        // it enabled.
        assertEquals("guest1234", ((TextView) password).getText().toString());
        assertTrue(password.isShown());
    }
}
