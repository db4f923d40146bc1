/*
 * Draws a rounded track with a white knob at the left when off or the right when on, the track
 * green when on, grey when off and light grey when disabled. A tap reaches performClick, which
 * flips the state and then calls open or close on the listener; setState only redraws, so changes
 * made from code are not reported.
 */
package com.dalratra.dalratra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap toggles it and tells the listener; setState changes it silently.
 */
public class SlideSwitch extends View {
    /** Told when a tap switches the switch on (open) or off (close). */
    public interface SlideListener {
        void open(View v);

        void close(View v);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean state;
    private boolean slideable = true;
    private SlideListener slideListener;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean getState() {
        return state;
    }

    /** Sets the state without telling the listener. */
    public void setState(boolean state) {
        this.state = state;
        invalidate();
    }

    public void setSlideListener(SlideListener listener) {
        this.slideListener = listener;
    }

    /** While false, taps do not toggle the switch. */
    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    @Override
    public boolean performClick() {
        // While not slideable or disabled, the tap still reaches super.performClick, so an
        // OnClickListener still runs, but the state does not change.
        if (slideable && isEnabled()) {
            setState(!state);
            if (slideListener != null) {
                // The state is flipped before this check, so the listener sees the new state.
                if (state) {
                    slideListener.open(this);
                } else {
                    slideListener.close(this);
                }
            }
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 48 by 28 dp, used unless the parent's measure spec requires a set or
        // smaller size.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        paint.setColor(!isEnabled() ? Color.LTGRAY : state ? Color.rgb(0x2e, 0xb8, 0x5c) : Color.GRAY);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob's centre sits r from the chosen end; a radius of r - 3 leaves a 3-pixel ring of
        // track colour around it.
        canvas.drawCircle(state ? w - r : r, r, r - 3, paint);
    }
}
