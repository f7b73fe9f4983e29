/*
 * Shows one supplied view in its own overlay window that the user can drag, and that snaps to the
 * left or right screen edge when released after a drag. The constructor adds the window to the
 * WindowManager and hides it at once, so show() must be called before anything appears.
 * onTouchEvent shares the raw finger position, the touch offset inside the view and the isScroll
 * flag with the two updateViewPosition methods, which write wmParams and push it to the window
 * manager. A touch that never becomes a drag is reported to the listener set through
 * setOnWinClickListener.
 */
package com.miretix.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 悬浮窗，能够移动，松手后自动贴到左右边界。
 */

public class FloatScrollWindow extends FrameLayout {

    /**
     * Edge selectors for updateViewPosition(int); autoView only ever passes LEFT or RIGHT.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int TOP = 3;
    private static final int BOTTOM = 4;

    /**
     * Fixed window size in pixels. It is used for the layout params, the drag threshold (a third
     * of each) and the right-edge snap position.
     */
    private final int width;
    private final int height;

    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    //触控按下时的点的坐标
    private float mTouchStartX;
    /**
     * Taken from getX/getY, so it is relative to the view. Subtracting it from the raw coordinates
     * keeps the finger at the same spot inside the window while dragging.
     */
    private float mTouchStartY;
    //触控时当前点的坐标
    private float x;
    private float y;
    /**
     * Read once in the constructor from the display metrics and not refreshed afterwards.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Becomes true once a move passes the drag threshold. It stays true for the rest of the
     * gesture and is cleared on ACTION_UP.
     */
    private boolean isScroll;

    private OnClickListener clickListener;

    public FloatScrollWindow(Context context, View view, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        addView(view, new LayoutParams(width, height));
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        Point outSize = new Point(widthPixels, heightPixels);
        screenWidth = outSize.x;
        screenHeight = outSize.y;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //设置LayoutParams(全局变量）相关参数
        wmParams = new WindowManager.LayoutParams();
        // 系统提示类型,重要
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        wmParams.format = PixelFormat.TRANSLUCENT; // 图片格式，背景透明
        // With START|TOP gravity, wmParams.x and y are offsets from the top-left corner, which the
        // drag and snap arithmetic assumes.
        wmParams.gravity = Gravity.START | Gravity.TOP;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 此窗口不可获取焦点
        wmParams.width = width; // 窗口的宽和高
        wmParams.height = height;
        //窗口垂直居中
        wmParams.y = (screenHeight - height) >> 1;
        wm.addView(this, wmParams); //创建悬浮球
        hide();
    }

    public void setOnWinClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Returns early when the view is already shown.
     */
    public void show() {
        if (isShown())
            return;
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Hides the window, then removes it from the window manager synchronously. No method here adds
     * it back.
     */
    public void destory() {
        hide();
        wm.removeViewImmediate(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are stored on every action so that updateViewPosition() uses the
        // latest finger position.
        x = event.getRawX();
        y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isScroll) {
                    updateViewPosition();
                } else if (Math.abs(mTouchStartX - event.getX()) > width / 3 || Math.abs(mTouchStartY - event.getY()) > height / 3) {
                    updateViewPosition();
                } else {
                    // Below the threshold the event is consumed without moving the window, and
                    // isScroll stays false.
                    return true;
                }
                isScroll = true;
                break;
            case MotionEvent.ACTION_UP:
                // This counts as a click only if no drag happened and the horizontal offset is
                // under 0.1 px; vertical movement is not compared. A release that is neither a
                // click nor a drag just resets the state.
                if (!isScroll && Math.abs(mTouchStartX - event.getX()) < 0.1) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                    return true;
                } else if (isScroll) {
                    autoView();
                }
                isScroll = false;
                mTouchStartX = mTouchStartY = 0;
                break;
        }
        return true;
    }

    private void autoView() {
        int[] outLocation = new int[2];
        getLocationOnScreen(outLocation);
        // The window snaps left when its centre is left of the screen centre. For example, on a
        // 1080-wide screen with a 200-wide window the cutoff is 440: an x of 400 snaps to 0, and
        // an x of 500 snaps to 880.
        if (outLocation[0] < screenWidth / 2 - getWidth() / 2) {
            updateViewPosition(LEFT);
        } else {
            updateViewPosition(RIGHT);
        }
    }

    /**
     * Only one axis is changed; the other keeps its position from the drag.
     */
    private void updateViewPosition(int state) {
        switch (state) {
            case BOTTOM:
                wmParams.y = screenHeight - height;
                break;
            case TOP:
                wmParams.y = 0;
                break;
            case LEFT:
                wmParams.x = 0;
                break;
            case RIGHT:
                wmParams.x = screenWidth - width;
                break;
        }
        wm.updateViewLayout(this, wmParams); //刷新显示
    }

    //更新浮动窗口位置参数
    private void updateViewPosition() {
        wmParams.x = (int) (x - mTouchStartX);
        // y also moves up by a twenty-fifth of the screen height. For example, a raw y of 900, a
        // start y of 50 and a screen height of 2000 give 900 - 50 - 80 = 770.
        wmParams.y = (int) (y - mTouchStartY - screenHeight / 25);
        wm.updateViewLayout(this, wmParams); //刷新显示
    }
}
