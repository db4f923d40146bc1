/*
 * On create it reads the current LED schedule of the shown mesh and fills the switch and both time
 * fields. Each time field opens SelectDatePopupActivity with its current text, and the picked hour
 * and minute come back through onActivityResult, told apart by the request code. Save reads the
 * three views as they stand, so whatever was loaded or picked is what gets sent.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalratra.dalratra.model.response.BooleanResponse;
import com.dalratra.dalratra.model.response.LedTimeLimitResponse;
import com.dalratra.dalratra.model.response.ResultResponse;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.Server;
import com.dalratra.dalratra.view.SlideSwitch;
import com.realnett.wifi.R;

import app.manager.UtilsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The LED schedule of the shown mesh: a switch and the times the lights go off and come back on,
 * picked with SelectDatePopupActivity; Save stores them and closes the screen.
 */
public final class LightControlActivity extends BaseTitleActivity {
    private SlideSwitch lightSwitch;
    /**
     * Shows the time the lights go off; Save sends its text as begin_time.
     */
    private TextView offText;
    /**
     * Shows the time the lights come back on; Save sends its text as end_time.
     */
    private TextView onText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_control);
        setTitleText(getString(R.string.light_control_title));
        lightSwitch = findViewById(R.id.switch_light_control);
        offText = findViewById(R.id.text_light_off);
        onText = findViewById(R.id.text_light_on);
        // The request codes 54 and 55 are the only link between a picker result and the field it
        // fills.
        findViewById(R.id.layout_light_off).setOnClickListener(v -> openTimePicker(offText, 54));
        findViewById(R.id.layout_light_on).setOnClickListener(v -> openTimePicker(onText, 55));
        findViewById(R.id.text_save).setOnClickListener(v -> save());
        String meshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        // When the response holds no schedule, the views keep their layout contents, and those are
        // what Save would send.
        Server.Companion.getInstance().meshLightControlGet(this, meshId, new DefaultAuthVolleyListener<ResultResponse<LedTimeLimitResponse>>(this) {
            @Override
            public void onSuccess(ResultResponse<LedTimeLimitResponse> response) {
                LedTimeLimitResponse led = response.getResponse();
                if (led != null) {
                    lightSwitch.setState(led.getEnabled());
                    offText.setText(led.getBeginTime());
                    onText.setText(led.getEndTime());
                }
            }
        });
    }

    /** Request code 54 picks the off time, 55 the on time. */
    private void openTimePicker(TextView target, int requestCode) {
        Intent intent = new Intent(this, SelectDatePopupActivity.class);
        // The picker gets the field's current text, trimmed, as its starting time.
        intent.putExtra("time", target.getText().toString().trim());
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, a missing intent or any other request code leaves both fields
        // unchanged; otherwise hour and minute are joined with a colon, e.g. "7" and "05" give
        // "7:05".
        if (resultCode == RESULT_OK && data != null && (requestCode == 54 || requestCode == 55)) {
            (requestCode == 54 ? offText : onText).setText(data.getStringExtra("hour") + ":" + data.getStringExtra("minute"));
        }
    }

    /** Sends {mesh_id, enabled, begin_time, end_time}; success shows "saved" and closes. */
    private void save() {
        JSONObject json = new JSONObject();
        // The keys are literals and the values are strings and a boolean, so these puts are not
        // expected to throw.
        try {
            json.put("mesh_id", UtilsManager.Companion.getInstance(this).getShownMeshId());
            json.put("enabled", lightSwitch.getState());
            json.put("begin_time", offText.getText().toString());
            json.put("end_time", onText.getText().toString());
        } catch (JSONException e) {
            // A failure is raised here, so no request is sent with a partial body.
            throw new IllegalStateException(e);
        }
        // The popup is anchored on the off-time field and is hidden again in cleanup.
        showLoadingPopup(offText);
        Server.Companion.getInstance().meshLightControlUpdate(this, json.toString(), new DefaultAuthVolleyListener<BooleanResponse>(this) {
            @Override
            public void onSuccess(BooleanResponse response) {
                showToast(getString(R.string.trans0040));
                finish();
            }

            @Override
            public void cleanup() {
                super.cleanup();
                dismissLoadingPopup();
            }
        });
    }
}
