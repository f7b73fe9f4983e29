/*
 * Converts dp to pixels and reports the display's pixel size, fractions of that size and refresh
 * rate, read from the context's resources or its default display.
 */
package com.miretix.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtil {

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5 + 0.5, which gives 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    private static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 屏幕宽（px）
     */
    public static int getWidthPixel(Context context) {
        return getMetrics(context).widthPixels;
    }

    /**
     * 屏幕高（px）
     */
    public static int getHeightPixel(Context context) {
        return getMetrics(context).heightPixels;
    }

    /**
     * 屏幕宽的百分比
     */
    public static float getHorizontalSizeByPercent(Context context, float percent) {
        // percent is a fraction, not 0..100: 0.5 on a screen 1080 px wide gives 540.
        return getWidthPixel(context) * percent;
    }

    /**
     * 屏幕高的百分比
     */
    public static float getVerticalSizeByPercent(Context context, float percent) {
        return getHeightPixel(context) * percent;
    }

    /**
     * 屏幕宽高 x=宽 y=高
     */
    public static Point getScreenMetrics(Context context) {
        // x holds the width and y the height, both from the same display metrics.
        return new Point(getWidthPixel(context), getHeightPixel(context));
    }

    /**
     * 屏幕刷新率
     */
    public static float getDisplayRefreshRate(Context context) {
        Display display;
        // An Activity's own WindowManager is used when the context is one; any other context has
        // its WINDOW_SERVICE cast to WindowManager.
        if (context instanceof Activity) {
            display = ((Activity) context).getWindowManager().getDefaultDisplay();
        } else {
            display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        }
        return display.getRefreshRate();
    }
}
