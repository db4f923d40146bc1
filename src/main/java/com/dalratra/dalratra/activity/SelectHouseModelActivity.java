/*
 * Shows a Lottie house preview for choosing a shape, square or long, and a floor count. Picking a
 * floor resumes the animation forward or backward, and the update listener pauses it at that
 * floor's stop frame. Picking a shape instead plays backward with the update listener detached;
 * when that run ends, the animator listener loads the new shape's file and plays it forward with
 * the update listener back on. houseShape and numberSelectLayout's number are the shared state
 * read by both listeners and by the next button, which sends floor, shape and node type to
 * RecommendNodePositionActivity.
 */
package com.dalratra.dalratra.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dalratra.dalratra.view.NumberSelectLayout;
import com.realnett.wifi.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class SelectHouseModelActivity extends BaseTitleActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * All animation control goes through this one view; listeners are attached to and detached
     * from it rather than rebuilt.
     */
    private LottieAnimationView houseModelView;
    private TextView squareTextView;
    private TextView longTextView;

    /**
     * Holds either "square" or "long"; it names the file "animation/anim_<shape>.zip" and is sent
     * as the shape extra.
     */
    private String houseShape;
    // Frame at which the animation stops for each floor count
    private HashMap<Integer, Integer> frameByFloor = new HashMap<>();

    /**
     * getNumber() keys frameByFloor and fills the floor extra; isCentered() decides the play
     * direction after a floor pick.
     */
    private NumberSelectLayout numberSelectLayout;


    /**
     * Pauses playback at the selected floor's frame; it is detached for the reverse run of a shape
     * change and re-attached by animatorListener's end callback.
     */
    private final ValueAnimator.AnimatorUpdateListener updateListener;

    /**
     * Attached by switchHouseShape and by onCreate, and it removes itself in its end callback, so
     * it acts once per attachment.
     */
    private final Animator.AnimatorListener animatorListener;

    /**
     * Runs before onCreate, so the map and both listeners exist when onCreate first attaches them.
     */
    public SelectHouseModelActivity() {
        // With 2 floors selected, the update listener calls pauseAnimation() once a forward frame reaches 27,
        // or once a reverse frame drops below 27. For a floor count other than 1, 2 or 3 the
        // threshold is 0.
        frameByFloor.put(1, 12);
        frameByFloor.put(2, 27);
        frameByFloor.put(3, 41);

        // On end, this listener loads "animation/anim_<houseShape>.zip" at speed 1 and calls playAnimation().
        // It therefore always shows whatever shape houseShape holds at that moment.
        this.animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animation");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animation");
                LottieAnimationView lottieAnimationView = SelectHouseModelActivity.this.houseModelView;
                if (lottieAnimationView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
                    lottieAnimationView = null;
                }
                // The remove and add calls here take the same two listeners that switchHouseShape
                // passes to addAnimatorListener() and removeUpdateListener().
                lottieAnimationView.removeAnimatorListener(this);
                LottieAnimationView lottieAnimationView2 = SelectHouseModelActivity.this.houseModelView;
                if (lottieAnimationView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
                    lottieAnimationView2 = null;
                }
                // Re-attached so that the new shape's forward run pauses at the selected floor's
                // stop frame.
                lottieAnimationView2.addAnimatorUpdateListener(SelectHouseModelActivity.this.updateListener);
                LottieAnimationView lottieAnimationView3 = SelectHouseModelActivity.this.houseModelView;
                if (lottieAnimationView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
                    lottieAnimationView3 = null;
                }
                // Undoes the -1 speed set by switchHouseShape so the new file plays forward.
                lottieAnimationView3.setSpeed(1.0f);
                LottieAnimationView lottieAnimationView4 = SelectHouseModelActivity.this.houseModelView;
                if (lottieAnimationView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
                    lottieAnimationView4 = null;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("animation/anim_");
                String str = SelectHouseModelActivity.this.houseShape;
                if (str == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mHouseShape");
                    str = null;
                }
                sb.append(str);
                sb.append(".zip");
                // For houseShape "long" this loads "animation/anim_long.zip".
                lottieAnimationView4.setAnimation(sb.toString());
                LottieAnimationView lottieAnimationView5 = SelectHouseModelActivity.this.houseModelView;
                if (lottieAnimationView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
                    lottieAnimationView5 = null;
                }
                // playAnimation() starts the new file from its beginning; with 3 floors selected,
                // the update listener then pauses it at frame 41.
                lottieAnimationView5.playAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animation");
            }

            @Override
            public void onAnimationStart(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animation");
            }
        };
        // Both listeners are final fields built once, so every add and remove call receives the
        // same instances.
        this.updateListener = animator -> onAnimationUpdate$lambda$1(this, animator);
    }

    /**
     * Records the new shape, sets speed -1 and calls resumeAnimation(). The new file is not loaded here; that
     * happens in animatorListener's end callback. Callers return early while isAnimating() is true.
     */
    private final void switchHouseShape(String str) {
        LottieAnimationView lottieAnimationView = this.houseModelView;
        LottieAnimationView lottieAnimationView2 = null;
        if (lottieAnimationView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
            lottieAnimationView = null;
        }
        // From here on, the end of the reverse run triggers the file swap in animatorListener.
        lottieAnimationView.addAnimatorListener(this.animatorListener);
        LottieAnimationView lottieAnimationView3 = this.houseModelView;
        if (lottieAnimationView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
            lottieAnimationView3 = null;
        }
        // Detached because the reverse branch of the update listener would pause the run on the
        // first frame below the stop frame, e.g. frame 26 with 2 floors. The run would then never
        // end, and the new shape would not load.
        lottieAnimationView3.removeUpdateListener(this.updateListener);
        // Set before the reverse run ends, since the end callback reads it to build the file path.
        this.houseShape = str;
        LottieAnimationView lottieAnimationView4 = this.houseModelView;
        if (lottieAnimationView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
            lottieAnimationView4 = null;
        }
        lottieAnimationView4.setSpeed(-1.0f);
        LottieAnimationView lottieAnimationView5 = this.houseModelView;
        if (lottieAnimationView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
        } else {
            lottieAnimationView2 = lottieAnimationView5;
        }
        // resumeAnimation() continues from the paused frame, so the reverse run goes from the
        // floor's stop frame back to the start.
        lottieAnimationView2.resumeAnimation();
    }

    /**
     * Update listener body: reads the current frame once and pauses playback at the selected
     * floor's stop frame in whichever direction the speed points.
     */
    private static final void onAnimationUpdate$lambda$1(SelectHouseModelActivity selectHouseModelActivity, ValueAnimator it) {
        Intrinsics.checkNotNullParameter(selectHouseModelActivity, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        LottieAnimationView lottieAnimationView = selectHouseModelActivity.houseModelView;
        LottieAnimationView lottieAnimationView2 = null;
        if (lottieAnimationView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
            lottieAnimationView = null;
        }
        int frame = lottieAnimationView.getFrame();
        LottieAnimationView lottieAnimationView3 = selectHouseModelActivity.houseModelView;
        if (lottieAnimationView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
            lottieAnimationView3 = null;
        }
        // Forward playback: pauseAnimation() is called once the frame reaches the stop frame.
        if (lottieAnimationView3.getSpeed() > 0.0f) {
            HashMap<Integer, Integer> hashMap = selectHouseModelActivity.frameByFloor;
            NumberSelectLayout numberSelectLayout = selectHouseModelActivity.numberSelectLayout;
            if (numberSelectLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mNumberSelectLayout");
                numberSelectLayout = null;
            }
            // For 3 floors the stop frame is 41, so a forward run pauses at the first update with
            // frame 41 or more.
            Integer stopFrame = hashMap.get(numberSelectLayout.getNumber());
            if (frame >= (stopFrame == null ? 0 : stopFrame.intValue())) {
                LottieAnimationView lottieAnimationView4 = selectHouseModelActivity.houseModelView;
                if (lottieAnimationView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
                    lottieAnimationView4 = null;
                }
                lottieAnimationView4.pauseAnimation();
            }
        }
        LottieAnimationView lottieAnimationView5 = selectHouseModelActivity.houseModelView;
        if (lottieAnimationView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
            lottieAnimationView5 = null;
        }
        // Speed cannot be both positive and negative, so at most one branch acts per update; at
        // speed 0 neither does.
        if (lottieAnimationView5.getSpeed() < 0.0f) {
            HashMap<Integer, Integer> hashMap2 = selectHouseModelActivity.frameByFloor;
            NumberSelectLayout numberSelectLayout2 = selectHouseModelActivity.numberSelectLayout;
            if (numberSelectLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mNumberSelectLayout");
                numberSelectLayout2 = null;
            }
            Integer stopFrame2 = hashMap2.get(numberSelectLayout2.getNumber());
            // Reverse playback: pauseAnimation() is called once the frame is below the stop frame. With a
            // threshold of 0, only a negative frame would match.
            if (frame < (stopFrame2 == null ? 0 : stopFrame2.intValue())) {
                LottieAnimationView lottieAnimationView6 = selectHouseModelActivity.houseModelView;
                if (lottieAnimationView6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
                } else {
                    lottieAnimationView2 = lottieAnimationView6;
                }
                lottieAnimationView2.pauseAnimation();
            }
        }
    }

    /**
     * Square label tap: switches the preview to the square file and marks this label selected.
     */
    private static final void onSquareClicked$lambda$4(SelectHouseModelActivity selectHouseModelActivity, View view) {
        Intrinsics.checkNotNullParameter(selectHouseModelActivity, "this$0");
        LottieAnimationView lottieAnimationView = selectHouseModelActivity.houseModelView;
        TextView textView = null;
        if (lottieAnimationView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
            lottieAnimationView = null;
        }
        // While isAnimating() is true the tap changes nothing, including the selection state of both labels.
        if (lottieAnimationView.isAnimating()) {
            return;
        }
        // The shape switch runs before the labels change; it only records the shape, and the file
        // loads when the reverse run ends.
        selectHouseModelActivity.switchHouseShape("square");
        TextView textView2 = selectHouseModelActivity.squareTextView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSquareTextView");
            textView2 = null;
        }
        textView2.setSelected(true);
        TextView textView3 = selectHouseModelActivity.longTextView;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLongTextView");
        } else {
            textView = textView3;
        }
        textView.setSelected(false);
    }

    private static final void onLongClicked$lambda$5(SelectHouseModelActivity selectHouseModelActivity, View view) {
        Intrinsics.checkNotNullParameter(selectHouseModelActivity, "this$0");
        LottieAnimationView lottieAnimationView = selectHouseModelActivity.houseModelView;
        TextView textView = null;
        if (lottieAnimationView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
            lottieAnimationView = null;
        }
        // Mirror of the square handler: it is ignored while isAnimating() is true, and otherwise
        // switches to "long" and flips both labels' selected states.
        if (lottieAnimationView.isAnimating()) {
            return;
        }
        selectHouseModelActivity.switchHouseShape("long");
        TextView textView2 = selectHouseModelActivity.squareTextView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSquareTextView");
            textView2 = null;
        }
        textView2.setSelected(false);
        TextView textView3 = selectHouseModelActivity.longTextView;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLongTextView");
        } else {
            textView = textView3;
        }
        textView.setSelected(true);
    }

    private static final void onNumberSelected$lambda$6(SelectHouseModelActivity selectHouseModelActivity, AdapterView adapterView, View view, int i, long j) {
        Intrinsics.checkNotNullParameter(selectHouseModelActivity, "this$0");
        LottieAnimationView lottieAnimationView = selectHouseModelActivity.houseModelView;
        LottieAnimationView lottieAnimationView2 = null;
        if (lottieAnimationView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
            lottieAnimationView = null;
        }
        NumberSelectLayout numberSelectLayout = selectHouseModelActivity.numberSelectLayout;
        if (numberSelectLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNumberSelectLayout");
            numberSelectLayout = null;
        }
        // The direction comes from isCentered(). Forward at speed 1 runs until the new floor's
        // stop frame is reached; reverse at -1 runs until a frame below it. Example: when paused
        // at 12 with 2 floors now chosen, forward play pauses at 27.
        lottieAnimationView.setSpeed(numberSelectLayout.isCentered() ? 1.0f : -1.0f);
        LottieAnimationView lottieAnimationView3 = selectHouseModelActivity.houseModelView;
        if (lottieAnimationView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
        } else {
            lottieAnimationView2 = lottieAnimationView3;
        }
        // Unlike the shape handlers, this runs even while the view is animating; it only changes
        // the speed and resumes from the current frame.
        lottieAnimationView2.resumeAnimation();
    }

    /**
     * Next button: sends the floor count, the current shape and the launch intent's node type to
     * RecommendNodePositionActivity.
     */
    private static final void onNextClicked$lambda$7(SelectHouseModelActivity selectHouseModelActivity, View view) {
        Intrinsics.checkNotNullParameter(selectHouseModelActivity, "this$0");
        Intent intent = new Intent(selectHouseModelActivity, RecommendNodePositionActivity.class);
        NumberSelectLayout numberSelectLayout = selectHouseModelActivity.numberSelectLayout;
        if (numberSelectLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNumberSelectLayout");
            numberSelectLayout = null;
        }
        // The floor count is read from numberSelectLayout at tap time.
        intent.putExtra("extraFloorNumber", numberSelectLayout.getNumber());
        String str = selectHouseModelActivity.houseShape;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHouseShape");
            str = null;
        }
        intent.putExtra("extraHouseShape", str);
        Intent intent2 = selectHouseModelActivity.getIntent();
        // The node type is copied from the launch intent; it is null when that intent has none.
        intent.putExtra("extraNodeType", intent2 != null ? intent2.getStringExtra("extraNodeType") : null);
        selectHouseModelActivity.startActivity(intent);
    }

    @Override
    protected void onRightActionClicked() {
        super.onRightActionClicked();
        Intent intent = new Intent(this, AddNodeStepOneActivity.class);
        Intent intent2 = getIntent();
        intent.putExtra("extraNodeType", intent2 != null ? intent2.getStringExtra("extraNodeType") : null);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_house_model);

        View findViewById = findViewById(R.id.animation_view);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.animation_view)");
        this.houseModelView = (LottieAnimationView) findViewById;
        View findViewById2 = findViewById(R.id.text_square);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.text_square)");
        TextView textView = (TextView) findViewById2;
        this.squareTextView = textView;
        LottieAnimationView lottieAnimationView5 = null;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSquareTextView");
            textView = null;
        }
        textView.setOnClickListener((view) -> onSquareClicked$lambda$4(this, view));
        View findViewById3 = findViewById(R.id.text_long);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.text_long)");
        TextView textView3 = (TextView) findViewById3;
        this.longTextView = textView3;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLongTextView");
            textView3 = null;
        }
        textView3.setOnClickListener((view) -> onLongClicked$lambda$5(this, view));
        View findViewById4 = findViewById(R.id.layout_number_select);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.layout_number_select)");
        NumberSelectLayout numberSelectLayout = (NumberSelectLayout) findViewById4;
        this.numberSelectLayout = numberSelectLayout;
        if (numberSelectLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNumberSelectLayout");
            numberSelectLayout = null;
        }
        // Floor picks drive the animation direction through onNumberSelected$lambda$6.
        numberSelectLayout.setMOnItemClickListener((adapterView, view, i, j) -> onNumberSelected$lambda$6(this, adapterView, view, i, j));
        ((TextView) findViewById(R.id.text_next)).setOnClickListener((view) -> onNextClicked$lambda$7(this, view));
        setRightTitleText(getString(R.string.trans0163));
        LottieAnimationView lottieAnimationView = this.houseModelView;
        if (lottieAnimationView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
            lottieAnimationView = null;
        }
        // The update listener is handed to addAnimatorUpdateListener() before playAnimation() first runs.
        lottieAnimationView.addAnimatorUpdateListener(this.updateListener);
        TextView textView4 = this.squareTextView;
        if (textView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSquareTextView");
            textView4 = null;
        }
        // The initial label state matches the default "square" shape set below.
        textView4.setSelected(true);
        TextView textView5 = this.longTextView;
        if (textView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLongTextView");
            textView5 = null;
        }
        textView5.setSelected(false);
        // Set before the file path is built, since the path is derived from it.
        this.houseShape = "square";
        LottieAnimationView lottieAnimationView2 = this.houseModelView;
        if (lottieAnimationView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
            lottieAnimationView2 = null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("animation/anim_");
        String str = this.houseShape;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHouseShape");
            str = null;
        }
        sb.append(str);
        sb.append(".zip");
        lottieAnimationView2.setAnimation(sb.toString());
        LottieAnimationView lottieAnimationView3 = this.houseModelView;
        if (lottieAnimationView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
            lottieAnimationView3 = null;
        }
        // The first run plays forward from the start. The update listener pauses it at the stop
        // frame for the number numberSelectLayout reports. With an unmapped number the threshold
        // is 0, so it pauses at the first update.
        lottieAnimationView3.playAnimation();
        LottieAnimationView lottieAnimationView4 = this.houseModelView;
        if (lottieAnimationView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHouseModelView");
        } else {
            lottieAnimationView5 = lottieAnimationView4;
        }
        // Attached after the first playAnimation(). If that run reaches its end, the callback
        // reloads the same square file, re-adds the update listener and plays it again.
        lottieAnimationView5.addAnimatorListener(this.animatorListener);
    }
}
