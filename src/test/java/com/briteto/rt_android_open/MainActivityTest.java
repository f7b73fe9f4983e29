/*
 * Exercises MainActivity through the bridge its ChromeWebView registers as interactObj and through
 * the WebViewClient it installs: stored config, OAuth URL interception, the offline overlay and
 * the in-app update flow. start() sets up the activity and keeps its web view, so it must run
 * before lastUrl or any bridge call. Only the update test needs HTTP: it starts Backend and adds
 * Backend.HOSTS to the shared OkHttp client, and the After hook stops the backend only when one
 * was started.
 */
package com.briteto.rt_android_open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.briteto.rt_android_open.persistence.ConfigManager;
import com.briteto.standin.Backend;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.miretix.chrome.ChromeWebView;
import com.miretix.dialog.AppUpdateDialog;
import com.miretix.okhttplib.OkhttpRequest;
import com.pelneria.ghostmeebu.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private Backend backend;
    private ChromeWebView web;

    @After
    public void stop() throws Exception {
        // Three tests never start a backend, so the field can be null here.
        if (backend != null) backend.stop();
    }

    private JavaScriptMethod start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the startup work posted to the main looper before the web view and its
        // loaded URL are read.
        shadowOf(Looper.getMainLooper()).idle();
        web = activity.findViewById(R.id.cwv_main);
        return (JavaScriptMethod) shadowOf(web).getJavascriptInterface("interactObj");
    }

    private String lastUrl() {
        return shadowOf(web).getLastLoadedUrl();
    }

    private static String toast() {
        // A toast posted to the main looper is only shown after idling; its text is read from the
        // toast view's TextView.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void loadsPortalAndBridgeReadsBackStoredConfig() throws Exception {
        JavaScriptMethod js = start();
        // The portal page is the first thing the activity loads.
        assertEquals("https://portal.example/", lastUrl());

        js.SetConfigToTool("{\"key\":\"pixel\",\"content\":\"1080\"}");
        js.SetConfigToTool("{\"key\":\"fps\",\"content\":\"60\"}");
        js.SetConfigToTool("{\"key\":\"free_time\",\"content\":\"30\"}");
        js.SetConfigToTool("{\"key\":\"viberate\",\"content\":\"on\"}");
        ConfigManager.getInstance().LoadRtConfig(); // read back from storage
        assertEquals("1080", js.GetConfigFormTool("{\"key\":\"pixel\"}"));
        assertEquals("60", js.GetConfigFormTool("{\"key\":\"fps\"}"));
        assertEquals("30", js.GetConfigFormTool("{\"key\":\"free_time\"}"));
        assertEquals("on", js.GetConfigFormTool("{\"key\":\"viberate\"}"));
        // Keys are comma-separated, and the result is a JSON object keyed by each one;
        // version_code is never set here and comes back as 1000301.
        JSONObject multi = new JSONObject(js.GetMultiConfigFormTool("{\"key\":\"pixel,fps,version_code\"}"));
        assertEquals("1080", multi.getString("pixel"));
        assertEquals("60", multi.getString("fps"));
        assertEquals("1000301", multi.getString("version_code"));
    }

    @Test
    public void oauthPagesStartNativeSignInAndCodeLoadsRedirect() throws Exception {
        start();
        WebViewClient client = shadowOf(web).getWebViewClient();

        // WeChat: not installed here; the code handed back by WXEntryActivity loads the redirect
        client.shouldOverrideUrlLoading(web, "https://open.weixin.qq.com/connect/qrconnect?appid=a&redirect_uri=https%3A%2F%2Fportal.example%2Fwx%3Fs%3D1");
        assertEquals("您未安装微信", toast());
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "WXCODE";
        wx.onResp(resp);
        assertEquals("https://portal.example/wx?s=1&code=WXCODE", lastUrl());
        // The entry activity finishes itself once it has handed over the code.
        assertTrue(wx.isFinishing());

        // QQ: not installed here
        client.shouldOverrideUrlLoading(web, "https://graph.qq.com/oauth2.0/authorize?redirect_uri=https%3A%2F%2Fportal.example%2Fqq");
        assertEquals("您未安装QQ", toast());

        // Google: the sign-in screen is started; the returned account's token loads the redirect
        client.shouldOverrideUrlLoading(web, "https://accounts.google.com/o/oauth2/auth?redirect_uri=https%3A%2F%2Fportal.example%2Fg&state=ST");
        // The Google authorize URL starts the sign-in screen for result with request code 123.
        assertEquals(123, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // An account whose id token is IDTOKEN, returned below as the sign-in result.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("uid", "IDTOKEN", null, null, null, null, null, 0L, "uid", new java.util.HashSet<>());
        activity.onActivityResult(123, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertEquals("https://portal.example/g?state=ST&code=IDTOKEN", lastUrl());
    }

    @Test
    public void losingTheNetworkShowsOfflineOverlay() {
        start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network, then reports the loss to every callback the activity
        // registered; the 500 ms idle lets the overlay be shown.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) callback.onLost(ShadowNetwork.newInstance(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clNetErrorRoot).getVisibility());
    }

    @Test
    public void updateDialogOnlyForNewerVersionDownloadsFromBackendAndInstalls() throws Exception {
        // The backend and the host interceptor must be in place before start(), so that the
        // activity's requests reach it.
        backend = new Backend().start();
        OkhttpRequest.ok().addInterceptor(Backend.HOSTS);
        JavaScriptMethod js = start();

        js.SetUserToken("{\"user_token\":\"t1\"}");
        // The backend reports 1000301, the same as the installed version_code read back in the
        // config test, so no update dialog may appear.
        Loopback.await(() -> ConfigManager.getInstance().getAppConfig().appUpdateInfo.getVersion_code() == 1000301);
        assertFalse(updateDialogShowing());

        // A higher version code, new text and new APK bytes; setting a second token makes the app
        // fetch the config again.
        backend.latestVersionCode = 1000302;
        backend.updateContent = "new things";
        backend.apk = "APK-2".getBytes();
        js.SetUserToken("{\"user_token\":\"t2\"}");
        Loopback.await(this::updateDialogShowing);
        Dialog dialog = null;
        // Keeps the last AppUpdateDialog among the dialogs that have been shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AppUpdateDialog) dialog = d;
        assertEquals("new things", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());

        // Confirming downloads the backend's APK bytes and starts an install activity with the APK
        // MIME type.
        dialog.findViewById(R.id.tv_confirm).performClick();
        Loopback.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is saved as apk/<app label>.apk under the external cache directory, and its
        // contents must be the new bytes.
        File apk = new File(activity.getExternalCacheDir(), "apk/" + activity.getString(activity.getApplicationInfo().labelRes) + ".apk");
        assertEquals("APK-2", new String(Files.readAllBytes(apk.toPath())));
    }

    /**
     * True only while an AppUpdateDialog is actually showing, not merely created.
     */
    private boolean updateDialogShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AppUpdateDialog && d.isShowing()) return true;
        }
        return false;
    }
}
