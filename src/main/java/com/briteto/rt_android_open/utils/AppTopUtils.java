/*
 * Thin static helpers that delegate elsewhere. The foreground check and move-to-front go to
 * AppUtil, and the current Activity comes from the RtActivityManager singleton. Orientation is
 * read from the Activity's resource configuration.
 */
package com.briteto.rt_android_open.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.miretix.util.AppUtil;

/**
 * 应用是否在前台、切回前台、当前 Activity、是否竖屏
 */
public class AppTopUtils {

    public static boolean isTopApp(Context context) {
        return !AppUtil.isAppInBackground(context);
    }

    public static void bring2Front(Context context) {
        AppUtil.moveTaskToFront(context);
    }

    public static Activity getCurrentActivity() {
        return RtActivityManager.get().getCurrentActivity();
    }

    public static boolean isScreenPortrait(Activity activity) {
        // Any value other than ORIENTATION_PORTRAIT returns false, including landscape and
        // undefined.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
