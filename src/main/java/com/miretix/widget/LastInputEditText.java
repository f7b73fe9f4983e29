/*
 * An auto-complete text field that, when the flag is on, pushes a collapsed cursor back to the end
 * of the text whenever it moves.
 */
package com.miretix.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class LastInputEditText extends AppCompatAutoCompleteTextView {

    private boolean isSelection;

    public LastInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LastInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LastInputEditText(Context context) {
        super(context);
    }

    /**
     * 是否总是将光标移到文本末尾
     */
    public void setSelection(boolean selection) {
        isSelection = selection;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Only a bare cursor is moved, so a selected range with start differing from end is left
        // alone.
        if (selStart == selEnd && isSelection) {
            // 选择最后一个
            setSelection(getText().length());
        }
    }
}
