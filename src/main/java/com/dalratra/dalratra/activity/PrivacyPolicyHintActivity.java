/*
 * Privacy-consent gate shown before GuideActivity. If "agree privacy" is already stored as true,
 * it skips the prompt, reports consent to MobSDK and moves straight on. Otherwise it shows an
 * underlined policy link and agree and disagree buttons. Agreeing stores true and continues, while
 * disagreeing stores false, finishes and ends the process.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mob.MobSDK;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.mesh.nodewait.BaseActivity;

import app.util2.PreferenceStore;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyPolicyHintActivity extends BaseActivity {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();


    /**
     * Reports a granted policy to MobSDK, on first agreement and again on every launch after it,
     * then starts GuideActivity. finish removes this screen so Back does not return to it.
     */
    private final void agreeAndContinue() {
        MobSDK.submitPolicyGrantResult(true, new PolicyCallback());
        startActivity(new Intent(this, GuideActivity.class));
        finish();
    }

    /**
     * The link opens the policy page and leaves the stored consent untouched.
     */
    private static final void onPrivacyLinkClicked(PrivacyPolicyHintActivity activity, View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.openPrivacyPage();
    }

    private static final void onAgreeClicked(PrivacyPolicyHintActivity activity, View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Stored before moving on so later launches take the early path in onCreate.
        PreferenceStore.INSTANCE.putValue("agree privacy", Boolean.TRUE);
        activity.agreeAndContinue();
    }

    private static final void onDisagreeClicked(PrivacyPolicyHintActivity activity, View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        PreferenceStore.INSTANCE.putValue("agree privacy", Boolean.FALSE);
        activity.finish();
        // System.exit ends the whole process, not just this activity, right after finish.
        System.exit(0);
    }

    private final void openPrivacyPage() {
        // Opens the policy page with a VIEW intent, so whatever app handles the link shows it
        // outside this screen.
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri data = Uri.parse("https://www.vendor.example/privacy");
        intent.setDataAndType(data, null);
        intent.setFlags(0x40000000);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_hint);
        getWindow().getDecorView().setSystemUiVisibility(0x1006);
        // Consent already given: the prompt views are never wired up and the activity finishes
        // inside agreeAndContinue.
        if (PreferenceStore.INSTANCE.getBoolean("agree privacy")) {
            agreeAndContinue();
            return;
        } else {
            TextView privacyText = (TextView) findViewById(R.id.text_privacy);
            // ORs a flag onto the text's current paint flags, so flags already set are kept.
            privacyText.getPaint().setFlags(privacyText.getPaintFlags() | 8);
            final PrivacyPolicyHintActivity activity = this;
            privacyText.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View v) {
                    onPrivacyLinkClicked(activity, v);
                }
            });
            findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

                public final void onClick(View v) {
                    PrivacyPolicyHintActivity.onAgreeClicked(activity, v);
                }
            });
            findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

                public final void onClick(View v) {
                    PrivacyPolicyHintActivity.onDisagreeClicked(activity, v);
                }
            });
            return;
        }
    }

}
