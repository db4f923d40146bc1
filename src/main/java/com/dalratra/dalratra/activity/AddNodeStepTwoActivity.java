/*
 * Shows the second of three instruction screens for adding a node, choosing a picture and a title
 * from the "extraNodeType" value, and passes that type on to step three. onCreate binds the image,
 * hint, title and label views into fields and then calls setupViews, which reads them. Any field
 * read before onCreate has bound it throws through Intrinsics. onClickNext forwards the nodeType
 * that setupViews stored, which is null if the extra was absent.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AddNodeStepTwoActivity extends BaseTitleActivity {

    public Map<Integer, View> viewMap = new LinkedHashMap();
    /**
     * Null when there is no intent or no "extraNodeType" extra; in that case it is forwarded as
     * null to step three.
     */
    private String nodeType;
    private TextView mHintTextView;
    private ImageView mTipImageView;
    private TextView mTitleTextView;
    private TextView mLabelTextView;

    /**
     * Three cases: "Bee", "R6", and a fallback for everything else, including null and "M2". "Bee"
     * and the fallback share one title string but show different pictures.
     */
    private final void setupViews() {
        TextView textView = this.mLabelTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLabelTextView");
            textView = null;
        }
        // The progress label is set before the intent check, so it reads "2/3" even without a
        // type.
        textView.setText("2/3");
        if (getIntent() != null) {
            this.nodeType = getIntent().getStringExtra("extraNodeType");
            // Intrinsics.areEqual handles null, so an absent extra goes to the final else branch.
            if (Intrinsics.areEqual(this.nodeType, "Bee")) {
                ImageView imageView = this.mTipImageView;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTipImageView");
                    imageView = null;
                }
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_node_redlight));
                TextView textView2 = this.mTitleTextView;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTitleTextView");
                    textView2 = null;
                }
                textView2.setText(getText(R.string.trans0635));
            } else if (Intrinsics.areEqual(this.nodeType, "R6")) {
                ImageView imageView2 = this.mTipImageView;
                if (imageView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTipImageView");
                    imageView2 = null;
                }
                imageView2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_m6_orangelight));
                TextView textView3 = this.mTitleTextView;
                if (textView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTitleTextView");
                    textView3 = null;
                }
                textView3.setText(getText(R.string.trans0713));
                TextView textView4 = this.mLabelTextView;
                if (textView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mLabelTextView");
                    textView4 = null;
                }
                textView4.setText("2/3");
            } else {
                ImageView imageView3 = this.mTipImageView;
                if (imageView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTipImageView");
                    imageView3 = null;
                }
                imageView3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_m2_redlight));
                TextView textView5 = this.mTitleTextView;
                if (textView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTitleTextView");
                    textView5 = null;
                }
                textView5.setText(getText(R.string.trans0635));
            }
        }
    }

    /**
     * Opens step three with the stored type. This screen is not finished, so going back from step
     * three returns here.
     */
    public final void onClickNext(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intent intent = new Intent(this, AddNodeStepThreeActivity.class);
        intent.putExtra("extraNodeType", this.nodeType);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Same layout as steps one and three; views must be bound before setupViews runs below.
        setContentView(R.layout.activity_add_node_step);
        View findViewById = findViewById(R.id.image_tip);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.image_tip)");
        this.mTipImageView = (ImageView) findViewById;
        View findViewById2 = findViewById(R.id.text_hint);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.text_hint)");
        this.mHintTextView = (TextView) findViewById2;
        View findViewById3 = findViewById(R.id.text_title);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.text_title)");
        this.mTitleTextView = (TextView) findViewById3;
        View findViewById4 = findViewById(R.id.text_label);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.text_label)");
        this.mLabelTextView = (TextView) findViewById4;
        setupViews();
    }
}
