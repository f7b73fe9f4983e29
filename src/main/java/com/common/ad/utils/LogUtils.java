/*
 * Writes log messages prefixed with the caller's file, method and line to Logcat or to standard
 * out/err, split into fixed-size pieces. Every public level method funnels into createLogcat. It
 * records the calling frame through getMethodNames, then prints in chunks of singleLineCount
 * characters if output is on. Output stays off until tag is called with isShow true.
 */
package com.common.ad.utils;

import android.util.Log;

import java.util.Locale;

public class LogUtils {

    private static boolean isShow = false;

    private static String tag = "AD";

    /**
     * className, methodName and lineNumber are shared and rewritten on every call; createLogcat is
     * synchronized so another thread cannot overwrite them before they are printed.
     */
    private static String className;

    private static String methodName;

    private static int lineNumber;

    private static int singleLineCount = 2000;

    public static void tag(String tag, boolean isShow) {
        LogUtils.tag = tag;
        LogUtils.isShow = isShow;
    }

    public static void tag(String tag, int singleLineCount, boolean isShow) {
        LogUtils.tag = tag;
        LogUtils.isShow = isShow;
        LogUtils.singleLineCount = singleLineCount;
    }

    public static void e(Object object) {
        createLogcat("e", object);
    }

    public static void w(Object object) {
        createLogcat("w", object);
    }

    public static void i(Object object) {
        createLogcat("i", object);
    }

    public static void d(Object object) {
        createLogcat("d", object);
    }

    public static void v(Object object) {
        createLogcat("v", object);
    }

    public static void err(Object object) {
        createLogcat("err", object);
    }

    public static void out(Object object) {
        createLogcat("out", object);
    }

    /**
     * e, w, i, d and v go to the matching Log method; err and out go to System.err and System.out
     * with the tag prefixed; any other value prints nothing.
     */
    private static synchronized void createLogcat(String typle, Object object) {
        // The frame is read before the isShow check, so it is captured even when output is off.
        getMethodNames();
        if (!isShow) {
            return;
        }
        // String.valueOf turns a null object into the text null instead of throwing.
        String logString = String.valueOf(object);

        // With 2000 and 4500 characters: [0,2000) and [2000,4000) print as full chunks, then 4500
        // is not above 6000, so [4000,4500) prints and the loop ends. An exact 4000 gives two
        // lines and no empty one.
        int duplicate = logString.length();
        int count = 0;
        int segment = 0;
        int end = singleLineCount;

        // Long messages are split into chunks of singleLineCount, at most 100 full chunks
        while (count < 100) {
            if (duplicate > end) {
                String backstageMessage = String.format(Locale.getDefault(), "%s > %s(%d) >> %s", className, methodName, lineNumber, logString.substring(segment, end));
                switch (typle) {
                    case "e":
                        Log.e(tag, backstageMessage);
                        break;
                    case "w":
                        Log.w(tag, backstageMessage);
                        break;
                    case "i":
                        Log.i(tag, backstageMessage);
                        break;
                    case "d":
                        Log.d(tag, backstageMessage);
                        break;
                    case "v":
                        Log.v(tag, backstageMessage);
                        break;
                    case "err":
                        System.err.println(String.format("%s >>> %s", tag, backstageMessage));
                        break;
                    case "out":
                        System.out.println(String.format("%s >>> %s", tag, backstageMessage));
                        break;
                    default:
                        break;
                }

                segment = end;
                end += singleLineCount;
                count++;
            } else {
                String backstageMessage = String.format(Locale.getDefault(), "%s > %s(%d) >> %s", className, methodName, lineNumber, logString.substring(segment, duplicate));
                switch (typle) {
                    case "e":
                        Log.e(tag, backstageMessage);
                        break;
                    case "w":
                        Log.w(tag, backstageMessage);
                        break;
                    case "i":
                        Log.i(tag, backstageMessage);
                        break;
                    case "d":
                        Log.d(tag, backstageMessage);
                        break;
                    case "v":
                        Log.v(tag, backstageMessage);
                        break;
                    case "err":
                        System.err.println(String.format("%s >>> %s", tag, backstageMessage));
                        break;
                    case "out":
                        System.out.println(String.format("%s >>> %s", tag, backstageMessage));
                        break;
                    default:
                        break;
                }
                break;
            }
        }
    }

    private static void getMethodNames() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Index 5 skips the stack-trace frames themselves, getMethodNames, createLogcat and the
        // level method, landing on the caller of LogUtils; className holds that caller's source
        // file name, not its class name.
        className = stackTrace[5].getFileName();
        methodName = stackTrace[5].getMethodName();
        lineNumber = stackTrace[5].getLineNumber();
    }
}
