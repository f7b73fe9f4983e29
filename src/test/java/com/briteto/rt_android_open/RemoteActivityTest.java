/*
 * Runs a whole remote session. Bridge calls on MainActivity log in, apply to connect and verify
 * the password, then RemoteActivity is built from the intent MainActivity started, and the test
 * waits for the RtWhaleCloud data channel to open. Input from the mouse button, drawers, on-screen
 * pad and virtual keyboard is checked by the device byte of frames sent after a mark. Before
 * starts Backend and adds Backend.HOSTS to the shared OkHttp client; After ends any connection,
 * unloads the RtWhaleCloud singleton and stops the backend.
 */
package com.briteto.rt_android_open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.briteto.rt_android_open.dialog.ProgramChoiceDialog2;
import com.briteto.rt_android_open.dialog.rt.rtGameSettingDialog2;
import com.briteto.rt_android_open.entity.CustomLayoutBean;
import com.briteto.rt_android_open.persistence.CustomLayoutManager;
import com.briteto.rtwhalecloud.RtWhaleCloud;
import com.briteto.standin.Backend;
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
import org.robolectric.util.ReflectionHelpers;
import org.webrtc.DataChannel;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteActivityTest {
    private Backend backend;
    private RemoteActivity remote;

    @Before
    public void start() throws Exception {
        backend = new Backend().start();
        OkhttpRequest.ok().addInterceptor(Backend.HOSTS);
    }

    @After
    public void stop() throws Exception {
        // stopConnect is only called when a connection object exists.
        if (ReflectionHelpers.getField(RtWhaleCloud.getInstance(), "rtc") != null) RtWhaleCloud.getInstance().stopConnect();
        RtWhaleCloud.getInstance().unload();
        backend.stop();
    }

    private static DataChannel channel() {
        // Reads the singleton's private rtc field and then its local_dc; null until a connection
        // has been made.
        Object rtc = ReflectionHelpers.getField(RtWhaleCloud.getInstance(), "rtc");
        return rtc == null ? null : ReflectionHelpers.<DataChannel>getField(rtc, "local_dc");
    }

    /** Waits for a frame of the given input device (1 keyboard, 2 mouse, 3 gamepad) after frame number mark. */
    private static void awaitFrame(int mark, int device) {
        // Scans only frames from index mark onward and checks byte 2, the device. For example,
        // with mark 10 and 12 frames sent, only frames 10 and 11 count.
        Loopback.await(() -> {
            List<byte[]> sent = channel().sent;
            for (int i = mark; i < sent.size(); i++) if (sent.get(i)[2] == device) return true;
            return false;
        });
    }

    /**
     * A down and then an up 50 ms later, both at (5, 5).
     */
    private void press(int id) {
        View v = remote.findViewById(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Picks the item by index, then idles so that dialogs and mode changes posted by the menu run.
     */
    private void menu(int drawer, int item) {
        ((DrawerMenuView) remote.findViewById(drawer)).performMenuClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawersDialogsKeyboardAndPadReachTheEngine() throws Exception {
        // The default gamepad layout is saved to the backend as MyPad so that it shows up later as
        // a synced custom layout.
        CustomLayoutBean.Program pad = CustomLayoutManager.getInstance().LoadDefaultGamePadLayout();
        backend.addLayout("MyPad", 0, pad.toJson());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = main.findViewById(R.id.cwv_main);
        JavaScriptMethod js = (JavaScriptMethod) shadowOf(web).getJavascriptInterface("interactObj");
        // A token unique to each run.
        js.SetUserToken("{\"user_token\":\"rt-" + System.nanoTime() + "\"}");
        Loopback.await(js::GetMsStatus);
        js.ApplyForConnect("{\"device_id\":\"1001\"}");
        // Applying to connect must lead the page to a URL containing ConPasswdVerify before the
        // password is sent.
        Loopback.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("ConPasswdVerify"));
        js.PasswdVerify("{\"password\":\"123456\"}");
        // Password verification starts RemoteActivity; its intent is taken from MainActivity's
        // shadow.
        Loopback.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        remote = Robolectric.buildActivity(RemoteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Loopback.await(() -> channel() != null && channel().state() == DataChannel.State.OPEN);

        // default key-mouse layout: its left mouse button
        int mark = channel().sent.size();
        ViewGroup container = remote.findViewById(R.id.fly_layout_container);
        View mouseLeft = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            // The tag under R.id.tag_key_board_code marks which child is the left mouse button.
            if ("iv_mouse_left".equals(v.getTag(R.id.tag_key_board_code))) mouseLeft = v;
        }
        long t = SystemClock.uptimeMillis();
        mouseLeft.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Device 2 is the mouse.
        awaitFrame(mark, 2);

        // right drawer: hide keys, touch mode (on-screen pad), more settings
        menu(R.id.dmv_game_setting, 0);
        // Item 0 hides the key container; picking it again shows it before touch mode (item 1) is
        // chosen.
        assertEquals(View.GONE, container.getVisibility());
        menu(R.id.dmv_game_setting, 0);
        menu(R.id.dmv_game_setting, 1);
        mark = channel().sent.size();
        press(R.id.tb_a);
        // Device 3 is the gamepad.
        awaitFrame(mark, 3);

        menu(R.id.dmv_game_setting, 3);
        assertTrue(ShadowDialog.getLatestDialog() instanceof rtGameSettingDialog2);
        RadioButton r720 = ShadowDialog.getLatestDialog().findViewById(R.id.mrb_720);
        // Picking 720 must send a ChangeSettingSign message whose text contains the radio button's
        // tag in quotes.
        r720.performClick();
        Loopback.await(() -> {
            JSONObject m = backend.ms.lastSpread("ChangeSettingSign");
            return m != null && m.toString().contains("\"" + r720.getTag() + "\"");
        });
        // Dismissed so that the next getLatestDialog refers to a new dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // down drawer: virtual keyboard
        menu(R.id.dmv_down_menu, 2);
        mark = channel().sent.size();
        press(R.id.btn_keyboard_a);
        // Device 1 is the keyboard.
        awaitFrame(mark, 1);
        menu(R.id.dmv_down_menu, 2);

        // down drawer: layout choice, custom tab, the synced layout
        menu(R.id.dmv_game_setting, 2); // back to mouse mode
        menu(R.id.dmv_down_menu, 0);
        // The down drawer's item 0 opens the layout-choice dialog.
        ProgramChoiceDialog2 choice = (ProgramChoiceDialog2) ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.rb_custom_program).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = choice.findViewById(R.id.rv_program_list);
        // Robolectric does no layout pass, and a RecyclerView binds no item views until it is
        // measured and laid out, so this is done by hand.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mark = channel().sent.size();
        press(R.id.tb_b);
        // After the synced pad layout is chosen, its B button must send gamepad frames.
        awaitFrame(mark, 3);

        // right drawer: exit, "YES": the stream ends and the page is not told the connection broke (abnormal_connect_closed)
        menu(R.id.dmv_game_setting, 4);
        ArrayList<View> yes = new ArrayList<>();
        // The YES button is found by its text in the confirm dialog's view tree.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(yes, "YES", View.FIND_VIEWS_WITH_TEXT);
        yes.get(0).performClick();
        Loopback.await(remote::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        // The last loaded URL is also the failure message, so a failed check shows what the page
        // was told.
        assertFalse(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("abnormal"));
    }
}
