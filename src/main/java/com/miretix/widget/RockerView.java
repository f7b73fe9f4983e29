/*
 * Draws an on-screen joystick: a translucent dial with a thumb that follows one finger inside a
 * circular track and snaps back to the center on release. Touches go from onTouchEvent to the
 * inner MultiTouchListener. Its single-finger handler gets the touch angle from getRad and places
 * the thumb either under the finger or on the track edge via getXY. It then reports offsets
 * normalized to -1..1 and lets getDirection turn the angle into one of eight direction codes, sent
 * as down/up pairs. onSizeChanged must run before drawing or touch handling, because it sets the
 * center point and every radius that the other methods read.
 */
package com.miretix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.miretix.myinterface.OnMultiTouchEvent;

public class RockerView extends View {
    /**
     * 左上右下摇杆指示字母距离圆心的距离
     */
    private float letterR;
    /**
     * 滑动轨迹范围距离
     */
    private float motionTrailR;
    /**
     * Each code keeps bit 0x1000 set, left and right differ in the lowest hex digit, and top and
     * bottom differ in the next one. OR-ing one horizontal with one vertical code therefore gives
     * a distinct diagonal value, e.g. TURN_RIGHT | TURN_BOTTOM = 0x1022.
     */
    public static final int TURN_LEFT = 0x1001;
    public static final int TURN_RIGHT = 0x1002;
    public static final int TURN_TOP = 0x1010;
    public static final int TURN_BOTTOM = 0x1020;

    /**
     * Resolved ARGB color values, not resource ids; init() copies them into every paint, so the
     * setters rebuild the paints after changing them.
     */
    private int rouletteColor;
    private int thumbColor;


    /**
     * 转盘半径
     */
    private float rouletteR;
    /**
     * 摇杆半径
     */
    private float thumbR;
    /**
     * 转盘中心位置点
     */
    private float rouletteX, rouletteY;
    /**
     * 摇杆位置点
     */
    private float thumbX, thumbY;
    /**
     * 摇杆回调角度值
     */
    private double tempRad = -90.0;
    /**
     * 位置变化监听器
     */
    private OnRockerChangeListener mOnRockerChangeListener = null;
    /**
     * 当前方向方向值
     */
    private int direction = 0;
    /**
     * 上次方向值
     */
    private int lastDirection = 0;
    /**
     * 方向字母 A,W,D,S
     */
    private String directionLetter = "";
    /**
     * Letter code already reported to the listener with a DOWN; empty means nothing has been
     * reported since the last release.
     */
    private String lastDirectionLetter = "";
    /**
     * Created once in the constructor; onTouchEvent hands it every event.
     */
    private MultiTouchListener multiTouchListener;
    /**
     * 当前是ActionDown还是手指在移动
     */
    private boolean isActionMove2Down;
    private float doubleFingerDownX = 0;
    private float doubleFingerDownY = 0;
    private float lastDoubleFingerSmoothX;
    private float lastDoubleFingerSmoothY;
    private float doubleFingerSmoothX;
    private float doubleFingerSmoothY;

    private Paint paintRoulette;
    private Paint paintRouletteBg;
    private Paint paintThumb;
    private Paint paintLight;
    private Paint paintLetter;
    //中心位置
    private PointF mCenterPoint;

    private boolean isShowLetter;

    public RockerView(Context context) {
        this(context, null);
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults used when the view is created in code without attributes.
        rouletteColor = Color.parseColor("#0000ff");
        thumbColor = Color.parseColor("#0000ff");

        if (attrs != null) {
            // getAttributeResourceValue gives 0 when the attribute is missing or holds a literal
            // instead of a resource reference. The 0 branch then reads the raw string, so both a
            // color resource and a "#rrggbb" literal work.
            rouletteColor = attrs.getAttributeResourceValue("http://com.miretix.widget", "rouletteColor", 0);
            thumbColor = attrs.getAttributeResourceValue("http://com.miretix.widget", "thumbColor", 0);
            isShowLetter = attrs.getAttributeBooleanValue("http://com.miretix.widget", "isShowLetter", false);
            if (rouletteColor == 0) {
                String color = attrs.getAttributeValue("http://com.miretix.widget", "rouletteColor");
                if (TextUtils.isEmpty(color)) {
                    color = "#0000ff";
                }
                // Color.parseColor throws IllegalArgumentException for a string it does not
                // recognize.
                rouletteColor = Color.parseColor(color);
            } else {
                rouletteColor = ContextCompat.getColor(context, rouletteColor);
            }

            if (thumbColor == 0) {
                String color = attrs.getAttributeValue("http://com.miretix.widget", "thumbColor");
                if (TextUtils.isEmpty(color)) {
                    color = "#0000ff";
                }
                thumbColor = Color.parseColor(color);
            } else {
                thumbColor = ContextCompat.getColor(context, thumbColor);
            }
        }


        // Must run before onSizeChanged, which measures text with paintLetter.
        init();
        multiTouchListener = new MultiTouchListener();
    }

    /**
     * Takes a color resource id, not a color value; all paints are rebuilt because each one
     * captured the old color.
     */
    public void setRouletteColor(int rouletteColor) {
        this.rouletteColor = ContextCompat.getColor(getContext(), rouletteColor);
        init();
        invalidate();
    }

    public void setThumbColor(int thumbColor) {
        this.thumbColor = ContextCompat.getColor(getContext(), thumbColor);
        init();
        invalidate();
    }

    /**
     * Takes a color string such as "#ff0000", parsed by Color.parseColor.
     */
    public void setRouletteColor(String rouletteColor) {
        this.rouletteColor = Color.parseColor(rouletteColor);
        init();
        invalidate();
    }

    public void setThumbColor(String thumbColor) {
        this.thumbColor = Color.parseColor(thumbColor);
        init();
        invalidate();
    }

    /**
     * Only redraws; the letters reuse the existing paintLetter.
     */
    public void setShowLetter(boolean isShowLetter) {
        this.isShowLetter = isShowLetter;
        invalidate();
    }

    public void setOnRockerChangeListener(OnRockerChangeListener onRockerChangeListener) {
        this.mOnRockerChangeListener = onRockerChangeListener;
    }

    /**
     * 初始化画笔
     */
    private void init() {
        paintRoulette = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintRoulette.setColor(rouletteColor);
        paintRoulette.setStrokeWidth(2);
        paintRoulette.setStyle(Paint.Style.STROKE);
        // setAlpha has to come after setColor, because setColor replaces the alpha with the
        // color's own; 170 of 255 keeps the ring partly see-through.
        paintRoulette.setAlpha(170);

        paintRouletteBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintRouletteBg.setStyle(Paint.Style.FILL);
        paintRouletteBg.setColor(rouletteColor);
        // Alpha 51 of 255, about 20%, for the filled dial behind the thumb.
        paintRouletteBg.setAlpha(51);

        paintThumb = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintThumb.setColor(thumbColor);

        paintLight = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLight.setStyle(Paint.Style.FILL_AND_STROKE);
        paintLight.setStrokeWidth(2);
        paintLight.setColor(rouletteColor);
        paintLight.setColorFilter(new LightingColorFilter(rouletteColor + 10, 0));
        paintLight.setAlpha(51);

        paintLetter = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLetter.setColor(rouletteColor);
        // Text size is fixed at 36 px, so the letterR computed from it in onSizeChanged stays
        // valid when the setters rebuild this paint.
        paintLetter.setTextSize(36);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterPoint = new PointF(getWidth() / 2f, getHeight() / 2f);
        rouletteX = mCenterPoint.x;
        rouletteY = mCenterPoint.y;       //初始值为控件中心点

        thumbX = mCenterPoint.x;
        thumbY = mCenterPoint.y;  //初始值为控件中心点
        // Radii scale with width only; e.g. width 500 gives rouletteR 200 and thumbR about 66.7.
        rouletteR = getWidth() / 2.5f;
        thumbR = rouletteR / 3.0f;

        // Furthest distance the thumb center may travel: half the width, minus the dial radius,
        // plus two thirds of it. For width 500 that is 250 - 200 + 133.3 = 183.3, so a fully
        // deflected thumb's edge (183.3 + 66.7) reaches the side of the view.
        motionTrailR = getWidth() / 2f - rouletteR + rouletteR * 2.0f / 3;
        // Letters are inset from the dial edge by 1.6 widths of "W".
        letterR = rouletteR - paintLetter.measureText("W") * 1.6f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When the thumb's X differs from the center, the ring is drawn as a 270° arc starting 45°
        // past the touch angle. This leaves a 90° gap centered on the thumb's direction; Canvas
        // angles start at three o'clock and grow clockwise, the same sign convention getRad
        // returns.
        if (thumbX != mCenterPoint.x) {
            RectF rectF = new RectF(getWidth() / 2f - rouletteR,
                    getHeight() / 2f - rouletteR,
                    getWidth() / 2f + rouletteR,
                    getHeight() / 2f + rouletteR);
            canvas.drawArc(rectF, (float) Math.toDegrees(tempRad) + 45, 270, false, paintRoulette);
        } else {
            canvas.drawCircle(rouletteX, rouletteY, rouletteR, paintRoulette);
        }

        // Inset 10 px inside the ring and drawn before the thumb, so the thumb paints on top.
        canvas.drawCircle(rouletteX, rouletteY, rouletteR - 10, paintRouletteBg);
        canvas.drawCircle(thumbX, thumbY, thumbR, paintThumb);

        if (thumbX != mCenterPoint.x) {
            RectF rectF = new RectF(getWidth() / 2f - rouletteR,
                    getHeight() / 2f - rouletteR,
                    getWidth() / 2f + rouletteR,
                    getHeight() / 2f + rouletteR);
            // Pie wedge from angle-45 sweeping 90°, which is exactly the gap the 270° arc left;
            // e.g. a thumb straight right (0°) lights -45° to 45°.
            canvas.drawArc(rectF, (float) Math.toDegrees(tempRad) - 45, 90, true, paintLight);
        }
        if (isShowLetter) {
            // W is centered using its measured width, with its baseline letterR above the center.
            // S, A and D use their text bounds, so S sits below, A ends left of the center and D
            // starts right of it, each at letterR.
            canvas.drawText("W", rouletteX - paintLetter.measureText("W") / 2f, rouletteY - letterR, paintLetter);

            Rect bound2 = new Rect();
            paintLetter.getTextBounds("S", 0, 1, bound2);
            canvas.drawText("S", rouletteX - bound2.width() / 2f, rouletteY + letterR + bound2.height(), paintLetter);

            bound2 = new Rect();
            paintLetter.getTextBounds("A", 0, 1, bound2);
            canvas.drawText("A", rouletteX - letterR - bound2.width(), rouletteY + bound2.height() / 2f, paintLetter);

            bound2 = new Rect();
            paintLetter.getTextBounds("D", 0, 1, bound2);
            canvas.drawText("D", rouletteX + letterR, rouletteY + bound2.height() / 2f, paintLetter);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result of multiTouchListener is returned as this view's answer to whether it
        // consumed the touch.
        return multiTouchListener.onTouch(this, event);
    }

    /**
     * Maps the thumb's angle to one of eight 45° sectors and reports sector changes as synthetic
     * DOWN/UP pairs. It changes the action of the passed event in place.
     */
    private void getDirection(MotionEvent event) {
        if (mOnRockerChangeListener == null) {
            return;
        }
        float offsetX = Math.abs(thumbX - mCenterPoint.x);
        float offsetY = Math.abs(thumbY - mCenterPoint.y);
        // Square dead zone: the sector is recomputed only when the thumb is more than rouletteR /
        // 2.5 from center on either axis, e.g. 80 px for rouletteR 200. Inside it the previous
        // direction and letter are kept.
        float safe = rouletteR / 2.5f;
        if (offsetX > safe || offsetY > safe) {
            double angle = Math.toDegrees(tempRad);
            // Sectors are open intervals, so an angle exactly on a boundary such as 22.5 matches
            // none and keeps the previous direction. The left sector uses || because it wraps
            // across ±180°.
            if (angle > -22.5 && angle < 22.5) {
                //往右转
                direction = TURN_RIGHT;
                directionLetter = "D";
            } else if (angle > 22.5 && angle < 67.5) {
                //右下转
                direction = TURN_RIGHT | TURN_BOTTOM;
                directionLetter = "D,S";
            } else if (angle > 67.5 && angle < 112.5) {
                //向下转
                direction = TURN_BOTTOM;
                directionLetter = "S";
            } else if (angle > 112.5 && angle < 157.5) {
                //左下转
                direction = TURN_LEFT | TURN_BOTTOM;
                directionLetter = "A,S";
            } else if (angle > 157.5 || angle < -157.5) {
                //左转
                direction = TURN_LEFT;
                directionLetter = "A";
            } else if (angle > -157.5 && angle < -112.5) {
                //左上转
                direction = TURN_LEFT | TURN_TOP;
                directionLetter = "A,W";
            } else if (angle > -112.5 && angle < -67.5) {
                //向上转
                direction = TURN_TOP;
                directionLetter = "W";
            } else if (angle > -67.5 && angle < -22.5) {
                //右上转
                direction = TURN_RIGHT | TURN_TOP;
                directionLetter = "W,D";
            }
        }
        // Empty means no sector has been entered since the last release, so nothing is reported
        // until the thumb first leaves the dead zone.
        if ("".equals(directionLetter)) {
            return;
        }
        if (!"".equals(lastDirectionLetter)) {
            // Entering a new sector while one is held first reports UP for the old one. The event
            // is then rewritten to ACTION_DOWN and the flag cleared, so the block below reports
            // DOWN for the new sector.
            if (!directionLetter.equals(lastDirectionLetter)) {
                isActionMove2Down = false;
                event.setAction(MotionEvent.ACTION_UP);
                mOnRockerChangeListener.direction(event, lastDirection, lastDirectionLetter);
                event.setAction(MotionEvent.ACTION_DOWN);
            }
        }

        // The first DOWN or MOVE outside the dead zone is reported once, as ACTION_DOWN. Later
        // MOVEs in the same sector report nothing, because isActionMove2Down stays true.
        if (!isActionMove2Down && (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN)) {
            lastDirectionLetter = directionLetter;
            lastDirection = direction;
            isActionMove2Down = true;
            event.setAction(MotionEvent.ACTION_DOWN);
            mOnRockerChangeListener.direction(event, direction, directionLetter);
        } else if (isActionMove2Down && event.getAction() == MotionEvent.ACTION_UP) {
            isActionMove2Down = false;
            mOnRockerChangeListener.direction(event, direction, directionLetter);
            directionLetter = "";
            lastDirectionLetter = "";
        }


    }

    /**
     * Returns the angle of (px2,py2) seen from (px1,py1) in radians, in -π..π: negative above the
     * center, positive below, matching screen Y growing downward. E.g. straight up gives -π/2 and
     * straight left gives π. A point exactly on the center makes x/xie 0/0, so the result is NaN,
     * which no sector in getDirection accepts.
     */
    private double getRad(float px1, float py1, float px2, float py2) {
        //得到两点X的距离
        float x = px2 - px1;
        //得到两点Y的距离
        float y = py1 - py2;
        //算出斜边长
        float xie = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        //得到这个角度的余弦值
        float cosAngle = x / xie;
        //通过反余弦定理获取到其角度的弧度
        float rad = (float) Math.acos(cosAngle);
        //触点在中心点上方时取负弧度
        if (py2 < py1) {
            rad = -rad;
        }

        return rad;
    }

    /**
     * 根据触点与原中心点弧度及摇杆转动范围，确定新的摇杆位置
     */
    private void getXY(float px1, float py1, float mLeverRadius, double rad) {
        // rad is already in screen orientation, so cos and sin are added without flipping Y; e.g.
        // rad -π/2 with radius 183.3 puts the thumb 183.3 px above the center.
        thumbX = px1 + (float) (mLeverRadius * Math.cos(rad));  //获取圆周运动的X坐标
        thumbY = py1 + (float) (mLeverRadius * Math.sin(rad));
    }


    public interface OnRockerChangeListener {
        /**
         * 摇杆抬起时调用此方法,此时x,y值为0,0
         */
        void position(MotionEvent event, float x, float y);

        /**
         * 当摇操杆改变位置时调用此方法
         *
         * @param x 坐标x,y的值范围都在 -1 到 1 之间,左上角的坐标为(-1,-1)，居中时为(0,0)
         * @param y
         */
        void positionPercent(float x, float y);

        /**
         * 双指触摸时调用此方法
         *
         * @param rocker 触发改变的摇杆对象
         */
        void onDoubleFingerTouch(RockerView rocker,MotionEvent event, float x, float y, float lastX, float lastY, float smoothingX, float smoothingY);

        /**
         * 转盘滑动动作触发事件监听
         *
         * @param direction 转盘方向
         * @param code      触发的事件值,交于用户自己处理
         */
        void direction(MotionEvent event, int direction, String code);

        /**
         * Called for every single-finger event before getDirection runs, so it sees the original
         * action; its return value is not used.
         */
        boolean onTouchEvent(RockerView view, MotionEvent event);

        /**
         * 是否开启触摸滑动模式
         */
        boolean isTouchSlideMode();
    }

    class MultiTouchListener extends OnMultiTouchEvent {

        @Override
        public void onSingleFinger(View view, MotionEvent event, float downX, float downY, float lastX, float lastY, float x, float y) {

            // DOWN and MOVE move the thumb. Other actions besides UP leave it in place but still
            // reach the callbacks below.
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_MOVE) {
                tempRad = getRad(rouletteX, rouletteY, event.getX(), event.getY());

                //如果sqrt大于指定范围值
                if (Math.sqrt(Math.pow(rouletteX - (int) event.getX(), 2) + Math.pow(rouletteY - (int) event.getY(), 2)) >= motionTrailR) {
                    getXY(rouletteX, rouletteY, motionTrailR, tempRad);
                } else {
                    //反之,随着用户触摸而更改摇杆位置
                    thumbX = (int) event.getX();
                    thumbY = (int) event.getY();
                }

                if (mOnRockerChangeListener != null) {
                    // Offset is divided by motionTrailR and by 0.99, then clamped to ±1 by
                    // dividing by its own magnitude. E.g. with motionTrailR 183.3, a thumb pinned
                    // right gives 1.0101, clamped to 1; a thumb 91.7 px left gives about -0.505.
                    float rockerX = (thumbX - mCenterPoint.x) / motionTrailR / 0.99f;
                    float rockerY = (thumbY - mCenterPoint.y) / motionTrailR / 0.99f;
                    rockerX = Math.abs(rockerX) > 1 ? rockerX / Math.abs(rockerX) : rockerX;
                    rockerY = Math.abs(rockerY) > 1 ? rockerY / Math.abs(rockerY) : rockerY;
                    mOnRockerChangeListener.positionPercent(rockerX, rockerY);
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Recentering before getDirection is what keeps getDirection from recomputing a
                // sector on release.
                thumbX = mCenterPoint.x;
                thumbY = mCenterPoint.y;
                if (mOnRockerChangeListener != null) {
                    mOnRockerChangeListener.position(event, 0, 0);
                    mOnRockerChangeListener.positionPercent(0, 0);
                }

            }

            if (mOnRockerChangeListener != null) {
                mOnRockerChangeListener.onTouchEvent(RockerView.this, event);
            }

            // Runs after the thumb has moved, since it reads thumbX/thumbY, and it may rewrite the
            // event's action.
            getDirection(event);

            invalidate();

        }

        @Override
        public void onDoubleFinger(View view, MotionEvent event, float downX, float downY, float lastX, float lastY, float x, float y) {
            if (mOnRockerChangeListener != null) {
                mOnRockerChangeListener.onDoubleFingerTouch(RockerView.this,event, downX, downY, lastX, lastY, x, y);
            }
        }

        @Override
        public boolean isTouchSlideMode() {
            if (mOnRockerChangeListener != null) {
                return mOnRockerChangeListener.isTouchSlideMode();
            }
            // Without a listener, slide mode defaults to on.
            return true;
        }
    }

    /**
     * Returns the constant's name for any of the eight single or diagonal codes, and an empty
     * string for anything else, including the initial direction 0.
     */
    public static String turnToString(int direction) {
        String str = "";
        switch (direction) {
            case TURN_LEFT:
                str = "TURN_LEFT";
                break;
            case TURN_RIGHT:
                str = "TURN_RIGHT";
                break;
            case TURN_TOP:
                str = "TURN_TOP";
                break;
            case TURN_TOP | TURN_LEFT:
                str = "TURN_LEFT | TURN_TOP";
                break;
            case TURN_TOP | TURN_RIGHT:
                str = "TURN_RIGHT | TURN_TOP";
                break;
            case TURN_BOTTOM:
                str = "TURN_BOTTOM";
                break;
            case TURN_BOTTOM | TURN_LEFT:
                str = "TURN_LEFT | TURN_BOTTOM";
                break;
            case TURN_BOTTOM | TURN_RIGHT:
                str = "TURN_RIGHT | TURN_BOTTOM";
                break;
            default:
                break;
        }
        return str;
    }
}
