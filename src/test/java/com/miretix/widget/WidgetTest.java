/*
 * Drives the library's custom widgets inside a Robolectric Activity and checks what their
 * listeners receive and what text they show. Each test builds a widget from a layout or from an
 * attribute set made by Robolectric.buildAttributeSet. It sizes the widget with the layout helper,
 * feeds it clicks, MotionEvents from the touch helper, broadcasts or main-looper time, and
 * compares the recorded callbacks with exact expected lists. The main looper is idled explicitly,
 * because posted work and timed updates run only when it is.
 */
package com.miretix.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miretix.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetTest {
    /**
     * A field initialiser, so JUnit's new instance for each test also gives each test an activity
     * taken through create, start and resume.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and the meta state is 0; the widgets under test
        // read only the action and coordinates.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void layout(View v, int w, int h) {
        // Exact specs force the given size, and layout at the origin sets the width and height
        // that the widgets' touch and draw code rely on.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    @Test
    public void drawerMenuBuiltFromTheEditorLayout() {
        // The two menu entries come from the editor layout, in that order.
        act.setContentView(R.layout.activity_custom_game_pad_layout);
        DrawerMenuView menu = act.findViewById(R.id.dmv_edit_menu);
        assertEquals(2, menu.getChildCount());
        assertEquals("退出", ((IconTextView) menu.getChildAt(0)).getTvText().toString());
        assertEquals("保存", ((IconTextView) menu.getChildAt(1)).getTvText().toString());
        final List<Integer> clicked = new ArrayList<>();
        menu.setOnMenuClickListener((view, position) -> clicked.add(position));
        View ctrl = new View(act);
        ((ViewGroup) menu.getParent()).addView(ctrl, new FrameLayout.LayoutParams(40, 40));
        menu.setCtrlView(ctrl);
        // Lets work that the widgets posted to the main looper run before the open state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isOpen());
        ctrl.performClick();
        assertTrue(menu.isOpen());
        menu.getChildAt(1).performClick();
        // A click on child 1 and performMenuClick(0) both reach the listener, recorded in call
        // order as [1, 0].
        menu.performMenuClick(0);
        assertEquals(Arrays.asList(1, 0), clicked);
        assertTrue("isChoiceClose defaults to false", menu.isOpen());
        ctrl.performClick();
        assertFalse(menu.isOpen());
    }

    @Test
    public void rockerReportsPositionAndDirections() {
        RockerView rocker = new RockerView(act);
        // A 200×200 rocker has its centre at (100,100), and the touch offsets below are measured
        // from there.
        layout(rocker, 200, 200);
        final List<String> out = new ArrayList<>();
        rocker.setOnRockerChangeListener(new RockerView.OnRockerChangeListener() {
            @Override
            public void position(MotionEvent event, float x, float y) {
                out.add("position " + x + "," + y);
            }

            @Override
            public void positionPercent(float x, float y) {
                out.add(String.format("%% %.1f,%.1f", x, y));
            }

            @Override
            public void onDoubleFingerTouch(RockerView r, MotionEvent e, float x, float y, float lx, float ly, float sx, float sy) {
            }

            @Override
            public void direction(MotionEvent event, int direction, String code) {
                out.add((event.getAction() == MotionEvent.ACTION_UP ? "up " : "down ") + RockerView.turnToString(direction) + " " + code);
            }

            @Override
            public boolean onTouchEvent(RockerView view, MotionEvent event) {
                return true;
            }

            @Override
            public boolean isTouchSlideMode() {
                return true;
            }
        });
        rocker.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 104, 100)); // inside the dead zone
        // A 4 px offset gives 0.04, shown as 0.1 with one decimal, and no direction is reported.
        assertEquals(Arrays.asList("% 0.1,0.0"), out);
        out.clear();
        // A 99 px offset to the right reports 1.0 on x and starts TURN_RIGHT with code D.
        rocker.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 199, 100));
        // The diagonal (99,99) reports 0.7 on each axis rather than 1.0, so the vector is held to
        // unit length. The old direction is ended with an ACTION_UP event before the combined one
        // begins, even though this is a move.
        rocker.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 199, 199));
        // On release the stick returns to the centre, giving position and percent 0,0, and then
        // the last direction is ended.
        rocker.onTouchEvent(touch(MotionEvent.ACTION_UP, 199, 199));
        assertEquals(Arrays.asList("% 1.0,0.0", "down TURN_RIGHT D",
                "% 0.7,0.7", "up TURN_RIGHT D", "down TURN_RIGHT | TURN_BOTTOM D,S",
                "position 0.0,0.0", "% 0.0,0.0", "up TURN_RIGHT | TURN_BOTTOM D,S"), out);
    }

    @Test
    public void styledWidgetsReadTheirAttributes() {
        // Three columns, single choice, with item 1 checked at the start.
        GridChoiceLayout grid = new GridChoiceLayout(act, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.columnCount, "3").addAttribute(R.attr.isRadioBtn, "true")
                .addAttribute(R.attr.checkedPos, "1").build());
        for (int i = 0; i < 4; i++) grid.addView(new TextView(act));
        // The four items are regrouped into rows: 4 in 3 columns needs 2 rows, and the rows become
        // the direct children.
        grid.resetChildView();
        assertEquals("4 items in 3 columns", 2, grid.getChildCount());
        assertEquals(1, grid.getCheckedPos());
        final List<String> picks = new ArrayList<>();
        grid.setOnItemClickListener((v, last, pos) -> picks.add(last + ">" + pos));
        // The position counts items across rows, so 3 is the first item of the second row; the
        // listener gets the old and the new position, 1>3.
        grid.setChecked(3);
        grid.setChecked(3); // a radio item is not picked twice
        assertEquals(Arrays.asList("1>3"), picks);
        assertEquals(3, grid.getCheckedPos());

        SwitchButton sw = new SwitchButton(act, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.checked, "true").addAttribute(R.attr.textOn, "开")
                .addAttribute(R.attr.textOff, "关").build());
        // Sized before the click below.
        layout(sw, 120, 40);
        assertEquals("开", sw.getText().toString());
        final List<Boolean> states = new ArrayList<>();
        sw.setOnSwitchBtnChangeListener((v, checked) -> states.add(checked));
        // A click flips the switch to textOff and reports false, and setChecked(true) in code also
        // reaches the listener with true.
        sw.performClick();
        assertEquals("关", sw.getText().toString());
        sw.setChecked(true);
        assertEquals(Arrays.asList(false, true), states);

        CountdownView countdown = new CountdownView(act, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cvTextWidth, "20px").build());
        // 3661000 ms is 1 h 1 min 1 s. There are 8 children, one per character of hh:mm:ss: digits
        // take the 20 px attribute width and colons wrap their content.
        countdown.setTime(3661000);
        assertEquals(8, countdown.getChildCount());
        assertEquals(20, countdown.getChildAt(0).getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, countdown.getChildAt(2).getLayoutParams().width);
        // After two seconds of looper time the display reads 3659 s, which is 01:00:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 8; i++) shown.append(((TextView) countdown.getChildAt(i)).getText());
        assertEquals("01:00:59", shown.toString());

        LetterIndexView letters = new LetterIndexView(act, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bgShowModel, "alwaysShow").build());
        layout(letters, 30, 270);
        final List<String> touched = new ArrayList<>();
        letters.setOnTouchLetterChangeListener((e, s) -> touched.add(s));
        // Touching at y=25 selects "B", and lifting the finger reports an empty string.
        letters.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 25));
        letters.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 25));
        assertEquals(Arrays.asList("B", ""), touched);
    }

    @Test
    public void calendarShowsTheChosenMonth() {
        CalendarView calendar = new CalendarView(act, Robolectric.buildAttributeSet().build());
        final List<Integer> days = new ArrayList<>();
        calendar.setOnCalendarViewListener((parent, view, day) -> days.add(day));
        // The month is 1-based here. There are 49 cells: 7 weekday headers and 42 day cells in six
        // weeks starting on 日.
        calendar.setMonth(2024, 3); // 1 March 2024 is a Friday, 31 days
        assertEquals(49, calendar.getAdapter().getCount());
        FrameLayout parent = new FrameLayout(act);
        assertEquals("日", ((TextView) calendar.getAdapter().getView(0, null, parent)).getText().toString());
        // 1 March 2024 falls on a Friday, so cells 7–11 hold 25–29 February (a leap year) and cell
        // 12 holds 1 March. Cell 12 + 31 = 43 then starts April.
        assertEquals("leading days of February", "25", ((TextView) calendar.getAdapter().getView(7, null, parent)).getText().toString());
        assertEquals("1", ((TextView) calendar.getAdapter().getView(12, null, parent)).getText().toString());
        assertEquals("trailing days of April", "1", ((TextView) calendar.getAdapter().getView(43, null, parent)).getText().toString());
        // Cell 13 is 2 March, and the listener receives the day number 2.
        calendar.getAdapter().getView(13, null, parent).performClick();
        assertEquals(Arrays.asList(2), days);

        CountdownTextView text = new CountdownTextView(act);
        // Seconds are formatted as mm:ss below an hour. 90061 s is 25 h 1 min 1 s, shown as
        // 25:01:01, or as 1 day plus 01:01:01 once days are enabled.
        assertEquals("00:59", text.formatTime(59));
        assertEquals("25:01:01", text.formatTime(90061));
        text.setIsShowDay(true);
        assertEquals("1天01:01:01", text.formatTime(90061));
    }

    @Test
    public void wifiSignalFollowsTheRssiBroadcast() {
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        // The signal value comes from the WifiManager's connection info, since the broadcast sent
        // below carries no extras.
        shadowOf(info).setRssi(-70);
        android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) act.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
        shadowOf(wm).setConnectionInfo(info);
        final List<Integer> rssi = new ArrayList<>();
        // The override records the values the view passes on instead of applying them.
        WifiSignalView wifi = new WifiSignalView(act) {
            @Override
            public void setWifiSignalLevel(int value) {
                rssi.add(value);
            }
        };
        // Attaching the view is what lets it receive the broadcast; after removal a second
        // broadcast adds nothing.
        act.setContentView(wifi);
        act.sendBroadcast(new android.content.Intent(android.net.wifi.WifiManager.RSSI_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(-70), rssi);
        ((ViewGroup) wifi.getParent()).removeView(wifi); // detached views stop listening
        act.sendBroadcast(new android.content.Intent(android.net.wifi.WifiManager.RSSI_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rssi.size());
    }

    @Test
    public void progressBarDrawsItsPercentage() {
        ShowTextProgressBar bar = new ShowTextProgressBar(act, null, android.R.attr.progressBarStyleHorizontal);
        layout(bar, 100, 30);
        // A first draw before max and progress change; the second draw is checked, and 84 of 200
        // gives 42%.
        bar.draw(new Canvas(Bitmap.createBitmap(100, 30, Bitmap.Config.ARGB_8888)));
        bar.setMax(200);
        bar.setProgress(84);
        bar.draw(new Canvas(Bitmap.createBitmap(100, 30, Bitmap.Config.ARGB_8888)));
        assertEquals("42%", bar.text);
    }

    @Test
    public void textSwitcherTimerEndsWhenTheViewLeavesTheScreen() throws Exception {
        // Threads are snapshotted, so the java.util.Timer thread (named "Timer-N") that the
        // constructor starts can be picked out.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        TextSwitcherView switcher = new TextSwitcherView(act);
        Thread timer = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Timer-")) timer = t;
        }
        assertNotNull(timer);
        FrameLayout root = new FrameLayout(act);
        act.setContentView(root);
        root.addView(switcher);
        shadowOf(Looper.getMainLooper()).idle();
        root.removeView(switcher);
        // A Timer's thread ends once the timer is cancelled, so a live thread after the 2 s join
        // means the timer outlived the view's removal.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }
}
