package app.util2

import android.content.Context
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

/** The tap feedback played on a tile before the app moves on. */
object AnimationHelper {
    /** Told once when the animation has played to its end. */
    interface AnimationCallback {
        fun onAnimationEnd()
    }

    /**
     * A short press animation (scale down and back, 200 ms), not yet started. The callback runs
     * when it ends, but not when it is cancelled (callers cancel it in onStop).
     */
    @JvmStatic
    fun createAnimation(@Suppress("UNUSED_PARAMETER") context: Context?, callback: AnimationCallback): Animation {
        val animation = object : ScaleAnimation(1f, 0.9f, 1f, 0.9f, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f) {
            var cancelled = false

            override fun cancel() {
                cancelled = true
                super.cancel()
            }
        }
        animation.duration = 100
        animation.repeatCount = 1
        animation.repeatMode = Animation.REVERSE
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(a: Animation) {}

            override fun onAnimationRepeat(a: Animation) {}

            override fun onAnimationEnd(a: Animation) {
                if (!animation.cancelled) callback.onAnimationEnd()
            }
        })
        return animation
    }
}
