/*
 * A joystick view that the user can drag around the screen and, when enabled, delete by tapping a
 * red minus icon drawn in its top-right corner. Layout callbacks store the view's bounds in a
 * ViewData object and refresh the drag range from the display size. The drag listener clamps each
 * move to that range, and on release it writes the final bounds back as margins through
 * setLayoutParams2 so the next layout pass keeps the position. A short tap instead opens a zoom
 * dialog whose zoom step and alpha go into the same ViewData. OnDispatchTouchListener hears delete
 * before the view is removed and changeFinish after each layout update.
 */
package com.briteto.rt_android_open.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miretix.util.ScreenUtil;
import com.miretix.widget.RockerView;
import com.briteto.rt_android_open.dialog.SetViewZoomDialog;
import com.briteto.rt_android_open.entity.CustomLayoutBean;
import com.briteto.rt_android_open.ui.widget.interfaces.OnDispatchTouchListener;
import com.briteto.rt_android_open.ui.widget.interfaces.ViewData;

public class BaseRemovableRockerView extends RockerView {
    /**
     * Used only to blit the delete bitmap in onDraw.
     */
    private Paint paintDel = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared model of this view: size comes from onSizeChanged, bounds from onLayout and the
     * setLayoutParams methods, and zoom and alpha from the dialog. It is what changeFinish and
     * getViewData hand out.
     */
    private ViewData viewData = new ViewData();

    /**
     * Right and bottom limits for dragging, and the base from which setLayoutParams2 derives right
     * and bottom margins. They are refreshed on every layout and stay zero until the first one.
     */
    private int smoothRectWidth, smoothRectHeight;//视图可移动范围

    private boolean isEnableDel;//是否显示删除
    /**
     * Built once in the constructor; its width and height set both the draw position in onDraw and
     * the hit square in dispatchTouchEvent.
     */
    private Bitmap bmpDel;//删除图标

    private OnDispatchTouchListener onDispatchTouchListener;//触摸监听器

    public void setOnDispatchTouchListener(OnDispatchTouchListener onDispatchTouchListener) {
        this.onDispatchTouchListener = onDispatchTouchListener;
    }

    public BaseRemovableRockerView(Context context) {
        this(context, null);
    }

    public BaseRemovableRockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dragging starts off; callers must call enableRemovable(true) to install the touch
        // listener.
        enableRemovable(false);
        // A radius of 8 dp gives a 16 dp square bitmap, e.g. 32x32 px at density 2.0.
        bmpDel = drawDel(dp2px(8), 5, Color.RED);
    }

    /**
     * 是否显示删除
     *
     * @param enableDel
     */
    public void setEnableDelete(boolean enableDel) {
        isEnableDel = enableDel;
        invalidate();
    }

    public ViewData getViewData() {
        return viewData;
    }

    public void setCustomViewData(CustomLayoutBean.ViewData viewData) {
        this.viewData.setZoomMultiple(viewData.getZoomMultiple());
    }

    /**
     * 是否可以移动和改变大小
     *
     * @param enable
     */
    public void enableRemovable(boolean enable) {
        // Each call installs a new listener instance, so drag state (downTime, lastX, lastY)
        // starts fresh; null leaves touches to the view's own handling.
        setOnTouchListener(enable ? new RemovableTouchListener() : null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps ViewData's size in step with the real size after any resize, including the one
        // that follows a drag release.
        viewData.setWidth(w);
        viewData.setHeight(h);
    }

    /**
     * 更新视图位置数据
     *
     * @param l
     * @param t
     * @param r
     * @param b
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Drag limits are recomputed before the bounds are stored, so they follow current display
        // metrics, e.g. after a rotation.
        setSmoothRect();
        viewData.setViewData(l, t, r, b);
    }

    /**
     * 若删除图标热区被点击直接删除视图
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the down event is tested, so a press that starts outside the icon never deletes,
        // even if it slides onto it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float touchX = event.getX();
            float touchY = event.getY();
            //删除图标放在视图的右上角
            int delLeft = getWidth() - bmpDel.getWidth();
            int delBottom = bmpDel.getHeight();
            if (touchX > delLeft && touchY < delBottom && isEnableDel) {
                // The listener is told first, while the view still has a parent, so it can drop
                // this view's saved data before the view detaches.
                if (onDispatchTouchListener != null && getParent() != null) {
                    onDispatchTouchListener.delete(this);//移除数据
                }
                if (getParent() != null && getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(this);//移除视图
                }
                // Consuming the down keeps both the joystick and the drag listener from seeing the
                // press.
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 绘制删除图标
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the joystick so it sits on top, in the same square that dispatchTouchEvent
        // tests.
        if (isEnableDel)
            canvas.drawBitmap(bmpDel, getWidth() - bmpDel.getWidth(), 0, paintDel);
    }

    /**
     * 改变视图大小和位置，通过设置margin方式
     *
     * @param width  宽
     * @param height 高
     * @param sx     左起水平方向
     * @param sy     左起垂直方向
     * @param ex     右起水平方向
     * @param ey     右起垂直方向
     */
    public void setLayoutParams(int width, int height, int sx, int sy, int ex, int ey) {
        // post queues the update on the UI thread, which also lets it wait until the view is
        // attached and has layout params to edit.
        post(() -> {
            viewData.setWidth(width);
            viewData.setHeight(height);
            // ex and ey are stored as the right and bottom edges beside sx and sy.
            viewData.setViewData(sx, sy, ex, ey);
            // Margins need the parent's own LayoutParams subclass. The cast relies on the existing
            // params already being of that type, as they are for a child of that parent.
            if (getParent() instanceof LinearLayout) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
                layoutParams.width = viewData.getWidth();
                layoutParams.height = viewData.getHeight();
                layoutParams.leftMargin = viewData.getLeft();
                layoutParams.topMargin = viewData.getTop();
                setLayoutParams(layoutParams);
            } else if (getParent() instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                layoutParams.width = viewData.getWidth();
                layoutParams.height = viewData.getHeight();
                layoutParams.leftMargin = viewData.getLeft();
                layoutParams.topMargin = viewData.getTop();
                setLayoutParams(layoutParams);
            } else if (getParent() instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.width = viewData.getWidth();
                layoutParams.height = viewData.getHeight();
                layoutParams.leftMargin = viewData.getLeft();
                layoutParams.topMargin = viewData.getTop();
                setLayoutParams(layoutParams);
            } else if (getParent() instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
                // 0 is ConstraintLayout's PARENT_ID, so the view is pinned to the parent's start
                // and top and the margins act as absolute offsets.
                layoutParams.startToStart = 0;
                layoutParams.topToTop = 0;
                layoutParams.width = viewData.getWidth();
                layoutParams.height = viewData.getHeight();
                layoutParams.leftMargin = viewData.getLeft();
                layoutParams.topMargin = viewData.getTop();
                setLayoutParams(layoutParams);
            } else {
                // Any other parent gets only the size; base LayoutParams have no margins, so the
                // position is not applied.
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = viewData.getWidth();
                layoutParams.height = viewData.getHeight();
                setLayoutParams(layoutParams);
            }

            // The listener gets the values just written to ViewData; the on-screen bounds catch up
            // only when the requested layout runs.
            if (onDispatchTouchListener != null)
                onDispatchTouchListener.changeFinish(viewData);
        });
    }

    /**
     * 改变视图大小和位置，通过设置margin方式
     *
     * @param width  宽（百分率）(按屏幕尺寸对比)
     * @param height 高（百分率）(按屏幕尺寸对比)
     * @param sx     左起水平方向（百分率）
     * @param sy     左起垂直方向（百分率）
     */
    public void setLayoutParams(float width, float height, float sx, float sy) {
        // Width and the left offset use the horizontal percent conversion; height and the top
        // offset use the vertical one.
        post(()->{
            viewData.setWidth((int) ScreenUtil.getHorizontalSizeByPercent(getContext(),width));
            viewData.setHeight((int) ScreenUtil.getVerticalSizeByPercent(getContext(),height));
            // Right and bottom add the view's current size (getWidth, getHeight) to the converted
            // left and top.
            viewData.setViewData((int) ScreenUtil.getHorizontalSizeByPercent(getContext(),sx),
                    (int) ScreenUtil.getVerticalSizeByPercent(getContext(),sy),
                    (int) ScreenUtil.getHorizontalSizeByPercent(getContext(),sx) + getWidth(),
                    (int) ScreenUtil.getVerticalSizeByPercent(getContext(),sy) + getHeight());
            if (getParent() instanceof LinearLayout) {
                // Unlike the int overload, this builds new wrap_content (-2) params and then
                // overwrites the size, so parent-specific settings such as weights or rules are
                // not carried over.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2,-2);
                layoutParams.width = viewData.getWidth();
                layoutParams.height = viewData.getHeight();
                layoutParams.leftMargin = viewData.getLeft();
                layoutParams.topMargin = viewData.getTop();
                setLayoutParams(layoutParams);
            } else if (getParent() instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2,-2);
                layoutParams.width = viewData.getWidth();
                layoutParams.height = viewData.getHeight();
                layoutParams.leftMargin = viewData.getLeft();
                layoutParams.topMargin = viewData.getTop();
                setLayoutParams(layoutParams);
            } else if (getParent() instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2,-2);
                layoutParams.width = viewData.getWidth();
                layoutParams.height = viewData.getHeight();
                layoutParams.leftMargin = viewData.getLeft();
                layoutParams.topMargin = viewData.getTop();
                setLayoutParams(layoutParams);
            } else if (getParent() instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(-2, -2);
                layoutParams.startToStart = 0;
                layoutParams.topToTop = 0;
                layoutParams.width = viewData.getWidth();
                layoutParams.height = viewData.getHeight();
                layoutParams.leftMargin = viewData.getLeft();
                layoutParams.topMargin = viewData.getTop();
                setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-2, -2);
                layoutParams.width = viewData.getWidth();
                layoutParams.height = viewData.getHeight();
                setLayoutParams(layoutParams);
            }

            if (onDispatchTouchListener != null)
                onDispatchTouchListener.changeFinish(viewData);
        });
    }

    /**
     * 通过设置margin方式改变视图大小和位置，right和bottom反算得出其距离可移动范围右边和底边的距离。
     *
     * @param width  宽（像素）
     * @param height 高（像素）
     * @param sx     左边
     * @param sy     顶边
     * @param ex     右边（反算距右边距离）
     * @param ey     底边（反算距底边距离）
     */
    private void setLayoutParams2(int width, int height, int sx, int sy, int ex, int ey) {
        // Called on every drag release with the bounds that onLayout stored during the drag.
        post(() -> {
            viewData.setWidth(width);
            viewData.setHeight(height);
            viewData.setViewData(sx, sy, ex, ey);
            if (getParent() instanceof LinearLayout) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.leftMargin = sx;
                layoutParams.topMargin = sy;
                // Right and bottom margins are the distance from the edge to the drag range. For
                // example, a range width of 1080 and a right edge of 500 give a right margin of
                // 580.
                layoutParams.rightMargin = smoothRectWidth - ex;
                layoutParams.bottomMargin = smoothRectHeight - ey;
                setLayoutParams(layoutParams);
            } else if (getParent() instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                layoutParams.leftMargin = sx;
                layoutParams.topMargin = sy;
                layoutParams.rightMargin = smoothRectWidth - ex;
                layoutParams.bottomMargin = smoothRectHeight - ey;
                setLayoutParams(layoutParams);
            } else if (getParent() instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.leftMargin = sx;
                layoutParams.topMargin = sy;
                layoutParams.rightMargin = smoothRectWidth - ex;
                layoutParams.bottomMargin = smoothRectHeight - ey;
                setLayoutParams(layoutParams);
            } else if (getParent() instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(width, height);
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.startToStart = 0;
                layoutParams.topToTop = 0;
                layoutParams.leftMargin = sx;
                layoutParams.topMargin = sy;
                layoutParams.rightMargin = smoothRectWidth - ex;
                layoutParams.bottomMargin = smoothRectHeight - ey;
                setLayoutParams(layoutParams);
            } else {
                // Any other parent gets only the size, with no margins.
                setLayoutParams(new ViewGroup.LayoutParams(width, height));
            }
            if (onDispatchTouchListener != null)
                onDispatchTouchListener.changeFinish(viewData);
        });
    }

    /**
     * 设置视图可移动范围（屏幕尺寸）
     */
    private void setSmoothRect() {
        DisplayMetrics displayMetrics;
        //状态栏
        int height = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = getResources().getDimensionPixelSize(resourceId);
        }
        //标题栏
        int contentTop = BaseRemovableButton.findActivity(getContext()).findViewById(Window.ID_ANDROID_CONTENT).getTop();
        //获屏幕尺寸
        displayMetrics = getResources().getDisplayMetrics();
        // The drag range is the full display size in pixels.
        smoothRectWidth = displayMetrics.widthPixels;
        smoothRectHeight = displayMetrics.heightPixels;
    }

    /**
     * 删除图标
     *
     * @param radius      半径
     * @param strokeWidth 线条宽度
     * @param color       颜色
     * @return
     */
    private Bitmap drawDel(int radius, float strokeWidth, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置画笔颜色
        paint.setColor(color);
        //设置画笔类型：描边
        paint.setStyle(Paint.Style.STROKE);
        //设置线条宽度
        paint.setStrokeWidth(strokeWidth);
        //创建一个图片
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        //把图片和画笔交给画布
        Canvas canvas = new Canvas(bitmap);
        //画圆圈
        canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
        //画删除线，偏移strokeWidth * 2
        canvas.drawLine(strokeWidth * 2, radius, radius * 2 - strokeWidth * 2, radius, paint);
        return bitmap;
    }

    /**
     * dp 转 px
     * @param dp
     * @return px
     */
    private int dp2px(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 5 dp at density 2.75 is 13.75 + 0.5 = 14.25,
        // which gives 14 rather than 13.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 视图触摸监听事件，包含移动和改变大小
     */
    class RemovableTouchListener implements OnTouchListener {
        /**
         * Press start time; together with the 5 px threshold it tells a tap from a drag.
         */
        private long downTime;//按下屏幕时间
        /**
         * Raw screen coordinates of the last applied move. They are not updated while movement
         * stays under the threshold, so small steps add up until it is crossed.
         */
        int lastX;
        int lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    //记录触摸点坐标
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    long touchTime = System.currentTimeMillis();
                    //计算手指移动了多少
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    // A move is applied once the press has lasted 300 ms or more, or the finger
                    // has moved at least 5 px on either axis from lastX or lastY.
                    if (touchTime - downTime >= 300 || Math.abs(dx) >= 5 || Math.abs(dy) >= 5) {
                        //设置视图范围
                        int left = v.getLeft() + dx;
                        int bottom = v.getBottom() + dy;
                        int right = v.getRight() + dx;
                        int top = v.getTop() + dy;
                        //如果到左侧边缘，则视图保持当前大小
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        //如果到右侧边缘，则视图保持当前大小
                        if (right > smoothRectWidth) {
                            right = smoothRectWidth;
                            left = right - v.getWidth();
                        }
                        //如果到底部边缘，则视图保持当前大小
                        if (bottom > smoothRectHeight) {
                            bottom = smoothRectHeight;
                            top = bottom - v.getHeight();
                        }
                        //移动视图
                        v.layout(left, top, right, bottom);
                        //记录触摸点坐标
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        v.postInvalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    long currentTime = System.currentTimeMillis();
                    // A tap is a release under 300 ms and within 5 px of the last recorded point.
                    if (currentTime - downTime < 300 && Math.abs(event.getRawX() - lastX) < 5 && Math.abs(event.getRawY() - lastY) < 5) {
                        // The dialog writes zoom and alpha straight into viewData; its controls
                        // are set to the stored values after it is shown.
                        SetViewZoomDialog setViewZoomDialog = SetViewZoomDialog.build(getContext());
                        setViewZoomDialog.show(v, new SetViewZoomDialog.OnZoomCallback() {
                            @Override
                            public void onZoomMultiple(int num) {
                                viewData.setZoomMultiple(num);
                            }

                            @Override
                            public void onAlpha(float alpha) {
                                viewData.setAlpha(alpha);
                            }
                        });
                        setViewZoomDialog.setStepNum(viewData.getZoomMultiple());
                        setViewZoomDialog.setAlpha(viewData.getAlpha());
                    }
                    // Runs on every release, tap or drag, turning the current bounds into margins.
                    setLayoutParams2(v.getWidth(), v.getHeight(), viewData.left, viewData.top, viewData.right, viewData.bottom);
                    break;
            }
            // Returning false lets the view's own onTouchEvent still receive every event, so the
            // joystick keeps working while the view is movable.
            return false;
        }
    }

}
