package app.manager

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Tells listeners when the app comes to the foreground or goes to the background, by counting
 * resumed activities. Going to the background is reported after a short delay, so switching from
 * one activity to the next reports nothing.
 */
class ActivityTracker private constructor() {
    /** Whether an activity of the app is shown. */
    enum class ForegroundState { FOREGROUND, BACKGROUND }

    /** Told of every change of ForegroundState. */
    interface Listener {
        fun onAppForegroundStateChange(newState: ForegroundState)
    }

    private val listeners = ArrayList<Listener>()
    private val handler = Handler(Looper.getMainLooper())
    private var resumed = 0
    private var state = ForegroundState.BACKGROUND
    private val toBackground = Runnable { setState(ForegroundState.BACKGROUND) }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** Called from every activity's onResume. */
    fun onActivityResumed(activity: Activity) {
        resumed++
        handler.removeCallbacks(toBackground)
        setState(ForegroundState.FOREGROUND)
    }

    /** Called from every activity's onPause. */
    fun onActivityPaused(activity: Activity) {
        if (resumed > 0) resumed--
        if (resumed == 0) handler.postDelayed(toBackground, 700)
    }

    private fun setState(newState: ForegroundState) {
        if (state == newState) return
        state = newState
        for (listener in ArrayList(listeners)) listener.onAppForegroundStateChange(newState)
    }

    companion object {
        private val instance = ActivityTracker()

        fun getInstance(): ActivityTracker = instance
    }
}
