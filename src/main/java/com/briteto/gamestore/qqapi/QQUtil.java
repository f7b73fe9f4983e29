/*
 * Static helper around the Tencent QQ SDK for login, link sharing to QQ or Qzone, and opening a
 * group-join URI. init must run first because it creates the shared SDK instance and the result
 * listener that the other SDK calls use. setOnQQListener must be called before login, sharing or
 * result delivery, since those report status codes through it. Login and share results arrive
 * through the host activity's onActivityResult, which forwards only recognised request codes to
 * the SDK. The shared listener then reports the access token and a success or error state.
 */
package com.briteto.gamestore.qqapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.third.lib.R;
import com.miretix.util.AppUtil;
import com.miretix.util.JsonUtil;
import com.miretix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：QQ相关接口
 */
public class QQUtil {

    private static Tencent tencent;
    private static BaseUiListener iUiListener;
    private static OnQQListener listener;


    /**
     * Request codes that onActivityResult accepts as belonging to the SDK.
     */
    public static final int QQ_TYPE_ACTION_LOGIN = 11101;
    public static final int QQ_TYPE_ADD_TO_QQ_FAVORITES = 10105;
    public static final int QQ_TYPE_SEND_TO_MY_COMPUTER = 10106;
    public static final int QQ_TYPE_SHARE_TO_QQ = 10103;
    public static final int QQ_TYPE_SHARE_TO_QQ_ZONE = 10104;
    public static final int QQ_TYPE_SHARE_TO_TROOP_BAR = 10107;


    public interface OnQQListener {
        void onQQStatus(int status);

        void onQQAccessToken(String token);
    }

    /**
     * Status values passed to OnQQListener.onQQStatus.
     */
    public static final int QQ_STATE_AUTH_ERROR = 1;
    public static final int QQ_STATE_NOT_INSTALL = 2;
    public static final int QQ_STATE_REQUEST_AUTH = 3;
    public static final int QQ_STATE_ENTER_AUTH_ACT = 4;
    public static final int QQ_STATE_AUTH_SUCCESS = 5;


    public static void init(Context context) {
        String appId = "YOUR_QQ_APP_ID";
        // The file provider authority is the package name plus .fileprovider, for example
        // com.example.app.fileprovider.
        tencent = Tencent.createInstance(appId, context, String.format("%s.fileprovider", context.getPackageName()));
        iUiListener = new BaseUiListener();
    }

    public static void setOnQQListener(OnQQListener listener) {
        QQUtil.listener = listener;
    }


    public static void login(Activity act) {
        // QQ counts as missing only when all three checks fail: no activity handles the share URI,
        // the package is absent from the installed list, and the SDK's own check is false.
        if (!checkQQ(act) && !isQQClientAvailable(act) && !tencent.isQQInstalled(act)) {
            LogUtil.d("qq未安装！");
            listener.onQQStatus(QQ_STATE_NOT_INSTALL);
            return;
        } else {
            LogUtil.d("qq已安装！");
            listener.onQQStatus(QQ_STATE_REQUEST_AUTH);
        }
        // The scope argument "all" is passed to the SDK unchanged, and the outcome comes back
        // through BaseUiListener once the activity result is forwarded.
        tencent.login(act, "all", iUiListener);
    }

    public static boolean checkQQ(Context context) {
        if (context == null || context.getPackageManager() == null) {
            return false;
        }
        boolean installed = false;
        // Resolving a view intent for this URI finds any app registered for the scheme without
        // relying on a package name.
        Uri uri = Uri.parse("mqqapi://share");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (list != null && !list.isEmpty()) {
            installed = true;
        }
        return installed;
    }


    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Scans every installed package and logs each name when debug logging is on, returning on
        // the first exact match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                LogUtil.d("packageName:" + pn);
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so the host activity can forward all of
        // its results here.
        if (isQQFeature(requestCode))
            Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
    }

    private static class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            LogUtil.d("BaseUiListener onComplete");
            // The result is expected to be a JSONObject; the token from its access_token key is
            // delivered before the success status, so a listener sees the token first.
            Map<String, String> map1 = JsonUtil.parseJson((JSONObject) o);
            String accessToken = map1.get("access_token");
            listener.onQQAccessToken(accessToken);
            listener.onQQStatus(QQ_STATE_AUTH_SUCCESS);
        }

        @Override
        public void onError(UiError uiError) {
            listener.onQQStatus(QQ_STATE_AUTH_ERROR);
        }

        /**
         * Cancel and warning callbacks report nothing to the listener, so a cancelled login leaves
         * it in the request-auth state.
         */
        @Override
        public void onCancel() {
        }

        @Override
        public void onWarning(int i) {
        }

    }


    public static void shareUrl(
            String targetUrl, String title, String dec,
            String imagePath, boolean isQQ
    ) {
        // Uses the same three-way installed check as login, but against the activity that AppUtil
        // returns.
        if (!checkQQ(AppUtil.getActivity()) && !isQQClientAvailable(AppUtil.getActivity()) && !tencent.isQQInstalled(AppUtil.getActivity())) {
            listener.onQQStatus(QQ_STATE_NOT_INSTALL);
            return;
        }
        Bundle params = new Bundle();
        ArrayList<String> imgs = new ArrayList<>();
        // The single image path is wrapped in a list because the parameters carry image URLs as a
        // string array.
        imgs.add(imagePath);
        params.putInt("req_type", 1);
        params.putString("targetUrl", targetUrl);
        params.putString("title", title);
        params.putString("summary", dec);
        params.putStringArrayList("imageUrl", imgs);
        params.putString("appName", AppUtil.getActivity().getString(R.string.app_name));

        // The same parameter bundle goes to a QQ chat share when isQQ is true and to Qzone
        // otherwise.
        if (isQQ)
            tencent.shareToQQ(AppUtil.getActivity(), params, iUiListener);
        else
            tencent.shareToQzone(AppUtil.getActivity(), params, iUiListener);
    }


    /**
     * The uri and key are joined unchanged into the intent data; any exception from starting the
     * activity, such as no handler, returns false instead of propagating.
     */
    public static boolean joinQQGroup(Context context, String uri, String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri + key));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * True only for the request codes declared above, which gates result forwarding to the SDK.
     */
    private static boolean isQQFeature(int featureCode) {
        return featureCode == QQ_TYPE_ACTION_LOGIN || featureCode == QQ_TYPE_ADD_TO_QQ_FAVORITES
                || featureCode == QQ_TYPE_SEND_TO_MY_COMPUTER || featureCode == QQ_TYPE_SHARE_TO_QQ
                || featureCode == QQ_TYPE_ADD_TO_QQ_FAVORITES || featureCode == QQ_TYPE_SHARE_TO_QQ_ZONE
                || featureCode == QQ_TYPE_SHARE_TO_TROOP_BAR;
    }


}
