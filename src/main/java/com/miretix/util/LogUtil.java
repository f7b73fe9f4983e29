/*
 * Writes log messages to Android Log or to System.err and System.out, each prefixed with the
 * caller's file name, method and line number. Configuration lives in static fields set by tag: the
 * tag, whether output is shown, and the chunk width. Until tag enables output, isShow stays false
 * and every call prints nothing. Caller details are kept in shared static fields that each call
 * overwrites while holding the class lock, and long text is split into chunks of the configured
 * width.
 */
package com.miretix.util;

import android.util.Log;

import java.util.Locale;

/**
 * 日志工具类
 */
public class LogUtil {

    private static String tag;
    private static boolean isShow;
    /**
     * Number of characters printed per chunk before the text is split.
     */
    private static int singleLineCount = 2000;
    // 当前类名
    private static String className;
    // 当前方法名
    private static String methodName;
    //当前行数
    private static int lineNumber;

    /**
     * 設置tag并控制是否显示日志
     *
     * @param tag    tag
     * @param isShow 是否显示
     */
    public static void tag(String tag, boolean isShow) {
        LogUtil.tag = tag;
        LogUtil.isShow = isShow;
    }

    /**
     * 設置tag，每行显示字符数量并控制是否显示日志
     *
     * @param tag            tag
     * @param singleLineCout 每行显示字符数量
     * @param isShow         是否显示
     */
    public static void tag(String tag, int singleLineCout, boolean isShow) {
        // Sets the chunk width used by createLogcat with no range check.
        LogUtil.tag = tag;
        LogUtil.isShow = isShow;
        LogUtil.singleLineCount = singleLineCout;
    }

    /**
     * Error 级别的日志打印
     *
     * @param content 传递的语句或者对象
     */
    public static void e(Object content) {
        createLogcat("e", content);
    }

    /**
     * warn级别的日志打印
     *
     * @param content 语句或对象
     */
    public static void w(Object content) {
        createLogcat("w", content);
    }

    /**
     * info级别的日志打印
     *
     * @param content 语句或对象
     */
    public static void i(Object content) {
        createLogcat("i", content);
    }

    /**
     * debug级别的日志
     *
     * @param content 语句或对象
     */
    public static void d(Object content) {
        createLogcat("d", content);
    }

    /**
     * verbose级别的日志
     *
     * @param content 语句或对象
     */
    public static void v(Object content) {
        createLogcat("v", content);
    }

    /**
     * System.err
     *
     * @param content 打印的内容
     */
    public static void err(Object content) {
        createLogcat("err", content);
    }

    /**
     * System.out
     *
     * @param content 打印的内容
     */
    public static void out(Object content) {
        createLogcat("out", content);
    }

    /**
     * 生成
     *
     * @param model   打印日志的模式
     * @param content 日志内容
     */
    private static synchronized void createLogcat(final String model, Object content) {
        // Runs before the isShow check, so the caller fields are refreshed on every call even when
        // output is off.
        getMethodNames();
        if (!isShow) {
            return;
        }
        String console = String.valueOf(content);
        int length = console.length();
        int j = singleLineCount;
        int start = 0;
        int i = 0;
        // 超长内容按 singleLineCount 分段输出，最多 100 段
        for (; i < 100; i++) {
            if (length > j) {
                String line = String.format(Locale.getDefault(), "%s > %s(%d) >> %s", className, methodName,
                        lineNumber, console.substring(start, j));
                switch (model) {
                    case "e":
                        Log.e(tag, line);
                        break;
                    case "w":
                        Log.w(tag, line);
                        break;
                    case "i":
                        Log.i(tag, line);
                        break;
                    case "d":
                        Log.d(tag, line);
                        break;
                    case "v":
                        Log.v(tag, line);
                        break;
                    case "err":
                        // The console modes have no Log tag argument, so the tag is put in front
                        // of the line.
                        System.err.println(String.format("%s >>> %s", tag, line));
                        break;
                    case "out":
                        System.out.println(String.format("%s >>> %s", tag, line));
                        break;
                }
                start = j;
                j += singleLineCount;
                continue;
            }
            String line = String.format(Locale.getDefault(), "%s > %s(%d) >> %s", className, methodName,
                    lineNumber, console.substring(start, length));
            switch (model) {
                case "e":
                    Log.e(tag, line);
                    break;
                case "w":
                    Log.w(tag, line);
                    break;
                case "i":
                    Log.i(tag, line);
                    break;
                case "d":
                    Log.d(tag, line);
                    break;
                case "v":
                    Log.v(tag, line);
                    break;
                case "err":
                    System.err.println(String.format("%s >>> %s", tag, line));
                    break;
                case "out":
                    System.out.println(String.format("%s >>> %s", tag, line));
                    break;
            }
            break;
        }
    }

    private static void getMethodNames() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        // Index 5 relies on the frames for the stack capture, getMethodNames, createLogcat and the
        // public level method sitting above the caller. Adding another wrapper layer or calling
        // createLogcat by a different path would report the wrong location.
        className = sts[5].getFileName();
        methodName = sts[5].getMethodName();
        lineNumber = sts[5].getLineNumber();
    }

}
