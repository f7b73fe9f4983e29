/*
 * Text button with a rounded, translucent radial-gradient background whose white border turns
 * opaque while pressed, plus a pressed-dependent text color from ShapeUtil. Both constructors call
 * init after the superclass constructor, so these settings override any text size, color or
 * background set in XML.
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

import com.miretix.util.ShapeUtil;

public class TBBtnView extends BaseRemovableButton {
    public TBBtnView(Context context) {
        super(context);
        init();
    }

    public TBBtnView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // TextView's min width and height and View's minimum width and height are separate limits;
        // all four are zeroed so the button can shrink to its content.
        setMinWidth(0);
        setMinHeight(0);
        setMinimumWidth(0);
        setMinimumHeight(0);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        setTextColor(ShapeUtil.createColorPress(ShapeUtil.STATE_PRESSED, "#db5335", "#ffffff"));
        setBackground(getBackgroundPressed());
    }

    /**
     * Builds two drawables that match in everything except the stroke color: opaque white when
     * pressed, translucent white otherwise. Each call returns a new instance.
     */
    private StateListDrawable getBackgroundPressed() {
        //在"pressed"状态时的背景颜色
        GradientDrawable selected = new GradientDrawable();
        //设置渐变色中心点 0.5f = 50%
        selected.setGradientCenter(0.5f, 0.5f);
        //设置渐变色颜色值
        selected.setColors(new int[]{Color.parseColor("#66000000"), Color.parseColor("#55000000"), Color.parseColor("#44000000")});
        //设置渐变色半径长度（单位：像素）
        selected.setGradientRadius(1.0f);
        //设置渐变色形状，GradientDrawable.RADIAL_GRADIENT为放射性渐变
        selected.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        //设置圆角，只有当矩形才要此属性，圆形、椭圆都不用加这个属性
        selected.setCornerRadius(dip2px(360f));
        //设置描边颜色和大小
        selected.setStroke(dip2px(1f), Color.parseColor("#ffffff"));

        //在默认状态时的背景颜色
        GradientDrawable defaultDrawable = new GradientDrawable();
        //设置渐变色中心点 0.5f = 50%
        defaultDrawable.setGradientCenter(0.5f, 0.5f);
        //设置渐变色颜色值
        defaultDrawable.setColors(new int[]{Color.parseColor("#66000000"), Color.parseColor("#55000000"), Color.parseColor("#44000000")});
        //设置渐变色半径长度（单位：像素）
        defaultDrawable.setGradientRadius(1.0f);
        //设置渐变色形状，GradientDrawable.RADIAL_GRADIENT为放射性渐变
        defaultDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        //设置圆角，只有当矩形才要此属性，圆形、椭圆都不用加这个属性
        defaultDrawable.setCornerRadius(dip2px(360f));
        //设置描边颜色和大小
        defaultDrawable.setStroke(dip2px(1f), Color.parseColor("#66ffffff"));

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, selected);
        // The catch-all empty state goes after the pressed entry, because the first matching entry
        // wins.
        stateListDrawable.addState(new int[]{}, defaultDrawable); //空的，没有状态
        return stateListDrawable;
    }

    private int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 1 dp at density 1.5 gives 1.5 + 0.5 = 2.0, so 2 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
