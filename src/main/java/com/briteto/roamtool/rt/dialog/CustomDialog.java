/*
 * Shows a two-button dialog that cancels itself after 30 seconds if no button is pressed. build
 * stores the listener in a static field, and the constructor copies it into mListener, so each
 * dialog keeps the listener from its own build call. A java.util.Timer runs TimeOutTask on the
 * timer's own thread; that task reports onTimeUpCancel and cancels the dialog. A button press or
 * dismiss cancels the timer first.
 */
package com.briteto.roamtool.rt.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.miretix.dialog.ViewDialog;
import com.miretix.util.LogUtil;
import com.briteto.roamtool.R;

import java.util.Timer;
import java.util.TimerTask;

public class CustomDialog extends ViewDialog implements View.OnClickListener {

    private static OnListener onListener;
    private static CustomDialog dialog;
    private Timer timeoutTimer;
    private TimeOutTask timeoutTask;
    private OnListener mListener;

    public interface OnListener {
        void onLeft();

        void onRight();
        void onTimeUpCancel();
    }

    private CustomDialog(Context context, View layout) {
        super(context, layout);
        mListener = onListener;

        //窗口布局宽高
        window.setDimAmount(0);
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        layout.findViewById(R.id.bt_custom_left).setOnClickListener(this);
        layout.findViewById(R.id.bt_custom_right).setOnClickListener(this);

        timeoutTimer = new Timer();
        timeoutTask = new TimeOutTask();
        // First run comes after 30 000 ms, then every 1 ms, but run cancels the timer on its first
        // pass, which makes that the last execution.
        timeoutTimer.schedule(timeoutTask, 30 * 1000, 1);
    }


    private class TimeOutTask extends TimerTask{

        @Override
        public void run() {
            LogUtil.d("超时退出对话框"+onListener);
            timeoutTimer.cancel();
            // With the timer nulled, a later dismiss skips cancelling it again.
            timeoutTimer = null;
            if(mListener!=null)
                mListener.onTimeUpCancel();
            this.cancel();
            CustomDialog.this.cancel();
        }
    }

    @Override
    public void dismiss() {
        if(timeoutTimer!=null){
            timeoutTask.cancel();
            timeoutTimer.cancel();
        }
        super.dismiss();
    }

    /**
     * The static field must be set before the constructor runs, because the constructor reads it
     * into mListener.
     */
    public static CustomDialog build(Context context, OnListener listener) {
        onListener = listener;
        View view = View.inflate(context, R.layout.dialog_custom, null);
        return dialog = new CustomDialog(context, view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_custom_left:
                // Stopping the countdown before reporting keeps onTimeUpCancel from following a
                // button choice.
                if(timeoutTimer!=null){
                    timeoutTask.cancel();
                    timeoutTimer.cancel();
                }
                mListener.onLeft();
                cancel();

                break;
            case R.id.bt_custom_right:
                if(timeoutTimer!=null){
                    timeoutTask.cancel();
                    timeoutTimer.cancel();
                }
                mListener.onRight();
                cancel();

                break;
        }
    }



}
