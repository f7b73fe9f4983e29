package com.briteto.rt_android_open;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.briteto.standin.Backend;
import com.miretix.okhttplib.OkhttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

/**
 * The start command (not a test; its name keeps it out of `mvn test`):
 * `mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.accept=true]`.
 * Starts the program in Robolectric as Android does, the Application (App) then the manifest's
 * launcher activity, following each activity it starts, against the loopback stand-ins of the
 * backend and message server (com.briteto.standin), and prints the screen that ends in front.
 * With -Dstart.accept=true the consent dialogs are accepted and asked permissions granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Backend backend = new Backend().start();
        OkhttpRequest.ok().addInterceptor(Backend.HOSTS);
        // True only when the system property start.accept is "true". Absent or any other value
        // means false.
        boolean accept = Boolean.getBoolean("start.accept");
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity front = null;
        // At most 10 activities are followed, so an app that keeps starting activities still ends
        // the run.
        for (int i = 0; next != null && i < 10; i++) {
            // Built with the intent itself, so the started activity sees the extras it was given.
            front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            next = next(front, accept);
            // Only with accept: while nothing new has started and the front dialog has an accept
            // button, click it and look again. Each accept may start an activity or show the next
            // consent dialog.
            while (accept && next == null && dialog() != null && dialog().findViewById(R.id.bt_accept) != null) {
                dialog().findViewById(R.id.bt_accept).performClick();
                next = next(front, accept);
            }
        }
        StringBuilder out = new StringBuilder("\n== front screen ==\nactivity: ").append(front.getClass().getName()).append('\n');
        // The dialog is printed before the activity, since it sits in front of it.
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("dialog: ").append(dialog.getClass().getName()).append('\n');
            print(dialog.getWindow().getDecorView(), out);
        }
        print(front.getWindow().getDecorView(), out);
        out.append("backend calls: ").append(backend.calls.size()).append('\n');
        System.out.println(out);
        backend.stop();
    }

    /** The next activity of the app started; a system screen (no component: the permission prompt) is answered. */
    private static Intent next(Activity front, boolean accept) {
        Application app = RuntimeEnvironment.getApplication();
        // Idle first, so activities started from posted work are recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // An intent without a component is a system screen (the permission prompt). It is dropped
        // either way. With accept, the permissions are granted and the result is handed straight
        // to the front activity, as the prompt would.
        while (next != null && next.getComponent() == null) {
            ShadowActivity.PermissionsRequest asked = shadowOf(front).getLastRequestedPermission();
            if (accept && asked != null) {
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                // Every asked permission is reported granted. None is denied.
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                front.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                shadowOf(Looper.getMainLooper()).idle();
            }
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    /** The dialog shown last that is still showing. */
    private static Dialog dialog() {
        Dialog front = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The last shown dialog that is still showing wins. Dismissed ones are skipped.
            if (d.isShowing()) front = d;
        }
        return front;
    }

    /** Visible texts, and each WebView's URL and JS bridges. */
    private static void print(View v, StringBuilder out) {
        // isShown is false if the view or any ancestor is not visible, so hidden subtrees are left
        // out whole.
        if (!v.isShown()) return;
        // Checked before ViewGroup, so a WebView's own children are never walked.
        if (v instanceof WebView) {
            out.append("  webview url: ").append(shadowOf((WebView) v).getLastLoadedUrl()).append('\n');
            // The bridges are read by reflection from the shadow's field.
            Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf((WebView) v), "javascriptInterfaces");
            for (Map.Entry<String, Object> e : bridges.entrySet()) {
                out.append("  webview bridge: ").append(e.getKey()).append(" = ").append(e.getValue().getClass().getName()).append('\n');
            }
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Newlines become spaces so each text stays on one output line. Empty texts are
            // skipped.
            out.append("  text: ").append(((TextView) v).getText().toString().replace('\n', ' ')).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
