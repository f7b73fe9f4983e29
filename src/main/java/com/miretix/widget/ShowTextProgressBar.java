/*
 * A ProgressBar that paints its progress as a white whole-number percentage centered over the bar,
 * rebuilding the text on each setProgress call.
 */
package com.miretix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ShowTextProgressBar extends ProgressBar {
    String text;
    Paint mPaint;

    public ShowTextProgressBar(Context context) {
        super(context);
        initText();
    }

    public ShowTextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initText();
    }

    public ShowTextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    @Override
    public synchronized void setProgress(int progress) {
        setText(progress);
        super.setProgress(progress);

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        // Integer division comes first: height 50 gives 50/3 = 16, times 2 = 32 px.
        this.mPaint.setTextSize(this.getHeight() / 3 * 2);
        this.mPaint.getTextBounds(this.text, 0, this.text.length(), rect);
        // Text bounds are relative to the baseline, so subtracting their center puts the text's
        // visual center on the view's center.
        int x = this.getWidth() / 2 - rect.centerX();
        int y = this.getHeight() / 2 - rect.centerY();
        canvas.drawText(this.text, x, y, this.mPaint);
    }

    private void initText() {
        this.mPaint = new Paint();
        this.mPaint.setColor(Color.WHITE);
    }

    private void setText(int progress) {
        // Integer percent, truncated: progress 37 of max 200 gives 3700/200 = 18, shown as "18%".
        // A max of 0 throws ArithmeticException.
        int i = (progress * 100) / this.getMax();
        this.text = String.valueOf(i) + "%";
    }

}
