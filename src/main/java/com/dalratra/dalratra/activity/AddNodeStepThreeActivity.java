/*
 * Shows the last of three instruction screens for adding a node, choosing a picture and a title
 * from the "extraNodeType" value, then moves on to the next screen. Unlike the first two steps, it
 * picks its destination by type: "R6" goes to AddNodeScanResultActivity, and any other value,
 * including null, goes to AddNodeListActivity. onCreate binds three views, with no hint view,
 * before calling setupViews, which fills them and stores the node type.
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

public final class AddNodeStepThreeActivity extends BaseTitleActivity {

    public Map<Integer, View> viewMap = new LinkedHashMap();
    /**
     * Set by setupViews and then overwritten in onClickNext from the intent before it is
     * forwarded.
     */
    private String nodeType;
    private TextView mLabelTextView;
    private ImageView mTipImageView;
    private TextView mTitleTextView;

    /**
     * "Bee" and the fallback branch share one title string but get different pictures. The
     * fallback covers "M2", null and any other value.
     */
    private final void setupViews() {
        TextView textView = this.mLabelTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLabelTextView");
            textView = null;
        }
        // The label is written before the intent check, so "3/3" shows even when no type arrives.
        textView.setText("3/3");
        if (getIntent() != null) {
            this.nodeType = getIntent().getStringExtra("extraNodeType");
            // Null-safe string comparison; a missing extra matches neither "Bee" nor "R6".
            if (Intrinsics.areEqual(this.nodeType, "Bee")) {
                ImageView imageView = this.mTipImageView;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTipImageView");
                    imageView = null;
                }
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_node_connect));
                TextView textView2 = this.mTitleTextView;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTitleTextView");
                    textView2 = null;
                }
                textView2.setText(getText(R.string.trans0295));
            } else if (Intrinsics.areEqual(this.nodeType, "R6")) {
                ImageView imageView2 = this.mTipImageView;
                if (imageView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTipImageView");
                    imageView2 = null;
                }
                imageView2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_m6_connect));
                TextView textView3 = this.mTitleTextView;
                if (textView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTitleTextView");
                    textView3 = null;
                }
                textView3.setText(getText(R.string.trans0636));
                TextView textView4 = this.mLabelTextView;
                if (textView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mLabelTextView");
                    textView4 = null;
                }
                textView4.setText("3/3");
            } else {
                ImageView imageView3 = this.mTipImageView;
                if (imageView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTipImageView");
                    imageView3 = null;
                }
                imageView3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_m2_reset));
                TextView textView5 = this.mTitleTextView;
                if (textView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTitleTextView");
                    textView5 = null;
                }
                textView5.setText(getText(R.string.trans0295));
            }
        }
    }

    /**
     * Reads the type from the intent again before branching, replacing whatever setupViews stored.
     */
    public final void onClickNext(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intent intent = null;
        this.nodeType = getIntent().getStringExtra("extraNodeType");
        // Only the exact string "R6" leads to the scan-result screen; null and every other type
        // lead to the node list.
        if (Intrinsics.areEqual(this.nodeType, "R6")) {
            intent = new Intent(this, AddNodeScanResultActivity.class);
        } else {
            intent = new Intent(this, AddNodeListActivity.class);
        }
        // The same type is forwarded under the same key, whichever screen comes next.
        intent.putExtra("extraNodeType", this.nodeType);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_node_step);
        View findViewById = findViewById(R.id.image_tip);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.image_tip)");
        this.mTipImageView = (ImageView) findViewById;
        View findViewById2 = findViewById(R.id.text_title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.text_title)");
        this.mTitleTextView = (TextView) findViewById2;
        // There is no text_hint lookup here, so this screen never touches a hint view.
        View findViewById3 = findViewById(R.id.text_label);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.text_label)");
        this.mLabelTextView = (TextView) findViewById3;
        setupViews();
    }
}
