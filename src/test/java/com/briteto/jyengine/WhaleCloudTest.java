/*
 * Drives WhaleCloud end to end: a MockWebServer answers BS form posts and upgrades /ms to a
 * WebSocket served by GameServer, while a listener logs every callback into events or feedback.
 * Each test starts a game, waits for its event codes, then checks what reached the MS
 * (gs.received), the BS (bs) and the data channel (DataChannel.sent). The helpers poll with short
 * sleeps because the engine works on its own threads, and await removes the event it finds. The
 * running Game is read from WhaleCloud's private field by reflection.
 */
package com.briteto.jyengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.briteto.jyengine.input.TouchEvent;
import com.briteto.jyengine.input.tController;
import com.briteto.jyengine.input.tMouse;
import com.briteto.jyengine.utils.SignUtil;
import com.briteto.standin.GameServer;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.webrtc.DataChannel;

/** The cloud-game engine against a loopback BS (HTTP) and MS/GS (WebSocket), with the org.webrtc stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WhaleCloudTest {
    /**
     * One server handles both the BS HTTP calls and the MS WebSocket, told apart by path in the
     * dispatcher.
     */
    private final MockWebServer server = new MockWebServer();
    /** BS calls: path and form fields (a field sent twice is kept as "k#2"). */
    private final List<Map<String, String>> bs = new CopyOnWriteArrayList<>();
    /** The MS with the game server behind it. */
    private final GameServer gs = new GameServer();
    /**
     * Listener events as strings; await takes them out one at a time.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Feedback events and QoS maps in arrival order; tests read it by index, so the order of the
     * received frames matters.
     */
    private final List<Object> feedback = Collections.synchronizedList(new ArrayList<>());
    /**
     * Shared config read by the engine; setUp and the tests write into it.
     */
    private final JyConfig conf = JyConfig.getInstance();

    /**
     * Maps each callback to a string such as event52000 or error plus its code, so tests can wait
     * for specific codes.
     */
    private final JyGameStatusListener listener = new JyGameStatusListener() {
        @Override public void onGameFeedBack(JyFeedBackEvent e) { feedback.add(e); }
        @Override public void onForwardMsgFromGs(String msg) { events.add("forward " + msg); }
        @Override public void onGameStarting() { events.add("starting"); }
        @Override public void onGameBegin() { events.add("begin"); }
        @Override public void onGameStop() { events.add("stop"); }
        @Override public void onGameQos(Map<String, String> qos) { feedback.add(qos); }
        @Override public void onError(int code, String msg) { events.add("error" + code); }
        @Override public void onEvent(int code, String msg) { events.add("event" + code); }
    };

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The WebSocket upgrade goes to GameServer; every other path is treated as a BS
                // form post.
                if (request.getPath().equals("/ms")) {
                    return new MockResponse().withWebSocketUpgrade(gs);
                }
                Map<String, String> form = new HashMap<>();
                form.put("path", request.getPath());
                try {
                    // Splits the url-encoded body into pairs; a key with no '=' gets an empty
                    // value.
                    for (String kv : request.getBody().readUtf8().split("&")) {
                        String[] p = kv.split("=", 2);
                        String k = URLDecoder.decode(p[0], "UTF-8");
                        // A repeated key is stored as key#2, so a third copy would overwrite the
                        // second.
                        form.put(form.containsKey(k) ? k + "#2" : k, p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                bs.add(form);
                // Every BS call gets the same success body.
                return new MockResponse().setBody("{\"status\":200,\"msg\":\"ok\"}");
            }
        });
        server.start();
        // Points the engine's BS base URL at the loopback server; the field is static.
        JyConfig.bsUrl = server.url("/").toString();
        conf.sn = "sn1";
        conf.signkey = "key1";
        conf.channel_token = "ct";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds the start string: game-server key gs1, session 42, one TURN entry, the MS URL on this
     * server's port with token mst, and H265 decoding, the values the assertions below check.
     */
    private String game() throws Exception {
        return new JSONObject().put("gl_key", "gs1").put("sc_id", 42).put("play_config", "pc").put("en_game_name", "game")
                .put("turns", new org.json.JSONArray().put(new JSONObject().put("turn_url", "turn:127.0.0.1:3478").put("turn_user", "u").put("turn_password", "p")))
                .put("message_server", new JSONObject().put("url", "ws://127.0.0.1:" + server.getPort() + "/ms").put("token", "mst"))
                .put("decode_strategy", new JSONObject().put("decode_type", 1).put("decode_format", "H265")).toString();
    }

    private void await(String event) throws InterruptedException {
        // Polls up to 500 times 20 ms, about 10 s; removing the match means a second occurrence
        // must be awaited separately.
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            if (events.remove(event)) {
                return;
            }
        }
        throw new AssertionError("no " + event + " in " + events);
    }

    private JSONObject msg(String id) throws InterruptedException {
        // Up to about 5 s; returns the first MS message with that id and leaves it in the list.
        for (int i = 0; i < 250; i++, Thread.sleep(20)) {
            for (JSONObject m : gs.received) {
                if (id.equals(m.optString("id"))) {
                    return m;
                }
            }
        }
        throw new AssertionError("MS got no " + id);
    }

    private Map<String, String> call(String path, String code) throws InterruptedException {
        for (int i = 0; i < 250; i++, Thread.sleep(20)) {
            for (Map<String, String> c : bs) {
                // A null code matches any call on the path.
                if (c.get("path").equals(path) && (code == null || code.equals(c.get("code")))) {
                    return c;
                }
            }
        }
        throw new AssertionError("BS got no " + path + " " + code);
    }

    /** Frames sent since index from, once the re-sends have ended. */
    private List<byte[]> frames(DataChannel dc, int from) throws InterruptedException {
        // Waits until the sent count stays unchanged for 150 ms, then returns the frames from
        // index from up to that count; subList is a view over the live list.
        int n;
        do {
            n = dc.sent.size();
            Thread.sleep(150);
        } while (n != dc.sent.size());
        return dc.sent.subList(from, n);
    }

    private Game startAndConnect(boolean v1) throws Exception {
        // V1 selects the takePlayGame path; an empty value selects start.
        conf.ProtocolVersion = v1 ? "V1" : "";
        WhaleCloud.getInstance().initVideoView(new JySurfaceView(RuntimeEnvironment.getApplication()));
        if (v1) {
            WhaleCloud.getInstance().takePlayGame(game(), listener);
        } else {
            WhaleCloud.getInstance().start(game(), listener);
        }
        // Each await consumes one occurrence; together they check that all five codes arrive, not
        // the order they arrive in.
        await("event52000");
        await("starting");
        await("event54000");
        await("begin");
        await("event53000");
        // The running Game is private in WhaleCloud, so it is read reflectively.
        java.lang.reflect.Field f = WhaleCloud.class.getDeclaredField("game");
        f.setAccessible(true);
        return (Game) f.get(WhaleCloud.getInstance());
    }

    @Test
    public void signInStartOfferAndBsReports() throws Exception {
        // Non-V1 start: checks sign-in, start_game, the offer and candidate on the MS and the
        // signed BS report, then the commands and a server-side exit.
        startAndConnect(false);
        JSONObject signIn = msg("sign_in");
        assertEquals("sn1", signIn.getString("uid"));
        // The MS sign is the lower-case MD5 of sn followed by signkey.
        assertEquals(SignUtil.MD5("sn1key1").toLowerCase(), signIn.getString("sign"));
        JSONObject start = msg("start_game");
        assertEquals("gs1", start.getString("to"));
        assertEquals("pc", start.getString("play_config"));
        JSONObject body = start.getJSONObject("body");
        assertEquals("turn:127.0.0.1:3478", body.getString("turn_url"));
        assertEquals("42", body.getString("session_id"));
        assertEquals("game", body.getString("game_name"));
        assertEquals("ct", body.getString("token"));
        String offer = null;
        boolean candidateSent = false;
        // Keeps the last offer SDP seen and whether any candidate named the loopback address.
        for (JSONObject m : gs.received) {
            JSONObject b = m.optJSONObject("body");
            offer = b != null && "offer".equals(b.optString("type")) ? b.getString("sdp") : offer;
            candidateSent |= b != null && "candidate".equals(b.optString("type"))
                    && b.getJSONObject("sdp").getString("candidate").contains("127.0.0.1");
        }
        assertTrue(offer, offer.contains("m=video 9 UDP/TLS/RTP/SAVPF 99 96 97 98\r\n"));   // H265 preferred
        assertTrue(candidateSent);

        Map<String, String> report = call("/api/report", "game_event");
        assertEquals("42", report.get("sc_id"));
        assertEquals("sn1", report.get("sn"));
        // The BS sign is checked by signing every other field again with signkey; path is the
        // dispatcher's own entry, not a form field.
        Map<String, String> signed = new HashMap<>(report);
        signed.remove("path");
        String sign = signed.remove("sign");
        assertEquals(SignUtil.sign(signed, "key1"), sign);

        WhaleCloud.getInstance().requestHangup("{\"time\":5}");
        assertEquals("{\"time\":5}", msg("scHangUp").getString("hang_up_config"));
        WhaleCloud.getInstance().setServiceLevel("{\"level\":2}");
        assertEquals("{\"level\":2}", msg("set_rate_level").getString("level_config"));
        await("event54101");
        WhaleCloud.getInstance().sendRunas("steam", "-login");
        JSONObject runas = msg("runas");
        assertEquals("steam", runas.getString("run_path"));
        assertEquals("-login", runas.getString("run_args"));
        assertEquals("42", runas.getString("sc_id"));
        await("event54107");

        // the game exits on the server: one 54001, then the game stops and reports it
        gs.send("{\"id\":\"server_err\",\"from\":\"gs1\",\"body\":{\"code\":511,\"msg\":\"exit\"}}");
        // stop must follow the server exit; the check after it only needs 54001 to have arrived at
        // some point.
        await("stop");
        assertTrue(events.contains("event54001"));
        assertNotNull(msg("stop_game"));
        assertNotNull(call("/api/report", "game_quit"));
        // Gives any second report time to arrive before every BS call is scanned for the code.
        Thread.sleep(300);
        for (Map<String, String> c : bs) {
            assertTrue(c.toString(), c.get("body") == null || !c.get("body").contains("511"));   // 511 handled once
        }
    }

    @Test
    public void v1TakeOverInputFeedbackAndStop() throws Exception {
        // V1 takeover: register and takePlayGame on the MS, then input frames, feedback parsing
        // and a local stop.
        Game game = startAndConnect(true);
        JSONObject register = msg("register");
        assertEquals("sn1", register.getString("uid"));
        assertEquals("mst", register.getString("token"));
        JSONObject take = msg("takePlayGame");
        assertEquals("42", take.getString("session_id"));
        assertEquals(0, take.getInt("gp_num"));
        assertNotNull(game.rtcClient.mVideoTrack);   // video taken from an answer without audio
        DataChannel dc = game.rtcClient.local_dc;
        assertEquals(DataChannel.State.OPEN, dc.state());

        // Sets a 1920x1080 game rect that mouse positions are measured against.
        WhaleCloud.getInstance().setGameRect(0, 0, 1920, 1080);
        // Frames are counted from here so earlier traffic, including re-sends of earlier frames,
        // is left out.
        int from = dc.sent.size();
        assertTrue(WhaleCloud.getInstance().handleKeyEvent(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A), true));
        List<byte[]> sent = frames(dc, from);
        // The first frame and its re-sends differ only in the third byte.
        assertArrayEquals(new byte[]{1, 6, 1, 1, 0, 65, 1}, sent.get(0));
        assertEquals(5, sent.size());   // then re-sent 4 times as device 6
        for (byte[] again : sent.subList(1, 5)) {
            assertArrayEquals(new byte[]{1, 6, 6, 1, 0, 65, 1}, again);
        }

        MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
        pp.id = 0;
        pp.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords pc = new MotionEvent.PointerCoords();
        pc.x = 960;
        pc.y = 270;
        // A mouse hover with BUTTON_BACK pressed, at half the rect's width and a quarter of its
        // height.
        MotionEvent hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, new MotionEvent.PointerProperties[]{pp},
                new MotionEvent.PointerCoords[]{pc}, 0, MotionEvent.BUTTON_BACK, 1, 1, 3, 0, android.view.InputDevice.SOURCE_MOUSE, 0);
        from = dc.sent.size();
        assertTrue(WhaleCloud.getInstance().dispatchGenericMotionEvent(hover));
        assertArrayEquals(new byte[]{1, 11, 2, 8, 19, -120, 9, -60, 0, 0, 2, 0}, frames(dc, from).get(0));   // absolute, right button

        // Same position given as fractions, since 0.5 of 1920 is 960 and 0.25 of 1080 is 270, so
        // the position bytes match the hover frame; only the last two bytes change, for the left
        // button and the scroll.
        tMouse mouse = new tMouse();
        mouse.xPercent = 0.5f;
        mouse.yPercent = 0.25f;
        mouse.set_leftButton(true);
        mouse.set_scrollup(false, true);
        from = dc.sent.size();
        WhaleCloud.getInstance().sendMouse(mouse);
        assertArrayEquals(new byte[]{1, 11, 2, 8, 19, -120, 9, -60, 0, 0, 1, -1}, frames(dc, from).get(0));

        tController pad = new tController((byte) 1);
        pad.setButton(tController.BTN_A, true);
        pad.setXY(-1, 1, true);
        from = dc.sent.size();
        WhaleCloud.getInstance().sendGamepadStatus(pad);
        sent = frames(dc, from);
        assertArrayEquals(new byte[]{1, 16, 3, 2, 1, 16, 0, 0, 0, -128, 0, -128, 0, 0, 0, 0, 0}, sent.get(0));
        // The gamepad state yields a second frame whose third byte is 8.
        assertEquals(8, sent.get(1)[2]);

        from = dc.sent.size();
        game.sendText((byte) 1, "hi".getBytes());
        TouchEvent touch = new TouchEvent(1);
        touch.actType = TouchEvent.ACTION_DOWN;
        touch.ptCount = 1;
        touch.ptList.get(0).x = 640;
        touch.ptList.get(0).y = 180;
        game.sendTouchEvent(touch);
        sent = frames(dc, from);
        assertArrayEquals(new byte[]{1, 7, 5, 0, 1, 2, 'h', 'i'}, sent.get(0));
        assertArrayEquals(new byte[]{1, 10, 0, 0, 0, 1, 32, 19, -120, 9, -60}, sent.get(1));
        assertEquals(2, sent.size());   // devices 5 and 0 are not re-sent

        // Feeds four incoming binary frames; feedback entries 0 to 3 follow this order.
        dc.receive(new byte[]{(byte) 0xA3, 4, 1, 0x1B, 0x58, 0, 16, -1, -1, 1, 0}, true);
        dc.receive(new byte[]{(byte) 0xA3, 6, 0x12, 3, 4, 7, 7}, true);
        dc.receive(new byte[]{(byte) 0xA3, 7, 0x13, (byte) 0x88, 0x09, (byte) 0xC4}, true);
        byte[] url = "http://127.0.0.1/x".getBytes();
        // A four-byte header whose last byte is the URL length, followed by the URL bytes.
        byte[] urlMsg = Arrays.copyOf(new byte[]{(byte) 0xA3, 0x0B, 0, (byte) url.length}, 4 + url.length);
        System.arraycopy(url, 0, urlMsg, 4, url.length);
        dc.receive(urlMsg, true);
        JyFeedBackEvent rumble = (JyFeedBackEvent) feedback.get(0);
        assertEquals(4, rumble.eventID);
        assertEquals(1, rumble.gamepadEvent.index);
        assertEquals(5000, rumble.gamepadEvent.duration);   // 7000 clamped
        assertEquals(16, rumble.gamepadEvent.startDelay);
        assertEquals(65535, rumble.gamepadEvent.wLeftMotor);
        assertEquals(256, rumble.gamepadEvent.wRightMotor);
        JyFeedBackEvent cursor = (JyFeedBackEvent) feedback.get(1);
        assertEquals(6, cursor.eventID);
        assertEquals(1, cursor.cursorType);
        assertArrayEquals(new byte[]{7, 7}, cursor.cursorIcon);
        assertEquals(3, cursor.x_offset);
        JyFeedBackEvent position = (JyFeedBackEvent) feedback.get(2);
        assertEquals(960, position.position_x);
        assertEquals(270, position.position_y);
        assertEquals("http://127.0.0.1/x", ((JyFeedBackEvent) feedback.get(3)).url);

        // A local stop sends stop_game to the MS and reports the given reason as the body of the
        // handle report.
        WhaleCloud.getInstance().stopGame("bye");
        await("stop");
        assertNotNull(msg("stop_game"));
        assertEquals("bye", call("/api/handle/report", "game_quit").get("body"));
    }

    @Test
    public void qosFromStatsAndBsQualityReports() throws Exception {
        // Builds a Game directly from config set by hand, with no session, and feeds it one stats
        // map.
        conf.ProtocolVersion = "";
        conf.sc_id = "42";
        conf.turns = new ArrayList<>(Collections.singletonList(new com.briteto.jyengine.bs.httpEntity.TurnEntity()));
        conf.turns.get(0).turn_url = "turn:127.0.0.1:3478";
        Game game = new Game(listener);
        Map<String, String> props = new HashMap<>();
        // Stats as key/value pairs: 60 frames received and 58 decoded over 1 s, 5 packets lost
        // against 95 received, 102400 bytes and a 12 ms RTT.
        String[] kv = {"totalFramesDuration", "1.0", "framesReceived", "60", "framesDecoded", "58", "framesDropped", "2",
                "packetsLost", "5", "packetsReceived", "95", "fractionLost", "0.05", "bytesReceived", "102400", "Rtt", "12",
                "codecImplementationName", "MediaCodec", "codec", "H264", "DecodeMs", "3", "FrameWidthReceived", "1920",
                "FrameHeightReceived", "1080", "networkType", "wifi", "JitterBufferMs", "20", "RenderDelayMs", "10",
                "CurrentDelayMs", "30", "nackCount", "1", "pliCount", "0", "LocalAddress", "127.0.0.1:9",
                "LocalCandidateType", "host", "RemoteAddress", "127.0.0.1:9", "RemoteCandidateType", "host"};
        for (int i = 0; i < kv.length; i += 2) {
            props.put(kv[i], kv[i + 1]);
        }
        // Drives the QoS path directly through the Game's RTC listener.
        game.mRtcListener.onRtcQos(props);
        @SuppressWarnings("unchecked")
        Map<String, String> qos = (Map<String, String>) feedback.get(0);
        // The expected figures match the inputs: 58 decoded frames, a 0.05 fraction and 5 of 100
        // packets both giving 5%, 102400 bytes as 100 kB, and Rtt unchanged.
        assertEquals("58", qos.get("FrameRateOutput"));
        assertEquals("5%", qos.get("percent"));
        assertEquals("100", qos.get("RBW_kBps"));
        assertEquals("12", qos.get("Rtt"));

        Map<String, String> quality = call("/api/serviceQuality", null);
        assertEquals("5%", quality.get("Packetlost"));
        assertEquals("60", quality.get("ReceiveFPS"));
        Map<String, String> signed = new HashMap<>(quality);
        signed.remove("path");
        String sign = signed.remove("sign");
        assertEquals(signed.toString(), SignUtil.sign(signed, "key1"), sign);   // each field once, all signed
        // The pixel size is the received frame width and height joined by x.
        assertEquals("1920x1080", call("/api/serviceInfo", null).get("video_pixel"));
    }

    @Test
    public void signRule() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("sign", "old");
        params.put("e", " ");
        byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest("a=1&b=2&key=k".getBytes("UTF-8"));
        // %032X gives 32 upper-case hex digits and keeps leading zeros.
        assertEquals(String.format("%032X", new java.math.BigInteger(1, md5)), SignUtil.sign(params, "k"));
    }
}
