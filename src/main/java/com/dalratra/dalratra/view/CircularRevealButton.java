/*
 * A vertical button made of an icon above a text label, switched between a selected and an
 * unselected look. Attributes read at construction set the two drawables, the two label colours,
 * the text and icon sizes, whether the selected icon is revealed with an animation, and the
 * starting state. The two icons sit stacked in one FrameLayout, and only their visibility changes.
 * setOnSelected is the one public way to change state, and it also recolours the label.
 */
package com.dalratra.dalratra.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.realnett.wifi.R;

public final class CircularRevealButton extends LinearLayout {
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    private int selectedTextColor;
    private int unselectedTextColor;
    private String labelText;
    private int textSize;
    private boolean animateReveal;
    private int iconSize;

    private TextView labelView;
    private boolean initiallySelected;

    private ImageView selectedImageView;
    private ImageView unselectedImageView;

    public CircularRevealButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * readAttributes must run before addIconViews and addLabel, because both build their views
     * from the fields it fills.
     */
    public CircularRevealButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);

        addIconViews(context);
        addLabel(context);
    }


    /**
     * Both ImageViews share one frame and the height iconSize, so they overlap. The selected one
     * is added last and so draws on top. Which of the two starts visible depends on
     * initiallySelected.
     */
    private void addIconViews(Context context) {
        var frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, iconSize));


        unselectedImageView = new ImageView(context);
        unselectedImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, iconSize));
        unselectedImageView.setImageDrawable(unselectedDrawable);
        frameLayout.addView(unselectedImageView);

        selectedImageView = new ImageView(context);
        selectedImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, iconSize));
        selectedImageView.setImageDrawable(selectedDrawable);
        if(initiallySelected){
            selectedImageView.setVisibility(VISIBLE);
            if(unselectedImageView != null) unselectedImageView.setVisibility(INVISIBLE);
        }
        else {
            selectedImageView.setVisibility(INVISIBLE);
            if(unselectedImageView != null) unselectedImageView.setVisibility(VISIBLE);
        }
        frameLayout.addView(selectedImageView);

        addView(frameLayout);
    }

    private void addLabel(Context context) {
        labelView = new TextView(context);
        final var layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin of 3 is in raw pixels, not dp.
        layoutParams.setMargins(0, 3, 0, 0);
        labelView.setLayoutParams(layoutParams);
        // textSize was read as a pixel dimension, so pixels are used here to avoid scaling it a
        // second time.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        labelView.setTextColor(initiallySelected ? selectedTextColor : unselectedTextColor);
        labelView.setText(labelText);
        addView(labelView);
    }

    /**
     * Builds a circular reveal centred on the view that grows from radius 0 to the view's
     * diagonal, which reaches every corner from the centre. For example, a 30x40 view ends at
     * radius 50. The view must already be laid out; otherwise its width and height are 0.
     */
    private void startReveal(View target) {
        final Animator animator = CircularRevealLayout.CircularRevealBuilder.Companion.create(target)
                .withCenterX(target.getWidth() / 2)
                .withCenterY(target.getHeight() / 2)
                .withStartRadius(0)
                .withEndRadius((float)Math.hypot(target.getWidth(), target.getHeight()))
                .start();
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The listener makes the target visible as soon as the animation begins.
        animator.addListener(new ShowViewListener(target));
        animator.start();

    }


    /**
     * The indexes are positions in the CircularRevealButton styleable. When a value is not set,
     * colours default to blue, text size to 12 px and icon size to 20 px. The drawables stay null
     * if they are not given.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        final var a = context.obtainStyledAttributes(attrs, R.styleable.CircularRevealButton);

        selectedDrawable = a.getDrawable(4);
        unselectedDrawable = a.getDrawable(2);
        selectedTextColor = a.getColor(3, Color.BLUE);
        unselectedTextColor = a.getColor(1, Color.BLUE);
        labelText = a.getString(7);
        textSize = a.getDimensionPixelSize(8, 12);
        animateReveal = a.getBoolean(0, false);
        initiallySelected = a.getBoolean(6, false);
        iconSize = a.getDimensionPixelSize(5, 20);

        // The typed array must be recycled once it has been read; the fields keep their own copies
        // of the values.
        a.recycle();
    }

    /**
     * Selects or unselects this button.
     */
    public void setOnSelected(Boolean isSelected) {
        // isSelected is a boxed Boolean, so passing null throws on unboxing. Selecting only acts
        // while the selected icon is hidden, so repeated calls do not restart the reveal.
        // Unselecting always resets the colour and the visibility.
        if (isSelected) {
            if (selectedImageView.getVisibility() == INVISIBLE) {
                labelView.setTextColor(selectedTextColor);
                selectedImageView.setVisibility(VISIBLE);
                if(unselectedImageView != null) unselectedImageView.setVisibility(INVISIBLE);

                // The icon has already been made visible at this point; the reveal then animates
                // it outward from its centre.
                if (animateReveal) {
                    startReveal(selectedImageView);
                }
            }
        } else {
            labelView.setTextColor(unselectedTextColor);
            selectedImageView.setVisibility(INVISIBLE);
            if(unselectedImageView != null) unselectedImageView.setVisibility(VISIBLE);
        }
    }

}
