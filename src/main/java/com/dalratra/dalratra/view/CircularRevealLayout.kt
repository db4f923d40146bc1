/*
 * FrameLayout that draws one chosen child clipped to an animated circle, giving a circular reveal.
 * The builder puts the target view inside such a layout, reusing its parent if it already is one,
 * copies center and radii into it, and returns an ObjectAnimator on revealRadius that the caller
 * still has to start. Each animation step redraws through setRevealRadius, and drawChild clips
 * only while the animator's listener keeps revealing true, so after the end or a cancel the child
 * draws in full.
 */
package com.dalratra.dalratra.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.Keep

class CircularRevealLayout constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {
    private val clipPath = Path()
    private var revealRadius = 0f
    private var startRadius = 0f
    private var endRadius = 0f
    private var centerX = 0f
    private var centerY = 0f
    /**
     * The only child that gets clipped; other children draw normally.
     */
    private var childView: View? = null
    private var revealing = false

    private fun beginReveal(animation: Animator) {
        revealing = true
    }

    private fun finishReveal(animation: Animator) {
        revealing = false
    }

    private fun clearRevealing(animation: Animator) {
        revealing = false
    }

    override fun drawChild(
        canvas: Canvas,
        child: View,
        drawingTime: Long
    ): Boolean {
        return if (!revealing || childView !== child) {
            super.drawChild(canvas, child, drawingTime)
        } else {
            // Saving and restoring around the clip keeps it from reaching later children or the
            // layout's own drawing.
            val count = canvas.save()
            clipPath.reset()
            // Center and radius are in this layout's coordinates; since a wrapped view fills the
            // layout, they match the view's own.
            clipPath.addCircle(centerX, centerY, revealRadius, Path.Direction.CW)
            canvas.clipPath(clipPath)
            val result = super.drawChild(canvas, child, drawingTime)
            canvas.restoreToCount(count)
            result
        }
    }

    /**
     * Each read builds a new animator with a fresh listener, so keep the returned instance to
     * start or cancel it. The property name revealRadius is resolved to setRevealRadius by
     * reflection.
     */
    val animator: Animator


        get() {
            val animator = ObjectAnimator.ofFloat(
                this,
                "revealRadius",
                startRadius,
                endRadius.toFloat()
            )
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    beginReveal(animation)
                }

                override fun onAnimationEnd(animation: Animator) {
                    finishReveal(animation)
                }

                override fun onAnimationCancel(animation: Animator) {
                    clearRevealing(animation)
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            return animator
        }

    fun setCenterX(centerX: Float) {
        this.centerX = centerX
    }

    fun setCenterY(centerY: Float) {
        this.centerY = centerY
    }

    fun setStartRadius(startRadius: Float) {
        this.startRadius = startRadius
    }

    fun setEndRadius(endRadius: Float) {
        this.endRadius = endRadius
    }

    fun setChildView(childView: View) {
        this.childView = childView
    }

    @Keep
    fun setRevealRadius(revealRadius: Float) {
        this.revealRadius = revealRadius
        invalidate()
    }

    class CircularRevealBuilder(private val view: View) {
        private var centerX = 0f
        private var centerY = 0f
        private var startRadius = 0f
        private var endRadius = 0f

        fun withCenterX(centerX: Float): CircularRevealBuilder {
            this.centerX = centerX
            return this
        }

        fun withCenterY(centerY: Float): CircularRevealBuilder {
            this.centerY = centerY
            return this
        }

        fun withStartRadius(startRadius: Float): CircularRevealBuilder {
            this.startRadius = startRadius
            return this
        }

        fun withEndRadius(endRadius: Float): CircularRevealBuilder {
            this.endRadius = endRadius
            return this
        }

        private fun applyTo(revealLayout: CircularRevealLayout) {
            revealLayout.setCenterX(centerX)
            revealLayout.setCenterY(centerY)
            revealLayout.setStartRadius(startRadius)
            revealLayout.setEndRadius(endRadius)
            revealLayout.setChildView(view)
        }

        fun start(): Animator {
            val revealLayout: CircularRevealLayout
            // If the view already sits in a reveal layout, only its settings are refreshed, so a
            // repeat reveal does not nest another wrapper.
            if (view.parent != null && view.parent is CircularRevealLayout) {
                revealLayout = view.parent as CircularRevealLayout
                applyTo(revealLayout)
            } else {
                // Wrap the view in a new reveal layout at its former position in the parent
                val context = view.context
                revealLayout = CircularRevealLayout(context)
                revealLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                applyTo(revealLayout)
                val params = view.layoutParams
                // The view must already have a ViewGroup parent here, or this cast fails.
                val parent = view.parent as ViewGroup
                val index = parent.indexOfChild(view)
                // The view is removed before it is added to the wrapper, since a view can have
                // only one parent; the wrapper then takes the view's old index and layout params
                // so the surrounding layout stays the same.
                parent.removeView(view)
                revealLayout.addView(
                    view,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                parent.addView(revealLayout, index, params)
            }
            // Example: center (w/2, h/2), start 0 and end hypot(w/2, h/2) grow the circle from the
            // middle until it reaches the corners.
            return revealLayout.animator
        }

        companion object {
            fun create(view: View): CircularRevealBuilder {
                return CircularRevealBuilder(view)
            }
        }
    }
}
