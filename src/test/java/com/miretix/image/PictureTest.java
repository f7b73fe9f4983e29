/*
 * Robolectric tests for the image picker and the image viewer. A content provider registered under
 * the "media" authority answers with three paths in two folders, but only once a latch opens, so
 * the picker screen can be checked while its query is still pending. The Picker subclass caps the
 * choice at one image and records each hook call. The Viewer subclass supplies three URLs with a
 * start index of 1 and records page clicks.
 */
package com.miretix.image;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.miretix.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PictureTest {
    /** the device's picture library: two folders */
    public static class Media extends ContentProvider {
        /** the query answers once this is counted down */
        static final CountDownLatch ready = new CountDownLatch(1);

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            try {
                // Blocks whichever thread runs the query until the test counts the latch down.
                ready.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Two images sit under /sdcard/DCIM and one under /sdcard/Pictures. The projection,
            // selection and order arguments are ignored.
            for (String path : new String[]{"/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.png", "/sdcard/Pictures/c.jpg"}) {
                c.addRow(new Object[]{path});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    public static class Picker extends PictureSelectActivity {
        final List<String> events = new ArrayList<>();

        @Override
        protected void setActionBarAndNatigateColor(LinearLayout actionBar, LinearLayout navigation) {
            events.add("colors");
        }

        @Override
        protected int setLimitMaxCount() {
            // A limit of one, so a second pick must call alreadyReachMaxCount instead of being
            // added.
            return 1;
        }

        @Override
        protected void getSelImageData(ArrayList<String> imgList) {
            events.add("picked " + imgList);
        }

        @Override
        protected ArrayList<String> setAlreadySelImage() {
            return null;
        }

        @Override
        protected void alreadyReachMaxCount() {
            events.add("max");
        }
    }

    public static class Viewer extends PictureViewer {
        final List<Integer> clicks = new ArrayList<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so they are already in place while the parent's onCreate
            // runs.
            imgUrls = new String[]{"https://img.example/1.png", "https://img.example/2.png", "https://img.example/3.png"};
            imgIndex = 1;
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onPageClickListener(View view, int position) {
            clicks.add(position);
        }
    }

    @Test
    public void pickerListsLibraryImagesAndLimitsTheChoice() throws Exception {
        // Registers the provider under the authority "media".
        Robolectric.setupContentProvider(Media.class, "media");
        ActivityController<Picker> controller = Robolectric.buildActivity(Picker.class).setup();
        Picker picker = controller.get();
        GridView grid = picker.findViewById(R.id.gv_img_for_folder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen is laid out before the library answers
        Media.ready.countDown();
        // Polls for up to five seconds, idling the main looper each time so results posted to it
        // reach the grid's adapter.
        long end = System.currentTimeMillis() + 5000;
        while (grid.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.events.contains("colors"));
        // The first folder is DCIM with two images. Idling another second then lets the grid lay
        // out its two children.
        assertEquals("first folder has two images", 2, grid.getAdapter().getCount());
        assertEquals("2张", ((TextView) picker.findViewById(R.id.tv_sel_number)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the grid shows them", 2, grid.getChildCount());

        // getView builds fresh item views under a detached parent. Clicking the first picks it;
        // clicking the second hits the limit, so the count stays at one.
        FrameLayout parent = new FrameLayout(picker);
        View first = grid.getAdapter().getView(0, null, parent);
        View second = grid.getAdapter().getView(1, null, parent);
        first.findViewById(R.id.iv_img_choice_item).performClick();
        second.findViewById(R.id.iv_img_choice_item).performClick();
        assertEquals("已选1张", ((TextView) picker.findViewById(R.id.tv_sel_img_count)).getText().toString());
        picker.findViewById(R.id.tv_sel_finish).performClick();
        // Events must arrive in exactly this order: colors at creation, max on the second click,
        // and the single chosen path on finish.
        assertEquals(Arrays.asList("colors", "max", "picked [/sdcard/DCIM/a.jpg]"), picker.events);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void viewerPagesThroughImages() {
        Viewer viewer = Robolectric.buildActivity(Viewer.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = viewer.findViewById(R.id.vp_image_viewer);
        TextView indicator = viewer.findViewById(R.id.tv_indicator);
        // The pager opens at the start index 1, and the indicator is one-based, so page 2 shows
        // "3/3".
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals("3/3", indicator.getText().toString());

        PictureLookView page = null;
        // The pager holds neighbouring pages as children too; the last PictureLookView found is
        // used.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof PictureLookView) page = (PictureLookView) pager.getChildAt(i);
        }
        assertNotNull(page);
        page.setImageBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        long t = SystemClock.uptimeMillis();
        // A down and up at the same point 50 ms apart form a tap. Idling a second lets delayed
        // click handling run before exactly one click is counted.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, viewer.clicks.size());
    }
}
