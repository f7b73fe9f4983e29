/*
 * Draws a short ripple of expanding rings over a host view. The constructor attaches the view, and
 * setTouchEvent centres it on a touch point and starts the animation. onDraw then grows and fades
 * the rings, redrawing every delayMilliseconds until four rings exist, at which point it clears
 * its state and stops.
 */
package com.miretix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.miretix.library.R;

import java.util.ArrayList;
import java.util.List;

public class RippleView extends View {

    //中心点颜色
    private int centerColor = R.color.tran_gray_bb;
    private Paint centerPaint;

    //中心点半径
    private int radius = 2;
    private int centerX;
    private int centerY;

    //扩散点颜色
    private int spreadColor = R.color.tran_gray_ee;
    private Paint spreadPaint;

    /**
     * Parallel lists indexed by ring: alphas holds each ring's alpha and spreadRadius holds how
     * far it has grown beyond radius.
     */
    private List<Integer> alphas;
    private List<Integer> spreadRadius;
    //扩散点最大半径
    private int maxRadius = 10;
    //扩散点之间的距离（可以理解为扩散速度）
    private int distance = 5;
    //是否开始扩散
    private boolean isAnim;
    //延迟的毫秒数
    private int delayMilliseconds = 50;
    private boolean isInit;

    /**
     * The host passed to the constructor, used to attach this view or to position it.
     */
    private View view;

    public RippleView(Context context, View view) {
        super(context);
        alphas = new ArrayList<>();
        spreadRadius = new ArrayList<>();
        this.view = view;
        init();
    }

    private void init() {

        // Makes the first onDraw after construction return without drawing.
        isInit = true;
        this.setFocusable(false);
        this.setFocusableInTouchMode(false);
        this.setClickable(false);

        if (Build.VERSION.SDK_INT >= 28) {
            this.setScreenReaderFocusable(false);
        }

        // A ViewGroup host gets this view as a wrap_content child. For other hosts, the posted
        // task waits for layout and places this view at the host's top-left, shifted up and left
        // by half the host's size.
        if (view instanceof ViewGroup) {

            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ((ViewGroup) view).addView(this, param);
        } else {
            view.post(new Runnable() {
                @Override
                public void run() {
                    int x = view.getLeft();
                    int y = view.getTop();

                    x -= view.getWidth() / 2;
                    y -= view.getHeight() / 2;

                    RippleView.this.setX(x);
                    RippleView.this.setY(y);
                }
            });

        }

        //初始化中心点、扫散点画笔
        centerPaint = new Paint();
        // centerColor holds a color resource id, which is resolved to a color here.
        centerPaint.setColor(ContextCompat.getColor(getContext(), centerColor));
        centerPaint.setAntiAlias(true);

        alphas.add(255);
        spreadRadius.add(0);


        spreadPaint = new Paint();
        spreadPaint.setAntiAlias(true);
        spreadPaint.setAlpha(255);
        spreadPaint.setColor(ContextCompat.getColor(getContext(), spreadColor));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Also skips drawing whenever no ripple is active, and clears isInit on the way.
        if (isInit || !isAnim) {
            isInit = false;
            return;
        }

        for (int i = 0; i < spreadRadius.size(); i++) {
            int alpha = alphas.get(i);
            int rr = spreadRadius.get(i);
            spreadPaint.setAlpha(alpha);
            canvas.drawCircle(centerX, centerY, radius + rr, spreadPaint);
            // Each frame fades a ring by 30 and grows it by distance. Alpha floors at 1 instead of
            // 0, so a ring keeps growing while rr < 60. Starting from 255, it reaches 15 after
            // eight frames and then 1.
            if (alpha > 0 && rr < 60) {
                alpha = alpha - 30 > 0 ? alpha - 30 : 1;
                //不断改变透明度
                alphas.set(i, alpha);
                //不断增大半径
                spreadRadius.set(i, rr + distance);
            }
        }
        //当扩散点的最大半径达到设置的半径，再次绘制
        if (spreadRadius.get(spreadRadius.size() - 1) > maxRadius) {
            // A new ring starts once the newest one passes maxRadius; with distance 5, that
            // happens after three frames (0, 5, 10, 15).
            spreadRadius.add(0);
            alphas.add(255);
        }

        //当扫描点达到4个的时候
        if (spreadRadius.size() >= 4) {
            // The fourth ring appears on the ninth frame. Because the lists are cleared here, the
            // next onDraw must see isAnim false before it reads the last list entry.
            alphas.clear();
            spreadRadius.clear();
            isAnim = false;
            postInvalidate();
            return;
        }

        //绘制中心点
        canvas.drawCircle(centerX, centerY, radius, centerPaint);
        //每隔50毫秒就重绘一次界面
        postInvalidateDelayed(delayMilliseconds);
    }

    public void setTouchEvent(float x, float y) {
        // Offsets by half this view's own size so its centre lands on (x, y) in the parent's
        // coordinates, which are the ones setX and setY use.
        int xx = (int) (x - getWidth() / 2);
        int yy = (int) (y - getHeight() / 2);
        this.setX(xx);
        this.setY(yy);
        //开始水波纹
        if (!isAnim) {
            // A touch during a running ripple only moves it; the state is reset only when no
            // ripple is active.
            isAnim = true;
            alphas.clear();
            spreadRadius.clear();
            alphas.add(255);
            spreadRadius.add(0);
            postInvalidate();
        }
    }
}
