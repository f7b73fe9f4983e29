/*
 * Builds the consent dialog: it is pinned to the bottom of the screen and cannot be dismissed by
 * Back or by touching outside. The layout and view ids are looked up by name at runtime. Its two
 * buttons and two clickable phrases in the body text call OnListener. show and cancel check
 * isShowing, so the activity can call them repeatedly without extra effect.
 */
package com.briteto.roamtool.ui.authorize;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miretix.util.LogUtil;
import com.miretix.util.ScreenUtil;
import com.briteto.roamtool.R;

/**
 * 用户协议与个人信息保护政策
 */
class AuthorizeDialog extends AlertDialog {
    private final Context mContext;
    private final Button btAccept;
    private final Button btReject;
    private final TextView tvContent;
    /**
     * May be null; every callback checks it before calling.
     */
    private OnListener mListener;


    private AuthorizeDialog(Context context, OnListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        View view;
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // getIdentifier resolves the layout by name at runtime and returns 0 when no resource
            // has that name.
            int id = context.getResources().getIdentifier("dialog_app_authorize", "layout", context.getPackageName());
            view = View.inflate(context, id, null);

        } else {
            int id = context.getResources().getIdentifier("dialog_app_authorize", "layout", context.getPackageName());
            view = View.inflate(context, id, null);
        }
        // init sets the content view and window first; the views are looked up afterwards in the
        // inflated view.
        init(view);

        int btRejectId = context.getResources().getIdentifier("bt_reject", "id", context.getPackageName());
        int btAcceptId = context.getResources().getIdentifier("bt_accept", "id", context.getPackageName());
        int tvContentId = context.getResources().getIdentifier("tv_authorize", "id", context.getPackageName());
        btAccept = (Button) view.findViewById(btAcceptId);
        btReject = (Button) view.findViewById(btRejectId);
        tvContent = view.findViewById(tvContentId);
        btAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("btAccept");
                if (mListener != null) mListener.onAccept();
            }
        });
        btReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("btReject");
                if (mListener != null) mListener.onReject();
            }
        });
        tvContent.setText(getClickableSpan());
        // The ClickableSpans get taps only when LinkMovementMethod is set.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void show() {
        // Returns early when already visible, so calling show twice has no extra effect; cancel
        // below is guarded the same way.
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

    public static AuthorizeDialog create(Context context, OnListener listener) {
        return new AuthorizeDialog(context, listener);
    }

    private void init(View view) {

        // The show and cancel pair runs AlertDialog's creation step once, so the content view set
        // below is not replaced by AlertDialog's own layout on a later show.
        show();
        cancel();

        //设置窗口显示内容
        setContentView(view);

        //禁止触摸弹窗外自动消失
        setCanceledOnTouchOutside(false);
        // Back cannot close it either, so only the buttons end the dialog.
        setCancelable(false);

        //设置弹窗布局参数(大小\位置)
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        // A margin of 0 dp converts to 0 px, so the width equals the screen width, e.g. 1080 px on
        // a 1080 px screen.
        int margin = ScreenUtil.dip2px(getContext(), 0);
        layoutParams.width = widthPixels - margin;
        // Set on the attributes applied last, so BOTTOM replaces the CENTER gravity set above.
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    private void initAuthorizeTextView() {
    }

    /**
     * Each bracketed phrase must occur in the authrize_content string; indexOf returns -1 for a
     * missing one and setSpan rejects a negative start. A six-character phrase found at index 10
     * gets spans on [10, 16).
     */
    private SpannableString getClickableSpan() {
        String contentText = mContext.getString(R.string.authrize_content);
        String userAgreement = "《用户协议》";
        String privacy = "《隐私政策》";
        SpannableString spannableString = new SpannableString(contentText);


        //设置下划线文字
        int userAgreementStartIndex = contentText.indexOf(userAgreement);
        int userAgreementStopIndex = userAgreementStartIndex + userAgreement.length();
        int privacyStartIndex = contentText.indexOf(privacy);
        int privacyStopIndex = privacyStartIndex + privacy.length();

        spannableString.setSpan(new UnderlineSpan(), userAgreementStartIndex, userAgreementStopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字点击
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LogUtil.d("《用户协议》");
                if (mListener != null) mListener.onUrl(mContext.getString(R.string.user_agreement_url));
            }
        }, userAgreementStartIndex, userAgreementStopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new UnderlineSpan(), privacyStartIndex, privacyStopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字点击
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LogUtil.d("《用户协议》");
                if (mListener != null) mListener.onUrl(mContext.getString(R.string.privacy_url));
            }
        }, privacyStartIndex, privacyStopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        return spannableString;
    }

    /**
     * AuthorizeActivity implements this: onAccept and onReject come from the buttons, onUrl from
     * the phrases.
     */
    public interface OnListener {
        void onAccept();

        void onReject();

        void onUrl(String url);
    }

}
