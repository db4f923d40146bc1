package app.manager

import android.os.CountDownTimer
import java.lang.ref.WeakReference

/**
 * Counts down one upgrade stage: each tick updates the presenter's progress text, and running out
 * ends the stage with "timeout". Holds the presenter only weakly.
 */
class ProgressCountDownTimer(
    millisInFuture: Long,
    interval: Long,
    presenter: UpgradeProgressPresenter,
    private val status: String
) : CountDownTimer(millisInFuture, interval) {
    private val presenter = WeakReference(presenter)

    override fun onTick(millisUntilFinished: Long) {
        presenter.get()?.updateProgressText(status, millisUntilFinished)
    }

    override fun onFinish() {
        presenter.get()?.finishUpgrade(status, "timeout")
    }
}
