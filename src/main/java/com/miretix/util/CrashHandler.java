/*
 * Handles uncaught exceptions through one shared instance. It formats the throwable with the
 * device model and app version, and saves it in an ACache store under a key made of the version
 * and a timestamp. It then passes the text to an optional listener and may schedule a relaunch of
 * a remembered activity before killing the process. init must supply the context before a crash is
 * handled or a listener is set, because both read appContext. setActivity supplies the relaunch
 * target.
 */
package com.miretix.util;

import com.briteto.rtwhalecloud.utils.BaseUtil;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context appContext;
    private PendingIntent restartIntent;
    private String packageName;
    private String className;
    private OnCrashListener onCrashListener;

    /**
     * Created lazily in the synchronized getInstance, so every caller shares the context, listener
     * and relaunch target.
     */
    private static CrashHandler INSTANCE;

    /**
     * Name of the ACache store that holds one entry per recorded crash.
     */
    private final String TAG_BUG_LOGCAT = "bugLogcat";

    public interface OnCrashListener{
        /**
         * 检查是否存在错误日志
         * @param hasBugLogcat true:存在,false:不存在
         * @param content 错误日志原文
         */
        void onCheckHasBugLogcat(boolean hasBugLogcat,String content);

        /**
         * 获取当前闪退信息
         * @param content 闪退信息原文
         * @return 闪退信息是否已接收,true:接收成功,false:接收失败
         */
        boolean onBugInfo(String content);
    }

    private CrashHandler() {

    }

    public static synchronized CrashHandler getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler();
        }
        return INSTANCE;
    }

    public CrashHandler init(Context context){
        appContext = context;
        return this;
    }

    /**
     * Stores the package and class later used as the explicit relaunch target. Until this is
     * called, packageName is null and the relaunch is skipped.
     */
    public void setActivity(Context act){
        packageName = act.getPackageName();
        className = act.getClass().getName();
    }

    /**
     * A non-null listener is told at once whether stored crash logs exist, and receives all of
     * them joined into one string.
     */
    public void setOnCrashListener(OnCrashListener onCrashListener) {
        this.onCrashListener = onCrashListener;
        if(onCrashListener != null){
            String bugLogcat = getBugLogcat();
            onCrashListener.onCheckHasBugLogcat(!BaseUtil.isEmpty(bugLogcat),bugLogcat);
        }
    }

    /**
     * Sends a caught exception down the same save, report and relaunch path as an uncaught one, on
     * the current thread.
     */
    public void setCrashByException(Exception e){
        uncaughtException(Thread.currentThread(), e);
    }

    /**
     * 自定义抛出异常类信息
     */
    public void addCrashInfo(Exception e, String customErrorInfo){
        // The top frame is rewritten so the printed trace shows "info.<customErrorInfo>" and then
        // "at <class>". The exception must carry at least one stack frame.
        StackTraceElement[] stackTraceElement = e.getStackTrace();
        String className = stackTraceElement[0].getClassName();
        String methodName = stackTraceElement[0].getMethodName();
        String fileName = stackTraceElement[0].getFileName();
        int lineNumber = stackTraceElement[0].getLineNumber();
        className = String.format("info.%s\nat %s",customErrorInfo,className);
        StackTraceElement newStackTraceElement = new StackTraceElement(className,methodName,fileName,lineNumber);
        stackTraceElement[0] = newStackTraceElement;
        e.setStackTrace(stackTraceElement);
        uncaughtException(Thread.currentThread(),e);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogUtil.e("！！！程序挂掉了uncaughtException");
        // A null throwable is replaced so getBugText still has a stack trace to print.
        if(throwable == null)throwable = new Exception("throwable = null");
        String bugText = getBugText(throwable);
        Log.e("logs","uncaughtException===="+bugText);
        LogUtil.e("uncaughtException:"+bugText);

        // The key joins version code, version name and the current time to the second, so crashes
        // in the same second under the same version produce the same key.
        String key = String.format(Locale.getDefault(), "%d_%s_%s", AppUtil.getVersionCode(appContext),
                AppUtil.getVersionName(appContext), TimeUtil.getCurrTime("yyyy_MM_dd_HH_mm_ss"));
        ACache.get(appContext,TAG_BUG_LOGCAT).put(key,bugText);

        if (null != onCrashListener) {
            // The relaunch happens only when the listener reports the text was received and
            // setActivity has supplied a package name. Otherwise this method returns without
            // killing the process.
            if(onCrashListener.onBugInfo(bugText) && !BaseUtil.isEmpty(packageName)) {
                resetApp();
            }
        }
    }

    /**
     * Joins the stored entries in getKeys order, with a dashed separator between entries but none
     * after the last. An empty store yields "".
     */
    private String getBugLogcat(){
        ArrayList<String> keys = ACache.get(appContext,TAG_BUG_LOGCAT).getKeys();
        StringBuilder bugList = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            bugList.append(ACache.get(appContext,TAG_BUG_LOGCAT).getAsString(key));
            if(i != keys.size() - 1){
                bugList.append("\n--------------------------\n");
            }
        }
        return bugList.toString();
    }

    public void clearBugLogcat(){
        ACache.get(appContext,TAG_BUG_LOGCAT).clear();
    }

    /**
     * Builds an explicit intent and a one-shot PendingIntent, marked immutable on API 23 and
     * above. It sets a wall-clock alarm about one second ahead and then kills its own process, so
     * the alarm relaunches the activity.
     */
    private void resetApp() {
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        restartIntent = PendingIntent.getActivity(appContext,0,intent, PendingIntent.FLAG_ONE_SHOT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis()+1000,restartIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Prints the throwable and then each cause in its chain. The text is prefixed with
     * "(model_versionCode_versionName)", where hyphens in the model name become underscores.
     */
    public String getBugText(Throwable throwable){
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        while (cause != null){
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = stringWriter.toString();
        return String.format(Locale.getDefault(),
                "(%s_%d_%s)%s",
                Build.MODEL.replaceAll("-","_"),
                AppUtil.getVersionCode(appContext),
                AppUtil.getVersionName(appContext),
                result);
    }
}
