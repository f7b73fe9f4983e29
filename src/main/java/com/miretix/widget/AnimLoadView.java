/*
 * A loading indicator that draws a ring of colored dots, spins it, then on stop() collapses the
 * dots into the center and widens a white ring from the center outward until the view is
 * uncovered, then hides itself. onDraw hands drawing to the state object held in mTemplate.
 * start() installs RotateState; stop() cancels it and posts MergingState; the end of MergingState
 * installs SpreadState; the end of SpreadState notifies the listener, clears mTemplate and sets
 * the view GONE. The animators write mBigCircleRotateAngle, mBigCircleRadius and
 * mBgStrokeCircleRadius, and drawCircle and drawBackground read them on each frame.
 */
package com.miretix.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public class AnimLoadView extends View {
    /**
     * 大圆半径
     */
    private float mBigCircleRadius = 90;
    /**
     * 小圆半径
     */
    private float mSubCircleRadius = 20;
    /*大圆圆心*/
    private PointF mBigCenterPoint;
    private Paint mFgPaint;
    /**
     * Distance from the center to a corner, so a ring reaching it covers the whole view; e.g. a
     * 300x400 view gives sqrt(90000+160000)/2 = 250.
     */
    float mDiagonalDist;//对角线长度的一半
    private AnimatorTemplate mTemplate;
    /**
     * One dot per entry, and the entry count sets the spacing between dots; the "colors" attribute
     * replaces this table.
     */
    private int[] colors = new int[]{
            0xffff00ff, 0xff00ffff, 0xffffff00, 0xff0000ff, 0xffcccccc, 0xff00ff00
    };
    private Paint mBgPaint;
    /**
     * Inner radius of the white stroke ring; 0 means drawBackground draws nothing visible.
     */
    float mBgStrokeCircleRadius;
    /**
     * Configured ring radius that start() copies into mBigCircleRadius, needed because
     * MergingState shrinks mBigCircleRadius to 0 on every run.
     */
    private int bigCircleRadius = 90;
    /**
     * Rotation in radians, from 0 up to 2π, written by RotateState.
     */
    float mBigCircleRotateAngle;
    private OnAnimatorListener onAnimatorListener;

    public AnimLoadView(Context context) {
        this(context, null);
    }

    public AnimLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // The attribute is a comma-separated list; an entry without a leading '#' gets one
            // prepended before Color.parseColor, which throws IllegalArgumentException on an entry
            // it cannot parse. A missing or empty attribute keeps the default table.
            String colorsStr = attrs.getAttributeValue("http://com.miretix.widget", "colors");
            if (!TextUtils.isEmpty(colorsStr)) {
                String[] colorArr = colorsStr.split(",");
                colors = new int[colorArr.length];
                for (int i = 0; i < colorArr.length; i++) {
                    String colorStr = colorArr[i];
                    if (!colorStr.startsWith("#")) {
                        colorStr = String.format("#%s", colorStr);
                    }
                    colors[i] = Color.parseColor(colorStr);
                }
            }
            // Raw integers, used directly as pixel sizes when drawing; 20 and 90 apply when an
            // attribute is absent.
            mSubCircleRadius = attrs.getAttributeIntValue("http://com.miretix.widget", "subCircleRadius", 20);
            bigCircleRadius = attrs.getAttributeIntValue("http://com.miretix.widget", "bigCircleRadius", 90);
        }
        init();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Center and half-diagonal follow every size change; mBigCenterPoint must already exist,
        // which init() in the constructor ensures.
        mBigCenterPoint.x = w / 2f;
        mBigCenterPoint.y = h / 2f;
        mDiagonalDist = (float) (Math.sqrt(w * w + h * h) / 2);
    }

    private void init() {
        mBigCenterPoint = new PointF();
        mFgPaint = new Paint();
        mFgPaint.setAntiAlias(true);
        mBgPaint = new Paint(mFgPaint);
        mBgPaint.setColor(Color.WHITE);
        mBgPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // mTemplate is null while idle, so nothing is drawn.
        if (mTemplate != null) {
            mTemplate.drawState(canvas);
        }
    }

    private void drawCircle(Canvas canvas) {
        //deltaAngle是小圆之间相差的角度
        float deltaAngle = (float) ((Math.PI * 2) / colors.length);
        for (int i = 0; i < colors.length; i++) {
            float angle = i * deltaAngle + mBigCircleRotateAngle;
            float cx = (float) (mBigCircleRadius * Math.cos(angle)) + mBigCenterPoint.x;
            float cy = (float) (mBigCircleRadius * Math.sin(angle)) + mBigCenterPoint.y;
            mFgPaint.setColor(colors[i]);
            canvas.drawCircle(cx, cy, mSubCircleRadius, mFgPaint);
        }
    }

    private void drawBackground(Canvas canvas) {
        if (mBgStrokeCircleRadius > 0) {
            // Stroke width is the gap from the inner radius to the corner distance, and the
            // circle's radius is set to the middle of that gap because a stroke is centered on its
            // path; e.g. diagonal 250, inner 100 gives width 150 and radius 175, covering 100 to
            // 250. As the inner radius grows toward 250, the width falls to 0.
            float temp = mDiagonalDist - mBgStrokeCircleRadius;
            mBgPaint.setStrokeWidth(temp);
            float radius = mBgStrokeCircleRadius + temp / 2;
            canvas.drawCircle(mBigCenterPoint.x, mBigCenterPoint.y, radius, mBgPaint);
        } else {
            // Transparent with the default blend mode leaves the canvas unchanged.
            canvas.drawColor(Color.TRANSPARENT);
        }
    }

    /**
     * Only acts while rotating. If visible, the switch to MergingState is posted and its
     * constructor starts shrinking from the current radius. If not visible, the exit animation is
     * skipped and the listener gets the cancelled rotate animator at once.
     */
    public void stop() {
        if (mTemplate != null && mTemplate instanceof RotateState) {
            ((RotateState) mTemplate).stopRotate();
            if (getVisibility() == View.VISIBLE) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mTemplate = new MergingState();
                    }
                });
            } else {
                if (onAnimatorListener != null) {
                    onAnimatorListener.onAnimationEnd(((RotateState) mTemplate).mValueAnimator);
                }
                mTemplate = null;
            }
        }
    }

    /**
     * Ignored while any state is active; resets the angle, radius and background ring so a
     * finished run's collapsed state does not carry over.
     */
    public void start() {
        if (mTemplate == null) {
            setVisibility(View.VISIBLE);
            mBigCircleRotateAngle = 0;
            mBigCircleRadius = bigCircleRadius;
            mBgStrokeCircleRadius = 0;
            mTemplate = new RotateState();
        }
    }

    private abstract static class AnimatorTemplate {
        abstract void drawState(Canvas canvas);
    }

    private class RotateState extends AnimatorTemplate {
        ValueAnimator mValueAnimator;

        public RotateState() {
            // One full turn every 1200 ms at constant speed, repeating until stopRotate(); each
            // frame stores the angle and redraws.
            mValueAnimator = ValueAnimator.ofFloat(0, (float) (Math.PI * 2));
            mValueAnimator.setInterpolator(new LinearInterpolator());
            mValueAnimator.setDuration(1200);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mBigCircleRotateAngle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mValueAnimator.start();
        }

        public void stopRotate() {
            mValueAnimator.cancel();
        }

        @Override
        void drawState(Canvas canvas) {
            drawBackground(canvas);
            drawCircle(canvas);
        }
    }

    private class MergingState extends AnimatorTemplate {

        public MergingState() {
            // OvershootInterpolator with tension 10 runs the fraction past 1 before settling, so
            // the radius briefly goes below 0 and the dots swing through to the opposite side of
            // the center.
            ValueAnimator animator = ValueAnimator.ofFloat(mBigCircleRadius, 0);
            animator.setInterpolator(new OvershootInterpolator(10));
            animator.setDuration(600);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mBigCircleRadius = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Chaining happens only when the shrink ends, so the ring spreads after the
                    // dots have collapsed.
                    mTemplate = new SpreadState();
                }
            });
            animator.start();
        }

        @Override
        void drawState(Canvas canvas) {
            drawBackground(canvas);
            drawCircle(canvas);
        }
    }

    private class SpreadState extends AnimatorTemplate {

        public SpreadState() {
            // Uses the half-diagonal at construction time, so the ring ends exactly at the
            // corners.
            ValueAnimator animator = ValueAnimator.ofFloat(0, mDiagonalDist);
            animator.setDuration(600);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mBgStrokeCircleRadius = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener runs before mTemplate is cleared, so a start() called from
                    // inside the callback finds a state still set and does nothing.
                    if (onAnimatorListener != null) {
                        onAnimatorListener.onAnimationEnd(animation);
                    }
                    mTemplate = null;
                    setVisibility(GONE);
                }
            });
            animator.start();
        }

        @Override
        void drawState(Canvas canvas) {
            drawBackground(canvas);
        }
    }

    public void setOnAnimatorListener(OnAnimatorListener onAnimatorListener) {
        this.onAnimatorListener = onAnimatorListener;
    }

    /**
     * Called once per run: when the spread ends, or from stop() while the view is not visible.
     */
    public interface OnAnimatorListener {
        void onAnimationEnd(Animator animator);
    }
}
