/*
 * A checkbox styled as a flat rounded tab with no check mark and centered 14 sp white text. Its
 * background is sky blue when checked and pitch black otherwise, or plain grey when disabled. A
 * view tagged with the string notEffect gets a fixed black background that ignores checked state,
 * until a later setEnabled call replaces it with the state list.
 */
package com.briteto.rt_android_open.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.ShapeUtil;
import com.briteto.rt_android_open.R;

public class MenuCheckBox extends AppCompatCheckBox {


    public MenuCheckBox(Context context) {
        this(context, null);
    }

    public MenuCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        // Without the button drawable, only the background shows the checked state.
        setButtonDrawable(null);

        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The View constructor has already applied an XML android:tag, so it can be read here.
        Object tag = getTag();
        String notEffect = tag instanceof String ? (String) tag : "";
        if (BaseUtil.equals(notEffect, "notEffect")) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(ContextCompat.getColor(getContext(), R.color.pitch_black));
            drawable.setCornerRadius(dp2px(5));

            setBackground(drawable);
        } else
            setBackground(getBackgroundPressed());

        setTextColor(ShapeUtil.createColorPress(ShapeUtil.STATE_CHECKED, "#ffffff", "#585756"));
        setTextColor(Color.WHITE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The background is rebuilt so it matches the new enabled state; this also replaces a
        // notEffect background.
        setBackground(getBackgroundPressed());
    }

    private StateListDrawable getBackgroundPressed() {
        // When disabled, one grey shape is used for every state, since an empty state set matches
        // anything.
        if (!isEnabled()) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(Color.parseColor("#cccccc"));
            drawable.setCornerRadius(dp2px(5));

            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{}, drawable);
            return stateListDrawable;
        } else {
            GradientDrawable pressed = new GradientDrawable();
            pressed.setShape(GradientDrawable.RECTANGLE);
            pressed.setColor(ContextCompat.getColor(getContext(), R.color.sky_blue));
            pressed.setCornerRadius(dp2px(5));

            GradientDrawable normal = new GradientDrawable();
            normal.setShape(GradientDrawable.RECTANGLE);
            normal.setColor(ContextCompat.getColor(getContext(), R.color.pitch_black));
            normal.setCornerRadius(dp2px(5));

            StateListDrawable stateListDrawable = new StateListDrawable();
            // StateListDrawable uses the first matching entry, so the checked entry must come
            // before the catch-all empty set.
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, pressed);
            stateListDrawable.addState(new int[]{}, normal);

            return stateListDrawable;
        }
    }

    /**
     * dp 转 px
     * @param dp
     * @return px
     */
    private int dp2px(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 5 dp at density 2.75 is 13.75 + 0.5 = 14.25,
        // which gives 14.
        return (int) (dp * scale + 0.5f);
    }
}
