/*
 * Starts Android ACTION_SEND share intents aimed directly at specific activities inside chat and
 * microblog apps, chosen by the integer share-type constants. Each public share method first calls
 * isInstallApp, which maps the type to a package through checkApkExist and shows a toast when that
 * package is missing. getIntentComponent then builds the explicit intent. Files and the app's own
 * APK go through startShare, which wraps them in a FileProvider content URI with read permission
 * granted, while text is attached as EXTRA_TEXT. A type outside 1 to 6 passes the install check
 * and produces an intent with no component set.
 */
package com.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.miretix.util.ToastUtil;

import java.io.File;

public class SysShare {
    /**
     * Values 1 to 6 are passed as sharetype, and each one selects a target package and activity in
     * the switches below.
     */
    public static final int qqFriend = 1;
    public static final int qzone = 2;
    public static final int wxFriend = 3;
    public static final int wxCommunity = 4;
    public static final int sina = 5;
    public static final int sinaFriend = 6;

    //包名
    public static final String PKG_WECHAT = "com.tencent.mm";
    public static final String PKG_QQ = "com.tencent.mobileqq";
    private static final String PKG_QZONE = "com.qzone";
    private static final String PKG_SINA = "com.sina.weibo";

    //类名
    private static final String CLS_WX_COMMUNIRY = "com.tencent.mm.ui.tools.ShareToTimeLineUI";  //朋友圈
    /**
     * Activity classes inside the target apps; startActivity throws ActivityNotFoundException if
     * an installed app has no such activity.
     */
    private static final String CLS_WX__FRIEND = "com.tencent.mm.ui.tools.ShareImgUI";  //微信好友
    private static final String CLS_QQ_FRIEND = "com.tencent.mobileqq.activity.JumpActivity";
    private static final String CLS_SINA = "com.sina.weibo.composerinde.ComposerDispatchActivity";
    private static final String CLS_QZONE = "com.qzonex.module.operation.ui.QZonePublishMoodActivity";//qq空间
    private static final String CLS_SINA_FRIEND = "com.sina.weibo.WeiyouShareDispatcher";  //新浪微博好友


    // 分享应用
    public static void shareApp(Activity activity, int sharetype) {
        // When the app is missing, isInstallApp has already shown a toast, so this returns
        // silently.
        boolean appFlag = isInstallApp(activity, sharetype);
        if (!appFlag) return;
        Intent intentComponent = getIntentComponent(sharetype);
        // Shares this app's own installed APK from sourceDir; getUriForFile throws
        // IllegalArgumentException unless the FileProvider paths configuration covers that
        // directory.
        startShare(activity, intentComponent, new File(activity.getApplicationInfo().sourceDir), "*/*");
    }


    //分享文件
    public static void shareFile(Activity activity, int sharetype, File file) {
        boolean appFlag = isInstallApp(activity, sharetype);
        if (!appFlag) return;
        // A null or missing file is only logged to standard output, and no toast is shown.
        if (file == null || !file.exists()) {
            System.out.println("分享文件不存在");
            return;
        }
        Intent intentComponent = getIntentComponent(sharetype);
        startShare(activity, intentComponent, file, "*/*");
    }


    //分享图片
    public static void shareImage(Activity activity, int sharetype, File file) {
        boolean appFlag = isInstallApp(activity, sharetype);
        if (!appFlag) return;
        if (file == null || !file.exists()) {
            System.out.println("分享文件不存在");
            return;
        }
        Intent intentComponent = getIntentComponent(sharetype);
        startShare(activity, intentComponent, file, "image/*");
    }


    //分享文本
    public static void shareText(Activity activity, int sharetype, final String text) {
        boolean appFlag = isInstallApp(activity, sharetype);
        if (!appFlag) return;
        // An empty string is rejected the same way as null.
        if (text == null || text.length() <= 0) {
            System.out.println("text不能为null");
            return;
        }
        Intent intentComponent = getIntentComponent(sharetype);
        intentComponent.putExtra(Intent.EXTRA_TEXT, text);
        intentComponent.setType("text/plain");
        // Text needs no content URI, so startShare and its permission flags are skipped.
        activity.startActivity(intentComponent);
    }


    //分享实现
    private static void startShare(Activity activity, Intent intent, File file, String type) {
        // The authority is the app package plus ".fileprovider", so package a.b needs a provider
        // declared with authority a.b.fileprovider.
        Uri uriForFileProvider  = FileProvider.getUriForFile(activity, activity.getPackageName()+".fileprovider", file);
        intent.putExtra(Intent.EXTRA_STREAM, uriForFileProvider );
        intent.setType(type);
        // setFlags replaces any flags already set. The read grant is then added so that the
        // receiving app can open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }


    //获取分享所需Intent
    private static Intent getIntentComponent(int sharetype) {
        // A type matching no case leaves this null, and setComponent(null) leaves the intent
        // implicit.
        ComponentName componentName = null;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        switch (sharetype) {
            case wxCommunity:
                componentName = new ComponentName(PKG_WECHAT, CLS_WX_COMMUNIRY);
                break;
            case wxFriend:
                componentName = new ComponentName(PKG_WECHAT, CLS_WX__FRIEND);
                break;
            case qqFriend:
                componentName = new ComponentName(PKG_QQ, CLS_QQ_FRIEND);
                break;
            case sina:
                componentName = new ComponentName(PKG_SINA, CLS_SINA);
                break;
            case qzone:
                componentName = new ComponentName(PKG_QZONE, CLS_QZONE);
                break;
            case sinaFriend:
                componentName = new ComponentName(PKG_SINA, CLS_SINA_FRIEND);
                break;
        }
        intent.setComponent(componentName);
        return intent;
    }


    //判读是否安装了app
    private static boolean isInstallApp(Context context, int sharetype) {
        // Types without a case fall through and return true without any check.
        switch (sharetype) {
            case wxCommunity:
            case wxFriend:
                // Both WeChat targets share one package, so they share one check and one message.
                if (!checkApkExist(context, sharetype)) {
                    ToastUtil.Toast(context, "您未安装微信");
                    return false;
                }
                break;
            case qqFriend:
                if (!checkApkExist(context, sharetype)) {
                    ToastUtil.Toast(context, "您未安装QQ");
                    return false;
                }
                break;
            case sina:
            case sinaFriend:
                if (!checkApkExist(context, sharetype)) {
                    ToastUtil.Toast(context, "您未安装新浪");
                    return false;
                }
                break;
            case qzone:
                if (!checkApkExist(context, sharetype)) {
                    ToastUtil.Toast(context, "您未安装QQ空间");
                    return false;
                }
                break;
        }
        return true;
    }


    //判断app是否安装，依据包名
    public static boolean checkApkExist(Context context, int type) {
        // Stays empty for an unknown type, which makes the isEmpty test return false before any
        // package lookup.
        String packageName = "";
        switch (type) {
            //各自包名
            case wxFriend:
            case wxCommunity:
                packageName = PKG_WECHAT;
                break;
            case qqFriend:
                packageName = PKG_QQ;
                break;
            case qzone:
                packageName = PKG_QZONE;
                break;
            case sina:
            case sinaFriend:
                packageName = PKG_SINA;
                break;
        }
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            // The lookup throws NameNotFoundException when the package is unknown to the package
            // manager, and that is reported as not installed.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
