/*
 * Frame layout that, each time its window gains focus, moves itself to the front of its parent and
 * then moves every view returned by HolderUtil.getRootLayoutView to the front as well;
 * configuration changes get an empty handler.
 */
package com.briteto.rt_android_open.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miretix.util.HolderUtil;

import java.util.ArrayList;
import java.util.List;

public class StickFrameLayout extends FrameLayout {

    public StickFrameLayout(@NonNull Context context) {
        super(context);
    }

    public StickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // bringToFront moves a view to the end of its parent's child order so it draws over
            // its siblings; the listed views follow in list order, so later ones end up above
            // earlier ones.
            bringToFront();
            List<View> list = HolderUtil.getRootLayoutView(this, new ArrayList<>());
            for (View view : list) {
                view.bringToFront();
            }
        }
    }
}
