/*
 * Runs a chain of router network checks and shows each check's progress as one row of the screen,
 * with an overall level at the top. Starting a run resets shared state, then asks for the WAN
 * status (step 1). From there each successful server reply starts the next request: DNS (step 3),
 * latency (step 4), then a WAN speed test (step 5) that is polled through a main-looper handler
 * until the router reports it as done. Any failure sets the worst level and marks the current row
 * failed. Tapping a row opens a detail screen, and coming back from it with an OK result restarts
 * the run. The state shared across these steps is the measured latency, the last speed reply, a
 * retry counter and the in-flight request fields.
 */
package com.dalratra.dalratra.activity;

import kotlin.text.StringsKt;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalratra.dalratra.model.NumberUnit;
import com.dalratra.dalratra.model.response.RouterToInternetSpeedResponse;
import com.dalratra.dalratra.model.response.WanDiagnose;
import com.dalratra.dalratra.model.response.WanDiagnoseResponse;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import app.manager.UtilsManager;
import app.mesh.nodewait.BaseActivity;

import app.util2.NetworkUtils;

import app.util2.ViewUtils;

public final class DiagnoseActivity extends BaseActivity {

    /**
     * The in-flight WAN diagnose request. The listener's cleanup clears it, so onDestroy only
     * cancels a request that is still pending.
     */
    private BaseRequest<?> diagnoseRequest;
    /**
     * The in-flight speed test request. While it is non-null, requestWanSpeedTest returns at once,
     * so at most one speed test request runs at a time.
     */
    private BaseRequest<?> speedTestRequest;

    /**
     * The last speed test reply. It is replaced on success and cleared on an ErrorPrompt failure.
     * Both the step-5 text and calculateScore read the download value from it.
     */
    private RouterToInternetSpeedResponse speedResponse;

    /**
     * Latency of the current run in milliseconds. It is -1 while nothing has been measured, and it
     * is set to -1 again when the latency check fails.
     */
    private long delayMs;

    /**
     * Number of polls scheduled for the current speed test. It is capped at 6 in the speed
     * listener's cleanup.
     */
    private int speedRetryCount;

    /**
     * Carries the delayed speed test polls. It is created in onCreate, and its messages are
     * dropped on restart and on destroy.
     */
    private SpeedTestHandler speedTestHandler;

    public GifImageView topHintImage;

    private TextView networkLevelText;
    private TextView networkLevelDescribeText;

    private TextView wanText;
    private TextView wanFailText;
    private ImageView wanResultImage;
    private View wanProgress;

    private TextView internetText;
    private TextView internetFailText;
    private ImageView internetResultImage;
    private View internetProgress;

    private TextView dnsText;
    private TextView dnsFailText;
    private ImageView dnsResultImage;
    private View dnsProgress;

    private TextView delayText;
    private TextView delayFailText;
    private ImageView delayResultImage;
    private View delayProgress;

    private TextView speedText;
    private TextView speedFailText;
    private ImageView speedResultImage;
    private View speedProgress;

    public Map<Integer, View> viewCache15 = new LinkedHashMap<Integer, View>();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 31 is the request code that openFailDetail passes to startActivityForResult. Other
        // codes, and any result other than OK, are ignored.
        if (RESULT_OK == resultCode && requestCode == 31) {
            String failType = data.getStringExtra("extraDiagnoseFailType");

            // Each of the five known fail types restarts the whole chain from step 1, whatever row
            // was tapped. A null or unknown type leaves the screen unchanged.
            if (failType != null) {
                switch (failType) {
                    case "wanDiagnoseFail":
                    case "internetDiagnoseFail":
                    case "dnsDiagnoseFail":
                    case "delayDiagnoseFail":
                    case "speedDiagnoseFail":
                        startDiagnose();
                        break;
                }
            }
        }
    }

    /**
     * A handler on the main looper that turns a delayed message into the next speed test poll.
     * Because it holds the activity only through a weak reference, a pending message does not keep
     * a closed screen alive.
     */
    public static final class SpeedTestHandler extends Handler {

        private final WeakReference<DiagnoseActivity> activityRef;

        public SpeedTestHandler(DiagnoseActivity activity) {
            super(Looper.getMainLooper());

            Intrinsics.checkNotNullParameter(activity, "activity");
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            super.handleMessage(msg);

            // Drops the message when the activity is gone or already destroyed, so no request is
            // sent for a screen that no longer exists.
            if (activityRef.get() == null || activityRef.get().isDestroyed()) {
                return;
            }

            switch (msg.what) {
                // 9 is the message code set when requestWanSpeedTest schedules a poll. The
                // bundle's "step" value tells it which row to update.
                case 9:
                    Bundle data = msg.getData();
                    if (data != null) {
                        int step = data.getInt("step");
                        DiagnoseActivity activity = activityRef.get();
                        if (activity != null) {
                            // Polls are sent with isShort true, so the request goes out with force
                            // false and reads the test already running instead of starting a new
                            // one.
                            DiagnoseActivity.startSpeedTest(activity, step, true);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Sends one diagnose request of the given type and routes the reply by step number. Step 1
     * leads to 3, step 3 leads to 4, and step 4 starts the speed test. The host is passed along
     * the chain but only goes into the body for the latency check.
     */
    private final void requestDiagnose(final String type, final int step, final String host) {
        // Puts the row into its testing state before the request leaves, so the progress view
        // shows while waiting.
        updateStepUi(step, "testing");

        final JSONObject jsonObject = new JSONObject();

        JSONObject params = new JSONObject();

        try {
            jsonObject.put("type", type);

            // The type is compared ignoring case. Only the latency check gets a params object
            // holding the host. Every other type sends just {"type": ...}.
            if (StringsKt.equals("wan_latency", type, true)) {
                params.put("host", host);
                jsonObject.put("params", params);
            }
        } catch (JSONException e) {
            // A JSON error is only printed. The request is still sent with whatever fields were
            // put before the error.
            e.printStackTrace();
        }

        String paramsText = jsonObject.toString();

        // The anonymous listener captures step and host, which is how one reply handler knows
        // which stage it is answering and what host to pass on.
        diagnoseRequest = Server.Companion.getInstance().meshNetworkDiagnose(paramsText, new DefaultAuthVolleyListener<WanDiagnoseResponse>(this, false, 2, null) {
            @Override
            public boolean onInvalidSession(boolean needSessionCache) {
                NetworkUtils.INSTANCE.startRecheckPasswordActivity(DiagnoseActivity.this);

                DiagnoseActivity.this.finish();
                return true;
            }

            @Override
            public void onSuccess(WanDiagnoseResponse response) {
                Intrinsics.checkNotNullParameter(response, "response");
                switch (step) {
                    case 1:
                        if (response.getWanDiagnose() != null) {
                            if (response.getWanDiagnose().getStatus() != null) {
                                String status = response.getWanDiagnose().getStatus();

                                // Only "connected" moves on. It goes straight to the DNS check at
                                // step 3, so there is no separate request for row 2. "linked"
                                // fails row 2, and any other status fails row 1.
                                if (Intrinsics.areEqual(status, "connected")) {
                                    // Row 3 is set to testing here, and requestDiagnose sets it
                                    // again. Either way rows 1 and 2 show as passed from this
                                    // point.
                                    setStepState(DiagnoseActivity.this, 3, "testing");
                                    startNetworkDiagnose(DiagnoseActivity.this,
                                            "wan_dns",
                                            3,
                                            host);
                                } else if (Intrinsics.areEqual(status, "linked")) {
                                    setLevel(DiagnoseActivity.this, 4);
                                    setStepState(DiagnoseActivity.this, 2, "fail");
                                } else {
                                    setLevel(DiagnoseActivity.this, 4);
                                    setStepState(DiagnoseActivity.this, 1, "fail");
                                }
                            } else {
                                setLevel(DiagnoseActivity.this, 4);
                                setStepState(DiagnoseActivity.this, 1, "fail");
                            }
                        } else {
                            setLevel(DiagnoseActivity.this, 4);
                            setStepState(DiagnoseActivity.this, 1, "fail");
                        }
                        break;
                    case 3:
                        WanDiagnose wanDiagnose = response.getWanDiagnose();

                        // DNS passes when no error info comes back. That includes a reply without
                        // any WAN data at all.
                        if ((wanDiagnose != null ? wanDiagnose.getErrorInfo() : null) == null) {

                            // The same host received at step 1 is forwarded, and it becomes the
                            // "host" param of the latency request.
                            startNetworkDiagnose(DiagnoseActivity.this,
                                    "wan_latency",
                                    4,
                                    host);

                            break;
                        }

                        setLevel(DiagnoseActivity.this, 4);

                        setStepState(DiagnoseActivity.this, 3, "fail");
                        break;
                    case 4:
                        WanDiagnose wanDiagnose2 = response.getWanDiagnose();

                        // The check is null-safe before the getter is called again. checkNotNull
                        // then confirms the boxed latency before it is unboxed into delayMs.
                        if ((wanDiagnose2 != null ? wanDiagnose2.getLatency() : null) != null) {
                            Long latency = response.getWanDiagnose().getLatency();

                            Intrinsics.checkNotNull(latency);
                            // delayMs must be stored before the speed test starts, because the
                            // row-4 text and calculateScore read it later.
                            setDelayMs(DiagnoseActivity.this, latency);

                            // The first speed request uses isShort false, which sends force true
                            // to start a new test on the router.
                            startSpeedTest(DiagnoseActivity.this,
                                    5,
                                    false);

                            break;
                        }

                        // Resets latency to -1 so a value from an earlier run is not shown or
                        // scored.
                        setDelayMs(DiagnoseActivity.this, -1L);
                        setLevel(DiagnoseActivity.this, 4);

                        setStepState(DiagnoseActivity.this, 4, "fail");
                        break;
                }

            }

            @Override
            public void onFailure(ErrorPrompt errorPrompt) {
                Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                super.onFailure(errorPrompt);

                setLevel(DiagnoseActivity.this, 4);
                setStepState(DiagnoseActivity.this, step, "fail");
            }

            @Override
            public void onFailure(String errorMsg) {
                Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
                super.onFailure(errorMsg);

                setLevel(DiagnoseActivity.this, 4);
                setStepState(DiagnoseActivity.this, step, "fail");
            }

            // Clears the field so onDestroy will not try to cancel a request that has already
            // finished.
            @Override
            public void cleanup() {
                super.cleanup();
                diagnoseRequest = null;
            }

        });

    }

    /**
     * Starts or restarts a run. Level 0 shows the diagnosing animation, and the per-run state goes
     * back to its initial values.
     */
    private final void startDiagnose() {
        setLevel(DiagnoseActivity.this,0);

        delayMs = -1;
        speedRetryCount = 0;
        // Drops any speed test poll still queued from an earlier run, so it cannot fire once the
        // new chain has started.
        if (speedTestHandler != null) {
            speedTestHandler.removeMessages(9);
        }

        requestDiagnose("wan_status", 1, "check.diagnose.example");

    }

    /**
     * Ends the speed test step and decides the top level. A failure forces level 4. Otherwise
     * calculateScore turns latency and download into a level from 1 to 4.
     */
    private final void finishStep(boolean isFail, final int step) {
        // Clears the poll counter so the next speed test gets its full six retries.
        speedRetryCount = 0;
        int level;

        String state;

        if (isFail) {
            state = "fail";
            level = 4;

            setLevel(DiagnoseActivity.this, level);
        } else {
            state = "success";
            level = calculateScore();

            setLevel(DiagnoseActivity.this, level);
        }
        setStepState(DiagnoseActivity.this, step, state);
    }

    /**
     * Redraws all five rows from one current step and its state. Rows before the step show as
     * passed, the current row follows the state, and rows after it are hidden. For example,
     * updateStepUi(3, "fail") shows rows 1 and 2 as passed, shows row 3 failed with its fail text,
     * and hides rows 4 and 5.
     */
    private final void updateStepUi(final int step, final String state) {

        if (step == 1) {
            // The label is disabled only on failure. The result image is hidden while testing and
            // shows failure or success through its selected state.
            wanText.setEnabled(false == Intrinsics.areEqual("fail", state));
            wanFailText.setVisibility(Intrinsics.areEqual("fail", state) ? View.VISIBLE : View.GONE);
            wanResultImage.setVisibility(Intrinsics.areEqual("testing", state) ? View.GONE : View.VISIBLE);
            if (Intrinsics.areEqual("fail", state)) {

                wanResultImage.setSelected(false);
            } else if (Intrinsics.areEqual("success", state)) {

                wanResultImage.setSelected(true);
            }

            ViewUtils.setVisible(wanProgress, Intrinsics.areEqual("testing", state));
        } else {
            wanText.setEnabled(true);
            wanFailText.setVisibility(View.GONE);
            wanResultImage.setVisibility(View.VISIBLE);
            wanResultImage.setSelected(true);
            ViewUtils.setVisible(wanProgress, false);
        }

        if (step == 2) {
            internetText.setEnabled(false == Intrinsics.areEqual("fail", state));
            internetFailText.setVisibility(Intrinsics.areEqual("fail", state) ? View.VISIBLE : View.GONE);
            internetResultImage.setVisibility(Intrinsics.areEqual("testing", state) ? View.GONE : View.VISIBLE);
            if (Intrinsics.areEqual("fail", state)) {

                internetResultImage.setSelected(false);
            } else if (Intrinsics.areEqual("success", state)) {

                internetResultImage.setSelected(true);
            }

            ViewUtils.setVisible(internetProgress, Intrinsics.areEqual("testing", state));
        } else if (step > 2) {
            internetText.setEnabled(true);
            internetFailText.setVisibility(View.GONE);
            internetResultImage.setVisibility(View.VISIBLE);
            internetResultImage.setSelected(true);
            ViewUtils.setVisible(internetProgress, false);
        } else {
            internetText.setEnabled(false);
            internetFailText.setVisibility(View.GONE);
            internetResultImage.setVisibility(View.GONE);
            ViewUtils.setVisible(internetProgress, false);
        }

        if (step == 3) {
            dnsText.setEnabled(false == Intrinsics.areEqual("fail", state));
            dnsFailText.setVisibility(Intrinsics.areEqual("fail", state) ? View.VISIBLE : View.GONE);
            dnsResultImage.setVisibility(Intrinsics.areEqual("testing", state) ? View.GONE : View.VISIBLE);
            if (Intrinsics.areEqual("fail", state)) {

                dnsResultImage.setSelected(false);
            } else if (Intrinsics.areEqual("success", state)) {

                dnsResultImage.setSelected(true);
            }

            ViewUtils.setVisible(dnsProgress, Intrinsics.areEqual("testing", state));
        } else if (step > 3) {
            dnsText.setEnabled(true);
            dnsFailText.setVisibility(View.GONE);
            dnsResultImage.setVisibility(View.VISIBLE);
            dnsResultImage.setSelected(true);
            ViewUtils.setVisible(dnsProgress, false);
        } else {
            dnsText.setEnabled(false);
            dnsFailText.setVisibility(View.GONE);
            dnsResultImage.setVisibility(View.GONE);
            ViewUtils.setVisible(dnsProgress, false);
        }

        if (step == 4) {
            delayText.setEnabled(false == Intrinsics.areEqual("fail", state));
            // Unlike rows 1 to 3, the fail text is shown whenever the row is not testing. On
            // success the same view carries the latency value.
            delayFailText.setVisibility(Intrinsics.areEqual("testing", state) ? View.GONE : View.VISIBLE);
            delayResultImage.setVisibility(Intrinsics.areEqual("testing", state) ? View.GONE : View.VISIBLE);
            if (Intrinsics.areEqual("fail", state)) {

                delayResultImage.setSelected(false);

                delayFailText.setText(getString(R.string.trans0570));
                delayFailText.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
            } else if (Intrinsics.areEqual("success", state)) {

                // On success the result image is hidden and the text shows the latency instead.
                // For example, delayMs 35 shows "35ms" with the enter icon on the right.
                delayResultImage.setVisibility(View.GONE);

                delayFailText.setText(delayMs + "ms");

                final Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_enter);
                delayFailText.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, drawable, (Drawable) null);
                delayFailText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.margin_ten));
            }

            ViewUtils.setVisible(delayProgress, Intrinsics.areEqual("testing", state));
        } else if (step > 4) {
            delayText.setEnabled(true);
            delayFailText.setVisibility(View.VISIBLE);

            delayFailText.setText(delayMs + "ms");

            HashMap<String, String> delayParams = new HashMap<>();
            delayParams.put("value", delayMs + "ms");

            final Drawable drawable3 = ContextCompat.getDrawable(this, R.drawable.ic_enter);

            delayFailText.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, drawable3, (Drawable) null);
            delayFailText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.margin_ten));

            delayResultImage.setVisibility(View.GONE);

            ViewUtils.setVisible(delayProgress, false);
        } else {
            delayText.setEnabled(false);
            delayFailText.setVisibility(View.GONE);
            delayResultImage.setVisibility(View.GONE);
            ViewUtils.setVisible(delayProgress, false);
        }

        // Row 5 only shows content while step is 5. Any other step hides it, including every
        // failure in an earlier row.
        if (step == 5) {
            speedText.setEnabled(false == Intrinsics.areEqual("fail", state));
            speedFailText.setVisibility(Intrinsics.areEqual("testing", state) ? View.GONE : View.VISIBLE);
            speedResultImage.setVisibility(Intrinsics.areEqual("testing", state) ? View.GONE : View.VISIBLE);
            if (Intrinsics.areEqual("fail", state)) {

                speedResultImage.setSelected(false);

                speedFailText.setText(getString(R.string.trans0570));
                speedFailText.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
            } else if (Intrinsics.areEqual("success", state)) {

                speedResultImage.setVisibility(View.GONE);

                long down = 0;
                // A missing reply or missing nested speed data gives a download value of 0.
                if (speedResponse != null && speedResponse.getWanSpeedResponse() != null && speedResponse.getWanSpeedResponse().getSpeedResponse() != null) {
                    down = speedResponse.getWanSpeedResponse().getSpeedResponse().getDown();
                }
                NumberUnit downloadNumberUnit = NetworkUtils.INSTANCE.formatNumberUnit(down,
                        4);
                // The format keeps at most one decimal digit, so a number of 12.34 prints as
                // "12.3". The unit is then appended with no space.
                DecimalFormat df = new DecimalFormat("##0.#");
                String speedText = df.format(downloadNumberUnit.getNumber());
                Intrinsics.checkNotNull(downloadNumberUnit.getUnit());
                String downloadValue = speedText + downloadNumberUnit.getUnit();

                speedFailText.setText(downloadValue);

                HashMap<String, String> speedParams = new HashMap<>();
                speedParams.put("value", downloadValue);

                speedFailText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.margin_ten));

                final Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_enter);
                speedFailText.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, drawable, (Drawable) null);
            }

            ViewUtils.setVisible(speedProgress, Intrinsics.areEqual("testing", state));
        } else {
            speedText.setEnabled(false);
            speedFailText.setVisibility(View.GONE);
            speedResultImage.setVisibility(View.GONE);
            ViewUtils.setVisible(speedProgress, false);
        }
    }

    /**
     * Sets the top image and texts for a level. 0 means the test is running, 1 to 3 are graded
     * results, and 4 is the failed or worst result. Values outside 0 to 4 leave the header
     * unchanged.
     */
    private final void updateLevel(int level) {
        switch (level) {
            case 0:
                getTopHintImage().setImageResource(R.drawable.anim_diagnosing);
                networkLevelText.setVisibility(View.GONE);
                networkLevelDescribeText.setText(getString(R.string.trans0565));

                break;
            case 1:
                getTopHintImage().setImageResource(R.drawable.img_excellent);
                networkLevelText.setVisibility(View.VISIBLE);
                networkLevelText.setText(getString(R.string.trans0193));

                networkLevelText.setTextColor(ContextCompat.getColor(this, R.color.green_light));

                networkLevelDescribeText.setText(getString(R.string.trans0568));

                break;
            case 2:
                getTopHintImage().setImageResource(R.drawable.img_good);
                networkLevelText.setVisibility(View.VISIBLE);
                networkLevelText.setText(getString(R.string.trans0196));

                networkLevelText.setTextColor(ContextCompat.getColor(this, R.color.orange_light));

                networkLevelDescribeText.setText(getString(R.string.trans0589));

                break;
            case 3:
                getTopHintImage().setImageResource(R.drawable.img_weak);
                networkLevelText.setVisibility(View.VISIBLE);
                networkLevelText.setText(getString(R.string.trans0250));

                networkLevelText.setTextColor(ContextCompat.getColor(this, R.color.orange_light));

                networkLevelDescribeText.setText(getString(R.string.trans0588));

                break;
            // Level 4 hides the level label and shows only the describing text, though the warning
            // colour is still set on the label.
            case 4:
                getTopHintImage().setImageResource(R.drawable.img_bad);
                networkLevelText.setVisibility(View.GONE);

                networkLevelText.setTextColor(ContextCompat.getColor(this, R.color.text_warning));

                networkLevelDescribeText.setText(getString(R.string.trans0569));

                break;
        }

    }

    // Scores latency and download speed (up to 50 points each) and maps the sum to a level 1 (best) .. 4 (worst).
    private final int calculateScore() {

        // Every total is a multiple of 10 from 0 to 100. For example, delayMs 130 gives 30 and a
        // download of 10,000,000 gives 30, so the total is 60 and the level is 3.
        int delayScore = 0;
        int speedScore = 0;

        // Latency of 1000 ms or more adds nothing. Because delayMs is a long, the bands meet with
        // no gaps: up to 50, 51 to 120, 121 to 150, and 151 to 999.
        if (delayMs <= 50) {
            delayScore = 50;
        } else if (51 <= delayMs && delayMs < 121) {
            delayScore = 40;
        } else if (121 <= delayMs && delayMs < 151) {
            delayScore = 30;
        } else if (151 <= delayMs && delayMs < 1000) {
            delayScore = 20;
        }

        // A missing speed reply scores the same as a download of 0.
        long down = 0;
        if (speedResponse != null && speedResponse.getWanSpeedResponse() != null && speedResponse.getWanSpeedResponse().getSpeedResponse() != null) {
            down = speedResponse.getWanSpeedResponse().getSpeedResponse().getDown();
        }

        // The division is done in float, so a value below 1,000,000 keeps its fraction.
        float downMb = down / 1000000f;
        // Thresholds apply to the download divided by one million. The lowest band starts at 0.04,
        // that is a download of 40,000, and anything below it scores 0.
        if (downMb >= 64) {
            speedScore = 50;
        } else if (downMb < 64 && downMb >= 32) {
            speedScore = 40;
        } else if (downMb < 32 && downMb >= 8) {
            speedScore = 30;
        } else if (downMb < 8 && downMb >= 0.04) {
            speedScore = 20;
        } else {
            speedScore = 0;
        }

        int score = delayScore + speedScore;

        int level = 0;

        // For example, delayMs 30 gives 50 and a download of 40,000,000 gives 40. The total of 90
        // is above 80, so the level is 1 (best).
        if (score > 80) {
            level = 1;
        } else if (61 <= score && score < 81) {
            level = 2;
        } else if (41 <= score && score < 61) {
            level = 3;
        } else {
            level = 4;
        }

        return level;
    }

    /**
     * Starts or polls the WAN speed test for the mesh currently shown. Its listener either
     * schedules another poll or ends the step through finishStep.
     */
    private final void requestWanSpeedTest(final int step, final boolean isShort) {
        // A request already in flight wins. A second call returns without touching the row.
        if (speedTestRequest != null) {
            return;
        }

        updateStepUi(step, "testing");

        String meshId = UtilsManager.Companion.getInstance(this).getShownMeshId();

        JSONObject params = new JSONObject();

        try {
            params.put("mesh_id", meshId);
            // isShort false sends force true to start a fresh test. Polls send force false to read
            // the test already running.
            params.put("force", !isShort);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String paramsText = params.toString();

        speedTestRequest = Server.Companion.getInstance().meshWanSpeedTest(true, paramsText, new DefaultAuthVolleyListener<RouterToInternetSpeedResponse>(this, false, 2, null) {
            @Override
            public boolean onInvalidSession(boolean needSessionCache) {
                NetworkUtils.INSTANCE.startRecheckPasswordActivity(DiagnoseActivity.this);

                DiagnoseActivity.this.finish();
                return true;
            }

            @Override
            public void onSuccess(RouterToInternetSpeedResponse response) {
                Intrinsics.checkNotNullParameter(response, "response");

                // The reply is only stored here. Whether the step passed is decided in cleanup
                // from speedResponse.
                speedResponse = response;
            }

            @Override
            public void onFailure(ErrorPrompt errorPrompt) {
                Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                super.onFailure(errorPrompt);

                // Clearing the reply makes cleanup treat this attempt as a failure.
                speedResponse = null;
            }

            @Override
            public void cleanup() {
                super.cleanup();
                // The field is cleared before any poll is scheduled, so the next
                // requestWanSpeedTest call from the handler is not blocked by the guard.
                speedTestRequest = null;
                // Defaults to failure, so no reply and a reply without WAN data both end the step
                // as failed.
                boolean isFail = true;

                if (speedResponse != null && speedResponse.getWanSpeedResponse() != null) {
                    // Only the status "done" counts as success. Any other status is polled again
                    // while retries remain, and once six have been used it falls through to a
                    // failure.
                    if (Intrinsics.areEqual("done", speedResponse.getWanSpeedResponse().getSpeedTestStatus())) {
                        isFail = false;
                    } else if (speedRetryCount < 6) {
                        // Test still running on the router: poll again in 5 seconds.
                        ++speedRetryCount;
                        // The handler is normally created in onCreate. It is rebuilt here only if
                        // it is missing.
                        if (speedTestHandler == null) {
                            speedTestHandler = new SpeedTestHandler(DiagnoseActivity.this);
                        }

                        Handler handler = speedTestHandler;
                        Intrinsics.checkNotNull(handler);

                        Message msg = handler.obtainMessage();
                        Intrinsics.checkNotNullExpressionValue(msg, "mWanSpeedTestHandler!!.obtainMessage()");
                        msg.what = 9;

                        Bundle bundle = new Bundle();
                        bundle.putInt("step", step);
                        msg.setData(bundle);

                        handler = speedTestHandler;
                        Intrinsics.checkNotNull(handler);
                        // Six retries at 5000 ms give the router about 30 seconds beyond the first
                        // request before the step is marked failed. The count is reset in
                        // finishStep and in startDiagnose.
                        handler.sendMessageDelayed(msg, 5000L);
                        return;
                    }
                }

                // Reached when the test is done, when there is no usable reply, or when retries
                // run out.
                finishStep(isFail, step);
            }
        });
    }

    /**
     * Routes a tap to the detail screen for the row's fail type. Result images open it only while
     * enabled. Fail texts open it on every tap, including when row 4 or 5 shows a measured value.
     */
    private final void handleFailClick(final View view) {
        switch (view.getId()) {
            case R.id.image_delay_result:
                if (view.isEnabled()) {
                    openFailDetail("delayDiagnoseFail", 4);
                }
                break;
            case R.id.image_dns_result:
                if (view.isEnabled()) {
                    openFailDetail("dnsDiagnoseFail", 3);
                }
                break;
            case R.id.image_internet_result:
                if (view.isEnabled()) {
                    openFailDetail("internetDiagnoseFail", 2);
                }
                break;
            case R.id.image_wan_result:
                if (view.isEnabled()) {
                    openFailDetail("wanDiagnoseFail", 1);
                }
                break;
            case R.id.text_delay_fail:
                openFailDetail("delayDiagnoseFail", 4);
                break;
            case R.id.text_dns_fail:
                openFailDetail("dnsDiagnoseFail", 3);
                break;
            case R.id.text_internet_fail:
                openFailDetail("internetDiagnoseFail", 2);
                break;
            case R.id.text_speed_fail:
                openFailDetail("speedDiagnoseFail", 5);
                break;
            case R.id.image_speed_result:
                if (view.isEnabled()) {
                    openFailDetail("speedDiagnoseFail", 5);
                }
                break;
            case R.id.text_wan_fail:
                openFailDetail("wanDiagnoseFail", 1);
                break;

        }
    }

    /**
     * Request code 31 is the one onActivityResult checks before restarting the run.
     */
    private final void openFailDetail(String failType, int step) {
        final Intent intent = new Intent(this, DiagnoseFailDetailActivity.class);
        intent.putExtra("extraDiagnoseFailType", failType);
        startActivityForResult(intent, 31);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The views must be bound before startDiagnose, because the first level and row updates
        // use them at once.
        setContentView(R.layout.activity_diagnose);

        final View imageHint = findViewById(R.id.image_hint);
        Intrinsics.checkNotNullExpressionValue(imageHint, "findViewById(R.id.image_hint)");
        setTopHintImage((GifImageView) imageHint);

        final View textLevel = findViewById(R.id.text_level);
        this.networkLevelText = (TextView) textLevel;

        final View textLevelDescribe = findViewById(R.id.text_level_describe);
        this.networkLevelDescribeText = (TextView) textLevelDescribe;

        final View text_wan = findViewById(R.id.text_wan);
        this.wanText = (TextView) text_wan;

        final View text_wan_fail = findViewById(R.id.text_wan_fail);
        this.wanFailText = (TextView) text_wan_fail;

        final View image_wan_result = findViewById(R.id.image_wan_result);
        this.wanResultImage = (ImageView) image_wan_result;

        final View progress_wan = findViewById(R.id.progress_wan);
        this.wanProgress = (View) progress_wan;

        final View text_internet = findViewById(R.id.text_internet);
        this.internetText = (TextView) text_internet;

        final View text_internet_fail = findViewById(R.id.text_internet_fail);
        this.internetFailText = (TextView) text_internet_fail;

        final View image_internet_result = findViewById(R.id.image_internet_result);
        this.internetResultImage = (ImageView) image_internet_result;

        final View progress_internet = findViewById(R.id.progress_internet);
        this.internetProgress = (View) progress_internet;

        final View text_dns = findViewById(R.id.text_dns);
        this.dnsText = (TextView) text_dns;

        final View text_dns_fail = findViewById(R.id.text_dns_fail);
        this.dnsFailText = (TextView) text_dns_fail;

        final View image_dns_result = findViewById(R.id.image_dns_result);
        this.dnsResultImage = (ImageView) image_dns_result;

        final View progress_dns = findViewById(R.id.progress_dns);
        this.dnsProgress = (View) progress_dns;

        final View text_delay = findViewById(R.id.text_delay);
        this.delayText = (TextView) text_delay;

        final View text_delay_fail = findViewById(R.id.text_delay_fail);
        this.delayFailText = (TextView) text_delay_fail;

        final View image_delay_result = findViewById(R.id.image_delay_result);
        this.delayResultImage = (ImageView) image_delay_result;

        final View progress_delay = findViewById(R.id.progress_delay);
        this.delayProgress = (View) progress_delay;

        final View text_speed = findViewById(R.id.text_speed);
        this.speedText = (TextView) text_speed;

        final View text_speed_fail = findViewById(R.id.text_speed_fail);
        this.speedFailText = (TextView) text_speed_fail;

        final View image_speed_result = findViewById(R.id.image_speed_result);
        this.speedResultImage = (ImageView) image_speed_result;

        final View progress_speed = findViewById(R.id.progress_speed);
        this.speedProgress = (View) progress_speed;

        // Each listener passes the bound field, not the clicked view, so handleFailClick reads the
        // ids and enabled state of this activity's own views.
        wanFailText.setOnClickListener(view -> onWanFailClicked(DiagnoseActivity.this, view));
        wanResultImage.setOnClickListener(view -> onWanResultClicked(DiagnoseActivity.this, view));
        internetFailText.setOnClickListener(view -> onInternetFailClicked(DiagnoseActivity.this, view));
        internetResultImage.setOnClickListener(view -> onInternetResultClicked(DiagnoseActivity.this, view));
        dnsFailText.setOnClickListener(view -> onDnsFailClicked(DiagnoseActivity.this, view));
        dnsResultImage.setOnClickListener(view -> onDnsResultClicked(DiagnoseActivity.this, view));
        delayFailText.setOnClickListener(view -> onDelayFailClicked(DiagnoseActivity.this, view));
        delayResultImage.setOnClickListener(view -> onDelayResultClicked(DiagnoseActivity.this, view));
        speedFailText.setOnClickListener(view -> onSpeedFailClicked(DiagnoseActivity.this, view));
        speedResultImage.setOnClickListener(view -> onSpeedResultClicked(DiagnoseActivity.this, view));

        // The handler is created before the first run so that startDiagnose can clear it and the
        // first poll can use it.
        speedTestHandler = new SpeedTestHandler(DiagnoseActivity.this);

        startDiagnose();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests so their listeners do not update views of a destroyed screen.
        if (diagnoseRequest != null) {
            diagnoseRequest.cancel();
        }
        if (speedTestRequest != null) {
            speedTestRequest.cancel();
        }
        // A null token removes every queued message, including any pending speed test poll.
        if (speedTestHandler != null) {
            speedTestHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * The static helpers below ignore the view argument and forward to the activity's own field.
     */
    private static final void onWanFailClicked(final DiagnoseActivity activity, final View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.handleFailClick(activity.wanFailText);
    }

    private static final void onWanResultClicked(final DiagnoseActivity activity, final View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.handleFailClick(activity.wanResultImage);
    }

    private static final void onInternetFailClicked(final DiagnoseActivity activity, final View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.handleFailClick(activity.internetFailText);
    }

    private static final void onInternetResultClicked(final DiagnoseActivity activity, final View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.handleFailClick(activity.internetResultImage);
    }

    private static final void onDnsFailClicked(final DiagnoseActivity activity, final View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.handleFailClick(activity.dnsFailText);
    }

    private static final void onDnsResultClicked(final DiagnoseActivity activity, final View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.handleFailClick(activity.dnsResultImage);
    }

    private static final void onDelayFailClicked(final DiagnoseActivity activity, final View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.handleFailClick(activity.delayFailText);
    }

    private static final void onDelayResultClicked(final DiagnoseActivity activity, final View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.handleFailClick(activity.delayResultImage);
    }

    private static final void onSpeedFailClicked(final DiagnoseActivity activity, final View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.handleFailClick(activity.speedFailText);
    }

    private static final void onSpeedResultClicked(final DiagnoseActivity activity, final View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.handleFailClick(activity.speedResultImage);
    }

    /**
     * Static wrappers like this one let the anonymous listeners and the handler call the
     * activity's private methods through an explicit activity argument.
     */
    private static final void setStepState(final DiagnoseActivity activity, final int step, final String state) {
        activity.updateStepUi(step, state);
    }

    private static final void startNetworkDiagnose(final DiagnoseActivity activity, final String type, final int step, final String host) {
        activity.requestDiagnose(type, step, host);
    }

    private static final void setLevel(final DiagnoseActivity activity, final int level) {
        activity.updateLevel(level);
    }

    /**
     * isShort selects the force flag of the speed request: false on the first call, true on
     * handler polls.
     */
    private static final void startSpeedTest(final DiagnoseActivity activity, final int step, final boolean isShort) {
        activity.requestWanSpeedTest(step, isShort);
    }

    /**
     * Writes the latency that updateStepUi and calculateScore read later.
     */
    private static final void setDelayMs(final DiagnoseActivity activity, final long delayMs) {
        activity.delayMs = delayMs;
    }

    /**
     * Reading the image before setTopHintImage has run throws Kotlin's uninitialized-property
     * exception instead of returning null.
     */
    public final GifImageView getTopHintImage() {
        GifImageView topHintImage = this.topHintImage;

        if (topHintImage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTopHintImageView");
            topHintImage = null;
        }

        return topHintImage;
    }

    /**
     * The image may not be null. onCreate sets it from the image_hint view.
     */
    public final void setTopHintImage(GifImageView topHintImage) {
        Intrinsics.checkNotNullParameter(topHintImage, "<set-?>");
        this.topHintImage = topHintImage;
    }
}
