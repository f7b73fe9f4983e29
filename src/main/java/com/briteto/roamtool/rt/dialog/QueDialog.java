/*
 * Keeps one floating panel with a hint text and two buttons, which is added to and removed from a
 * caller-supplied WindowManager instead of being shown as a dialog. create returns a lazily built
 * single instance, and setListener puts the callback in a static field shared by every caller.
 * Each show starts a fresh 30-second java.util.Timer whose task calls onTimeUpCancel on the timer
 * thread. A button press cancels that timer and reports onLeft or onRight. Neither path removes
 * the view here, so the panel stays attached until hide is called.
 */
package com.briteto.roamtool.rt.dialog;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miretix.util.LogUtil;
import com.briteto.roamtool.R;

import java.util.Timer;
import java.util.TimerTask;

public class QueDialog implements View.OnClickListener,View.OnTouchListener {
    private static OnClickListener listener;
    private Application mContext;
    private ConstraintLayout mLayout;
    /**
     * Guards show and hide so the view is added once and removed only while attached;
     * WindowManager throws on adding an attached view or removing a detached one.
     */
    boolean isShow = false;//是否已显示
    private Button leftBtn,rightBtn;
    private TextView tvHint;
    private static QueDialog mDialog = null;
    private Timer timeoutTimer;
    private TimeOutTask timeoutTask;

    public interface OnClickListener {
        void onLeft();
        void onRight();
        void onTimeUpCancel();
    }

    private QueDialog(Application application){
        this.mContext = application;
        mLayout = (ConstraintLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_float,null);

        leftBtn = (Button) mLayout.findViewById(R.id.btn_left);
        rightBtn = (Button) mLayout.findViewById(R.id.btn_right);
        tvHint = (TextView) mLayout.findViewById(R.id.tv_hint);


        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }




    /**
     * Double-checked locking: only the first call builds the panel, and later calls return it and
     * ignore their Application argument.
     */
    public static QueDialog create(Application application){
        if(mDialog==null){
            synchronized(QueDialog.class) {
                if(mDialog==null){
                    mDialog = new QueDialog(application);
                }
            }
        }

        return mDialog;
    }



    @Override
    public void onClick(View v) {
        LogUtil.d("onclick:"+v.getTag());
        // Clicks on the root layout, registered in show, match no case and are only logged.
        switch (v.getId()){

            case R.id.btn_left:
                // Cancelling both timer and task before reporting keeps onTimeUpCancel from
                // following the button choice.
                if(timeoutTimer!=null)
                    timeoutTimer.cancel();
                if(timeoutTask!=null)
                    timeoutTask.cancel();
                if(listener !=null)
                    listener.onLeft();
                break;
            case R.id.btn_right:
                if(timeoutTimer!=null)
                    timeoutTimer.cancel();
                if(timeoutTask!=null)
                    timeoutTask.cancel();
                if(listener !=null)
                    listener.onRight();

                break;
        }
    }


    private class TimeOutTask extends TimerTask{

        @Override
        public void run() {
            LogUtil.d("超时退出对话框"+listener);
            // Cancelling from inside the task makes this the last run despite the 1 ms period.
            // Nulling the timer lets the next show skip cancelling it.
            if(timeoutTimer!=null)
                timeoutTimer.cancel();
            timeoutTimer = null;
            if(listener !=null)
                listener.onTimeUpCancel();

        }
    }

    public void setListener(OnClickListener cliListDialogListen){
        LogUtil.d("listener:"+cliListDialogListen);
        listener = cliListDialogListen;
    }

    public void setLeftBtnText(String msg){
        leftBtn.setText(msg);
    }

    public void setRightBtnText(String msg){
        rightBtn.setText(msg);
    }

    public void setHintText(String msg){
        tvHint.setText(msg);
    }

    /**
     * INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
     */
    public void setLeftBtnVisiable(boolean flag){
        if(flag)
            leftBtn.setVisibility(View.VISIBLE);
        else
            leftBtn.setVisibility(View.INVISIBLE);
    }

    public void setRightBtnVisiable(boolean flag){
        if(flag)
            rightBtn.setVisibility(View.VISIBLE);
        else
            rightBtn.setVisibility(View.INVISIBLE);
    }

    public void hide(WindowManager wm){
        if(isShow){
            isShow = false;
            wm.removeView(mLayout);
        }
    }

    /**
     * Returns early while shown, so a repeated call neither re-adds the view nor restarts the
     * countdown.
     */
    public void show(WindowManager wm,ViewGroup.LayoutParams params){
        if(isShow)
            return;

        wm.addView(mLayout,params);
        mLayout.setOnClickListener(this);
        this.isShow = true;

        // Any timer left from an earlier show is cancelled before the new one starts, so repeated
        // show and hide cycles do not leave older countdowns running.
        if(timeoutTimer!=null)
            timeoutTimer.cancel();
        if(timeoutTask!=null)
            timeoutTask.cancel();
        timeoutTimer = new Timer();
        timeoutTask = new TimeOutTask();
        // The first run comes after 30 000 ms; the 1 ms period has no effect because run cancels
        // the timer on its first pass.
        timeoutTimer.schedule(timeoutTask, 30 * 1000, 1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event){

        // Returning false leaves the touch unconsumed, so normal event handling continues.
        return false;

    }
}
