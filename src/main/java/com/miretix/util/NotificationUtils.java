/*
 * A subclass under another name that adds nothing and behaves as NotificationUtil.
 */
package com.miretix.util;

import android.content.Context;

/**
 * NotificationUtil 的另一名称
 */
public class NotificationUtils extends NotificationUtil {
    public NotificationUtils(Context context, int remoteViewsLayout) {
        super(context, remoteViewsLayout);
    }
}
