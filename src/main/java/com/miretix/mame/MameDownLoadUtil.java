/*
 * Stores ROM zip files in a roms folder under the app's external files directory, or under its
 * internal files directory when external storage is not mounted, and fetches them over HTTP.
 * downloadRom first hashes any zip already on disk and records that hash in the "MD5" preferences.
 * If the hash matches the expected one, it reports success at once; a mismatched file is deleted
 * and its record cleared before the download starts. Progress, completion and failure of the
 * download go to the caller's Listener.
 */
package com.miretix.mame;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.widget.RemoteViews;

import com.miretix.okhttplib.OkhttpCallback;
import com.miretix.okhttplib.OkhttpParam;
import com.miretix.okhttplib.OkhttpRequest;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.FileUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.MD5Util;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;

public class MameDownLoadUtil {

    private static final String TAG = "MameDownLoadUtil";
    private Context mContext;
    /**
     * Directory path ending in a separator; downloadRom appends "<romName>.zip" to it directly, so
     * the trailing slash must stay.
     */
    private String pathSdcard;

    public MameDownLoadUtil(Context context) {
        this.mContext = context;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            pathSdcard = mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + "roms/";
        } else {
            pathSdcard = mContext.getFilesDir().getAbsolutePath() + "/ROMs/MAME4all/roms/";
        }
        Log.d(TAG, "MameDownLoadUtil: " + pathSdcard);
    }

    /**
     * Returns the hash last recorded for romName, or an empty string when nothing was stored.
     */
    private String getMd5(String romName) {
        SharedPreferences preferences = mContext.getSharedPreferences("MD5", Context.MODE_PRIVATE);
        String md5 = preferences.getString(romName, "");
        Log.d(TAG, "MameDownLoadUtil md5: " + md5);
        return md5;
    }

    private void writeMd5(String romName, String md5) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("MD5", Context.MODE_PRIVATE).edit();
        editor.putString(romName, md5);
        // commit writes synchronously, so the record is saved before downloadRom moves on.
        editor.commit();
    }

    /**
     * Synchronized on this instance, so two calls cannot hash or delete files at the same time.
     * name becomes the OkhttpParam for the request, and md5 is the expected hash, compared
     * case-insensitively.
     */
    public synchronized void downloadRom(Context context, String name, String romName, String md5, Listener listener) {
        File fileDir = new File(pathSdcard);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // Example: with pathSdcard ".../roms/" and romName "abc", filePath is ".../roms/abc.zip".
        final String filePath = String.format("%s%s.zip", pathSdcard, romName);
        Log.d(TAG, "downloadRom: " + filePath);

        try {
            File romFile = new File(filePath);
            // An absent file yields an empty hash, which skips the validity check below and goes
            // straight to the download.
            String romMD5 = romFile.exists() ? MD5Util.getFileMD5(romFile) : "";

            // Keeps the stored hash in step with the file on disk; a missing file records an empty
            // string.
            if (!romMD5.equals(getMd5(romName))) {
                LogUtil.d("计算MD5");
                writeMd5(romName, romMD5);
            }
            if (!BaseUtil.isEmpty(romMD5)) {
                /**验证文件是否已经存在且是否文件是否完整**/
                if (romMD5.equalsIgnoreCase(md5)) {
                    // The file is complete, so the caller gets the same callback as after a fresh
                    // download and no request is made.
                    Log.d(TAG, "rom文件已存在,直接启动");
                    listener.onSuccess(romName, filePath);
                    return;
                } else {
                    /**文件不完整，先删除错误的文件**/
                    Log.d(TAG, "删除错误rom文件");
                    FileUtil.delFileOrFolder(filePath);
                    // Clears the record so it matches the now-missing file.
                    writeMd5(romName, "");
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // A hashing or read failure is only printed, and the code still downloads to the same
            // path.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        OkhttpParam headparam = new OkhttpParam(name);
        OkhttpRequest.ok().downloadFile(headparam, filePath, new OkhttpCallback.DownloadResult() {


            private RemoteViews remoteViews;

            @Override
            public void onSuccess(File file, String filePath) {
                Log.d(TAG, filePath + ">>>download succ!");
                listener.onSuccess(romName, filePath);
            }

            @Override
            public void onProgress(long totle, long currentlength) {
                // Example: 512 of 2048 bytes gives (512/2048f)*100 = 25, logged as "25%". The
                // listener gets the raw byte counts, not this percentage.
                int progress = (int) ((currentlength / (float) totle) * 100);
                String strprogress = progress + "%";
                Log.d(TAG, "download progress >>>" + strprogress);
                listener.onProgress(totle, currentlength);
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "download onError >>>" + e.getMessage());
                listener.onFail();
            }
        });
    }

    /**
     * onSuccess receives the same filePath whether the ROM was already valid or was just
     * downloaded.
     */
    public interface Listener {
        void onSuccess(String romName, String filePath);

        void onProgress(long totalLength, long progress);

        void onFail();
    }
}
