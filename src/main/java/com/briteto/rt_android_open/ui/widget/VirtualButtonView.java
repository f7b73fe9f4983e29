/*
 * Cluster of four round 50 dp buttons labelled A, B, X and Y, arranged as a diamond by
 * ConstraintLayout rules: Y on top, X and B below it to the left and right, and A below B,
 * centered between X and B. The button IDs are static, so every instance uses the same four IDs,
 * and callers pass one to setOnTouch to attach a listener and get that button back. Each button
 * gets its own state-list background whose border changes color while pressed.
 */
package com.briteto.rt_android_open.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miretix.util.ShapeUtil;

public class VirtualButtonView extends ConstraintLayout {
    /**
     * generateViewId runs once when the class loads, so the IDs are unique within the process but
     * shared by all instances.
     */
    public static final int ID_BTN_A = generateViewId();
    public static final int ID_BTN_B = generateViewId();
    public static final int ID_BTN_X = generateViewId();
    public static final int ID_BTN_Y = generateViewId();

    public VirtualButtonView(Context context) {
        super(context);
        init();
    }

    public VirtualButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // ids and texts are parallel arrays: index i pairs an ID with its label.
        int[] ids = new int[]{ID_BTN_A, ID_BTN_B, ID_BTN_X, ID_BTN_Y};
        String[] texts = new String[]{"A", "B", "X", "Y"};
        int width = dip2px(50f);
        int height = dip2px(50f);
        for (int i = 0; i < ids.length; i++) {
            int viewId = ids[i];
            String text = texts[i];
            Button button = new Button(getContext());
            button.setId(viewId);
            button.setText(text);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
            button.setTextColor(ShapeUtil.createColorPress(ShapeUtil.STATE_PRESSED, "#db5335", "#ffffff"));//设置按钮的文字颜色
            // Each button gets a fresh drawable, because one StateListDrawable shared between
            // views would also share its state, and pressing one button would change how the
            // others draw.
            button.setBackground(getBackgroundPressed());
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(width, height);
            // Constraints may name siblings that are added later (X refers to Y, which is added
            // last). ConstraintLayout resolves the IDs at layout time, so the order of addView
            // does not matter.
            if (viewId == ID_BTN_Y) {
                lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            } else if (viewId == ID_BTN_X) {
                // X's top meets Y's bottom and X's end meets Y's start, which places X below and
                // to the left of Y.
                lp.topToBottom = ID_BTN_Y;
                lp.endToStart = ID_BTN_Y;
            } else if (viewId == ID_BTN_B) {
                lp.startToEnd = ID_BTN_Y;
                lp.topToBottom = ID_BTN_Y;
            } else if (viewId == ID_BTN_A) {
                // Constraining both start and end centers A in the gap between X and B, and
                // topToBottom puts it one row below B.
                lp.startToEnd = ID_BTN_X;
                lp.topToBottom = ID_BTN_B;
                lp.endToStart = ID_BTN_B;
            }
            addView(button, lp);
        }
    }

    public View setOnTouch(int id, OnTouchListener listener) {
        // id must be one of the four button IDs; for any other ID findViewById returns null and
        // the next line throws.
        View view = findViewById(id);
        view.setOnTouchListener(listener);
        return view;
    }

    private StateListDrawable getBackgroundPressed() {
        //在"pressed"状态时的背景颜色
        GradientDrawable selected = new GradientDrawable();
        //设置为椭圆
        selected.setShape(GradientDrawable.OVAL);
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
        selected.setStroke(dip2px(1f), Color.parseColor("#99db5335"));
        // This second call replaces the 1 dp stroke above, so a pressed button draws a 2 dp border
        // in this color.
        selected.setStroke(dip2px(2f), Color.parseColor("#77db5335"));

        //在默认状态时的背景颜色
        GradientDrawable defaultDrawable = new GradientDrawable();
        //设置为椭圆
        defaultDrawable.setShape(GradientDrawable.OVAL);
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
        defaultDrawable.setStroke(dip2px(1f), Color.parseColor("#66dddddd"));
        // Likewise replaces the 1 dp stroke, giving a 2 dp border when the button is not pressed.
        defaultDrawable.setStroke(dip2px(2f), Color.parseColor("#44dddddd"));

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, selected);
        // The catch-all goes last so that the pressed entry is matched first.
        stateListDrawable.addState(new int[]{}, defaultDrawable); //空的，没有状态
        return stateListDrawable;
    }

    private int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
