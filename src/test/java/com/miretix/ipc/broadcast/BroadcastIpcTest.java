/*
 * Sends one message from the client side to the server side through the broadcast helpers on one
 * Robolectric application. The server's receiver relays it back, and the test checks both the
 * encrypted envelope the server gets and the plain text the client gets. It also checks that
 * DataUtil's packaging and parse undo each other, then unregisters both receivers.
 */
package com.miretix.ipc.broadcast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BroadcastIpcTest {

    @Test
    public void clientToServerAndBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> atServer = new ArrayList<>();
        final List<String> atClient = new ArrayList<>();
        // the server relays each envelope back to the client it came from
        ServerUtil.with(app).registerServerMsgReceiver((state, msg) -> {
            // Each entry is stored as "state:msg", so the raw message can be recovered later by
            // stripping the prefix.
            atServer.add(state + ":" + msg);
            ServerUtil.with(app).sendMsg2Client(msg);
        });
        ClientUtil.with(app).registerClientMsgReceiver((state, msg) -> atClient.add(state + ":" + msg));

        ClientUtil.with(app).sendMsg2Server("{\"cmd\":\"start\"}");
        // Idling the main looper delivers the queued broadcasts, including the reply the server
        // sends from inside its own receiver.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, atServer.size());
        // substring(2) drops the one-digit state and its colon. The rest is an encrypted JSON
        // envelope that is decrypted and then parsed; its content field is encrypted again and is
        // decrypted on its own below.
        MessageBodyBean envelope = JsonUtil.parseJson(CipherUtil.decryptData2DES(atServer.get(0).substring(2)));
        assertEquals("game", envelope.getFrom());
        assertEquals("{\"cmd\":\"start\"}", CipherUtil.decryptData2DES(envelope.getContent()));
        // The client's receiver gets state 1 with the plain text, not the envelope the server saw.
        assertEquals(List.of("1:{\"cmd\":\"start\"}"), atClient);

        // DataUtil packs and unpacks the same envelope
        String packed = DataUtil.getInstance().packaging("hello");
        assertEquals("hello", DataUtil.getInstance().parse(packed));

        // Unregistering both receivers keeps them from staying attached to the shared application
        // after this test.
        ClientUtil.with(app).unregisterClientMsgReceiver();
        ServerUtil.with(app).unregisterServerMsgReceiver();
    }
}
