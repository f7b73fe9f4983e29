/*
 * Starts CloudGameActivity with a normal-mode intent and a game string in CloudGameConfig, against
 * one MockWebServer that answers API and BS posts and upgrades /ms to GameServer, with
 * ShadowOkHttpBuilder sending the app's fixed hosts there. It waits for start_game and an open
 * data channel, checks that a key pressed on the device becomes a data-channel frame, then works
 * through the hang-up menu: the chosen time is posted to the API, and the data in the API's reply
 * is forwarded to the MS. The helpers drain the main looper between polls so work posted there
 * runs.
 */
package com.briteto.roamtool.rt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.briteto.jyengine.Game;
import com.briteto.jyengine.JyConfig;
import com.briteto.jyengine.WhaleCloud;
import com.briteto.jyengine.eventbus.AppContext;
import com.briteto.rt_android_open.Env;
import com.briteto.roamtool.R;
import com.briteto.roamtool.ShadowOkHttpBuilder;
import com.briteto.standin.GameServer;
import com.miretix.widget.DrawerMenuView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.webrtc.DataChannel;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The cloud-game screen runs a session through WhaleCloud against a loopback BS/API server and MS/GS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "okhttp3.OkHttpClient", shadows = ShadowOkHttpBuilder.class)
public class CloudGameActivityTest {
    /**
     * Serves API posts and the MS WebSocket, told apart by path.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Each API call stored as path?body, so it can be matched by prefix and content.
     */
    private final List<String> api = new CopyOnWriteArrayList<>();

    /** The MS with the game server behind it. */
    private final GameServer gs = new GameServer();

    @After
    public void stop() throws Exception {
        // Ends any session this test started before the server shuts down.
        WhaleCloud.getInstance().stopGame("test end");
        server.shutdown();
    }

    /**
     * Polls up to 500 times 20 ms, idling the main looper on each pass so posted UI work and
     * callbacks run; returns the first non-null value.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) return v;
        }
        throw new AssertionError("timed out");
    }

    private JSONObject msg(String id) throws InterruptedException {
        // First MS message with that id, or null so that await keeps polling.
        return await(() -> gs.received.stream().filter(m -> id.equals(m.optString("id"))).findFirst().orElse(null));
    }

    @Test
    public void runsSessionForwardsKeysAndSendsChosenHangUpTime() throws Exception {
        // /ms upgrades, scHangUp answers with hang_up_config data, and anything else gets a status
        // 200 body with remain_times and remind.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/ms")) return new MockResponse().withWebSocketUpgrade(gs);
                api.add(request.getPath() + "?" + request.getBody().readUtf8());
                // This reply's data object is what the test later expects to see at the MS.
                if (request.getPath().equals("/jyapi/scHangUp")) {
                    return new MockResponse().setBody("{\"status\":200,\"data\":{\"hang_up_config\":\"2h\"}}");
                }
                return new MockResponse().setBody("{\"status\":200,\"msg\":\"ok\",\"data\":{\"remain_times\":3600,\"remind\":0}}");
            }
        });
        server.start();
        // Set before the activity builds any client; the interceptor reads it on each request.
        ShadowOkHttpBuilder.server = server;
        AppContext.setContext(RuntimeEnvironment.getApplication());   // as the app's App.onCreate does
        Env.init(RuntimeEnvironment.getApplication());
        // BS calls reach this server directly, and the API hosts reach it through the shadow.
        JyConfig.bsUrl = server.url("/").toString();
        JyConfig.getInstance().sn = "sn1";
        JyConfig.getInstance().signkey = "key1";
        CloudGameConfig.gameString = new JSONObject().put("gl_key", "gs1").put("sc_id", 42).put("play_config", "pc")
                .put("en_game_name", "game")
                .put("turns", new JSONArray().put(new JSONObject().put("turn_url", "turn:127.0.0.1:3478").put("turn_user", "u").put("turn_password", "p")))
                .put("message_server", new JSONObject().put("url", "ws://127.0.0.1:" + server.getPort() + "/ms").put("token", "mst"))
                .toString();
        // Normal start mode with session 42, matching sc_id in the game string.
        Intent intent = new Intent().putExtra("start_game_mode", JyConfig.START_GAME_MODE.GAME_MODE_NORMAL).putExtra("scId", 42);
        CloudGameActivity activity = Robolectric.buildActivity(CloudGameActivity.class, intent).setup().get();

        assertEquals("gs1", msg("start_game").getString("to"));
        Field f = WhaleCloud.class.getDeclaredField("game");
        f.setAccessible(true);
        // Waits until the Game, its RTC client and the local data channel all exist and the
        // channel is OPEN; each of them can still be null early on.
        DataChannel dc = await(() -> {
            try {
                Game game = (Game) f.get(WhaleCloud.getInstance());
                DataChannel c = game == null || game.rtcClient == null ? null : game.rtcClient.local_dc;
                return c != null && c.state() == DataChannel.State.OPEN ? c : null;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });

        // a key pressed on the device goes to the game on the data channel
        int from = dc.sent.size();
        // Dispatched through the activity instead of WhaleCloud, so the screen's key routing is
        // covered.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // from was captured before the press, so only the first new frame is compared.
        byte[] key = await(() -> dc.sent.size() > from ? dc.sent.get(from) : null);
        assertArrayEquals(new byte[]{1, 6, 1, 1, 0, 65, 1}, key);

        // menu "挂机": the chosen time goes to the API, its config on to the game server
        ((DrawerMenuView) activity.findViewById(R.id.dmv_game_setting)).performMenuClick(4);
        // Lets the menu click open its dialog before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RadioGroup times = ShadowDialog.getLatestDialog().findViewById(R.id.hangup_time);
        ((RadioButton) times.findViewWithTag("2")).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.hangup_ok).performClick();
        String hangUp = await(() -> api.stream().filter(s -> s.startsWith("/jyapi/scHangUp")).findFirst().orElse(null));
        // The tag of the checked option, 2, is sent as hang_up_timer.
        assertTrue(hangUp, hangUp.contains("hang_up_timer=2"));
        assertEquals("{\"hang_up_config\":\"2h\"}", msg("scHangUp").getString("hang_up_config"));   // the answer's data
    }
}
