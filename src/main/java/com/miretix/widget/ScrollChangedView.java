/*
 * A ScrollView that records, from touches passing through dispatchTouchEvent, whether the finger
 * was just pressed, last moved up or down, or was lifted. It hands that value, with the new and
 * old scroll top, to a listener on every scroll change. The type is updated before super handles
 * the touch, so it is already current when the resulting scroll is reported.
 */
package com.miretix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollChangedView extends ScrollView {

    /**
     * These are this class's own codes, unrelated to MotionEvent action values.
     */
    public static final int SCOLL_UP = 1;
    public static final int SCOLL_DOWN = 2;
    public static final int ACTION_DOWN = 3;
    public static final int ACTION_UP = 4;

    private float lastMove, nowMove;
    private OnScrollViewListener listener;
    /**
     * Stays 0 until the first touch, so scrolls made in code before any touch report 0.
     */
    private int scollType = 0;

    public ScrollChangedView(Context context) {
        super(context);
    }

    public ScrollChangedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollChangedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollViewListener(OnScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (listener != null) {
            listener.onScrollChanged(scollType, t, oldt);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMove = ev.getY();
                scollType = ACTION_DOWN;
                break;
            case MotionEvent.ACTION_MOVE:
                nowMove = ev.getY();
                // Equal Y leaves the type unchanged; a growing Y (finger moving down) gives
                // SCOLL_DOWN.
                if (lastMove < nowMove)
                    scollType = SCOLL_DOWN;
                if (lastMove > nowMove)
                    scollType = SCOLL_UP;
                lastMove = nowMove;
                break;
            case MotionEvent.ACTION_UP:
                // Scrolling that continues after release, such as a fling, is reported with
                // ACTION_UP.
                scollType = ACTION_UP;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    public interface OnScrollViewListener {
        void onScrollChanged(int scrollType, int top, int oldt);
    }
}
