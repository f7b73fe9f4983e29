/*
 * Robolectric tests for the small helpers in com.miretix.util: size formatting, hashing, colour,
 * string and collection helpers, the fixed-size list, JSON mapping, chunked logging, timers, click
 * guards, toasts and the vibrator switch. Each test either checks the values that the helpers
 * return or reads back what they produced through Robolectric's shadows of Log, Toast and the main
 * Looper. The tests share no fields. LogUtil, ClickUtil and VibratorUtil are used through static
 * calls, so logsInChunks and clickGuardsToastAndVibrator end by setting the tag and the vibrator
 * switch again.
 */
package com.miretix.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilTest {
    /**
     * Plain holder that JsonUtil fills by field name ("name", "n").
     */
    public static class Item {
        String name;
        int n;
    }

    @Test
    public void formatsSizesAndHashes() throws Exception {
        // 1572864 bytes is 1.5 × 1024 × 1024, so it gives 1.5 MB with 2 decimals.
        assertEquals(1.5, FormatUtil.getFormatSize(FormatUtil.FileUnit.MB, 1572864, 2), 0);
        // 1999 / 1024 is about 1.95; the result is truncated to 1.
        assertEquals(1, FormatUtil.getFormatSize2(FormatUtil.FileUnit.KB, 1999));
        // Below 1024 the value stays in bytes with one decimal; above it, the next unit is used
        // with two decimals, as in 1536 → "1.50K".
        assertEquals("500.0B", FormatUtil.getAutoFormatSize(500));
        assertEquals("1.50K", FormatUtil.getAutoFormatSize(1536));
        assertEquals("3.00GB", FormatUtil.getAutoFormatSize(3.0 * 1024 * 1024 * 1024));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMd5("abc"));
        File f = File.createTempFile("md5", ".txt");
        try (FileWriter w = new FileWriter(f)) {
            w.write("27");
        }
        // md5("27") starts with a zero: it must keep all 32 digits to match a server md5
        assertEquals("02e74f10e0327ad868d138f2b4fdd6f0", MD5Util.getFileMD5(f));
        // The alpha byte 0x80 is dropped and the RGB part is written in upper case after "#".
        assertEquals("#12AB34", ColorUtil.toHexEncode(0x8012ab34));
    }

    @Test
    public void stringsCollectionsAndJson() {
        // Front1/Behind1 split at the first separator and Front2/Behind2 at the last; the "Behind"
        // results keep the separator.
        assertEquals("a", StringUtil.subStringFront1("a.b.c", "."));
        assertEquals("a.b", StringUtil.subStringFront2("a.b.c", "."));
        assertEquals(".b.c", StringUtil.subStringBehind1("a.b.c", "."));
        assertEquals(".c", StringUtil.subStringBehind2("a.b.c", "."));
        // Each byte of the charset encoding becomes two lower-case hex digits, and decode reverses
        // the encoding with the same charset.
        String hex = StringUtil.encode("云A", "UTF-8");
        assertEquals("e4ba9141", hex);
        assertEquals("云A", StringUtil.decode(hex, "UTF-8"));

        // Returns the index of the nearest element. 7 is 2 away from both 5 and 9 and gives index
        // 2; 3 is 2 away from both 1 and 5 and gives index 1, so a tie goes to the later element.
        assertEquals(2, CollectionUtil.similarElement(new Integer[]{1, 5, 9}, 7));
        assertEquals(1, CollectionUtil.similarElement(new Integer[]{1, 5, 9}, 3));
        assertTrue(CollectionUtil.isEmpty(new int[0]));
        assertFalse(CollectionUtil.isEmpty(Arrays.asList(1)));

        FixedSizeList<Integer> list = new FixedSizeList<>(3);
        for (int i = 1; i <= 4; i++) list.add(i);
        // Capacity 3, newest first: adding 1 to 4 leaves [4,3,2] and pushes 1 out.
        assertEquals(Arrays.asList(4, 3, 2), list);
        list.addAll(Arrays.asList(7, 8));
        // addAll puts the batch at the front in its own order, giving [7,8,4,3,2], which is cut to
        // 3.
        assertEquals(Arrays.asList(7, 8, 4), list);
        assertEquals(Arrays.asList(4, 8, 7), list.reverse());

        HashMap<String, String> map = JsonUtil.parseJson("{\"a\":1,\"b\":\"x\",\"c\":{\"d\":true}}");
        assertEquals("1", map.get("a"));
        assertEquals("x", map.get("b"));
        // Scalars come back as strings and a nested object as its JSON text.
        assertEquals("{\"d\":true}", map.get("c"));
        ArrayList<Item> items = JsonUtil.parseJsonArray("[{\"name\":\"p\",\"n\":2}]", Item.class);
        assertEquals("p", items.get(0).name);
        // Round trip: toJson output parsed back gives the same field value.
        assertEquals(2, JsonUtil.parseJson(JsonUtil.toJson(items.get(0)), Item.class).n);
    }

    @Test
    public void logsInChunks() {
        ShadowLog.clear();
        // Arguments are tag, chunk length and on/off; while off, nothing is logged.
        LogUtil.tag("T", 10, false);
        LogUtil.d("hidden");
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty());
        LogUtil.tag("T", 10, true);
        LogUtil.e("0123456789abcdefghijKLMNO");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        // 25 characters in chunks of 10 give entries of 10, 10 and 5 characters, each ending in
        // ">> " plus the chunk, at the level of the calling method (e).
        assertEquals(3, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertTrue(logs.get(0).msg.endsWith(">> 0123456789"));
        assertTrue(logs.get(2).msg.endsWith(">> KLMNO"));
        ShadowLog.clear();
        char[] longText = new char[10 * 150];
        Arrays.fill(longText, 'x');
        LogUtil.i(new String(longText));
        // 1500 characters would make 150 chunks of 10, but only 100 entries are written.
        assertEquals(100, ShadowLog.getLogsForTag("T").size());
        // Leaves the tag with a long chunk length and logging off for later code.
        LogUtil.tag("T", 2000, false);
    }

    @Test
    public void timersRunAndStop() throws Exception {
        final CountDownLatch ticks = new CountDownLatch(3);
        TimerUtil timer = new TimerUtil() {
            @Override
            public void runnable() {
                ticks.countDown();
            }
        };
        // Arguments are delay and period in ms. If the second start replaced the first, the 100000
        // ms period would keep the latch from reaching 0 within 2 s.
        timer.start(0, 20);
        timer.start(0, 100000); // ignored while running
        // The timer ticks on another thread, so the test waits on the latch instead of idling the
        // Looper.
        assertTrue(ticks.await(2, TimeUnit.SECONDS));
        timer.stop();

        final List<String> events = new ArrayList<>();
        CountdownUtil countdown = new CountdownUtil() {
            @Override
            public void onTick(long millisUntilFinished) {
                events.add("tick");
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        };
        countdown.start(3000);
        countdown.start(60000); // ignored while running
        // The countdown runs on the main Looper; 4 s of idling covers the 3000 ms run. A 60000 ms
        // restart would not have finished by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("finish", events.get(events.size() - 1));
        assertTrue(events.size() >= 3);
    }

    @Test
    public void clickGuardsToastAndVibrator() {
        ClickUtil click = ClickUtil.build(0);
        assertNotNull(click);
        // build keeps one instance per argument: the same value returns the same object, another
        // value a new one.
        assertSame(click, ClickUtil.build(0));
        assertNotSame(click, ClickUtil.build(7));
        assertFalse(click.isFastClick(60000));
        // A second call within the 60000 ms window counts as a fast click; the first never does.
        assertTrue(click.isFastClick(60000));
        KeyEvent first = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0);
        // longClick(event, 3) goes by the event's repeat count: 0 starts, 1 is in progress, 3
        // finishes, and 4 is past the end and returns -999.
        assertEquals(ClickUtil.LONG_CLICK_START, click.longClick(first, 3));
        assertEquals(ClickUtil.LONG_CLICK_ING, click.longClick(KeyEvent.changeTimeRepeat(first, 1, 1), 3));
        assertEquals(ClickUtil.LONG_CLICK_FINISH, click.longClick(KeyEvent.changeTimeRepeat(first, 2, 3), 3));
        assertEquals(-999, click.longClick(KeyEvent.changeTimeRepeat(first, 3, 4), 3));

        Application app = RuntimeEnvironment.getApplication();
        ToastUtil.Toast(app, "hello");
        Toast toast = ShadowToast.getLatestToast();
        // The toast's view is a TextView holding the message, shown for the short duration.
        assertEquals("hello", ((TextView) toast.getView()).getText().toString());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());

        assertTrue(VibratorUtil.init(app));
        assertTrue(VibratorUtil.isEnable());
        VibratorUtil.toggle();
        VibratorUtil.setIsEnable(true);
        // toggle stored "off"; setIsEnable(true) changed only the value in memory, so init reads
        // off back and the last toggle switches it on again.
        VibratorUtil.init(app); // reads the saved switch back
        assertFalse(VibratorUtil.isEnable());
        VibratorUtil.toggle();
    }
}
