/*
 * Creates or edits a time limit for the device whose MAC arrives in the starting intent. Cut-off
 * time, recovery time and repeat days are each picked in a separate activity through
 * startActivityForResult, with request codes 2, 3 and 1, and onActivityResult writes the results
 * back into the labels and the schedule array. Done runs confirmSave and then submitTimeLimit,
 * which builds a JSON body from the labels. If an existing rule has an id, the body goes to the
 * update endpoint, otherwise to the add endpoint. The request field marks a save in flight; it is
 * cleared by the listener's cleanup or by onStop.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import app.util.StringUtils;

import app.mesh.nodewait.BaseActivity;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.RepeatOptions;

import app.manager.UtilsManager;

import app.util2.NetworkUtils;

import kotlin.jvm.internal.Intrinsics;

public final class AddTimeLimitedActivity extends com.dalratra.dalratra.activity.BaseTitleActivity implements android.view.View.OnClickListener {
    /**
     * MAC of the device being limited, taken from the "extraDeviceMacId" extra.
     */
    private String deviceMac;
    /**
     * Non-null only when editing, parsed from the "extraTimeLimitedJson" extra.
     */
    private com.dalratra.dalratra.model.response.TimeLimit timeLimit;
    /**
     * Day entries sent as the "schedule" array; it is exchanged with the repeat picker under
     * "repeatKey".
     */
    private String[] schedule;
    private TextView cutOffText;
    private TextView recoverText;
    private TextView doneText;
    private TextView repeatText;
    /**
     * Non-null while a save request is pending.
     */
    private com.dalratra.dalratra.net.BaseRequest<?> request;

    /**
     * The loading popup is shown before the in-flight check, so a tap during a pending request
     * only shows it again.
     */
    private final void submitTimeLimit() {
        BaseActivity.showLoadingPopup$default(this, this.doneText, false, 2, null);
        if (request != null) return; // request in progress

        // The times are sent as the labels show them, in the "hour:minute" form that
        // onActivityResult writes.
        String timeBegin = cutOffText.getText().toString();
        String timeEnd = recoverText.getText().toString();
        String meshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        JSONObject params = new JSONObject();
        JSONArray scheduleArray = new JSONArray();
        for (int i = 0; i < schedule.length; i++) {
            scheduleArray.put(schedule[i]);
        }

        try {
            params.put("mesh_id", meshId);
            params.put("mac", deviceMac);
            params.put("time_begin", timeBegin);
            params.put("time_end", timeEnd);
            params.put("schedule", scheduleArray);
            // An existing rule keeps its id and its current enabled flag, so editing it does not
            // switch it on or off; a new rule is always sent as enabled.
            if (timeLimit != null && !StringUtils.isEmpty(timeLimit.getId())) {
                params.put("id", timeLimit.getId());
                params.put("enabled", timeLimit.isEnabled());
            } else {
                params.put("enabled", true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same test as above picks the endpoint. For example, a TimeLimit with an empty id is
        // treated as new and added.
        if (timeLimit != null && !StringUtils.isEmpty(timeLimit.getId())) {
            updateTimeLimit(params.toString());
        } else {
            addTimeLimit(params.toString());
        }
    }

    private final void addTimeLimit(String body) {
        // Storing the request lets repeat taps be ignored and lets onStop cancel it.
        this.request = Server.Companion.getInstance().meshDeviceTimeLimitAdd(body,
                new DefaultAuthVolleyListener<String>(this, false, 2, null) {
                    @Override
                    public void onSuccess(String response) {
                        Intrinsics.checkNotNullParameter(response, "response");
                        finish();
                    }

                    @Override
                    public void cleanup() {
                        // Cleanup releases the in-flight marker and the popup. On this path the
                        // screen closes only in onSuccess.
                        AddTimeLimitedActivity.this.request = null;
                        dismissLoadingPopup();
                    }
                });
    }

    private final void confirmSave() {
        // The save runs as a callback of ensureTimeZoneThen rather than directly; the Unit return
        // satisfies the Kotlin function type.
        NetworkUtils.INSTANCE.ensureTimeZoneThen(this, () -> {
            submitTimeLimit();
            return Unit.INSTANCE;
        });
    }

    private final void openRepeatPicker() {
        Intent intent = new Intent(this, RepeatDateActivity.class);
        intent.putExtra("repeatKey", schedule);
        // The picked days come back under the same "repeatKey" and are handled as request code 1.
        startActivityForResult(intent, 1);
    }

    private final void showSchedule(String[] schedule) {
        repeatText.setText(NetworkUtils.INSTANCE.getScheduleText(schedule, this));
        // Done is enabled from the field, which every caller passes in. A null or zero-length
        // schedule disables it.
        doneText.setEnabled(this.schedule != null && this.schedule.length != 0);
    }

    private final void pickTime(boolean isCutOff) {
        Intent intent = new Intent(this, SelectDatePopupActivity.class);
        String time = isCutOff ? cutOffText.getText().toString() : recoverText.getText().toString();
        // The trimmed label text goes to the picker under "time". Request code 2 marks cut-off and
        // 3 marks recovery.
        intent.putExtra("time", time.trim());
        int requestCode = isCutOff ? 2 : 3;
        startActivityForResult(intent, requestCode);
    }

    private void updateTimeLimit(String body) {
        request = Server.Companion.getInstance().meshDeviceTimeLimitUpdate(body, new DefaultAuthVolleyListener<String>(this, false, 2, null) {
            @Override
            public void onSuccess(String response) {
                Intrinsics.checkNotNullParameter(response, "response");
            }

            @Override
            public void cleanup() {
                // Unlike adding, the screen here closes in cleanup rather than in onSuccess.
                request = null;
                dismissLoadingPopup();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the labels and the schedule unchanged; data is read only when
        // the result is OK.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 1:
                schedule = data.getStringArrayExtra("repeatKey");
                showSchedule(schedule);
                break;
            case 2:
                // A missing extra becomes an empty string. For example, hour "07" with no minute
                // shows "07:".
                String hour = data.getStringExtra("hour") == null ? "" : data.getStringExtra("hour");
                String minute = data.getStringExtra("minute") == null ? "" : data.getStringExtra("minute");
                cutOffText.setText(hour + ':' + minute);
                break;
            case 3:
                String hourEnd = data.getStringExtra("hour") == null ? "" : data.getStringExtra("hour");
                String minuteEnd = data.getStringExtra("minute") == null ? "" : data.getStringExtra("minute");
                recoverText.setText(hourEnd + ':' + minuteEnd);
                break;
            // Result code 52 triggers the save again directly.
            case 52:
                submitTimeLimit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_time_limited);
        Intent intent = getIntent();
        deviceMac = intent.getStringExtra("extraDeviceMacId");
        String json = intent.getStringExtra("extraTimeLimitedJson");
        cutOffText = findViewById(R.id.text_cut_off);
        recoverText = findViewById(R.id.text_recover);
        repeatText = findViewById(R.id.text_repeat);
        doneText = findViewById(R.id.text_done);

        findViewById(R.id.layout_recovery_time).setOnClickListener(this);
        findViewById(R.id.layout_cut_off_time).setOnClickListener(this);
        findViewById(R.id.layout_repeat).setOnClickListener(this);
        findViewById(R.id.text_done).setOnClickListener(this);

        if (json != null) {
            // When editing, the JSON is parsed with Gson and fills both times and the schedule.
            timeLimit = com.dalratra.dalratra.model.GsonUtils.INSTANCE.gson().fromJson(json, com.dalratra.dalratra.model.response.TimeLimit.class);
            cutOffText.setText(timeLimit.getTimeBegin());
            recoverText.setText(timeLimit.getTimeEnd());
            schedule = timeLimit.getSchedule();
        } else {
            // A new rule gets a 7-slot schedule copied from the defaults, and the time labels keep
            // their layout text.
            schedule = new String[7];
            for (int i = 0; i < RepeatOptions.INSTANCE.getDefaultSchedule().length; i++) {
                schedule[i] = RepeatOptions.INSTANCE.getDefaultSchedule()[i];
            }
        }
        showSchedule(schedule);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (request != null) {
            // Cancelling and nulling the request means a later Done tap can send a fresh request.
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        switch (view.getId()) {
            case R.id.layout_recovery_time:
                pickTime(false);
                break;
            case R.id.layout_cut_off_time:
                pickTime(true);
                break;
            case R.id.layout_repeat:
                openRepeatPicker();
                break;
            // Done goes through confirmSave, not straight to submitTimeLimit.
            case R.id.text_done:
                confirmSave();
                break;
        }
    }
}
