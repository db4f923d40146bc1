/*
 * Lets the user choose between two node types, each shown as a tappable tile with a picture and a
 * label. When the short animation on the tapped picture ends, it opens SelectHouseModelActivity
 * with the chosen type. The first tile sends "Bee" and the second sends "M2"; the third tile of
 * the shared layout is hidden. Both animations are kept in fields so that onStop can cancel them
 * and drop them when the screen leaves view.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util2.AnimationHelper;

import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AddNodeTypeActivity extends BaseTitleActivity implements View.OnClickListener {

    public Map<Integer, View> viewMap = new LinkedHashMap();
    /**
     * Non-null from a tap on the first tile until onStop clears it.
     */
    private Animation beeAnimation;
    private ImageView mBeeTypeImageView;
    private ImageView mM2TypeImageView;
    /**
     * Non-null from a tap on the second tile until onStop clears it.
     */
    private Animation m2Animation;

    /**
     * Static bridge that lets the anonymous animation callbacks reach the private
     * openSelectHouseModel.
     */
    public static final void access$openSelectHouseModel(AddNodeTypeActivity addNodeTypeActivity, String str) {
        addNodeTypeActivity.openSelectHouseModel(str);
    }

    /**
     * Passes the type under "extraNodeType", the same key the add-node step screens read.
     */
    private final void openSelectHouseModel(String str) {
        Intent intent = new Intent(this, SelectHouseModelActivity.class);
        intent.putExtra("extraNodeType", str);
        startActivity(intent);
    }

    /**
     * The picker opens from onAnimationEnd, not from the tap itself, so navigation waits for the
     * animation to finish.
     */
    private final void startBeeAnimation() {
        // Each tap builds a fresh animation and replaces this field, so onStop can cancel only the
        // most recent one.
        this.beeAnimation = AnimationHelper.createAnimation(this, new AnimationHelper.AnimationCallback() {
            @Override
            public void onAnimationEnd() {
                AddNodeTypeActivity.access$openSelectHouseModel(AddNodeTypeActivity.this, "Bee");
            }
        });
        ImageView imageView = this.mBeeTypeImageView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBeeTypeImageView");
            imageView = null;
        }
        imageView.startAnimation(this.beeAnimation);
    }

    /**
     * Works like startBeeAnimation for the second tile and sends "M2". The step screens have no
     * "M2" case, so that type takes their fallback branch.
     */
    private final void startM2Animation() {
        this.m2Animation = AnimationHelper.createAnimation(this, new AnimationHelper.AnimationCallback() {
            @Override
            public void onAnimationEnd() {
                AddNodeTypeActivity.access$openSelectHouseModel(AddNodeTypeActivity.this, "M2");
            }
        });
        ImageView imageView = this.mM2TypeImageView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mM2TypeImageView");
            imageView = null;
        }
        imageView.startAnimation(this.m2Animation);
    }

    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Listeners are set only on layout_device1 and layout_device2; any other id is ignored.
        switch (view.getId()) {
            case R.id.layout_device1:
                startBeeAnimation();
                return;
            case R.id.layout_device2:
                startM2Animation();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dalratra_base_select_device_type);
        ((TextView) findViewById(R.id.textview_decription)).setText(getText(R.string.trans0364));
        View findViewById = findViewById(R.id.imageview_device1);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.imageview_device1)");
        this.mBeeTypeImageView = (ImageView) findViewById;
        ((TextView) findViewById(R.id.text_device1)).setText(getText(R.string.trans0387));
        ImageView imageView = this.mBeeTypeImageView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBeeTypeImageView");
            imageView = null;
        }
        imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_bee));
        // The listener covers the whole tile layout, while the animation runs on the picture
        // inside it.
        findViewById(R.id.layout_device1).setOnClickListener(this);
        View findViewById2 = findViewById(R.id.imageview_device2);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.imageview_device2)");
        this.mM2TypeImageView = (ImageView) findViewById2;
        ((TextView) findViewById(R.id.text_device2)).setText(getText(R.string.trans0386));
        ImageView imageView2 = this.mM2TypeImageView;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mM2TypeImageView");
            imageView2 = null;
        }
        imageView2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_m2));
        findViewById(R.id.layout_device2).setOnClickListener(this);
        // Hides the third tile, so only two types can be chosen.
        findViewById(R.id.layout_device3).setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null checks keep onStop from failing when no tile was tapped. Nulling each field
        // after cancel lets a later onStop skip it.
        if (this.beeAnimation != null) {
            Animation animation = this.beeAnimation;
            Intrinsics.checkNotNull(animation);
            animation.cancel();
            this.beeAnimation = null;
        }
        if (this.m2Animation != null) {
            Animation animation2 = this.m2Animation;
            Intrinsics.checkNotNull(animation2);
            animation2.cancel();
            this.m2Animation = null;
        }
    }
}
