/*
 * Centered 14 sp text label with a rounded background chosen by its XML tag and its enabled state.
 * At construction, a tag of "notEffect" gets a plain black rounded rectangle. Any other tag gets a
 * state list that is grey when disabled, and black or sky blue by selected state when enabled.
 * Each setEnabled call rebuilds the background from that state list, whatever the tag was.
 */
package com.briteto.rt_android_open.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.briteto.rt_android_open.R;

public class MenuTextView extends AppCompatTextView {
    public MenuTextView(Context context) {
        this(context, null);
    }

    public MenuTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // init must run after super, because the View constructor applies android:tag from XML and
        // getTag reads it here.
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        // A null or non-string tag falls back to the empty string, which selects the state-list
        // branch.
        String tag = getTag() instanceof String ? (String) getTag() : "";
        if (BaseUtil.equals(tag, "notEffect")) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(ContextCompat.getColor(getContext(), R.color.pitch_black));
            drawable.setCornerRadius(dip2px(5f));
            setBackground(drawable);
        } else {
            setBackground(getBackgroundPressed());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Replaces the background every time, so a view built with the "notEffect" tag also gets
        // the state list after this call.
        setBackground(getBackgroundPressed());
    }

    private StateListDrawable getBackgroundPressed() {
        // A disabled view gets one grey entry that matches every state, so the selected state no
        // longer changes its color.
        if (!isEnabled()) {
            GradientDrawable disabledDrawable = new GradientDrawable();
            disabledDrawable.setShape(GradientDrawable.RECTANGLE);
            disabledDrawable.setColor(Color.parseColor("#cccccc")); //设置灰色
            disabledDrawable.setCornerRadius(dip2px(5f));
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{}, disabledDrawable); //空的，没有状态
            return stateListDrawable;
        } else {
            //在"selected"状态时的背景颜色
            GradientDrawable selected = new GradientDrawable();
            selected.setShape(GradientDrawable.RECTANGLE);
            selected.setColor(ContextCompat.getColor(getContext(), R.color.sky_blue));
            selected.setCornerRadius(dip2px(5f));
            //在默认状态时的背景颜色
            GradientDrawable defaultDrawable = new GradientDrawable();
            defaultDrawable.setShape(GradientDrawable.RECTANGLE);
            defaultDrawable.setColor(ContextCompat.getColor(getContext(), R.color.pitch_black));
            defaultDrawable.setCornerRadius(dip2px(5f));

            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selected);
            // StateListDrawable uses the first entry that matches, and the empty set matches every
            // state, so it must come after the selected entry; added first, it would hide sky
            // blue.
            stateListDrawable.addState(new int[]{}, defaultDrawable); //空的，没有状态
            return stateListDrawable;
        }
    }

    private int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 5 dp at density 2.75 gives
        // 13.75 + 0.5 = 14.25, so 14 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
