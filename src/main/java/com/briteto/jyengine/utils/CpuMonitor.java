/*
 * Samples overall CPU load from the first line of /proc/stat on a background thread every 2
 * seconds, and keeps up to five percentages in a ring buffer that getCpuUsageAverage averages.
 */
package com.briteto.jyengine.utils;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * CPU 占用率（读 /proc/stat，每 2 秒采样一次，取最近 5 次的平均值，单位%）
 * /proc/stat 自 Android N 起对应用不可读
 */
public class CpuMonitor {
    private static final int SAMPLES = 5;
    private final int[] usage = new int[SAMPLES];
    private int count;
    private long lastTotal;
    private long lastIdle;
    private ScheduledExecutorService executor;

    /**
     * The context argument is not stored.
     */
    public CpuMonitor(Context context) {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    public synchronized void resume() {
        // Only the first call starts the executor; the first sample runs at once and only sets the
        // baseline.
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
            executor.scheduleAtFixedRate(this::sample, 0, 2, TimeUnit.SECONDS);
        }
    }

    private synchronized void sample() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            // cpu user nice system idle iowait irq softirq
            String[] f = reader.readLine().trim().split("\\s+");
            // Idle time counts iowait as well; total sums the seven counters after the cpu label.
            long idle = Long.parseLong(f[4]) + Long.parseLong(f[5]);
            long total = 0;
            for (int i = 1; i < 8; i++) {
                total += Long.parseLong(f[i]);
            }
            if (lastTotal > 0 && total > lastTotal) {
                // Busy share of the interval, e.g. total up 200 and idle up 150 gives 100*50/200 =
                // 25.
                usage[count++ % SAMPLES] = (int) (100 * (total - lastTotal - (idle - lastIdle)) / (total - lastTotal));
            }
            lastTotal = total;
            lastIdle = idle;
        } catch (Exception e) {
            // 不可读时保持上次的值
        }
    }

    public synchronized int getCpuUsageAverage() {
        // Before five samples only the filled slots are averaged; after that, all five.
        int n = Math.min(count, SAMPLES);
        if (n == 0) {
            return 0;
        }
        int sum = 0;
        for (int i = 0; i < n; i++) {
            sum += usage[i];
        }
        return sum / n;
    }
}
