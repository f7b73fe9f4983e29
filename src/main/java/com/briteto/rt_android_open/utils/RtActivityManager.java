/*
 * Process-wide singleton that keeps Activities in insertion order and treats the last one added as
 * current. Every method is synchronized on the one instance, so reads and changes of the list
 * never interleave.
 */
package com.briteto.rt_android_open.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录已创建的 Activity（App 的生命周期回调中增删），最后加入的即当前 Activity
 */
public class RtActivityManager {
    private static final RtActivityManager instance = new RtActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    private RtActivityManager() {
    }

    public static RtActivityManager get() {
        return instance;
    }

    public synchronized void addCurrentActivity(Activity activity) {
        // Removing first keeps each Activity in the list at most once. A re-added Activity moves
        // to the end and becomes current again.
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeCurrentActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized boolean isContainActivity(Class<?> cls) {
        return getAppointActivity(cls) != null;
    }

    public synchronized Activity getCurrentActivity() {
        // Returns null when the list is empty.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized Activity getAppointActivity(Class<?> cls) {
        // Scans from newest to oldest, so the most recent instance wins. The match is on the exact
        // class, so subclasses of cls do not match.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == cls) {
                return activities.get(i);
            }
        }
        return null;
    }
}
