/*
 * Runs the first-launch consent flow through three dialogs: consent with links to the user
 * agreement and privacy policy, a reject dialog that lets the user reread or quit, and a
 * permission dialog that requests external storage access. Tapping a link loads the page into the
 * embedded web view and hides the consent dialog; Back on that page blanks it and brings the
 * dialog back. Every path except quitting ends in goToMainActivity, which stores a
 * shared-preference flag under the TAG key, so later launches go straight to MainActivity.
 */
package com.briteto.rt_android_open.ui.authorize;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.miretix.chrome.ChromeWebView;
import com.miretix.util.LogUtil;
import com.miretix.util.SPUtil;
import com.briteto.rt_android_open.Env;
import com.briteto.rt_android_open.MainActivity;
import com.briteto.rt_android_open.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AuthorizeActivity extends AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the request made in
     * checkAndRequestPermission.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 0x0400;
    private Context mContext;
    private final static String TAG = "AuthorizeActivity";

    private ChromeWebView cwvAuthorize;
    private ImageView logImage;
    AuthorizeDialog authorizeDialog;
    AuthorizeRejectDialog authorizeRejectDialog;
    PermissionDialog permissionDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("---------- 授权启动页11");
        setContentView(R.layout.activity_authorize);
        LogUtil.d("---------- 授权启动页");
        // The flag is stored under the TAG key and defaults to false, so it is true only after
        // goToMainActivity has run once; after that the dialogs are never built.
        Boolean isFirst=(Boolean) SPUtil.getSP(this,TAG,false);
        if(isFirst){
            goToMainActivity();
            return;
        }
        mContext = this;
        // 首次登录弹出窗
        authorizeDialog = AuthorizeDialog.create(this, new AuthorizeDialog.OnListener() {
            @Override
            public void onUrl(String url) {
                loadweb(url);
            }
            @Override
            public void onAccept() {
                LogUtil.d("onAccept");
                authorizeDialog.cancel();
                permissionDialog.show();
            }

            @Override
            public void onReject() {
                LogUtil.d("onReject");
                // The consent dialog stays open underneath, so closing the reject dialog returns
                // the user to it.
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
                // Ends the process without storing the flag, so the consent flow starts again on
                // the next launch.
                System.exit(0);
                Process.killProcess(Process.myPid());
            }
        });
        permissionDialog = PermissionDialog.create(this, new PermissionDialog.OnListener() {
            @Override
            public void onAccept() {
                // A false result means a request is pending; the dialog stays open until
                // onRequestPermissionsResult closes it.
                if(checkAndRequestPermission()){
                    LogUtil.d("已授权，开始使用");
                    permissionDialog.cancel();
                    goToMainActivity();
                }
            }
            @Override
            public void onReject() {
                // Declining still stores the flag and opens MainActivity, so the prompt is not
                // offered again.
                permissionDialog.cancel();
                goToMainActivity();
            }
        });
        initWebView();
        logImage=findViewById(R.id.au_logo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // index ends below permissions.length only when the loop breaks on a denied result,
            // and that decides between the warning toast and the success toast.
            int index = 0;
            for (; index < permissions.length; index++) {
                LogUtil.d(index + " permission:" + permissions[index] + " grantResults:" + grantResults[0]);
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    break;
                }
            }
            if (index < permissions.length) {
                LogUtil.d("部分权限未申请，会使应用工作异常");
                Toast.makeText(getApplicationContext(), "部分权限未申请，会使应用工作异常", Toast.LENGTH_LONG).show();
            } else {
                LogUtil.d("授权成功，开始使用");
                Toast.makeText(getApplicationContext(), "授权成功，开始使用", Toast.LENGTH_LONG).show();
            }
            // Either way the flow continues to MainActivity; only the toast differs.
            permissionDialog.cancel();
            goToMainActivity();
        }
    }

    /**
     * 申请必要的权限
     *
     * @return true：已获得权限，false：未申请到权限
     */
    private boolean checkAndRequestPermission() {
        // Runtime permission checks exist from API 23; below that, install-time grants are treated
        // as enough.
        if(android.os.Build.VERSION.SDK_INT<23){
            return true;
        }
        List<String> permissions = new ArrayList<>();
        LogUtil.d("Manifest.permission.WRITE_EXTERNAL_STORAGE:"+this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissions.isEmpty()) {
            return true;
        }
        String[] list = new String[permissions.size()];
        permissions.toArray(list);
        requestPermissions(list, PERMISSIONS_REQUEST_CODE);
        return false;
    }


    private void goToMainActivity(){
        LogUtil.d("已授权，直接进入:goToMainActivity");
        // Storing true before leaving is what makes onCreate skip the dialogs on every later
        // launch.
        SPUtil.setSP(this,TAG,true);
        Intent intent = new Intent(AuthorizeActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes this activity from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    /**
     * 初始化 WebView
     */
    private void initWebView() {
        cwvAuthorize = findViewById(R.id.cwv_main);

        // 禁用缩放
        cwvAuthorize.getSettings().setSupportZoom(false);
        cwvAuthorize.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, suppressing the web view's default
                // long-press handling.
                return true;
            }
        });
        String uaFlag = String.format(Locale.getDefault(),
                " Language/%s JingYun/Android/%s %s MainPage", Env.getLanguage(), String.valueOf(1000301), "1.0.3.1");
        LogUtil.d("uaFlag:" + uaFlag);
        cwvAuthorize.getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(this) + uaFlag);
    }

    /**
     * 监听 back 按键
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WebBackForwardList list = cwvAuthorize.copyBackForwardList();
            // The current item is null when the web view has no history yet, for example before
            // any link has been tapped.
            if(list.getCurrentItem() != null){
                String currentUrl = list.getCurrentItem().getUrl();
                String userAgree = getString(R.string.user_agreement_url);
                String privacy = getString(R.string.privacy_url);
                if(currentUrl.contains(userAgree) || currentUrl.contains(privacy)){
                    //清除当前Web界面，返回首页
                    unloadweb();
                    return true;
                }
            }
        }
        // Any other key, or Back on any other page, gets the default handling.
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * 加载Web
     * */
    private void loadweb(String url){
        cwvAuthorize.loadUrlOrHtml(url);
        // The consent dialog is hidden so the loaded page is visible; unloadweb shows it again.
        authorizeDialog.cancel();
        logImage.setVisibility(View.INVISIBLE);
    }

    /**
     * 清除Web
     * */
    private void unloadweb(){
        // Loading empty HTML blanks the page instead of navigating back through history.
        cwvAuthorize.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        authorizeDialog.show();
        logImage.setVisibility(View.VISIBLE);
    }
}
