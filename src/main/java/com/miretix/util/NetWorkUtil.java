/*
 * Reports connectivity through two static queries and three independent listener wrappers. Change
 * and WirelessInfo each own a BroadcastReceiver that the caller registers and unregisters with a
 * Context, turning system broadcasts into listener calls; a registered flag makes a repeated
 * register or unregister call return early. Ping runs a background loop that launches the system
 * ping command about once per second, parses its summary line and posts the four timing values to
 * the main thread through MainHandler. Each register call must be paired with the matching
 * unregister, using the same Context for the receiver classes.
 */
package com.miretix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络状态工具
 */
public class NetWorkUtil {

    /**
     * 是否有可用网络
     */
    public static boolean isNetAvailable(Context context) {
        // Returns false instead of throwing when there is no context, no ConnectivityManager or no
        // active network; a network that exists but is not connected also counts as unavailable.
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Maps the active network to one of three labels: "notNet" when none is connected, "wifi" for
     * the Wi-Fi type, and "mobile" for every other connected type, not only cellular.
     */
    private static String getNetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "notNet";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * 网络变化监听，state为 "wifi" / "mobile" / "notNet"
     */
    public static class Change {
        /**
         * onNetworkChange receives the label from getNetState on connectivity broadcasts;
         * onWifiState receives the raw WifiManager state integer on Wi-Fi enable or disable
         * broadcasts.
         */
        public interface OnNetworkChangeListener {
            void onNetworkChange(String state);

            void onWifiState(int state);
        }

        private final OnNetworkChangeListener listener;
        private final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the Wi-Fi state action carries EXTRA_WIFI_STATE, with WIFI_STATE_UNKNOWN as
                // the fallback; the connectivity action is answered by re-reading the current
                // network, not the intent extras.
                if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    listener.onWifiState(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
                } else {
                    listener.onNetworkChange(getNetState(context));
                }
            }
        };
        /**
         * Prevents registering the same receiver twice and unregistering one that is not
         * registered, which Context.unregisterReceiver rejects with an exception.
         */
        private boolean registered;

        public Change(OnNetworkChangeListener listener) {
            this.listener = listener;
        }

        /**
         * CONNECTIVITY_ACTION is deprecated, hence the suppression; the filter takes it plus Wi-Fi
         * enable and disable changes.
         */
        @SuppressWarnings("deprecation")
        public void registerReceiver(Context context) {
            if (registered) return;
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            context.registerReceiver(receiver, filter);
            registered = true;
        }

        public void unregisterReceiver(Context context) {
            if (!registered) return;
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * 每秒ping一次，回调rtt统计（ms）
     */
    public static class Ping {
        public interface OnPingListener {
            void onPingData(float min, float avg, float max, float mdev);
        }

        /**
         * Matches the summary tail such as "= 12.1/15.3/20.0/2.4 ms", capturing min, avg, max and
         * mdev in that order.
         */
        private static final Pattern RTT = Pattern.compile("=\\s*([\\d.]+)/([\\d.]+)/([\\d.]+)/([\\d.]+)");
        private final String ip;
        private final OnPingListener listener;
        /**
         * Written by register and unregister on the caller's thread and read by the ping thread,
         * so volatile makes the stop request visible to the loop.
         */
        private volatile boolean running;

        public Ping(String ip, OnPingListener listener) {
            this.ip = ip;
            this.listener = listener;
        }

        /**
         * Starts one thread named after the ip while not running; calling again while running does
         * nothing.
         */
        public void register() {
            if (running) return;
            running = true;
            new Thread(() -> {
                while (running) {
                    try {
                        // -c 1 sends one packet and -W 2 waits at most two seconds for its reply,
                        // so one round takes the ping time plus the one-second sleep.
                        Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-W", "2", ip});
                        BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        String line;
                        while ((line = br.readLine()) != null) {
                            Matcher m = RTT.matcher(line);
                            // Both "rtt" and "round-trip" summary prefixes are accepted; all other
                            // output lines are skipped, so a round without a matching line
                            // produces no callback.
                            if (line.startsWith("rtt") || line.startsWith("round-trip")) {
                                // Re-checking running drops a result parsed after unregister.
                                if (m.find() && running) {
                                    final float min = Float.parseFloat(m.group(1)), avg = Float.parseFloat(m.group(2)),
                                            max = Float.parseFloat(m.group(3)), mdev = Float.parseFloat(m.group(4));
                                    // The values are copied into final locals and posted through
                                    // MainHandler so the listener always runs on the main thread.
                                    MainHandler.getInstance().post(() -> listener.onPingData(min, avg, max, mdev));
                                }
                            }
                        }
                        // Waits for the process to exit before sleeping, so one round's ping has
                        // finished before the next is started.
                        process.waitFor();
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }, "ping-" + ip).start();
        }

        /**
         * Only clears the flag; the thread is not interrupted and leaves the loop at its next
         * check, after the current ping and sleep.
         */
        public void unregister() {
            running = false;
        }
    }

    /**
     * WiFi信息监听：type网络类型，level信号强度（RSSI），speed连接速度（Mbps）
     */
    public static class WirelessInfo {
        /**
         * type is the active network's ConnectivityManager type or -1 when there is none; level is
         * the RSSI and speed the link speed from WifiInfo, followed by its SSID and BSSID.
         */
        public interface OnWirelessInfoListener {
            void onWirelessInfo(int type, int level, int speed, String ssid, String bssid);
        }

        private final OnWirelessInfoListener listener;
        /**
         * Each broadcast is only a trigger: the receiver ignores the intent and re-reads WifiInfo
         * and the active network, so all three actions yield the same callback.
         */
        private final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Returns without any callback if the WifiManager or its connection info is
                // missing.
                if (wm == null) return;
                WifiInfo info = wm.getConnectionInfo();
                if (info == null) return;
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
                // type comes from whichever network is active, apart from WifiInfo, so it may be
                // mobile while the Wi-Fi fields are still reported.
                int type = net == null ? -1 : net.getType();
                listener.onWirelessInfo(type, info.getRssi(), info.getLinkSpeed(), info.getSSID(), info.getBSSID());
            }
        };
        private boolean registered;

        public WirelessInfo(OnWirelessInfoListener listener) {
            this.listener = listener;
        }

        @SuppressWarnings("deprecation")
        public void registerReceiver(Context context) {
            if (registered) return;
            // Signal strength changes, Wi-Fi connection state changes and general connectivity
            // changes all trigger a fresh read.
            IntentFilter filter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, filter);
            registered = true;
        }

        public void unregisterReceiver(Context context) {
            if (!registered) return;
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
