/*
 * Vertical letter index bar that draws a list of strings in equal-height rows and maps a touch's y
 * position to a row. While a finger is down, each change of row notifies the listener, shows the
 * letter in the popup view if one was supplied, and highlights that row. Lifting or cancelling
 * clears the highlight and hides the popup. The popup needs setPopupViews first, and its layout
 * params must be MarginLayoutParams for the cast in onTouchEvent.
 */
package com.dalratra.dalratra.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.realnett.wifi.R

class SideBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) :
    View(context, attrs, defStyle) {
    private var touchingLetterListener: OnTouchingLetterChangedListener? = null
    private var layoutView: View? = null
    private var showCharacterView: TextView? = null
    private var characters: List<String> = listOf(
        "A",
        "B",
        "C",
        "D",
        "E",
        "F",
        "G",
        "H",
        "I",
        "J",
        "K",
        "L",
        "M",
        "N",
        "O",
        "P",
        "Q",
        "R",
        "S",
        "T",
        "U",
        "V",
        "W",
        "X",
        "Y",
        "Z"
    )
    private var selectedIndex = -1
    private val paint = Paint()

    private val topOffset: Int
    private val textSize: Int
    private val textColor: Int

    init {
        // Attributes are read by index 0, 1 and 2, not by name. The defaults are the margin_eighty
        // dimension, the text_title colour and 30 px.
        val array = context.obtainStyledAttributes(attrs, R.styleable.SideBar, defStyle, 0)
        topOffset = array.getDimensionPixelSize(0, resources.getDimensionPixelSize(R.dimen.margin_eighty))
        textSize = array.getDimensionPixelSize(2, 30)
        textColor = array.getColor(1, ContextCompat.getColor(context, R.color.text_title))
        array.recycle()
    }

    fun setPopupViews(layoutView: View, showCharacterView: TextView) {
        this.layoutView = layoutView
        this.showCharacterView = showCharacterView
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val height = this.height
        val width = this.width
        // Integer division, so with height 520 and 26 letters each row is 20 px. Any leftover
        // pixels stay blank at the bottom.
        val singleHeight = height / characters.size


        for (i in characters.indices) {
            paint.setColor(textColor);
            paint.setTypeface(Typeface.DEFAULT_BOLD)
            paint.setAntiAlias(true)
            paint.setTextSize(this.textSize.toFloat())

            // The highlighted row uses text_title and fake bold, so with the default colour only
            // the boldness stands out.
            if (i == selectedIndex) {
                paint.setColor(ContextCompat.getColor(this.context, R.color.text_title));
                paint.setFakeBoldText(true);
            }

            val xPos = width / 2 - paint.measureText(characters[i]) / 2
            // The baseline sits at the bottom of row i: row 0 draws at y 20 and row 25 at y 520 in
            // the example above.
            canvas.drawText(characters.get(i), xPos, (singleHeight * i + singleHeight).toFloat(), paint)
            // Resetting drops the highlight settings, which is why every setting is applied again
            // at the top of the loop.
            paint.reset()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val y = event.y
        val oldSelected = selectedIndex
        val listener = touchingLetterListener
        // index of the letter under the touch point
        val c = (y / this.height * characters.size).toInt()

        when (action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                setBackgroundColor(Color.TRANSPARENT)
                selectedIndex = -1
                invalidate()
                if (layoutView != null) {
                    layoutView!!.visibility = INVISIBLE
                }
            }

            else -> {
                setBackgroundResource(R.drawable.sidebar)
                // Acting only on a change of row fires the listener once per row crossed. After a
                // lift, selectedIndex is -1, so the next touch always fires.
                if (oldSelected != c) {
                    if (c >= 0
                        && c < characters.size
                    ) {
                        if (listener != null) {
                            listener.onLetterChanged(characters[c])
                        }

                        if (layoutView != null) {
                            showCharacterView!!.text = characters[c]
                            layoutView!!.visibility = VISIBLE
                            val layout = layoutView!!.layoutParams as ViewGroup.MarginLayoutParams
                            // The popup tracks the finger: its top margin is the touch y plus
                            // topOffset, minus margin_ten.
                            layout.topMargin =
                                event.y.toInt() + topOffset - resources.getDimensionPixelSize(R.dimen.margin_ten)
                            layoutView!!.layoutParams = layout
                        }

                        selectedIndex = c
                        invalidate()
                    }
                    return true
                }
            }
        }
        // Every event is consumed, so the view keeps receiving the whole gesture.
        return true
    }

    fun setCharacters(characters: List<String>) {
        this.characters = characters
        // Row height follows the new list size on the next draw.
        invalidate()
    }

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener) {
        this.touchingLetterListener = listener
    }

    interface OnTouchingLetterChangedListener {
        fun onLetterChanged(s: String?)
    }
}
