/*
 * Runs a TCP server that advertises itself through Android network service discovery (DNS-SD) and
 * exchanges modified-UTF-8 strings with each connected client, each string framed by
 * DataOutputStream.writeUTF with a two-byte length prefix. createServer stores the listener and
 * queues two tasks on a cached thread pool: one registers the NSD service, and one binds a
 * ServerSocket whose accept loop hands each client to a DataHandler. A DataHandler stores the
 * client's output stream in a shared map and sends a greeting. It then reads messages until a read
 * fails, passing every message except heartbeats to the listener. sendMsgToClient uses that map to
 * write on a pool thread, and the shared list and map are guarded by synchronizing on themselves.
 */
package com.miretix.util;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * socket server端
 */
public class Socket2ServerUtil {
    /**
     * Greeting written to every client as soon as its streams are open, before onConnectSuccess
     * fires.
     */
    private String CONNECT_SUCCESS = "miretix_socket_connect_success";
    /**
     * Connected client sockets, added in the DataHandler constructor and removed when that
     * client's read fails.
     */
    private ArrayList<Socket> socketList = new ArrayList<>();
    /**
     * Lets sendMsgToClient find the stream for a socket the caller got from onConnectSuccess.
     */
    private HashMap<Socket, DataOutputStream> toClientMap = new HashMap<>();
    private OnSocket2ServerListener listener;
    private OnSocket2ServerListener.OnNsdListener onNsdListener;
    /**
     * A cached pool gives each task its own idle or new thread, so the endless accept loop and the
     * per-client read loops do not hold up send tasks.
     */
    private final ExecutorService executorService;
    private NsdManager mNsdManager;
    private NsdManager.RegistrationListener mNsdRegisterListener;
    /**
     * Set once the ServerSocket is bound, so a later createServer does not start a second accept
     * loop on the same port; readFromClientMsg clears it when a client drops.
     */
    private boolean isCreateServerSuccess;
    private static Socket2ServerUtil instance;

    /**
     * All of these callbacks run on pool threads, not on the thread that called createServer.
     */
    public interface OnSocket2ServerListener {
        void onClientClose(Socket client);

        void onConnectSuccess(Socket client);

        void onReadFromClientMsg(String msg);

        interface OnNsdListener {
            void onRegisterFailed(NsdServiceInfo info, int ERROR_CODE);

            void onUnregisterFailed(NsdServiceInfo info, int ERROR_CODE);

            void onServiceRegistered(NsdServiceInfo info);

            void onServiceUnregistered(NsdServiceInfo info);
        }
    }

    private Socket2ServerUtil() {
        executorService = Executors.newCachedThreadPool();
    }

    /**
     * The outer null test skips the class lock once the instance exists; the inner test stops two
     * threads that both saw null from each creating one.
     */
    public static Socket2ServerUtil getInstance() {
        if (null == instance) {
            synchronized (Socket2ServerUtil.class) {
                if (null == instance) {
                    instance = new Socket2ServerUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 创建服务器
     *
     * @param co
     * @param nsdServiceName
     * @param nsdServiceType
     * @param port
     */
    public void createServer(Context co, String nsdServiceName, String nsdServiceType, int port, OnSocket2ServerListener listener) {
        // Replacing the listener also redirects events from clients that are already connected,
        // since handlers read this field each time they fire.
        this.listener = listener;
        // Registration and binding are separate pool tasks with no ordering, so the service can be
        // advertised before the port is listening.
        executorService.execute(new RegisterNsdService(co, nsdServiceName, nsdServiceType, port));
        // If a previous accept loop already bound the port, only the NSD registration is repeated.
        if (!isCreateServerSuccess) executorService.execute(new CreateServer(port));
    }

    public void setOnSocket2Server2NsdListener(OnSocket2ServerListener.OnNsdListener onNsdListener) {
        this.onNsdListener = onNsdListener;
    }

    /**
     * 取消网络服务广播
     */
    public void unregisterNsdService() {
        // Does nothing before the registration task has run; otherwise the outcome arrives through
        // onServiceUnregistered or onUnregistrationFailed.
        if (null != mNsdManager)
            mNsdManager.unregisterService(mNsdRegisterListener);
    }

    /**
     * 向客户端发送数据
     *
     * @param client
     * @param msg
     */
    public void sendMsgToClient(Socket client, final String msg) {
        // Each send is its own pool task, so the caller never blocks on network I/O, but two sends
        // to one client may run on different threads in either order.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                DataOutputStream clientUdp;
                // Only the lookup holds the map lock; the write happens outside it.
                synchronized (toClientMap) { clientUdp = toClientMap.get(client); }
                // A socket with no stored stream drops the message without any report.
                if (null != clientUdp) {
                    try {
                        clientUdp.writeUTF(msg);
                        clientUdp.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * 注册网络服务
     */
    private void registerNsdService(Context co, String nsdServiceName, String nsdServiceType, int port) {
        // The listener must exist before registerService, and unregisterNsdService later passes
        // this same object.
        initNsdRegisterListener();
        mNsdManager = (NsdManager) co.getSystemService(Context.NSD_SERVICE);
        NsdServiceInfo localNsdServiceInfo = new NsdServiceInfo();
        localNsdServiceInfo.setServiceName(nsdServiceName);
        localNsdServiceInfo.setPort(port);
        localNsdServiceInfo.setServiceType(nsdServiceType);
        // Returns at once; success or failure arrives later through mNsdRegisterListener.
        mNsdManager.registerService(localNsdServiceInfo, NsdManager.PROTOCOL_DNS_SD, mNsdRegisterListener);
    }

    /**
     * 初始化网络注册广播的监听器
     */
    private void initNsdRegisterListener() {
        mNsdRegisterListener = new NsdManager.RegistrationListener() {

            @Override
            public void onServiceUnregistered(NsdServiceInfo arg0) {
                if (null != onNsdListener)
                    onNsdListener.onServiceUnregistered(arg0);
                System.err.println("onServiceUnregistered = " + arg0);
            }

            @Override
            public void onServiceRegistered(NsdServiceInfo info) {
                if (null != onNsdListener)
                    onNsdListener.onServiceRegistered(info);
                System.err.println("onServiceRegistered = " + info);
            }

            @Override
            public void onRegistrationFailed(NsdServiceInfo info, int ERROR_CODE) {
                if (null != onNsdListener)
                    onNsdListener.onRegisterFailed(info, ERROR_CODE);
                System.err.println("onRegistrationFailed = " + info + " / errorCode = " + ERROR_CODE);
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo info, int ERROR_CODE) {
                if (null != onNsdListener)
                    onNsdListener.onUnregisterFailed(info, ERROR_CODE);
                System.err.println("onUnregistrationFailed = " + info + " / errorCode = " + ERROR_CODE);
            }
        };
    }

    /**
     * 创建服务器的线程
     */
    class CreateServer implements Runnable {
        private int port;

        public CreateServer(int port) {
            this.port = port;
        }

        @Override
        public void run() {
            try {
                ServerSocket server = new ServerSocket(port);
                System.err.println("服务器创建成功");
                // Set only after the bind succeeds, so a failed bind leaves it false and the next
                // createServer tries again.
                isCreateServerSuccess = true;
                // Ends only when accept throws an IOException.
                while (true) {
                    Socket client = server.accept();
                    // The DataHandler constructor runs here on the accept thread, so the greeting
                    // and onConnectSuccess happen before the read task is queued.
                    executorService.execute(new DataHandler(client));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册网络服务的线程
     */
    class RegisterNsdService implements Runnable {
        private final Context context;
        private final String nsdName;
        private final String nsdType;
        private final int port;

        public RegisterNsdService(Context context, String nsdName, String nsdType, int port) {
            this.context = context;
            this.nsdName = nsdName;
            this.nsdType = nsdType;
            this.port = port;
        }

        @Override
        public void run() {
            registerNsdService(context, nsdName, nsdType, port);
        }
    }

    class DataHandler implements Runnable {
        private Socket socket;
        private DataInputStream fromClient;
        private DataOutputStream toClient;

        public DataHandler(Socket socket) {
            this.socket = socket;
            // Listed before the streams are opened.
            synchronized (socketList) { socketList.add(socket); }
            try {
                fromClient = new DataInputStream(socket.getInputStream());
                toClient = new DataOutputStream(socket.getOutputStream());
                // Stored before the greeting so sendMsgToClient can reach the client from the
                // moment onConnectSuccess fires.
                synchronized (toClientMap) { toClientMap.put(socket, toClient); }
                toClient.writeUTF(CONNECT_SUCCESS);
                toClient.flush();
                if (null != listener)
                    listener.onConnectSuccess(socket);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            String receiveMsg;
            // Blocks on each read; a null from readFromClientMsg means the connection is already
            // closed and cleaned up.
            while (true) {
                receiveMsg = readFromClientMsg();
                if (null == receiveMsg) break;
                else if ("heartbeat".equals(receiveMsg)) {
                    System.err.println("心跳接收");
                } else {
                    if (null != listener)
                        listener.onReadFromClientMsg(receiveMsg);
                }
            }
        }

        /**
         * 从客户端读取数据
         */
        private String readFromClientMsg() {
            try {
                // Blocks until one whole length-prefixed string arrives; a peer close surfaces as
                // EOFException.
                return fromClient.readUTF();
            } catch (Exception e) {
                // Any exception counts as a disconnect; the listener is told while the socket is
                // still open.
                if (null != listener)
                    listener.onClientClose(socket);
                try {
                    System.out.println("客户/ " + socket.getInetAddress() + " /退出");
                    synchronized (socketList) { socketList.remove(socket); }
                    fromClient.close();
                    toClient.close();
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
                // Clearing the flag lets the next createServer queue another accept loop.
                isCreateServerSuccess = false;
                return null;
            }
        }

        /**
         * 向所有客户端发送数据
         */
        private void sendMsgToAllClient(String msg) {
            try {
                // Locks socketList and then toClientMap; the other methods take each lock on its
                // own, so the two are never nested in the reverse order. One IOException ends the
                // loop for the remaining clients.
                synchronized (socketList) {
                    for (int i = 0; i < socketList.size(); i++) {
                        DataOutputStream clientUdp;
                        synchronized (toClientMap) { clientUdp = toClientMap.get(socketList.get(i)); }
                        if (null != clientUdp) {
                            clientUdp.writeUTF(msg);
                            clientUdp.flush();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
