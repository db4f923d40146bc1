/*
 * Fades a view in or out with an AlphaAnimation whose end is handled by FadeAnimationListener. A
 * null view is ignored.
 */
package app.util2;

import android.view.View;
import android.view.animation.AlphaAnimation;

import kotlin.jvm.internal.Intrinsics;

public final class ViewAnimator {
    public static final ViewAnimator INSTANCE = new ViewAnimator();

    private ViewAnimator() {
    }

    public final void animateVisibility(View view, ViewState viewState, long duration) {
        Intrinsics.checkNotNullParameter(viewState, "state");
        if (view != null) {
            float fromAlpha = 0.0f;
            float toAlpha = 1.0f;
            // Showing makes the view VISIBLE before the 0-to-1 fade, so the animation is drawn.
            // Hiding sets the view GONE and runs the fade from 1 to 0.
            if (viewState == ViewState.STATE_SHOW) {
                view.setVisibility(View.VISIBLE);
                fromAlpha = 0.0f;
            } else if (viewState == ViewState.STATE_HIDDEN) {
                view.setVisibility(View.GONE);
                fromAlpha = 1.0f;
                toAlpha = 0.0f;
            } else {
                toAlpha = 0.0f;
            }
            AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
            alphaAnimation.setDuration(duration);
            // fillAfter holds the final alpha until the listener clears the animation.
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new FadeAnimationListener(view));
            // setAnimation attaches the animation to the view, and start begins its timing, so the
            // fade lasts duration milliseconds.
            view.setAnimation(alphaAnimation);
            alphaAnimation.start();
        }
    }

    public enum ViewState {
        STATE_SHOW,
        STATE_HIDDEN
    }
}
