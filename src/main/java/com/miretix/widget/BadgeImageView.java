/*
 * A frame layout that stacks a full-size image and a small round badge pinned to the top end
 * corner; the badge shows a count or, after setRedPoint, a smaller dot. The badge's layout
 * parameters are one shared object changed by setOffset and setRedPoint, so their effects add up.
 * setNumber and setRedPoint both switch the badge's visibility, and the last call wins. The badge
 * color setters take color resource ids.
 */
package com.miretix.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * BadgeImageView
 * 角标图 可以设置普通数字、也可以设置小红点
 */
public class BadgeImageView extends FrameLayout {

    /**
     * 内容
     */
    private ImageView ivContent;
    /**
     * 角标
     */
    private TextView tvBadge;
    /**
     * Shared by setOffset and setRedPoint; no method here restores the 16dp size after setRedPoint
     * shrinks it.
     */
    private FrameLayout.LayoutParams badgeParam;
    /**
     * 角标数字
     */
    private int number;

    public BadgeImageView(Context context) {
        super(context);
        init();
    }

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ivContent = new ImageView(getContext());
        ivContent.setAdjustViewBounds(true);
        FrameLayout.LayoutParams paramContent = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(ivContent, paramContent);

        // E.g. at density 3, 16dp gives (int)(48 + 0.5) = 48 px.
        int badgeSize = dip2px(getContext(), 16f);
        badgeParam = new FrameLayout.LayoutParams(badgeSize, badgeSize, Gravity.END);

        tvBadge = new TextView(getContext());
        tvBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvBadge.setGravity(Gravity.CENTER);
        // Default red background; replaced by setBadgeBgColor.
        GradientDrawable redCircle = drawCircle(Color.parseColor("#E54B55"));
        tvBadge.setBackground(redCircle);
        tvBadge.setTextColor(Color.WHITE);
        // Hidden until a positive number or setRedPoint(true).
        tvBadge.setVisibility(View.GONE);
        addView(tvBadge, badgeParam);
    }

    /**
     * 设置图片
     */
    public void setImageResource(int resId) {
        ivContent.setImageResource(resId);
    }

    /**
     * 获取图片控件
     */
    public ImageView getImageView() {
        return ivContent;
    }

    /**
     * 设置角标 数字颜色
     */
    public void setBadgeTextColor(int textColor) {
        // Expects a color resource id; ContextCompat.getColor throws Resources.NotFoundException
        // for an id that is not a color resource.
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
     * 设置偏移量
     */
    public void setOffset(int gravity, int left, int top) {
        // Replaces the default END gravity; margins are in pixels and only left and top are set.
        badgeParam.gravity = gravity;
        badgeParam.leftMargin = left;
        badgeParam.topMargin = top;
        tvBadge.setLayoutParams(badgeParam);
    }

    /**
     * 设置角标 红点模式
     */
    public void setRedPoint(boolean show) {
        // Shrinks the badge to an 8dp dot whether show is true or false; any text already set
        // stays in it.
        int redPoint = dip2px(getContext(), 8f);
        badgeParam.width = redPoint;
        badgeParam.height = redPoint;
        tvBadge.setLayoutParams(badgeParam);
        if (show) {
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
        // A radius far above half the badge size makes the corners meet, so the background is
        // round.
        drawable.setCornerRadius(360f);
        drawable.setColor(color);
        return drawable;
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel.
        return (int) (dpValue * scale + 0.5f);
    }
}
