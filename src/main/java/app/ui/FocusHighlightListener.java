/*
 * Copies a view's focus state onto a separate background view by setting that view's selected
 * flag, so selected-state styling on the background follows focus.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class FocusHighlightListener implements View.OnFocusChangeListener {
    private View backgroundView;

    public FocusHighlightListener(View mBackgroundView) {
        Intrinsics.checkNotNullParameter(mBackgroundView, "mBackgroundView");
        this.backgroundView = mBackgroundView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Intrinsics.checkNotNullParameter(v, "v");
        this.backgroundView.setSelected(hasFocus);
    }
}
