/*
 * Runs the first-run consent flow, ending in MainActivity. A boolean stored under the key TAG
 * skips the flow when true. Otherwise AuthorizeDialog is shown: tapping a linked policy loads its
 * URL into the web view, and Back from that page restores the dialog. Accept opens
 * PermissionDialog and reject opens AuthorizeRejectDialog, which either dismisses itself or ends
 * the process. PermissionDialog's accept requests storage access and its reject goes straight on;
 * both routes reach goToMainActivity, which saves the flag.
 */
package com.briteto.roamtool.ui.authorize;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.miretix.chrome.ChromeWebView;
import com.miretix.util.LogUtil;
import com.miretix.util.SPUtil;
import com.briteto.roamtool.R;
import com.briteto.roamtool.ui.App;
import com.briteto.roamtool.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AuthorizeActivity extends AppCompatActivity {
    private static final String TAG = "AuthorizeActivity";
    /**
     * Matched in onRequestPermissionsResult to pick out this activity's request.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1024;

    private ChromeWebView cwvAuthorize;
    private Context mContext;
    AuthorizeDialog authorizeDialog;
    AuthorizeRejectDialog authorizeRejectDialog;
    PermissionDialog permissionDialog;
    private ImageView logImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize);

        // Written true by goToMainActivity whether or not the permission was granted.
        boolean agreePrivacy = (boolean) SPUtil.getSP(this, TAG, false);
        if (agreePrivacy) {
            goToMainActivity();
            return;
        }

        mContext = this;
        // The dialogs used in these callbacks are created further down this method; clicks arrive
        // only after onCreate returns, so the fields are set by then.
        authorizeDialog = AuthorizeDialog.create(this, new AuthorizeDialog.OnListener() {
            @Override
            public void onUrl(String url) {
                loadweb(url);
            }

            @Override
            public void onAccept() {
                LogUtil.d("onAccept");
                // The consent dialog is hidden first so the permission dialog is the only one on
                // screen.
                authorizeDialog.cancel();
                permissionDialog.show();
            }

            @Override
            public void onReject() {
                LogUtil.d("onReject");
                authorizeRejectDialog.show();
            }
        });
        authorizeDialog.show();

        authorizeRejectDialog = AuthorizeRejectDialog.create(this, new AuthorizeRejectDialog.OnListener() {
            @Override
            public void onRead() {
                authorizeRejectDialog.cancel();
            }

            @Override
            public void onQuit() {
                // Quitting ends the whole process, so goToMainActivity never runs and the consent
                // flag stays unset.
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        permissionDialog = PermissionDialog.create(this, new PermissionDialog.OnListener() {
            @Override
            public void onAccept() {
                // True only when nothing needs asking; otherwise a request is pending and the
                // dialog stays open until onRequestPermissionsResult closes it.
                if (checkAndRequestPermission()) {
                    LogUtil.d("已授权，开始使用");
                    permissionDialog.cancel();
                    goToMainActivity();
                }
            }

            @Override
            public void onReject() {
                // Declining the permission still lets the user into the app.
                permissionDialog.cancel();
                goToMainActivity();
            }
        });

        initWebView();
        logImage = findViewById(R.id.au_logo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            int i = 0;
            // Breaks when grantResults[0] is denied, leaving i below permissions.length; otherwise
            // i ends equal to the length. For an empty result array the loop never runs, i is 0
            // and equals the length, so the success branch is taken.
            for (i = 0; i < permissions.length; i++) {
                LogUtil.d(i + " permission:" + permissions[i] + " grantResults:" + grantResults[0]);
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) break;

            }

            if (i < permissions.length) {
                LogUtil.d("部分权限未申请，会使应用工作异常");
                Toast.makeText(getApplicationContext(), "部分权限未申请，会使应用工作异常", Toast.LENGTH_LONG).show();
            } else {
                LogUtil.d("授权成功，开始使用");
                Toast.makeText(getApplicationContext(), "授权成功，开始使用", Toast.LENGTH_LONG).show();
            }

            // The main page opens whichever branch ran.
            permissionDialog.cancel();
            goToMainActivity();
        }
    }

    private boolean checkAndRequestPermission() {
        // Runtime permission requests exist only from API 23 on; below that, permissions are
        // granted at install time.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        List<String> permissionList = new ArrayList<>();

        LogUtil.d("Manifest.permission.WRITE_EXTERNAL_STORAGE:" + checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            return true;
        } else {//请求权限方法
            String[] permissions = new String[permissionList.size()];//将List转为数组
            permissionList.toArray(permissions);
            requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
        }
        // False tells the caller the answer will come later through onRequestPermissionsResult.
        return false;
    }

    private void goToMainActivity() {
        // Saved before leaving, so the next launch skips the consent dialogs.
        SPUtil.setSP(AuthorizeActivity.this, TAG, true);
        Intent intent = new Intent(AuthorizeActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing keeps Back in MainActivity from returning here.
        finish();
    }

    private void initWebView() {
        cwvAuthorize = findViewById(R.id.cwv_main);
        WebSettings settings = cwvAuthorize.getSettings();
        settings.setSupportZoom(false);
        cwvAuthorize.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes long presses, so the web view's default long-press
                // handling never runs.
                return true;
            }
        });

        //添加UA标识
        String uaFlag = String.format(Locale.getDefault(), " Language/%s JingYun/Android/%s %s MainPage", App.lang, Integer.toString(1000201), "1.0.2.1");
        LogUtil.d("uaFlag:" + uaFlag);
        settings.setUserAgentString(WebSettings.getDefaultUserAgent(this) + uaFlag);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WebBackForwardList webBackForwardList = cwvAuthorize.copyBackForwardList();
            // The current item is null while nothing has been loaded, so Back then falls to the
            // default handling.
            if (webBackForwardList.getCurrentItem() != null) {
                String currentUrl = webBackForwardList.getCurrentItem().getUrl();
                String userAgreementUrl = getString(R.string.user_agreement_url);
                String privacyUrl = getString(R.string.privacy_url);

                // Back is taken over only while a page whose URL contains either policy address is
                // shown; it then returns to the consent dialog.
                if (currentUrl.contains(userAgreementUrl) || currentUrl.contains(privacyUrl)) {
                    unloadweb();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadweb(String initUrl) {
        // The dialog is cancelled and the logo hidden so the loaded policy page is visible.
        cwvAuthorize.loadUrlOrHtml(initUrl);
        authorizeDialog.cancel();
        logImage.setVisibility(View.INVISIBLE);
    }

    private void unloadweb() {
        // An empty document replaces the policy page; the dialog and logo come back, undoing
        // loadweb.
        cwvAuthorize.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        authorizeDialog.show();
        logImage.setVisibility(View.VISIBLE);
    }

}
