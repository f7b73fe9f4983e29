/*
 * Formats an Android colour int as an upper-case "#RRGGBB" string and drops the alpha channel.
 */
package com.miretix.util;

import android.graphics.Color;

public class ColorUtil {

    /**
     * Each channel is padded to two hex digits so the result always has six. For example, red 10
     * becomes "a", then "0A".
     */
    public static String toHexEncode(int color) {
        StringBuilder builder = new StringBuilder();
        String R = Integer.toHexString(Color.red(color));
        String G = Integer.toHexString(Color.green(color));
        String B = Integer.toHexString(Color.blue(color));

        R = R.length() == 1 ? "0" + R : R;
        G = G.length() == 1 ? "0" + G : G;
        B = B.length() == 1 ? "0" + B : B;

        R = R.toUpperCase();
        G = G.toUpperCase();
        B = B.toUpperCase();
        builder.append("#")
                .append(R)
                .append(G)
                .append(B);
        return builder.toString();
    }
}
