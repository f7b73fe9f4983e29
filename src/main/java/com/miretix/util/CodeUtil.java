/*
 * Encodes a Bitmap to PNG bytes in memory. PNG is lossless, so the quality value 100 has no
 * effect.
 */
package com.miretix.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 编码转换工具
 */
public class CodeUtil {

    /**
     * Bitmap转byte数组（PNG）
     */
    public static byte[] bmp2Byte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
