/*
 * Shows the second step of adding a router. onCreate inflates the layout and wires two links: back
 * closes the screen, and help opens a support page in HelpWebActivity. It then places a new
 * AddRouterStepTwoFragment into the fragment_step_two container, which holds the step's actual
 * content.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.realnett.wifi.R;

import app.mesh.nodewait.BaseActivity;

import app.ipv6.AddRouterStepTwoFragment;

import kotlin.jvm.internal.Intrinsics;

public final class AddRouterStepTwoActivity extends BaseActivity {
    private final void openSupportPage() {
        Intent intent = new Intent(this, HelpWebActivity.class);
        // The page address travels under the "webUrl" extra, so HelpWebActivity must read that
        // same key.
        intent.putExtra("webUrl", "https://www.homenet.example/support");
        this.startActivity(intent);
    }

    private static final void openHelp$lambda$1(AddRouterStepTwoActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.openSupportPage();
    }

    private static final void onCreate$lambda$0(AddRouterStepTwoActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Finishing returns to whichever screen started this one.
        this$0.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.dalratra_activity_add_router_step_two);
        this.findViewById(R.id.text_back).setOnClickListener(
                view -> AddRouterStepTwoActivity.onCreate$lambda$0(this, view));
        this.findViewById(R.id.text_help)
                .setOnClickListener(view -> AddRouterStepTwoActivity.openHelp$lambda$1(this, view));
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
        // Using replace rather than add keeps one fragment in the container, even when the
        // activity is recreated and the fragment manager restores the previous one.
        transaction.replace(R.id.fragment_step_two, new AddRouterStepTwoFragment()).commit();
    }
}
