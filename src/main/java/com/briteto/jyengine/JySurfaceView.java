/*
 * WebRTC SurfaceViewRenderer subclass that adds a selectable scale mode, defaulting to full
 * screen; WhaleCloud.initVideoView initializes it with an EGL context.
 */
package com.briteto.jyengine;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.SurfaceViewRenderer;

/**
 * 远端视频的渲染视图（布局 id video_render）
 */
public class JySurfaceView extends SurfaceViewRenderer {

    public enum ScaleType {
        ASPECT_FIT,
        ASPECT_FILL,
        ASPECT_FULL_SCREEN
    }

    private ScaleType scaleType = ScaleType.ASPECT_FULL_SCREEN;

    public JySurfaceView(Context context) {
        super(context);
    }

    public JySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void jySetScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        // Requests a new measure and layout pass after the mode changes.
        requestLayout();
    }
}
