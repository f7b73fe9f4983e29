/*
 * A movable, removable ConstraintLayout container: when dragging is enabled, a touch listener
 * moves it with the finger, clamped to the screen size. On release it commits the new position
 * into layout params built for the parent's layout type, and a short tap opens a dialog that sets
 * zoom and alpha. When deletion is enabled, a delete mark drawn in the top-right corner removes
 * the view from its parent when touched. A shared ViewData object holds the size, bounds, zoom and
 * alpha, and is kept current by onSizeChanged, onLayout and the layout setters. Each setter
 * reports it through changeFinish once the change is applied.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miretix.util.ScreenUtil;
import com.briteto.rt_android_open.dialog.SetViewZoomDialog;
import com.briteto.rt_android_open.entity.CustomLayoutBean;
import com.briteto.rt_android_open.ui.widget.interfaces.OnDispatchTouchListener;
import com.briteto.rt_android_open.ui.widget.interfaces.ViewData;

public class BaseRemovableDirectionView extends ConstraintLayout {
    /**
     * Paint used only in onDraw to blit the prebuilt delete bitmap.
     */
    private Paint paintDel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDispatchTouchListener onDispatchTouchListener;
    //标识是否开启删除功能
    private boolean isEnableDel;
    /**
     * Shared record of this view's size, bounds, zoom multiple and alpha; the same instance is
     * returned by getViewData and passed to changeFinish, so holders see later updates.
     */
    private ViewData viewData = new ViewData();
    /**
     * Screen width and height in pixels, refreshed on every layout; the drag clamps against them
     * and setLayoutParams2 derives right and bottom margins from them.
     */
    private int smoothRectWidth;
    private int smoothRectHeight;

    public void setOnDispatchTouchListener(OnDispatchTouchListener onDispatchTouchListener) {
        this.onDispatchTouchListener = onDispatchTouchListener;
    }

    public BaseRemovableDirectionView(Context context) {
        this(context, null);
    }

    public void setEnableDelete(boolean isEnableDel) {
        this.isEnableDel = isEnableDel;
        invalidate();
    }

    private Bitmap bmpDel;

    public ViewData getViewData() {
        return viewData;
    }

    /**
     * Only the zoom multiple is copied; size, bounds and alpha in viewData are left as they are.
     */
    public void setCustomViewData(CustomLayoutBean.ViewData viewData) {
        this.viewData.setZoomMultiple(viewData.getZoomMultiple());
    }

    /**
     * Grows both dimensions by the same amount from the current measured size, e.g. 200x100 with
     * value 20 becomes 220x120.
     */
    public void zoomIn(int value) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = getWidth() + value;
        layoutParams.height = getHeight() + value;
        setLayoutParams(layoutParams);
    }

    public void zoomOut(int value) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = getWidth() - value;
        layoutParams.height = getHeight() - value;
        setLayoutParams(layoutParams);
    }

    public BaseRemovableDirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 布局默认不调用 onDraw, 删除标记在 onDraw 中绘制
        setWillNotDraw(false);
        // Dragging starts off; enableRemovable(true) must be called to attach the touch listener.
        enableRemovable(false);
        // Delete mark radius is 8dp, so the bitmap is a 16dp square; its size also defines the hit
        // area in dispatchTouchEvent.
        bmpDel = drawDel(dip2px(8), 5, Color.RED);
    }

    /**
     * Each call with true installs a fresh listener with reset drag state; false removes it,
     * disabling both dragging and the tap dialog but not the delete mark.
     */
    public void enableRemovable(boolean transformEnabled) {
        setOnTouchListener(transformEnabled ? new RemovableTouchListener() : null);
    }

    /**
     * Tracks the finger in raw screen coordinates, so the deltas stay correct while the view
     * itself moves under the finger.
     */
    class RemovableTouchListener implements OnTouchListener {
        int lastX, lastY;
        private long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int ea = event.getAction();
            switch (ea) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    long curTime = System.currentTimeMillis();
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    // Jitter filter: within 300 ms of the press, moves under 5 px on both axes are
                    // ignored, and lastX/lastY stay at the press point. Small moves therefore add
                    // up until the threshold or the time limit is passed.
                    if ((curTime - downTime) < 300 && Math.abs(dx) < 5 && Math.abs(dy) < 5) {
                        break;
                    }
                    // Shifts all four edges by the same delta, so the size is kept while moving.
                    int left = v.getLeft() + dx;
                    int bottom = v.getBottom() + dy;
                    int right = v.getRight() + dx;
                    int top = v.getTop() + dy;
                    // Each clamp pins one edge and rebuilds the opposite edge from the width or
                    // height. The right and bottom checks run last, so they win, e.g. width 200 on
                    // a 1080 screen with left 950 gives right 1080 and left 880.
                    if (left < 0) {
                        left = 0;
                        right = left + v.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + v.getHeight();
                    }
                    if (right > smoothRectWidth) {
                        right = smoothRectWidth;
                        left = right - v.getWidth();
                    }
                    if (bottom > smoothRectHeight) {
                        bottom = smoothRectHeight;
                        top = bottom - v.getHeight();
                    }
                    // Calling layout directly moves the view right away. It also triggers this
                    // view's onLayout, which writes the new bounds into viewData for use on
                    // ACTION_UP.
                    v.layout(left, top, right, bottom);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    v.postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // 短按视为点击，弹出缩放设置框
                    if (System.currentTimeMillis() - downTime < 300 && Math.abs(event.getRawX() - lastX) < 5 && Math.abs(event.getRawY() - lastY) < 5) {
                        SetViewZoomDialog setViewZoomDialog = SetViewZoomDialog.build(getContext());
                        // Dialog results only update viewData; the view's own size and alpha are
                        // not changed here.
                        setViewZoomDialog.show(v, new SetViewZoomDialog.OnZoomCallback() {
                            @Override
                            public void onZoomMultiple(int multiple) {
                                viewData.setZoomMultiple(multiple);
                            }

                            @Override
                            public void onAlpha(float alpha) {
                                viewData.setAlpha(alpha);
                            }
                        });
                        // Current zoom multiple and alpha are pushed into the dialog after it is
                        // shown, so it opens with the stored values.
                        setViewZoomDialog.setStepNum(viewData.getZoomMultiple());
                        setViewZoomDialog.setAlpha(viewData.getAlpha());
                    }
                    // Runs on every release, tap or drag. It turns the bounds recorded by onLayout
                    // into layout params, so the parent's next layout pass keeps the dragged
                    // position instead of restoring the old one.
                    setLayoutParams2(v.getWidth(), v.getHeight(), viewData.left, viewData.top, viewData.right, viewData.bottom);
                    break;
            }
            return true;
        }

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the stored size in step with every measured size change, including those caused by
        // zoomIn and zoomOut.
        viewData.setWidth(w);
        viewData.setHeight(h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Screen bounds are re-read on every layout pass, so rotation or display changes take
        // effect on the next layout.
        setSmoothRect();
        viewData.setViewData(l, t, r, b);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The delete hit test runs here, before children and before the touch listener, so a press
        // on the mark never starts a drag.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = ev.getX(), y = ev.getY();
                int xDel = bmpDel.getWidth(), yDel = bmpDel.getHeight();
                // Hit area is the top-right square the size of the delete bitmap, e.g. at density
                // 2 the bitmap is 32x32 and on a 200 px wide view it covers x > 168 and y < 32.
                int l = this.getWidth() - xDel, b = yDel;
                if (x > l && y < b && isEnableDel) {
                    // The listener is told before removal, while the view still has a parent; a
                    // view already detached is not reported.
                    if (onDispatchTouchListener != null && this.getParent() != null) {
                        onDispatchTouchListener.delete(BaseRemovableDirectionView.this);
                    }
                    if (this.getParent() != null && this.getParent() instanceof ViewGroup) {
                        ViewGroup vg = (ViewGroup) this.getParent();
                        vg.removeView(this);
                    }
                    // Consuming the press stops the rest of the gesture from reaching the children
                    // or the drag listener.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEnableDel) {
            // Drawn at the same top-right spot that dispatchTouchEvent tests, so the mark and its
            // hit area line up.
            canvas.drawBitmap(bmpDel, this.getWidth() - bmpDel.getWidth(), 0, paintDel);
        }
    }


    /**
     * 按像素值设置尺寸与位置
     */
    public void setLayoutParams(final int width, final int height, final int left, final int top, final int right, final int bottom) {
        // Posted so it runs on the UI thread after any pending layout, when getParent and
        // getLayoutParams are set. The existing params object is cast to the parent's type and
        // edited in place.
        this.post(() -> {
            viewData.setWidth(width);
            viewData.setHeight(height);
            viewData.setViewData(left, top, right, bottom);
            if (getParent() instanceof LinearLayout) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
                params.width = viewData.getWidth();
                params.height = viewData.getHeight();
                params.leftMargin = viewData.getLeft();
                params.topMargin = viewData.getTop();
                // Calls the framework's single-argument setLayoutParams, not this overload, so
                // there is no recursion.
                setLayoutParams(params);
            } else if (getParent() instanceof FrameLayout) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                params.width = viewData.getWidth();
                params.height = viewData.getHeight();
                params.leftMargin = viewData.getLeft();
                params.topMargin = viewData.getTop();
                setLayoutParams(params);
            } else if (getParent() instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                params.width = viewData.getWidth();
                params.height = viewData.getHeight();
                params.leftMargin = viewData.getLeft();
                params.topMargin = viewData.getTop();
                setLayoutParams(params);
            } else if (getParent() instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
                // 0 is ConstraintLayout's PARENT_ID, so the view is anchored to the parent's start
                // and top, and the margins then place it.
                params.startToStart = 0;
                params.topToTop = 0;
                params.width = viewData.getWidth();
                params.height = viewData.getHeight();
                params.leftMargin = viewData.getLeft();
                params.topMargin = viewData.getTop();
                setLayoutParams(params);
            } else {
                // For any other parent only the size is applied; left and top stay in viewData but
                // do not move the view.
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = viewData.getWidth();
                params.height = viewData.getHeight();
                setLayoutParams(params);
            }
            if (onDispatchTouchListener != null) {
                onDispatchTouchListener.changeFinish(viewData);
            }
        });

    }

    /**
     * 按屏幕百分比设置尺寸与位置
     */
    public void setLayoutParams(final float widthPercent, final float heightPercent, final float leftPercent, final float topPercent) {
        // Unlike the pixel overload, this builds new params objects, so any rules already set on
        // the old params are dropped.
        this.post(() -> {
            viewData.setWidth((int) ScreenUtil.getHorizontalSizeByPercent(getContext(), widthPercent));
            viewData.setHeight((int) ScreenUtil.getVerticalSizeByPercent(getContext(), heightPercent));
            // Left and top pass through the ScreenUtil helpers and are truncated to int. Right and
            // bottom add the view's current width and height, not the new percentage size.
            viewData.setViewData((int) ScreenUtil.getHorizontalSizeByPercent(getContext(), leftPercent),
                    (int) ScreenUtil.getVerticalSizeByPercent(getContext(), topPercent),
                    (int) ScreenUtil.getHorizontalSizeByPercent(getContext(), leftPercent) + getWidth(),
                    (int) ScreenUtil.getVerticalSizeByPercent(getContext(), topPercent) + getHeight());
            if (getParent() instanceof LinearLayout) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.width = viewData.getWidth();
                params.height = viewData.getHeight();
                params.leftMargin = viewData.getLeft();
                params.topMargin = viewData.getTop();
                setLayoutParams(params);
            } else if (getParent() instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.width = viewData.getWidth();
                params.height = viewData.getHeight();
                params.leftMargin = viewData.getLeft();
                params.topMargin = viewData.getTop();
                setLayoutParams(params);
            } else if (getParent() instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.width = viewData.getWidth();
                params.height = viewData.getHeight();
                params.leftMargin = viewData.getLeft();
                params.topMargin = viewData.getTop();
                setLayoutParams(params);
            } else if (getParent() instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.startToStart = 0;
                params.topToTop = 0;
                params.width = viewData.getWidth();
                params.height = viewData.getHeight();
                params.leftMargin = viewData.getLeft();
                params.topMargin = viewData.getTop();
                setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.width = viewData.getWidth();
                params.height = viewData.getHeight();
                setLayoutParams(params);
            }
            if (onDispatchTouchListener != null) {
                onDispatchTouchListener.changeFinish(viewData);
            }
        });

    }


    /**
     * Used after a drag. It builds new params sized to width and height, with left and top margins
     * plus right and bottom margins measured to the screen edges, e.g. right 900 on a 1080 screen
     * gives rightMargin 180.
     */
    private void setLayoutParams2(final int width, final int height, final int left, final int top, final int right, final int bottom) {
        this.post(() -> {
            viewData.setWidth(width);
            viewData.setHeight(height);
            viewData.setViewData(left, top, right, bottom);
            if (getParent() instanceof LinearLayout) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.width = width;
                params.height = height;
                params.leftMargin = left;
                params.topMargin = top;
                params.rightMargin = smoothRectWidth - right;
                params.bottomMargin = smoothRectHeight - bottom;
                setLayoutParams(params);
            } else if (getParent() instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.leftMargin = left;
                params.topMargin = top;
                params.rightMargin = smoothRectWidth - right;
                params.bottomMargin = smoothRectHeight - bottom;
                setLayoutParams(params);
            } else if (getParent() instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.leftMargin = left;
                params.topMargin = top;
                params.rightMargin = smoothRectWidth - right;
                params.bottomMargin = smoothRectHeight - bottom;
                setLayoutParams(params);
            } else if (getParent() instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(width, height);
                params.width = width;
                params.height = height;
                params.startToStart = 0;
                params.topToTop = 0;
                params.leftMargin = left;
                params.topMargin = top;
                params.rightMargin = smoothRectWidth - right;
                params.bottomMargin = smoothRectHeight - bottom;
                setLayoutParams(params);
            } else {
                // Unknown parent types get only the size, so a dragged position is not kept by
                // them.
                setLayoutParams(new ViewGroup.LayoutParams(width, height));
            }
            if (onDispatchTouchListener != null) {
                onDispatchTouchListener.changeFinish(viewData);
            }
        });

    }

    private void setSmoothRect() {
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            getResources().getDimensionPixelSize(resourceId);
        }
        BaseRemovableButton.findActivity(getContext()).findViewById(android.R.id.content).getTop();

        //获取屏幕的宽和高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen size in pixels from the display metrics is the whole drag area, whatever the
        // parent's size.
        smoothRectWidth = dm.widthPixels;
        smoothRectHeight = dm.heightPixels;
    }

    /**
     * Draws a stroked circle with a horizontal bar across its centre into a 2*radius square. With
     * radius 16 and stroke 5, the bitmap is 32x32, the circle radius is 11, and the bar runs from
     * x 10 to 22 at y 16.
     */
    private Bitmap drawDel(int radius, float stroke, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);

        Bitmap bmp = Bitmap.createBitmap(2 * radius, 2 * radius,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The radius is reduced by the stroke width because the stroke is centred on the path, so
        // the circle's outer edge stays inside the bitmap.
        canvas.drawCircle(radius, radius, radius - stroke, paint);
        canvas.drawLine(2 * stroke, radius, 2 * radius - 2 * stroke, radius,
                paint);

        return bmp;
    }


    private int dip2px(float dpValue) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 8dp at density 1.33 is
        // 10.64, which becomes 11 instead of 10.
        return (int) (dpValue * density + 0.5f);
    }
}
