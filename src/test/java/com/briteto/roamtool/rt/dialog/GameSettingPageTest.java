/*
 * Opens the game-settings web dialog on a plain activity, with its requests routed to Backend's
 * MockWebServer, then drives the JavaScript bridge the way the page would. GetGameConfig reads the
 * settings, SetGameConfig writes one column at a time and calls the listener, and HandleUP and
 * QuitGame reach the listener too. show_face_level is stored only after the call to displayGrade.
 * CacheManager is initialised before the dialog opens.
 */
package com.briteto.roamtool.rt.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.briteto.roamtool.R;
import com.briteto.roamtool.SettingPageJavaScriptMethod;
import com.briteto.roamtool.ShadowOkHttpBuilder;
import com.briteto.standin.Backend;
import com.briteto.rt_android_open.CacheManager;
import com.miretix.chrome.ChromeWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "okhttp3.OkHttpClient", shadows = ShadowOkHttpBuilder.class)
public class GameSettingPageTest {
    /**
     * Backend owns the server; the test only starts and stops it.
     */
    private final Backend backend = new Backend();
    private final MockWebServer server = backend.server;
    /**
     * Listener calls in order, compared later as one string.
     */
    private final List<String> calls = new ArrayList<>();

    @After
    public void stop() throws Exception {
        backend.stop();
    }

    /**
     * Drains the main looper; the checks after each idle depend on queued work having run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsBridgeReadsAndSetsGameConfig() throws Exception {
        backend.start();
        // Routes the dialog's OkHttp clients to this server.
        ShadowOkHttpBuilder.server = server;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CacheManager.init(activity);   // the cloud-game screen does this before it opens the page
        RtGameDefaultWebSettingDialog dialog = RtGameDefaultWebSettingDialog.build(activity, new RtGameDefaultWebSettingDialog.OnGameWebSettingListener() {
            // Each callback appends a tag so the order can be asserted; onTouchState records
            // nothing and restart is allowed.
            public void onControl(boolean isKeyBoardControl) { calls.add("mouse=" + isKeyBoardControl); }
            public void onShowRightJoyStick(boolean show) { calls.add("joystick=" + show); }
            public void onHangUp(int id) { calls.add("hangup=" + id); }
            public void onVirtualButton(boolean open) { calls.add("buttons=" + open); }
            public void onBtnAlpha(int progress) { calls.add("alpha=" + progress); }
            public void miniActivity(String param) { calls.add("mini"); }
            public void onFaceScale(String value) { calls.add("scale=" + value); }
            public void onExitGame() { calls.add("exit"); }
            public void onTouchState(boolean isTouch) { }
            public boolean isEnableGameRestart() { return true; }
        });
        dialog.show();
        idle();
        ChromeWebView web = dialog.findViewById(R.id.web_setting);
        // Checked against the last URL the WebView shadow loaded.
        assertEquals("https://settings.cloudgame.example/wap/dist27/#/contant/appviewset/viewindex?record_id=0",
                shadowOf(web).getLastLoadedUrl());
        // The bridge object registered under interactObj, called directly as page script would
        // call it.
        SettingPageJavaScriptMethod js = (SettingPageJavaScriptMethod) shadowOf(web).getJavascriptInterface("interactObj");

        JSONObject config = new JSONObject(js.GetGameConfig());
        // Defaults before any change: gamepad mode, and enable_restart true to match
        // isEnableGameRestart returning true.
        assertEquals("gamepad", config.getString("opmode"));
        assertTrue(config.getBoolean("enable_restart"));

        // Each call names the column and carries its new value under config.
        js.SetGameConfig("{\"column\":\"opmode\",\"config\":{\"opmode\":\"mouse\"}}");
        js.SetGameConfig("{\"column\":\"btn_alpha\",\"config\":{\"btn_alpha\":40}}");
        js.SetGameConfig("{\"column\":\"right_joystick\",\"config\":{\"right_joystick\":\"screen\"}}");
        js.HandleUP("{\"hang_up_timer\":2}");
        idle();
        // opmode mouse gives onControl(true) and right_joystick screen gives
        // onShowRightJoyStick(false), in the order the calls were made.
        assertEquals("[mouse=true, alpha=40, joystick=false, hangup=2]", calls.toString());
        config = new JSONObject(js.GetGameConfig());
        assertEquals("mouse", config.getString("opmode"));
        assertEquals(40, config.getInt("btn_alpha"));
        assertEquals("screen", config.getString("right_joystick"));

        // the picture level is asked of the server first and kept once it agrees
        js.SetGameConfig("{\"column\":\"show_face_level\",\"config\":{\"show_face_level\":\"3\"}}");
        // The level is posted to the server first; the test then polls the cache for up to 10 s
        // until the reply has been handled.
        idle();
        // Waits up to 10 s for the request and fails if none arrived.
        RecordedRequest req = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/jyapi/displayGrade", req.getPath());
        long end = System.currentTimeMillis() + 10000;
        while (!"3".equals(CacheManager.getFaceLevel()) && System.currentTimeMillis() < end) Thread.sleep(20);
        // The server received the requested level as display_grade.
        assertEquals("3", backend.lastCall("jyapi/displayGrade").get("display_grade"));
        assertEquals("3", new JSONObject(js.GetGameConfig()).getString("show_face_level"));

        // QuitGame ends with onExitGame and the dialog dismissed.
        js.QuitGame("{}");
        idle();
        assertEquals("exit", calls.get(calls.size() - 1));
        assertTrue(!dialog.isShowing());
    }
}
