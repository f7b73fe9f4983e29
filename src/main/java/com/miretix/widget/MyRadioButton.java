/*
 * Radio button that shows one drawable beside its text for the checked state and another for the
 * unchecked state. XML attributes give both drawables, their size in pixels (default 14 dp square)
 * and the side: 0 left, 1 top, 2 right, 3 bottom. setCheckStatus runs after construction, after
 * each setChecked and after each accessibility event sent, so the drawable follows the state.
 */
package com.miretix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.miretix.library.R;

public class MyRadioButton extends AppCompatRadioButton {
    private final int rbWidth;
    private final int rbHeight;
    private final Drawable checkDrawable;
    private final Drawable uncheckDrawable;
    private final int direction;
    private final int DIRECTION_LEFT=0;
    private final int DIRECTION_TOP=1;
    private final int DIRECTION_RIGHT = 2;
    private final int DIRECTION_BOTTOM = 3;

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyRadioButton);

        // e.g. density 3: 14 * 3 + 0.5 = 42.5, cast to 42 px.
        rbWidth = ta.getDimensionPixelSize(R.styleable.MyRadioButton_mrbWidth,dip2px(getContext(), 14));
        rbHeight = ta.getDimensionPixelSize(R.styleable.MyRadioButton_mrbHeight,dip2px(getContext(), 14));
        checkDrawable = ta.getDrawable(R.styleable.MyRadioButton_checkDrawable);
        uncheckDrawable = ta.getDrawable(R.styleable.MyRadioButton_uncheckDrawable);
        direction = ta.getInt(R.styleable.MyRadioButton_direction, DIRECTION_LEFT);

        ta.recycle();

        // An empty drawable hides the standard radio circle, leaving the compound drawable as the
        // only state mark.
        setButtonDrawable(new ColorDrawable());
        setGravity(Gravity.CENTER);
        setCompoundDrawables(null, null, null, null);

        setCheckStatus();
    }

    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        super.sendAccessibilityEventUnchecked(event);
        setCheckStatus();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        setCheckStatus();
    }

    private void setCheckStatus() {
        Drawable checkStatus = isChecked() ? checkDrawable : uncheckDrawable;

        // With no drawable for the current state the previous compound drawable stays.
        if (checkStatus == null) {
            return;
        }
        // setCompoundDrawables uses bounds as set, so each branch sets them first; values outside
        // 0 to 3 change nothing.
        if (direction==DIRECTION_LEFT) {
            checkStatus.setBounds(0, 0, rbWidth, rbHeight);
            setCompoundDrawables(checkStatus,null,null,null);
        }
        if (direction==DIRECTION_TOP) {
            checkStatus.setBounds(0, 0, rbWidth, rbHeight);
            setCompoundDrawables(null,checkStatus,null,null);
        }
        if (direction==DIRECTION_RIGHT) {
            checkStatus.setBounds(0, 0, rbWidth, rbHeight);
            setCompoundDrawables(null,null,checkStatus,null);
        }
        if (direction==DIRECTION_BOTTOM) {
            checkStatus.setBounds(0, 0, rbWidth, rbHeight);
            setCompoundDrawables(null,null,null,checkStatus);
        }
    }
    

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel.
        return (int) (dpValue * scale + 0.5f);
    }
}
