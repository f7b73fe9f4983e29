/*
 * Stores the application context in Env.mContext and reads it back through Env.getAppContext, so
 * both classes see one value.
 */
package com.briteto.jyengine.eventbus;

import android.content.Context;

import com.briteto.rt_android_open.Env;

/**
 * 全局 Application Context（与 Env 共用同一份）
 */
public class AppContext {

    public static void setContext(Context context) {
        Env.mContext = context;
    }

    public static Context getContext() {
        return Env.getAppContext();
    }
}
