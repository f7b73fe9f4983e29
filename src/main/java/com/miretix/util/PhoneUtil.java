/*
 * Reads device facts: the CPU name from /proc/cpuinfo, the core count from the runtime, and the
 * total RAM from ActivityManager, with unit conversion left to FormatUtil.
 */
package com.miretix.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备信息工具
 */
public class PhoneUtil {

    /**
     * CPU名称（/proc/cpuinfo 的 Hardware 行，没有时取 Build.HARDWARE）
     */
    public static String getCpuName() {
        String name = "";
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String text;
            while ((text = br.readLine()) != null) {
                // Splits on the first colon plus whitespace, so "Hardware\t: X" gives the key
                // "Hardware\t", which is trimmed before the case-insensitive compare.
                String[] array = text.split(":\\s+", 2);
                if (array.length == 2) {
                    if (array[0].trim().equalsIgnoreCase("Hardware")) {
                        name = array[1];
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing Hardware line, a blank value or a read error all fall back to Build.HARDWARE.
        return name.trim().isEmpty() ? Build.HARDWARE : name;
    }

    /**
     * CPU核数
     */
    public static int getCpuCount() {
        // Counts the processors available to the VM, which can change while the app runs.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 总内存
     */
    public static double getTotalMemory(Context context, FormatUtil.FileUnit unit) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is in bytes; scaling to the requested unit is done by FormatUtil.getFormatSize.
        return FormatUtil.getFormatSize(unit, info.totalMem, 2);
    }
}
