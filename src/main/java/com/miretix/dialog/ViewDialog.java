/*
 * Wraps Dialog around a view built by the caller and manages the window size. initContentView must
 * run first: it shows and cancels the dialog once with isInit set, makes the background
 * transparent, installs the view and caches the window and its attributes. Every other method then
 * edits those cached attributes. The sizing setters either write a size outright (isFixed) or,
 * through setBothSideSpace, store a height cap that show() enforces by measuring the content just
 * before display.
 */
package com.miretix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * @Description: 包含View的弹窗基类
 */
public class ViewDialog extends Dialog {

    protected Window window;
    protected WindowManager.LayoutParams attributes;
    /**
     * Height cap in pixels; 0 means no cap, and only setBothSideSpace sets it.
     */
    private int maxHeight = 0;
    /**
     * isFixed marks a size set outright, so show() skips the cap; isInit is true only during
     * initContentView's show and cancel.
     */
    private boolean isFixed, isInit;

    public boolean isInit() {
        return isInit;
    }

    protected ViewDialog(Context context) {
        super(context);
    }

    public ViewDialog(Context context, View contentView) {
        super(context);
        initContentView(contentView);
    }

    @Override
    public void show() {
        // Skipped while isInit is set, since window and attributes are not assigned yet, and for
        // fixed sizes. A MATCH_PARENT height counts as the screen height, and a pixel height is
        // used as is. A WRAP_CONTENT height is found by measuring the decor at the set width, or
        // at most the screen width, with unbounded height. For example, with maxHeight 1800 and
        // content measuring 2100, the height becomes 1800.
        if (!isInit && !isFixed) {
            DisplayMetrics dm = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = attributes.height;
            if (maxHeight > 0 && height == WindowManager.LayoutParams.MATCH_PARENT) {
                height = dm.heightPixels;
            } else if (maxHeight > 0 && height == WindowManager.LayoutParams.WRAP_CONTENT) {
                View decor = window.getDecorView();
                int widthSpec = attributes.width > 0
                        ? View.MeasureSpec.makeMeasureSpec(attributes.width, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST);
                decor.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height = decor.getMeasuredHeight();
            }
            if (maxHeight > 0 && height > maxHeight) {
                attributes.height = maxHeight;
            }
            window.setAttributes(attributes);
        }
        // Any exception from Dialog.show is printed and swallowed, so callers get no error when
        // showing fails.
        try {
            if (!isShowing()) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {
        if (isShowing()) {
            super.cancel();
        }
    }

    protected void initContentView(View contentView) {
        // The flag makes show() skip its sizing block, which would otherwise dereference window
        // and attributes before they are assigned below.
        isInit = true;
        show();
        cancel();
        isInit = false;
        window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(contentView);
        // The setters below change this object and push it back with setAttributes.
        attributes = window.getAttributes();
    }

    public ViewDialog setGravity(int gravity) {
        attributes.gravity = gravity;
        window.setAttributes(attributes);
        return this;
    }

    /**
     * 设置dialog无边距且占满
     */
    public ViewDialog setMaxWidth() {
        window.setBackgroundDrawableResource(android.R.color.transparent);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // isFixed is left unchanged, so a cap from setBothSideSpace still applies in show().
        attributes.width = dm.widthPixels;
        window.setAttributes(attributes);
        return this;
    }

    /**
     * 设置dialog两侧留白
     */
    public ViewDialog setBothSideSpace(int dpX, int dpY) {
        // Values are subtracted directly from pixel sizes: on a 1080 by 2400 screen, 100 and 200
        // give width 980 and a cap of 2200 applied at show time.
        isFixed = false;
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        maxHeight = dm.heightPixels - dpY;
        attributes.width = dm.widthPixels - dpX;
        window.setAttributes(attributes);
        return this;
    }

    /**
     * 设置dialog为固定大小
     */
    public ViewDialog setFixedBothSideSpace(int dpX, int dpY) {
        // Sets both dimensions now instead of capping at show time.
        isFixed = true;
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        attributes.height = dm.heightPixels - dpY;
        attributes.width = dm.widthPixels - dpX;
        window.setAttributes(attributes);
        return this;
    }

    /**
     * 设置dialog为固定大小
     */
    public ViewDialog setFit(int dpX) {
        isFixed = true;
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Uses the shorter screen side, so portrait and landscape give the same width; 1080 by
        // 2400 with 80 gives 1000. Height is left unchanged.
        attributes.width = Math.min(dm.widthPixels, dm.heightPixels) - dpX;
        window.setAttributes(attributes);
        return this;
    }

    /**
     * 设置dialog为固定大小
     */
    public ViewDialog setFixed(int dpX) {
        isFixed = true;
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        attributes.height = dm.heightPixels;
        // Here dpX is added to the screen width, and the height is the full screen height.
        attributes.width = dm.widthPixels + dpX;
        window.setAttributes(attributes);
        return this;
    }

    protected int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
        // which truncates to 28.
        return (int) (dipValue * density + 0.5f);
    }

    /**
     * dialog背景设置透明
     */
    public ViewDialog setBgTransparent() {
        window.setBackgroundDrawableResource(android.R.color.transparent);
        return this;
    }

    public ViewDialog setBg() {
        window.setBackgroundDrawableResource(android.R.color.transparent);
        return this;
    }
}
