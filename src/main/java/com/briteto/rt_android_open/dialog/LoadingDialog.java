/*
 * Wraps a loading animation and a hint text in a transparent dialog that touches outside cannot
 * close. show and cancel are guarded by isShowing, so repeated calls neither restart nor
 * double-stop the animation. The animation starts only after the window is shown and stops before
 * it is dismissed. A listener passed to show(Listener) is told when the back key is pressed.
 */
package com.briteto.rt_android_open.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.miretix.dialog.ViewDialog;
import com.miretix.util.LogUtil;
import com.miretix.widget.CustomLoadingView;
import com.briteto.rt_android_open.R;

public class LoadingDialog extends ViewDialog {

    private Listener listener;
    private TextView tvHint;
    private CustomLoadingView clvLoading;
    private LoadingDialog(Context context, View view) {
        super(context, view);
        this.tvHint = view.findViewById(R.id.tv_hint);
        this.clvLoading = view.findViewById(R.id.clv_loading);
        setCanceledOnTouchOutside(false);
        setBgTransparent();
    }

    public static LoadingDialog build(Context context) {
        View view = View.inflate(context, R.layout.dialog_app_loading, null);
        return new LoadingDialog(context, view);
    }

    public void setHint(String hint) {
        this.tvHint.setText(hint);
    }

    @Override
    public void cancel() {
        LogUtil.d("========LoadingDialog cancel======="+isShowing());
        // Cancelling a dialog that is not showing does nothing, so the animation is stopped only
        // once per display.
        if (isShowing()) {
            if (clvLoading!=null){
                clvLoading.stop();
            }
            super.cancel();
        }
    }

    @Override
    public void show() {
        LogUtil.d("========LoadingDialog show======="+isShowing());
        LogUtil.d("========LoadingDialog clvLoading======="+clvLoading);
        // Any exception from showing the window is logged and swallowed, so callers never see a
        // failure from show.
        try {
            if (!isShowing()) {
                super.show();
                if (clvLoading!=null){
                    clvLoading.start();
                }

            }
        }catch (Exception e){
            LogUtil.d("========LoadingDialog出现异常======="+e.getMessage());
            LogUtil.e("========LoadingDialog出现异常======="+e.getMessage());
        }

    }

    /**
     * The listener stays stored after this call, so later plain show() calls still report back
     * presses to it.
     */
    public void show(Listener listener) {
        this.listener = listener;
        show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener is notified first, and the key is still passed to the default dialog
        // handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener.Cancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     *  监听返回的录入
     */
    public interface Listener {
        void Cancel();
    }
}
