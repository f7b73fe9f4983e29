/*
 * Holds process-wide environment state. init stores the context and initialises the custom layout,
 * config and account managers in that order. Language, serial number and CPU name are each
 * computed on first request and then cached in static fields. Language and serial number read
 * through the stored context, so init must run before they are requested.
 */
package com.briteto.rt_android_open;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.miretix.util.LogUtil;
import com.briteto.common.util.CommonUtil;
import com.briteto.rt_android_open.persistence.AccountManager;
import com.briteto.rt_android_open.persistence.ConfigManager;
import com.briteto.rt_android_open.persistence.CustomLayoutManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class Env {
    public static String app_market = "jingyun";

    public static boolean showSplash = true;
    public static Context mContext;
    private static final String TAG = "Env";
    private static String userToken = "";
    private static String sn = "";
    private static String lang ="";
    private static String cpuName ="";

    public static void init(Context context){
        mContext = context;
        CustomLayoutManager.getInstance().init(context);
        ConfigManager.getInstance().init(context);
        AccountManager.getInstance().init(context);
    }

    public static Context getAppContext(){
        return mContext;
    }

    /**
     * Builds a tag such as "en-US" from language and country. From API 24 it uses the first locale
     * in the list; on earlier versions it uses the single configuration locale. The result is
     * cached, so a later locale change is not picked up.
     */
    public static String getLanguage(){
        if(!lang.equals("")){
            return lang;
        }
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = mContext.getResources().getConfiguration().getLocales().get(0);
        } else{
            locale = mContext.getResources().getConfiguration().locale;
        }
        lang = locale.getLanguage() + "-" + locale.getCountry();
        Log.d(TAG, "_getLanguage: lang:" + lang);

        return lang;
    }

    public static void setUserToken(String token){
        Log.d(TAG, "setUserToken2222: token:");
        userToken = token;
    }

    public static void clearUserToken(){
        Log.d(TAG, "clearUserToken 2222: token:");
        userToken = "";
    }

    public static String getUserToken(){
        Log.d(TAG, "getUserToken 2222: token:");
        return userToken;
    }

    public static String getSN(){
        if(sn.equals("")){
            // generateSN takes an Application, so the context passed to init must be the
            // application instance or this cast throws.
            sn = CommonUtil.generateSN((Application) mContext);
        }
        return sn;
    }

    public static String getCpuName(){
        if(cpuName != ""){
            return cpuName;
        }
        try {
            FileReader fr = new FileReader ("/proc/cpuinfo");
            BufferedReader br = new BufferedReader (fr);
            String text;
            String name = "";
            while ((text = br.readLine()) != null) {
                // Each line is split once at the first colon followed by whitespace; the loop
                // leaves name as the last piece, which is the value, or the whole line when there
                // is no colon.
                String[] array = text.split (":\\s+", 2);
                for (int i = 0; i < array.length; i++) {
                    name = array[i];
                }
                // The first line whose key mentions hardware sets the cached CPU name and ends the
                // scan.
                if (array[0].contains("Hardware") || array[0].contains("hardware")) {
                    cpuName = name;
                    break;
                }
            }
            LogUtil.w("cpuName = " + cpuName);
            return cpuName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After a read failure nothing is cached, so the next call reads the file again.
        return "";
    }
}
