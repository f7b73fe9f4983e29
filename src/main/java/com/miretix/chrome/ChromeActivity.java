/*
 * Hosts a ChromeWebView inside an activity and routes its events to one optional OnChromeListener.
 * Subclasses supply the layout and the view through getLayoutId and initView. onCreate then
 * attaches a WebChromeClient and a client listener before posting onLoad. Page file pickers share
 * one flow: the page's callback is stored in uploadFile or uploadFiles, a system content chooser
 * is started with request code 0, and onActivityResult hands back the picked Uri and clears the
 * stored callback. onDestroy tears the view down.
 */
package com.miretix.chrome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.miretix.util.LogUtil;

public abstract class ChromeActivity extends AppCompatActivity {
    /**
     * Stays null when initView returns null, and then no clients are attached, onLoad never runs
     * and onDestroy skips destroy.
     */
    private ChromeWebView chromeWebView;
    /**
     * Read each time openFileChooseProcess builds a chooser, so a change only affects pickers
     * opened later.
     */
    private String fileChoiceTitle;
    /**
     * Pending single-file callback from the openFileChooser overloads, held until onActivityResult
     * answers it and sets it back to null.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending multi-file callback from onShowFileChooser, answered and cleared the same way as
     * uploadFile.
     */
    private ValueCallback<Uri[]> uploadFiles;

    protected void setFileChoiceTitle(String fileChoiceTitle) {
        this.fileChoiceTitle = fileChoiceTitle;
    }

    /**
     * Read at each event rather than captured, so a listener set after onCreate still receives
     * later events; while it is null, events are dropped and URL overrides answer true.
     */
    private OnChromeListener onChromeListener;

    public void setOnChromeListener(OnChromeListener onChromeListener) {
        LogUtil.d("setOnChromeListener:"+onChromeListener);
        this.onChromeListener = onChromeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set first so the view tree exists when initView runs.
        setContentView(getLayoutId());
        chromeWebView = initView();
        LogUtil.d("onCreate:"+chromeWebView);
        if (chromeWebView == null) {
            return;
        }

        chromeWebView.setWebChromeClient(getWebChromeClient());
        chromeWebView.setWebViewClientListener(new OnWebViewClientListener() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtil.d("shouldOverrideUrlLoading");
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
                LogUtil.d("onPageStarted");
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
                LogUtil.d("onUrlLoadFail");
                if (onChromeListener != null) {
                    onChromeListener.onUrlLoadFail(view, code, msg);
                }
            }
        });
        // Posting defers onLoad until the view's message queue runs it, after onCreate has
        // returned and both clients are attached, so a page loaded in onLoad already reports
        // through them.
        chromeWebView.post(new Runnable() {
            @Override
            public void run() {
                ChromeActivity.this.onLoad();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 获取布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化webview
     */
    protected abstract ChromeWebView initView();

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

            // Returning true tells WebView the chooser is handled and valueCallback will be
            // answered later, here from onActivityResult.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                             FileChooserParams fileChooserParams) {
                uploadFiles = valueCallback;
                openFileChooseProcess();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.d("onProgressChanged1");
                if (onChromeListener != null) {
                    onChromeListener.onProgressChanged(newProgress);
                }
            }


            /**
             * 获取到网页title
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                LogUtil.d("onReceivedTitle");
                // Below API 23 a load error is inferred from the page title: any listed substring,
                // or err in any letter case, reports a failure with code 0. For example a title of
                // 404 Not Found calls onUrlLoadFail(view, 0, title), while a title of Terms
                // matches nothing.
                if (Build.VERSION.SDK_INT < 23 && (title.contains("400") || title.contains("404") || title.contains("500") || title.toLowerCase().contains("err") || title.contains("找不到网页") || title.contains("网页无法打开") || title.contains("Not Found"))) {
                    if (onChromeListener != null) {
                        onChromeListener.onUrlLoadFail(view, 0, title);
                    }
                }
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);

            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Each console message is logged with its line and source, then the default
                // handling still runs.
                LogUtil.d(consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
                return super.onConsoleMessage(consoleMessage);
            }
        };
    }

    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        // Request code 0 is the value onActivityResult checks before it delivers a picked file.
        startActivityForResult(
                Intent.createChooser(i, fileChoiceTitle), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Activity.RESULT_OK == resultCode) {
            // Both callbacks are checked, so whichever path opened the chooser gets the answer;
            // the multi-file callback receives a one-element array, holding null when no intent
            // came back.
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
            // and is cleared. Result codes other than OK and CANCELED leave callbacks pending.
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
    public void onDestroy() {
        // The view is destroyed before super.onDestroy, and only when initView produced one.
        if (chromeWebView != null) {
            chromeWebView.destroy();
        }
        super.onDestroy();
    }
}
