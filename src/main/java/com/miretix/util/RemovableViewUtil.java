/*
 * Makes a wrapped View draggable with a finger and draws a delete badge in its top-right corner
 * that can be tapped. The constructor marks the view and all its leaf descendants clickable, then
 * installs a RemovableTouchListener. On each move, that listener shifts the view with layout(),
 * clamps it to the screen size and records its edges in the shared LayoutData. On release, those
 * edges become margin LayoutParams for the parent's layout type. The host view must forward its
 * onDraw and dispatchTouchEvent calls to the matching methods here, or the badge is not drawn and
 * taps on it never reach OnRemovableViewListener.delete.
 */
package com.miretix.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

/**
 * 功能：可左右上下移动的view,右上角出现删除按钮
 */
public class RemovableViewUtil {
    private OnRemovableViewListener onRemovableViewListener;
    /**
     * Latest edges of the view. They are written on ACTION_DOWN, on every ACTION_MOVE and by
     * setLayoutParams, and getLayoutData hands out this same object.
     */
    private LayoutData layoutData;
    /**
     * Default badge, built once in the constructor. Its size also defines the tap area checked in
     * dispatchTouchEvent.
     */
    private Bitmap bmpDel;
    private Paint paintDel;
    private View view;
    /**
     * Controls both whether the badge is drawn and whether a press in the corner can fire delete.
     */
    private boolean isShowDel = true;

    /**
     * Read only once, in the constructor. Drag clamping and the right and bottom margins use these
     * values for the life of this object.
     */
    private int screenWidth;   //屏幕宽度
    private int screenHeight;   //屏幕高度


    public RemovableViewUtil(View view) {
        this.view = view;
        // The touch listener returns false, so the view's own onTouchEvent decides whether
        // ACTION_DOWN is consumed. A clickable view consumes it and therefore keeps receiving the
        // MOVE and UP events the drag needs.
        view.setClickable(true);
        layoutData = new LayoutData();

        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // The badge has a 12dp radius converted to pixels and a 5px stroke. At density 2.0 that is
        // a 48x48 bitmap.
        bmpDel = drawDel(dip2px(12), 5, Color.RED);
        paintDel = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * 设置子View的点击事件，因为Move事件只有一个view的点击事件接收，所以要把所有子View都使能
         */
        if (view instanceof ViewGroup) {
            ArrayList<View> viewArr = new ArrayList<>();
            // getSubView collects only non-ViewGroup descendants, so nested containers themselves
            // are not made clickable here.
            viewArr = getSubView((ViewGroup) view, viewArr);
            for (View v : viewArr)
                v.setClickable(true);
        }
        // Dragging is on by default; calling enableRemovable(false) removes the listener.
        enableRemovable(true);
    }

    public void setOnRemovableViewListener(OnRemovableViewListener onRemovableViewListener) {
        this.onRemovableViewListener = onRemovableViewListener;
    }


    /**
     * 在View的画布右上角绘制删除按钮
     *
     * @param canvas View的画布
     * @param bmpDel 删除按钮的Bitmap，为null时使用默认按钮
     */
    public void onDraw(Canvas canvas, Bitmap bmpDel) {
        if (isShowDel) {
            if (bmpDel == null) {
                // The badge's right edge is aligned with the view's right edge, at the top. For a
                // 300px-wide view and a 48px badge, it is drawn at x=252, y=0.
                canvas.drawBitmap(this.bmpDel, view.getWidth() - this.bmpDel.getWidth(), 0, paintDel);
            } else {
                canvas.drawBitmap(bmpDel, view.getWidth() - bmpDel.getWidth(), 0, paintDel);
            }
        }
    }

    /**
     * 设置删除按钮是否显示
     *
     * @param isShow 是否显示
     */
    public void setShowDelete(boolean isShow) {
        isShowDel = isShow;
        view.invalidate();
    }


    /**
     * 拦截事件,按下删除按钮区域时回调删除监听
     *
     * @param ev 事件
     * @return true:消费这个事件
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every branch below leaves this true, so every event is reported as consumed whatever its
        // position.
        boolean isInterceptEvent = true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShowDel) {
                float x = ev.getX();
                float y = ev.getY();

                // The hit area is the default badge's square, even when onDraw drew a different
                // bitmap. With a 300px view and a 48px badge, a press at (260, 20) fires delete
                // and one at (260, 50) does not.
                int actionBtnWidth = view.getWidth() - bmpDel.getWidth();
                int actionBtnHeight = bmpDel.getHeight();
                // Delete is not fired while no listener is set or while the view has no parent.
                if (x > actionBtnWidth && y < actionBtnHeight && onRemovableViewListener != null &&
                        view.getParent() != null) {
                    onRemovableViewListener.delete(view);
                    isInterceptEvent = true;
                } else {
                    isInterceptEvent = true;
                }
            } else {
                isInterceptEvent = true;
            }
        }
        return isInterceptEvent;
    }

    /**
     * 设置该布局是否可移动
     *
     * @param enable 是否使能
     */
    public void enableRemovable(boolean enable) {
        // Each call creates a new listener, so its lastX and lastY are zero until the next
        // ACTION_DOWN.
        view.setOnTouchListener(enable ? new RemovableTouchListener() : null);
    }

    /**
     * 获取该布局信息
     *
     * @return 宽、高、左、上、右、下、id
     */
    public LayoutData getLayoutData() {
        // Returns the live object, which the touch listener keeps overwriting during drags.
        return layoutData;
    }

    /**
     * 设置带该布局的LayoutParams参数
     *
     * @param width  宽
     * @param height 高
     * @param left   左
     * @param top    上
     * @param right  右
     * @param bottom 下
     */
    public void setLayoutParams(int width, int height, int left, int top, int right, int bottom) {
        // Stored before the params are built, so getLayoutData reflects the request even when the
        // parent falls to the last branch.
        layoutData.setWidth(width);
        layoutData.setHeight(height);
        layoutData.setLayoutData(left, top, right, bottom);
        ConstraintLayout.LayoutParams params;
        RelativeLayout.LayoutParams pr;
        LinearLayout.LayoutParams plp;
        FrameLayout.LayoutParams pfp;

        if (view.getParent() instanceof LinearLayout) {
            plp = new LinearLayout.LayoutParams(width, height);
            plp.leftMargin = left;
            plp.topMargin = top;
            // Right and bottom margins are the distances from the given edges to the screen size.
            // For example, screenWidth 1080 and right 500 give rightMargin 580.
            plp.rightMargin = screenWidth - right;
            plp.bottomMargin = screenHeight - bottom;
            view.setLayoutParams(plp);
        } else if (view.getParent() instanceof FrameLayout) {
            pfp = new FrameLayout.LayoutParams(width, height);
            pfp.leftMargin = left;
            pfp.topMargin = top;
            pfp.rightMargin = screenWidth - right;
            pfp.bottomMargin = screenHeight - bottom;
            view.setLayoutParams(pfp);
        } else if (view.getParent() instanceof RelativeLayout) {
            pr = new RelativeLayout.LayoutParams(width, height);
            pr.leftMargin = left;
            pr.topMargin = top;
            pr.rightMargin = screenWidth - right;
            pr.bottomMargin = screenHeight - bottom;
            view.setLayoutParams(pr);
        } else if (view.getParent() instanceof ConstraintLayout) {
            params = new ConstraintLayout.LayoutParams(width, height);
            params.leftMargin = left;
            params.topMargin = top;
            params.rightMargin = screenWidth - right;
            params.bottomMargin = screenHeight - bottom;
            view.setLayoutParams(params);
        } else {
            // For any other parent only the size is applied. The edges stay in layoutData but are
            // not turned into margins.
            ViewGroup.LayoutParams ms = new ViewGroup.LayoutParams(width, height);
            view.setLayoutParams(ms);
        }
    }

    /**
     * 删除监听
     */
    interface OnRemovableViewListener {
        /**
         * Receives the wrapped view when the badge area is pressed. The interface is
         * package-private, so only this package can implement it.
         */
        void delete(View v);
    }


    /**
     * 宽、高、左、上、右、下
     */
    public static class LayoutData {
        /**
         * The fields are package-private, so the touch listener reads the recorded edges directly
         * on ACTION_UP.
         */
        int width;
        int height;
        int left;
        int top;
        int right;
        int bottom;
        /**
         * Set only through setId; nothing in this class reads it.
         */
        int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }

        /**
         * Declared private, yet the enclosing class and its touch listener call it, which Java
         * allows within nested classes.
         */
        private void setLayoutData(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * 移动事件
     */
    class RemovableTouchListener implements View.OnTouchListener {

        /**
         * Raw screen coordinates of the last handled event. Deltas are measured from here, not
         * from the ACTION_DOWN point.
         */
        int lastX;     //初始x位置
        int lastY;     //初始y位置


        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                // 按下事件，记录按下时手指在屏幕的位置
                case MotionEvent.ACTION_DOWN: {
                    // Raw coordinates are relative to the screen. Unlike getX and getY, they do
                    // not shift as the view moves under the finger.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    // Seeds layoutData so that an ACTION_UP with no move still commits the current
                    // position.
                    layoutData.setLayoutData(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    break;
                }
                // 移动事件，记录移动位置，并通过layout()移动控件。
                // 移动之后重新设置最新位置
                case MotionEvent.ACTION_MOVE: {
                    //移动中动态设置位置
                    int dx = (int) event.getRawX() - lastX;
                    // All four edges shift by the same delta, which keeps width and height
                    // unchanged.
                    int dy = (int) event.getRawY() - lastY;
                    int left = v.getLeft() + dx;
                    int bottom = v.getBottom() + dy;
                    int right = v.getRight() + dx;
                    int top = v.getTop() + dy;


                    // For example, left -10 with width 200 becomes left 0 and right 200.
                    if (left < 0) { //当左至<0时,左则为0
                        left = 0;
                        right = left + v.getWidth();
                    }

                    if (top < 0) {  //当上至<0时,上则为0
                        top = 0;
                        bottom = top + v.getHeight();
                    }

                    // This runs after the left clamp, so a view wider than screenWidth ends pinned
                    // to the right edge with a negative left.
                    if (right > screenWidth) {  //当右至>屏幕宽时,右则最大
                        right = screenWidth;
                        left = right - v.getWidth();
                    }

                    // For example, screenHeight 1920, bottom 1950 and height 300 give bottom 1920
                    // and top 1620.
                    if (bottom > screenHeight) {
                        bottom = screenHeight;
                        top = bottom - v.getHeight();
                    }
                    // layout() repositions the view at once without a layout pass. A later pass
                    // applies LayoutParams, which is why ACTION_UP commits the position as params.
                    v.layout(left, top, right, bottom);
                    layoutData.setLayoutData(left, top, right, bottom);

                    // Resetting the reference point makes the next delta incremental from this
                    // event.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();

                    //刷新view触发重绘
                    v.postInvalidate();
                    break;
                }

                // 离开事件，按当前位置保存LayoutParams
                case MotionEvent.ACTION_UP: {
                    // Uses the outer view, which is the only view enableRemovable installs this
                    // listener on.
                    setLayoutParams(view.getWidth(), view.getHeight(), layoutData.left, layoutData.top,
                            layoutData.right, layoutData.bottom);
                    break;
                }
            }
            // Returning false lets the view's onTouchEvent also handle the event, which keeps
            // clicks and the rest of the gesture working.
            return false;
        }
    }


    /**
     * 绘制一个圆形（中间一根横线）
     *
     * @param radius 半径
     * @param width  圆以及横线粗
     * @param color  线条颜色
     * @return 圆形Bitmap
     */
    private Bitmap drawDel(int radius, float width, int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(width);

        //用到的Bitmap矩形长宽为半径2倍
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The radius is inset by the stroke width so the stroke stays inside the bitmap. With
        // radius 24 and width 5, the circle radius is 19.
        canvas.drawCircle(radius, radius, radius - width, p);
        // A horizontal bar through the centre, inset by twice the stroke. With radius 24 and width
        // 5, it runs from x=10 to x=38 at y=24.
        canvas.drawLine(width * 2, radius, radius * 2 - width * 2, radius, p);
        return bitmap;
    }


    /**
     * 获取ViewGroup中所有子VeiW
     *
     * @param viewGroup viewGroup父类
     * @param arr       ArrayList<View>
     * @return 所有子view的列表
     */
    private ArrayList<View> getSubView(ViewGroup viewGroup, ArrayList<View> arr) {
        // Leaves of this level are buffered and appended after the recursion into child groups. So
        // leaves added by deeper calls come before this level's own, and ViewGroups are never
        // added.
        ArrayList<View> viewList1 = new ArrayList<>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            if (v instanceof ViewGroup) {
                // The recursive call writes straight into arr, so its return value is not needed.
                getSubView((ViewGroup) v, arr);
            } else {
                viewList1.add(v);
            }
        }
        arr.addAll(viewList1);
        viewList1.clear();
        return arr;
    }

    /**
     * dp值转px值（四舍五入）
     */
    private int dip2px(float dpValue) {
        float scale = view.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 12dp at density 2.625 is 31.5, which becomes 32.
        return (int) (dpValue * scale + 0.5f);
    }


}
