/*
 * Builds the non-cancelable permission prompt, inflated from a layout looked up by name, whose two
 * buttons report onAccept and onReject to a listener. The caller decides what each answer does;
 * the dialog itself requests nothing. show and cancel are guarded by isShowing, so the caller can
 * close it from either a button callback or a permission result without double handling.
 */
package com.briteto.rt_android_open.ui.authorize;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.miretix.util.LogUtil;
import com.miretix.util.ScreenUtil;
import com.briteto.rt_android_open.R;

class PermissionDialog extends AlertDialog {

    private final Context mContext;
    private final Button btAccept;
    private final Button btReject;
    private final TextView tvContent;

    private PermissionDialog.OnListener mListener;

    /**
     * Callbacks arrive on the UI thread from button taps, and the dialog stays open until the
     * caller cancels it.
     */
    public interface OnListener {
        void onAccept();

        void onReject();
    }

    private PermissionDialog(Context context, PermissionDialog.OnListener listener) {
        super(context);
        mContext = context;
        mListener = listener;

        View view;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Resource names are resolved at runtime; any name absent from the package resolves to
            // 0 and construction fails.
            view = View.inflate(context, context.getResources()
                    .getIdentifier("dialog_app_permission", "layout", context.getPackageName()), null);
        }else {
            view = View.inflate(context, context.getResources()
                    .getIdentifier("dialog_app_permission", "layout", context.getPackageName()), null);
        }
        init(view);

        int rejectResId = context.getResources().getIdentifier("bt_reject", "id", context.getPackageName());
        int acceptResId = context.getResources().getIdentifier("bt_accept", "id", context.getPackageName());
        int contentResId = context.getResources().getIdentifier("tv_authorize", "id", context.getPackageName());
        btAccept = view.findViewById(acceptResId);
        btReject = view.findViewById(rejectResId);
        tvContent = view.findViewById(contentResId);
        btAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.d("btAccept");
                // A null listener leaves the buttons inert, and with cancelling disabled the
                // dialog then cannot be closed.
                if (mListener != null) {
                    mListener.onAccept();
                }
            }
        });
        btReject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.d("btReject");
                if (mListener != null) {
                    mListener.onReject();
                }
            }
        });
    }

    @Override
    public void show() {
        // Guarding on isShowing keeps repeated show calls harmless.
        if(!isShowing()){
            super.show();
        }
    }

    @Override
    public void cancel() {
        // A hidden dialog is left alone, so a second close request has no effect.
        if (isShowing()) {
            super.cancel();
        }
    }

    /**
     * 新建一个
     *
     * @param context  应用程序上下文
     * @param listener 监听器
     * @return PermissionDialog对象
     */
    public static PermissionDialog create(Context context, PermissionDialog.OnListener listener) {
        return new PermissionDialog(context, listener);
    }

    /**
     * 控件的初始化
     *
     * @param view view
     */
    private void init(View view) {
        // Running show then cancel performs dialog creation once, so the setContentView below
        // stays in place rather than being swapped for AlertDialog's own layout on the first real
        // show.
        show();
        cancel();
        setContentView(view);
        setCanceledOnTouchOutside(false);
        // Back and outside taps cannot dismiss it, so an answer must come through a button.
        setCancelable(false);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);

        DisplayMetrics metrics = new DisplayMetrics();
        Display display;
        display = window.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        // The width is the full display width in pixels, read from the default display.
        lp.width = metrics.widthPixels - ScreenUtil.dip2px(getContext(), 0);
        // lp is the window's own attribute object, so this bottom gravity overrides the centre
        // gravity once setAttributes applies it.
        lp.gravity = Gravity.BOTTOM;

        window.setAttributes(lp);
    }

    private void initAuthorizeTextView() {
    }
    /**
     * 设置文本点击超链接
     */
    private SpannableString getClickableSpan() {
        String str = mContext.getString(R.string.authrize_content);// 文字
        SpannableString spStr = new SpannableString(str);
        int userAgreementSub = str.indexOf("《用户协议》");
        int userAgreementEnd = userAgreementSub + "《用户协议》".length();
        spStr.setSpan(new UnderlineSpan(), userAgreementSub, userAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                LogUtil.d("《用户协议》");
                Uri uri = Uri.parse(mContext.getString(R.string.user_agreement_url));
                Intent intent =new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            }
        };
        spStr.setSpan(clickableSpan, userAgreementSub, userAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //隐私声明
        int privacySub = str.indexOf("《隐私政策》");
        int privacyEnd = privacySub + "《隐私政策》".length();
        spStr.setSpan(new UnderlineSpan(), privacySub, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                LogUtil.d("《用户协议》");
                Uri uri = Uri.parse(mContext.getString(R.string.privacy_url));
                Intent intent =new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            }
        };
        spStr.setSpan(clickableSpan, privacySub, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spStr;
    }

}
