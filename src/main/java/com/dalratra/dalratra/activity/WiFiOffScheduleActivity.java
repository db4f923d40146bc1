/*
 * Shows and edits a mesh network's scheduled Wi-Fi off period: a switch, a repeat-days row, an off
 * time, an on time and a Save button. onCreate binds the views and fetches the current limit list
 * from Server, then fills the views from its first entry. Picker screens started with
 * startActivityForResult return edited values through onActivityResult. uploadTimeLimit sends the
 * whole schedule, built from the text views and repeatDays, with enable true from Save and false
 * when the switch is turned off. pendingGetCall and pendingUpdateCall each allow one request of
 * their kind in flight, and the listeners' cleanup clears them.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.BoolStatusResponse;
import com.dalratra.dalratra.model.response.ResultResponse;
import com.dalratra.dalratra.model.response.WiFiTimeLimit;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.dalratra.dalratra.view.SlideSwitch;
import com.realnett.wifi.R;

import app.manager.UtilsManager;
import app.mesh.nodewait.BaseActivity;
import app.util2.NetworkUtils;
import app.util2.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class WiFiOffScheduleActivity extends BaseTitleActivity {

    public Map<Integer, View> viewCache70;

    /* ===== views ===== */
    private SlideSwitch mSwitch;
    private ImageView mLoadingImage;

    private View mWiFiOffScheduleGroup;

    private View mRepeatLayout;
    private TextView mRepeatTextView;

    private View mOffTimeLayout;
    private TextView mOffTimeText;

    private View mOnTimeLayout;
    private TextView mOnTimeText;

    private TextView mSaveText;

    /* ===== state ===== */
    private boolean enabled;
    /**
     * Repeat days as received from the fetched schedule or from RepeatDateActivity. They are sent
     * to that picker under "repeatKey", shown through applyRepeatText and included in every
     * upload. The field stays null until one of those sets it.
     */
    private String[] repeatDays;

    /* ===== network / time ===== */
    private WiFiTimeLimit timeLimit;
    /**
     * Non-null while a fetch is in flight. fetchTimeLimit returns early while it is set, and the
     * fetch listener's cleanup or onStop sets it back to null.
     */
    private Request<?> pendingGetCall;
    /**
     * Non-null while an upload is in flight, so a second Save or a switch flip during it is
     * dropped rather than queued. Only the upload listener's cleanup clears it.
     */
    private Request<?> pendingUpdateCall;

    public WiFiOffScheduleActivity() {
        this.viewCache70 = (Map) new LinkedHashMap();
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated layout. Each listener
     * it installs calls back into this activity, and the null checks on these fields in later
     * methods throw if this has not run.
     */
    private final void bindViews() {
        final View loadingView = this.findViewById(R.id.switch_loading);
        Intrinsics.checkNotNullExpressionValue(loadingView, "findViewById(R.id.switch_loading)");
        this.mLoadingImage = (ImageView) loadingView;
        final View groupView = this.findViewById(R.id.group_wifi_off_schedule);
        Intrinsics.checkNotNullExpressionValue(groupView, "findViewById(R.id.group_wifi_off_schedule)");
        this.mWiFiOffScheduleGroup = groupView;
        final View switchView = this.findViewById(R.id.switch_wifi_off_schedule);
        Intrinsics.checkNotNullExpressionValue(switchView, "findViewById(R.id.switch_wifi_off_schedule)");
        final SlideSwitch mSwitch = (SlideSwitch) switchView;
        this.mSwitch = mSwitch;
        if (mSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSwitch");
        }
        // Opening only reveals the schedule group, and nothing is sent until Save. Closing hides
        // the group and uploads with enable false only when the fetched schedule was enabled, so
        // turning off a schedule the server reported as off sends nothing.
        mSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open(final View view) {
                Intrinsics.checkNotNullParameter(view, "view");
                WiFiOffScheduleActivity.this.applyScheduleVisibility(true);
            }

            @Override
            public void close(final View view) {
                Intrinsics.checkNotNullParameter(view, "view");
                WiFiOffScheduleActivity.this.applyScheduleVisibility(false);
                if (WiFiOffScheduleActivity.this.enabled) {
                    WiFiOffScheduleActivity.this.uploadTimeLimit(false);
                }
            }
        });
        final SlideSwitch mSwitch2 = this.mSwitch;
        if (mSwitch2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSwitch");
        }
        // Only showLoading(false), called from the fetch listener's cleanup, makes the switch
        // visible, so it appears once a fetch has finished.
        mSwitch2.setVisibility(View.GONE);
        final View repeatLayout = WiFiOffScheduleActivity.this.findViewById(R.id.layout_wifi_off_repeat);
        Intrinsics.checkNotNullExpressionValue(repeatLayout, "findViewById(R.id.layout_wifi_off_repeat)");
        this.mRepeatLayout = repeatLayout;
        if (repeatLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRepeatLayout");
        }
        repeatLayout.setOnClickListener(v -> WiFiOffScheduleActivity.onRepeatLayoutClick(WiFiOffScheduleActivity.this, v));
        final View repeatText = WiFiOffScheduleActivity.this.findViewById(R.id.text_wifi_off_repeat);
        Intrinsics.checkNotNullExpressionValue(repeatText, "findViewById(R.id.text_wifi_off_repeat)");
        this.mRepeatTextView = (TextView) repeatText;
        final View offTimeLayout = WiFiOffScheduleActivity.this.findViewById(R.id.layout_wifi_off_end);
        Intrinsics.checkNotNullExpressionValue(offTimeLayout, "findViewById(R.id.layout_wifi_off_end)");
        this.mOffTimeLayout = offTimeLayout;
        if (offTimeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOffTimeLayout");
        }
        offTimeLayout.setOnClickListener(v -> WiFiOffScheduleActivity.onOffTimeLayoutClick(WiFiOffScheduleActivity.this, v));
        final View offTimeText = WiFiOffScheduleActivity.this.findViewById(R.id.text_wifi_off_end);
        Intrinsics.checkNotNullExpressionValue(offTimeText, "findViewById(R.id.text_wifi_off_end)");
        this.mOffTimeText = (TextView) offTimeText;
        final View onTimeText = WiFiOffScheduleActivity.this.findViewById(R.id.text_wifi_off_start);
        Intrinsics.checkNotNullExpressionValue(onTimeText, "findViewById(R.id.text_wifi_off_start)");
        this.mOnTimeText = (TextView) onTimeText;
        final View onTimeLayout = this.findViewById(R.id.layout_wifi_off_start);
        Intrinsics.checkNotNullExpressionValue(onTimeLayout, "findViewById(R.id.layout_wifi_off_start)");
        this.mOnTimeLayout = onTimeLayout;
        if (onTimeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOnTimeLayout");
        }
        onTimeLayout.setOnClickListener(v -> WiFiOffScheduleActivity.onOnTimeLayoutClick(WiFiOffScheduleActivity.this, v));
        final View saveText = this.findViewById(R.id.text_save);
        Intrinsics.checkNotNullExpressionValue(saveText, "findViewById(R.id.text_save)");
        this.mSaveText = (TextView) saveText;
        final TextView mSaveText = this.mSaveText;
        if (mSaveText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSaveText");
        }
        mSaveText.setOnClickListener(v -> WiFiOffScheduleActivity.onSaveClick(WiFiOffScheduleActivity.this, v));
    }

    private static final void onRepeatLayoutClick(final WiFiOffScheduleActivity wiFiOffScheduleActivity, final View view) {
        Intrinsics.checkNotNullParameter(wiFiOffScheduleActivity, "this$0");
        wiFiOffScheduleActivity.openRepeatPicker();
    }

    private static final void onOffTimeLayoutClick(final WiFiOffScheduleActivity wiFiOffScheduleActivity, final View view) {
        Intrinsics.checkNotNullParameter(wiFiOffScheduleActivity, "this$0");
        final TextView mOffTimeText = wiFiOffScheduleActivity.mOffTimeText;
        if (mOffTimeText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOffTimeText");
        }
        // The trimmed current text is passed so the picker can start from it. Code 55 makes
        // onActivityResult write the picked time to mOffTimeText.
        wiFiOffScheduleActivity.openTimePicker(StringsKt.trim((CharSequence) mOffTimeText.getText().toString()).toString(), 55);
    }

    private static final void onOnTimeLayoutClick(final WiFiOffScheduleActivity wiFiOffScheduleActivity, final View view) {
        Intrinsics.checkNotNullParameter(wiFiOffScheduleActivity, "this$0");
        final TextView mOnTimeText = wiFiOffScheduleActivity.mOnTimeText;
        if (mOnTimeText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOnTimeText");
        }
        // Code 54 makes onActivityResult write the picked time to mOnTimeText rather than to the
        // off-time view.
        wiFiOffScheduleActivity.openTimePicker(StringsKt.trim((CharSequence) mOnTimeText.getText().toString()).toString(), 54);
    }

    private static final void onSaveClick(final WiFiOffScheduleActivity wiFiOffScheduleActivity, final View view) {
        Intrinsics.checkNotNullParameter(wiFiOffScheduleActivity, "this$0");
        // The upload with enable true is handed to NetworkUtils.ensureTimeZoneThen as a callback
        // instead of being run here directly.
        NetworkUtils.INSTANCE.ensureTimeZoneThen(wiFiOffScheduleActivity, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                wiFiOffScheduleActivity.uploadTimeLimit(true);
                return Unit.INSTANCE;
            }
        });
    }

    private final void openRepeatPicker() {
        final Intent intent = new Intent(WiFiOffScheduleActivity.this, RepeatDateActivity.class);
        intent.putExtra("repeatKey", this.repeatDays);
        // Request code 1 routes the result to the repeat-days branch of onActivityResult, which
        // reads the chosen array back from the same "repeatKey" extra.
        this.startActivityForResult(intent, 1);
    }

    private final void fetchTimeLimit() {
        final String meshId = UtilsManager.Companion.getInstance(WiFiOffScheduleActivity.this).getMeshId();
        // No request is made when a fetch is already pending or the mesh id is empty. In that case
        // the loading image is not shown either.
        if (this.pendingGetCall != null || TextUtils.isEmpty(meshId)) {
            return;
        }
        WiFiOffScheduleActivity.this.showLoading(true);
        this.pendingGetCall = Server.Companion.getInstance().meshConfigWifiTimeLimitGet(meshId, new DefaultAuthVolleyListener<ResultResponse<ArrayList<WiFiTimeLimit>>>(this, false, 2, null) {
            @Override
            public void onSuccess(final ResultResponse<ArrayList<WiFiTimeLimit>> resultResponse) {
                Intrinsics.checkNotNullParameter(resultResponse, "response");
                final ArrayList<WiFiTimeLimit> limits = resultResponse.getResponse();
                // An empty or missing list leaves every view and field unchanged, and cleanup
                // still hides the loading image.
                if (limits == null || limits.isEmpty()) {
                    return;
                }
                final WiFiOffScheduleActivity activity = WiFiOffScheduleActivity.this;
                // Only the first entry is used. Its id is later sent back by uploadTimeLimit.
                activity.timeLimit = limits.get(0);
                final WiFiTimeLimit currentLimit = activity.timeLimit;
                activity.enabled = currentLimit != null && currentLimit.isEnabled();
                final SlideSwitch mSwitch = activity.mSwitch;
                if (mSwitch == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mSwitch");
                }
                mSwitch.setState(activity.enabled);
                Intrinsics.checkNotNull(activity.timeLimit);
                activity.repeatDays = activity.timeLimit.getSchedule();
                final TextView mOffTimeText = activity.mOffTimeText;
                if (mOffTimeText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mOffTimeText");
                }
                mOffTimeText.setText((activity.timeLimit != null) ? activity.timeLimit.getTimeEnd() : null);
                final TextView mOnTimeText = activity.mOnTimeText;
                if (mOnTimeText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mOnTimeText");
                }
                mOnTimeText.setText((activity.timeLimit != null) ? activity.timeLimit.getTimeBegin() : null);
                // The repeat text and both times must be filled before applyScheduleVisibility
                // runs, because it enables Save only when all three are non-blank.
                activity.applyRepeatText(activity.repeatDays);
                activity.applyScheduleVisibility(activity.enabled);
            }

            @Override
            public void cleanup() {
                super.cleanup();
                WiFiOffScheduleActivity.this.showLoading(false);
                // Clearing the pending call lets hideNetworkError start a new fetch.
                WiFiOffScheduleActivity.this.pendingGetCall = null;
            }

            @Override
            public void onFailure(final ErrorPrompt errorPrompt) {
                Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                super.onFailure(errorPrompt);
                // Shows the network error view. hideNetworkError hides it and fetches again.
                WiFiOffScheduleActivity.this.setNetworkErrorVisible(true);
            }
        });
    }

    /**
     * The loading image and the switch are shown in turn. True shows the image and removes the
     * switch from layout, and false does the reverse.
     */
    private final void showLoading(final boolean show) {
        if (show) {
            final ImageView mLoadingImage = this.mLoadingImage;
            if (mLoadingImage == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLoadingImage");
            }
            ViewUtils.setVisible(mLoadingImage, true);
            final View switchView = this.mSwitch;
            if (switchView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSwitch");
            }
            switchView.setVisibility(View.GONE);
        }
        else {
            final ImageView mLoadingImage2 = this.mLoadingImage;
            if (mLoadingImage2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLoadingImage");
            }
            ViewUtils.setVisible(mLoadingImage2, false);
            final View switchView2 = this.mSwitch;
            if (switchView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSwitch");
            }
            switchView2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The display text comes from NetworkUtils.getScheduleText. applyScheduleVisibility later
     * reads this text to decide whether Save is enabled.
     */
    private final void applyRepeatText(final String[] array) {
        final TextView mRepeatTextView = this.mRepeatTextView;
        if (mRepeatTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRepeatTextView");
        }
        mRepeatTextView.setText(NetworkUtils.INSTANCE.getScheduleText(array, WiFiOffScheduleActivity.this));
    }

    /**
     * Shows or hides the schedule group, then enables Save only when the repeat text, off time and
     * on time are all non-blank. For example, repeat "Mon", off "23:00" and an empty on time leave
     * Save disabled. Save's state is recomputed even when the group is hidden.
     */
    private final void applyScheduleVisibility(final boolean visible) {
        final View mWiFiOffScheduleGroup = this.mWiFiOffScheduleGroup;
        if (mWiFiOffScheduleGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWiFiOffScheduleGroup");
        }
        mWiFiOffScheduleGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
        final TextView mSaveText = this.mSaveText;
        if (mSaveText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSaveText");
        }
        final TextView mRepeatTextView = this.mRepeatTextView;
        if (mRepeatTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRepeatTextView");
        }
        final CharSequence text = mRepeatTextView.getText();
        Intrinsics.checkNotNullExpressionValue(text, "mRepeatTextView.text");
        final boolean hasRepeat = !StringsKt.isBlank(text);
        final TextView mOffTimeText = this.mOffTimeText;
        if (mOffTimeText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOffTimeText");
        }
        final CharSequence text2 = mOffTimeText.getText();
        Intrinsics.checkNotNullExpressionValue(text2, "mOffTimeText.text");
        final boolean hasRepeatAndOffTime = hasRepeat & !StringsKt.isBlank(text2);
        final TextView mOnTimeText = this.mOnTimeText;
        if (mOnTimeText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOnTimeText");
        }
        final CharSequence text3 = mOnTimeText.getText();
        Intrinsics.checkNotNullExpressionValue(text3, "mOnTimeText.text");
        mSaveText.setEnabled(hasRepeatAndOffTime & !StringsKt.isBlank(text3));
    }

    /**
     * The current time text goes in the "time" extra. The request code comes back unchanged in
     * onActivityResult, where it selects which text view receives the picked hour and minute.
     */
    private final void openTimePicker(final String time, final int requestCode) {
        final Intent intent = new Intent(WiFiOffScheduleActivity.this, SelectDatePopupActivity.class);
        intent.putExtra("time", time);
        WiFiOffScheduleActivity.this.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends the schedule as currently shown. Times are taken from the text views, not from
     * timeLimit, so picker edits that have not been saved are included. The id is null when no
     * schedule was fetched, and "2.4g" and "5g" are always listed as bands. GsonUtils turns the
     * object into JSON, which passes through JSONObject before sending.
     */
    private final void uploadTimeLimit(final boolean enable) {
        // JSONObject's constructor can throw the checked JSONException. The catch passes any
        // throwable on unchanged through sneakyThrow.
        try {
            final String meshId = UtilsManager.Companion.getInstance(WiFiOffScheduleActivity.this).getMeshId();
            if (this.pendingUpdateCall != null || TextUtils.isEmpty(meshId)) {
                return;
            }
            final String id = (this.timeLimit != null) ? this.timeLimit.getId() : null;
            final TextView mOnTimeText = this.mOnTimeText;
            if (mOnTimeText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mOnTimeText");
            }
            final String timeBegin = mOnTimeText.getText().toString();
            final TextView mOffTimeText = this.mOffTimeText;
            if (mOffTimeText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mOffTimeText");
            }
            final String timeEnd = mOffTimeText.getText().toString();
            final WiFiTimeLimit wiFiTimeLimit = new WiFiTimeLimit(meshId, id, timeBegin, timeEnd, this.repeatDays, enable, CollectionsKt.arrayListOf(new String[] { "2.4g", "5g" }));
            this.pendingUpdateCall = Server.Companion.getInstance().meshConfigWifiTimeLimitUpdate(new JSONObject(GsonUtils.INSTANCE.toJson(wiFiTimeLimit)).toString(), new DefaultAuthVolleyListener<ResultResponse<BoolStatusResponse>>(this, false, 2, null) {
                @Override
                public void onSuccess(final ResultResponse<BoolStatusResponse> response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    final WiFiOffScheduleActivity activity = WiFiOffScheduleActivity.this;
                    final String string = activity.getString(R.string.trans0040);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.trans0040)");
                    BaseActivity.showToast(activity, string, 0, 2, null);
                    // A successful save closes the screen. A successful disable keeps it open with
                    // the schedule group hidden.
                    if (enable) {
                        WiFiOffScheduleActivity.this.finish();
                    }
                }

                @Override
                public void cleanup() {
                    super.cleanup();
                    WiFiOffScheduleActivity.this.pendingUpdateCall = null;
                }

                @Override
                public void onFailure(final ErrorPrompt errorPrompt) {
                    Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                    super.onFailure(errorPrompt);
                    // A failed disable sets the switch and the schedule group back to on, undoing
                    // what the close listener did. A failed save changes nothing here beyond the
                    // base listener's handling.
                    if (!enable) {
                        final SlideSwitch mSwitch = WiFiOffScheduleActivity.this.mSwitch;
                        if (mSwitch == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mSwitch");
                        }
                        mSwitch.setState(true);
                        WiFiOffScheduleActivity.this.applyScheduleVisibility(true);
                    }
                }
            });
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Serves as the retry after a failed fetch: it hides the error view and fetches again. The
     * fetch is skipped if one is still pending.
     */
    @Override
    public void hideNetworkError() {
        super.hideNetworkError();
        this.setNetworkErrorVisible(false);
        this.fetchTimeLimit();
    }

    // Request codes: 1 repeat days, 52 save, 54 start time, 55 end time
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or other results change nothing.
        if (resultCode == RESULT_OK) {
            // With RESULT_OK, code 52 starts an upload at once, and codes other than 1, 52, 54 and
            // 55 are ignored.
            if (requestCode != 1) {
                if (requestCode == 52) {
                    this.uploadTimeLimit(true);
                    return;
                }
                if (requestCode != 54 && requestCode != 55) {
                    return;
                }
                // A missing hour or minute extra becomes an empty string, so an hour of "07" with
                // no minute is written as "07:".
                final String hourExtra = (intent == null) ? null : intent.getStringExtra("hour");
                final String hour = (hourExtra == null) ? "" : intent.getStringExtra("hour");
                final String minuteExtra = (intent == null) ? null : intent.getStringExtra("minute");
                final String minute = (minuteExtra == null) ? "" : intent.getStringExtra("minute");
                final TextView target;
                // Code 55 writes to the off-time text, and the only other code left here, 54,
                // writes to the on-time text.
                if (requestCode == 55) {
                    target = this.mOffTimeText;
                    if (target == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mOffTimeText");
                    }
                }
                else {
                    target = this.mOnTimeText;
                    if (target == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mOnTimeText");
                    }
                }
                target.setText(new StringBuilder().append(hour).append(':').append(minute).toString());
            }
            else {
                // In the repeat branch a null intent throws here. The array read back may itself
                // be null, and it is stored and passed to applyRepeatText as it is.
                Intrinsics.checkNotNull(intent);
                this.repeatDays = intent.getStringArrayExtra("repeatKey");
                this.applyRepeatText(this.repeatDays);
            }
            // Reached after codes 1, 54 and 55. The group is shown and Save is re-evaluated with
            // the new text.
            this.applyScheduleVisibility(true);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The layout must be set before bindViews looks up views. bindViews must run before
        // fetchTimeLimit because the fetch callbacks write to those views.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wifi_off_schedule);
        this.bindViews();
        this.fetchTimeLimit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the fetch is cancelled, and an upload in progress is left to finish and clear its
        // own field. Nulling pendingGetCall lets a later fetchTimeLimit start a new request.
        final Request<?> pendingGetCall = this.pendingGetCall;
        if (pendingGetCall != null) {
            pendingGetCall.cancel();
        }
        this.pendingGetCall = null;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable is thrown as it is. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
