/*
 * Builds the non-cancelable dialog shown after the user rejects the consent terms, inflated from a
 * layout looked up by name. Its accept-id button reports onRead and its reject-id button reports
 * onQuit to the listener. Window setup and the isShowing-guarded show and cancel work as in the
 * consent dialog.
 */
package com.briteto.rt_android_open.ui.authorize;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.miretix.util.LogUtil;
import com.miretix.util.ScreenUtil;

class AuthorizeRejectDialog extends AlertDialog {

    private final Context mContext;
    private final Button btAccept;
    private final Button btReject;

    private OnListener mListener;

    /**
     * onRead is wired to the button with id bt_accept and onQuit to bt_reject, so the id names and
     * callback names do not line up.
     */
    public interface OnListener {
        void onRead();

        void onQuit();
    }

    private AuthorizeRejectDialog(Context context, OnListener listener) {
        super(context);
        mContext = context;
        mListener = listener;

        View view;
        if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            // The layout and ids are resolved by name; a name absent from the package resolves to
            // 0 and construction fails.
            view = View.inflate(context, context.getResources()
                    .getIdentifier("dialog_app_authorize_reject", "layout", context.getPackageName()), null);
        } else {
            view = View.inflate(context, context.getResources()
                    .getIdentifier("dialog_app_authorize_reject", "layout", context.getPackageName()), null);
        }
        init(view);

        int rejectResId = context.getResources().getIdentifier("bt_reject", "id", context.getPackageName());
        int acceptResId = context.getResources().getIdentifier("bt_accept", "id", context.getPackageName());
        btAccept = view.findViewById(acceptResId);
        btReject = view.findViewById(rejectResId);
        btAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.d("btAccept");
                // With a null listener the buttons do nothing, and the non-cancelable dialog then
                // cannot be closed.
                if (mListener != null) {
                    mListener.onRead();
                }
            }
        });
        btReject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.d("btReject");
                if (mListener != null) {
                    mListener.onQuit();
                }
            }
        });
    }

    @Override
    public void show() {
        // Repeated show calls are harmless while the dialog is up.
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    public void cancel() {
        if (isShowing()) {
            super.cancel();
        }
    }

    /**
     * 新建一个
     *
     * @param context  应用程序上下文
     * @param listener 监听器
     * @return AuthorizeRejectDialog对象
     */
    public static AuthorizeRejectDialog create(Context context, OnListener listener) {
        return new AuthorizeRejectDialog(context, listener);
    }

    /**
     * 控件的初始化
     *
     * @param view view
     */
    private void init(View view) {
        // The show-and-cancel pair runs dialog creation once, so the setContentView below is not
        // replaced by AlertDialog's own layout on the first real show.
        show();
        cancel();
        setContentView(view);
        setCanceledOnTouchOutside(false);
        // Back and outside taps are ignored; only the buttons lead anywhere.
        setCancelable(false);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);

        DisplayMetrics metrics = new DisplayMetrics();
        Display display;
        display = window.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        lp.width = metrics.widthPixels - ScreenUtil.dip2px(getContext(), 0);
        // This bottom gravity, written into the window's own attribute object, replaces the centre
        // gravity set above.
        lp.gravity = Gravity.BOTTOM;

        window.setAttributes(lp);
    }

}
