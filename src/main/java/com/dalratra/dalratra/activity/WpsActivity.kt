/*
 * Shows a screen with a single button that asks the server to start WPS on the mesh currently
 * shown. Only one request is sent at a time. On success the button is disabled and shows a
 * 120-second countdown that ticks once per second, then it is re-enabled with its plain label. The
 * in-flight request and the timer are both kept in fields so that onDestroy can cancel them. The
 * backgrounds for each button state are given rounded corners once, in onCreate.
 */
package com.dalratra.dalratra.activity

import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Button
import app.manager.UtilsManager
import app.util2.ScreenUtil
import com.dalratra.dalratra.model.response.BooleanResponse
import com.dalratra.dalratra.net.BaseRequest
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.Server
import com.realnett.wifi.R

class WpsActivity : BaseTitleActivity() {

    private lateinit var startButton: Button

    /**
     * 倒计时器
     */
    private var countDownTimer: CountDownTimer? = null

    private var request: BaseRequest<*>? = null

    /**
     * 倒计时开始时间，120s
     */
    private val timeoutMillis: Long = 120 * 1000

    private val intervalMillis: Long = 1 * 1000

    /**
     * 设置按钮圆角背景
     */
    private fun applyRoundedCorners() {
        // Assumes the button background is a StateListDrawable, and any other drawable makes this
        // cast throw. The children of its constant state are the drawables for each state, so
        // every GradientDrawable among them gets rounded.
        val stateListDrawable = startButton.background as StateListDrawable
        val stateListDrawableState =
            stateListDrawable.constantState as DrawableContainer.DrawableContainerState

        val radiusPx = ScreenUtil.INSTANCE.dpToPx(this, 5).toFloat()
        stateListDrawableState.children.forEach { drawable ->
            val gradientDrawable = drawable as? GradientDrawable
            gradientDrawable?.let {
                // Eight values give an x and a y radius for each of the four corners, all set to
                // 5dp converted to pixels.
                val radii = floatArrayOf(radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx)
                it.cornerRadii = radii
            }
        }
    }

    /**
     * 开始wps
     */
    private fun startWps() {
        val meshId = UtilsManager.getInstance(this).shownMeshId

        // A non-null request means a call is in flight, so repeat clicks are ignored until cleanup
        // clears the field.
        if (request != null) {
            return
        }

        showLoadingPopup(startButton)

        request = Server.getInstance().meshWpsStart(this, meshId, object: DefaultAuthVolleyListener<BooleanResponse>(this) {
            override fun onSuccess(response: BooleanResponse) {
                startCountdown()
            }

            // Clearing request here lets the next click send again. It also hides the loading
            // popup shown before sending.
            override fun cleanup() {
                super.cleanup()
                request = null

                dismissLoadingPopup()
            }
        })
    }

    /**
     * 开始倒计时
     */
    private fun startCountdown() {
        // Disabled so WPS cannot be started again while the countdown runs.
        startButton.isEnabled = false

        // 应用初始文本
        startButton.text = getString(R.string.trans0467) + "(${timeoutMillis / intervalMillis}s)"

        // 初始化 CountDownTimer
        countDownTimer = object : CountDownTimer(timeoutMillis, intervalMillis) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates. For example, 119,400 ms left shows 119s, so a first
                // tick slightly below 120,000 ms follows the initial 120s with 119s.
                val secondsLeft = millisUntilFinished / intervalMillis
                startButton.text = getString(R.string.trans0467) + "($secondsLeft" + "s)"
            }

            override fun onFinish() {
                // The timer has already finished. Cancelling it and nulling the field only drops
                // the reference, which leaves onDestroy nothing to cancel.
                countDownTimer?.cancel()
                countDownTimer = null

                // 恢复按钮的可点击状态和原始文本
                startButton.isEnabled = true
                startButton.text = getString(R.string.trans0467)
            }
        }.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wps)

        startButton = findViewById(R.id.btn_start)

        applyRoundedCorners()

        startButton.setOnClickListener {
            startWps()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling both the request and the timer stops the listener and the ticks from touching
        // the button after the screen is gone.
        request?.cancel()
        request = null

        countDownTimer?.cancel()
        countDownTimer = null
    }
}
