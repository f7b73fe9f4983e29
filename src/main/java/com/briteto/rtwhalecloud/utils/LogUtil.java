/*
 * Static logger that stamps each message with its caller's source file, method and line. It then
 * writes the message in chunks to Android logcat at the chosen level, or to System.err or
 * System.out. tag(...) sets the shared tag, the on/off switch and the chunk size. isShow starts
 * false, so nothing is written until tag is called with true. createLogcat is synchronized because
 * the caller's position is kept in static fields between capture and formatting.
 */
package com.briteto.rtwhalecloud.utils;

import android.util.Log;

import java.util.Locale;

/**
 * 日志工具类。所有日志
 * 默认每隔2000个字符进行一次日志输出
 *
 */
@SuppressWarnings("unused")
public class LogUtil {
    private static String tag;
    private static boolean isShow;
    /**
     * Maximum characters per printed piece; longer messages are cut into consecutive pieces of
     * this length.
     */
    private static int singleLineCount = 2000;
    private static String className;
    private static String methodName;
    private static int lineNumber;

    /**
     * 设置日志tag和日志开关。日志每段字符使用本类默认值2000个
     *
     * @param tag    日志tag
     * @param isShow 日志开关: true ：显示日志、 false ：隐藏日志
     */
    public static void tag(String tag, boolean isShow) {
        LogUtil.tag = tag;
        LogUtil.isShow = isShow;
    }

    /**
     * 设置日志tag、日志每段字符个数和日志开关
     *
     * @param tag             日志tag
     * @param isShow          日志开关: true ：显示日志、 false ：隐藏日志
     * @param singleLineCount 日志每段显示的字符个数
     */
    public static void tag(String tag, int singleLineCount, boolean isShow) {
        LogUtil.tag = tag;
        LogUtil.isShow = isShow;
        LogUtil.singleLineCount = singleLineCount;
    }

    /**
     * 输出error日志
     *
     * @param msg 具体日志内容
     */
    public static void e(Object msg) {
        createLogcat("e", msg);
    }

    /**
     * 输出warning日志
     *
     * @param msg 具体日志内容
     */
    public static void w(Object msg) {
        createLogcat("w", msg);
    }

    /**
     * 输出info日志
     *
     * @param msg 具体日志内容
     */
    public static void i(Object msg) {
        createLogcat("i", msg);
    }

    /**
     * 输出debug日志
     *
     * @param msg 具体日志内容
     */
    public static void d(Object msg) {
        createLogcat("d", msg);
    }

    /**
     * 输出verbose日志
     *
     * @param msg 具体日志内容
     */
    public static void v(Object msg) {
        createLogcat("v", msg);
    }

    public static void err(Object msg) {
        createLogcat("err", msg);
    }

    public static void out(Object msg) {
        createLogcat("out", msg);
    }

    private static synchronized void createLogcat(String logFlag, Object obj) {
        // Index 5 skips the frames of the stack-trace call itself, getMethodNames, createLogcat
        // and the public level method, so it points at the caller only for calls made through e,
        // w, i, d, v, err or out. This runs before the isShow check, so the capture happens even
        // when logging is off.
        getMethodNames();
        if (!isShow) {
            return;
        }
        // Concatenating with "" turns a null msg into "null" instead of throwing.
        String msg = obj + "";
        int index = 0;
        int endIndex = singleLineCount;
        /* 日志打印控制 */
        int msgLen = msg.length();
        // At most 100 pieces are written, so text beyond 100 * singleLineCount characters (200000
        // by default) is dropped. With 2000, a 4500-char message prints [0,2000) and [2000,4000),
        // then the else branch prints [4000,4500) and breaks. A message of exactly 2000 characters
        // prints once.
        for (int i = 0; i < 100; i++) {
            if (msgLen > endIndex) {
                String tempMsg = String.format(Locale.getDefault(), "%s > %s(%d) >> %s", className, methodName, lineNumber, msg.substring(index, endIndex));
                switch (logFlag) {
                    case "e":
                        Log.e(tag, tempMsg);
                        break;
                    case "w":
                        Log.w(tag, tempMsg);
                        break;
                    case "i":
                        Log.i(tag, tempMsg);
                        break;
                    case "d":
                        Log.d(tag, tempMsg);
                        break;
                    case "v":
                        Log.v(tag, tempMsg);
                        break;
                    case "err":
                        // System.err and System.out have no tag column, so the tag is prepended by
                        // hand.
                        String errMsg = String.format("%s >>> %s", tag, tempMsg);
                        System.err.println(errMsg);
                        break;
                    case "out":
                        String outMsg = String.format("%s >>> %s", tag, tempMsg);
                        System.out.println(outMsg);
                        break;
                }
                index = endIndex;
                endIndex = endIndex + LogUtil.singleLineCount;
            } else {
                String tempMsg = String.format(Locale.getDefault(), "%s > %s(%d) >> %s", className, methodName, lineNumber, msg.substring(index, msgLen));
                switch (logFlag) {
                    case "e":
                        Log.e(tag, tempMsg);
                        break;
                    case "w":
                        Log.w(tag, tempMsg);
                        break;
                    case "i":
                        Log.i(tag, tempMsg);
                        break;
                    case "d":
                        Log.d(tag, tempMsg);
                        break;
                    case "v":
                        Log.v(tag, tempMsg);
                        break;
                    case "err":
                        String errMsg = String.format("%s >>> %s", tag, tempMsg);
                        System.err.println(errMsg);
                        break;
                    case "out":
                        String outMsg = String.format("%s >>> %s", tag, tempMsg);
                        System.out.println(outMsg);
                        break;
                }
                break;
            }
        }
    }

    private static void getMethodNames() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        className = sts[5].getFileName();
        methodName = sts[5].getMethodName();
        lineNumber = sts[5].getLineNumber();
    }
}
