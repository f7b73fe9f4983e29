/*
 * Watches connectivity changes. After an available or lost callback it waits 500 ms, re-reads
 * availability through NetWorkUtil, posts the value on EventBus as a map under the key
 * isHasNetWork, and then passes the same value to each registered NetWorkListener. Capability
 * changes are only logged, sorted into unvalidated, Wi-Fi, cellular or other. Listeners live in a
 * lazily created list that onDestroy clears.
 */
package com.briteto.roamtool.ui;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.common.ad.utils.LogUtils;
import com.miretix.util.MainHandler;
import com.miretix.util.NetWorkUtil;
import com.briteto.jyengine.eventbus.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

    /**
     * Key of the Boolean in the posted map; onAvailable writes the same text as a literal.
     */
    public static final String IS_HAS_NET_WORK = "isHasNetWork";
    public static final int DELAY_TIME = 500;
    ConnectivityManager mConnectivityManager;
    /**
     * Availability read after the delay; it is false until the first available or lost callback
     * has run.
     */
    boolean isHasNetWork;

    public interface NetWorkListener {
        void onResult(boolean isHasNetWork);
    }

    public NetworkCallbackImpl(ConnectivityManager mConnectivityManager) {
        this.mConnectivityManager = mConnectivityManager;
    }

    public NetworkCallbackImpl() {
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        // Availability is re-read after DELAY_TIME instead of being taken from the callback, so
        // losing one network while another is still up can still report true.
        MainHandler.getInstance().postDelayed(() -> {
            isHasNetWork = NetWorkUtil.isNetAvailable(AppContext.getContext());
            Map map = new HashMap();
            map.put("isHasNetWork", isHasNetWork);
            // Subscribers receive a raw Map holding a single Boolean entry.
            EventBus.getDefault().post(map);
            runnable.run();
            LogUtils.e("网络已连接。network isNetAvailable===" + isHasNetWork);
        }, DELAY_TIME);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        MainHandler.getInstance().postDelayed(() -> {
            isHasNetWork = NetWorkUtil.isNetAvailable(AppContext.getContext());
            Map map = new HashMap();
            map.put(IS_HAS_NET_WORK, isHasNetWork);
            EventBus.getDefault().post(map);
            runnable.run();
            LogUtils.e("网络已断开连接。network isNetAvailable===" + isHasNetWork);
        }, DELAY_TIME);
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        // The validated check comes first, so a Wi-Fi link without validated internet access is
        // logged as unavailable.
        if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            LogUtils.d("网络不可用，是否在主线程=" + isMainThread());
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
            LogUtils.i("wifi已经连接，是否在主线程=" + isMainThread());
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            LogUtils.i("数据流量已经连接，是否在主线程=" + isMainThread());
        } else {
            LogUtils.i("其他网络，是否在主线程=" + isMainThread());
        }
    }

    public boolean isHasNetWork() {
        return isHasNetWork;
    }
    List<NetWorkListener> listenerList;
    /**
     * Duplicates are allowed, so a listener added twice is called twice per change.
     */
    public void addListener(NetWorkListener netWorkListener) {
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        listenerList.add(netWorkListener);
    }

    /**
     * List.remove drops only the first matching entry.
     */
    public void removeListener(NetWorkListener netWorkListener) {
        if (listenerList != null) {
            listenerList.remove(netWorkListener);
        }
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    /**
     * Shared notifier run by both delayed posts; a null or empty list does nothing. Listeners must
     * not add or remove themselves inside onResult, since this loop iterates the list directly.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (listenerList == null || listenerList.isEmpty())
                return;
            for (NetWorkListener netWorkListener : listenerList) {
                netWorkListener.onResult(isHasNetWork);
            }
        }
    };

    /**
     * Drops all listeners and resets the list to null, so a later addListener starts a fresh list.
     */
    public void onDestroy() {
        if (listenerList != null) {
            listenerList.clear();
            listenerList = null;
        }

    }
}
