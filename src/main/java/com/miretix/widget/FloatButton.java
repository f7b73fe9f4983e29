/*
 * An image button that toggles its selected state on each click and reports real changes to one
 * optional listener. Clicks and direct setSelected calls go through the same override, so both
 * notify.
 */
package com.miretix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 悬浮开关按钮：点击切换选中状态，选中状态改变时回调
 */
public class FloatButton extends AppCompatImageView {
    private OnSelectedChangeListener onSelectedChangeListener;

    public interface OnSelectedChangeListener {
        void onSelectedChanged(boolean selected);
    }

    public FloatButton(Context context) {
        this(context, null);
    }

    public FloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed in the constructor; a later setOnClickListener call replaces it and stops the
        // toggling.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(!isSelected());
            }
        });
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.onSelectedChangeListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        // The change is computed before super updates the state, so setting the current value
        // again fires no callback.
        boolean changed = selected != isSelected();
        super.setSelected(selected);
        if (changed && onSelectedChangeListener != null) {
            onSelectedChangeListener.onSelectedChanged(selected);
        }
    }
}
