/*
 * Lets the user view and edit the automatic-upgrade settings of the mesh network currently shown.
 * onCreate binds the views, sets this activity as the switch's slide listener and calls
 * loadSettings. When loadSettings succeeds, updateViews fills the switch, the configuration group,
 * the repeat text and the time text. Two picker screens send back a repeat key and a time through
 * onActivityResult. Saving goes through a confirm dialog and a time-zone check, and turning the
 * switch off saves at once. The single request field keeps at most one load or save running at a
 * time, and onStop cancels it.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.dalratra.dalratra.model.AutomaticUpgradeInfo;
import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.Server;
import com.dalratra.dalratra.view.SlideSwitch;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import app.mesh.nodewait.BaseActivity;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

import kotlin.collections.ArraysKt;

import app.util2.RepeatOptions;

import app.manager.UtilsManager;

import app.util2.NetworkUtils;

import app.ui.dialog.ConfirmDialog;

public final class AutomaticUpgradeActivity extends BaseTitleActivity implements
        com.dalratra.dalratra.view.SlideSwitch.SlideListener {

    /**
     * Every view field is assigned in onCreate. Each later read checks it for null and throws
     * Kotlin's uninitialized-property exception when it is unset.
     */
    private com.dalratra.dalratra.view.SlideSwitch automaticUpgradeSwitch;
    private android.view.View automaticUpgradeLayout;
    private android.widget.TextView upgradeTimeTextView;
    private android.widget.TextView repeatTextView;
    private android.widget.TextView descriptionTextView;
    private androidx.constraintlayout.widget.Group configurationGroup;

    /**
     * A one-slot array that holds the selected repeat key. The loaded schedule or the repeat
     * picker's result fills it. The picker receives it as input, and saveSettings sends it as the
     * schedule.
     */
    private String[] repeatKeys = new String[1];

    /**
     * The in-flight network request, or null. While it is non-null, loadSettings and saveSettings
     * return without doing anything. The listeners' cleanup clears it, and onStop cancels and
     * clears it.
     */
    private com.dalratra.dalratra.net.BaseRequest<?> request;

    /**
     * Builds an AutomaticUpgradeInfo from the current screen state and posts it as JSON. If the
     * switch is on, the payload carries enabled=true, the repeatKeys schedule and the time text.
     * If it is off, only enabled=false and the mesh id are set. On success a toast is shown and
     * the activity finishes.
     */
    private void saveSettings() {
        UtilsManager instance = UtilsManager.Companion.getInstance(this);
        String mesh_id = instance.getShownMeshId();
        // A null or blank mesh id makes i equal 1, and the method then returns with nothing sent.
        boolean isNullOrBlank = (mesh_id != null && !StringsKt.isBlank(mesh_id)) ? false : true;
        final int i = (isNullOrBlank ? 1 : 0);
        if (i != 0) {
            return;
        }
        // A request already in progress blocks a second save, so double taps do not send
        // duplicates.
        com.dalratra.dalratra.net.BaseRequest<?> baseRequest = this.request;
        if (baseRequest != null) {
            return;
        }
        final com.dalratra.dalratra.model.AutomaticUpgradeInfo autoUpgradeInfo = new com.dalratra.dalratra.model.AutomaticUpgradeInfo();
        autoUpgradeInfo.setMesh_id(mesh_id);
        com.dalratra.dalratra.view.SlideSwitch slideSwitch = this.automaticUpgradeSwitch;
        if (slideSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAutomaticUpgradeSwitch");
            slideSwitch = null;
        }
        // The switch state is read at call time, which makes close() send whatever state the
        // switch holds when it fires.
        boolean booleanValue = slideSwitch.getState();
        if (booleanValue) {
            autoUpgradeInfo.setEnabled(true);
            autoUpgradeInfo.setSchedule(repeatKeys);
            android.widget.TextView textView = this.upgradeTimeTextView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUpgradeTimeTextView");
                textView = null;
            }
            autoUpgradeInfo.setTime(textView.getText().toString());
        } else {
            autoUpgradeInfo.setEnabled(false);
        }
        com.dalratra.dalratra.view.SlideSwitch slideSwitch2 = this.automaticUpgradeSwitch;
        if (slideSwitch2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAutomaticUpgradeSwitch");
            slideSwitch2 = null;
        }
        BaseActivity.showLoadingPopup(this, slideSwitch2, false, 2, null);
        Server companion = Server.Companion.getInstance();
        String gson = GsonUtils.INSTANCE.toJson(autoUpgradeInfo);
        // The listener's onSuccess ends the screen. cleanup always dismisses the loading popup and
        // resets request to null, so the next load or save can start.
        this.request = companion.meshAutomaticUpdateSet(this, gson, new DefaultAuthVolleyListener<com.dalratra.dalratra.model.response.BooleanResponse>(this, false, 2, null) {
            @Override 
            public void onSuccess(com.dalratra.dalratra.model.response.BooleanResponse response) {
                Intrinsics.checkNotNullParameter(response, "response");
                AutomaticUpgradeActivity activity = AutomaticUpgradeActivity.this;
                String s = activity.getString(com.realnett.wifi.R.string.trans0040);
                Intrinsics.checkNotNullExpressionValue(s, "getString(R.string.trans0040)");
                BaseActivity.showToast(activity, s, 0, 2, null);
                activity.finish();
            }

            @Override // com.dalratra.dalratra.net.DefaultAuthVolleyListener
            public void cleanup() {
                super.cleanup();
                AutomaticUpgradeActivity.this.dismissLoadingPopup();
                AutomaticUpgradeActivity.this.request = null;
            }
        });
    }

    /**
     * Fetches the settings for the shown mesh under the same blank-id and in-flight guards as
     * saveSettings. On success it hides the network-error state, keeps the first schedule entry in
     * repeatKeys and hands the response to updateViews. On failure it shows the network-error
     * state, and hideNetworkError then retries by calling this method again.
     */
    private void loadSettings() {
        String shownMeshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
        boolean z = !(shownMeshId != null && !StringsKt.isBlank(shownMeshId));
        final int i = z ? 1 : 0;
        if (i != 0) {
            return;
        }

        com.dalratra.dalratra.net.BaseRequest<?> baseRequest = this.request;
        if (baseRequest != null) {
            return;
        }

        SlideSwitch slideSwitch = this.automaticUpgradeSwitch;
        if (slideSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAutomaticUpgradeSwitch");
            slideSwitch = null;
        }
        BaseActivity.showLoadingPopup(this, slideSwitch, false, 2, null);
        this.request = Server.Companion.getInstance().meshAutomaticUpdateGet(this, shownMeshId, new DefaultAuthVolleyListener<com.dalratra.dalratra.model.response.ResultResponse<com.dalratra.dalratra.model.AutomaticUpgradeInfo>>(this, false, 2, null) {
        @Override
        public void onSuccess(com.dalratra.dalratra.model.response.ResultResponse<com.dalratra.dalratra.model.AutomaticUpgradeInfo> response) {
                Intrinsics.checkNotNullParameter(response, "response");
                AutomaticUpgradeActivity.this.setNetworkErrorVisible(false);
                AutomaticUpgradeInfo info = response.getResponse();
                if (info != null) {
                    String[] schedule = info.getSchedule();
                    // Only the first schedule entry is kept. A schedule {"a","b"} sets
                    // repeatKeys[0] to "a". A null or empty schedule leaves the previous key in
                    // place.
                    if (schedule != null && schedule.length > 0) {
                        repeatKeys[0] = schedule[0];
                    }
                }
                AutomaticUpgradeActivity.this.updateViews(response.getResponse());
            }

        @Override
        public void cleanup() {
                super.cleanup();
                AutomaticUpgradeActivity.this.dismissLoadingPopup();
                AutomaticUpgradeActivity.this.request = null;
            }

        @Override
        public void onFailure(com.dalratra.dalratra.net.ErrorPrompt errorPrompt) {
                Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                super.onFailure(errorPrompt);
                AutomaticUpgradeActivity.this.setNetworkErrorVisible(true);
            }
        });
    }

    /**
     * A null response changes no view, so the main layout and the description keep their initial
     * visibility. Otherwise the enabled flag sets both the switch and the configuration group. The
     * repeat text and time text are then filled, and the layout and description are made visible.
     */
    private void updateViews(com.dalratra.dalratra.model.AutomaticUpgradeInfo automaticUpgradeInfo) {
        if (automaticUpgradeInfo == null)
            return;
        if (automaticUpgradeInfo.getEnabled()) {
            androidx.constraintlayout.widget.Group group = this.configurationGroup;
            if (group == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mConfigurationGroup");
                group = null;
            }
            group.setVisibility(android.view.View.VISIBLE);
            com.dalratra.dalratra.view.SlideSwitch slideSwitch = this.automaticUpgradeSwitch;
            if (slideSwitch == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAutomaticUpgradeSwitch");
                slideSwitch = null;
            }
            slideSwitch.setState(true);
        } else {
            androidx.constraintlayout.widget.Group group2 = this.configurationGroup;
            if (group2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mConfigurationGroup");
                group2 = null;
            }
            group2.setVisibility(android.view.View.GONE);
            com.dalratra.dalratra.view.SlideSwitch slideSwitch2 = this.automaticUpgradeSwitch;
            if (slideSwitch2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAutomaticUpgradeSwitch");
                slideSwitch2 = null;
            }
            slideSwitch2.setState(false);
        }
        updateRepeatText(automaticUpgradeInfo.getSchedule());
        android.widget.TextView textView = this.upgradeTimeTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mUpgradeTimeTextView");
            textView = null;
        }
        textView.setText(automaticUpgradeInfo.getTime());
        View view = this.automaticUpgradeLayout;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAutomaticUpgradeLayout");
            view = null;
        }
        view.setVisibility(android.view.View.VISIBLE);
        TextView tvDesc = this.descriptionTextView;
        if (tvDesc == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDescriptionTextView");
            tvDesc = null;
        }
        tvDesc.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * A null or empty schedule, or a first entry that is not one of the keys, leaves the repeat
     * text unchanged. The index ArraysKt.indexOf returns for that entry picks the title in
     * getTitleIds().
     */
    private void updateRepeatText(String[] schedule) {
        if (schedule != null && (true ^ (schedule.length == 0)) == true) {
            RepeatOptions repeatOptions = RepeatOptions.INSTANCE;
            int f = ArraysKt.indexOf(repeatOptions.getKeys(), schedule[0]);
            TextView textView = this.repeatTextView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mRepeatTextView");
                textView = null;
            }
            if (f >= 0) {
                textView.setText(getString(repeatOptions.getTitleIds()[f]));
            }
        }
    }

    /**
     * Opens the repeat picker with the current key and the single-choice flag. Request code 1
     * sends its result back to the repeat branch of onActivityResult.
     */
    private void openRepeatPicker() {
        android.content.Intent intent = new android.content.Intent(this, RepeatDateActivity.class);
        intent.putExtra("repeatKey", repeatKeys);
        intent.putExtra("repeatKeySingleChoice", true);
        startActivityForResult(intent, 1);
    }

    /**
     * Passes the current time text, trimmed of leading and trailing characters at or below the
     * space character (code 32), to the date popup under request code 41. For example, " 03:00 "
     * becomes "03:00".
     */
    private void openTimePicker() {
        android.content.Intent intent = new android.content.Intent(this, SelectDatePopupActivity.class);
        TextView textView = this.upgradeTimeTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mUpgradeTimeTextView");
            textView = null;
        }
        String text = textView.getText().toString();
        int length = text.length() - 1;

        int i = 0;
        boolean startTrimmed = false;
        // The first phase advances i past leading whitespace. Once a non-space character is found,
        // the second phase moves length back past trailing whitespace. For text made only of
        // whitespace, i ends at length + 1, so the substring is empty; for "  ", i goes 0 → 2 and
        // subSequence(2, 2) gives "".
        while (i <= length) {
            boolean isWhitespace = Intrinsics.compare(text.charAt(!startTrimmed ? i : length), 32) <= 0;
            if (!startTrimmed) {
                if (!isWhitespace) {
                    startTrimmed = true;
                } else {
                    i++;
                }
            } else {
                if (!isWhitespace) {
                    break;
                }
                length--;
            }
        }

        intent.putExtra("time", text.subSequence(i, length + 1).toString());
        startActivityForResult(intent, 41);
    }

    /**
     * Formats the confirmation message with two arguments, the repeat text and the time text, in
     * that order. The dialog is then shown and its confirm button is wired to the save path.
     */
    private void showSaveConfirm() {
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String s = getString(com.realnett.wifi.R.string.trans0747);
        Intrinsics.checkNotNullExpressionValue(s, "getString(R.string.trans0747)");
        Object[] args = new Object[2];
        TextView tvRepeat = repeatTextView;
        if (tvRepeat == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRepeatTextView");
            tvRepeat = null;
        }
        args[0] = tvRepeat.getText().toString();
        TextView tvTime = upgradeTimeTextView;
        if (tvTime == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mUpgradeTimeTextView");
            tvTime = null;
        }
        args[1] = tvTime.getText().toString();
        String format = String.format(s, java.util.Arrays.copyOf(args, 2));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");

        ConfirmDialog dialog = new ConfirmDialog(
                this,
                getString(com.realnett.wifi.R.string.trans0212),
                null,
                null,
                format,
                getString(com.realnett.wifi.R.string.trans0024),
                null,
                true,
                76,
                null
        );

        // Saving goes through NetworkUtils.ensureTimeZoneThen, which receives saveSettings as its
        // callback rather than it being called directly.
        dialog.setOnConfirmClickListener(view -> {
            // The dialog is closed before the time-zone check starts, so it is not left open while
            // saving runs.
            Intrinsics.checkNotNullParameter(dialog, "$dialog");
            dialog.dismiss();
            NetworkUtils networkUtils2 = NetworkUtils.INSTANCE;
            AutomaticUpgradeActivity activity = this;
            // A local Kotlin Function0 that runs saveSettings and returns Unit, which is the
            // callback shape ensureTimeZoneThen accepts.
            final class SaveConfirmAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
                SaveConfirmAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    invokeAction();
                    return Unit.INSTANCE;
                }

                public final void invokeAction() {
                    AutomaticUpgradeActivity.this.saveSettings();
                }
            }
            networkUtils2.ensureTimeZoneThen(activity, new SaveConfirmAction());
        });
        dialog.show();

        // updateLayout is called only after show().
        dialog.updateLayout();
    }

    @Override // com.dalratra.dalratra.view.SlideSwitch.SlideListener
    public void open(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Group group = configurationGroup;
        if (group == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mConfigurationGroup");
            group = null;
        }
        group.setVisibility(View.VISIBLE);
    }

    @Override // com.dalratra.dalratra.view.SlideSwitch.SlideListener
    public void close(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Group group = configurationGroup;
        if (group == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mConfigurationGroup");
            group = null;
        }
        group.setVisibility(View.GONE);
        saveSettings();
    }

    @Override
    public void hideNetworkError() {
        super.hideNetworkError();
        loadSettings();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        TextView textView;
        String[] repeatKeyArray;
        String hour;
        String minute;

        if (requestCode != 1) {
            if (requestCode != 41) {
                if (requestCode == 52) {
                    saveSettings();
                }
                return;
            }
            // checkNotNull throws if the time result arrives with a null intent.
            Intrinsics.checkNotNull(intent);
            String stringExtra = intent.getStringExtra("hour");
            hour = stringExtra == null ? "" : intent.getStringExtra("hour");
            minute = intent.getStringExtra("minute");
            if (minute == null) {
                minute = "";
            }
            TextView textView2 = upgradeTimeTextView;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUpgradeTimeTextView");
                textView = null;
            } else {
                textView = textView2;
            }
            textView.setText(hour + ":" + minute);
            return;
        }

        // For the repeat result, a null intent or a missing or empty array keeps the previous key.
        // The text is refreshed from repeatKeys either way.
        if (intent == null) {
            repeatKeyArray = null;
        } else {
            repeatKeyArray = intent.getStringArrayExtra("repeatKey");
        }

        if (repeatKeyArray != null && repeatKeyArray.length > 0) {
            repeatKeys[0] = repeatKeyArray[0];
        }
        updateRepeatText(repeatKeys);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.realnett.wifi.R.layout.activity_automatic_upgrade);

        View findViewById = findViewById(com.realnett.wifi.R.id.layout_automatic_upgrade);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.layout_automatic_upgrade)");
        automaticUpgradeLayout = findViewById;

        View findViewById2 = findViewById(com.realnett.wifi.R.id.group_configuration);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.group_configuration)");
        configurationGroup = (Group) findViewById2;

        View findViewById3 = findViewById(com.realnett.wifi.R.id.switch_automatic_upgrade);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById<SlideSwitch\u2026switch_automatic_upgrade)");
        SlideSwitch slideSwitch = (SlideSwitch) findViewById3;
        automaticUpgradeSwitch = slideSwitch;
        if (slideSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAutomaticUpgradeSwitch");
            slideSwitch = null;
        }
        slideSwitch.setSlideListener(this);

        View findViewById4 = findViewById(com.realnett.wifi.R.id.text_repeat);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.text_repeat)");
        repeatTextView = (TextView) findViewById4;

        View findViewById5 = findViewById(com.realnett.wifi.R.id.text_upgrade_time);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(R.id.text_upgrade_time)");
        upgradeTimeTextView = (TextView) findViewById5;

        View findViewById6 = findViewById(com.realnett.wifi.R.id.text_description);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById<TextView>(R.id.text_description)");
        descriptionTextView = (TextView) findViewById6;

        TextView textView = descriptionTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDescriptionTextView");
        }
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String string = getString(com.realnett.wifi.R.string.trans0746);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.trans0746)");
        String st = String.format(string, Arrays.copyOf(new Object[]{500}, 1));
        Intrinsics.checkNotNullExpressionValue(st, "format(format, *args)");
        textView.setText(st);

        // The repeat row, the time row and the save text each go through a static handler to its
        // action.
        findViewById(com.realnett.wifi.R.id.layout_repeat).setOnClickListener(v -> onRepeatClick(AutomaticUpgradeActivity.this, v));
        findViewById(com.realnett.wifi.R.id.layout_upgrade_time).setOnClickListener(v -> onTimeClick(AutomaticUpgradeActivity.this, v));
        findViewById(com.realnett.wifi.R.id.text_save).setOnClickListener(v -> onSaveClick(AutomaticUpgradeActivity.this, v));
        loadSettings();
    }

    private static final void onRepeatClick(AutomaticUpgradeActivity self, View view) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        self.openRepeatPicker();
    }

    private static final void onTimeClick(AutomaticUpgradeActivity self, View view) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        self.openTimePicker();
    }

    private static final void onSaveClick(AutomaticUpgradeActivity self, View view) {
        Intrinsics.checkNotNullParameter(self, "this$0");
        self.showSaveConfirm();
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.dalratra.dalratra.net.BaseRequest<?> baseRequest = this.request;
        if (baseRequest != null) {
            baseRequest.cancel();
        }
        this.request = null;
    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();
}
