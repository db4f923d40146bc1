/*
 * Draws a row or a column of equal rectangular cells and colours the first selectedCount of them,
 * or the last ones while a ping-pong pass runs backwards, with selectedColor, and the rest with
 * unselectedColor. Attributes read in the constructor fix the sizes, colours, mode and step delay.
 * scheduleNext posts a delayed message to a main-looper WeakHandler, whose handleMessage calls
 * advance, which moves the count and calls scheduleNext again. The loop therefore runs until
 * stopAnimation removes the pending message. onMeasure stores the height that onDraw uses for
 * horizontal cells.
 */
package com.dalratra.dalratra.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.realnett.wifi.R;


import app.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RectangleProgressView extends View {
    public static final Companion Companion = new Companion(null);
    /**
     * WeakHandler.handleMessage tests the literal 4, so the two values must stay equal.
     */
    private static final int MSG_SELECTED = 4;
    private static String ORIENTATION_VERTICAL = "vertical";
    private static String ORIENTATION_HORIZONTAL = "horizontal";

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private final Paint paint;
    private int totalCount;
    private int selectedCount;
    private final int selectedColor;
    private int unselectedColor;
    private final int itemWidth;
    private final int itemHeight;
    private final int itemSpacing;
    private final int animationMode; // 1: forward-only, 2: ping-pong
    /**
     * onDraw replaces a null or empty value with ORIENTATION_HORIZONTAL, and any other value than
     * that draws the cells vertically.
     */
    private String orientation;
    private final int animationDelay;
    /**
     * Set by onMeasure and used as the cell height when the cells run horizontally.
     */
    private int measuredHeight;

    private final RectF rect = new RectF();
    private WeakHandler handler = new WeakHandler(this);

    /**
     * In mode 2 this holds the direction of travel, and it also changes which cells onDraw fills.
     */
    private boolean reversing = false;
    private int measuredWidth;

    public final int getSelectedCount() { return selectedCount; }

    public final int getTotalCount() { return totalCount; }

    /**
     * Neither setter clamps its value; invalidate only asks for a redraw.
     */
    public final void setSelectedCount(int value) {
        selectedCount = value;
        invalidate();
    }

    public final void setTotalCount(int value) {
        totalCount = value;
        invalidate();
    }

    /**
     * Adds or subtracts 0.5 before the cast truncates toward zero, so the result rounds half away
     * from zero: 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px.
     */
    private final int dpToPx(int dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + (dp >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * Only cancels the queued step; selectedCount keeps its value, and the new colour shows at the
     * next redraw.
     */
    public final void stopAnimation(int textColor) {
        unselectedColor = textColor;
        reversing = false; // always stop in forward state
        if (handler != null) {
            handler.removeMessages(MSG_SELECTED);
        }
    }

    public final void selectAll() {
        selectedCount = totalCount;
        invalidate();
    }

    /**
     * Mode 1 counts 0,1,…,totalCount and then wraps to 0. In mode 2 with totalCount 3 the count
     * goes 0,1,2,3, then the second branch sets reversing and goes 2,1,0, then the last branch
     * clears it and goes to 1. Other modes leave the count unchanged.
     */
    public final void advance() {
        if (animationMode == 1) {
            // forward-only
            if (selectedCount < totalCount) {
                selectedCount += 1;
            } else {
                selectedCount = 0;
            }
            invalidate();
        } else if (animationMode == 2) {
            // ping-pong
            if (!reversing && selectedCount < totalCount) {
                selectedCount++;
                invalidate();
            } else if (selectedCount == totalCount) {
                reversing = true;
                selectedCount--;
                invalidate();
            } else if (reversing && selectedCount > 0) {
                selectedCount--;
                invalidate();
            } else if (selectedCount == 0 && reversing) {
                reversing = false;
                selectedCount++;
                invalidate();
            }
        }
        // Runs for every mode, so each step queues the next one.
        scheduleNext(unselectedColor);
    }

    /**
     * Removing the pending message first keeps at most one step queued, and each call restarts the
     * full animationDelay.
     */
    public final void scheduleNext(int textColor) {
        unselectedColor = textColor;
        if (handler == null) {
            handler = new WeakHandler(this);
        }
        Objects.requireNonNull(handler);
        handler.removeMessages(MSG_SELECTED);
        Objects.requireNonNull(handler);
        handler.sendEmptyMessageDelayed(MSG_SELECTED, animationDelay);
    }


    /**
     * In mode 2 while reversing, the filled cells sit at the end: with totalCount 5 and
     * selectedCount 2, cells 3 and 4 are filled. For a mode other than 1 or 2 the loop sets no
     * colour.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int loopCount = totalCount;

        for (int i = 0; i < loopCount; i++) {
            if (animationMode == 1) {
                // Mode 1: forward-only
                if (i < selectedCount) {
                    paint.setColor(selectedColor);
                } else {
                    paint.setColor(unselectedColor);
                }
            } else if (animationMode == 2) {
                // Mode 2: ping-pong
                if ((reversing ? (i >= totalCount - selectedCount) : (i < selectedCount))) {
                    paint.setColor(selectedColor);
                } else {
                    paint.setColor(unselectedColor);
                }
            }

            if (StringUtils.isEmpty(orientation)) {
                orientation = ORIENTATION_HORIZONTAL;
            }
            // The right edge equals the left edge plus itemWidth: with itemWidth 10 and
            // itemSpacing 4, cell 2 spans 28 to 38.
            if (ORIENTATION_HORIZONTAL.equals(orientation)) {
                // Horizontal
                rect.set(
                        i * (itemWidth + itemSpacing),
                        0,
                        (i + 1) * itemWidth + itemSpacing * i,
                        measuredHeight
                );
            } else {
                // Vertical
                rect.set(
                        0,
                        i * (itemHeight + itemSpacing),
                        itemWidth,
                        (i + 1) * itemHeight + itemSpacing * i
                );
            }
            canvas.drawRect(rect, paint);
        }
    }

    /**
     * A width that is not EXACTLY becomes n·itemWidth + (n−1)·itemSpacing: 20 cells of 10 px with
     * 4 px gaps give 200 + 76 = 276 px. This ignores an AT_MOST limit. A height that is not
     * EXACTLY is always 15 dp.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode != MeasureSpec.EXACTLY) {
            // Wrap-content width: sum of item widths + spacing only
            widthSize = (itemWidth * totalCount) + itemSpacing * (totalCount - 1);
        }
        measuredWidth = widthSize;

        // Height fallback if not specified
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = dpToPx(15);
        }
        measuredHeight = heightSize;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Mask 4 sets bit 4 but not bit 2, so attrs are kept and defStyleAttr becomes 0.
     */
    public RectangleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public RectangleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RectangleProgressView);
        // Indices are positions in the R.styleable.RectangleProgressView array. The defaults are 20
        // cells, none selected, mode 1 and a 100 ms step.
        totalCount = a.getInteger(9, 20);
        selectedCount = a.getInteger(8, 0);

        selectedColor = a.getColor(5, ContextCompat.getColor(context, R.color.bg_rect_progress_select));
        unselectedColor = a.getColor(6, ContextCompat.getColor(context, R.color.bg_rect_progress));

        itemWidth = a.getDimensionPixelSize(7, context.getResources().getDimensionPixelOffset(R.dimen.view_width_w1));
        itemHeight = a.getDimensionPixelSize(2,  context.getResources().getDimensionPixelOffset(R.dimen.view_width_w1));
        itemSpacing = a.getDimensionPixelSize(4, context.getResources().getDimensionPixelOffset(R.dimen.margin_one));

        animationMode = a.getInt(0, 1); // 1 forward, 2 pingpong
        orientation = a.getString(1);

        animationDelay = a.getInt(3, 100); // default 100ms
        a.recycle();
    }

    /**
     * Bit 2 of defaultsMask replaces attrs with null, and bit 4 replaces defStyleAttr with 0.
     */
    public RectangleProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Runs on the main looper and keeps only a weak reference, so a queued step does not keep the
     * view reachable. Once the view has been collected, its messages are dropped.
     */
    public static final class WeakHandler extends Handler {
        private final WeakReference<RectangleProgressView> viewRef;

        public WeakHandler(RectangleProgressView rectangleProgressView) {
            super(Looper.getMainLooper());
            Intrinsics.checkNotNullParameter(rectangleProgressView, "rectangleProgressView");
            this.viewRef = new WeakReference<>(rectangleProgressView);
        }

        @Override
        public void handleMessage(Message msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            super.handleMessage(msg);
            RectangleProgressView pointProgressView = this.viewRef.get();
            if (pointProgressView == null) {
                return;
            }

            // 4 is MSG_SELECTED, the only message code scheduleNext sends.
            if (msg.what == 4) {
                if (pointProgressView != null) {
                    pointProgressView.advance();
                }
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
