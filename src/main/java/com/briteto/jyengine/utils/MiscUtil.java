/*
 * Static helpers with no shared state beyond public constants: dp and pixel conversion by display
 * density, squared distances and epsilon comparison for doubles, conversion between epoch
 * milliseconds and text in one fixed millisecond-precision pattern, a storage permission request,
 * and deleting or appending to files.
 */
package com.briteto.jyengine.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MiscUtil {
    public static final double EPSILON = 0.0000001;
    public static final String DateFormatString = "yyyy-MM-dd HH:mm:ss.SSS";

    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    public static String[] PERMISSIONS_STORAGE = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.MOUNT_FORMAT_FILESYSTEMS"
    };

    /**
     * Adding 0.5 before the int cast rounds non-negative results to the nearest whole number; 10dp
     * at density 2.75 gives 27.5 + 0.5, cast to 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Returns the distance squared, so no square root is taken; dot_in_circle compares it with r
     * squared, and a point exactly on the edge, such as (3,4) against centre (0,0) with r 5, gives
     * 25 <= 25 and counts as inside.
     */
    public static double dist_pow_2(double x1, double y1, double x2, double y2) {
        return Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2);
    }

    public static boolean dot_in_circle(double x, double y, double cx, double cy, double r) {
        double d = dist_pow_2(x, y, cx, cy);
        return d <= Math.pow(r, 2);
    }

    /**
     * The a == b test matters for equal infinities, where a - b is NaN and the epsilon test alone
     * would fail.
     */
    public static boolean double_equals(double a, double b, double epsilon) {
        return a == b || Math.abs(a - b) < epsilon;
    }

    public static boolean double_equals(double a, double b) {
        return double_equals(a, b, MiscUtil.EPSILON);
    }

    /**
     * The text must match DateFormatString exactly or ParseException is thrown; it is read in the
     * device's default time zone.
     */
    public static long dateToStamp(String time) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MiscUtil.DateFormatString);
        Date date = simpleDateFormat.parse(time);
        long ts = date.getTime();
        return ts;
    }

    public static String stampToDate(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MiscUtil.DateFormatString);
        Date date = new Date(timestamp);
        return simpleDateFormat.format(date);
    }


    /**
     * Only the second entry of PERMISSIONS_STORAGE is checked, but both are requested under code
     * 1, and the answer arrives in the activity's permission result callback.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check whether the permission is granted
        int writePermission = ActivityCompat.checkSelfPermission(activity, "android.permission.MOUNT_FORMAT_FILESYSTEMS");
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Returns false only for a null path; for any other path it returns true whether or not
     * delete() removed anything.
     */
    public static boolean DeleteFile(String path) {
        if(path==null) {
            return false;
        }
        File file = new File(path);
        file.delete();
        return true;
    }

    /**
     * Splits path at its last slash into directory and name, creates missing directories, then
     * appends bin; "a/b/c.bin" gives dir "a/b" and name "c.bin", a path without a slash resolves
     * against "./", and null path or null or empty bin returns false without touching disk.
     */
    public static boolean AppendBytesToFile(String path, byte[] bin) throws Exception {
        boolean res=false;
        if(path!=null && bin!=null && bin.length>0) {
            String dir="./";
            String name=path;
            int ipos=path.lastIndexOf("/");
            if(ipos>=0) {
                if(ipos>=path.length()-1) {
                    name="";
                } else {
                    name=path.substring(ipos+1);
                }
                dir=path.substring(0,ipos);
                File file_dir=new File(dir);
                if(!file_dir.exists()) {
                    file_dir.mkdirs();
                }
            }
            File file=new File(dir, name);
            // The second argument opens the file in append mode, so existing bytes are kept and
            // bin is written after them.
            FileOutputStream fos_audio=new FileOutputStream(file, true);
            fos_audio.write(bin);
            fos_audio.close();
            res=true;
        }
        return res;
    }
}
