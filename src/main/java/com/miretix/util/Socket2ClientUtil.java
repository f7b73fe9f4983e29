/*
 * Keeps one process-wide TCP client that finds servers through Android network service discovery
 * and exchanges writeUTF/readUTF string frames with them. createClient starts DNS-SD discovery for
 * a service type, and each found service is resolved and reported to the listeners. connect2Server
 * then opens the socket on a cached thread pool and starts a recurring heartbeat and a reader
 * thread. The reader reports CONNECT_STATE_SUCCESS only when the server sends the CONNECT_SUCCESS
 * string. If a read fails while connected, the reader closes everything and starts a timer that
 * retries the last host and port until that string arrives again.
 */
package com.miretix.util;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能：SocketClient工具类，实现NsdManager查找服务器,连接服务器,读写Client信息
 */
public class Socket2ClientUtil {
    private OnSocket2ClientListener listener;
    private OnSocket2ClientListener.OnNsdListener onNsdListener;
    private static Socket2ClientUtil instance;
    /**
     * Last host and port passed to connect2Server; the reconnect timer and the resolver retry with
     * these.
     */
    private String hostAddress;
    private int port;
    private String nsdType;
    private Socket socket;
    private DataInputStream fromServer;
    private DataOutputStream toServer;
    /**
     * Set as soon as ConnectServer has a socket, before the server confirms, and cleared by
     * disconnect or a failed read. While true, connect2Server reports CONNECT_STATE_EXIST_CONNECT
     * instead of connecting.
     */
    private boolean isConnect;
    /**
     * True during a reconnect cycle. It hides resolved services from the app and lets a service
     * resolved at the last host trigger a connect.
     */
    private boolean isReconnect;
    private NsdManager mNsdManager;
    private NsdManager.DiscoveryListener mNsdDiscoveryListener;
    /**
     * Set before discoverServices is called and cleared only by stopDiscoveryNsdServer, so
     * repeated createClient calls do not start a second discovery.
     */
    private boolean isDiscoveringNsdServer;
    /**
     * The server's acknowledgement frame; only its arrival produces CONNECT_STATE_SUCCESS.
     */
    private String CONNECT_SUCCESS = "miretix_socket_connect_success";
    /**
     * A cached pool, so each connect and send runs on a pool thread instead of blocking the
     * caller.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    private Timer timer;
    private TimerTask timerTask;
    public static final int CONNECT_STATE_SUCCESS = 0x01;    //连接成功
    public static final int CONNECT_STATE_FAIL = 0x02;   //连接失败
    public static final int CONNECT_STATE_EXIST_CONNECT = 0x03;   //已经连接

    /**
     * socket连接监听
     */
    public interface OnSocket2ClientListener {

        void onNsdServiceInfo(NsdServiceInfo serviceInfo);

        /**
         * @param connectState CONNECT_STATE_SUCCESS：连接成功
         *                     CONNECT_STATE_FAIL：连接失败
         *                     CONNECT_STATE_EXIST_CONNECT：已经连接
         * @param ss           socket
         */
        void onConnectState(int connectState, Socket ss);

        /**
         * @param isReconnection 是否重链
         */
        void onReconnection(boolean isReconnection);

        void onReadFromServerMsg(String msg);

        void onServerClose(Socket socket);


        /**
         * Nsd监听
         */
        interface OnNsdListener {
            void onStartDiscoveryFailed(String serviceType, int errorCode);

            void onStopDiscoveryFailed(String serviceType, int errorCode);

            void onDiscoveryStarted(String serviceType);

            void onDiscoveryStopped(String serviceType);

            void onServiceLost(NsdServiceInfo serviceInfo);

            void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode);

            void onServiceResolved(NsdServiceInfo serviceInfo);
        }
    }

    private Socket2ClientUtil() {

    }

    /**
     * Double-checked creation of the single instance. All connection state lives in this object,
     * so every caller shares one connection.
     */
    public static Socket2ClientUtil getInstance() {
        if (instance == null) {
            synchronized (Socket2ClientUtil.class) {
                if (instance == null) {
                    instance = new Socket2ClientUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 开始查找服务主机
     *
     * @param context  context
     * @param nsdType  要查找的服务类型
     * @param listener 查找服务监听
     */
    public void createClient(Context context, String nsdType, OnSocket2ClientListener listener) {
        // Replaced on each call, so only the latest listener receives connection callbacks.
        this.nsdType = nsdType;
        this.listener = listener;
        initNsdServer(context);
    }

    /**
     * 设置Nsd查找服务监听
     *
     * @param nsdListener 查找服务监听
     */
    public void setOnSocket2Client2NsdListener(OnSocket2ClientListener.OnNsdListener nsdListener) {
        onNsdListener = nsdListener;
    }

    /**
     * 连接到服务主机，已连接时回调CONNECT_STATE_EXIST_CONNECT
     *
     * @param hostAddress server主机地址
     * @param port        端口
     */
    public void connect2Server(String hostAddress, int port) {
        // Stored even when already connected, so the next reconnect targets these values.
        this.hostAddress = hostAddress;
        this.port = port;
        // The Socket constructor blocks, so connecting runs on the pool and the outcome arrives
        // later through the listener.
        if (!isConnect) {
            executorService.execute(new ConnectServer(hostAddress, port));
        } else {
            if (listener != null)
                listener.onConnectState(CONNECT_STATE_EXIST_CONNECT, socket);
        }
    }

    /**
     * 切换连接服务主机或者Activity生命周期函数onDestroy()中关闭连接
     */
    public void disconnect() {
        // The timer is stopped and isReconnect cleared first, so a pending retry tick cannot
        // reopen the connection.
        stopTimer();
        isReconnect = false;
        // There is nothing to close when no connect has succeeded or cleanup has already run.
        if (socket == null) return;
        if (socket.isConnected()) {
            try {
                // Cleared before closing, so the reader thread, whose blocked readUTF now fails,
                // ends quietly. Without this it would report onServerClose and start the reconnect
                // timer.
                isConnect = false;
                System.out.println("断开连接");
                fromServer.close();
                toServer.close();
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The references are nulled even if a close throws, so later sends and heartbeats
                // find toServer null and skip.
                fromServer = null;
                toServer = null;
                socket = null;
            }
        }
    }

    public boolean isConnected() {
        if (socket == null) return false;
        return socket.isConnected();
    }

    public String getConnectedHost() {
        // Returns a fixed text instead of null when no socket exists.
        if (socket == null) return "Not Connect";
        return socket.getInetAddress().getHostAddress();
    }

    /**
     * 发送消息到服务器
     *
     * @param msg 要发送的消息
     */
    public void sendMsgToServer(String msg) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Checked on the pool thread when the task runs, so a message sent while
                // disconnected is dropped without error.
                if (toServer == null) return;
                if (!isConnect) return;
                try {
                    // writeUTF prefixes a two-byte length, which limits one message to 65535
                    // encoded bytes. A larger string raises an IOException that is only printed.
                    toServer.writeUTF(msg);
                    toServer.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 停止查找服务
     */
    public void stopDiscoveryNsdServer() {
        // Acts only while a discovery started here is active.
        if (mNsdManager != null && isDiscoveringNsdServer) {
            mNsdManager.stopServiceDiscovery(mNsdDiscoveryListener);  // 停止搜索。
            isDiscoveringNsdServer = false;
        }
    }

    //初始化Nsd服务
    private void initNsdServer(Context context) {
        // Returning early during an active discovery keeps the listener used by
        // stopDiscoveryNsdServer the one registered with NsdManager.
        if (isDiscoveringNsdServer) return;
        //  初始化NsdManager。
        mNsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        // Each callback is forwarded to the optional onNsdListener and logged. Found services are
        // not forwarded; they are resolved first.
        mNsdDiscoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                if (onNsdListener != null)
                    onNsdListener.onStartDiscoveryFailed(serviceType, errorCode);
                System.err.println("onStartDiscoveryFailed / serviceType = " + serviceType
                        + " / errorCode = " + errorCode);
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                if (onNsdListener != null)
                    onNsdListener.onStopDiscoveryFailed(serviceType, errorCode);
                System.err.println("onStopDiscoveryFailed / serviceType = " + serviceType
                        + " / errorCode = " + errorCode);
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
                if (onNsdListener != null)
                    onNsdListener.onDiscoveryStarted(serviceType);
                System.err.println("onDiscoveryStarted / serviceType = " + serviceType);
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                if (onNsdListener != null)
                    onNsdListener.onDiscoveryStopped(serviceType);
                System.err.println("onDiscoveryStopped / serviceType = " + serviceType);
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                // Resolution supplies the host address; the app learns of a service only through
                // onServiceResolved.
                resolveService(serviceInfo);
                System.err.println("onServiceFound / NsdServiceInfo = " + serviceInfo);
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                if (onNsdListener != null)
                    onNsdListener.onServiceLost(serviceInfo);
                System.err.println("onServiceLost / NsdServiceInfo = " + serviceInfo);
            }
        };
        if (!isDiscoveringNsdServer) {
            discoveryNsdServer();  //  开始搜索（搜索服务名，回调方式，搜索监听）
        }
    }


    //解析查找到的服务
    private void resolveService(NsdServiceInfo serviceInfo) {
        // A new ResolveListener is created for every found service.
        NsdManager.ResolveListener mResolveListener = new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {   //解析服务失败
                if (onNsdListener != null)
                    onNsdListener.onResolveFailed(serviceInfo, errorCode);
                System.err.println("onResolveFailed / NsdServiceInfo = " + serviceInfo
                        + " / errorCode = " + errorCode);
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                System.err.println("onServiceResolved / NsdServiceInfo = " + serviceInfo);
                // During a reconnect cycle, resolved services are not reported to the app.
                if (!isReconnect && onNsdListener != null) {
                    onNsdListener.onServiceResolved(serviceInfo);
                }
                if (!isReconnect && listener != null)
                    listener.onNsdServiceInfo(serviceInfo);

                String host = serviceInfo.getHost().getHostAddress();
                //重连时候间隔连接
                if (isReconnect) {
                    // In reconnect mode, a service at the last host triggers a connect on the
                    // stored port, not the resolved one. Here instance is this same singleton.
                    if (host.equals(instance.hostAddress))
                        executorService.execute(new ConnectServer(instance.hostAddress, port));
                }
            }
        };
        mNsdManager.resolveService(serviceInfo, mResolveListener);  // 解析搜索到的服务
    }


    //发现Nsd服务
    private void discoveryNsdServer() {
        isDiscoveringNsdServer = true;
        // Searches with PROTOCOL_DNS_SD for the type given to createClient; results arrive on the
        // discovery listener.
        mNsdManager.discoverServices(nsdType, NsdManager.PROTOCOL_DNS_SD, mNsdDiscoveryListener);
    }


    /**
     * 连接服务器socket
     */
    class ConnectServer implements Runnable {
        /**
         * Host and port are fixed when the task is created.
         */
        private String hostAddress;
        private int port;

        public ConnectServer(String hostAddress, int port) {
            this.hostAddress = hostAddress;
            this.port = port;
        }

        @Override
        public void run() {
            try {
                // An existing socket is reused. Otherwise the Socket constructor resolves and
                // connects, blocking this pool thread.
                if (socket == null)
                    socket = new Socket(hostAddress, port);
                // Marked connected before any confirmation; confirmation is the CONNECT_SUCCESS
                // frame read later.
                isConnect = true;
                sendHeartbeat(); //发送心跳
                // The streams are created after the heartbeat is scheduled. Its writes check
                // toServer for null, so ticks before this point do nothing.
                fromServer = new DataInputStream(socket.getInputStream());
                toServer = new DataOutputStream(socket.getOutputStream());
                // A dedicated thread outside the pool blocks on reads for the life of the
                // connection.
                new Thread(new ReadFromServerMsg()).start();
            } catch (IOException e) {
                e.printStackTrace();
                // The failure is reported with the current socket field, which stays null when the
                // Socket constructor threw.
                if (listener != null)
                    listener.onConnectState(CONNECT_STATE_FAIL, socket);
            }
        }

        /**
         * 发送心跳
         */
        private void sendHeartbeat() {

            new TimerUtil() {

                @Override
                public void runnable() {
                    if (toServer == null) return;
                    if (!isConnect) return;
                    try {
                        // The heartbeat travels as an ordinary UTF frame on the same stream as app
                        // messages.
                        toServer.writeUTF("heartbeat");
                        toServer.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start(10000, 10000);
        }
    }

    /**
     * 循环读取服务器发来的消息
     */
    class ReadFromServerMsg implements Runnable {

        @Override
        public void run() {
            // Loops until readFromServerMsg returns null, which happens only after a read failure;
            // the thread then ends.
            while (true) {
                String msg = readFromServerMsg();
                if (msg == null) break;
                // The acknowledgement frame is consumed here and never passed to
                // onReadFromServerMsg.
                if (msg.equals(CONNECT_SUCCESS)) {
                    // Ends a reconnect cycle: the flag is cleared and the timer stopped before the
                    // app is told reconnection is over. Success is then reported as for a first
                    // connect.
                    if (isReconnect && listener != null) {
                        isReconnect = false;
                        stopTimer();
                        listener.onReconnection(false);
                    }
                    if (listener != null)
                        listener.onConnectState(CONNECT_STATE_SUCCESS, socket);
                } else {
                    if (listener != null)
                        listener.onReadFromServerMsg(msg);
                }
            }
        }

        private String readFromServerMsg() {
            try {
                // readUTF blocks until a full frame arrives. End of stream or a closed socket
                // surfaces as an exception.
                return fromServer.readUTF();
            } catch (Exception e) {
                // isConnect is false after disconnect, so a deliberate close ends the loop without
                // callbacks.
                if (!isConnect) return null;
                if (listener != null)
                    listener.onServerClose(socket);
                try {
                    System.out.println("服务器关闭/ " + socket.getInetAddress());
                    fromServer.close();
                    toServer.close();
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    fromServer = null;
                    toServer = null;
                    socket = null;
                    isConnect = false;
                    // Starts the retry cycle: the first attempt comes 10s after the failure, then
                    // one every 10s until stopTimer.
                    startTimer(10000, 10000);
                }
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Only one timer exists at a time; a call while one exists does nothing.
     */
    private void startTimer(float delay, float period) {
        if (timer != null) {
            return;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick hands its work to the pool, so a blocking connect does not hold the
                // Timer thread.
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A ConnectServer is queued only while disconnected. But isReconnect and
                        // onReconnection(true) are set on every tick, including after the socket
                        // reopens, until CONNECT_SUCCESS stops the timer.
                        if (!isConnect) {
                            executorService.execute(new ConnectServer(hostAddress, port));
                        }
                        isReconnect = true;
                        if (listener != null)
                            listener.onReconnection(true);
                    }
                });
            }
        };
        // The float arguments are rounded to whole milliseconds; for example, 10000f gives a 10000
        // ms delay and period.
        timer.schedule(timerTask, Math.round(delay), Math.round(period));
    }


    /**
     * Both references are cleared so a later startTimer builds a fresh Timer, since a cancelled
     * Timer cannot be scheduled again.
     */
    private void stopTimer() {
        if (timer != null) {
            timerTask.cancel();
            timer.cancel();
            timer.purge();
            timerTask = null;
            timer = null;
        }
    }
}
