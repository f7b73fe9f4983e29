/*
 * Image view drawn through a matrix built from two parts: baseMatrix fits the drawable inside the
 * view, centered, and suppMatrix holds the user's zoom and pan on top of it. Pinch scales about
 * the fingers, clamped between 1x and 4x of the fitted size. Drag pans only while zoomed, and
 * double tap toggles between 2x at the tap point and the fitted view. Every change ends in
 * applyMatrix, which combines both matrices and installs the result. A caller's double-tap
 * listener is consulted first and can take over double taps.
 */
package com.miretix.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放查看的图片：双指缩放、拖动、双击放大/还原
 */
public class PictureLookView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private GestureDetector.OnDoubleTapListener onDoubleTapListener;

    public PictureLookView(Context context) {
        super(context);
        // setImageMatrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps this step so the resulting zoom stays within 1 to MAX_SCALE. For example,
                // at 3.5x a factor of 1.2 would reach 4.2, so the factor becomes 4/3.5, about
                // 1.143.
                if (scale * factor > MAX_SCALE) factor = MAX_SCALE / scale;
                if (scale * factor < 1f) factor = 1f / scale;
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At fitted scale the drag is consumed but ignored, so the image cannot be moved
                // off center.
                if (getScale() > 1f) {
                    // Scroll distances are the old position minus the new one, so they are negated
                    // to make the image follow the finger.
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onDoubleTapListener != null && onDoubleTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A true return from the external listener skips the built-in zoom toggle.
                if (onDoubleTapListener != null && onDoubleTapListener.onDoubleTap(e)) {
                    return true;
                }
                if (getScale() > 1f) {
                    // Reset returns to the fitted scale and also undoes any pan.
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return onDoubleTapListener != null && onDoubleTapListener.onDoubleTapEvent(e);
            }
        });
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        this.onDoubleTapListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new bitmap starts unzoomed, and the fit is recomputed for its size.
        suppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is recomputed. The user's zoom in suppMatrix is
        // kept on top of the new fit.
        updateBaseMatrix();
    }

    /**
     * 当前放大倍数（相对适配屏幕时）
     */
    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // suppMatrix only receives equal x/y scales and translations, so the x scale alone is the
        // zoom level.
        return values[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        // Before layout or without a drawable, the base stays identity but is still applied.
        if (getDrawable() != null && getWidth() > 0 && getHeight() > 0) {
            RectF src = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // CENTER keeps the aspect ratio, fits the whole image and centers it. For example, a
            // 1000x500 image in a 500x500 view scales by 0.5 and is offset 125px down.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // The base is applied first and the zoom after it, so zoom focus points and pans are in
        // view coordinates.
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress, gesture detection is withheld so two-finger moves do not
        // also pan or count as taps.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always returns true so the view keeps receiving the rest of each gesture.
        return true;
    }
}
