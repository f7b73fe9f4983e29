/*
 * A button that hides its text and instead draws a three-key combination. Its original label is
 * read before it is cleared, split on commas, and drawn only when there are exactly three parts:
 * the first two stacked left of center and the third right of center.
 */
package com.briteto.rt_android_open.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.briteto.rtwhalecloud.utils.BaseUtil;

/**
 * KeyboardCombineButton(键盘组合按键控件)
 */
public class KeyboardCombineButton extends AppCompatButton {
    /**
     * This initializer runs after the superclass constructor has applied the XML text and before
     * setText("") clears it, so combine keeps the label, e.g. "Ctrl,Shift,A".
     */
    private String combine = getText().toString();

    public KeyboardCombineButton(Context context) {
        this(context,null);
    }

    public KeyboardCombineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!BaseUtil.isEmpty(combine) && combine.contains(",")) {
            String[] combineKeys = combine.split(",");
            // Any other count draws nothing; "Ctrl,C" leaves the button blank.
            if (combineKeys.length == 3) {
                Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
                float textPadding = Math.abs(fontMetrics.top) - Math.abs(fontMetrics.ascent);

                Rect bounds = new Rect();
                getPaint().getTextBounds(combineKeys[0], 0, combineKeys[0].length(), bounds);
                // The first key ends at the horizontal center, with its baseline 5 px above the
                // vertical center.
                canvas.drawText(combineKeys[0], getWidth()/2.0F - bounds.width(), getHeight()/2.0F - 5.0F, getPaint());

                // 第二个键与第一个键按同样的位置对齐
                Rect bounds1 = new Rect();
                getPaint().getTextBounds(combineKeys[1], 0, combineKeys[1].length(), bounds1);
                // Uses the first key's width for x and height for y, so the second key lines up
                // under the first.
                canvas.drawText(combineKeys[1], getWidth()/2.0F - bounds.width(),
                        getHeight()/2.0F + bounds.height() - textPadding + 5.0F, getPaint());
                Rect bounds2 = new Rect();
                getPaint().getTextBounds(combineKeys[2], 0, combineKeys[2].length(), bounds2);
                canvas.drawText(combineKeys[2],
                        getWidth()/2.0F + 10.0F,
                        getHeight()/2.0F + bounds2.height()/2.0F,
                        getPaint());
            }
        }
    }
}
