/*
 * Checks whether the installed app is older than a given version code and downloads the new APK
 * into an apk folder under the external cache, named after the app label. downloadApk reuses a
 * cached file whose MD5 matches, otherwise deletes it and downloads it while showing progress in a
 * notification and reporting to the listener, then starts the system installer.
 * downloadApkBackGroud runs the same check silently, caching each file's MD5 in SharedPreferences
 * keyed by its path, and only logs the download without installing. The listener and notification
 * helper are static and shared by every call.
 */
package com.miretix.util;

import com.briteto.rtwhalecloud.utils.BaseUtil;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import com.miretix.library.R;
import com.miretix.okhttplib.OkhttpCallback;
import com.miretix.okhttplib.OkhttpParam;
import com.miretix.okhttplib.OkhttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;

/**
 * description：升级检测工具
 */

public class UpdateUtil {
    /**
     * Single process-wide listener set through setOnUpdateProgress; when it is null, downloads run
     * without callbacks.
     */
    private static OnUpdateProgress onUpdateProgress;
    private static NotificationUtil notificationUtil;

    /**
     * Only downloadApk reports to this listener, and it passes true for isOnResponse on every
     * error.
     */
    public interface OnUpdateProgress {
        public void onSuccess(File file);

        public void onLoading(String rate);

        public void onError(Throwable throwable, boolean isOnResponse);
    }

    public static void setOnUpdateProgress(OnUpdateProgress progress) {
        onUpdateProgress = progress;
    }


    /**
     * Compares against the int versionCode; a failed package lookup returns false, so the app is
     * treated as up to date.
     */
    public synchronized static boolean isNeedUpdate(Context context, int newVersionCode) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            return packageInfo.versionCode < newVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    public static synchronized void downloadApk(final Context context, String url, String md5) {
        // labelRes must name a string resource, because getString is called with it to build the
        // file name.
        final String appName = context.getResources().getString(context.getApplicationInfo().labelRes);
        notificationUtil = new NotificationUtil(context, R.layout.downnotice);
        notificationUtil.setBuilder(false, false, "download");
        String downloadDir = String.format("%s/apk/", context.getExternalCacheDir());
        File downloadFile = new File(downloadDir);
        if (!downloadFile.exists()) {
            downloadFile.mkdirs();
        }
        // The path is the apk folder plus the app label, e.g. a label of Demo gives apk/Demo.apk
        // under the cache dir, so every version is saved under the same name.
        final String downLoadPath = String.format("%s%s.apk", downloadDir, appName);
        try {
            // file exist  and md5 is equals
            File localeFile = new File(downLoadPath);
            // getFileMD5 returns null when no file exists yet, which skips the check and goes
            // straight to the download; the comparison ignores case because the local hash is
            // lower-case hex.
            String local_md5 = getFileMD5(localeFile);
            if (!BaseUtil.isEmpty(local_md5)) {
                if (local_md5.equalsIgnoreCase(md5)) {
                    installNormal(context, localeFile);
                    return;
                } else {
                    // A file with a different hash is removed so the new download does not meet
                    // the old content.
                    FileUtil.delFileOrFolder(downLoadPath);
                }
            }
        } catch (NoSuchAlgorithmException | IOException e) {
            // A read or digest failure is only logged and falls through to a fresh download.
            e.printStackTrace();
        }

        OkhttpParam okhttpParam = new OkhttpParam(url);
        OkhttpRequest.ok().downloadFile(okhttpParam, downLoadPath,
                new OkhttpCallback.DownloadResult() {
                    // Holds the notification views fetched in onProgress; it stays null if success
                    // or error comes before any progress.
                    private RemoteViews remoteViews;

                    @Override
                    public void onSuccess(File file, String path) {
                        // Id 1 is the same notification id that onProgress sends.
                        notificationUtil.cancel(1);
                        try {
                            if (remoteViews != null) {
                                // Resets the shared views to an empty bar so the next download
                                // starts from zero.
                                remoteViews.setTextViewText(R.id.tv_rate, "0");
                                remoteViews.setProgressBar(R.id.progress_bar, 100, 0, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The installer is launched before the listener hears of the success.
                        installNormal(context, file);
                        if (onUpdateProgress != null) {
                            onUpdateProgress.onSuccess(file);
                        }
                    }

                    @Override
                    public void onProgress(long max, long loading) {
                        // The percentage is truncated: 512 of 1024 bytes gives 50%, and 1023 of
                        // 1024 gives 99%. A max of 0 makes the division infinite or NaN, which
                        // casts to Integer.MAX_VALUE or 0.
                        String rate = (int) (((float) loading / max) * 100) + "%";
                        remoteViews = notificationUtil.getRemoteViews();
                        if (remoteViews != null) {
                            try {
                                remoteViews.setTextViewText(R.id.tv_header, appName);
                                remoteViews.setImageViewResource(R.id.iv_icon, context.getApplicationInfo().icon);
                                remoteViews.setTextViewText(R.id.tv_rate, rate);
                                remoteViews.setProgressBar(R.id.progress_bar, (int) max, (int) loading, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The notification is sent again on every progress callback so the changed
                        // views are displayed.
                        notificationUtil.send(1);
                        if (onUpdateProgress != null) {
                            onUpdateProgress.onLoading(rate);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        notificationUtil.cancel(1);
                        try {
                            if (remoteViews != null) {
                                remoteViews.setTextViewText(R.id.tv_rate, "0");
                                remoteViews.setProgressBar(R.id.progress_bar, 100, 0, false);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (onUpdateProgress != null) {
                            onUpdateProgress.onError(e, true);
                        }
                    }
                });
    }

    /**
     * Silent variant: it trusts the MD5 cached in SharedPreferences to avoid rehashing and returns
     * early when the file on disk already matches. Otherwise it downloads with no notification,
     * listener or install.
     */
    public static synchronized void downloadApkBackGroud(final Context context, String url, String md5) {
        final String appName = context.getResources().getString(context.getApplicationInfo().labelRes);
        String downloadDir = String.format("%s/apk/", context.getExternalCacheDir());
        File downloadFile = new File(downloadDir);
        if (!downloadFile.exists()) {
            downloadFile.mkdirs();
        }
        final String downLoadPath = String.format("%s%s.apk", downloadDir, appName);
        try {
            // file exist  and md5 is equals
            File localeFile = new File(downLoadPath);
            String local_md5 = getMd5(context, downLoadPath);
            // A cached hash for a file that no longer exists is cleared, so the next step hashes
            // afresh.
            if (!localeFile.isFile() && !local_md5.equals("")) {
                local_md5 = "";
                writeMd5(context, downLoadPath, "");
            }
            // The file is hashed only when no cached value exists, and a null result is not
            // stored.
            if (local_md5.equals("")) {
                LogUtil.d("\u672c\u5730\u83b7\u53d6\u4e0d\u5230\uff0c\u5f00\u59cb\u8ba1\u7b97MD5");
                local_md5 = MD5Util.getFileMD5(localeFile);
                if (local_md5 != null) {
                    writeMd5(context, downLoadPath, local_md5);
                }
            }
            if (!BaseUtil.isEmpty(local_md5)) {
                // A match means the new APK is already on disk; nothing is installed here.
                if (local_md5.equalsIgnoreCase(md5)) {
                    LogUtil.d("\u6587\u4ef6\u5df2\u5b58\u5728\uff0c\u4e0b\u6b21\u542f\u52a8\u5e94\u7528\u63d0\u793a\u66f4\u65b0");
                    return;
                } else {
                    // Deleting the mismatched file and clearing its cached hash keeps the stored
                    // preference in step with the disk.
                    FileUtil.delFileOrFolder(downLoadPath);
                    writeMd5(context, downLoadPath, "");
                }
            }
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }

        OkhttpParam okhttpParam = new OkhttpParam(url);
        OkhttpRequest.ok().downloadFile(okhttpParam, downLoadPath,
                new OkhttpCallback.DownloadResult() {
                    private RemoteViews remoteViews;

                    @Override
                    public void onSuccess(File file, String path) {
                        // The new file's hash is not cached here; the next call computes and
                        // stores it.
                        LogUtil.d(path + ">>>download succ!");
                    }

                    @Override
                    public void onProgress(long max, long loading) {
                        String rate = (int) (((float) loading / max) * 100) + "%";
                        LogUtil.d("download progress >>>" + rate);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d("download onError >>>" + e.getMessage());
                    }
                });
    }


    /**
     * 普通安装
     *
     * @param context
     * @param file
     */


    public synchronized static void installNormal(Context context, File file) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 7 (N) onward, a file URI cannot be shared with another app. So a
        // FileProvider content URI with read permission is used, and its authority, the package
        // name plus .fileprovider, must match a provider declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(
                    Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        // This starts the system installer screen and returns without waiting for the install.
        context.startActivity(intent);
    }

    /**
     * Reads the file through MD5 in 1 KB chunks and returns 32 lower-case hex digits, or null when
     * the path is not a regular file.
     */
    private static String getFileMD5(File file) throws NoSuchAlgorithmException, IOException {

        if (!file.isFile()) {

            return null;

        }

        MessageDigest digest = MessageDigest.getInstance("MD5");

        int len;
        byte[] buffer = new byte[1024];

        FileInputStream in = new FileInputStream(file);

        while ((len = in.read(buffer, 0, 1024)) != -1) {
            digest.update(buffer, 0, len);
        }
        in.close();
        // %032x keeps leading zeros that BigInteger would drop, e.g. a digest starting with byte
        // 0x0f still begins with 0f.
        String md5 = String.format("%032x", new BigInteger(1, digest.digest()));
        return md5;
    }


    //MD5_File
    private static String getMd5(Context context, String key) {
        // Mode 0 is MODE_PRIVATE; the MD5 preferences map each APK path to its last known hash,
        // and an empty string means unknown.
        SharedPreferences sp = context.getSharedPreferences("MD5", 0);
        String md5 = sp.getString(key, "");
        LogUtil.d("UpdateUtil md5: " + md5);
        return md5;
    }

    private static void writeMd5(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("MD5", 0);
        SharedPreferences.Editor e = sp.edit();
        e.putString(key, value);
        // commit writes synchronously, so the value is saved before the download check continues.
        e.commit();
    }

}
