/*
 * Update prompt built from an inflated layout with three TextViews. create inflates the layout and
 * optionally sets side margins; show fills in the text, wires cancel and confirm, and displays the
 * dialog. On confirm, a forced update stays open and shows download progress on the confirm label,
 * restoring the label on success or error. A normal update clears the progress listener, closes
 * the dialog and downloads. The progress listener is set statically on UpdateUtil, not per dialog.
 */
package com.miretix.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.miretix.library.R;
import com.miretix.util.UpdateUtil;

import java.io.File;

/**
 * 版本更新弹窗：布局需含 tv_update_content、tv_confirm、tv_cancel
 */
public class AppUpdateDialog extends ViewDialog {
    private final Activity activity;
    private final TextView tvUpdateContent;
    private final TextView tvConfirm;
    private final TextView tvCancel;

    private AppUpdateDialog(Activity activity, View contentView) {
        super(activity, contentView);
        this.activity = activity;
        tvUpdateContent = contentView.findViewById(R.id.tv_update_content);
        tvConfirm = contentView.findViewById(R.id.tv_confirm);
        tvCancel = contentView.findViewById(R.id.tv_cancel);
    }

    /**
     * @param layout          弹窗布局
     * @param bothSideSpace   两侧留白（px），0为布局自身宽度
     */
    public static AppUpdateDialog create(Activity activity, @LayoutRes int layout, int bothSideSpace) {
        // Inflated without a parent, so the root element's layout_width and layout_height
        // attributes are not applied here.
        View view = LayoutInflater.from(activity).inflate(layout, null);
        AppUpdateDialog dialog = new AppUpdateDialog(activity, view);
        // Zero or a negative value keeps the layout's own width. A positive value is used as the
        // margin on both sides.
        if (bothSideSpace > 0) {
            dialog.setBothSideSpace(bothSideSpace, bothSideSpace);
        }
        return dialog;
    }

    /**
     * 新版本号大于当前版本号时弹出；确认后下载安装（md5相同的已下载安装包直接安装）
     *
     * @param isForce 强制更新：不能取消，下载中显示进度
     */
    public void show(final boolean isForce, int currentVersionCode, int newVersionCode, String content,
                     final String apkUrl, final String md5) {
        // Equal codes do not show; for example, current 12 and new 12 returns, while new 13
        // continues. A finishing Activity is skipped because showing a dialog over it can fail
        // with a bad window token.
        if (newVersionCode <= currentVersionCode || activity.isFinishing()) {
            return;
        }
        tvUpdateContent.setText(content);
        // A forced update cannot be closed by back, by touching outside, or by the cancel button,
        // which is hidden.
        setCancelable(!isForce);
        setCanceledOnTouchOutside(!isForce);
        tvCancel.setVisibility(isForce ? View.GONE : View.VISIBLE);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Captures the original label before progress text overwrites it, so success and error can
        // restore it.
        final CharSequence confirmText = tvConfirm.getText();
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isForce) {
                    UpdateUtil.setOnUpdateProgress(new UpdateUtil.OnUpdateProgress() {
                        @Override
                        public void onSuccess(File file) {
                            tvConfirm.setText(confirmText);
                        }

                        @Override
                        public void onLoading(final String rate) {
                            // 下载进度在网络线程回调
                            tvConfirm.post(new Runnable() {
                                @Override
                                public void run() {
                                    tvConfirm.setText(rate);
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable throwable, boolean isOnResponse) {
                            tvConfirm.setText(confirmText);
                        }
                    });
                } else {
                    // Clears any listener left by a forced prompt, since this dialog closes and
                    // shows no progress.
                    UpdateUtil.setOnUpdateProgress(null);
                    cancel();
                }
                // Both paths download after the listener is set, so the listener is in place
                // before downloading starts.
                UpdateUtil.downloadApk(activity, apkUrl, md5);
            }
        });
        // This calls the Dialog's own no-argument show, not this overload.
        show();
    }
}
