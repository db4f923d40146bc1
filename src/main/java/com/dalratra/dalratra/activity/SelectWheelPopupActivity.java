/*
 * Shows a bottom-anchored popup where the user picks one or two integers on scrolling wheels. The
 * caller passes a minimum, maximum and current value for each wheel as intent extras. initData
 * gives each wheel a WheelValueAdapter that maps positions to consecutive integers, or hides a
 * wheel whose range is missing. Cancel finishes with no result. Confirm turns the selected
 * positions back into values, writes them into the launching intent and returns it with RESULT_OK.
 * onCreate must bind both wheels before calling initData, because initData reads them.
 */
package com.dalratra.dalratra.activity;

import androidx.appcompat.app.AppCompatActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalratra.dalratra.view.WheelView;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import app.util2.ScreenUtil;

/**
 * Implements OnClickListener so the cancel and confirm views share one handler, which branches on
 * the clicked view's id.
 */
public final class SelectWheelPopupActivity extends AppCompatActivity implements View.OnClickListener {
    public Map<Integer, View> viewCache = new LinkedHashMap();
    private WheelView mFirstWheel;
    private WheelValueAdapter mFistAdapter;
    private WheelValueAdapter mSecondAdapter;
    private WheelView mSecondWheel;

    /**
     * Maps wheel positions to consecutive integers starting at mMinValue, so a position and its
     * value always differ by mMinValue; initData and doConfirm both rely on that offset.
     */
    private final class WheelValueAdapter implements WheelView.WheelAdapter {
        private final int mMinValue;
        private int mMaxValue;

        private final String mSuffix;

        public WheelValueAdapter(int minValue, int maxValue, String suffix) {
            Intrinsics.checkNotNullParameter(suffix, "mSuffix");
            this.mMinValue = minValue;
            this.mMaxValue = maxValue;
            this.mSuffix = suffix;
        }

        @Override
        public int getItemCount() {
            // The range includes both ends; for example, min 1 and max 12 give 12 items.
            return (this.mMaxValue - this.mMinValue) + 1;
        }

        @Override
        public String getItem(int position) {
            // The value is the minimum plus the position; for example, position 3 with min 1 gives
            // "4".
            return String.valueOf(this.mMinValue + position);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        // Clicks from any other id fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.text_cancel:
                finish();
                return;
            case R.id.text_confirm:
                doConfirm();
                return;
        }
    }

    @Override // androidx.appcompat.app.AppCompatActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.INSTANCE.lockOrientation(this, 1);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_date_popup);
        // Gravity 80 is Gravity.BOTTOM, and width -1 and height -2 are MATCH_PARENT and
        // WRAP_CONTENT, so the popup spans the screen width at the bottom and is as tall as its
        // content.
        getWindow().setGravity(80);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = -1;
        lp.height = -2;
        getWindow().setAttributes(lp);
        // Touching outside finishes the activity without setResult, so the caller gets the same
        // outcome as cancel.
        setFinishOnTouchOutside(true);
        findViewById(R.id.text_cancel).setOnClickListener(this);
        findViewById(R.id.text_confirm).setOnClickListener(this);
        // Both wheels are bound here before initData runs, since initData and doConfirm
        // dereference them.
        View findViewById = findViewById(R.id.wheel_first);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.wheel_first)");
        this.mFirstWheel = (WheelView) findViewById;
        View findViewById2 = findViewById(R.id.wheel_second);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.wheel_second)");
        this.mSecondWheel = (WheelView) findViewById2;
        initData();
    }

    /**
     * Integer.MIN_VALUE is the default for every missing extra, so a wheel is shown only if both
     * its min and max extras are present; a real bound equal to Integer.MIN_VALUE counts as
     * missing.
     */
    private final void initData() {
        if (getIntent() == null) {
            return;
        }
        int current_first = getIntent().getIntExtra("firstWheelValue", Integer.MIN_VALUE);
        int min_first = getIntent().getIntExtra("firstWheelMinValue", Integer.MIN_VALUE);
        int max_first = getIntent().getIntExtra("firstWheelMaxValue", Integer.MIN_VALUE);
        View view = null;
        if (min_first != Integer.MIN_VALUE && max_first != Integer.MIN_VALUE) {
            WheelView it = this.mFirstWheel;
            if (it == null) {
                // The Kotlin intrinsic throws UninitializedPropertyAccessException itself, so the
                // throw null after it only satisfies the compiler's flow checks.
                Intrinsics.throwUninitializedPropertyAccessException("mFirstWheel");
                throw null;
            }
            // The wheel does not wrap around and shows seven rows at a time.
            it.setCyclic(false);
            WheelView it2 = this.mFirstWheel;
            if (it2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFirstWheel");
                throw null;
            }
            it2.setVisibleItemCount(7);
            this.mFistAdapter = new WheelValueAdapter(min_first, max_first, "");
            WheelView it3 = this.mFirstWheel;
            if (it3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFirstWheel");
                throw null;
            }
            WheelValueAdapter wheelValueAdapter = this.mFistAdapter;
            if (wheelValueAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFistAdapter");
                throw null;
            }
            it3.setAdapter(wheelValueAdapter);
            WheelView wheelView = this.mFirstWheel;
            if (wheelView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFirstWheel");
                throw null;
            }
            // A supplied value becomes an index by subtracting the minimum; for example, min 2000
            // and value 2024 give index 24. With no value supplied, the sentinel is passed on
            // unchanged.
            wheelView.setCurrentItem(current_first == Integer.MIN_VALUE ? current_first : current_first - min_first);
            View view2 = this.mFirstWheel;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFirstWheel");
            } else {
                view = view2;
            }
            view.setVisibility(View.VISIBLE);
        } else {
            View view3 = this.mFirstWheel;
            if (view3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFirstWheel");
                throw null;
            }
            view3.setVisibility(View.GONE);
        }
        // The second wheel follows the same rules on its own; if its range is missing it is hidden
        // and the method returns.
        int current_second = getIntent().getIntExtra("secondWheelValue", Integer.MIN_VALUE);
        int min_second = getIntent().getIntExtra("secondWheelMinValue", Integer.MIN_VALUE);
        int max_second = getIntent().getIntExtra("secondWheelMaxValue", Integer.MIN_VALUE);
        if (min_second == Integer.MIN_VALUE || max_second == Integer.MIN_VALUE) {
            View view4 = this.mSecondWheel;
            if (view4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSecondWheel");
            } else {
                view = view4;
            }
            view.setVisibility(View.GONE);
            return;
        }
        WheelView it4 = this.mSecondWheel;
        if (it4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSecondWheel");
            throw null;
        }
        it4.setCyclic(false);
        WheelView it5 = this.mSecondWheel;
        if (it5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSecondWheel");
            throw null;
        }
        it5.setVisibleItemCount(7);
        this.mSecondAdapter = new WheelValueAdapter(min_second, max_second, "");
        WheelView it6 = this.mSecondWheel;
        if (it6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSecondWheel");
            throw null;
        }
        WheelValueAdapter wheelValueAdapter2 = this.mSecondAdapter;
        if (wheelValueAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSecondAdapter");
            throw null;
        }
        it6.setAdapter(wheelValueAdapter2);
        WheelView wheelView2 = this.mSecondWheel;
        if (wheelView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSecondWheel");
            throw null;
        }
        // Same value-to-index conversion as the first wheel; for example, min 1 and value 5 give
        // index 4.
        wheelView2.setCurrentItem(current_second == Integer.MIN_VALUE ? current_second : current_second - min_second);
        View view5 = this.mSecondWheel;
        if (view5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSecondWheel");
        } else {
            view = view5;
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Writes results into the intent that launched this activity, so extras that are not
     * overwritten here, such as the min and max values and a hidden wheel's value, go back to the
     * caller unchanged.
     */
    private final void doConfirm() {
        View view = this.mFirstWheel;
        WheelView wheelView = null;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFirstWheel");
            throw null;
        } else if (view.getVisibility() == 0) {
            Intent intent = getIntent();
            WheelView wheelView2 = this.mFirstWheel;
            if (wheelView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFirstWheel");
                throw null;
            }
            // Adds the adapter's minimum back to the index, reversing initData; for example, index
            // 24 with min 2000 stores 2024.
            intent.putExtra("firstWheelValue", wheelView2.getCurrentItem() + this.mFistAdapter.mMinValue);
        }
        View view2 = this.mSecondWheel;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSecondWheel");
            throw null;
        } else if (view2.getVisibility() == 0) {
            Intent intent2 = getIntent();
            WheelView wheelView3 = this.mSecondWheel;
            if (wheelView3 != null) {
                wheelView = wheelView3;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mSecondWheel");
                throw null;
            }
            intent2.putExtra("secondWheelValue", wheelView.getCurrentItem() + this.mSecondAdapter.mMinValue);
        }
        // The modified launch intent is returned as the result data alongside RESULT_OK.
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
