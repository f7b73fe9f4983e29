/*
 * Wraps the system Vibrator behind a user on/off switch stored in preferences under
 * isEnableVibrator. init must run first, since vibrate and cancel do nothing while the vibrator is
 * null.
 */
package com.miretix.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
    private static Vibrator vibrator;
    /**
     * Stays true until init loads a stored value or the switch is changed.
     */
    private static boolean isEnable = true;

    private static Context context;


    public static boolean init(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        VibratorUtil.context = context;
        if (vibrator == null)
            return false;
        // The current value serves as the default when nothing is stored yet.
        isEnable = (boolean) SPUtil.getSP(context, "isEnableVibrator", isEnable);
        return true;
    }

    /**
     * The new state is saved only if init has set a context, and switching off also stops any
     * vibration in progress.
     */
    public static void toggle() {
        isEnable = !isEnable;
        if (context != null)
            SPUtil.setSP(context, "isEnableVibrator", isEnable);
        if (!isEnable)
            vibratorCancel();
    }

    public static boolean isEnable() {
        return isEnable;
    }

    /**
     * Unlike toggle, this neither saves the setting nor cancels a running vibration.
     */
    public static void setIsEnable(boolean isEnable) {
        VibratorUtil.isEnable = isEnable;
    }

    public static void vibrate(final long milliseconds) {
        if (vibrator != null && isEnable) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * repeat is the index in pattern to loop back to, or -1 to play the pattern once.
     */
    public static void vibrate(final long[] pattern, int repeat) {
        if (vibrator != null && isEnable) {
            vibrator.vibrate(pattern, repeat);
        }
    }


    public static void vibratorCancel() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
