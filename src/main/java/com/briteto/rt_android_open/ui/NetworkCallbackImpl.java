/*
 * Watches connectivity through ConnectivityManager callbacks and reports whether the network is
 * usable. On becoming available or being lost, it waits 500 ms on the main handler, asks
 * NetWorkUtil for the current state instead of trusting the event, then posts a map holding that
 * value on the default EventBus and passes it to every registered listener. Capability changes are
 * only logged. Listeners are kept in a list that is created on the first addListener and dropped
 * by onDestroy.
 */
package com.briteto.rt_android_open.ui;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.miretix.util.LogUtil;
import com.miretix.util.MainHandler;
import com.miretix.util.NetWorkUtil;
import com.briteto.jyengine.eventbus.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

    public static final String IS_HAS_NET_WORK = "isHasNetWork";
    public static final int DELAY_TIME = 500;
    ConnectivityManager mConnectivityManager;
    /**
     * Written only inside the delayed tasks, so it may lag an event by up to DELAY_TIME
     * milliseconds.
     */
    boolean isHasNetWork;
    List<NetWorkListener> listenerList;
    /**
     * Runs on the main handler's thread from the delayed tasks, giving each listener the latest
     * isHasNetWork; it does nothing when the list is null or empty.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (listenerList != null && !listenerList.isEmpty()) {
                for (NetWorkListener item : listenerList) {
                    item.onResult(isHasNetWork);
                }
            }
        }
    };

    public NetworkCallbackImpl() {
    }

    public NetworkCallbackImpl(ConnectivityManager connectivityManager) {
        mConnectivityManager = connectivityManager;
    }

    /**
     * 网络可用的回调
     *
     * @param network
     */
    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        // The delay gives the system time to settle after the change before the state is checked
        // again.
        MainHandler.getInstance().postDelayed(() -> {
            isHasNetWork = NetWorkUtil.isNetAvailable(AppContext.getContext());
            Map<String, Object> map = new HashMap();
            // Subscribers receive a Map whose IS_HAS_NET_WORK entry holds a Boolean.
            map.put(IS_HAS_NET_WORK, isHasNetWork);
            EventBus.getDefault().post(map);
            runnable.run();

            LogUtil.e("网络已连接。network isNetAvailable===" + isHasNetWork);
        }, DELAY_TIME);
    }

    /**
     * 网络丢失的回调
     *
     * @param network
     */
    @Override
    public void onLost(Network network) {
        super.onLost(network);
        MainHandler.getInstance().postDelayed(() -> {
            // Loss of one network does not force false: the re-check still reports true if another
            // network is usable.
            isHasNetWork = NetWorkUtil.isNetAvailable(AppContext.getContext());
            Map<String, Object> map = new HashMap();
            map.put(IS_HAS_NET_WORK, isHasNetWork);
            EventBus.getDefault().post(map);
            runnable.run();

            LogUtil.e("网络已断开连接。network isNetAvailable===" + isHasNetWork);
        }, DELAY_TIME);
    }


    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        // Only validated networks are logged by transport type: Wi-Fi, then cellular, then any
        // other.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                LogUtil.i( "wifi已经连接，是否在主线程="+ isMainThread() );
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                LogUtil.i( "数据流量已经连接，是否在主线程="+ isMainThread());
            } else {
                LogUtil.i("其他网络，是否在主线程="+ isMainThread());
            }
        } else {
            LogUtil.d( "网络不可用，是否在主线程="+ isMainThread());
        }
    }


    public boolean isHasNetWork() {
        return isHasNetWork;
    }

    public void addListener(NetWorkListener listener) {
        // The list is created lazily, so adding a listener after onDestroy starts a new list.
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        listenerList.add(listener);
    }

    public void removeListener(NetWorkListener listener) {
        if (listenerList != null) {
            listenerList.remove(listener);
        }
    }

    public boolean isMainThread() {
        // True only when the calling thread's id equals the main looper thread's id.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    public interface NetWorkListener {
        public void onResult(boolean isNetWorkOk);
    }

    /**
     * Clears and drops the list so later delayed tasks notify no one; EventBus posts still happen.
     */
    public void onDestroy() {
        if (listenerList != null) {
            listenerList.clear();
            listenerList = null;
        }
    }
}
