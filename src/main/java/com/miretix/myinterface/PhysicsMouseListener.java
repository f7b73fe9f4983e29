/*
 * Turns mouse input on a View into click codes and motion callbacks for one
 * OnPhysicsMouseListener. setListener installs three inner listeners that ignore non-mouse tools.
 * The touch listener reports left and middle press and release plus dragging, the hover listener
 * reports right press and release plus pointer motion, and the generic-motion listener reports
 * wheel scrolls. dispatchGenericMotionEvent handles motion events the caller passes in. All of
 * them share currBtnState, which pairs each release with its press, and lastMoveX/Y, which give
 * relative movement before Android N.
 */
package com.miretix.myinterface;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.miretix.util.LogUtil;

public class PhysicsMouseListener {
    private float lastMoveX = 0;
    private float lastMoveY = 0;

    /**
     * Each code sets bit 12 (4096) plus an index from 1 to 8, so values run from 4097 (left down)
     * to 4104 (scroll up).
     */
    public static final int CLICK_TYPE_LEFT_DOWN = 1 << 12 | 1;
    public static final int CLICK_TYPE_LEFT_UP = 1 << 12 | 2;
    public static final int CLICK_TYPE_RIGHT_DOWN = 1 << 12 | 3;
    public static final int CLICK_TYPE_RIGHT_UP = 1 << 12 | 4;
    public static final int CLICK_TYPE_MIDDLE_DOWN = 1 << 12 | 5;
    public static final int CLICK_TYPE_MIDDLE_UP = 1 << 12 | 6;
    public static final int CLICK_TYPE_SCROLL_DOWN = 1 << 12 | 7;
    public static final int CLICK_TYPE_SCROLL_UP = 1 << 12 | 8;
    private OnPhysicsMouseListener onPhysicsMouseListener;
    /**
     * Button held as seen by these listeners: BUTTON_PRIMARY, BUTTON_TERTIARY, BUTTON_SECONDARY or
     * 0. A release is reported only for the button stored here.
     */
    private int currBtnState;

    public void setOnPhysicsMouseListener(OnPhysicsMouseListener onPhysicsMouseListener) {
        this.onPhysicsMouseListener = onPhysicsMouseListener;
    }

    /**
     * Passing false sets all three listeners to null, which also removes any other listener of
     * those kinds on the view.
     */
    public void setListener(View view, boolean isSet) {
        if (isSet) {
            view.setOnHoverListener(new MouseHoverListener());
            view.setOnTouchListener(new MouseTouchListener());
            view.setOnGenericMotionListener(new MouseGenericListener());
        } else {
            view.setOnHoverListener(null);
            view.setOnTouchListener(null);
            view.setOnGenericMotionListener(null);
        }
    }

    /**
     * Only HOVER_MOVE and MOVE are handled and consumed; other actions return false so the caller
     * can route them elsewhere. From Android N the relative axes come from the event. Earlier, the
     * delta is measured from the last position stored by any handler here, which starts at (0,0).
     */
    public boolean dispatchGenericMotionEvent(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE || event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            float y = event.getY();
            float relativeX;
            float relativeY;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                relativeX = event.getAxisValue(MotionEvent.AXIS_RELATIVE_X);
                relativeY = event.getAxisValue(MotionEvent.AXIS_RELATIVE_Y);
            } else {
                relativeX = x - lastMoveX;
                relativeY = y - lastMoveY;
            }
            LogUtil.d("relativeX" + relativeX);
            if (this.onPhysicsMouseListener != null) {
                LogUtil.d("dispatchGenericMotionEvent + onPhysicsMouseListener");
                onPhysicsMouseListener.onMouseMotion(view, event, x, y, relativeX, relativeY);
            }
            lastMoveX = x;
            lastMoveY = y;
            return true;
        }
        return false;
    }

    private class MouseGenericListener implements View.OnGenericMotionListener {
        @Override
        public boolean onGenericMotion(View v, MotionEvent event) {
            // Only the tool type of pointer 0 is checked.
            if (event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE) {
                return false;
            }
            boolean isPrinted = false;
            // A positive AXIS_VSCROLL counts as scrolling up; zero or negative counts as down.
            // Only scroll events return true.
            if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) > 0) {
                    isPrinted = true;
                    LogUtil.e("滚轮向上");
                    if (onPhysicsMouseListener != null) {
                        onPhysicsMouseListener.onMouseClick(CLICK_TYPE_SCROLL_UP);
                    }
                } else {
                    isPrinted = true;
                    LogUtil.e("滚轮向下");
                    if (onPhysicsMouseListener != null) {
                        onPhysicsMouseListener.onMouseClick(CLICK_TYPE_SCROLL_DOWN);
                    }
                }
            }
            return isPrinted;
        }
    }

    private class MouseTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            /////////////////////////////
            // TRIGGERS PRESS AND RELEASE
            /////////////////////////////
            if (event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The button state is a bit mask compared whole, so pressing with two buttons
                    // held matches neither case and reports nothing.
                    final int btnState = event.getButtonState();

                    switch (btnState) {
                        case MotionEvent.BUTTON_PRIMARY:
                            currBtnState = btnState;
                            LogUtil.e("左键按下");
                            if (onPhysicsMouseListener != null) {
                                onPhysicsMouseListener.onMouseClick(CLICK_TYPE_LEFT_DOWN);
                            }
                            break;
                        case MotionEvent.BUTTON_TERTIARY:
                            currBtnState = btnState;
                            LogUtil.e("中键按下");
                            if (onPhysicsMouseListener != null) {
                                onPhysicsMouseListener.onMouseClick(CLICK_TYPE_MIDDLE_DOWN);
                            }
                            break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The release is matched against the button stored on press, not the event's
                    // state; if nothing was stored, nothing is reported.
                    switch (currBtnState) {
                        case MotionEvent.BUTTON_PRIMARY:
                            currBtnState = 0;
                            LogUtil.e("左键松开");
                            if (onPhysicsMouseListener != null) {
                                onPhysicsMouseListener.onMouseClick(CLICK_TYPE_LEFT_UP);
                            }
                            break;
                        case MotionEvent.BUTTON_TERTIARY:
                            currBtnState = 0;
                            LogUtil.e("中键松开");
                            if (onPhysicsMouseListener != null) {
                                onPhysicsMouseListener.onMouseClick(CLICK_TYPE_MIDDLE_UP);
                            }
                            break;
                    }
                    break;
                // Dragging with a button held arrives here as ACTION_MOVE and is reported as
                // motion, in the same way as hovering.
                case MotionEvent.ACTION_MOVE:
                    float x = event.getX();
                    float y = event.getY();
                    float relativeX;
                    float relativeY;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        relativeX = event.getAxisValue(MotionEvent.AXIS_RELATIVE_X);
                        relativeY = event.getAxisValue(MotionEvent.AXIS_RELATIVE_Y);
                    } else {
                        relativeX = x - lastMoveX;
                        relativeY = y - lastMoveY;
                    }
                    LogUtil.e(relativeX);
                    if (onPhysicsMouseListener != null) {
                        onPhysicsMouseListener.onMouseMotion(v, event, x, y, relativeX, relativeY);
                    }
                    lastMoveX = x;
                    lastMoveY = y;
                    break;
            }
            // Every mouse touch event is consumed, even with unmatched buttons.
            return true;
        }
    }

    private class MouseHoverListener implements View.OnHoverListener {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            if (event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE) {
                return false;
            }
            /////////////////////////////////////
            // TRIGGERS MOTION AND SECONDARY CLICK
            /////////////////////////////////////
            if (event.getAction() != MotionEvent.ACTION_HOVER_MOVE) {
                // Hover enter and exit are not consumed, so only motion is reported.
                return false;
            }
            int btnState = event.getButtonState();
            // The right button is detected while hovering. A press is reported once, when the
            // stored state first changes, and motion still follows. When the state no longer reads
            // exactly SECONDARY, the release is reported and that event returns without a motion
            // callback.
            if (btnState == MotionEvent.BUTTON_SECONDARY) {
                if (currBtnState != btnState) {
                    currBtnState = btnState;
                    if (onPhysicsMouseListener != null) {
                        onPhysicsMouseListener.onMouseClick(CLICK_TYPE_RIGHT_DOWN);
                    }
                    LogUtil.e("右键按下");
                }
            } else if (currBtnState == MotionEvent.BUTTON_SECONDARY) {
                currBtnState = 0;
                if (onPhysicsMouseListener != null) {
                    onPhysicsMouseListener.onMouseClick(CLICK_TYPE_RIGHT_UP);
                }
                LogUtil.e("右键松开");
                return true;
            }

            float x = event.getX();
            float y = event.getY();
            float relativeX;
            float relativeY;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                relativeX = event.getAxisValue(MotionEvent.AXIS_RELATIVE_X);
                relativeY = event.getAxisValue(MotionEvent.AXIS_RELATIVE_Y);
            } else {
                relativeX = x - lastMoveX;
                relativeY = y - lastMoveY;
            }
            LogUtil.e(relativeX);
            if (onPhysicsMouseListener != null) {
                onPhysicsMouseListener.onMouseMotion(v, event, x, y, relativeX, relativeY);
            }
            lastMoveX = x;
            lastMoveY = y;
            return true;
        }

    }

    /**
     * This class ignores the return values of both callbacks.
     */
    public interface OnPhysicsMouseListener {
        boolean onMouseClick(int clickType);

        boolean onMouseMotion(View view, MotionEvent event, float moveX, float moveY, float relativeX, float relativeY);
    }

}
