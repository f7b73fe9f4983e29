/*
 * Groups static helpers for the running app: restarting or switching activities, reading and
 * storing a chosen locale, reading package metadata, listing and checking installed packages,
 * clipboard copy and paste, toggling launcher components, and checking or raising the app's task.
 * Locale handling has two halves. changeAppLanguage writes language and country into default
 * shared preferences under LANGUAGE and COUNTRY, and getAppLanguage reads them back, falling back
 * to the system locale when nothing is stored. The public task and process checks take the
 * caller's own package or a given one and delegate to private helpers that branch on the SDK
 * level.
 */
package com.miretix.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 说明：应用实用程序
 */
public class AppUtil {
    /**
     * Preference keys, also used as the keys of the map that getAppLanguage returns.
     */
    public static final String LANGUAGE = "com.miretix.util.language";
    public static final String COUNTRY = "com.miretix.util.country";

    /**
     * 重新启动应用程序,必需在Activity中使用，否则无效
     */
    @Deprecated
    public static void restartApp(final Activity activity, final Class<?> cls) {
        Intent intentR = new Intent(activity, cls);
        // Fixed request code for the pending intent. FLAG_CANCEL_CURRENT replaces an earlier
        // pending intent with the same code and target, and FLAG_IMMUTABLE is added from API 23
        // on.
        int requestId = 123456;
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent restartIntent = PendingIntent.getActivity(activity, requestId, intentR, flags);
        AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm is set for the current time, so the system launches cls once this process has
        // ended through System.exit(0).
        mgr.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent);
        System.exit(0);
    }
    /**
     * 重新启动应用程序
     */
    public static void restartApp(final Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is required when context is not an activity. The launcher intent of this
        // package is used, so the app's normal entry activity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * 返回到前台活动
     */
    public static void returnToForeground(Context context,Class<?> cls){
        Intent intent = new Intent(context,cls);
        intent.setAction(Intent.ACTION_MAIN);
        // MAIN plus LAUNCHER makes this the same kind of intent a launcher icon sends for cls.
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * 重新启动Activity
     */
    public static  void restartActivity(final Activity activity){
        Intent intent = new Intent();
        // Starting the new instance before finish keeps the task from being left empty while the
        // activity is rebuilt from scratch.
        intent.setClass(activity, activity.getClass());
        activity.startActivity(intent); //启动本身
        activity.finish(); //结束当前Activity
    }
    /**
     * 退出登录,启动Activity
     */
    public static void logoutApp(Activity activity,Class<?> cls){
        Intent intent = new Intent(activity,cls);
        // The caller's simple class name travels as the extra "Class". CLEAR_TASK together with
        // NEW_TASK empties the whole task, so cls becomes its only activity and back cannot return
        // to earlier screens.
        intent.putExtra("Class",activity.getClass().getSimpleName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
    /**
     * 退出,启动Activity
     */
    public static void backAct(Activity activity,Class<?> cls){
        Intent intent = new Intent(activity,cls);
        // CLEAR_TOP finishes every activity above an existing cls instance in the task. Finishing
        // the caller also removes it when cls was not on the stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
    /**
     * 设置Activity,Intent发送值
     */
    public static void intentForResult(Activity activity,Class<?> cls,Intent intent){
        // A null intent is replaced with an empty one; otherwise the caller's extras are kept and
        // only the target class is overwritten. The result comes back to onActivityResult with
        // request code 1.
        if (intent == null) intent = new Intent();
        intent.setClass(activity ,cls);
        activity.startActivityForResult(intent,1);
    }
    /**
     * 设置Activity
     */
    public static void intentForResult(Activity activity,Class<?> cls){
        intentForResult(activity,cls,null);
    }
    /**
     * 获取应用语言
     * @return HashMap 包含语言和国别
     */
    public static HashMap<String,String> getAppLanguage(Context context){
        HashMap<String,String> map = new HashMap<>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Both keys default to empty, and only an empty language triggers the fallback. A stored
        // language with an empty country is therefore returned as it is.
        String language = preferences.getString(LANGUAGE, ""),country = preferences.getString(COUNTRY, "");
        if(TextUtils.isEmpty(language)){
            // With nothing stored, both values come from the system default locale, e.g. language
            // "en" and country "US".
            Locale locale = Locale.getDefault();
            language = locale.getLanguage();
            country = locale.getCountry();
        }
        map.put(LANGUAGE,language);
        map.put(COUNTRY,country);
        return map;
    }
    /**
     * 变更语言
     * @param context Activity/Application context
     */
    public static void changeAppLanguage(Context context,Locale locale)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // Changes the Configuration object in place and pushes it into these Resources, so strings
        // loaded through them afterwards use the new locale. Views that are already inflated keep
        // their text until they are recreated.
        configuration.setLocale(locale);
        context.createConfigurationContext(configuration);
        resources.updateConfiguration(configuration,metrics);
        // With an Application context the locale applies only for this process run. Any other
        // context also stores it, so getAppLanguage finds it later.
        if(context instanceof Application) return;
        //持久保存修改
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(LANGUAGE, locale.getLanguage()).apply();
        editor.putString(COUNTRY, locale.getCountry()).apply();
        editor.commit();
    }
    /**
     * 获取应用程序名称
     * @param context 上下文
     * @return app name
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // labelRes is 0 when the manifest label is a literal string rather than a resource.
            // getString then throws, the exception is caught, and the method returns null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 获取应用程序版本号
     * @param context 上下文
     * @return app version code
     */
    public static int getVersionCode(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // On NameNotFoundException the method returns 0.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * 获取应用程序版本名称
     * @param context 上下文
     * @return app version name
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 根据关键字，查找有此Action的应用程序
     */
    public static List<String> findClass(final Context context, final String action) {
        Intent intent = new Intent(action);
        // File data with a wildcard type limits matches to activities whose intent filters accept
        // file URIs. MATCH_DEFAULT_ONLY keeps only those that declare CATEGORY_DEFAULT.
        intent.setDataAndType(Uri.parse("file://"), "*/*");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        List<String> stringList = new ArrayList<>();
        for (ResolveInfo i : list) {
            // Each entry reads "<package> = <ResolveInfo text>", so a package appears once for
            // every matching activity.
            stringList.add(String.format("%s = %s", i.activityInfo.applicationInfo.packageName, i.toString()));
        }
        return stringList;
    }
    /**
     * 根据设备获取已安装的包名列表
     * @param isSystem True return system package
     */
    public static List<String> getAppList(final Context context, boolean isSystem) {
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        List<String> stringList = new ArrayList<>();
        for (PackageInfo pi : pinfo)
        {
            // A zero FLAG_SYSTEM bit marks a user-installed package. isSystem decides which side
            // is kept, so calls with true and with false split the installed list between them.
            if((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
                if(!isSystem) stringList.add(pi.packageName);
            }else{
                if(isSystem) stringList.add(pi.packageName);
            }
        }
        return stringList;
    }
    /**
     * 检查应用是否已安装
     * @param packageName e.g. com.tencent.mobileqq
     */
    public static boolean isInstallApp(final Context context,final String packageName) {
        // Linear scan over every installed package; a name that matches none gives false.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if(pinfo == null)return false;
        for(int i = 0; i < pinfo.size(); i ++)
        {
            String pkgName = pinfo.get(i).packageName;
            if(TextUtils.equals(packageName,pkgName))return true;
        }
        return false;
    }
    /**
     * 获取前台Activity(反射)
     */
    public static Activity getActivity() {
        Activity activity = null;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread =
                    activityThreadClass.getMethod("currentActivityThread").invoke(null);
            // mActivities holds the per-activity records of this process's ActivityThread. Each
            // record's paused flag and activity field are read reflectively.
            Field activitiesFieldField = activityThreadClass.getDeclaredField("mActivities");
            activitiesFieldField.setAccessible(true);
            Map activities = (Map) activitiesFieldField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class<?> activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                // Returns the first record that is not paused. If every record is paused, the map
                // is empty or any reflective step throws, the result is null.
                if (!pausedField.getBoolean(activityRecord)){
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    activity = (Activity) activityField.get(activityRecord);
                    return activity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activity;
    }
    /**
     * 获取Application(反射)
     */
    public static Application getCurApplication() {
        Application application = null;
        try {
            Class<?> atClass = Class.forName("android.app.ActivityThread");
            // First tries ActivityThread.currentApplication. If that throws or yields null,
            // AppGlobals.getInitialApplication is tried, and null comes back only when both give
            // nothing.
            Method method = atClass.getDeclaredMethod("currentApplication");
            method.setAccessible(true);
            application = (Application)method.invoke(null);
            LogUtil.d("curApp class1:" + application);
        } catch (Exception e) {
            LogUtil.d("e:" + e.toString());
        }
        if (application != null) {
            return application;
        } else {
            try {
                Class<?> atClass = Class.forName("android.app.AppGlobals");
                Method method = atClass.getDeclaredMethod("getInitialApplication");
                method.setAccessible(true);
                application = (Application)method.invoke(null);
                LogUtil.d("curApp class2:" + application);
            } catch (Exception e) {
                LogUtil.d("e:" + e.toString());
            }
            return application;
        }
    }
    /**
     * 用QQ临时会话
     *
     * @param context 上下文
     * @param uin     QQ号
     */
    public static void userQQTemporaryChat(final Context context, final String uin) {
        // uin is placed directly into the custom-scheme URI. startActivity throws
        // ActivityNotFoundException when no installed app handles that scheme.
        Uri uri =
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + uin + "&version=1");
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    /**
     * 用自带浏览器浏览
     *
     * @param context 上下文
     * @param url     预览链接
     */
    public static void userSelfBrowse(final Context context, final String url) {
        Uri uri = Uri.parse(url);
        // Any activity registered for ACTION_VIEW on this URI may open it, not only a browser.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    /**
     * 复制文本
     *
     * @param context 上下文
     * @param content 复制的文本
     */
    public static void copyText(final Context context, final CharSequence content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The text also serves as the clip label. The success toast shows only when the
            // clipboard service was obtained.
            ClipData clip = ClipData.newPlainText(content, content);
            cm.setPrimaryClip(clip);
            ToastUtil.Toast(context,"复制成功");
        }
    }
    /**
     * 粘贴文本
     *
     * @param context 上下文
     * @return the paste text
     */
    public static String pasteText(final Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null && cm.getPrimaryClip() != null
                && cm.getPrimaryClip().getItemCount() > 0) {
            ClipData clipData1 = cm.getPrimaryClip();
            ClipData.Item item1 = clipData1.getItemAt(0);
            // Only the first item is read, and coerceToText also turns a URI or intent item into
            // text. An absent or empty clip gives an empty string.
            return item1.coerceToText(context).toString();
        }
        return "";
    }
    /**
     * 该方法将更新应用程序图标和描述.
     * Do update app icon.
     */
    public static void updateAppInfo(final Context context, final String cls1, final String cls2) {
        PackageManager pm = context.getPackageManager();
        // Disables cls2 first, then enables cls1, each only when its current state differs.
        // ComponentName(context, name) uses the context's package, so both classes must belong to
        // this app. DONT_KILL_APP keeps the process alive while the switch happens.
        ComponentName componentName2 = new ComponentName(context, cls2);
        if (pm.getComponentEnabledSetting(componentName2) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
            pm.setComponentEnabledSetting(componentName2,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        ComponentName componentName1 = new ComponentName(context, cls1);
        if (pm.getComponentEnabledSetting(componentName1) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
            pm.setComponentEnabledSetting(componentName1,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
    /**
     * 将任务栈Activity放至最前台
     */
    public static void moveTaskToFront(final Context context) {
        // The overloads below and these wrappers pass either the caller's package or a given name
        // to the private helpers.
        moveTaskToFront2(context,context.getPackageName());
    }
    public static void moveTaskToFront(final Context context, final String packageName){
        moveTaskToFront2(context,packageName);
    }
    /**
     * 判断应用程序是否在前台运行或在后台已启动
     */
    public static boolean isAppRunning(final Context context) {
        return isAppRunning2(context,context.getPackageName());
    }
    public static boolean isAppRunning(final Context context,final String packageName){
        return isAppRunning2(context,packageName);
    }
    /**
     * 判断应用程序是否处于后台
     */
    public static boolean isAppInBackground(Context context) {
        return isAppInBackground2(context,context.getPackageName());
    }
    public static boolean isAppInBackground(Context context,String packageName){
        return isAppInBackground2(context,packageName);
    }


    //内部方法
    private static void moveTaskToFront2(final Context context,String packageName){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From API 23, getAppTasks lists only tasks owned by the calling app, so a foreign
        // packageName finds nothing. Earlier releases scan up to 100 running tasks and move each
        // match with MOVE_TASK_WITH_HOME.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            for (ActivityManager.AppTask appTask : appTasks) {
                if (appTask.getTaskInfo().baseActivity != null
                        && appTask.getTaskInfo().baseActivity.getPackageName().equals(packageName)) {
                    appTask.moveToFront();
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo runningTaskInfo : recentTasks) {
                if (runningTaskInfo.baseActivity != null
                        && runningTaskInfo.baseActivity.getPackageName().equals(packageName)) {
                    activityManager.moveTaskToFront(runningTaskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
                }
            }
        }
    }
    private static boolean isAppRunning2(final Context context,String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos) {
            // The process name must equal the package exactly, so a process named
            // "packageName:remote" does not count.
            if (runningAppProcessInfo.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
    private static boolean isAppInBackground2(Context context,String packageName){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // A matching process counts as background unless its importance is exactly
                // FOREGROUND, so VISIBLE or PERCEPTIBLE also give true. A package with no running
                // process also gives true through the final return.
                if (appProcess.processName.equals(packageName)) {
                    /*
                      BACKGROUND=400 EMPTY=500 FOREGROUND=100
                      GONE=1000 PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
                     */
                    return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }else{
            // Before API 21 only the top task is inspected. The app counts as foreground only when
            // that task's base activity belongs to packageName.
            List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo taskInfo = taskInfos.get(0);
            return taskInfo.baseActivity == null || !taskInfo.baseActivity.getPackageName().equals(packageName);
        }
        return true;
    }
}
