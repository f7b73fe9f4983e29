/*
 * Bitmap helpers: a 1x1 blank bitmap, a blocking HTTP download decoded with BitmapFactory, and a
 * loop that shrinks a bitmap until its PNG encoding fits a size limit.
 */
package com.miretix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap工具
 */
public class BitmapUtil {

    /**
     * 1x1全透明Bitmap（用于隐藏鼠标指针）
     */
    public static Bitmap createAlphaBmp() {
        // New ARGB_8888 bitmaps start with every pixel fully transparent.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    /**
     * 同步下载网络图片，失败返回null（不能在主线程调用）
     */
    public static Bitmap getBitmapByNet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 10-second connect and read timeouts bound how long the call blocks.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                // decodeStream returns null for data it cannot decode, so null covers both network
                // failure and unusable bodies.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * 缩小尺寸直到编码后（CodeUtil.bmp2Byte）不超过maxKB
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxKB) {
        if (bitmap == null) return null;
        Bitmap result = bitmap;
        int size = CodeUtil.bmp2Byte(result).length;
        // Stops when the encoding fits or a side reaches 1px, so the result can still exceed
        // maxKB.
        while (size > maxKB * 1024 && result.getWidth() > 1 && result.getHeight() > 1) {
            // Area grows with the square of the side, so the square root of the byte ratio
            // estimates the linear shrink. The factor is floored at 0.5 and multiplied by 0.95 to
            // undershoot slightly. For example, 400KB against a 100KB limit gives 0.5 × 0.95 =
            // 0.475, so 1000px becomes 475px.
            double scale = Math.max(Math.sqrt((double) maxKB * 1024 / size), 0.5) * 0.95;
            int w = Math.max(1, (int) (result.getWidth() * scale));
            int h = Math.max(1, (int) (result.getHeight() * scale));
            // Each pass scales the previous result. A bitmap that already fits is returned as the
            // same object.
            result = Bitmap.createScaledBitmap(result, w, h, true);
            size = CodeUtil.bmp2Byte(result).length;
        }
        return result;
    }
}
