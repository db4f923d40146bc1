/*
 * Shows a looping house animation for the chosen shape and floor count, with a link to a hint page
 * and a next action. The next action opens the first add-node step and passes the node type along.
 * Both the next text and the title's right action go through onRightActionClicked.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class RecommendNodePositionActivity extends BaseTitleActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private LottieAnimationView houseModelView;

    private static final void openHintPage(RecommendNodePositionActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.startActivity(new Intent(activity, RecommendNodePositionHintActivity.class));
    }

    private static final void onNextClicked(RecommendNodePositionActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The next button reuses the title bar's right action, so both paths open the same screen
        // with the same extras.
        activity.onRightActionClicked();
    }

    @Override
    protected void onRightActionClicked() {
        super.onRightActionClicked();
        Intent intent = new Intent(this, AddNodeStepOneActivity.class);
        Intent callerIntent = this.getIntent();
        // extraNodeType is copied from this screen's intent, or null if the intent has none, so
        // the add-node flow sees the same type.
        intent.putExtra("extraNodeType", callerIntent != null ? callerIntent.getStringExtra("extraNodeType") : null);
        this.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_recommend_node_position);
        View view = this.findViewById(R.id.animation_view);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.animation_view)");
        this.houseModelView = (LottieAnimationView)view;
        Intent intent = this.getIntent();
        // When the extra is absent the floor count defaults to 1.
        Integer floorNumber = intent != null ? intent.getIntExtra("extraFloorNumber", 1) : null;
        intent = this.getIntent();
        if (intent != null) {
            String houseShape;
            // Without extraHouseShape, no animation file is set, no click listeners are attached
            // and no right title is shown.
            if ((houseShape = intent.getStringExtra("extraHouseShape")) != null) {
                this.houseModelView.setRepeatMode(1);
                // A repeat count of -1 makes Lottie loop the animation indefinitely.
                this.houseModelView.setRepeatCount(-1);
                // The asset path is built from the shape and the floor count. For example, shape
                // "L" with 2 floors loads "animation/anim_L_floor2.zip".
                this.houseModelView.setAnimation("animation/anim_" + houseShape + "_floor" + floorNumber + ".zip");

                final RecommendNodePositionActivity activity = this;
                TextView hintView = (TextView)this.findViewById(R.id.text_hint);
                hintView.getPaint().setFlags(9);
                hintView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecommendNodePositionActivity.openHintPage(activity, v);
                    }
                });
                TextView nextView = (TextView)this.findViewById(R.id.text_next);
                nextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecommendNodePositionActivity.onNextClicked(activity, v);
                    }
                });
                this.setRightTitleText(this.getString(R.string.trans0163));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts on each resume, including return from the hint page.
        this.houseModelView.playAnimation();
    }
}
