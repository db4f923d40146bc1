/*
 * An animator listener that makes the given view visible when its animation starts, so a view
 * hidden until then appears as the reveal begins.
 */
package com.dalratra.dalratra.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ShowViewListener extends AnimatorListenerAdapter {
    final View view;
    ShowViewListener(final View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
        super.onAnimationStart(animation);
    }
}
