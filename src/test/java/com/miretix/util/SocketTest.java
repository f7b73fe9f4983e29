/*
 * Runs the LAN socket helpers over loopback. Socket2ServerUtil serves on a free port,
 * Socket2ClientUtil connects by address, a message goes each way, and disconnecting the client
 * shows up as a close at the server. Listener callbacks are handed over through blocking queues
 * and read with timeouts. Both helpers are reached through getInstance, so the client calls below
 * all act on the same instance.
 */
package com.miretix.util;

import static org.junit.Assert.*;

import android.app.Application;
import android.net.nsd.NsdServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketTest {

    @Test
    public void lanClientAndServerOnLoopback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port;
        // Binding port 0 gets a free port from the OS; the probe is closed again so the server can
        // bind that port.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        // Holds both the accepted Socket and string events, hence Object.
        final BlockingQueue<Object> server = new LinkedBlockingQueue<>();
        final BlockingQueue<String> client = new LinkedBlockingQueue<>();
        Socket2ServerUtil.getInstance().createServer(app, "rt", "_rt._tcp", port, new Socket2ServerUtil.OnSocket2ServerListener() {
            @Override
            public void onClientClose(Socket c) {
                server.add("closed");
            }

            @Override
            public void onConnectSuccess(Socket c) {
                server.add(c);
            }

            @Override
            public void onReadFromClientMsg(String msg) {
                server.add("msg " + msg);
            }
        });
        Socket2ClientUtil.getInstance().createClient(app, "_rt._tcp", new Socket2ClientUtil.OnSocket2ClientListener() {
            @Override
            public void onNsdServiceInfo(NsdServiceInfo serviceInfo) {
            }

            @Override
            public void onConnectState(int connectState, Socket ss) {
                client.add("state " + connectState);
            }

            @Override
            public void onReconnection(boolean isReconnection) {
            }

            @Override
            public void onReadFromServerMsg(String msg) {
                client.add("msg " + msg);
            }

            @Override
            public void onServerClose(Socket socket) {
                client.add("server closed");
            }
        });
        Socket accepted = null;
        // Retries the connect up to 50 times with 100 ms polls, about five seconds, stopping at
        // the first accepted Socket.
        for (int i = 0; i < 50 && accepted == null; i++) { // wait for the server thread to bind
            Socket2ClientUtil.getInstance().connect2Server("127.0.0.1", port);
            Object first = server.poll(100, TimeUnit.MILLISECONDS);
            if (first instanceof Socket) accepted = (Socket) first;
        }
        assertNotNull(accepted);
        // The client must report the success state once the server has accepted.
        assertEquals("state " + Socket2ClientUtil.CONNECT_STATE_SUCCESS, client.poll(2, TimeUnit.SECONDS));
        assertTrue(Socket2ClientUtil.getInstance().isConnected());
        assertEquals("127.0.0.1", Socket2ClientUtil.getInstance().getConnectedHost());

        Socket2ClientUtil.getInstance().sendMsgToServer("hello");
        assertEquals("msg hello", server.poll(2, TimeUnit.SECONDS));
        // The reply goes through the accepted socket, which picks the client it is sent to.
        Socket2ServerUtil.getInstance().sendMsgToClient(accepted, "pong");
        assertEquals("msg pong", client.poll(2, TimeUnit.SECONDS));

        // Closing the client side must show up at the server as "closed", and the client must then
        // report that it is no longer connected.
        Socket2ClientUtil.getInstance().disconnect();
        assertEquals("closed", server.poll(2, TimeUnit.SECONDS));
        assertFalse(Socket2ClientUtil.getInstance().isConnected());
    }
}
