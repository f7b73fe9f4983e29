/*
 * A non-cancellable loading overlay with a hint line and a CustomLoadingView animation. show and
 * cancel are guarded by isShowing(), so repeated calls neither restart nor stop the animation
 * twice. Pressing back also stops the running game through the RtWhaleCloud singleton.
 */
package com.briteto.roamtool.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.common.ad.utils.LogUtils;
import com.miretix.dialog.ViewDialog;
import com.miretix.widget.CustomLoadingView;
import com.briteto.roamtool.R;
import com.briteto.roamtool.rt2.RtWhaleCloud;

public class LoadingDialog extends ViewDialog {
    private View view;
    private TextView tvHint;
    private CustomLoadingView clvLoading;

    /**
     * Private, so instances come only from build, which inflates dialog_app_loading.
     */
    private LoadingDialog(@NonNull Context context, View contentView) {
        super(context, contentView);
        view = contentView;
        tvHint = contentView.findViewById(R.id.tv_hint);
        clvLoading = contentView.findViewById(R.id.clv_loading);
        setCanceledOnTouchOutside(false);
        setBgTransparent();
    }

    public static LoadingDialog build(Context context) {
        View view = View.inflate(context, R.layout.dialog_app_loading, null);
        LoadingDialog loadingDialog = new LoadingDialog(context, view);
        return loadingDialog;
    }

    public void setHint(String hint) {
        tvHint.setText(hint);
    }

    @Override
    public void cancel() {
        if (isShowing()) {
            if (clvLoading != null) {
                clvLoading.stop();
            }
            super.cancel();
        }
    }

    @Override
    public void show() {
        // Failures while showing are logged and swallowed, so a caller never receives an exception
        // from show.
        try {
            if (!isShowing()) {
                super.show();
                if (clvLoading != null) {
                    clvLoading.start();
                }
            }
        } catch (Exception e) {
            LogUtils.e("========LoadingDialog出现异常=======" + e.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The Activity is passed only when the content view's context is one, and null is
            // passed otherwise.
            if (view.getContext() instanceof Activity) {
                RtWhaleCloud.getInstance().stopGame((Activity) view.getContext());
            } else {
                RtWhaleCloud.getInstance().stopGame(null);
            }
        }
        // Back is still passed to the base dialog after stopping the game, so its default handling
        // runs too.
        return super.onKeyDown(keyCode, event);
    }


}
