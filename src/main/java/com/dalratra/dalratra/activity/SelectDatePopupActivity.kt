/*
 * Shows a full-width popup at the bottom of the screen with two cyclic wheels for picking an hour
 * from 0 to 23 and a minute from 0 to 59. An optional "time" extra such as "08:30" presets the
 * wheels; otherwise both start at 0. Confirm returns the zero-padded "hour" and "minute" strings
 * with RESULT_OK. Cancel or a touch outside the popup finishes without setting a result. Each
 * wheel position maps to a value as position plus the adapter's min.
 */
package com.dalratra.dalratra.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.dalratra.dalratra.view.WheelView
import com.realnett.wifi.R
import app.util2.ScreenUtil

class SelectDatePopupActivity : AppCompatActivity(), View.OnClickListener {
    private var hourWheel: WheelView? = null
    private var minuteWheel: WheelView? = null
    private lateinit var hourAdapter: NumberWheelAdapter
    private lateinit var minuteAdapter: NumberWheelAdapter

    /**
     * Cancel finishes, confirm returns the selection, and clicks from any other view are ignored.
     */
    override fun onClick(v: View) {
        val id = v.getId()
        if (id != R.id.text_cancel) {
            if (id == R.id.text_confirm) {
                this.confirmSelection()
            }
            return
        }

        this.finish()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtil.lockOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.activity_select_date_popup)
        this.getWindow().setGravity(Gravity.BOTTOM)
        // MATCH_PARENT width makes the bottom-anchored window span the screen.
        val attributes = this.getWindow().getAttributes()
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.getWindow().setAttributes(attributes)
        this.setFinishOnTouchOutside(true)
        this.findViewById<View>(R.id.text_cancel).setOnClickListener(this)
        this.findViewById<View>(R.id.text_confirm).setOnClickListener(this)
        this.hourWheel = this.findViewById<WheelView?>(R.id.wheel_first)
        this.minuteWheel = this.findViewById<WheelView?>(R.id.wheel_second)
        // With an empty suffix and month names off, the items are two-digit numbers such as "00"
        // to "23".
        this.hourAdapter = NumberWheelAdapter(0, 23, "", false)
        this.minuteAdapter = NumberWheelAdapter(0, 59, "", false)
        // Cyclic wheels wrap around, for example from 59 back to 00.
        this.hourWheel!!.setCyclic(true)
        this.minuteWheel!!.setCyclic(true)
        this.hourWheel!!.setAdapter(this.hourAdapter)
        this.minuteWheel!!.setAdapter(this.minuteAdapter)
        var hour = 0
        var minute = 0

        val time = this.getIntent()?.getStringExtra("time")
        if (time != null) {
            // A limit of 0 keeps trailing empty strings. The loop below drops them, so "08:30:"
            // gives ["08","30"].
            val parts: List<String> =
                Regex(":").split(time, 0)
            var timeParts: List<String>
            if (!parts.isEmpty()) {
                val lastIndex = parts.listIterator(parts.size)
                var foundNonEmpty = false
                while (lastIndex.hasPrevious()) {
                    val previous = lastIndex.previous()
                    if ((previous.length != 0)) {
                        foundNonEmpty = true
                        break
                    }
                }
                timeParts = if (foundNonEmpty) {
                    // After previous() returns the last non-empty part, nextIndex() is that part's
                    // index. For ["08","30",""] it is 1, and take(2) keeps two parts.
                    parts.take(lastIndex.nextIndex() + 1)
                } else {
                    emptyList<String>()
                }
            } else {
                timeParts = emptyList<String>()
            }

            val values: Array<String> = timeParts.toTypedArray<String>()
            // Only a value with exactly two parts is used, so "8:5" gives hour 8 and minute 5. A
            // non-numeric part makes toInt throw.
            if (values.size == 2) {
                hour = values.get(0).toInt()
                minute = values.get(1).toInt()
            }
        }

        // Because both adapters start at 0, the parsed values can be used directly as wheel
        // positions.
        this.hourWheel!!.setCurrentItem(hour)
        this.minuteWheel!!.setCurrentItem(minute)
    }

    private fun formatHour(): String {
        val position = this.hourWheel!!.getCurrentItem()
        // Position 7 with min 0 gives "07".
        return "%1\$02d".format(position + this.hourAdapter.min)
    }

    private fun formatMinute(): String {
        val position = this.minuteWheel!!.getCurrentItem()
        return "%1\$02d".format(position + this.minuteAdapter.min)
    }

    private fun confirmSelection() {
        val result = Intent()
        result.putExtra("hour", this.formatHour())
        result.putExtra("minute", this.formatMinute())
        this.setResult(RESULT_OK, result)
        this.finish()
    }

    /**
     * Lists the values min to max inclusive. When useMonthNames is set, each value selects a month
     * name instead of a padded number.
     */
    private class NumberWheelAdapter(
        val min: Int,
        private var max: Int,
        private val suffix: String,
        private val useMonthNames: Boolean
    ) :
        WheelView.WheelAdapter {
        private val monthNames = arrayOf<String?>(
            "January", "February", "March", "April", "May", "June", "July", "August", "September", "October",
            "November", "December"
        )

        override val itemCount: Int
            get() {
                // For min 0 and max 59 this gives 60 items.
                return this.max - this.min + 1
            }

        override fun getItem(position: Int): String {
            // The month lookup subtracts 1 so that value 1 maps to "January". It assumes min is at
            // least 1.
            val value = if (this.useMonthNames) this.monthNames[this.min + position - 1] else "%1\$02d".format(
                this.min + position
            )
            return value + this.suffix
        }
    }

    companion object
}
