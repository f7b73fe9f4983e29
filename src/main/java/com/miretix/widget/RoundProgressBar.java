/*
 * Draws a thin translucent ring with a white arc on top that covers progress percent of it,
 * starting at the top and running clockwise. setProgress clamps the value to 0..100 and requests a
 * redraw from any thread.
 */
package com.miretix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条（0..100）
 */
public class RoundProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3 dp, turned into pixels with the display density.
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#33ffffff"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        // postInvalidate instead of invalidate lets threads other than the UI thread update the
        // progress.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // Centers a square on the shorter side and insets it by half the stroke so the ring stays
        // inside: a 200x100 view with a 6 px stroke gives an oval from 53 to 147 across and 3 to
        // 97 down.
        float left = (getWidth() - size) / 2 + half, top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // -90 degrees is twelve o'clock; progress 25 sweeps 90 degrees to three o'clock.
        canvas.drawArc(oval, -90, progress * 360f / 100, false, progressPaint);
    }
}
