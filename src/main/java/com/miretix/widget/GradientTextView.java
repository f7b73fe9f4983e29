/*
 * Paints its text with a three-colour horizontal linear gradient that keeps sliding across the
 * text. The colours come from custom attributes or built-in defaults. onSizeChanged builds the
 * gradient and its matrix once the view first has a width, and each onDraw shifts the matrix and
 * schedules the next frame 50 ms later, so the animation runs for as long as the view keeps
 * drawing.
 */
package com.miretix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * 渐变字体控件
 */
public class GradientTextView extends AppCompatTextView {

    /**
     * Resolved once in the constructor and used only when the gradient is built.
     */
    private final int startColor;
    private final int centerColor;
    private final int endColor;

    private int mViewWidth = 0;
    private Paint mPaint;
    private LinearGradient mLinearGradient;
    private Matrix mGradientMatrix;
    private int mTranslate = 0;
    /**
     * mTranslate is the gradient's current x shift. mAnimating is never changed in this class.
     */
    private boolean mAnimating = true;

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startColor = getAttrColor(context, attrs, "startColor", 0xFF0080FF);
        centerColor = getAttrColor(context, attrs, "centerColor", 0x330080FF);
        endColor = getAttrColor(context, attrs, "endColor", 0xFF0080FF);
    }

    /**
     * Looks for a color resource reference first, then a literal string beginning with "#" passed
     * to Color.parseColor, and otherwise falls back to def. Color.parseColor throws
     * IllegalArgumentException on malformed text.
     */
    private static int getAttrColor(Context context, AttributeSet attrs, String name, int def) {
        int res = attrs.getAttributeResourceValue("http://com.miretix.widget", name, 0);
        if (res != 0) return ContextCompat.getColor(context, res);
        String value = attrs.getAttributeValue("http://com.miretix.widget", name);
        return value != null && value.startsWith("#") ? Color.parseColor(value) : def;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is built only the first time a non-zero width is seen. Later size changes
        // keep that first width, gradient and step size.
        if (mViewWidth == 0) {
            mViewWidth = getMeasuredWidth();
            if (mViewWidth > 0) {
                mPaint = getPaint();

                // The gradient spans x from -width to 0, so it starts entirely left of the text.
                // CLAMP extends its end colours beyond that span.
                mLinearGradient = new LinearGradient(-mViewWidth, 0, 0, 0, new int[]{startColor, centerColor, endColor}, null, Shader.TileMode.CLAMP);
                mPaint.setShader(mLinearGradient);
                mGradientMatrix = new Matrix();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimating && mGradientMatrix != null) {
            // Step per frame: width/30 for text shorter than 7 characters, otherwise width/20. For
            // example, a width of 300 gives 10 or 15 px per frame.
            if (getText().length() < 7) {
                mTranslate += mViewWidth / 30;
            } else {
                mTranslate += mViewWidth / 20;
            }
            // For example, with a width of 300 the shift climbs past 450 and is then reset to
            // -300.
            if (mTranslate > 1.5 * mViewWidth) {
                mTranslate = -mViewWidth;
            }

            mGradientMatrix.setTranslate(mTranslate, 0);
            mLinearGradient.setLocalMatrix(mGradientMatrix);
            // Schedules the next frame from inside onDraw, which keeps the animation running.
            postInvalidateDelayed(50);
        }
    }
}
