/*
 * Static logging facade over android.util.Log that tags each entry with the caller's source file
 * name and can prefix the message with the caller's method and line. Each logging method first
 * captures the call site into shared static fields, then formats the message, writes it to logcat
 * and can also append a timestamped entry to a file. Error logs are always emitted, while the
 * other levels are dropped unless isDebug is on. Because call-site data lives in static fields,
 * concurrent calls from several threads can mix up each other's tag and location.
 */
package com.briteto.common.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {

    ////////////////////////////////////////////////// property /////////////////////////////////////////////////////////////
    public static boolean isDebug = false;
    /**
     * Must be set before isDebug(boolean) is called, because that method is the only place
     * LOG_FILE_PATH is computed.
     */
    public static boolean isAppendToFile = false;
    public static boolean showMethodName = false;
    public static String className;
    public static String methodName;
    public static int lineNumber;
    /**
     * Assigned only by isDebug(boolean), and only while file appending is enabled.
     */
    public static String LOG_FILE_PATH = "";

    ////////////////////////////////////////////////// method /////////////////////////////////////////////////////////////
    public static void isDebug(boolean isDebug) {
        LogUtil.isDebug = isDebug;
        if (isAppendToFile) {
            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                // With storage mounted this resolves to the external storage root plus
                // /LogUtils/debug.txt.
                LOG_FILE_PATH = Environment.getExternalStorageDirectory() + "/LogUtils/debug.txt";
            } else {
                LOG_FILE_PATH = "/LogUtils/debug.txt";
            }
        }

    }

    public static void showMethodName(boolean showMethodName) {
        LogUtil.showMethodName = showMethodName;
    }


    /**
     * With showMethodName on, the message becomes method(File.java:line):message, for example
     * onReceive(BluetoothReciver.java:36):text, using whatever the latest getMethodNames call
     * stored.
     */
    public static String createLog(String log) {

        if (!showMethodName) {
            return log;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(methodName);
        buffer.append("(");
        buffer.append(className);
        buffer.append(":");
        buffer.append(lineNumber);
        buffer.append("):");
        buffer.append(log);

        return buffer.toString();
    }

    /**
     * Index 0 is the logging method where the Throwable was built, so index 1 is its caller;
     * calling this from any deeper helper would record the wrong frame.
     */
    public static void getMethodNames(StackTraceElement[] sts) {
        className = sts[1].getFileName();
        methodName = sts[1].getMethodName();
        lineNumber = sts[1].getLineNumber();
    }

    /**
     * Error logging skips the isDebug check so errors always reach logcat, and file output still
     * depends on isAppendToFile.
     */
    public static void e(String message) {
        getMethodNames(new Throwable().getStackTrace());
        Log.e(className, "[WhaleCloud][error]" + createLog(message));
        appendToFile(className, "[WhaleCloud][error]" + createLog(message), null);
    }

    public static void e(String message, Throwable e) {
        getMethodNames(new Throwable().getStackTrace());
        Log.e(className, "[WhaleCloud][error]" + createLog(message), e);
        appendToFile(className, "[WhaleCloud][error]" + createLog(message), e);
    }

    public static void i(String message) {
        if (!isDebug)
            return;
        getMethodNames(new Throwable().getStackTrace());
        Log.i(className, "[WhaleCloud][info]" + createLog(message));
        appendToFile(className, "[WhaleCloud][info]" + createLog(message), null);
    }

    public static void d(String message) {
        if (!isDebug)
            return;
        getMethodNames(new Throwable().getStackTrace());
        Log.d(className, "[WhaleCloud][debug]" + createLog(message));
        appendToFile(className, "[WhaleCloud][debug]" + createLog(message), null);
    }

    public static void v(String message) {
        if (!isDebug)
            return;
        getMethodNames(new Throwable().getStackTrace());
        Log.v(className, "[WhaleCloud][v]" + createLog(message));
        appendToFile(className, "[WhaleCloud][v]" + createLog(message), null);
    }

    public static void w(String message) {
        if (!isDebug)
            return;
        getMethodNames(new Throwable().getStackTrace());
        Log.w(className, "[WhaleCloud][warn]" + createLog(message));
        appendToFile(className, "[WhaleCloud][warn]" + createLog(message), null);
    }

    public static void w(String message, Throwable e) {
        if (!isDebug)
            return;
        getMethodNames(new Throwable().getStackTrace());
        Log.w(className, "[WhaleCloud][warn]" + createLog(message), e);
        appendToFile(className, "[WhaleCloud][warn]" + createLog(message), e);
    }


    public static void wtf(String message) {
        if (!isDebug)
            return;
        getMethodNames(new Throwable().getStackTrace());
        Log.wtf(className, "[WhaleCloud][wtf]" + createLog(message));
        appendToFile(className, "[WhaleCloud][wtf]" + createLog(message), null);
    }


    /**
     * Each call opens the file in append mode, writes one entry and closes it; I/O errors are
     * printed and swallowed, so logging never throws to the caller.
     */
    public static void appendToFile(String tag, String message, Throwable e) {
        if (!isAppendToFile) {
            return;
        }
        StringBuilder processLog = new StringBuilder();
        // 获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        String date = formatter.format(new Date(System.currentTimeMillis()));

        processLog.append(date);
        processLog.append("/");
        processLog.append(tag);
        processLog.append(":");
        processLog.append(message).append("\n");
        // Log.getStackTraceString gives no trace text for a null throwable, so plain entries just
        // gain the extra line break.
        processLog.append(Log.getStackTraceString(e)).append("\r\n");


        BufferedWriter bw = null;
        try {
            File file = new File(LOG_FILE_PATH);
            //文件不存在则创建
            if (!file.exists()) {
                // Parent directories are created first because createNewFile fails when the
                // directory does not exist.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            bw.write(processLog.toString());

        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

}
