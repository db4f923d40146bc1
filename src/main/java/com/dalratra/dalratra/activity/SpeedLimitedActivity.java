/*
 * Lets the user turn a per-device speed limit on or off and set upload and download caps in KB/s
 * for the device whose MAC arrives in the launching intent. onCreate binds the views, reads the
 * MAC and any earlier limit sent as JSON, and sets the first switch and panel state. The
 * SlideSwitch callbacks open and close then either show the edit panel or send a disable request.
 * Submitting converts the fields to bit/s, checks them and posts an update through Server. The
 * shared request field holds the running call so only one update runs at a time; cleanup and
 * onStop clear it. Successful updates report a "speedLimit" boolean back through setResult.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import app.mesh.nodewait.BaseActivity;
import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.SpeedLimit;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.dalratra.dalratra.view.SlideSwitch;
import com.realnett.wifi.R;

import kotlin.jvm.internal.Intrinsics;

import app.manager.UtilsManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;

/**
 * 限速设置逻辑
 */
public final class SpeedLimitedActivity extends BaseTitleActivity implements SlideSwitch.SlideListener {
    /**
     * Divider shown while the limit is off and hidden while the edit panel is open.
     */
    private View lineView;

    /**
     * Panel holding the two rate fields; visible only while the switch is on.
     */
    private View speedAdjustView;

    /**
     * Upload cap field in KB/s; an empty field is sent as 0.
     */
    private EditText upEdit;

    /**
     * Download cap field, with the same units and the same empty-field rule as upEdit.
     */
    private EditText downEdit;

    /**
     * Submit button; hidden with the panel, and enabled by updateDoneState only while at least one
     * field has text.
     */
    private View doneView;

    private SlideSwitch slideSwitch;

    /**
     * MAC from the "extraMacAddress" extra; while it is null, neither submit nor disable sends
     * anything.
     */
    private String mac;

    /**
     * Earlier limit parsed from "extraSpeedLimitResponse"; its up and down values are in bit/s and
     * are divided by 8000 for display in KB/s. Null when no extra was passed.
     */
    private SpeedLimit speedLimit;

    /**
     * Whether the device is limited; taken from speedLimit at start and updated after each
     * successful request.
     */
    private boolean limited;

    /**
     * Non-null while an update is running; submitSpeedLimit and tryDisableSpeedLimit send nothing
     * while it is set, and it is cleared in the listeners' cleanup and in onStop.
     */
    private BaseRequest<?> request;

    /**
     * Called from both TextWatchers on every edit. Enables the button if the trimmed upload text
     * is non-empty, otherwise if the trimmed download text is non-empty; e.g. up "" and down " 5 "
     * gives enabled, both blank gives disabled.
     */
    private void updateDoneState() {
        View mDoneView = doneView;
        // throwUninitializedPropertyAccessException always throws, so the null assignment after it
        // never runs; every view field is set in onCreate, so these checks fire only before that.
        if (mDoneView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDoneView");
            mDoneView = null;
        }
        EditText mUpEdit = upEdit;
        if (mUpEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mUpEdit");
            mUpEdit = null;
        }
        boolean bl = true;
        if (StringUtils.isEmpty(mUpEdit.getText().toString().trim())) {
            EditText mDownEdit = downEdit;
            if (mDownEdit == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDownEdit");
                mDownEdit = null;
            }
            // XOR with true negates, so the button is enabled when the download text is not empty.
            bl = StringUtils.isEmpty(mDownEdit.getText().toString().trim()) ^ true;
        }
        mDoneView.setEnabled(bl);
    }

    /**
     * Applies the starting state from onCreate. In the limited branch only the switch state is
     * set, and this method changes no visibility itself; otherwise the divider is shown and the
     * panel and button are hidden.
     */
    private final void applyLimitState(boolean isLimited) {
        if (isLimited) {
            SlideSwitch mSlideSwitch = slideSwitch;
            if (mSlideSwitch == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSlideSwitch");
                mSlideSwitch = null;
            }
            mSlideSwitch.setState(true);
        } else {
            View mLineView = lineView;
            if (mLineView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLineView");
                mLineView = null;
            }
            mLineView.setVisibility(View.VISIBLE);
            View mSpeedAdjustView = speedAdjustView;
            if (mSpeedAdjustView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSpeedAdjustView");
                mSpeedAdjustView = null;
            }
            mSpeedAdjustView.setVisibility(View.GONE);
            View mDoneView = doneView;
            if (mDoneView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDoneView");
                mDoneView = null;
            }
            mDoneView.setVisibility(View.GONE);
        }
    }

    // Turns the limit off unless a request is already running.
    private final void tryDisableSpeedLimit() {
        // sendSpeedLimitOff also returns early when no earlier limit was passed in, so in that
        // case closing the switch only changes the views.
        if (request == null && mac != null) {
            sendSpeedLimitOff();
        }
    }

    /**
     * Switches to the off layout: divider shown, panel and button hidden. close calls it right
     * after the disable attempt, whether or not a request went out.
     */
    private final void showLineHideAdjust() {
        View mLineView = lineView;
        if (mLineView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLineView");
            mLineView = null;
        }
        mLineView.setVisibility(View.VISIBLE);
        View mSpeedAdjustView = speedAdjustView;
        if (mSpeedAdjustView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSpeedAdjustView");
            mSpeedAdjustView = null;
        }
        mSpeedAdjustView.setVisibility(View.GONE);
        View mDoneView = doneView;
        if (mDoneView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDoneView");
            mDoneView = null;
        }
        mDoneView.setVisibility(View.GONE);
    }

    // Converts a KB/s field to bit/s, saturating at Long.MAX_VALUE when the value is too large.
    private static long toBitRate(String rate) {
        try {
            // parseLong rejects empty, decimal or non-numeric text, which lands in the catch with
            // Long.MAX_VALUE; the callers' 1,000,000,000 limit then refuses it.
            long kbps = Long.parseLong(rate);
            // Multiplies by 8000 (1000 per K, 8 bits per byte); the division check keeps the
            // product from overflowing. Example: "125000" gives 1,000,000,000, the largest value
            // submitSpeedLimit accepts, while "125001" gives 1,000,008,000 and is refused.
            return kbps > Long.MAX_VALUE / 8000 ? Long.MAX_VALUE : kbps * 1000 * 8;
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    /**
     * Click handler for the done button, bound in onCreate; the activity is passed in explicitly.
     */
    private static final void onDoneClick(SpeedLimitedActivity speedLimitedActivity, View view) {
        Intrinsics.checkNotNullParameter(speedLimitedActivity, "this$0");
        speedLimitedActivity.submitSpeedLimit();
    }

    /**
     * Switch turned on: hides the divider, shows the panel and button, and starts with the button
     * disabled. If an earlier limit exists, each positive direction is written into its field in
     * KB/s with the cursor at the end, which enables the button; e.g. up 8,000,000 bit/s shows
     * "1000". A zero direction leaves its field as it was.
     */
    @Override // com.dalratra.dalratra.view.SlideSwitch.SlideListener
    public void open(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        View mLineView = lineView;
        if (mLineView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLineView");
            mLineView = null;
        }
        mLineView.setVisibility(View.GONE);
        View mSpeedAdjustView = speedAdjustView;
        if (mSpeedAdjustView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSpeedAdjustView");
            mSpeedAdjustView = null;
        }
        mSpeedAdjustView.setVisibility(View.VISIBLE);
        View mDoneView = doneView;
        if (mDoneView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDoneView");
            mDoneView = null;
        }
        mDoneView.setVisibility(View.VISIBLE);
        View mDoneView2 = doneView;
        if (mDoneView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDoneView");
            mDoneView2 = null;
        }
        mDoneView2.setEnabled(false);
        // Exceptions while filling the fields are printed and leave the panel open with whatever
        // was already set.
        if (speedLimit != null) {
            try {
                SpeedLimit limit = speedLimit;
                Intrinsics.checkNotNull(limit);
                if (limit.getUp() > 0) {
                    EditText mUpEdit = upEdit;
                    if (mUpEdit == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mUpEdit");
                        mUpEdit = null;
                    }
                    SpeedLimit limit2 = speedLimit;
                    Intrinsics.checkNotNull(limit2);
                    mUpEdit.setText(String.valueOf(limit2.getUp() / 8000));
                    EditText mUpEdit2 = upEdit;
                    if (mUpEdit2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mUpEdit");
                        mUpEdit2 = null;
                    }
                    EditText mUpEdit3 = upEdit;
                    if (mUpEdit3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mUpEdit");
                        mUpEdit3 = null;
                    }
                    mUpEdit2.setSelection(mUpEdit3.getText().length());
                    View mDoneView3 = doneView;
                    if (mDoneView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mDoneView");
                        mDoneView3 = null;
                    }
                    mDoneView3.setEnabled(true);
                }
                SpeedLimit limit3 = speedLimit;
                Intrinsics.checkNotNull(limit3);
                if (limit3.getDown() > 0) {
                    EditText mDownEdit = downEdit;
                    if (mDownEdit == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mDownEdit");
                        mDownEdit = null;
                    }
                    SpeedLimit limit4 = speedLimit;
                    Intrinsics.checkNotNull(limit4);
                    mDownEdit.setText(String.valueOf(limit4.getDown() / 8000));
                    EditText mDownEdit2 = downEdit;
                    if (mDownEdit2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mDownEdit");
                        mDownEdit2 = null;
                    }
                    EditText mDownEdit3 = downEdit;
                    if (mDownEdit3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mDownEdit");
                        mDownEdit3 = null;
                    }
                    mDownEdit2.setSelection(mDownEdit3.getText().length());
                    View mDoneView4 = doneView;
                    if (mDoneView4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mDoneView");
                        mDoneView4 = null;
                    }
                    mDoneView4.setEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switch turned off: tries to send a disable request, then collapses the panel at once without
     * waiting for the reply; a failed reply turns the switch back on.
     */
    @Override // com.dalratra.dalratra.view.SlideSwitch.SlideListener
    public void close(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        tryDisableSpeedLimit();
        showLineHideAdjust();
    }

    /**
     * Handler for the done button. Returns quietly while a request is running or no MAC is known.
     * Refuses with trans0031 a non-empty field that converts to 0, such as "0", and with trans0060
     * any rate above 1,000,000,000 bit/s or text that does not parse; otherwise builds the body
     * and passes it to sendSpeedLimitRequest.
     */
    public final void submitSpeedLimit() {
        if (request != null) {
            return;
        }
        if (mac == null) {
            return;
        }
        EditText mUpEdit = upEdit;
        if (mUpEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mUpEdit");
            mUpEdit = null;
        }
        String uploadRate = mUpEdit.getText().toString().trim();
        EditText mDownEdit = downEdit;
        if (mDownEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDownEdit");
            mDownEdit = null;
        }
        String downloadRate = mDownEdit.getText().toString().trim();
        // Only non-empty fields are checked here; an empty field is allowed and becomes 0 below.
        if ((!StringUtils.isEmpty(uploadRate) && 0 == toBitRate(uploadRate)) || (!StringUtils.isEmpty(downloadRate) && 0 == toBitRate(downloadRate))) {
            String message = getString(R.string.trans0031);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.trans0031)");
            BaseActivity.showToast$default(this, message, 0, 2, null);
            return;
        }
        // KB/s entered by the user, sent as bit/s
        Long up = Intrinsics.areEqual("", uploadRate) ? 0L : toBitRate(uploadRate);
        // Upload is checked before download is converted, so only the first failing field shows a
        // toast.
        if (up > 1000000000L) {
            String message = getString(R.string.trans0060);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.trans0060)");
            BaseActivity.showToast$default(this, message, 0, 2, null);
            return;
        }
        Long down = Intrinsics.areEqual("", downloadRate) ? 0L : toBitRate(downloadRate);
        if (down > 1000000000L) {
            String message = getString(R.string.trans0060);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.trans0060)");
            BaseActivity.showToast$default(this, message, 0, 2, null);
            return;
        }
        // Body holds "mesh_id" from UtilsManager, "mac" and a "speed_limit" object made by Gson
        // from a SpeedLimit with its flag true; parsing the Gson string into a JSONObject nests it
        // as an object rather than an escaped string.
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("mesh_id", UtilsManager.Companion.getInstance(this).getShownMeshId());
            paramsObj.put("mac", mac);
            SpeedLimit limit = new SpeedLimit(up, down, true);
            String limitJson = GsonUtils.INSTANCE.gson().toJson(limit);
            paramsObj.put("speed_limit", new JSONObject(limitJson));
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String params = paramsObj.toString();
        Intrinsics.checkNotNullExpressionValue(params, "paramsObj.toString()");
        sendSpeedLimitRequest(params);
    }

    /**
     * Posts the body built by submitSpeedLimit and keeps the returned call in request, so further
     * submits and disables are ignored until cleanup.
     */
    private final void sendSpeedLimitRequest(String params) {
        SlideSwitch mSlideSwitch = slideSwitch;
        if (mSlideSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSlideSwitch");
            mSlideSwitch = null;
        }
        // Loading is anchored on the switch. dismissLoadingPopup runs in cleanup, together with
        // clearing request.
        BaseActivity.showLoadingPopup$default(this, mSlideSwitch, false, 2, null);
        request = (BaseRequest<?>) Server.Companion.getInstance().meshDeviceSpeedLimitUpdate(params, new DefaultAuthVolleyListener<String>(this, false, 2, null) {
            @Override
            public void onSuccess(String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // On success the result carries speedLimit=true in the same intent that launched
                // this screen, and the activity closes.
                SpeedLimitedActivity.this.limited = true;
                Intent intent = SpeedLimitedActivity.this.getIntent();
                if (intent != null) {
                    intent.putExtra("speedLimit", true);
                }
                SpeedLimitedActivity.this.setResult(RESULT_OK, intent);
                SpeedLimitedActivity.this.finish();
            }

            @Override
            public void cleanup() {
                super.cleanup();
                // Clearing request here lets submit and disable send again.
                SpeedLimitedActivity.this.request = null;
                SpeedLimitedActivity.this.dismissLoadingPopup();
            }
        });
    }

    /**
     * Sends the stored up and down values with the flag false, so the body repeats the earlier
     * caps while turning them off. Returns with nothing shown when no earlier limit exists. Unlike
     * the submit path, success does not close the screen; it only updates limited and the pending
     * result.
     */
    private final void sendSpeedLimitOff() {
        if (speedLimit == null) {
            return;
        }
        SlideSwitch mSlideSwitch = slideSwitch;
        if (mSlideSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSlideSwitch");
            mSlideSwitch = null;
        }
        // The loading popup is shown before the body is built and is dismissed in cleanup.
        BaseActivity.showLoadingPopup$default(this, mSlideSwitch, false, 2, null);
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("mesh_id", UtilsManager.Companion.getInstance(this).getShownMeshId());
            paramsObj.put("mac", mac);
            SpeedLimit limit = speedLimit;
            Intrinsics.checkNotNull(limit);
            SpeedLimit limit2 = speedLimit;
            Intrinsics.checkNotNull(limit2);
            SpeedLimit limit3 = new SpeedLimit(limit.getUp(), limit2.getDown(), false);
            String limitJson = GsonUtils.INSTANCE.gson().toJson(limit3);
            paramsObj.put("speed_limit", new JSONObject(limitJson));
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String params = paramsObj.toString();
        Intrinsics.checkNotNullExpressionValue(params, "paramsObj.toString()");
        request = (BaseRequest<?>) Server.Companion.getInstance().meshDeviceSpeedLimitUpdate(params, new DefaultAuthVolleyListener<String>(this, false, 2, null) {
            @Override
            public void onSuccess(String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                SpeedLimitedActivity.this.limited = false;
                Intent intent = SpeedLimitedActivity.this.getIntent();
                if (intent != null) {
                    intent.putExtra("speedLimit", false);
                }
                SpeedLimitedActivity.this.setResult(RESULT_OK, intent);
            }

            @Override
            public void onFailure(ErrorPrompt errorPrompt) {
                Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                super.onFailure(errorPrompt);
                SlideSwitch mSlideSwitch = SpeedLimitedActivity.this.slideSwitch;
                if (mSlideSwitch == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mSlideSwitch");
                    mSlideSwitch = null;
                }
                mSlideSwitch.setState(true);
            }

            @Override
            public void cleanup() {
                super.cleanup();
                SpeedLimitedActivity.this.request = null;
                SpeedLimitedActivity.this.dismissLoadingPopup();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window title before setContentView, since window features must be requested
        // before content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_speed_limited);
        View view = findViewById(R.id.switch_speed);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.switch_speed)");
        slideSwitch = (SlideSwitch) view;
        View speedLineView = findViewById(R.id.view_speed_line);
        Intrinsics.checkNotNullExpressionValue(speedLineView, "findViewById(R.id.view_speed_line)");
        lineView = speedLineView;
        View speedAdjustLayout = findViewById(R.id.layout_speed_adjust);
        Intrinsics.checkNotNullExpressionValue(speedAdjustLayout, "findViewById(R.id.layout_speed_adjust)");
        speedAdjustView = speedAdjustLayout;
        View upEditView = findViewById(R.id.edit_up);
        Intrinsics.checkNotNullExpressionValue(upEditView, "findViewById(R.id.edit_up)");
        upEdit = (EditText) upEditView;
        View downEditView = findViewById(R.id.edit_down);
        Intrinsics.checkNotNullExpressionValue(downEditView, "findViewById(R.id.edit_down)");
        downEdit = (EditText) downEditView;
        View doneTextView = findViewById(R.id.text_done);
        Intrinsics.checkNotNullExpressionValue(doneTextView, "findViewById(R.id.text_done)");
        doneView = doneTextView;
        EditText mUpEdit = upEdit;
        if (mUpEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mUpEdit");
            mUpEdit = null;
        }
        // Both watchers re-check the done button on every change.
        mUpEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence text, int i, int i2, int i3) {
                updateDoneState();
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        EditText mDownEdit = downEdit;
        if (mDownEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDownEdit");
            mDownEdit = null;
        }
        mDownEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence text, int i, int i2, int i3) {
                updateDoneState();
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        // Looks up text_done again rather than using doneView; both refer to the same view.
        findViewById(R.id.text_done).setOnClickListener(new View.OnClickListener() {
            @Override 
            public final void onClick(View view) {
                SpeedLimitedActivity.onDoneClick(SpeedLimitedActivity.this, view);
            }
        });
        Intent intent = getIntent();
        mac = intent.getStringExtra("extraMacAddress");
        // The earlier limit arrives as a JSON string and is parsed with the shared Gson instance;
        // when it is absent, speedLimit stays null and limited stays false.
        String serialized = intent.getStringExtra("extraSpeedLimitResponse");
        if (serialized != null) {
            speedLimit = GsonUtils.INSTANCE.gson().fromJson(serialized, SpeedLimit.class);
        }
        SpeedLimit limit = speedLimit;
        if (limit != null) {
            Intrinsics.checkNotNull(limit);
            limited = limit.isLimited();
        }
        SlideSwitch mSlideSwitch = slideSwitch;
        if (mSlideSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSlideSwitch");
            mSlideSwitch = null;
        }
        // The listener is attached before applyLimitState, so the open and close handlers are in
        // place when the starting state is set.
        mSlideSwitch.setSlideListener(this);
        applyLimitState(limited);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BaseRequest<?> currentRequest = this.request;
        if (currentRequest != null) {
            Intrinsics.checkNotNull(currentRequest);
            currentRequest.cancel();
            this.request = null;
        }
    }
}
