/*
 * Checks that PhysicsMouseListener turns synthetic mouse events on a plain View into click-type
 * codes. The events cover primary button down and up, vertical wheel up and down, and a hover move
 * routed to onMouseMotion. The callback appends each code, or -1 for motion, so the list records
 * the order of translation.
 */
package com.miretix.myinterface;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhysicsMouseListenerTest {

    /**
     * Builds a one-pointer event marked as a mouse tool at (10, 20), with the given action, button
     * state and vertical scroll, timed at the current uptime.
     */
    private static MotionEvent mouse(int action, int buttons, float vscroll) {
        MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
        p.id = 0;
        p.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = 10;
        c.y = 20;
        c.setAxisValue(MotionEvent.AXIS_VSCROLL, vscroll);
        long t = SystemClock.uptimeMillis();
        // After the pointer arrays come meta state 0, the button state, precision 1 by 1, device
        // 0, edge flags 0, the source value and flags 0.
        return MotionEvent.obtain(t, t, action, 1, new MotionEvent.PointerProperties[]{p},
                new MotionEvent.PointerCoords[]{c}, 0, buttons, 1, 1, 0, 0, 0x2002, 0);
    }

    @Test
    public void mouseButtonsAndWheelBecomeClickTypes() {
        final List<Integer> clicks = new ArrayList<>();
        PhysicsMouseListener listener = new PhysicsMouseListener();
        listener.setOnPhysicsMouseListener(new PhysicsMouseListener.OnPhysicsMouseListener() {
            @Override
            public boolean onMouseClick(int clickType) {
                // List.add returns true, so each click is reported as handled.
                return clicks.add(clickType);
            }

            @Override
            public boolean onMouseMotion(View view, MotionEvent event, float x, float y, float relativeX, float relativeY) {
                return clicks.add(-1);
            }
        });
        View view = new View(RuntimeEnvironment.getApplication());
        listener.setListener(view, true);
        view.dispatchTouchEvent(mouse(MotionEvent.ACTION_DOWN, MotionEvent.BUTTON_PRIMARY, 0));
        // The release carries button state 0, since no button is held any more.
        view.dispatchTouchEvent(mouse(MotionEvent.ACTION_UP, 0, 0));
        // A vertical scroll of +1 must map to scroll up and -1 to scroll down.
        view.dispatchGenericMotionEvent(mouse(MotionEvent.ACTION_SCROLL, 0, 1));
        view.dispatchGenericMotionEvent(mouse(MotionEvent.ACTION_SCROLL, 0, -1));
        // Called on the listener directly rather than through the view; its result must be true,
        // which the motion callback returns.
        assertTrue(listener.dispatchGenericMotionEvent(view, mouse(MotionEvent.ACTION_HOVER_MOVE, 0, 0)));
        assertEquals(Arrays.asList(PhysicsMouseListener.CLICK_TYPE_LEFT_DOWN, PhysicsMouseListener.CLICK_TYPE_LEFT_UP,
                PhysicsMouseListener.CLICK_TYPE_SCROLL_UP, PhysicsMouseListener.CLICK_TYPE_SCROLL_DOWN, -1), clicks);
        // Pins the numeric value of the left-down code, so a change to the constant fails here.
        assertEquals(0x1001, PhysicsMouseListener.CLICK_TYPE_LEFT_DOWN);
    }
}
