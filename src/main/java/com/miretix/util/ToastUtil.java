/*
 * Shows short or long toasts near the bottom of the screen using a TextView with a rounded
 * background. Every call builds a fresh Toast and keeps it in a static field, so cancel() reaches
 * only the latest one.
 */
package com.miretix.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * 描述：Toast提示文本工具类
 *
 */
public final class ToastUtil {

    /**
     * Replaced with the caller's context on every show call.
     */
    private static Context mContext;
    private static Toast toast;
    private static TextView textView;
    private static Field sFieldTN;
    private static Field sFieldTNHandler;

    /**
     * android项目中的toast封装
     *
     * @param context
     * @param text    toast显示的字符串
     */
    public static void Toast(Context context, String text) {
        showToastView(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * android项目中的toast封装
     *
     * @param context
     * @param text     toast显示的字符串
     * @param duration toast显示的时长
     */
    public static void Toast(Context context, String text, int duration) {

        showToastView(context, text, duration);

    }

    /**
     * 长时间显示toast
     *
     * @param context
     * @param text
     */
    public static void ToastLong(Context context, String text) {
        showToastView(context, text, Toast.LENGTH_LONG);
    }

    /**
     * 显示自定义提示
     * @param context
     * @param text
     * @param duration
     */
    private static void showToastView(Context context, String text, int duration) {
        // The passed context is stored first because the Toast and TextView below are created from
        // the stored field.
        mContext = context;
        //设置圆角背景
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#ad000000"));
        gradientDrawable.setCornerRadius(9.0F);

        //初始化TextView
        toast = new Toast(mContext);
        textView = new TextView(mContext);
        // Padding values are pixels (50 left and right, 20 top and bottom), while the text size of
        // 14 is in sp, so the padding looks smaller on denser screens.
        textView.setPadding(50, 20, 50, 20);
        textView.setTextSize(14);
        textView.setTextColor(Color.WHITE);
        textView.setBackground(gradientDrawable);
        textView.setText(text);
        //设置toast属性
        toast.setGravity(Gravity.BOTTOM, 0, 120);
        toast.setView(textView);
        toast.setDuration(duration);
        toast.show();
    }


    /**
     * Only the toast from the most recent show call is cancelled; older toasts are no longer
     * referenced and run to their end.
     */
    public static void cancel() {
        if(toast!=null){
            toast.cancel();
        }
    }

}
