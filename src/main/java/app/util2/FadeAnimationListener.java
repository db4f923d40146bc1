/*
 * An animation listener that ViewAnimator attaches to each fade. When the fade ends, it removes
 * the animation from the view and sets the view VISIBLE; the start and repeat callbacks only check
 * their argument.
 */
package app.util2;

import android.view.View;
import android.view.animation.Animation;

import kotlin.jvm.internal.Intrinsics;

public final class FadeAnimationListener implements Animation.AnimationListener {
    final View view;

    FadeAnimationListener(View view2) {
        this.view = view2;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        // Clearing the animation first drops the alpha held by fillAfter, before visibility is
        // set.
        this.view.clearAnimation();
        this.view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
    }
}
