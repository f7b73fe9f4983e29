/*
 * Offers a single-choice grid whose items are the children declared in XML. After inflation,
 * resetChildView moves them into horizontal rows of columnCount equal-weight cells, pads the last
 * row with invisible disabled placeholders, and tags each item with its index as a string. One
 * shared ChildClick listener swaps the default and selected backgrounds and reports the previous
 * and new positions to the OnItemClickListener. setChecked and getCheckedPos need resetChildView
 * to have run, because they use childList.
 */
package com.miretix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miretix.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格选择布局（单选）
 */

public class GridChoiceLayout extends LinearLayout {

    private final int columnCount;
    private final int showDivider;
    private final Drawable divider;
    private final int dividerPadding;
    private final Drawable defBackground;
    private final Drawable selBackground;
    /**
     * Index selected at inflation, or -1 for none. It is applied without notifying the listener.
     */
    private final int checkedPos;
    /**
     * When true, clicking the already-selected item is ignored; otherwise it is handled again and
     * reported.
     */
    private final boolean isRadioBtn;

    private List<View> childList;
    /**
     * The currently selected item, or null when nothing is selected.
     */
    private View lastView;
    private Context context;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int lastPosition, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public GridChoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GridChoiceLayout);
        columnCount = ta.getInt(R.styleable.GridChoiceLayout_columnCount, 4);
        showDivider = ta.getInt(R.styleable.GridChoiceLayout_showDivider, LinearLayout.SHOW_DIVIDER_NONE);
        divider = ta.getDrawable(R.styleable.GridChoiceLayout_divider);
        dividerPadding = ta.getDimensionPixelSize(R.styleable.GridChoiceLayout_dividerPadding, 0);
        defBackground = ta.getDrawable(R.styleable.GridChoiceLayout_defBackground);
        selBackground = ta.getDrawable(R.styleable.GridChoiceLayout_selBackground);
        checkedPos = ta.getInt(R.styleable.GridChoiceLayout_checkedPos, -1);
        isRadioBtn = ta.getBoolean(R.styleable.GridChoiceLayout_isRadioBtn, false);
        ta.recycle();
        setDividerDrawable(divider);
        setDividerPadding(dividerPadding);
        setShowDividers(showDivider);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        resetChildView();
    }

    public void resetChildView() {
        childList = new ArrayList<>();
        ChildClick childClick = new ChildClick();
        for (int i = 0; i < getChildCount(); i++) {
            childList.add(getChildAt(i));
        }
        // Children are detached before regrouping, because a view can have only one parent.
        removeAllViews();

        int listSize = childList.size();
        // Ceiling division. For example, 10 items in 4 columns give (10 + 4) / 4 = 3 rows, and 8
        // items give 8 / 4 = 2.
        int rowSum = listSize % columnCount == 0 ? listSize / columnCount : (listSize + columnCount) / columnCount;

        for (int row = 0; row < rowSum; row++) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setDividerDrawable(divider);
            ll.setDividerPadding(dividerPadding);
            ll.setShowDividers(showDivider);
            addView(ll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            for (int column = 0; column < columnCount; column++) {
                // Items are filled row by row: index = column + row × columnCount.
                int child = column + row * columnCount;
                View view;
                if (child < listSize) {
                    view = childList.get(child);
                    view.setBackground(defBackground);
                    // ChildClick parses this index back to report positions.
                    view.setTag(String.valueOf(child));
                    if (child == checkedPos) {
                        lastView = view;
                        if (selBackground != null)
                            view.setBackground(selBackground);
                    }
                    view.setOnClickListener(childClick);
                } else {
                    // Fills the empty cells of the last row so that its items keep the same width
                    // as other rows. For example, 10 items in 4 columns get 2 placeholders.
                    view = new ImageView(context);
                    view.setEnabled(false);
                    view.setVisibility(INVISIBLE);
                }
                // A width of 0 with weight 1 splits each row equally between its columnCount
                // cells.
                ll.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
            }
        }
    }

    /**
     * Goes through performClick, so backgrounds and the listener behave as for a user tap. An
     * out-of-range position throws IndexOutOfBoundsException.
     */
    public void setChecked(int position) {
        childList.get(position).performClick();
    }

    public int getCheckedPos() {
        return lastView == null ? -1 : childList.indexOf(lastView);
    }

    private class ChildClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (isRadioBtn && lastView == v) return;
            // The previous item is reset first; when it is the clicked item, it is set to the
            // selected background again right after. If selBackground is null, the clicked item
            // keeps whatever background it has.
            if (lastView != null)
                lastView.setBackground(defBackground);
            if (selBackground != null)
                v.setBackground(selBackground);
            if (listener != null) {
                // Reports -1 when nothing was selected before. The listener runs before lastView
                // changes, so getCheckedPos() still returns the old position inside it.
                int lastPos = lastView == null ? -1 : Integer.valueOf((String) lastView.getTag());
                int pos = Integer.valueOf((String) v.getTag());
                listener.onItemClick(v, lastPos, pos);
            }
            lastView = v;
        }
    }

}
