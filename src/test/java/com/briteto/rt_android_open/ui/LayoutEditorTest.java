/*
 * Exercises the gamepad and key-mouse layout editors against a MockWebServer started by Loopback.
 * Its dispatcher records each request path and answers with the test's status; handleAdd gets id
 * 41 and every other path gets an empty string. Each test opens an editor through open, passing
 * the program to edit (null for a new one), and saves through save, which repeats a user's menu
 * click, name entry and confirm, then waits for the editor to finish. Saved layouts are read back
 * through CustomLayoutManager under id 41.
 */
package com.briteto.rt_android_open.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.briteto.rt_android_open.Loopback;
import com.briteto.rt_android_open.R;
import com.briteto.rt_android_open.entity.CustomLayoutBean;
import com.briteto.rt_android_open.persistence.CustomLayoutManager;
import com.briteto.rt_android_open.ui.widget.BaseRemovableImageView;
import com.briteto.rt_android_open.ui.widget.BaseRemovableRockerView;
import com.miretix.widget.DrawerMenuView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LayoutEditorTest {
    /**
     * Request paths in arrival order; tests read the last one to see which endpoint the latest
     * save reached.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Set per test before the editor opens; 500 makes every answer report failure.
     */
    private int status = 200;

    @Before
    public void server() throws Exception {
        Loopback.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                calls.add(request.getPath());
                // Only handleAdd returns an id, so any layout added in these tests is stored
                // locally under 41.
                String data = request.getPath().endsWith("handleAdd") ? "{\"id\":41}" : "\"\"";
                return new MockResponse().setBody("{\"status\":" + status + ",\"msg\":\"ok\",\"data\":" + data + "}");
            }
        });
    }

    private static <T extends Activity> T open(Class<T> cls, CustomLayoutBean.Program edit) {
        T a = Robolectric.buildActivity(cls, new Intent().putExtra("editProgram", edit)).setup().get();
        // Runs work the editor posted during setup before the test starts clicking.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Menu "save", type a name in the input dialog, confirm, wait for the cloud answer. */
    private static void save(Activity a, int saveItem, String name) {
        ((DrawerMenuView) a.findViewById(R.id.dmv_edit_menu)).performMenuClick(saveItem);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_program_name)).setText(name);
        input.findViewById(R.id.btn_sure).performClick();
        // The cloud answer arrives off the main thread, so this polls until the editor finishes;
        // the idle then runs anything it posted.
        Loopback.await(a::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gamePadLayoutSavedAddedThenUpdatedInDb() {
        CustomGamePadLayoutActivity a = open(CustomGamePadLayoutActivity.class, null);
        save(a, 1, "Pad A");
        // The id from the handleAdd answer is passed back to the caller in the result intent under
        // ID_KEY.
        assertEquals(41, shadowOf(a).getResultIntent().getIntExtra(CustomGamePadLayoutActivity.ID_KEY, 0));
        CustomLayoutBean.Program p = CustomLayoutManager.getInstance().loadPorgramById(41);
        assertEquals("Pad A", p.getProgramName());
        assertTrue(p.isGamePad());
        // A new gamepad layout is saved with 15 controls even though none were added, each with a
        // width share above zero.
        assertEquals(15, p.getViewDataList().size());
        assertTrue(p.getViewDataList().get(0).getWidthPercent() > 0);

        // Reopening the saved program makes the next save a modify: the last path is handleModify,
        // and id 41 now carries the new name.
        save(open(CustomGamePadLayoutActivity.class, p), 1, "Pad B");
        assertTrue(calls.get(calls.size() - 1).endsWith("handleModify"));
        assertEquals("Pad B", CustomLayoutManager.getInstance().loadPorgramById(41).getProgramName());
    }

    @Test
    public void keyMouseLayoutSavedAndLoadsBack() {
        CustomKeyMouseLayoutActivity a = open(CustomKeyMouseLayoutActivity.class, null);
        DrawerMenuView menu = a.findViewById(R.id.dmv_edit_menu);
        menu.performMenuClick(0); // mouse buttons
        a.findViewById(R.id.iv_mouse_middle).performClick();
        menu.performMenuClick(2); // letter rocker
        shadowOf(Looper.getMainLooper()).idle();
        save(a, 6, "KM");

        CustomLayoutBean.Program p = CustomLayoutManager.getInstance().loadPorgramById(41);
        assertEquals("KM", p.getProgramName());
        assertEquals(4, p.getViewDataList().size()); // 2 default mouse buttons + middle + rocker

        // Loading the program back must rebuild one removable view for each of the 4 saved
        // entries.
        CustomKeyMouseLayoutActivity again = open(CustomKeyMouseLayoutActivity.class, p);
        ViewGroup container = again.findViewById(R.id.fly_layout_container);
        int removable = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (v instanceof BaseRemovableImageView || v instanceof BaseRemovableRockerView) removable++;
        }
        assertEquals(4, removable);
    }

    @Test
    public void gamePadExitAfterFailedCloudSaveAsksFirst() {
        // Set before opening, so the add answer reports failure and the editor stays open.
        status = 500;
        CustomGamePadLayoutActivity a = open(CustomGamePadLayoutActivity.class, null);
        ((DrawerMenuView) a.findViewById(R.id.dmv_edit_menu)).performMenuClick(1);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_program_name)).setText("Pad A");
        input.findViewById(R.id.btn_sure).performClick();
        // The failure shows only as this toast, so the test waits for its exact text.
        Loopback.await(() -> ShadowToast.getLatestToast() != null
                && "自定义布局添加到云端失败".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back after a failed save must keep the editor open.
        assertFalse(a.isFinishing()); // the unsaved-changes prompt is shown instead
    }
}
