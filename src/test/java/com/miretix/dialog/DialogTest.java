/*
 * Covers the dialog widgets in turn: SimpleDialog button callbacks and styles, ViewDialog window
 * placement, PopupDialog dismissal by its shade, FragmentDialog page switching, the
 * DistrictSelectorDialog cascade, and AppUpdateDialog version gating plus its download. A
 * FragmentActivity set up for each test hosts them, and fragment work is flushed by idling the
 * main looper. The update test routes network requests to a MockWebServer through redirectTo,
 * borrowed from OkhttpRequestTest.
 */
package com.miretix.dialog;

import static com.miretix.okhttplib.OkhttpRequestTest.redirectTo;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.miretix.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogTest {
    /**
     * Created per test instance, so each test starts with a fresh, fully set-up host activity.
     */
    private final FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void simpleAndViewDialogs() {
        final List<String> clicks = new ArrayList<>();
        SimpleDialog dialog = SimpleDialog.build(act);
        // setText takes the left label and then the right label, as the getTvRight check below
        // confirms.
        dialog.setTitle("提示").setText("取消", "确定");
        dialog.setOnTargetDialogButtonListener(new SimpleDialog.OnTargetDialogButtonListener() {
            @Override
            public void onLeftBtn(int tag) {
                clicks.add("left " + tag);
            }

            @Override
            public void onRightBtn(int tag) {
                clicks.add("right " + tag);
            }
        });
        // The tag passed to show is handed back to the button callbacks, so clicking right yields
        // "right 5".
        dialog.show(5, "确定退出?");
        assertTrue(dialog.isShowing());
        assertEquals("确定", dialog.getTvRight().getText().toString());
        // The right button both dismisses the dialog and reports its tag.
        dialog.getTvRight().performClick();
        assertFalse(dialog.isShowing());
        // In single style the right button's row stays visible, and the left button still reports
        // its tag 6.
        dialog.setStyle(SimpleDialog.STYLE_SINGLE);
        dialog.show(6, "?");
        assertEquals(View.VISIBLE, ((View) dialog.getTvRight().getParent()).getVisibility());
        dialog.getTvLeft().performClick();
        assertEquals(Arrays.asList("right 5", "left 6"), clicks);

        TextView content = new TextView(act);
        ViewDialog viewDialog = new ViewDialog(act, content);
        assertFalse(viewDialog.isShowing());
        // setBothSideSpace(100, 0) takes 100 pixels off the window width; a 480-pixel-wide screen,
        // for example, would give a window 380 wide.
        viewDialog.setGravity(Gravity.BOTTOM).setBothSideSpace(100, 0);
        viewDialog.show();
        assertTrue(viewDialog.isShowing());
        assertEquals(Gravity.BOTTOM, viewDialog.getWindow().getAttributes().gravity);
        assertEquals(act.getResources().getDisplayMetrics().widthPixels - 100, viewDialog.getWindow().getAttributes().width);
        // The content view ends up inside the dialog window's decor view.
        assertSame(viewDialog.getWindow().getDecorView(), content.getRootView());
        viewDialog.cancel();
        assertFalse(viewDialog.isShowing());
    }

    @Test
    public void popupDialogShowsUnderAnchorAndShadeCancels() {
        TextView anchor = new TextView(act);
        act.setContentView(anchor);
        TextView menu = new TextView(act);
        PopupDialog popup = new PopupDialog(act, menu);
        assertFalse(popup.isShowing());
        popup.show(anchor);
        assertTrue(popup.isShowing());
        assertEquals(Gravity.TOP, popup.getWindow().getAttributes().gravity);
        // The menu's grandparent holds the shade as child 0; clicking it cancels the popup.
        ViewGroup shadeParent = (ViewGroup) ((ViewGroup) menu.getParent()).getParent();
        shadeParent.getChildAt(0).performClick();
        assertFalse(popup.isShowing());
    }

    public static class Page extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new TextView(inflater.getContext());
        }
    }

    /**
     * Two Page fragments hosted in flyRingMenu; getFragmentIds maps id 1 to pages[0] and id 2 to
     * pages[1].
     */
    public static class TabsDialog extends FragmentDialog {
        final Fragment[] pages = {new Page(), new Page()};

        public TabsDialog(FragmentManager manager) {
            super(manager);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.ring_menu;
        }

        @Override
        protected void rendering(View rootView) {
        }

        @Override
        protected Fragment[] getFragments() {
            return pages;
        }

        @Override
        protected int getFrameLayoutId() {
            return R.id.flyRingMenu;
        }

        @Override
        protected int[] getFragmentIds() {
            return new int[]{1, 2};
        }
    }

    @Test
    public void fragmentDialogSwitchesPages() {
        TabsDialog dialog = new TabsDialog(act.getSupportFragmentManager());
        // After showing and idling, only the first page is visible and the second is hidden.
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isVisible());
        assertFalse(dialog.pages[0].isHidden());
        assertTrue(dialog.pages[1].isHidden());
        assertNotNull(dialog.getView(R.id.flyRingMenu));
        // Ids from getFragmentIds address the pages; the calls chain, and the change applies once
        // the looper idles.
        dialog.showFrag(2).hideFrag(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.pages[1].isHidden());
        assertTrue(dialog.pages[0].isHidden());
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isVisible());
    }

    @Test
    public void districtSelectorCascades() {
        final List<String> data = new ArrayList<>();
        // Supplies each level's list from the parent's position and logs every onData call, so the
        // log's last entry is the current selection.
        DistrictSelectorDialog dialog = new DistrictSelectorDialog(act, "地区") {
            @Override
            protected void setProvinceData() {
                setProvinceList(new ArrayList<>(Arrays.asList("广东", "浙江")));
            }

            @Override
            protected void setCityData(int position) {
                setCityList(new ArrayList<>(position == 0 ? Arrays.asList("深圳", "广州") : Arrays.asList("杭州")));
            }

            @Override
            protected void setDistrictData(int position) {
                setDistrictList(new ArrayList<>(Arrays.asList("区" + position)));
            }

            @Override
            protected void onData(boolean isDismiss, String provinceStr, String cityStr, String districtStr) {
                data.add(isDismiss + " " + provinceStr + cityStr + districtStr);
            }
        };
        dialog.show();
        // Showing the dialog selects the first entry at each level: 广东, 深圳, 区0.
        assertEquals("false 广东深圳区0", data.get(data.size() - 1));
        FrameLayout root = (FrameLayout) dialog.getWindow().getDecorView();
        android.widget.ListView province = findList(root, 0);
        // Picking province 1 reloads its city list (杭州) and resets the district list to city
        // position 0, so the district is 区0.
        province.performItemClick(null, 1, 1);
        assertEquals("false 浙江杭州区0", data.get(data.size() - 1));
    }

    /**
     * Walks the view tree depth first and returns the index-th ListView found; index 0 is the
     * province list, as the cascade assertion below confirms.
     */
    private static android.widget.ListView findList(ViewGroup group, int index) {
        List<android.widget.ListView> lists = new ArrayList<>();
        collect(group, lists);
        return lists.get(index);
    }

    private static void collect(ViewGroup group, List<android.widget.ListView> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof android.widget.ListView) out.add((android.widget.ListView) v);
            else if (v instanceof ViewGroup) collect((ViewGroup) v, out);
        }
    }

    @Test
    public void appUpdateDialogOffersNewerVersionsOnly() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        redirectTo(server);
        // Exactly one response is queued, for the APK download started by the confirm click.
        server.enqueue(new MockResponse().setBody("APK"));
        AppUpdateDialog dialog = AppUpdateDialog.create(act, R.layout.dialog_app_update, 0);
        // Equal current and new version codes, so the dialog does not show.
        dialog.show(false, 1000301, 1000301, "same", "https://dl.example/a.apk", "");
        assertFalse(dialog.isShowing());

        // With the first flag true, the cancel button is hidden and the back key is ignored.
        dialog.show(true, 1000301, 1000302, "修复若干问题", "https://dl.example/a.apk", "");
        assertTrue(dialog.isShowing());
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        dialog.onBackPressed();
        assertTrue("a forced update can't be dismissed", dialog.isShowing());
        dialog.cancel();

        // A non-forced offer shows the cancel button; confirming dismisses the dialog and requests
        // the APK path from the redirected server.
        dialog.show(false, 1000301, 1000302, "新版本", "https://dl.example/a.apk", "");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("/a.apk", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        server.shutdown();
    }
}
