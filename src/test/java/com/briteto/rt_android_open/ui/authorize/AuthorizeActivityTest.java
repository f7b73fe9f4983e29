/*
 * Checks AuthorizeActivity's consent flow: accepting AuthorizeDialog, then PermissionDialog,
 * starts MainActivity and stores consent under the "AuthorizeActivity" preference, so a later
 * start skips the dialogs. Rejecting instead shows AuthorizeRejectDialog and starts nothing.
 */
package com.briteto.rt_android_open.ui.authorize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;

import com.briteto.rt_android_open.MainActivity;
import com.briteto.rt_android_open.R;
import com.miretix.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AuthorizeActivityTest {

    /**
     * Returns the first shown dialog of the given type that is still showing. Otherwise it throws
     * an AssertionError naming the type, which fails the test.
     */
    private static Dialog showing(Class<?> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return d;
        }
        throw new AssertionError(type.getSimpleName() + " not showing");
    }

    @Test
    public void acceptThenPermissionOpensMainAndIsRemembered() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so the next started activity is MainActivity and no system permission
        // screen has to be answered.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AuthorizeActivity activity = Robolectric.buildActivity(AuthorizeActivity.class).setup().get();

        showing(AuthorizeDialog.class).findViewById(R.id.bt_accept).performClick();
        showing(PermissionDialog.class).findViewById(R.id.bt_accept).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue((Boolean) SPUtil.getSP(app, "AuthorizeActivity", false));

        // consent stored: the next start goes straight on
        AuthorizeActivity again = Robolectric.buildActivity(AuthorizeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void rejectShowsRejectDialog() {
        AuthorizeActivity activity = Robolectric.buildActivity(AuthorizeActivity.class).setup().get();
        showing(AuthorizeDialog.class).findViewById(R.id.bt_reject).performClick();
        showing(AuthorizeRejectDialog.class);
        // Rejecting must not start any activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
