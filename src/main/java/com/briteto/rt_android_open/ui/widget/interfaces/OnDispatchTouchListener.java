/*
 * Callbacks for a draggable control that is deleted or finishes a move or resize.
 */
package com.briteto.rt_android_open.ui.widget.interfaces;

import android.view.View;

/**
 * 可拖动控件的回调：删除、拖动/缩放结束
 */
public interface OnDispatchTouchListener {
    void delete(View target);

    void changeFinish(ViewData old);
}
