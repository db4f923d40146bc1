/*
 * Lets the user pick one channel bandwidth (20, 40 or 80) and returns it to the caller. The
 * incoming intent supplies an "extraBand" value (0 if absent) and an "extraBandType". A type of
 * "2.4g" hides the third option and defaults a missing bandwidth to 40. Any other type, null
 * included, shows the third option and defaults to 80. A tap marks the chosen option, writes
 * "extraBand" into the launching intent, returns it with RESULT_OK and finishes.
 */
package com.dalratra.dalratra.activity;

import android.view.View;

import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class BandwidthSelectActivity extends app.mesh.nodewait.BaseActivity {

    /**
     * The three marker images line up with 20, 40 and 80. After updateBandwidthViews runs with one
     * of those values, exactly one marker is VISIBLE. INVISIBLE is used for the others, so the
     * rows keep their size.
     */
    private android.widget.ImageView firstImageView;
    private android.widget.ImageView secondImageView;
    private android.widget.ImageView thirdImageView;
    private android.view.View thirdLayout;
    /**
     * The starting bandwidth, read from the intent in onCreate, with the type-based default
     * applied when it is 0.
     */
    private int bandwidth;

    /**
     * Reuses the launching intent as the result data. Any other extras the caller put in it are
     * therefore returned as well, next to the overwritten "extraBand".
     */
    private void selectBandwidth(int band) {
        updateBandwidthViews(band);
        getIntent().putExtra("extraBand", band);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Any value other than 20, 40 or 80 changes no marker, so every marker keeps its layout
     * visibility.
     */
    private void updateBandwidthViews(int band) {
        if (band == 20) {
            android.widget.ImageView imageView = this.firstImageView;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFirstImageView");
                imageView = null;
            }
            imageView.setVisibility(android.view.View.VISIBLE);
            android.widget.ImageView imageView2 = this.secondImageView;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSecondImageView");
                imageView2 = null;
            }
            imageView2.setVisibility(android.view.View.INVISIBLE);
            android.widget.ImageView imageView3 = this.thirdImageView;
            if (imageView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mThirdImageView");
                imageView3 = null;
            }
            imageView3.setVisibility(android.view.View.INVISIBLE);
        } else if (band == 40) {
            android.widget.ImageView imageView4 = this.firstImageView;
            if (imageView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFirstImageView");
                imageView4 = null;
            }
            imageView4.setVisibility(android.view.View.INVISIBLE);
            android.widget.ImageView imageView5 = this.secondImageView;
            if (imageView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSecondImageView");
                imageView5 = null;
            }
            imageView5.setVisibility(android.view.View.VISIBLE);
            android.widget.ImageView imageView6 = this.thirdImageView;
            if (imageView6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mThirdImageView");
                imageView6 = null;
            }
            imageView6.setVisibility(android.view.View.INVISIBLE);
        } else if (band == 80) {
            android.widget.ImageView imageView7 = this.firstImageView;
            if (imageView7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mFirstImageView");
                imageView7 = null;
            }
            imageView7.setVisibility(android.view.View.INVISIBLE);
            android.widget.ImageView imageView8 = this.secondImageView;
            if (imageView8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSecondImageView");
                imageView8 = null;
            }
            imageView8.setVisibility(android.view.View.INVISIBLE);
            android.widget.ImageView imageView9 = this.thirdImageView;
            if (imageView9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mThirdImageView");
                imageView9 = null;
            }
            imageView9.setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bandwith_select);

        View findViewById = findViewById(R.id.image_first);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.image_first)");
        this.firstImageView = (android.widget.ImageView) findViewById;

        View findViewById2 = findViewById(R.id.image_second);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.image_second)");
        this.secondImageView = (android.widget.ImageView) findViewById2;

        View findViewById3 = findViewById(R.id.image_third);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.image_third)");
        this.thirdImageView = (android.widget.ImageView) findViewById3;

        View findViewById4 = findViewById(R.id.layout_third);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.layout_third)");
        this.thirdLayout = findViewById4;

        findViewById(R.id.layout_first).setOnClickListener(view -> onFirstBandClick(BandwidthSelectActivity.this, view));
        findViewById(R.id.layout_second).setOnClickListener(view -> onSecondBandClick(BandwidthSelectActivity.this, view));
        findViewById(R.id.layout_third).setOnClickListener(view -> onThirdBandClick(BandwidthSelectActivity.this, view));

        // A missing "extraBand" extra reads as 0, which selects the default below.
        this.bandwidth = getIntent().getIntExtra("extraBand", 0);
        String extraBandType = getIntent().getStringExtra("extraBandType");
        // areEqual accepts null, so a missing type goes to the else branch and shows all three
        // options.
        if (Intrinsics.areEqual(extraBandType, "2.4g")) {
            android.view.View thirdLayoutView = this.thirdLayout;
            if (thirdLayoutView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mThirdLayout");
                thirdLayoutView = null;
            }
            thirdLayoutView.setVisibility(android.view.View.GONE);
            // For example, "2.4g" with no band extra gives 40 and marks the second image. Any
            // non-2.4g type with no band extra gives 80 and marks the third.
            if (this.bandwidth == 0) {
                this.bandwidth = 40;
            }
        } else {
            android.view.View thirdLayoutView2 = this.thirdLayout;
            if (thirdLayoutView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mThirdLayout");
                thirdLayoutView2 = null;
            }
            thirdLayoutView2.setVisibility(android.view.View.VISIBLE);
            if (this.bandwidth == 0) {
                this.bandwidth = 80;
            }
        }

        updateBandwidthViews(this.bandwidth);
    }

    /**
     * The row handlers ignore the clicked view and pass fixed bandwidths (20, 40, 80) to
     * selectBandwidth, which ends the screen at once.
     */
    private static void onFirstBandClick(BandwidthSelectActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.selectBandwidth(20);
    }

    private static void onSecondBandClick(BandwidthSelectActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.selectBandwidth(40);
    }

    private static void onThirdBandClick(BandwidthSelectActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.selectBandwidth(80);
    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();
}
