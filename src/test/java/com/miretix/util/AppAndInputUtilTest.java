/*
 * Tests helpers under Robolectric. AppUtil is checked for version, application, clipboard and
 * current activity; TextViewUtil for decimal and maximum-value input limits on an EditText;
 * FragmentUtil for adding by class, converting a map to arguments, and showing and hiding. Page is
 * an empty Fragment that FragmentUtil can create from its class.
 */
package com.miretix.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppAndInputUtilTest {
    public static class Page extends Fragment {
    }

    @Test
    public void appInfoClipboardAndForegroundActivity() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1000301, AppUtil.getVersionCode(app));
        assertEquals("1.0.3.1", AppUtil.getVersionName(app));
        assertSame(app, AppUtil.getCurApplication());
        AppUtil.copyText(app, "room-42");
        assertEquals("room-42", AppUtil.pasteText(app));
        // After setup the built activity is resumed, so AppUtil must report it as the current one.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(act, AppUtil.getActivity());
    }

    @Test
    public void decimalInputRules() {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        // Allows three integer digits and two decimals.
        TextViewUtil.setInputReservedDecimal(et, 3, 2, null);
        // A lone point becomes "0.", and a lone "0" gets a point appended, so a zero cannot start
        // a longer integer part.
        et.append(".");
        assertEquals("0.", et.getText().toString());
        et.setText("");
        et.append("0");
        assertEquals("0.", et.getText().toString());
        et.setText("");
        // Typed one character at a time: "123" fills the integer part, "4" gets a point put before
        // it, "5" makes "123.45", and "6" to "8" are rejected.
        for (String c : "12345678".split("")) et.append(c);
        assertEquals("after 3 digits a point is put in; 2 decimals at most", "123.45", et.getText().toString());

        // Typing "9" then "99" would give 999, which is above 500, so the text ends as 500 rather
        // than the input being rejected.
        TextViewUtil.setInputMaxMath(et, 500);
        et.setText("");
        et.append("9");
        et.append("99");
        assertEquals("500", et.getText().toString());
    }

    @Test
    public void fragmentsAddedShownAndHidden() {
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(act);
        // The container needs an id so fragments can be added to it and found with
        // findFragmentById.
        container.setId(0x7f0f0001);
        act.setContentView(container);
        FragmentUtil.addFragment(act.getSupportFragmentManager(), container.getId(), Page.class);
        // Idling runs the pending add transaction.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment added = act.getSupportFragmentManager().findFragmentById(container.getId());
        assertTrue(added instanceof Page);

        Page other = new Page();
        HashMap<String, Object> args = new HashMap<>();
        args.put("id", 7);
        args.put("name", "a");
        // Values from the map go into the Bundle by type, so the int 7 reads back with getInt.
        FragmentUtil.setArguments(other, args);
        assertEquals(7, other.getArguments().getInt("id"));
        // commitNow adds the second fragment at once, so both exist before showAndhide runs.
        act.getSupportFragmentManager().beginTransaction().add(container.getId(), other).commitNow();
        FragmentUtil.setAnimations(act, 0, 0);
        // The first argument ends up shown and the second hidden, as the assertions below check.
        FragmentUtil.showAndhide(added, other);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isHidden());
        assertFalse(added.isHidden());
    }
}
