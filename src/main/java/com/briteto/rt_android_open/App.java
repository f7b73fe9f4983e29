/*
 * Sets up process-wide services when the app process starts and makes crashes restart the app.
 * onCreate configures logging, the shared context, Env and vibration, listens for network changes,
 * initialises the social and HTTP helpers, tracks activities, and finally starts Bugly crash
 * reporting. Env.init runs before initBugly, and the crash user id depends on Env.getSN(). When
 * Bugly handles a crash, the callback shows a toast, tags the report with the SN and schedules
 * MainActivity to launch 30 seconds later. It then kills the process after a 5-second pause.
 */
package com.briteto.rt_android_open;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.pelneria.ghostmeebu.wxapi.WeChatUtil;
import com.briteto.gamestore.qqapi.QQUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.miretix.util.LogUtil;
import com.miretix.util.VibratorUtil;
import com.briteto.jyengine.eventbus.AppContext;
import com.briteto.rt_android_open.api.ApiRequest;
import com.briteto.rt_android_open.ui.NetworkCallbackImpl;
import com.briteto.rt_android_open.utils.RtActivityManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class App extends Application {

    private Boolean isInit = false;

    @Override
    public void onCreate() {
        super.onCreate();
        com.miretix.util.LogUtil.tag("JingYun", true);
        AppContext.setContext(this);
        Env.init(this);
        VibratorUtil.init(this);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The request is built with no extra criteria, so the callback hears changes on networks
        // matching the builder's defaults for as long as the process lives.
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), new NetworkCallbackImpl(connectivityManager));
        initThirdparty();
        initBugly();
    }

    private void initThirdparty() {
        WeChatUtil.init(this);
        QQUtil.init(this);
        ApiRequest.getInstance().initOkHttp(this);
        ApiRequest.getInstance().registerJsonPreParse();
        // Registered last, after the HTTP client is set up.
        initLifeCycle();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed before onCreate runs, so classes in secondary dex files can load when onCreate
        // first touches them.
        MultiDex.install(base);
    }

    private void initLifeCycle() {
        // Only the created and destroyed callbacks act, keeping RtActivityManager's list in step
        // with the activities that are alive.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                boolean mainActivityStatus = activity instanceof MainActivity;
                RtActivityManager.get().removeCurrentActivity(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtil.d("activity.toString ------------ " + activity.toString());
                LogUtil.d("RtActivityManager.get() ------------ " + RtActivityManager.get());
                RtActivityManager.get().addCurrentActivity(activity);
            }
        });
    }

    private void initBugly() {
        // 获取当前包名
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        // Reads the process name from /proc so that only the main process uploads reports.
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // A process named with a suffix, such as the package name followed by ":push", does not
        // upload. An unreadable name counts as the main process.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));//很多情况下上报进程为主进程
        //App渠道ID
        strategy.setAppChannel("yunnao");
        //App的版本
        strategy.setAppVersion("1.0.3.1");
        //平台和app Id绑定App Id可自行设置（默认为手机包名）
        strategy.setAppPackageName("com.tencent.xx");
        // Bugly invokes this callback when it handles a crash, before the report is sent.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int i, String s, String s1, String s2) {
                LogUtil.e("...........buglu_CrashHandleCallback");
                Toast.makeText(getApplicationContext(), "崩溃啦~", Toast.LENGTH_LONG).show();
                // Entries in the returned map are attached to the crash report, here the device SN
                // under the key userId.
                Map<String, String> map = new LinkedHashMap<>();
                map.put("userId", Env.getSN());
                // The restart runs on its own thread, so this callback returns the map at once
                // instead of waiting out the 5-second sleep.
                reStart();
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int i, String s, String s1, String s2) {
                try {
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    // If encoding fails, null is returned, so no extra data is attached.
                    return null;
                }
            }
        });
        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);

        CrashReport.setUserId(Env.getSN());
	}

	/**
	 * Schedules MainActivity to launch and then ends the process. The alarm is set first, so it
	 * survives the kill.
	 */
	private void reStart() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Context context = getApplicationContext();
				LogUtil.d("reStart .............");

				Intent intent = new Intent(context, MainActivity.class);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so a
				// repeated crash replaces the earlier alarm rather than adding a second one.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// RTC is wall-clock time and does not wake a sleeping device, for example a crash
				// at time T opens MainActivity at about T plus 30 seconds.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 30 * 1000, pendingIntent);// 30秒钟后重启应用
				try {
					Thread.sleep(5000); // 5秒
				} catch (InterruptedException e) {
					LogUtil.e("error : " + e);
				}
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(1);
			}
		};

		thread.start();
	}

	/**
	 * /proc/<pid>/cmdline holds NUL-separated arguments with no newline, so readLine returns the
	 * whole content and trim strips the trailing NUL characters. An empty file or any error yields
	 * null.
	 */
	private static String getProcessName(int pid) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}

}
