/*
 * A subclass of AnimLoadView that only forwards the two standard view constructors and adds no
 * behavior of its own.
 */
package com.miretix.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 加载动画（AnimLoadView）
 */
public class CustomLoadingView extends AnimLoadView {
    public CustomLoadingView(Context context) {
        super(context);
    }

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
