package com.briteto.rt_android_open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.briteto.rt_android_open.persistence.ConfigManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.miretix.chrome.ChromeWebView;
import com.miretix.dialog.AppUpdateDialog;
import com.pelneria.ghostmeebu.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ChromeWebView web;

    private JavaScriptMethod start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        web = activity.findViewById(R.id.cwv_main);
        return (JavaScriptMethod) shadowOf(web).getJavascriptInterface("interactObj");
    }

    private String lastUrl() {
        return shadowOf(web).getLastLoadedUrl();
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void loadsPortalAndBridgeReadsBackStoredConfig() throws Exception {
        JavaScriptMethod js = start();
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
        assertTrue(wx.isFinishing());

        // QQ: not installed here
        client.shouldOverrideUrlLoading(web, "https://graph.qq.com/oauth2.0/authorize?redirect_uri=https%3A%2F%2Fportal.example%2Fqq");
        assertEquals("您未安装QQ", toast());

        // Google: the sign-in screen is started; the returned account's token loads the redirect
        client.shouldOverrideUrlLoading(web, "https://accounts.google.com/o/oauth2/auth?redirect_uri=https%3A%2F%2Fportal.example%2Fg&state=ST");
        assertEquals(123, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        GoogleSignInAccount account = GoogleSignInAccount.zaa("uid", "IDTOKEN", null, null, null, null, null, 0L, "uid", new java.util.HashSet<>());
        activity.onActivityResult(123, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertEquals("https://portal.example/g?state=ST&code=IDTOKEN", lastUrl());
    }

    @Test
    public void updateDialogOnlyForNewerVersion() throws Exception {
        final int[] version = {1000301};
        Loopback.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().contains("get_version")) {
                    return new MockResponse().setBody("{\"status\":200,\"msg\":\"ok\",\"data\":{\"version_code\":" + version[0]
                            + ",\"is_force_upgrade\":0,\"content\":\"new things\",\"version_url\":\"https://dl.example/a.apk\",\"md5\":\"m\"}}");
                }
                return new MockResponse().setBody("{\"status\":500,\"msg\":\"no\",\"data\":\"\"}");
            }
        });
        JavaScriptMethod js = start();

        js.SetUserToken("{\"user_token\":\"t1\"}");
        Loopback.await(() -> ConfigManager.getInstance().getAppConfig().appUpdateInfo.getVersion_code() == 1000301);
        assertFalse(updateDialogShowing());

        version[0] = 1000302;
        js.SetUserToken("{\"user_token\":\"t2\"}");
        Loopback.await(this::updateDialogShowing);
        Dialog dialog = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AppUpdateDialog) dialog = d;
        assertEquals("new things", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
    }

    private boolean updateDialogShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AppUpdateDialog && d.isShowing()) return true;
        }
        return false;
    }
}
