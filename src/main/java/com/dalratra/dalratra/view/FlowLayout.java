/*
 * Turns a list of ITextShowInterface items into selectable text chips and lays them out left to
 * right. A chip moves to a new row when it would pass the end padding. setDataList creates one
 * TextView per item, styled from attributes read at construction, and keeps each chip's selected
 * flag in selectedStates under the item's index. A select mode of 0 makes selection single-choice;
 * other values let chips toggle independently.
 */
package com.dalratra.dalratra.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util2.ScreenUtil;

import com.dalratra.dalratra.model.ITextShowInterface;
import com.realnett.wifi.R;

import java.util.List;

public final class FlowLayout extends ViewGroup {

    public static final Companion companion = new Companion();

    private int itemPaddingLeft;
    private int itemPaddingTop;
    private int itemPaddingRight;
    private int itemPaddingBottom;
    private Drawable itemBackground;
    private ColorStateList itemTextColor;
    private int itemTextSize;
    private List<? extends ITextShowInterface> dataList;
    /**
     * Holds a selected flag per item index, and keys that are absent read as false. It is created
     * in readAttributes and cleared on every setDataList.
     */
    private SparseBooleanArray selectedStates;
    private int verticalSpacing;
    private int horizontalSpacing;
    /**
     * 0 means single choice; any other value allows several chips to be selected at once.
     */
    private int selectMode;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // The params are wrapped as MarginLayoutParams, but onLayout and onMeasure place children
        // by spacing only and never read margins.
        return new ViewGroup.MarginLayoutParams(p);
    }

    public List<ITextShowInterface> getDataList() {
        return (List<ITextShowInterface>)dataList;
    }

    public ITextShowInterface getSingleResult() {
        // Checks keys 0 to size()-1 of selectedStates, where size() counts the stored entries. It
        // returns the item for the first key set true, or null.
        for (int i = 0, size = selectedStates.size(); i < size; i++) {
            var isSelected = selectedStates.get(i);
            if (isSelected)
                return dataList.get(i);
        }

        return null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows start below the top padding plus one verticalSpacing. startX is the left edge for
        // the next chip.
        var startX = getPaddingStart();
        var startY = getPaddingTop() + verticalSpacing;

        var width = getMeasuredWidth();
        var childCount = getChildCount();

        for (var i = 0; i < childCount; i++) {
            final var child = getChildAt(i);
            var childHeight = child.getMeasuredHeight();
            var childWidth = child.getMeasuredWidth();

            // A chip that would cross the end padding starts a new row, stepped down by that
            // chip's height plus verticalSpacing. For example, with width 300, no padding, spacing
            // 10 and chips 140 wide, the first two chips sit at x 0 and 150 and the third wraps to
            // x 0.
            if (width < startX + childWidth + getPaddingEnd()) {
                startX = getPaddingStart();
                startY += childHeight + verticalSpacing;
                child.layout(getPaddingStart(), startY, getPaddingStart() + child.getMeasuredWidth(),
                        startY + child.getMeasuredHeight());
                startX += childWidth + horizontalSpacing;
            } else {
                child.layout(startX, startY, startX + child.getMeasuredWidth(),
                        startY + child.getMeasuredHeight());
                startX += childWidth + horizontalSpacing;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        var width = MeasureSpec.getSize(widthMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        var measuredHeight = getPaddingTop() + verticalSpacing;
        var startX = getPaddingStart();

        // Children must be measured before their sizes are read below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View child = getChildAt(i);

            var childHeight = child.getMeasuredHeight();
            var childWidth = child.getMeasuredWidth();

            // The first chip opens the first row, adding its height and a second verticalSpacing
            // on top of the one in the starting value.
            if (i == 0)
            {
                measuredHeight += verticalSpacing;
                measuredHeight += childHeight;
            }

            // Each wrap adds the wrapping chip's height and one spacing, matching the row step in
            // onLayout.
            if (width < startX + childWidth + getPaddingEnd()) {
                startX = getPaddingStart();

                measuredHeight += childHeight;
                measuredHeight += verticalSpacing;

                startX += childWidth + horizontalSpacing;
            } else {
                startX += childWidth + horizontalSpacing;
            }
        }

        measuredHeight += getPaddingBottom();

        // Width is always the offered size; only the height is computed here.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
    }

    public void setDataList(List<? extends ITextShowInterface> dataList) {
        this.dataList = dataList;
        // Old selections and old chips are removed before new chips are built. A null or empty
        // list leaves the layout empty.
        selectedStates.clear();

        removeAllViewsInLayout();

        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        for (var i = 0; i < dataList.size(); i++) {
            final var itsi = dataList.get(i);

            final var button = new TextView(getContext());
            button.setPadding(itemPaddingLeft, itemPaddingTop, itemPaddingRight, itemPaddingBottom);

            // Each chip gets its own Drawable from the shared constant state, so one chip's state
            // does not show on the others. A drawable without a constant state leaves the chip
            // with no background.
            if(itemBackground.getConstantState() != null)
                button.setBackground(itemBackground.getConstantState().newDrawable());

            button.setTextColor(itemTextColor);
            button.setText(itsi.getShowText());
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            final var index = i;
            button.setOnClickListener((v)->{

                // 已选择的状态
                boolean isSelect = selectedStates.get(index);

                // The toggle is based on the stored flag, not on the view's own selected state.
                // The view state drives the colour list and the background.
                button.setSelected(!isSelect);

                if (selectMode == 0) {

                    // 单选模式 把其他的都设置为false
                    for (int j = 0, size = this.dataList.size(); j < size; j++) {
                        if (j != index) {
                            selectedStates.put(j, false);
                            // Child j matches item j because the chips were added in list order.
                            getChildAt(j).setSelected(false);
                        }
                    }

                }

                // 最后设置当前状态
                selectedStates.put(index, !isSelect);
            });

            addView(button);
        }

        requestLayout();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Unset values fall back to dp or sp converted to pixels: vertical spacing 20, horizontal
        // spacing 10, side padding 12, top and bottom padding 8, and text 14 sp. The background
        // and text colour fall back to app resources.
        var array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        verticalSpacing = array.getDimensionPixelSize(1,
                ScreenUtil.INSTANCE.dpToPx(context, 20));
        horizontalSpacing = array.getDimensionPixelSize(2,
                ScreenUtil.INSTANCE.dpToPx(context, 10));

        itemPaddingLeft = array.getDimensionPixelSize(6,
                ScreenUtil.INSTANCE.dpToPx(context, 12));
        itemPaddingRight = array.getDimensionPixelSize(5,
                ScreenUtil.INSTANCE.dpToPx(context, 12));
        itemPaddingTop = array.getDimensionPixelSize(7,
                ScreenUtil.INSTANCE.dpToPx(context, 8));
        itemPaddingBottom = array.getDimensionPixelSize(4,
                ScreenUtil.INSTANCE.dpToPx(context, 8));

        itemBackground = array.getDrawable(3);
        if (itemBackground == null)
            itemBackground = ContextCompat.getDrawable(getContext(), R.drawable.bg_solid_select_button);

        itemTextColor = array.getColorStateList(8);
        if (itemTextColor == null)
            itemTextColor = ContextCompat.getColorStateList(getContext(), R.color.text_color_solid_select_button);

        selectMode = array.getInteger(0, 0);

        itemTextSize = array.getDimensionPixelSize(9, ScreenUtil.INSTANCE.spToPx(getContext(), 14));

        array.recycle();
        // selectedStates must exist before setDataList runs, because setDataList clears it first.
        selectedStates = new SparseBooleanArray();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
