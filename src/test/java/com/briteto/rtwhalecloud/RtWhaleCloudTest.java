/*
 * Exercises the RtWhaleCloud singleton directly over a real WebSocket. Before each test a
 * MockWebServer upgrades its first request to a socket handled by MessageServer, RtWhaleCloud is
 * loaded with a token and that socket's URL, and the test waits for the sign-in event. The two
 * listeners turn callbacks into strings in a shared event list ("ms" or "st" plus a code, "h5 "
 * plus a message, and so on) that await consumes, while stream feedback and QoS beans collect in a
 * separate list. Tests then check what MessageServer received and, once streaming, which frames
 * went over the data channel and what feedback came back.
 */
package com.briteto.rtwhalecloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.briteto.jyengine.JySurfaceView;
import com.briteto.rtwhalecloud.bean.MsLimitBean;
import com.briteto.rtwhalecloud.bean.QosDetailBean;
import com.briteto.rtwhalecloud.bean.info.TurnsInfo;
import com.briteto.rtwhalecloud.input.tController;
import com.briteto.rtwhalecloud.input.tMouse;
import com.briteto.standin.MessageServer;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.webrtc.DataChannel;
import org.webrtc.VideoFrame;

/** RtWhaleCloud against the loopback message-server stand-in (stubs/server) and the org.webrtc stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RtWhaleCloudTest {
    /**
     * The apply payload used by the connection tests. Its H265 decode_format shows up later in the
     * setting list and the SDP codec order.
     */
    private static final String CONVERSATION = "{\"to_user\":{\"device_id\":1001},\"apply_connection_id\":77,"
            + "\"play_config\":\"cfg\",\"decode_strategy\":{\"decode_type\":1,\"decode_format\":\"H265\"}}";
    private final MockWebServer server = new MockWebServer();
    private final MessageServer ms = new MessageServer();
    /**
     * Callbacks arrive on other threads while await polls and removes, so the list must tolerate
     * concurrent change.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Object> feedback = Collections.synchronizedList(new ArrayList<>());
    /**
     * A singleton, so the same instance serves every test; unload in teardown resets it between
     * them.
     */
    private final RtWhaleCloud rt = RtWhaleCloud.getInstance();

    private final RtCallback.MsListener msListener = new RtCallback.MsListener() {
        @Override public void OnEvent(int code, String msg, Object obj) { events.add("ms" + code); }
        @Override public void onMsg2H5(String msg) { events.add("h5 " + msg); }
        @Override public void onSendTurnsAck() { events.add("turnsAck"); }
        // Concatenation gives strings such as "control 2truefalse" for sign 2 with the gamepad
        // enabled and keyboard-mouse disabled.
        @Override public void onControlInfoSignAck(int sign, boolean gp, boolean km) { events.add("control " + sign + gp + km); }
    };
    private final RtCallback.StreamListener streamListener = new RtCallback.StreamListener() {
        @Override public void onGameFeedBack(RtFeedBackEvent e) { feedback.add(e); }
        @Override public void onQosDetailInfo(QosDetailBean q) { feedback.add(q); }
        @Override public void OnEvent(int code, String msg, Object obj) { events.add("st" + code); }
    };

    @Before
    public void login() throws Exception {
        // Only one response is queued, so the server accepts exactly one WebSocket connection per
        // test.
        server.enqueue(new MockResponse().withWebSocketUpgrade(ms));
        server.start();
        MsLimitBean limit = new MsLimitBean();
        MsLimitBean.MsBean msBean = new MsLimitBean.MsBean();
        msBean.setUrl("ws://127.0.0.1:" + server.getPort() + "/ms");
        limit.setMs(msBean);
        rt.loading("user-token", limit, msListener);
        // 20001 is the event after sign-in; the sign_in message must carry the token and the "UA"
        // tag.
        await("ms20001");
        JSONObject signIn = ms.last("sign_in");
        assertEquals("user-token", signIn.getString("user_token"));
        assertEquals("UA", signIn.getString("from_tag"));
        assertTrue(rt.isReady());
    }

    @After
    public void unload() throws Exception {
        rt.unload();
        server.shutdown();
    }

    private void await(String event) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about ten seconds. remove consumes one occurrence, so an
        // event raised twice needs two awaits; otherwise the test fails with "no" plus the event.
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            if (events.remove(event)) {
                return;
            }
        }
        throw new AssertionError("no " + event);
    }

    private JSONObject info(String key) throws Exception {
        // lastSpread gives the newest msg_spread with this key. A missing one fails with the key
        // as the message before info is read.
        JSONObject m = ms.lastSpread(key);
        assertNotNull(key, m);
        return m.getJSONObject("data").getJSONObject("info");
    }

    private TurnsInfo turns() throws Exception {
        TurnsInfo.TurnsBean turn = new TurnsInfo.TurnsBean();
        turn.setTurn_url("turn:127.0.0.1:3478");
        turn.setTurn_user("u");
        turn.setTurn_password("p");
        TurnsInfo turns = new TurnsInfo();
        turns.setTurns(Collections.singletonList(turn));
        // Forwards one TURN server for the current conversation under con_type "device". Both the
        // 30011 event and the turns ack must arrive before the sent list is checked.
        rt.sendForwardTurnsMsg2Ms("device", rt.getConversationId(), turns);
        await("ms30011");
        await("turnsAck");
        assertEquals("turn:127.0.0.1:3478", info("SendTurnSign").getJSONArray("turns").getJSONObject(0).getString("turn_url"));
        return turns;
    }

    @Test
    public void applyVerifyPasswordTurnAndSettingMessages() throws Exception {
        // Mode "1" makes the message server answer the apply with ManualVerifySign instead of a
        // password request.
        ms.verifyMode = "1";
        rt.sendForwardApplyConversationMsg2Ms("1001", CONVERSATION);
        await("ms30000");
        await("ms30004");   // mode 1: the ack is sent back as a ManualVerifySign, info kept
        await("ms30005");
        JSONObject apply = ms.lastSpread("ApplyVerifySign");
        assertEquals("1001", apply.getString("to_device_id"));
        assertEquals("CLI", apply.getJSONObject("data").getString("FORM-UA-TAG"));
        assertEquals("77", apply.getJSONObject("data").getString("id"));
        assertEquals("cfg", info("ApplyVerifySign").getString("play_config"));
        assertEquals("1", info("ManualVerifySign").getString("mode"));

        // A wrong password raises 31002, and a right one raises 30003 and is sent in
        // PasswordVerifySign.
        rt.sendPswVerifySignMsg2Ms("bad");
        await("ms31002");
        rt.sendPswVerifySignMsg2Ms("123456");
        await("ms30003");
        assertEquals("123456", info("PasswordVerifySign").getString("password"));

        // the session, with its conversation and turn servers, serializes as it declares
        rt.getContext().session.turnsInfo = turns();
        // ObjectOutputStream throws NotSerializableException if any object reachable from the
        // session is not serializable, so this line alone is the check.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(rt.getContext().session);

        // The setting message is sent asynchronously and polled up to 50 times at 100 ms. The
        // expected list shows "auto" resolved to H265 from the conversation, and only entries that
        // differ marked with change 1.
        rt.sendSettingInfoMsg2Ms(true, "1080", "0", "auto");
        JSONObject setting = null;
        for (int i = 0; i < 50 && (setting = ms.lastSpread("ChangeSettingSign")) == null; i++) {
            Thread.sleep(100);
        }
        JSONObject si = setting.getJSONObject("data").getJSONObject("info");
        assertEquals(1, si.getInt("init"));
        assertEquals(1, si.getInt("connect_type"));
        assertEquals("[{\"key\":1,\"value\":\"1080\",\"change\":1},{\"key\":2,\"value\":\"0\",\"change\":0},"
                + "{\"key\":4,\"value\":\"H265\",\"change\":1}]", si.getJSONArray("setting").toString());
    }

    @Test
    public void roomJoinAndServerEvents() throws Exception {
        // Joining a room sends AddRoomSign with device and room ids, and the conversation id
        // becomes the "room-1" assigned by the server.
        rt.sendAddRoomSignMsg2Ms("c1", "1001", "cfg", "r9", "", 0);
        await("ms30007");
        JSONObject room = info("AddRoomSign");
        assertEquals("1001", room.getString("device_id"));
        assertEquals("r9", room.getString("room_id"));
        assertEquals("room-1", rt.getConversationId());

        // Template for a server-pushed msg_spread: the key fills the first %s and raw info fields
        // the second.
        String spread = "{\"type\":\"msg_spread\",\"data\":{\"key\":\"%s\",\"info\":{%s}}}";
        ms.send(String.format(spread, "SessionOutSign", ""));
        await("ms41006");
        ms.send(String.format(spread, "OutRoomSign", ""));
        await("ms30009");
        ms.send(String.format(spread, "CloseRoomSign", ""));
        await("ms30008");
        // The string flags "1" and "0" reach the listener as the booleans true and false.
        ms.send(String.format(spread, "ControlInfoSignAck", "\"type\":\"2\",\"gp_enable\":\"1\",\"km_enable\":\"0\""));
        await("control 2truefalse");
        ms.send("{\"type\":\"msg_to_h5\",\"data\":{\"key\":\"as_room_destroy\",\"room_id\":9}}");
        await("ms30010");
        await("h5 {\"key\":\"as_room_destroy\",\"room_id\":9}");
    }

    @Test
    public void streamInputFeedbackAndQos() throws Exception {
        rt.sendForwardApplyConversationMsg2Ms("1001", CONVERSATION);
        await("ms30002");   // mode 2: password asked
        rt.sendPswVerifySignMsg2Ms("123456");
        await("ms30003");
        turns();

        JySurfaceView view = new JySurfaceView(RuntimeEnvironment.getApplication());
        // Starting the stream with a renderer view and a plain SurfaceView leads to 40001, after
        // which the app's SDP offer is on the message server.
        rt.startConnect(RuntimeEnvironment.getApplication(), view, new SurfaceView(RuntimeEnvironment.getApplication()), streamListener);
        await("ms40001");
        JSONObject offer = null;
        // Walks received messages in order, holding the info of the latest rtp-sdp message. It
        // stops at the first whose type is offer, so an answer or candidate in between is passed
        // over.
        for (JSONObject m : ms.received) {
            JSONObject data = m.optJSONObject("data");
            offer = data != null && "rtp-sdp".equals(data.optString("key")) ? data.getJSONObject("info") : offer;
            if (offer != null && "offer".equals(offer.getString("type"))) {
                break;
            }
        }
        String sdp = offer.getJSONObject("sdp").getString("sdp");
        assertTrue(sdp, sdp.contains("m=video 9 UDP/TLS/RTP/SAVPF 99 96 97 98\r\n"));   // the session's H265 first
        await("ms40002");
        await("st40003");
        await("st40005");

        // local_dc is private to the rtc object, so reflection reads it; its label must be
        // "GeekPlayXop".
        Field f = rt.rtc.getClass().getDeclaredField("local_dc");
        f.setAccessible(true);
        DataChannel dc = (DataChannel) f.get(rt.rtc);
        assertEquals("GeekPlayXop", dc.label());
        // Waits up to five seconds for the first frame, the one sent when the channel opens, so
        // later indexes line up.
        for (int i = 0; i < 50 && dc.sent.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // A key, a mouse state with button and scroll, and a pad state are each sent once. The
        // loop then waits until four frames exist, so the array checks below match by index.
        assertTrue(rt.handleKeyEvent(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A), true));
        tMouse mouse = new tMouse();
        mouse.xPercent = 0.5f;
        mouse.yPercent = 0.25f;
        mouse.set_leftButton(true);
        mouse.set_scrollup(true, false);
        rt.sendMouseStatus(mouse);
        tController pad = new tController((byte) 1);
        pad.setButton(tController.BTN_A, true);
        pad.setXY(-1, 1, true);
        rt.sendGamepadStatus(pad);
        for (int i = 0; i < 50 && dc.sent.size() < 4; i++) {
            Thread.sleep(100);
        }
        assertArrayEquals(new byte[]{1, 5, 3, 9, 0, 1}, dc.sent.get(0));   // pad slot 0 inserted on open
        assertArrayEquals(new byte[]{1, 6, 1, 1, 0, 65, 1}, dc.sent.get(1));
        assertArrayEquals(new byte[]{1, 11, 2, 8, 19, -120, 9, -60, 0, 0, 1, -1}, dc.sent.get(2));
        assertArrayEquals(new byte[]{1, 16, 3, 2, 1, 16, 0, 0, 0, -128, 0, -128, 0, 0, 0, 0, 0}, dc.sent.get(3));
        // Builds a one-pointer scroll event from a mouse source with vertical scroll 1, as a wheel
        // tick would arrive.
        MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
        pp.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords pc = new MotionEvent.PointerCoords();
        pc.setAxisValue(MotionEvent.AXIS_VSCROLL, 1);
        MotionEvent wheel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1, new MotionEvent.PointerProperties[]{pp},
                new MotionEvent.PointerCoords[]{pc}, 0, 0, 1, 1, 3, 0, InputDevice.SOURCE_MOUSE, 0);
        assertTrue(rt.handleMotionEvent(wheel));
        assertTrue(rt.handleMotionEvent(wheel));   // a second tick in place is sent too

        // Feedback frames the far side sends over the channel. Each yields one feedback event in
        // arrival order, so the checks read them by index.
        dc.receive(new byte[]{(byte) 0xA3, 7, 0x13, (byte) 0x88, 0x09, (byte) 0xC4}, true);
        dc.receive(new byte[]{(byte) 0xA3, 10, 1, 5, 60, 19, 20, 10, 80}, true);
        dc.receive(new byte[]{(byte) 0xA3, 6, 2, 3, 4, 9, 9}, true);
        RtFeedBackEvent pos = (RtFeedBackEvent) feedback.get(0);
        assertEquals(7, pos.eventType);
        assertEquals(0.5f, pos.xScale, 1e-6);
        assertEquals(0.25f, pos.yScale, 1e-6);
        RtFeedBackEvent codec = (RtFeedBackEvent) feedback.get(1);
        assertEquals(1920, codec.enc_width);
        assertEquals(1080, codec.enc_height);
        assertEquals(60, codec.encfps);
        RtFeedBackEvent cursor = (RtFeedBackEvent) feedback.get(2);
        assertEquals(6, cursor.eventType);
        assertArrayEquals(new byte[]{9, 9}, cursor.cursorIcon);
        assertEquals(3, cursor.x_offset);

        // A first decoded frame raises 40004 and starts QoS reporting, which is polled for up to
        // five seconds.
        view.onFrame(new VideoFrame(1920, 1080, 0, 0));
        await("st40004");
        QosDetailBean qos = null;
        for (int i = 0; i < 50 && qos == null; i++) {
            Thread.sleep(100);
            // toArray takes a snapshot, since iterating a synchronized list while callbacks add to
            // it is not guarded; the last bean seen is kept.
            for (Object o : feedback.toArray()) {
                qos = o instanceof QosDetailBean ? (QosDetailBean) o : qos;
            }
        }
        assertNotNull(qos);
        assertEquals("127.0.0.1:9", qos.getLocalAddress());
        assertEquals("0", qos.getNetworkDelay());

        // Stopping the stream raises 41007 and sends SessionOutSign to the message server.
        rt.stopConnect();
        await("st41007");
        assertNotNull(ms.lastSpread("SessionOutSign"));

        rt.startConnect(RuntimeEnvironment.getApplication(), view, new SurfaceView(RuntimeEnvironment.getApplication()), streamListener);
        rt.stopConnect();   // a new session stopped before its ICE connects
        await("st41007");
    }
}
