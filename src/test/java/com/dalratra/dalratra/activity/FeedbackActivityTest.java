/*
 * Three tests of FeedbackActivity. One reaches the form through FAQActivity's right title action,
 * one checks the device-info box's colours and that unchecking it keeps mesh out of what is sent,
 * and one sends a malformed address. Sent feedback is looked up by email through StandIn.get on a
 * /feedback query, so each sending test builds an address made unique with nanoTime.
 */
package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalratra.dalratra.LoggedInMesh;
import com.dalratra.dalratra.StandIn;
import com.dalratra.dalratra.view.EmailInputLayout;
import com.realnett.wifi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J16: from the help page to the feedback form; the text reaches the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackReachesStandInWithItsText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoggedInMesh.loginWithMesh(app, "M2" + System.nanoTime() % 10_000_000_000L);
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class,
                new Intent(app, FAQActivity.class).putExtra("webUrl", "http://127.0.0.1/")).setup().get();
        faq.onTitleRightClick();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(faq).getNextStartedActivity()).setup().get();
        // nanoTime in the address keeps this run's feedback apart from earlier ones with the same
        // text, since lookup is by email.
        String email = "feedback-" + System.nanoTime() + "@example.com";

        ((EmailInputLayout) activity.findViewById(R.id.edit_text_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edit_text)).setText("Wi-Fi drops at night");
        activity.findViewById(R.id.layout_send).performClick();

        // The wait ends once get returns a body for this email. The next line reads that body
        // again to parse it.
        assertTrue(StandIn.idleUntil(() -> StandIn.get(StandIn.CLOUD, "/feedback?email=" + email) != null));
        JSONObject sent = new JSONObject(StandIn.get(StandIn.CLOUD, "/feedback?email=" + email));
        assertEquals("Wi-Fi drops at night", sent.getString("description"));
    }

    /** The device-info box is marked while info goes along; tapped, it shows unmarked and none is sent. */
    @Test
    public void infoBoxMarkShowsWhatIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoggedInMesh.loginWithMesh(app, "M2" + System.nanoTime() % 10_000_000_000L);
        // This test builds the form directly with no intent, straight after login.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        CheckBox box = activity.findViewById(R.id.checkbox_with_info);
        assertTrue(StandIn.shows(box));
        // Checked at start, the mark shows placeholder_selected; one click turns it to
        // placeholder_normal.
        assertEquals(app.getColor(R.color.placeholder_selected), markColor(box));
        box.performClick();
        assertEquals(app.getColor(R.color.placeholder_normal), markColor(box));

        String email = "no-info-" + System.nanoTime() + "@example.com";
        ((EmailInputLayout) activity.findViewById(R.id.edit_text_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edit_text)).setText("No info please");
        activity.findViewById(R.id.layout_send).performClick();
        assertTrue(StandIn.idleUntil(() -> StandIn.get(StandIn.CLOUD, "/feedback?email=" + email) != null));
        // With the box unchecked, the JSON the cloud received must lack a mesh key.
        assertFalse(new JSONObject(StandIn.get(StandIn.CLOUD, "/feedback?email=" + email)).has("mesh"));
    }

    /** The colour the box's mark shows now. */
    private static int markColor(CheckBox box) {
        return ((GradientDrawable) box.getButtonDrawable().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void malformedEmailIsRefusedWithItsMessage() {
        // No login comes first and no message is typed. Only the latest toast after send is
        // checked, and it must carry the trans0805 text.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EmailInputLayout) activity.findViewById(R.id.edit_text_email)).setText("not-an-email");
        activity.findViewById(R.id.layout_send).performClick();
        assertEquals(activity.getString(R.string.trans0805), ShadowToast.getTextOfLatestToast());
    }
}
