/*
 * Drives the app's JavaScript bridge as the web page would, against a local Backend server and its
 * message-server side, then checks three things: what reached the server, what JavaScript the app
 * loaded back into the page, and which activities it started. Before each test a fresh Backend
 * starts and its hosts interceptor is added to the shared OkHttp client, then MainActivity is
 * built. After each test any live stream is stopped, the RtWhaleCloud singleton is unloaded and
 * the backend is stopped, because that singleton outlives a test. The private helpers sign in,
 * read back page calls and data-channel frames, and walk a device connection from the apply
 * request to a streaming RemoteActivity, which several tests reuse.
 */
package com.briteto.rt_android_open.net;

import static com.briteto.rt_android_open.Loopback.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briteto.jyengine.JyConfig;
import com.briteto.rt_android_open.JavaScriptMethod;
import com.briteto.rt_android_open.MainActivity;
import com.briteto.rt_android_open.R;
import com.briteto.rt_android_open.RemoteActivity;
import com.briteto.rt_android_open.dialog.ProgramChoiceDialog2;
import com.briteto.rt_android_open.entity.CustomLayoutBean;
import com.briteto.rt_android_open.persistence.ConfigManager;
import com.briteto.rt_android_open.persistence.CustomLayoutManager;
import com.briteto.rt_android_open.ui.CustomGamePadLayoutActivity;
import com.briteto.rtwhalecloud.RtWhaleCloud;
import com.briteto.standin.Backend;
import com.miretix.chrome.ChromeWebView;
import com.miretix.okhttplib.OkhttpRequest;
import com.miretix.widget.DrawerMenuView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.webrtc.DataChannel;
import org.webrtc.VideoFrame;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The app's network jobs, driven as the H5 page drives them through `interactObj`, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NetJobsTest {
    /**
     * Counts sign-ins across every test in this JVM, so each generated token is distinct; the
     * first login yields "token-1-" followed by the current nanoTime.
     */
    private static int logins;
    private Backend backend;
    private MainActivity main;
    private ChromeWebView web;
    private JavaScriptMethod js;

    @Before
    public void start() throws Exception {
        backend = new Backend().start();
        OkhttpRequest.ok().addInterceptor(Backend.HOSTS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = main.findViewById(R.id.cwv_main);
        // The bridge object the page reaches as window.interactObj. Casting it lets tests call its
        // methods directly on the test thread.
        js = (JavaScriptMethod) shadowOf(web).getJavascriptInterface("interactObj");
    }

    @After
    public void stop() throws Exception {
        // rtc is read by reflection so stopConnect runs only when a stream was actually created;
        // tests that never connected skip it.
        if (ReflectionHelpers.getField(RtWhaleCloud.getInstance(), "rtc") != null) {
            RtWhaleCloud.getInstance().stopConnect();
        }
        // Resets the shared RtWhaleCloud singleton, so the next test signs in to a new
        // message-server session instead of the previous one.
        RtWhaleCloud.getInstance().unload();
        backend.stop();
    }

    private String login() {
        String token = "token-" + (++logins) + "-" + System.nanoTime();
        // SetUserToken takes a JSON object holding user_token and returns true when accepted. The
        // await then polls GetMsStatus until the message-server sign-in has finished, so callers
        // can send message-server traffic right after login returns.
        assertTrue(js.SetUserToken("{\"user_token\":\"" + token + "\"}"));
        await(js::GetMsStatus);
        return token;
    }

    private String lastJs() {
        // The app calls into the page by loading "javascript:" URLs, and Robolectric's web view
        // shadow records the last URL passed to it.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The string handed to the page's window.interactObj.X.connect('...'), unescaped. */
    private String lastJsArg() {
        String url = lastJs();
        Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})")
                .matcher(url.substring(url.indexOf("('") + 2, url.lastIndexOf("')")));
        StringBuffer out = new StringBuffer();
        while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        return m.appendTail(out).toString();
    }

    /** The remote side's copy of what went over the stream's data channel. */
    private static List<byte[]> dataChannel() {
        // Reads the private rtc field, then its local_dc data channel, by reflection. This only
        // works once a stream has been started.
        Object rtc = ReflectionHelpers.getField(RtWhaleCloud.getInstance(), "rtc");
        return ReflectionHelpers.<DataChannel>getField(rtc, "local_dc").sent;
    }

    private static boolean sent(byte[] frame) {
        // Byte arrays compare by identity with equals, so each sent frame is compared by content.
        for (byte[] b : dataChannel()) if (Arrays.equals(b, frame)) return true;
        return false;
    }

    /** ApplyForConnect with a device id, the password prompt, PasswdVerify, the turn exchange, then RemoteActivity streaming. */
    private RemoteActivity connectDevice() throws Exception {
        // ApplyForConnect with only a device id must make the app call api/device/applyConnection
        // with to_device_id 1001, then ask the page for a password.
        assertTrue(js.ApplyForConnect("{\"device_id\":\"1001\"}"));
        // String.valueOf turns a null last URL into "null", so polling before any page call simply
        // keeps waiting.
        await(() -> String.valueOf(lastJs()).startsWith("javascript:window.interactObj.ConPasswdVerify.connect("));
        assertEquals("1001", backend.lastCall("api/device/applyConnection").get("to_device_id"));
        JSONObject prompt = new JSONObject(lastJsArg());
        assertEquals("1001", prompt.getString("device_id"));
        // The id the app put in its ApplyVerifySign message must be the same apply_connection_id
        // handed to the page's password prompt.
        String applyId = backend.ms.lastSpread("ApplyVerifySign").getJSONObject("data").getString("id");
        assertEquals(applyId, prompt.getString("apply_connection_id"));

        // A password the backend rejects must end in the error toast and must start no activity.
        js.PasswdVerify("{\"password\":\"wrong\"}");
        await(() -> ShadowToast.getLatestToast() != null
                && "密码错误或其它错误，请重新尝试".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
        assertNull(shadowOf(main).peekNextStartedActivity());

        // The accepted password leads to the turn exchange, and the activity start is only peeked
        // here so the intent stays queued for getNextStartedActivity.
        js.PasswdVerify("{\"password\":\"123456\"}");
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        JSONObject turns = backend.ms.lastSpread("SendTurnSign").getJSONObject("data");
        assertEquals(applyId, turns.getString("id"));
        assertEquals("turn:127.0.0.1:3478", turns.getJSONObject("info").getJSONArray("turns").getJSONObject(0).getString("turn_url"));
        // Unlike peek, this consumes the queued intent, so a later peek in the same test sees only
        // newer starts.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoteActivity.class.getName(), intent.getComponent().getClassName());

        // Building RemoteActivity from that intent starts the stream. The connect-success and
        // setting messages on the message server show the stream came up.
        RemoteActivity remote = Robolectric.buildActivity(RemoteActivity.class, intent).setup().get();
        await(() -> backend.ms.lastSpread("ConnectSuccessSign") != null);
        assertNotNull(backend.ms.lastSpread("ChangeSettingSign"));
        return remote;
    }

    @Test
    public void setUserTokenSyncsLayoutsChecksUpdateAndSignsInToMs() throws Exception {
        // One layout is stored on the backend before sign-in, and renderType 2 is what the backend
        // reports from api/init, so both must reach the app through login.
        backend.addLayout("Cloud pad", 0, "{\"id\":1,\"programName\":\"Cloud pad\",\"isGamePad\":true,\"viewDataList\":[]}");
        backend.renderType = 2;
        // Before any token is set, the app is not signed in to the message server.
        assertFalse(js.GetMsStatus());
        String token = login();

        assertEquals(token, backend.ms.last("sign_in").getString("user_token"));
        await(() -> backend.lastCall("api/init") != null && JyConfig.getInstance().bs_render_type == 2);
        // JyConfig is a singleton shared across tests, so the render type is put back to 1 once
        // observed rather than carried into later tests.
        JyConfig.getInstance().bs_render_type = 1;
        assertNotNull(backend.lastCall("api/init").get("cpu_num"));
        assertEquals(token, backend.lastCall("app-manager/Software/version/get_version/ghost/app").get("user_token"));
        // Layout sync runs asynchronously after login; id 1 is the id inside the stored layout's
        // JSON.
        await(() -> CustomLayoutManager.getInstance().loadPorgramById(1) != null);
        assertEquals("Cloud pad", CustomLayoutManager.getInstance().loadPorgramById(1).getProgramName());
        assertEquals(token, ConfigManager.getInstance().getAppConfig().userToken);
    }

    @Test
    public void applyForConnectStreamsAndKeyPressReachesDataChannel() throws Exception {
        login();
        RemoteActivity remote = connectDevice();

        remote.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // A key-down for A inside RemoteActivity must reach the data channel as this exact frame,
        // the same one RtWhaleCloudTest expects for that key.
        await(() -> sent(new byte[]{1, 6, 1, 1, 0, 65, 1}));
    }

    @Test
    public void applyForConnectWithConversationInfoAndManualVerify() throws Exception {
        // verifyMode "1" makes the message server ask for manual verification. manualAnswer "500"
        // then gets the request refused, which the app reports with a toast.
        backend.ms.verifyMode = "1";
        backend.ms.manualAnswer = "500";
        login();
        // The conversation form of ApplyForConnect carries apply_connection_id and device_id as
        // numbers; the checks below show both are sent on as strings.
        String apply = "{\"apply_connection_id\":42,\"to_user\":{\"device_id\":1001},\"play_config\":\"\","
                + "\"decode_strategy\":{\"decode_type\":1,\"decode_format\":\"H264\"}}";
        assertTrue(js.ApplyForConnect(apply));
        await(() -> ShadowToast.getLatestToast() != null
                && "请求连接被拒绝".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
        JSONObject manual = backend.ms.lastSpread("ManualVerifySign");
        assertEquals("1001", manual.getString("to_device_id"));
        assertEquals("42", manual.getJSONObject("data").getString("id"));

        // With answer "200" the same apply is accepted and proceeds to the turn exchange and an
        // activity start, still under id 42.
        backend.ms.manualAnswer = "200";
        assertTrue(js.ApplyForConnect(apply));
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("42", backend.ms.lastSpread("SendTurnSign").getJSONObject("data").getString("id"));
    }

    @Test
    public void remoteActivityUploadsQos() throws Exception {
        login();
        connectDevice();
        String applyId = backend.ms.lastSpread("ApplyVerifySign").getJSONObject("data").getString("id");

        // the remote device's first frame reaches the renderer: the stats timer starts
        JyConfig.getInstance().mRemoteRenderer.onFrame(new VideoFrame(1280, 720, 0, 0));
        // Both quality and service-info uploads must arrive; the first carries con_type "device"
        // and the connection's apply id as sc_id.
        await(() -> backend.lastCall("api/uaQuality") != null && backend.lastCall("api/uaServiceInfo") != null);
        Map<String, String> quality = backend.lastCall("api/uaQuality");
        assertEquals("device", quality.get("con_type"));
        assertEquals(applyId, quality.get("sc_id"));
        assertEquals("turn:127.0.0.1:3478", backend.lastCall("api/uaServiceInfo").get("turn"));
    }

    @Test
    public void joinGameRoom() throws Exception {
        String room = "{\"play_config\":\"cfg\",\"master_device_id\":1001,\"room_id\":77,\"room_user_id\":5,\"game_name\":\"g\","
                + "\"decode_strategy\":{\"decode_type\":1,\"decode_format\":\"H264\"}}";
        assertFalse(js.JoinGameRoom(room)); // not signed in to the MS yet
        login();

        // Once signed in, joining a room sends AddRoomSign to the master device and then a
        // room-type turn exchange. "room-1" is the conversation id the message server hands out
        // for the room.
        assertTrue(js.JoinGameRoom(room));
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        JSONObject add = backend.ms.lastSpread("AddRoomSign");
        assertEquals("1001", add.getString("to_device_id"));
        assertEquals("77", add.getJSONObject("data").getJSONObject("info").getString("room_id"));
        JSONObject turns = backend.ms.lastSpread("SendTurnSign").getJSONObject("data");
        assertEquals("room", turns.getString("con_type"));
        assertEquals("room-1", turns.getString("id"));
        assertEquals(RemoteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void h5MessagesGoToMsAndBack() throws Exception {
        login();
        String raw = "{\"type\":\"msg_spread\",\"from_tag\":\"UA\",\"to_device_id\":\"1001\",\"to_tag\":\"UA\",\"data\":{\"key\":\"H5Custom\",\"id\":\"9\"}}";
        // A message the page builds is forwarded to the message server as is. Both sides are
        // parsed and re-serialized before comparing.
        assertTrue(js.H5MsgToMs(raw));
        await(() -> backend.ms.lastSpread("H5Custom") != null);
        assertEquals(new JSONObject(raw).toString(), backend.ms.lastSpread("H5Custom").toString());

        // A msg_to_h5 message pushed by the server must reach the page through SendH5Msg.connect,
        // carrying its data object.
        backend.ms.send("{\"type\":\"msg_to_h5\",\"data\":{\"key\":\"room_notice\",\"info\":\"hi\"}}");
        await(() -> String.valueOf(lastJs()).startsWith("javascript:window.interactObj.SendH5Msg.connect("));
        assertEquals("room_notice", new JSONObject(lastJsArg()).getString("key"));
    }

    @Test
    public void userLogoutLeavesMsAndEndsStreamThenSameUserSignsInAgain() throws Exception {
        String token = login();
        RemoteActivity remote = connectDevice();

        js.UserLogout();
        // Idling the main looper runs work that logout posts there, such as finishing
        // RemoteActivity, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(js.GetMsStatus());
        assertTrue(remote.isFinishing());
        assertNotNull(backend.ms.lastSpread("SessionOutSign"));
        // Logout also uploads a log entry to api/user/logger whose content starts with the logout
        // text. After logout, ApplyForConnect is refused.
        await(() -> backend.calls.stream().anyMatch(c -> c.path.equals("api/user/logger") && c.params.get("content").startsWith("h5调用注销帐号")));
        assertFalse(js.ApplyForConnect("{\"device_id\":\"1001\"}"));

        // Signing in again with the same token must bring the message-server status back.
        assertTrue(js.SetUserToken("{\"user_token\":\"" + token + "\"}"));
        await(js::GetMsStatus);
    }

    /** The gamepad editor as RemoteActivity opens it: menu "save", a name, confirm; waits for the cloud answer. */
    private static void saveInEditor(CustomLayoutBean.Program edit, String name) {
        // A null editProgram opens the editor for a new layout; a loaded program opens it for
        // editing that layout.
        CustomGamePadLayoutActivity editor = Robolectric.buildActivity(CustomGamePadLayoutActivity.class,
                new Intent().putExtra("editProgram", edit)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((DrawerMenuView) editor.findViewById(R.id.dmv_edit_menu)).performMenuClick(1);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_program_name)).setText(name);
        input.findViewById(R.id.btn_sure).performClick();
        // The editor finishes only after the backend has answered the save, so waiting here keeps
        // the next step from racing it. The final idle runs any follow-up the answer posted to the
        // main thread.
        await(editor::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void layoutEditorsAddUpdateAndDeleteOnBackend() {
        login();
        saveInEditor(null, "Pad A");
        // A new layout saved from the editor becomes exactly one backend entry whose stored
        // content carries the chosen name.
        assertEquals(1, backend.layouts.size());
        Backend.Layout stored = backend.layouts.values().iterator().next();
        assertEquals("Pad A", stored.name);
        assertTrue(stored.content.contains("\"programName\":\"Pad A\""));

        // Re-saving the loaded layout under a new name edits the same backend entry in place,
        // through api/handleModify with its id, rather than adding one.
        saveInEditor(CustomLayoutManager.getInstance().loadPorgramById(stored.id), "Pad B");
        assertEquals("Pad B", stored.name);
        assertEquals(String.valueOf(stored.id), backend.lastCall("api/handleModify").get("id"));

        // the layout chooser of RemoteActivity: "custom" tab, pick the layout, delete
        ProgramChoiceDialog2 chooser = ProgramChoiceDialog2.build(main, null);
        chooser.show();
        ((RadioGroup) chooser.findViewById(R.id.rg_program_type)).check(R.id.rb_custom_program);
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the adapter position of the saved layout in the custom list. The loop assumes it
        // is present and would run past the end otherwise.
        List<CustomLayoutBean.Program> custom = CustomLayoutManager.getInstance().getLayoutList(false);
        int position = 0;
        while (custom.get(position).getId() != stored.id) position++;
        RecyclerView list = chooser.findViewById(R.id.rv_program_list);
        // RecyclerView creates no view holders until it is measured and laid out, so it is forced
        // to 2000 by 2000 pixels before a row can be looked up and clicked.
        int exactly = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        list.measure(exactly, exactly);
        list.layout(0, 0, 2000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        chooser.findViewById(R.id.tv_delete).performClick();
        await(() -> backend.layouts.isEmpty());
        assertEquals(String.valueOf(stored.id), backend.lastCall("api/handleDel").get("id"));
    }

    @Test
    public void layoutChooserDeletesOnlyTheChosenLayoutAndStopsListingIt() {
        login();
        saveInEditor(null, "Pad A");
        saveInEditor(null, "Pad B");
        List<CustomLayoutBean.Program> custom = CustomLayoutManager.getInstance().getLayoutList(false);
        // the recent tab holds the second custom layout, then the first one
        ReflectionHelpers.<List<Integer>>getField(CustomLayoutManager.getInstance(), "recentList").clear();
        CustomLayoutManager.getInstance().addRecentLayout(custom.get(1).getId());
        CustomLayoutManager.getInstance().addRecentLayout(custom.get(0).getId());

        // pick the second layout in the "custom" tab, switch to "recent", delete
        ProgramChoiceDialog2 chooser = ProgramChoiceDialog2.build(main, null);
        chooser.show();
        RadioGroup tabs = chooser.findViewById(R.id.rg_program_type);
        tabs.check(R.id.rb_custom_program);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = chooser.findViewById(R.id.rv_program_list);
        int exactly = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        list.measure(exactly, exactly);
        list.layout(0, 0, 2000, 2000);
        // Selects the second row of the custom tab. Switching to the recent tab before deleting
        // must then remove nothing: both recent entries remain and no api/handleDel call is made.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        tabs.check(R.id.rb_common_program);
        chooser.findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, CustomLayoutManager.getInstance().loadRecentLayoutList().size());
        assertNull(backend.lastCall("api/handleDel"));

        // delete the chosen one in the "custom" tab: the list shows one layout before the server answers
        tabs.check(R.id.rb_custom_program);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(exactly, exactly);
        list.layout(0, 0, 2000, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.measure(exactly, exactly);
        list.layout(0, 0, 2000, 2000);
        chooser.findViewById(R.id.tv_delete).performClick();
        list.measure(exactly, exactly);
        list.layout(0, 0, 2000, 2000);
        assertEquals(1, list.getChildCount());
    }
}
