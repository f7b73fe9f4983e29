/*
 * A frame layout with centered, wrap-content text and a 16dp round badge pinned to the top end
 * corner that shows a count. The badge gets no background or text color here, so setBadgeBgColor
 * and setBadgeTextColor are needed for a visible colored circle. setNumber shows the badge only
 * for counts above 0. Unlike the image variant, the badge's layout parameters are not kept, so its
 * position and size are fixed. Color setters take color resource ids.
 */
package com.miretix.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * BadgeTextView
 * 角标
 */
public class BadgeTextView extends FrameLayout {
    /**
     * 内容
     */
    private TextView tvContent;
    /**
     * 角标
     */
    private TextView tvBadge;
    /**
     * 角标数字
     */
    private int number;

    public BadgeTextView(Context context) {
        super(context);
        init();
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        tvContent = new TextView(getContext());
        FrameLayout.LayoutParams paramContent = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(tvContent, paramContent);

        int badgeSize = dip2px(getContext(), 16f);
        // END with no vertical gravity places the badge at the top end corner.
        FrameLayout.LayoutParams paramBadge = new FrameLayout.LayoutParams(badgeSize, badgeSize, Gravity.END);
        tvBadge = new TextView(getContext());
        tvBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvBadge.setGravity(Gravity.CENTER);
        tvBadge.setVisibility(View.GONE);
        addView(tvBadge, paramBadge);
    }

    /**
     * 设置文本 字体大小
     */
    public void setTextSize(int textSize) {
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * 设置文本 颜色
     */
    public void setTextColor(int textColor) {
        // Expects a color resource id; a color int that is not a resource id makes
        // ContextCompat.getColor throw Resources.NotFoundException.
        tvContent.setTextColor(ContextCompat.getColor(getContext(), textColor));
    }

    /**
     * 设置文本 文字
     */
    public void setText(String text) {
        tvContent.setText(text);
    }

    /**
     * 设置角标 数字颜色
     */
    public void setBadgeTextColor(int textColor) {
        tvBadge.setTextColor(ContextCompat.getColor(getContext(), textColor));
    }

    /**
     * 设置角标 背景颜色
     */
    public void setBadgeBgColor(int textBgColor) {
        GradientDrawable redCircle = drawCircle(ContextCompat.getColor(getContext(), textBgColor));
        tvBadge.setBackground(redCircle);
    }

    /**
     * 设置角标 数字
     */
    public void setNumber(int number) {
        this.number = number;
        // Text is set even for 0 or negative counts, but the badge is then hidden.
        tvBadge.setText(String.valueOf(number));
        if (number > 0) {
            tvBadge.setVisibility(View.VISIBLE);
        } else {
            tvBadge.setVisibility(View.GONE);
        }
    }

    /**
     * 获取角标数字
     */
    public int getNumber() {
        return number;
    }

    private GradientDrawable drawCircle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        // A radius far above half the 16dp badge makes the corners meet, so the background is
        // round.
        drawable.setCornerRadius(360f);
        drawable.setColor(color);
        return drawable;
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // E.g. at density 2.75, 16dp gives (int)(44 + 0.5) = 44 px; the 0.5 rounds to the nearest
        // pixel.
        return (int) (dpValue * scale + 0.5f);
    }
}
