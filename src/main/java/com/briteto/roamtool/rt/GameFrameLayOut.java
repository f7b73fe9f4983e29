/*
 * FrameLayout that offers only the (context, attrs) constructor, the one used when inflating from
 * XML.
 */
package com.briteto.roamtool.rt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 云游戏画面容器（cloud_activity_game 的 video_renderer_layout）
 */
public class GameFrameLayOut extends FrameLayout {

    public GameFrameLayOut(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
