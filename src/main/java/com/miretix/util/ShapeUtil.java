/*
 * Builds a two-color ColorStateList from color strings: one color for a chosen state and one for
 * all others.
 */
package com.miretix.util;

import android.content.res.ColorStateList;
import android.graphics.Color;

/**
 * 颜色状态选择器工具
 */
public class ShapeUtil {
    public static final int STATE_CHECKED = android.R.attr.state_checked;
    public static final int STATE_PRESSED = android.R.attr.state_pressed;

    /**
     * state状态下为stateColor，其它为normalColor
     */
    public static ColorStateList createColorPress(int state, String stateColor, String normalColor) {
        // The order matters: the empty state set matches every state, so it has to follow the
        // specific one or it would always win.
        int[][] states = new int[][]{new int[]{state}, new int[]{}};
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, such as
        // one without '#'.
        int[] colors = new int[]{Color.parseColor(stateColor), Color.parseColor(normalColor)};
        return new ColorStateList(states, colors);
    }
}
