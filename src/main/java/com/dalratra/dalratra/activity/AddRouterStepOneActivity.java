/*
 * Hosts RouterStepOneFragment and hands it the device type this screen was launched with. onCreate
 * wires the back and help buttons, copies "extraDeviceType" from the intent into the fragment's
 * arguments, and then places the fragment into layout_content_steps. The arguments are set before
 * the transaction commits, so the fragment has them from its creation on.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.realnett.wifi.R;

import app.mesh.nodewait.BaseActivity;

import app.ipv6.RouterStepOneFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AddRouterStepOneActivity extends BaseActivity {

    public Map<Integer, View> viewMap = new LinkedHashMap();
    private RouterStepOneFragment routerStepFragment;

    /**
     * Unlike the select-type screen, back here always finishes the activity, with no back-stack check.
     */
    private final void goBack() {
        finish();
    }

    /**
     * Lambda target for the back button; it always ends the activity through goBack.
     */
    private static final void handleBackClick(AddRouterStepOneActivity addRouterStepOneActivity, View view) {
        Intrinsics.checkNotNullParameter(addRouterStepOneActivity, "this$0");
        addRouterStepOneActivity.goBack();
    }

    /**
     * Lambda target for the help button.
     */
    private static final void handleHelpClick(AddRouterStepOneActivity addRouterStepOneActivity, View view) {
        Intrinsics.checkNotNullParameter(addRouterStepOneActivity, "this$0");
        addRouterStepOneActivity.openHelp();
    }

    private final void openHelp() {
        Intent intent = new Intent(this, HelpWebActivity.class);
        // Same fixed help page as the select-type screen; no state from this screen is passed.
        intent.putExtra("webUrl", "https://www.help-center.example/support");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dalratra_activity_add_router_step_one);
        AddRouterStepOneActivity activity = this;
        findViewById(R.id.text_back).setOnClickListener(view -> handleBackClick(activity, view));
        findViewById(R.id.text_help).setOnClickListener(view -> handleHelpClick(activity, view));
        // Null when the extra is missing; the null is passed to the fragment as it is.
        String stringExtra = getIntent().getStringExtra("extraDeviceType");
        this.routerStepFragment = new RouterStepOneFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("extraDeviceType", stringExtra);
        Fragment fragment = this.routerStepFragment;
        if (fragment != null) {
            // Set before the transaction below, so the fragment can read the type from its
            // arguments once it is created.
            fragment.setArguments(bundle2);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        RouterStepOneFragment routerStepOneFragment = this.routerStepFragment;
        Intrinsics.checkNotNull(routerStepOneFragment);
        // replace with no addToBackStack: the fragment adds no back-stack entry, and back is
        // handled by finish() only.
        transaction.replace(R.id.layout_content_steps, routerStepOneFragment).commit();
    }
}
