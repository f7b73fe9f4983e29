/*
 * Shows an image that can carry a red minus badge in its top-right corner and, once enabled, can
 * be dragged around inside the display bounds. A down touch on the badge is caught in
 * dispatchTouchEvent before any touch listener runs; it notifies the OnDispatchTouchListener and
 * detaches the view from its parent. Dragging moves the view with layout() on each move event. On
 * release the position is written back as margins, so the parent's next layout pass keeps it, and
 * a quick tap opens a zoom and alpha dialog. The shared ViewData instance mirrors size, bounds,
 * zoom and alpha, and is handed to the listener through changeFinish after each posted
 * layout-params update.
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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miretix.util.ScreenUtil;
import com.briteto.rt_android_open.dialog.SetViewZoomDialog;
import com.briteto.rt_android_open.entity.CustomLayoutBean;
import com.briteto.rt_android_open.ui.widget.interfaces.OnDispatchTouchListener;
import com.briteto.rt_android_open.ui.widget.interfaces.ViewData;

/**
 * @Description 添加一个删除按钮
 */
public class BaseRemovableImageView extends AppCompatImageView {

    /**
     * Used only to draw the prebuilt badge bitmap in onDraw, with anti-aliasing on.
     */
    private Paint paintDel = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Receives delete and changeFinish callbacks; may be null, and each call site checks for that.
     */
    private OnDispatchTouchListener onDispatchTouchListener;
    /**
     * Built once in the constructor; its width and height also define the badge tap area checked
     * in dispatchTouchEvent.
     */
    private Bitmap bmpDel;

    /**
     * Gates both badge drawing and the badge hit test; false by default, so nothing is drawn until
     * setEnableDelete(true).
     */
    private boolean isEnableDel;

    /**
     * Drag bounds and the reference for right and bottom margins, refreshed from the display
     * metrics on every onLayout.
     */
    private int smoothRectWidth;
    private int smoothRectHeight;

    /**
     * The same instance is returned by getViewData and passed to changeFinish, so holders of it
     * see later updates.
     */
    private ViewData viewData = new ViewData();

    public BaseRemovableImageView(Context context) {
        this(context, null);
    }

    public BaseRemovableImageView(Context context, AttributeSet attrs) {
        // Drag is off until enableRemovable(true). The badge uses an 8dp half-size, so the bitmap
        // is 16dp square, for example 32x32 px at density 2.
        super(context, attrs);
        enableRemovable(false);
        bmpDel = drawDel(dip2px(8), 5, Color.RED);
    }

    public void setOnDispatchTouchListener(OnDispatchTouchListener onDispatchTouchListener) {
        this.onDispatchTouchListener = onDispatchTouchListener;
    }

    public void setEnableDelete(boolean isEnableDel) {
        // Invalidating at once makes the badge appear or vanish without waiting for another
        // redraw.
        this.isEnableDel = isEnableDel;
        invalidate();
    }

    public ViewData getViewData() {
        return viewData;
    }

    public void setCustomViewData(CustomLayoutBean.ViewData viewData) {
        // Only the zoom multiple is copied from the bean; size, bounds and alpha stay as they are.
        this.viewData.setZoomMultiple(viewData.getZoomMultiple());
    }

    public void enableRemovable(boolean removable) {
        // Passing false installs a null listener, which removes drag and tap handling.
        setOnTouchListener(removable ? new RemovableTouchListener() : null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps viewData's size in step with the real size even when no layout-params call is
        // made.
        viewData.setWidth(w);
        viewData.setHeight(h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Drag bounds are refreshed on each layout, so a change in display metrics is picked up
        // the next time the view is laid out.
        setSmoothRect();
        // View.layout() calls onLayout, so this also records every position set during a drag;
        // ACTION_UP later reads these values back.
        viewData.setViewData(left, top, right, bottom);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This runs before the view's touch listener, so a down touch on the badge never starts a
        // drag.
        if (isEnableDel && event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // The hit area is the badge square at the top-right. With a 100 px wide view and a 32
            // px badge, x must exceed 68 and y must stay under 32; the boundaries themselves are
            // excluded.
            int startX = getWidth() - bmpDel.getWidth();
            int endY = bmpDel.getHeight();
            if (x > startX && y < endY) {
                // The listener is told before removal, while getParent() still returns the parent.
                if (onDispatchTouchListener != null && getParent() != null) {
                    onDispatchTouchListener.delete(this);
                }
                if (getParent() != null && getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(this);
                }
                // Consuming the down event keeps it from reaching the touch listener and the
                // default handling.
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEnableDel) {
            // Drawn after the image so the badge sits on top, flush with the right and top edges.
            canvas.drawBitmap(bmpDel, getWidth() - bmpDel.getWidth(), 0, paintDel);
        }
    }

    /**
     * Applies an absolute pixel size and top-left offset. Right and bottom are stored in viewData,
     * but only left and top become margins.
     */
    public void setLayoutParams(
            int width, int height,
            int paddingLeft, int paddingTop,
            int paddingRight, int paddingBottom) {
        // View.post queues the work until the view is attached, so getParent() is read when the
        // runnable runs, not at call time.
        post(() -> {
            viewData.setWidth(width);
            viewData.setHeight(height);
            viewData.setViewData(paddingLeft, paddingTop, paddingRight, paddingBottom);
            // Fresh params of the parent's own type are built so the margins are honoured; any
            // params attached before, with their rules, are replaced.
            if (getParent() instanceof LinearLayout) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.width = viewData.getWidth();
                layoutParams.height = viewData.getHeight();
                layoutParams.leftMargin = viewData.getLeft();
                layoutParams.topMargin = viewData.getTop();
                setLayoutParams(layoutParams);
            } else if (getParent() instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.width = viewData.getWidth();
                layoutParams.height = viewData.getHeight();
                layoutParams.leftMargin = viewData.getLeft();
                layoutParams.topMargin = viewData.getTop();
                setLayoutParams(layoutParams);
            } else if (getParent() instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.width = viewData.getWidth();
                layoutParams.height = viewData.getHeight();
                layoutParams.leftMargin = viewData.getLeft();
                layoutParams.topMargin = viewData.getTop();
                setLayoutParams(layoutParams);
            } else if (getParent() instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
                );
                // 0 is ConstraintLayout's PARENT_ID, so start and top are pinned to the parent and
                // the margins act as offsets from its top-left corner.
                layoutParams.startToStart = 0;
                layoutParams.topToTop  = 0;
                layoutParams.width = viewData.getWidth();
                layoutParams.height = viewData.getHeight();
                layoutParams.leftMargin = viewData.getLeft();
                layoutParams.topMargin = viewData.getTop();
                setLayoutParams(layoutParams);
            } else {
                // For any other parent, plain params carry no margins, so only the size is applied
                // and the stored offsets have no effect.
                setLayoutParams(new ViewGroup.LayoutParams(
                        width, height
                ));
            }
            // Reported as soon as the new params are set, from within the posted runnable; the
            // actual relayout happens later.
            if (onDispatchTouchListener != null) {
                onDispatchTouchListener.changeFinish(viewData);
            }
        });
    }

    /**
     * Takes fractions of the screen instead of pixels; ScreenUtil converts each one, horizontally
     * or vertically, and the result is truncated to int.
     */
    public void setLayoutParams(
            float widthPercent, float heightPercent,
            float paddingLeftPercent, float paddingTopPercent) {
        post(() -> {
            viewData.setWidth((int) ScreenUtil.getHorizontalSizeByPercent(getContext(), widthPercent));
            viewData.setHeight((int) ScreenUtil.getVerticalSizeByPercent(getContext(), heightPercent));
            // Right and bottom are the left and top offsets plus the view's size at the moment the
            // runnable runs, not the newly requested size.
            viewData.setViewData(
                    (int) ScreenUtil.getHorizontalSizeByPercent(getContext(), paddingLeftPercent),
                    (int) ScreenUtil.getVerticalSizeByPercent(getContext(), paddingTopPercent),
                    (int) ScreenUtil.getHorizontalSizeByPercent(getContext(), paddingLeftPercent) + getWidth(),
                    (int) ScreenUtil.getVerticalSizeByPercent(getContext(), paddingTopPercent) + getHeight()
            );
            // Unlike the pixel overload, this reuses the params already attached, so they must
            // already be of the parent's type. Other fields such as weights or rules are kept.
            if (getParent() instanceof LinearLayout) {
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) getLayoutParams();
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
                layoutParams.startToStart = 0;
                layoutParams.topToTop  = 0;
                layoutParams.width = viewData.getWidth();
                layoutParams.height = viewData.getHeight();
                layoutParams.leftMargin = viewData.getLeft();
                layoutParams.topMargin = viewData.getTop();
                setLayoutParams(layoutParams);
            } else {
                // Any other parent gets only the size written; no offset is applied.
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = viewData.getWidth();
                layoutParams.height = viewData.getHeight();
                setLayoutParams(layoutParams);
            }
            if (onDispatchTouchListener != null) {
                onDispatchTouchListener.changeFinish(viewData);
            }
        });
    }

    /**
     * Called by the drag listener on release. It sets all four margins so the position set by
     * layout() survives the parent's next layout pass.
     */
    private void setLayoutParams2(
            int width, int height,
            int paddingLeft, int paddingTop,
            int paddingRight, int paddingBottom) {
        post(() -> {
            viewData.setWidth(width);
            viewData.setHeight(height);
            viewData.setViewData(paddingLeft, paddingTop, paddingRight, paddingBottom);
            if (getParent() instanceof LinearLayout) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.leftMargin = paddingLeft;
                layoutParams.topMargin = paddingTop;
                // The right margin is the gap to the drag bound: a bound of 1080 and a right edge
                // of 300 give 780. The bottom margin is worked out the same way from the height
                // bound.
                layoutParams.rightMargin = smoothRectWidth - paddingRight;
                layoutParams.bottomMargin = smoothRectHeight - paddingBottom;
                setLayoutParams(layoutParams);
            } else if (getParent() instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                layoutParams.leftMargin = paddingLeft;
                layoutParams.topMargin = paddingTop;
                layoutParams.rightMargin = smoothRectWidth - paddingRight;
                layoutParams.bottomMargin = smoothRectHeight - paddingBottom;
                setLayoutParams(layoutParams);
            } else if (getParent() instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.leftMargin = paddingLeft;
                layoutParams.topMargin = paddingTop;
                layoutParams.rightMargin = smoothRectWidth - paddingRight;
                layoutParams.bottomMargin = smoothRectHeight - paddingBottom;
                setLayoutParams(layoutParams);
            } else if (getParent() instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(width, height);
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.startToStart = 0;
                layoutParams.topToTop  = 0;
                layoutParams.leftMargin = paddingLeft;
                layoutParams.topMargin = paddingTop;
                layoutParams.rightMargin = smoothRectWidth - paddingRight;
                layoutParams.bottomMargin = smoothRectHeight - paddingBottom;
                setLayoutParams(layoutParams);
            } else {
                // Unknown parent types get size only, so a dragged position is not kept there.
                setLayoutParams(new ViewGroup.LayoutParams(width, height));
            }
            if (onDispatchTouchListener != null) {
                onDispatchTouchListener.changeFinish(viewData);
            }
        });
    }

    private void setSmoothRect() {
        int resourceId = getResources().getIdentifier("status_bar_height","dimen","android");
        if (resourceId > 0) {
            getResources().getDimensionPixelSize(resourceId);
        }
        BaseRemovableButton.findActivity(getContext()).findViewById(android.R.id.content).getTop();
        // The bounds are the full display size in pixels, so the drag limit ignores the parent's
        // own size and position.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        smoothRectWidth = displayMetrics.widthPixels;
        smoothRectHeight = displayMetrics.heightPixels;
    }

    /**
     * 删除按钮
     * @param size 大小
     * @param strokeWidth 线宽
     * @param color 颜色
     * @return bitmap
     */
    private Bitmap drawDel(int size, float strokeWidth, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The canvas is twice the half-size so the circle fits. With size 16 and stroke 5 the
        // radius is 11, and because strokes straddle the path, the outer edge reaches 13.5, inside
        // the 16 px half-width.
        Bitmap bitmap = Bitmap.createBitmap(size * 2, size * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(size, size, size - strokeWidth, paint);
        // A horizontal line through the centre, inset by twice the stroke width, forms the minus
        // sign. With size 16 and stroke 5 it runs from x 10 to x 22.
        canvas.drawLine(
                strokeWidth * 2, size,
                size * 2 - strokeWidth * 2, size,
                paint);
        return bitmap;
    }

    /** dp转px */
    private int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest instead of truncating. 8dp at density
        // 1.33125 gives 10.65, which becomes 11 rather than 10.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * lastX and lastY hold the raw screen position at which the last move was applied (or the down
     * point); downTime is when the gesture began.
     */
    class RemovableTouchListener implements OnTouchListener {
        int lastX, lastY;
        private long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    // Raw screen coordinates are used because the view moves under the finger,
                    // which would shift view-relative coordinates.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    long moveTime = System.currentTimeMillis();
                    int dX = (int) event.getRawX() - lastX;
                    int dY = (int) event.getRawY() - lastY;
                    // A move is applied once 300 ms have passed since the down event, or once
                    // either axis has moved at least 5 px. Smaller early moves leave the anchor
                    // unchanged, so they add up until one crosses the threshold.
                    if (moveTime - downTime >= 300 || Math.abs(dX) >= 5 || Math.abs(dY) >= 5) {

                        int newLeft = v.getLeft() + dX;
                        int newBottom = v.getBottom() + dY;
                        int newRight = v.getRight() + dX;
                        int newTop = v.getTop() + dY;

                        // Clamping keeps the size fixed while shifting the view into
                        // 0..smoothRectWidth and 0..smoothRectHeight; a newLeft of -3 becomes 0,
                        // with right equal to the width. Right and bottom are checked last, so
                        // they win if the view is larger than the bounds.
                        if (newLeft < 0) {
                            newLeft = 0;
                            newRight = 0 + v.getWidth();
                        }
                        if (newTop < 0) {
                            newTop = 0;
                            newBottom = 0 + v.getHeight();
                        }
                        if (newRight > smoothRectWidth) {
                            newRight = smoothRectWidth;
                            newLeft = newRight - v.getWidth();
                        }
                        if (newBottom > smoothRectHeight) {
                            newBottom = smoothRectHeight;
                            newTop = newBottom - v.getHeight();
                        }

                        // layout() moves the view directly without touching its LayoutParams;
                        // ACTION_UP persists the result.
                        v.layout(newLeft, newTop, newRight, newBottom);
                        // The anchor is reset only after a move is applied, so the next delta is
                        // measured from the position just drawn.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        v.postInvalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    long upTime = System.currentTimeMillis();
                    // A tap means release within 300 ms of the down event and within 5 px of the
                    // last anchor on both axes.
                    if (upTime - downTime < 300 && Math.abs(event.getRawX() - lastX) < 5 && Math.abs(event.getRawY() - lastY) < 5) {
                        SetViewZoomDialog dialog = SetViewZoomDialog.build(getContext());
                        dialog.show(v, new SetViewZoomDialog.OnZoomCallback() {
                            @Override
                            public void onZoomMultiple(int multiple) {
                                // The dialog callbacks write straight into the shared viewData;
                                // nothing here relays them to the listener.
                                viewData.setZoomMultiple(multiple);
                            }

                            @Override
                            public void onAlpha(float alpha) {
                                viewData.setAlpha(alpha);
                            }
                        });
                        // The dialog is given the current zoom multiple and alpha after show() is
                        // called.
                        dialog.setStepNum(viewData.getZoomMultiple());
                        dialog.setAlpha(viewData.getAlpha());
                    }

                    // This runs on every release, tap or drag, so the margins always match the
                    // bounds last recorded by onLayout; for a tap it re-applies the current
                    // position.
                    BaseRemovableImageView.this.setLayoutParams2(v.getWidth(), v.getHeight(),
                            viewData.left, viewData.top, viewData.right, viewData.bottom);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                default:
                    break;
            }
            // Returning true consumes every event, so the view's own click and long-click handling
            // never runs while this listener is installed.
            return true;
        }
    }
}
