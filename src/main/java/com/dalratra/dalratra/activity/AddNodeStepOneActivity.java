/*
 * Shows the first of three instruction screens for adding a node, choosing a picture and a title
 * from the node type in the "extraNodeType" extra, and passes that same type on to the second
 * screen. onCreate looks up four views and stores them in fields, then calls setupViews to fill
 * them. setupViews has to run after those lookups, because each field read throws through
 * Intrinsics while the field is still null. The type read in setupViews is kept in nodeType, and
 * onClickNext forwards it, so the extra reaches step two unchanged.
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

public final class AddNodeStepOneActivity extends BaseTitleActivity {

    public Map<Integer, View> viewMap = new LinkedHashMap();
    /**
     * Node type from the launching intent. It stays null when there is no intent or no
     * "extraNodeType" extra, and onClickNext then forwards that null.
     */
    private String nodeType;
    /**
     * Only the "R6" branch writes to this view and makes it visible; other types leave it as the
     * layout defines it.
     */
    private TextView mHintTextView;
    private ImageView mTipImageView;
    private TextView mTitleTextView;
    private TextView mLabelTextView;

    /**
     * Handles three cases: "Bee", "R6", and a fallback for any other value, including null and the
     * "M2" sent by AddNodeTypeActivity. "Bee" and the fallback use the same title string but
     * different pictures.
     */
    private final void setupViews() {
        TextView textView = this.mLabelTextView;
        if (textView == null) {
            // Intrinsics throws here, so an unset view is never used; this happens only if
            // setupViews runs before onCreate's lookups.
            Intrinsics.throwUninitializedPropertyAccessException("mLabelTextView");
            textView = null;
        }
        // The progress label is set before the intent check, so "1/3" shows even when no type
        // arrives.
        textView.setText("1/3");
        if (getIntent() != null) {
            this.nodeType = getIntent().getStringExtra("extraNodeType");
            // Intrinsics.areEqual compares without failing on null, so a missing extra falls
            // through to the final else branch.
            if (Intrinsics.areEqual(this.nodeType, "Bee")) {
                ImageView imageView = this.mTipImageView;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTipImageView");
                    imageView = null;
                }
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_node_power));
                TextView textView2 = this.mTitleTextView;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTitleTextView");
                    textView2 = null;
                }
                textView2.setText(getText(R.string.trans0634));
            } else if (Intrinsics.areEqual(this.nodeType, "R6")) {
                ImageView imageView2 = this.mTipImageView;
                if (imageView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTipImageView");
                    imageView2 = null;
                }
                imageView2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_m6_power));
                TextView textView3 = this.mTitleTextView;
                if (textView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTitleTextView");
                    textView3 = null;
                }
                textView3.setText(getText(R.string.trans0693));
                TextView textView4 = this.mHintTextView;
                if (textView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mHintTextView");
                    textView4 = null;
                }
                textView4.setText(getText(R.string.trans0698));
                TextView textView5 = this.mHintTextView;
                if (textView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mHintTextView");
                    textView5 = null;
                }
                // This is the only branch here that makes the hint visible.
                textView5.setVisibility(View.VISIBLE);
            } else {
                ImageView imageView3 = this.mTipImageView;
                if (imageView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTipImageView");
                    imageView3 = null;
                }
                imageView3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_m2_power));
                TextView textView6 = this.mTitleTextView;
                if (textView6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTitleTextView");
                    textView6 = null;
                }
                textView6.setText(getText(R.string.trans0634));
            }
        }
    }

    /**
     * Starts step two with the stored nodeType. This screen does not finish, so it stays on the
     * back stack beneath step two.
     */
    public final void onClickNext(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intent intent = new Intent(this, AddNodeStepTwoActivity.class);
        intent.putExtra("extraNodeType", this.nodeType);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Uses the same layout as steps two and three; all four views must be bound before
        // setupViews runs below.
        setContentView(R.layout.activity_add_node_step);
        View findViewById = findViewById(R.id.image_tip);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.image_tip)");
        this.mTipImageView = (ImageView) findViewById;
        View findViewById2 = findViewById(R.id.text_title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.text_title)");
        this.mTitleTextView = (TextView) findViewById2;
        View findViewById3 = findViewById(R.id.text_hint);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.text_hint)");
        this.mHintTextView = (TextView) findViewById3;
        View findViewById4 = findViewById(R.id.text_label);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.text_label)");
        this.mLabelTextView = (TextView) findViewById4;
        setupViews();
    }
}
