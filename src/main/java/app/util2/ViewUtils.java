package app.util2;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Shows and hides loading icons.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * With on, shows the view turning endlessly about its centre; otherwise stops the turning and
     * hides the view (GONE).
     */
    public static void setVisible(View view, boolean on) {
        if (on) {
            view.setVisibility(View.VISIBLE);
            RotateAnimation rotation = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(1000);
            rotation.setRepeatCount(Animation.INFINITE);
            rotation.setInterpolator(new LinearInterpolator());
            view.startAnimation(rotation);
        } else {
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
    }
}
