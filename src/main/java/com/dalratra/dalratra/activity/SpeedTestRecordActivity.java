/*
 * Shows speed-test history in two tabs, phone-to-router and router-to-internet, and switches
 * between them by replacing a SpeedTestRecordFragment in layout_fragment. Each tab click marks the
 * chosen tab selected and bold and the other unselected and regular. It then gives a new fragment
 * a cache name through the "extraSpeedTestCacheName" argument. onCreate binds both tabs and adds a
 * help icon in the title. It then clicks the first tab so its records show on start.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.realnett.wifi.R;

import kotlin.jvm.internal.Intrinsics;

import app.ipv6.SpeedTestRecordFragment;

public final class SpeedTestRecordActivity extends BaseTitleActivity {
    /**
     * First tab; its click loads the "mobile to router speed record" cache.
     */
    private TextView mobileToRouterText;

    /**
     * Second tab; its click loads the "router to internet speed record" cache.
     */
    private TextView routerToInternetText;

    /**
     * Also runs from performClick at the end of onCreate. Clicking the tab that is already
     * selected still builds and swaps in a fresh fragment.
     */
    private static final void onMobileToRouterClick(SpeedTestRecordActivity speedTestRecordActivity, View view) {
        Intrinsics.checkNotNullParameter(speedTestRecordActivity, "this$0");
        TextView mMobileToRouterText = speedTestRecordActivity.mobileToRouterText;
        if (mMobileToRouterText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMobileToRouterText");
            mMobileToRouterText = null;
        }
        mMobileToRouterText.setSelected(true);
        TextView mMobileToRouterText2 = speedTestRecordActivity.mobileToRouterText;
        if (mMobileToRouterText2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMobileToRouterText");
            mMobileToRouterText2 = null;
        }
        mMobileToRouterText2.setTypeface(Typeface.DEFAULT_BOLD);
        TextView mRouterToInternetText = speedTestRecordActivity.routerToInternetText;
        if (mRouterToInternetText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRouterToInternetText");
            mRouterToInternetText = null;
        }
        mRouterToInternetText.setSelected(false);
        TextView mRouterToInternetText2 = speedTestRecordActivity.routerToInternetText;
        if (mRouterToInternetText2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRouterToInternetText");
            mRouterToInternetText2 = null;
        }
        mRouterToInternetText2.setTypeface(Typeface.DEFAULT);
        // The cache name is the only thing that tells the two tabs' fragments apart.
        speedTestRecordActivity.showRecordFragment("mobile to router speed record");
    }

    /**
     * Same steps as onMobileToRouterClick with the two tabs' roles swapped.
     */
    private static final void onRouterToInternetClick(SpeedTestRecordActivity speedTestRecordActivity, View view) {
        Intrinsics.checkNotNullParameter(speedTestRecordActivity, "this$0");
        TextView mMobileToRouterText = speedTestRecordActivity.mobileToRouterText;
        if (mMobileToRouterText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMobileToRouterText");
            mMobileToRouterText = null;
        }
        mMobileToRouterText.setSelected(false);
        TextView mMobileToRouterText2 = speedTestRecordActivity.mobileToRouterText;
        if (mMobileToRouterText2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMobileToRouterText");
            mMobileToRouterText2 = null;
        }
        mMobileToRouterText2.setTypeface(Typeface.DEFAULT);
        TextView mRouterToInternetText = speedTestRecordActivity.routerToInternetText;
        if (mRouterToInternetText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRouterToInternetText");
            mRouterToInternetText = null;
        }
        mRouterToInternetText.setSelected(true);
        TextView mRouterToInternetText2 = speedTestRecordActivity.routerToInternetText;
        if (mRouterToInternetText2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRouterToInternetText");
            mRouterToInternetText2 = null;
        }
        mRouterToInternetText2.setTypeface(Typeface.DEFAULT_BOLD);
        speedTestRecordActivity.showRecordFragment("router to internet speed record");
    }

    /**
     * Creates a new fragment on each call and replaces whatever is in layout_fragment, so only one
     * record list is attached at a time.
     */
    private final void showRecordFragment(String recordCacheName) {
        Fragment recordFragment = new SpeedTestRecordFragment();
        Bundle args = new Bundle();
        args.putString("extraSpeedTestCacheName", recordCacheName);
        recordFragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
        transaction.replace(R.id.layout_fragment, recordFragment);
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved, at the cost that the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onRightActionClicked() {
        super.onRightActionClicked();
        // With SINGLE_TOP, a hint screen already at the top of the stack is reused instead of a
        // second one being stacked.
        Intent intent = new Intent(this, SpeedTestHintActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test_history);
        View view = findViewById(R.id.text_mobile_to_router);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.text_mobile_to_router)");
        TextView mobileText = (TextView) view;
        mobileToRouterText = mobileText;
        // checkNotNullExpressionValue has already thrown on a null lookup, so this branch does not
        // run.
        if (mobileText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMobileToRouterText");
            mobileText = null;
        }
        mobileText.setOnClickListener(new View.OnClickListener() {
            @Override 
            public final void onClick(View view) {
                SpeedTestRecordActivity.onMobileToRouterClick(SpeedTestRecordActivity.this, view);
            }
        });
        View routerView = findViewById(R.id.text_router_to_internet);
        Intrinsics.checkNotNullExpressionValue(routerView, "findViewById(R.id.text_router_to_internet)");
        TextView routerText = (TextView) routerView;
        routerToInternetText = routerText;
        if (routerText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRouterToInternetText");
            routerText = null;
        }
        routerText.setOnClickListener(new View.OnClickListener() {
            @Override 
            public final void onClick(View view) {
                SpeedTestRecordActivity.onRouterToInternetClick(SpeedTestRecordActivity.this, view);
            }
        });
        // Puts a help icon with no text in the title bar's right slot.
        setRightTitleWithIcon(null, R.drawable.ic_help);
        TextView mMobileToRouterText = mobileToRouterText;
        if (mMobileToRouterText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMobileToRouterText");
            mMobileToRouterText = null;
        }
        // Selects the first tab at start, which also loads its fragment.
        mMobileToRouterText.performClick();
    }
}
