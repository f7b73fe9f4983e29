/*
 * Drives the queue service and the minimize service under Robolectric against the MockWebServer
 * owned by Backend, with ShadowOkHttpBuilder pointing the app's OkHttp clients at that server.
 * Queue commands go onto the default EventBus from a worker thread. The test then idles the main
 * looper until an overlay, toast or dialog appears, and checks the requests the backend recorded.
 * Each queue test starts the backend and sets ShadowOkHttpBuilder.server before creating the
 * service, and destroys the service at its end; the After hook stops the backend.
 */
package com.briteto.roamtool.rt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.briteto.jyengine.JyConfig;
import com.briteto.roamtool.R;
import com.briteto.roamtool.ShadowOkHttpBuilder;
import com.briteto.standin.Backend;
import com.briteto.rt_android_open.MainActivity;
import com.lid.lib.LabelButtonView;
import com.lid.lib.LabelImageView;
import com.miretix.eventbus.QueCmd;
import com.miretix.eventbus.QueEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "okhttp3.OkHttpClient", shadows = ShadowOkHttpBuilder.class)
public class CloudGameServicesTest {
    /**
     * The application is where the services add window overlays, show toasts and start services or
     * activities, so the shadows read all of these from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Backend backend = new Backend();
    /**
     * This is the same instance as backend.server, so takeRequest sees the very requests the
     * backend answers.
     */
    private final MockWebServer server = backend.server;
    /**
     * A thread-safe list, because events may be added from another thread while the test thread
     * polls its size in await.
     */
    private final List<QueEvent> queEvents = new CopyOnWriteArrayList<>();

    @After
    public void stop() throws Exception {
        backend.stop();
    }

    /**
     * Returns the views added through the WindowManager as Robolectric records them; the list is
     * empty when no overlay is showing.
     */
    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Polls for up to 10 s, idling the main looper every 20 ms so that callbacks posted from HTTP
     * threads run. The assert evaluates cond once more and fails the test if it still does not
     * hold at the deadline.
     */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(cond.getAsBoolean());
    }

    /**
     * Queue id 12, grade 1 and game key g1 are the values the tests later expect back in the
     * request parameters and in the QueEvent.
     */
    private static QueCmd queueStart() {
        QueCmd start = new QueCmd();
        start.id = QueCmd.QUE_START;
        start.play_queue_id = 12;
        start.queue_grade = 1;
        start.queue_postion = 5;
        start.game_key = "g1";
        return start;
    }

    /**
     * Only receives events while this instance is registered, which the queue-end test does around
     * its dialog click.
     */
    @Subscribe
    public void onQueEvent(QueEvent event) {
        queEvents.add(event);
    }

    private static void post(Object event) throws InterruptedException {
        // the app posts queue commands from its HTTP callback threads (BACKGROUND subscribers run there)
        Thread t = new Thread(() -> EventBus.getDefault().post(event));
        // Joining makes the post and any subscriber run on that thread finish before the test goes
        // on; EventBus runs BACKGROUND subscribers directly on a non-main posting thread.
        t.start();
        t.join();
    }

    @Test
    public void queueServicePollsQueueAndShowsPosition() throws Exception {
        // The backend answers position 3, and the label and toast are expected to read 4.
        backend.queuePos = "3";
        backend.start();
        ShadowOkHttpBuilder.server = server;
        // The service has to exist before QUE_START is posted, since EventBus delivers a
        // non-sticky post only to subscribers registered at that moment.
        ServiceController<CloudGameQueService> service = Robolectric.buildService(CloudGameQueService.class).create();
        post(queueStart());
        // The button overlay is the only view expected while queuing.
        await(() -> overlays().size() == 1);
        LabelButtonView button = (LabelButtonView) overlays().get(0);

        RecordedRequest poll = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/jyapi/playQueue", poll.getPath());
        // The label changes only after the poll's answer is handled on the main looper, hence the
        // wait.
        await(() -> "第4位".equals(button.getLabelText()));
        assertEquals("12", backend.lastCall("jyapi/playQueue").get("play_queue_id"));
        assertEquals("1", backend.lastCall("jyapi/playQueue").get("queue_grade"));
        assertEquals("排队中，目前处于第 4位", ShadowToast.getTextOfLatestToast());

        QueCmd stop = new QueCmd();
        stop.id = QueCmd.QUE_STOP;
        // QUE_STOP must send cancelQueue with the same queue id 12 and take the button overlay
        // away.
        post(stop);
        RecordedRequest cancel = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/jyapi/cancelQueue", cancel.getPath());
        await(() -> overlays().isEmpty());
        // Waits until the backend holds a recorded cancel call before reading its parameters.
        await(() -> backend.lastCall("jyapi/cancelQueue") != null);
        assertEquals("12", backend.lastCall("jyapi/cancelQueue").get("play_queue_id"));
        service.destroy();
    }

    @Test
    public void queueEndAsksToEnterTheGameAndReportsIt() throws Exception {
        // With the backend left at its default queue answer, the service ends the queue with a
        // toast and an AlertDialog instead of a position overlay.
        backend.start();
        ShadowOkHttpBuilder.server = server;
        ServiceController<CloudGameQueService> service = Robolectric.buildService(CloudGameQueService.class).create();
        EventBus.getDefault().register(this);
        post(queueStart());
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.dialog_que_succ), ShadowToast.getTextOfLatestToast());
        // The positive button must make the service post a QUE_EVENT_SUCC QueEvent that carries
        // the queue id and game key from QUE_START.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> queEvents.size() == 1);
        assertEquals(QueEvent.QUE_EVENT_SUCC, queEvents.get(0).id);
        assertEquals(12, queEvents.get(0).play_queue_id);
        assertEquals("g1", queEvents.get(0).game_key);
        // The default EventBus lives for the whole process, so this instance is unregistered
        // before the test ends.
        EventBus.getDefault().unregister(this);
        service.destroy();
    }

    @Test
    public void minimizeServiceShowsFloatingIconThatReturnsToTheApp() throws Exception {
        // Overlay permission is granted so that start succeeds.
        ShadowSettings.setCanDrawOverlays(true);
        // start only records a service intent; Robolectric does not run it, so the service is
        // built from the captured intent.
        assertTrue(CloudGameMinimizeService.start(app, "https://img.example/g1.png", JyConfig.START_GAME_MODE.GAME_MODE_NORMAL, 7, false));
        Intent intent = shadowOf(app).getNextStartedService();
        // startCommand hands that intent to the service, which then shows its icon and goes
        // foreground.
        CloudGameMinimizeService service = Robolectric.buildService(CloudGameMinimizeService.class, intent).create().startCommand(0, 1).get();
        // Exactly one overlay is expected, and it must be a LabelImageView.
        assertEquals(Collections.singletonList(LabelImageView.class), overlays().stream().map(Object::getClass).collect(java.util.stream.Collectors.toList()));
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());

        // a tap on the icon goes back to the app with the running game's session
        View icon = overlays().get(0);
        // A down and an up at the same time and spot make a tap; the 500 ms idle lets delayed
        // click handling run.
        long t = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent resume = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), resume.getComponent().getClassName());
        // The 7 passed to start comes back as the scId extra of the activity intent.
        assertEquals(7, resume.getIntExtra("scId", 0));

        // the cloud-game screen closing stops it and removes the icon
        EventBus.getDefault().post(Collections.singletonMap("stop_cloud_game_mini_server", (Object) true));
        // Robolectric only flags stopSelf and does not call onDestroy, so the test calls it to
        // check the icon is removed.
        assertTrue(shadowOf(service).isStoppedBySelf());
        service.onDestroy();
        assertTrue(overlays().isEmpty());
        // After destroy, isServiceWork reports the service as not running.
        assertFalse(CloudGameMinimizeService.isServiceWork(app, CloudGameMinimizeService.class.getName()));
    }
}
