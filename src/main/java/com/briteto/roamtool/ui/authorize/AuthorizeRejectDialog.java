/*
 * Builds the dialog shown after consent is refused: it is bottom-anchored and cannot be cancelled.
 * Its layout comes from a name looked up at runtime. Button bt_accept calls onRead and bt_reject
 * calls onQuit; both calls are skipped when the listener is null. show and cancel are guarded by
 * isShowing, as in the consent dialog.
 */
package com.briteto.roamtool.ui.authorize;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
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


    private AuthorizeRejectDialog(Context context, OnListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        View view;
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Resolved by name at runtime; getIdentifier returns 0 when no layout has this name.
            int id = context.getResources().getIdentifier("dialog_app_authorize_reject", "layout", context.getPackageName());
            view = View.inflate(context, id, null);

        } else {
            int id = context.getResources().getIdentifier("dialog_app_authorize_reject", "layout", context.getPackageName());
            view = View.inflate(context, id, null);
        }
        // The window and content are set before the buttons are looked up in the inflated view.
        init(view);

        int btRejectId = context.getResources().getIdentifier("bt_reject", "id", context.getPackageName());
        int btAcceptId = context.getResources().getIdentifier("bt_accept", "id", context.getPackageName());
        // Same ids as the consent dialog, but looked up only inside this dialog's view.
        btAccept = (Button) view.findViewById(btAcceptId);
        btReject = (Button) view.findViewById(btRejectId);
        btAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("btAccept");
                if (mListener != null) mListener.onRead();
            }
        });
        btReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("btReject");
                if (mListener != null) mListener.onQuit();
            }
        });

    }

    @Override
    public void show() {
        // Guarded so a second show while visible does nothing.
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

    public static AuthorizeRejectDialog create(Context context, OnListener listener) {
        return new AuthorizeRejectDialog(context, listener);
    }

    private void init(View view) {

        // The show and cancel pair runs the creation step once, so the content view set next stays
        // in place.
        show();
        cancel();

        //设置窗口显示内容
        setContentView(view);

        //禁止触摸弹窗外自动消失
        setCanceledOnTouchOutside(false);
        // Back cannot close it, so the user must choose one of the two buttons.
        setCancelable(false);

        //设置弹窗布局参数(大小\位置)
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int margin = ScreenUtil.dip2px(getContext(), 0);
        layoutParams.width = widthPixels - margin;
        // BOTTOM is applied last and replaces the CENTER set above; the width equals the full
        // screen width.
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }


    /**
     * onRead only closes this dialog; onQuit ends the process in AuthorizeActivity.
     */
    public interface OnListener {
        void onRead();

        void onQuit();

    }

}
