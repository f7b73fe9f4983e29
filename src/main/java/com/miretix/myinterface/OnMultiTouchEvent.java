/*
 * Touch listener that turns one- and two-finger gestures on a view into virtual points and passes
 * them to subclasses. In slide mode each finger drags its point by its displacement from where it
 * landed, added to where the point rested after the last gesture, and clamped to the screen size.
 * In click mode the first finger's point jumps to the finger's own position. Each event updates
 * the first pointer's fields and, while two pointers are down, the second's. It then calls
 * onDoubleFinger for the second pointer and onSingleFinger for the first. Once the first finger
 * lifts while another stays down, later events reach only onSingleFinger, relabelled ACTION_UP,
 * until the gesture ends.
 */
package com.miretix.myinterface;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnMultiTouchEvent implements View.OnTouchListener {

    /**
     * Offset of the finger from its landing point in slide mode, or from the resting point in
     * click mode; fields ending in 2 track the second pointer.
     */
    private float offsetX, offsetX2;
    private float offsetY, offsetY2;

    private float downX = 0;
    private float downY = 0;
    /**
     * Current point handed to the subclass; in slide mode it is clamped to 0..widthPixels and
     * 0..heightPixels.
     */
    private float smoothX, smoothX2;
    private float smoothY, smoothY2;
    /**
     * Where the point rested when the previous gesture ended; new drags add to it, so the point
     * carries over between touches.
     */
    private float lastSmoothX, lastSmoothX2;
    private float lastSmoothY, lastSmoothY2;
    /**
     * Change in finger position since the previous event.
     */
    private float moveOffsetX, moveOffsetX2;
    private float moveOffsetY, moveOffsetY2;


    private float lastMoveX = 0;
    private float lastMoveY = 0;
    private float downX2 = 0, lastMoveX2 = 0;
    private float downY2 = 0, lastMoveY2 = 0;

    /**
     * Set by any move in click mode, so the lift can tell a tap from a drag.
     */
    private boolean isClickForSlide;
    /**
     * Set when the finger at index 0 lifts before the others; cleared on ACTION_UP.
     */
    private boolean isLoosenFirstFinger;

    /**
     * Queried on every event to choose which of the two bookkeeping schemes below applies.
     */
    public abstract boolean isTouchSlideMode();

    public abstract void onSingleFinger(View v, MotionEvent event, float smoothX1, float smoothY1, float offsetX1, float offsetY1, float moveOffsetX, float moveOffsetY);

    public abstract void onDoubleFinger(View v, MotionEvent event, float smoothX1, float smoothY1, float offsetX1, float offsetY1, float moveOffsetX, float moveOffsetY);

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // getAction() is compared whole, so only the first finger landing and the last finger
        // lifting toggle the pressed state.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            v.setPressed(event.getAction() == MotionEvent.ACTION_DOWN);
        }
        if (isTouchSlideMode()) {
            //触摸模式：手指放在摇杆上+了滑动效果
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX(0);
                    downY = event.getY(0);
                    lastMoveX = downX;
                    lastMoveY = downY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    DisplayMetrics displayMetrics = v.getResources().getDisplayMetrics();
                    // With exactly two pointers down, this branch runs and tracks the pointer at
                    // index 1.
                    if (event.getPointerCount() == 2 && 1 == event.findPointerIndex(event.getPointerId(1))) {
                        float moveX = event.getX(1);
                        float moveY = event.getY(1);

                        // Here offsetX2 is the landing position minus the current one, the
                        // opposite sign of offsetX. x2 negates it back, so x2 is still the rest
                        // point plus the drag.
                        offsetX2 = downX2 - moveX;
                        offsetY2 = downY2 - moveY;
                        float x2 = -offsetX2 + lastSmoothX2;
                        float y2 = -offsetY2 + lastSmoothY2;
                        if (x2 <= 0) {
                            x2 = 0;
                        } else if (x2 >= displayMetrics.widthPixels) {
                            x2 = displayMetrics.widthPixels;
                        }
                        smoothX2 = x2;
                        if (y2 <= 0) {
                            y2 = 0;
                        } else if (y2 >= displayMetrics.heightPixels) {
                            y2 = displayMetrics.heightPixels;
                        }
                        smoothY2 = y2;

                        moveOffsetX2 = moveX - lastMoveX2;
                        moveOffsetY2 = moveY - lastMoveY2;

                        lastMoveX2 = moveX;
                        lastMoveY2 = moveY;
                    }

                    float moveX = event.getX(0);
                    float moveY = event.getY(0);

                    offsetX = moveX - downX;
                    offsetY = moveY - downY;

                    // Example: lastSmoothX is 100, and the finger lands at 50 and moves to 80.
                    // Then offsetX is 30 and x is 130, kept within 0..widthPixels.
                    float x = offsetX + lastSmoothX;
                    float y = offsetY + lastSmoothY;
                    if (x <= 0) {
                        x = 0;
                    } else if (x >= displayMetrics.widthPixels) {
                        x = displayMetrics.widthPixels;
                    }
                    smoothX = x;
                    if (y <= 0) {
                        y = 0;
                    } else if (y >= displayMetrics.heightPixels) {
                        y = displayMetrics.heightPixels;
                    }
                    smoothY = y;

                    moveOffsetX = moveX - lastMoveX;
                    moveOffsetY = moveY - lastMoveY;

                    lastMoveX = moveX;
                    lastMoveY = moveY;

                    break;

                case MotionEvent.ACTION_UP:
                    // The final position becomes the base for the next gesture's drag; with the
                    // example above, the next touch starts from 130.
                    lastSmoothX = smoothX;
                    lastSmoothY = smoothY;
                    lastMoveX = 0;
                    lastMoveY = 0;
                    isLoosenFirstFinger = false;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // The second finger's landing point is read from pointer index 1.
                    downX2 = event.getX(1);
                    downY2 = event.getY(1);
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // Keeps the second point's position as the base for the next two-finger drag.
                    lastSmoothX2 = smoothX2;
                    lastSmoothY2 = smoothY2;
                    lastMoveX2 = 0;
                    lastMoveY2 = 0;
                    break;
            }
        } else {
            //点击模式：手指点击摇杆松开也没有位移
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX(0);
                    downY = event.getY(0);
                    lastMoveX = downX;
                    lastMoveY = downY;

                    // On landing, offsetX is the finger's distance from the resting point; for
                    // example, rest 200 and touch 260 give 60. smoothX is not moved until a move
                    // or the lift.
                    offsetX = downX - lastSmoothX;
                    offsetY = downY - lastSmoothY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    DisplayMetrics displayMetrics = v.getResources().getDisplayMetrics();
                    if (event.getPointerCount() == 2 && 1 == event.findPointerIndex(event.getPointerId(1))) {
                        float moveX = event.getX(1);
                        float moveY = event.getY(1);

                        offsetX2 = moveX - downX2;
                        offsetY2 = moveY - downY2;

                        float x2 = offsetX2 + lastSmoothX2;
                        float y2 = offsetY2 + lastSmoothY2;
                        if (x2 <= 0) {
                            x2 = 0;
                        } else if (x2 >= displayMetrics.widthPixels) {
                            x2 = displayMetrics.widthPixels;
                        }
                        smoothX2 = x2;
                        if (y2 <= 0) {
                            y2 = 0;
                        } else if (y2 >= displayMetrics.heightPixels) {
                            y2 = displayMetrics.heightPixels;
                        }
                        smoothY2 = y2;

                        moveOffsetX2 = moveX - lastMoveX2;
                        moveOffsetY2 = moveY - lastMoveY2;

                        lastMoveX2 = moveX;
                        lastMoveY2 = moveY;
                    }

                    // In click mode the first point follows the finger itself, unclamped. Both
                    // smoothX and lastSmoothX become the current x, so offsetX is the change since
                    // the previous event, or since the resting point on the first move.
                    isClickForSlide = true;
                    downX = event.getX(0);
                    downY = event.getY(0);

                    offsetX = downX - lastSmoothX;
                    offsetY = downY - lastSmoothY;

                    smoothX = lastSmoothX = downX;
                    smoothY = lastSmoothY = downY;

                    moveOffsetX = downX - lastMoveX;
                    moveOffsetY = downY - lastMoveY;

                    lastMoveX = downX;
                    lastMoveY = downY;
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap with no move leaves the point where the finger landed; after a drag,
                    // smoothX already equals the last finger position.
                    if (!isClickForSlide) {
                        lastSmoothX = downX;
                        lastSmoothY = downY;
                    } else {
                        lastSmoothX = smoothX;
                        lastSmoothY = smoothY;
                    }
                    lastMoveX = 0;
                    lastMoveY = 0;
                    isClickForSlide = false;
                    isLoosenFirstFinger = false;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    downX2 = event.getX(1);
                    downY2 = event.getY(1);
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // As with the first finger, a tap sets the rest point to where the second
                    // finger landed, and a drag keeps its last point.
                    if (!isClickForSlide) {
                        lastSmoothX2 = downX2;
                        lastSmoothY2 = downY2;
                    } else {
                        lastSmoothX2 = smoothX2;
                        lastSmoothY2 = smoothY2;
                    }
                    lastMoveX2 = 0;
                    lastMoveY2 = 0;
                    isClickForSlide = false;
                    break;
            }
        }

        // getAction() equals plain ACTION_POINTER_UP only when its index bits are zero, so this
        // fires when the finger at index 0 lifts while another remains.
        int actionIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        if (event.getAction() == MotionEvent.ACTION_POINTER_UP && actionIndex == 0) {
            isLoosenFirstFinger = true;
        }

        if (!isLoosenFirstFinger) {
            if (event.getPointerCount() == 2 && 1 == event.findPointerIndex(event.getPointerId(1))) {
                onDoubleFinger(v, event, smoothX2, smoothY2, offsetX2, offsetY2, moveOffsetX2, moveOffsetY2);
            }
            onSingleFinger(v, event, smoothX, smoothY, offsetX, offsetY, moveOffsetX, moveOffsetY);
        } else {
            // The event is rewritten in place so the subclass sees the first finger as released.
            // The flag stays set, and onDoubleFinger is skipped, until ACTION_UP clears it.
            event.setAction(MotionEvent.ACTION_UP);
            onSingleFinger(v, event, smoothX, smoothY, offsetX, offsetY, moveOffsetX, moveOffsetY);
        }
        // Returning true consumes every event, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }
}
