/*
 * Hosts SelectDeviceTypeFragment in a screen with its own back and help buttons. onCreate wires
 * the two buttons and places the fragment into layout_content_steps. The back button and the
 * system back key share one rule based on the fragment back stack. Help opens HelpWebActivity with
 * a fixed page address in the "webUrl" extra.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.realnett.wifi.R;

import app.mesh.nodewait.BaseActivity;

import app.ipv6.SelectDeviceTypeFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AddRouterSelectTypeActivity extends BaseActivity {

    public Map<Integer, View> viewMap = new LinkedHashMap();
    private SelectDeviceTypeFragment typeFragment;

    /**
     * Follows the same rule as onBackPressed: above 1 back-stack entry it calls popBackStackImmediate(); at 1 or
     * below the activity finishes.
     */
    private final void goBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            finish();
        }
    }

    /**
     * Lambda target for the back button. The null check only guards the activity captured by the
     * lambda.
     */
    private static final void handleBackClick(AddRouterSelectTypeActivity addRouterSelectTypeActivity, View view) {
        Intrinsics.checkNotNullParameter(addRouterSelectTypeActivity, "this$0");
        addRouterSelectTypeActivity.goBack();
    }

    /**
     * Lambda target for the help button; it opens the help page and does not touch the fragment
     * stack.
     */
    private static final void handleHelpClick(AddRouterSelectTypeActivity addRouterSelectTypeActivity, View view) {
        Intrinsics.checkNotNullParameter(addRouterSelectTypeActivity, "this$0");
        addRouterSelectTypeActivity.openHelp();
    }

    private final void openHelp() {
        Intent intent = new Intent(this, HelpWebActivity.class);
        // The page address is fixed; no state from this screen goes into the intent.
        intent.putExtra("webUrl", "https://www.help-center.example/support");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dalratra_activity_add_router_select_type);
        AddRouterSelectTypeActivity activity = this;
        findViewById(R.id.text_back).setOnClickListener(view -> handleBackClick(activity, view));
        findViewById(R.id.text_help).setOnClickListener(view -> handleHelpClick(activity, view));
        // Added with replace and without addToBackStack, so this first fragment adds no back-stack
        // entry. If nothing is pushed later, back finishes the activity.
        this.typeFragment = new SelectDeviceTypeFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SelectDeviceTypeFragment selectDeviceTypeFragment = this.typeFragment;
        Intrinsics.checkNotNull(selectDeviceTypeFragment);
        transaction.replace(R.id.layout_content_steps, selectDeviceTypeFragment).commit();
    }
}
