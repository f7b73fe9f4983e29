/*
 * Lays out children in a grid of column columns with fixed spacing and lets the RadioButtons among
 * them act as one single-choice group. onMeasure counts rows, finds the largest child size, sizes
 * the group from it, and sets every child's layout size to that maximum. onLayout places the
 * cells, registers each RadioButton in rbList, and gives it a click listener that routes through
 * setCheckedState. An id passed to check() before the buttons are laid out is kept in checkId and
 * applied by clicking the matching button during layout.
 */
package com.miretix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格布局（RadioButton 单选）
 */

public class GridRadioGroup extends ViewGroup {

    /**
     * Read as plain integers through getAttributeIntValue, not resolved as dimensions.
     */
    private final int column;
    private final int verticalInterval;
    private final int horizontalInterval;
    /**
     * These only grow across measure passes and are never reset.
     */
    private int maxChildWidth = 0;
    private int maxChildHeight = 0;
    private final List<RadioButton> rbList = new ArrayList<>();
    private OnCheckedChangeListener listener;

    private int paddingStart;
    private int paddingTop;
    private int paddingEnd;
    private int paddingBottom;
    private RadioButton checkedRadioButton;
    private int row;
    /**
     * An id requested through check() that is still waiting to be applied; a user click resets it
     * to 0.
     */
    private int checkId;

    public GridRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = attrs.getAttributeIntValue("http://com.miretix.widget", "column", 4);
        verticalInterval = attrs.getAttributeIntValue("http://com.miretix.widget", "verticalInterval", 0);
        horizontalInterval = attrs.getAttributeIntValue("http://com.miretix.widget", "horizontalInterval", 0);
    }

    /**
     * Applies at once to buttons already in rbList. Otherwise onLayout applies it when the
     * matching button is laid out.
     */
    public void check(int id) {
        checkId = id;
        setCheckedState(id);
    }

    public RadioButton getCheckedRadioButton() {
        return checkedRadioButton;
    }

    public int getCheckedRadioButtonId() {
        return checkedRadioButton == null ? -1 : checkedRadioButton.getId();
    }

    /**
     * Unchecks every registered button and forgets the selection without notifying the listener.
     */
    public void clearCheck() {
        for (RadioButton rb : rbList) {
            rb.setChecked(false);
            checkedRadioButton = null;
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < row; i++) {
            for (int j = column * i; j < column * (i + 1); j++) {
                if (j < getChildCount()) {
                    View child = getChildAt(j);
                    // Every cell shares the free width. For example, a width of 1000, padding 20 +
                    // 20, an interval of 10 and 4 columns give (1000 - 40 - 30) / 4 = 232.
                    int childWidth = (getMeasuredWidth() - paddingStart - paddingEnd - horizontalInterval * (column - 1)) / column;
                    int childHeight = child.getMeasuredHeight();
                    // For example, column 2 in that grid starts at 2 × 232 + 20 + 2 × 10 = 504.
                    int left = (j - i * column) * childWidth + paddingStart + horizontalInterval * (j - i * column);
                    // Rows are spaced by this child's own height, which matches the others once
                    // onMeasure has set every child to the largest height.
                    int top = i * childHeight + paddingTop + verticalInterval * i;
                    child.layout(left, top, left + childWidth, top + childHeight);
                    if (child instanceof RadioButton) {
                        rbList.add((RadioButton) child);
                        child.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears any pending check() id so that later layouts do not click
                                // that button again.
                                checkId = 0;
                                setCheckedState(v.getId());
                            }
                        });
                        if (child.getId() == checkId) {
                            // performClick runs the listener above, which selects the button and
                            // then zeroes checkId.
                            child.performClick();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets the spec-based size, which stays when neither branch below applies
        // (width not AT_MOST and height EXACTLY).
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Row count by ceiling division, the same as in GridChoiceLayout.
        row = getChildCount() % column == 0 ? getChildCount() / column : (getChildCount() + column) / column;
        // Falls back to the left and right padding when the relative padding is 0.
        paddingStart = getPaddingStart() == 0 ? getPaddingLeft() : getPaddingStart();
        paddingTop = getPaddingTop();
        paddingEnd = getPaddingEnd() == 0 ? getPaddingRight() : getPaddingEnd();
        paddingBottom = getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int maxWidth = getMaxWidth();
        int maxHeight = getMaxHeight();
        // An AT_MOST width takes the grid's content width, and any non-EXACTLY height takes its
        // content height. Other modes take the spec size.
        if (widthMode == MeasureSpec.AT_MOST && heightMode != MeasureSpec.EXACTLY) {
            setMeasuredDimension(maxWidth, maxHeight);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(maxWidth, heightSize);
        } else if (heightMode != MeasureSpec.EXACTLY) {
            setMeasuredDimension(widthSize, maxHeight);
        }

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            // Giving every child the largest size makes the next measure pass produce uniform
            // cells.
            layoutParams.width = maxChildWidth;
            layoutParams.height = maxChildHeight;
            childAt.setLayoutParams(layoutParams);
        }
    }

    private int getMaxWidth() {
        for (int i = 0; i < getChildCount(); i++) {
            int childWidth = getChildAt(i).getMeasuredWidth();
            if (maxChildWidth < childWidth)
                maxChildWidth = childWidth;
        }
        // For example, a widest child of 200, 4 columns, padding 20 + 20 and an interval of 10
        // give 800 + 40 + 30 = 870.
        return maxChildWidth * column + paddingStart + paddingEnd + horizontalInterval * (column - 1);
    }

    private int getMaxHeight() {
        for (int i = 0; i < getChildCount(); i++) {
            int childHeight = getChildAt(i).getMeasuredHeight();
            if (maxChildHeight < childHeight)
                maxChildHeight = childHeight;
        }
        // The same formula applied to rows: the tallest child times the row count, plus vertical
        // padding, plus (row - 1) intervals.
        return maxChildHeight * row + paddingTop + paddingBottom + verticalInterval * (row - 1);
    }

    private void setCheckedState(int id) {
        for (RadioButton rb : rbList) {
            // The button held in checkedRadioButton when the loop reaches it is skipped, so
            // selecting the current choice again does not call the listener.
            if (checkedRadioButton == rb) continue;
            if (rb.getId() == id) {
                checkedRadioButton = rb;
                if (listener != null)
                    listener.onCheckedChanged(this, rb.getId());
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(GridRadioGroup group, int checkedId);
    }
}
