/*
 * A FrameLayout that sizes itself to a width:height ratio taken from attributes, plus optional
 * minimum width and height that are added outside the ratio. onMeasure picks one dimension to hold
 * fixed and derives the other from the ratio. It then measures the children again with both sizes
 * exact.
 */
package com.dalratra.dalratra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.realnett.wifi.R;

import kotlin.ranges.RangesKt;

public final class FixedAspectRatioFrameLayout extends FrameLayout {
    private int aspectWidth;
    private int aspectHeight;
    private float minWidth;
    private float minHeight;

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs, 0);
    }

    /**
     * With no attributes the ratio is 1:1 and there are no minimums. The constructor passes
     * defStyle as 0.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            final var typedArray =
                    context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatioFrameLayout, defStyle, 0);
            this.aspectWidth = typedArray.getInt(1, 1);
            this.aspectHeight = typedArray.getInt(0, 1);
            this.minWidth = typedArray.getDimension(3, 0);
            this.minHeight = typedArray.getDimension(2, 0);

            typedArray.recycle();
        } else {
            this.aspectWidth = 1;
            this.aspectHeight = 1;
            this.minWidth = 0;
            this.minHeight = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        var widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unbounded side counts as Integer.MAX_VALUE, so any size derived from the other side
        // wins in coerceAtMost.
        var widthSize = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE :
                MeasureSpec.getSize(widthMeasureSpec);

        var heightMode = MeasureSpec.getMode(heightMeasureSpec);
        var heightSize = heightMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE :
                MeasureSpec.getSize(heightMeasureSpec);

        // If the offered size is below the minimum, that side is pinned as exact and the other
        // side follows from it.
        if (heightSize < this.minHeight) {
            heightMode = MeasureSpec.EXACTLY;
        }

        if (widthSize < this.minWidth) {
            widthMode = MeasureSpec.EXACTLY;
        }

        // When neither side is fixed and both are bounded, the side with less spare room under the
        // ratio becomes fixed. For example, with ratio 2:1, 300 wide, 100 tall and no minimums,
        // 100*2=200 < 300*1, so height is fixed. When only one side is bounded, that side is
        // fixed.
        if (heightMode != MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST &&
                    widthMode == MeasureSpec.AT_MOST) {
                final var xPad = heightSize - minHeight;
                final var yPad = widthSize - minWidth;

                var shouldBeGrowerHeight =
                        xPad * aspectWidth < yPad * aspectHeight;

                if (shouldBeGrowerHeight) {
                    heightMode = MeasureSpec.EXACTLY;
                } else {
                    widthMode = MeasureSpec.EXACTLY;
                }
            } else if (heightMode == MeasureSpec.AT_MOST) {
                heightMode = MeasureSpec.EXACTLY;
            } else if (widthMode == MeasureSpec.AT_MOST) {
                widthMode = MeasureSpec.EXACTLY;
            }
        }

        // The side that is not exact is cut to what the ratio allows from the fixed side: width =
        // (height - minHeight) * aspectWidth / aspectHeight + minWidth, and the reverse for
        // height. With ratio 2:1 and a fixed height of 100, width becomes min(300, 200) = 200.
        if (heightMode != MeasureSpec.EXACTLY || widthMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.EXACTLY) {
                var hPad = heightSize - minHeight;
                // A negative spare height is clamped to 0, so the derived width falls back to
                // minWidth.
                if (hPad < 0)
                    hPad = 0;

                widthSize = RangesKt.coerceAtMost(widthSize,
                        (int) (( hPad * aspectWidth) / aspectHeight + minWidth));
            } else if (widthMode == MeasureSpec.EXACTLY) {
                var wPad = widthSize - minWidth;
                if (wPad < 0)
                    wPad = 0;

                heightSize = RangesKt.coerceAtMost(heightSize,
                        (int) ((wPad * aspectHeight) / aspectWidth + minHeight));
            }
        }

        // The first super.onMeasure call only set provisional sizes. This call fixes the final
        // size and measures the children to it.
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
    }
}
