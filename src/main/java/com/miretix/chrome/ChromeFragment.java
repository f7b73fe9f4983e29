/*
 * Performs the same WebView wiring as ChromeActivity inside a fragment, using initView for the
 * root view and getChromeWebView for the web view during onCreateView. It also tracks
 * connectivity: a NetWorkUtil.Change receiver is registered in onStart and unregistered in
 * onDestroyView. Its listener marks a pending reload when the network drops and reloads once a
 * connected state arrives. The file chooser flow stores the page callback, starts a content
 * chooser with request code 0 and answers it in onActivityResult.
 */
package com.miretix.chrome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.miretix.util.LogUtil;
import com.miretix.util.NetWorkUtil;

public abstract class ChromeFragment extends Fragment {
    private ChromeWebView chromeWebView;
    private String fileChoiceTitle;
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Set by an offline state and cleared by the first online state after it, so each outage
     * causes at most one reload.
     */
    private boolean isNeedReloadUrl;

    protected void setFileChoiceTitle(String fileChoiceTitle) {
        this.fileChoiceTitle = fileChoiceTitle;
    }

    /**
     * Read at each event rather than captured, so a listener set after onCreateView still receives
     * later events.
     */
    private OnChromeListener onChromeListener;


    public void setOnChromeListener(OnChromeListener onChromeListener) {
        this.onChromeListener = onChromeListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getChromeWebView is called after initView, so it can return a view from that layout.
        // When it returns null, the root view is still returned, but no clients, onLoad or network
        // receiver are set up.
        View view = initView(inflater);
        chromeWebView = getChromeWebView();
        if (chromeWebView == null) {
            return view;
        }
        chromeWebView.setWebChromeClient(getWebChromeClient());
        chromeWebView.setWebViewClientListener(new OnWebViewClientListener() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (onChromeListener != null) {
                    return onChromeListener.shouldOverrideUrlLoading(webView, url);
                } else {
                    // With no listener every URL override answers true, and that value goes back
                    // to ChromeWebView.
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                if (onChromeListener != null) {
                    onChromeListener.onPageStarted(webView, s, bitmap);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                if (onChromeListener != null) {
                    onChromeListener.onPageFinished(webView, s);
                }
            }

            @Override
            public void onUrlLoadFail(WebView view, int code, CharSequence msg) {
                if (onChromeListener != null) {
                    onChromeListener.onUrlLoadFail(view, code, msg);
                }
            }
        });
        // Posting defers onLoad until both clients are attached and onCreateView has returned.
        chromeWebView.post(new Runnable() {
            @Override
            public void run() {
                ChromeFragment.this.onLoad();
            }
        });

        // Created only past the null check, and onStart and onDestroyView register and unregister
        // it only when it exists.
        networkChange = new NetWorkUtil.Change(networkChangeListener);
        return view;
    }

    private NetWorkUtil.Change networkChange;
    private NetWorkUtil.Change.OnNetworkChangeListener networkChangeListener = new NetWorkUtil.Change.OnNetworkChangeListener() {
        @Override
        public void onNetworkChange(String state) {
            LogUtil.e("onNetworkChange = " + state);
            // A state containing notNet counts as offline: the flag is set and
            // setCachePolicy(true) is called. Any other state clears the flag, reloads and calls
            // setCachePolicy(false), but only when the flag was set. For example, notNet, notNet,
            // then another state gives exactly one reload, while two online states in a row give
            // none.
            if (state.contains("notNet")) {
                isNeedReloadUrl = true;
                chromeWebView.setCachePolicy(true);
            } else {
                if (isNeedReloadUrl) {
                    //重新加载
                    LogUtil.e("onNetworkChange = 重新加载");
                    isNeedReloadUrl = false;
                    chromeWebView.reload();
                    chromeWebView.setCachePolicy(false);
                }
            }
        }

        @Override
        public void onWifiState(int state) {

        }
    };


    /**
     * 初始化布局
     */
    protected abstract View initView(LayoutInflater inflater);

    /**
     * 获取webview
     */
    protected abstract ChromeWebView getChromeWebView();

    /**
     * 初始化数据
     */
    protected abstract void onLoad();

    /**
     * 创建WebChromeClient
     */
    private WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {

            /**
             * 打开文件进行选择
             */
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback,
                                        String acceptType, String capture) {
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells WebView the chooser is handled and valueCallback will be
                // answered later from onActivityResult.
                uploadFiles = valueCallback;
                openFileChooseProcess();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (onChromeListener != null) {
                    onChromeListener.onProgressChanged(newProgress);
                }
            }


            /**
             * 获取到网页title
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Below API 23 a title containing any listed substring, or err in any letter case,
                // is reported as a load failure with code 0; for example 404 Not Found matches.
                if (Build.VERSION.SDK_INT < 23 && (title.contains("400") || title.contains("404") || title.contains("500") || title.toLowerCase().contains("err") || title.contains("找不到网页") || title.contains("网页无法打开") || title.contains("Not Found"))) {
                    if (onChromeListener != null) {
                        onChromeListener.onUrlLoadFail(view, 0, title);
                    }
                }
            }
        };
    }

    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        // The fragment's own startActivityForResult routes the result back to this fragment's
        // onActivityResult with request code 0.
        startActivityForResult(
                Intent.createChooser(i, fileChoiceTitle), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Activity.RESULT_OK == resultCode) {
            // Both callbacks are checked; the multi-file callback gets a one-element array,
            // holding null when no intent came back.
            if (requestCode == 0) {
                if (null != uploadFile) {
                    Uri result = intent == null ? null
                            : intent.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }

                if (null != uploadFiles) {
                    Uri result = intent == null ? null
                            : intent.getData();
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
        }
        // 未选择任何文件
        else if (Activity.RESULT_CANCELED == resultCode) {
            // A cancel is handled without checking requestCode: each pending callback gets null
            // and is cleared, while other result codes leave callbacks pending.
            if (null != uploadFile) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }

            if (null != uploadFiles) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getContext returns null once the fragment is detached, and registration is skipped in
        // that case.
        Context context = getContext();
        // networkChange is only created when a webview exists
        if (context != null && networkChange != null) {
            networkChange.registerReceiver(context);
        }
    }

    @Override
    public void onDestroyView() {
        // The web view is destroyed before super.onDestroyView. The receiver is then unregistered
        // only if a context is still available.
        if (chromeWebView != null) {
            chromeWebView.destroy();
        }
        super.onDestroyView();
        Context context = getContext();
        if (context != null && networkChange != null) {
            networkChange.unregisterReceiver(context);
        }
    }
}
