/*
 * Arranges children left to right and wraps to a new row when the next child would pass the
 * available width. onMeasure measures every child, then compute() walks them in order, stores each
 * child's final bounds as a Rect in its tag, and returns the total content size. onLayout only
 * reads those tags, so it depends on a measure pass having run for the current children, and any
 * tag a caller put on a child is overwritten.
 */
package com.miretix.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 流式布局
 */

public class FlowLayout extends LinearLayout {
    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children must be measured first because compute() reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width;
        int height = 0;
        int paddingRight = getPaddingRight();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The wrap limit is the spec width minus the right padding; the left padding is where each
        // row starts. The spec size is used for every width mode.
        Map<String, Integer> map = compute(widthSize - paddingRight);
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                // AT_MOST reports the content width of a single row, or the full wrap limit once
                // wrapping has occurred.
                width = map.get("allChildWidth");
                break;
            // UNSPECIFIED width yields 0.
            default:
                width = 0;
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
            // AT_MOST and UNSPECIFIED heights both take the computed content height.
            default:
                height = map.get("allChildHeight");
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            Rect tag = (Rect) getChildAt(i).getTag();
            childAt.layout(tag.left, tag.top, tag.right, tag.bottom);
        }
    }

    /**
     * maxLength is the x cursor, starting at the left padding. top is the top of the current row,
     * and lastRowHeight is the tallest child seen in that row. Sizes include margins.
     */
    private Map<String, Integer> compute(int maxWidth) {
        int top = getPaddingTop();
        int maxLength = getPaddingLeft();
        boolean oneLine = true;
        int lastRowHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            int childWidth = childAt.getMeasuredWidth();
            int childHeight = childAt.getMeasuredHeight();

            MarginLayoutParams lp = (MarginLayoutParams) childAt.getLayoutParams();
            childWidth += lp.leftMargin + lp.rightMargin;
            childHeight += lp.topMargin + lp.bottomMargin;

            //当前行放不下，换行
            if (maxLength + childWidth > maxWidth) {
                maxLength = getPaddingLeft();
                top += lastRowHeight;
                oneLine = false;
                lastRowHeight = childHeight;
            }
            lastRowHeight = Math.max(lastRowHeight, childHeight);
            maxLength += childWidth;

            // The margins are removed from the Rect. For example, a cursor at 0 and a 100-wide
            // child with left and right margins of 10 advance the cursor to 120 and give left 10,
            // right 110.
            childAt.setTag(new Rect(maxLength - childWidth + lp.leftMargin, top + lp.topMargin, maxLength - lp.rightMargin, top + childHeight - lp.bottomMargin));
        }
        Map<String, Integer> map = new HashMap<>();
        if (oneLine) {
            map.put("allChildWidth", maxLength);
        } else {
            map.put("allChildWidth", maxWidth);
        }
        // The height is the top of the last row plus that row's tallest child plus the bottom
        // padding.
        map.put("allChildHeight", top + lastRowHeight + getPaddingBottom());

        return map;
    }

}
