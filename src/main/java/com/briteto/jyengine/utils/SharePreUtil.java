/*
 * Wraps one private SharedPreferences file named by NAME with typed getters and setters for app
 * settings and session values. getInstance lazily creates one shared object from the first Context
 * passed in, and later contexts are ignored. Each setter writes through the single stored editor
 * and commits synchronously, and each getter supplies its own default when the key is absent.
 */
package com.briteto.jyengine.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SharePreUtil {
    public static String NAME = "jingyun";
    public static SharePreUtil instance;
    public SharedPreferences sp;
    public SharedPreferences.Editor editor;

    public SharePreUtil(Context context) {
        this.sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        this.editor = sp.edit();
    }

    /**
     * Not synchronized; the first caller's context fixes which preferences object every later
     * caller gets.
     */
    public static SharePreUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SharePreUtil(context);
        }
        return instance;
    }

    public void setShowLocallHandle(boolean isVisable) {
        editor.putBoolean("SHOW_LOCAL_HANDLE", isVisable);
        editor.commit();
    }

    public boolean getShowLocallHandle() {
        // Both boolean settings default to true when never saved.
        return sp.getBoolean("SHOW_LOCAL_HANDLE", true);
    }

    public void setHandleVibrator(boolean isVisable) {
        editor.putBoolean("HANDLE_VIBRATOR", isVisable);
        editor.commit();
    }

    public boolean getHandleVibrator() {
        return sp.getBoolean("HANDLE_VIBRATOR", true);
    }

    public void setCookies(HashSet<String> cookies) {
        editor.putStringSet("cookies", cookies);
        editor.commit();
    }

    /**
     * Returns null, not an empty set, when no cookies were ever saved, unlike the string getters,
     * which fall back to "".
     */
    public Set<String> getCookies() {
        return sp.getStringSet("cookies", null);
    }

    public void setBaseUrl(String baseUrl) {
        editor.putString("base_url", baseUrl);
        editor.commit();
    }

    public String getBaseUrl() {
        return sp.getString("base_url", "");
    }

    public void setChannelToken(String token) {
        editor.putString("channel_token", token);
        editor.commit();
    }

    public String getChannelToken() {
        return sp.getString("channel_token", "");
    }

    public void setUUID(String uuid) {
        editor.putString("uuid", uuid);
        editor.commit();
    }

    public String getUUID() {
        return sp.getString("uuid", "");
    }

    public void setVersionName(String versionName) {
        editor.putString("version_name", versionName);
        editor.commit();
    }

    public String getVersionName() {
        return sp.getString("version_name", "");
    }


}
