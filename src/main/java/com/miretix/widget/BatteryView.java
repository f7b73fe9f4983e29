/*
 * Draws a battery outline whose fill width follows the system battery percentage. While attached
 * to a window it listens for the battery-changed broadcast, stores the level as 0..100 and
 * invalidates. onDraw derives every stroke and inset from the view's current width and height.
 */
package com.miretix.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电池电量图标（随系统电量变化）
 */
public class BatteryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Starts full until the first broadcast; battery-changed is sticky, so registering usually
     * delivers the current level at once.
     */
    private int level = 100;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Turns the raw level into a percent: level 3 on scale 4 gives 75; a scale of 0 or
            // below gives 0 instead of dividing by zero.
            level = scale > 0 ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale : 0;
            invalidate();
        }
    };

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, both through getContext, so the same
        // context registers and unregisters.
        getContext().unregisterReceiver(receiver);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the height but at least 1 px, and the nub takes a twelfth of
        // the width: a 120x48 view gives stroke 4 and head 10.
        float w = getWidth(), h = getHeight(), stroke = Math.max(1, h / 12), head = w / 12;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Insetting by half the stroke keeps the whole outline inside the view bounds.
        rect.set(stroke / 2, stroke / 2, w - head - stroke / 2, h - stroke / 2);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(w - head, h / 3, w, h * 2 / 3, paint);
        paint.setColor(level <= 20 ? Color.RED : Color.WHITE);
        // The fill keeps a gap of two strokes inside each side: at 120x48 and level 50 its width
        // is (120 - 10 - 16) * 0.5 = 47.
        float inner = (w - head - stroke * 4) * level / 100f;
        canvas.drawRect(stroke * 2, stroke * 2, stroke * 2 + inner, h - stroke * 2, paint);
    }
}
