/*
 * Shows a help page with an error sample image, a right sample image and a formatted help text
 * from string trans0595. The image pair depends on the router model that NetworkUtils derives from
 * the gateway ID kept by UtilsManager: the "R6" model gets its own pair and every other model the
 * generic one.
 */
package com.dalratra.dalratra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.realnett.wifi.R;

import app.manager.UtilsManager;

import app.util2.NetworkUtils;
import app.util2.TextViewUtil;

import kotlin.jvm.internal.Intrinsics;

public final class MeshDetailHelpActivity extends BaseTitleActivity {
    /**
     * All three views are bound in onCreate after setContentView and read only there.
     */
    private ImageView mErrorSampleImageView;
    private TextView mHelpDetailTextView;
    private ImageView mRightSampleImageView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dalratra_activity_mesh_detail_help);
        View findViewById = findViewById(R.id.text_help_detail);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.text_help_detail)");
        this.mHelpDetailTextView = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.image_error_sample);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.image_error_sample)");
        this.mErrorSampleImageView = (ImageView) findViewById2;
        View findViewById3 = findViewById(R.id.image_right_sample);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.image_right_sample)");
        this.mRightSampleImageView = (ImageView) findViewById3;
        String gatewayId = UtilsManager.Companion.getInstance(this).getGatewayId();
        TextView helpTextView = null;
        // Exact, case-sensitive match on "R6"; any other value, including null, takes the generic
        // images.
        if (Intrinsics.areEqual("R6", NetworkUtils.INSTANCE.getRouterModel(gatewayId))) {
            ImageView imageView2 = this.mErrorSampleImageView;
            // Throws when the view is unbound, so the null assignment below is never reached; the
            // same holds for each image check.
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mErrorSampleImageView");
                imageView2 = null;
            }
            imageView2.setImageResource(R.drawable.img_add_plug_home_m6_error);
            ImageView imageView3 = this.mRightSampleImageView;
            if (imageView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mRightSampleImageView");
                imageView3 = null;
            }
            imageView3.setImageResource(R.drawable.img_add_plug_home_m6_right);
        } else {
            ImageView imageView4 = this.mErrorSampleImageView;
            if (imageView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mErrorSampleImageView");
                imageView4 = null;
            }
            imageView4.setImageResource(R.drawable.img_help_error);
            ImageView imageView5 = this.mRightSampleImageView;
            if (imageView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mRightSampleImageView");
                imageView5 = null;
            }
            imageView5.setImageResource(R.drawable.img_help_right);
        }
        // helpTextView stays null only on the branch that throws, so setFormattedText always
        // receives the bound view.
        TextViewUtil textViewUtil = TextViewUtil.INSTANCE;
        TextView textView = this.mHelpDetailTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHelpDetailTextView");
        } else {
            helpTextView = textView;
        }
        textViewUtil.setFormattedText(helpTextView, getString(R.string.trans0595));
    }
}
