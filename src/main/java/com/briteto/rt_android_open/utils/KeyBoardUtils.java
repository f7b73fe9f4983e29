/*
 * Detects the soft keyboard by measuring how much of the root view lies below the visible window
 * frame, and toggles it through InputMethodManager.
 */
package com.briteto.rt_android_open.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘：是否显示、切换显示/隐藏
 */
public class KeyBoardUtils {

    public static boolean isSoftKeyBoardVisible(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = decorView.getRootView().getHeight();
        // The covered height must exceed a quarter of the root height. For example, a 2000px root
        // with visible bottom at 1400 is 600 covered, which is more than 500, so the keyboard
        // counts as visible.
        return screenHeight - rect.bottom > screenHeight / 4;
    }

    public static void showOrHidden(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
