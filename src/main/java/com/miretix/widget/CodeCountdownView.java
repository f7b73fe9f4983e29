/*
 * A text view for sending a verification code, which counts down before it can be pressed again. A
 * touch, when the listener's condition allows, saves the start time to the default
 * SharedPreferences under a tag-based key, resets the count and starts a Timer. Each tick is
 * posted to the UI thread to update the text. After inflation, the saved start time is used to
 * resume a countdown still in progress; detaching pauses the timer and attaching resumes it with
 * the remaining count. isEnabled blocks new touches until the count reaches zero.
 */
package com.miretix.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.miretix.library.R;

import java.util.Timer;
import java.util.TimerTask;

/*** 验证码倒计时*/
public class CodeCountdownView extends AppCompatTextView {
    /**
     * time is the remaining count shown in the text, lowered by one per tick; mPeriod is the tick
     * interval in seconds.
     */
    private int time = 0, mPeriod;
    private OnCountdownListener listener;
    private Timer countdownTimer;
    private String initHint = "发送验证码";
    /**
     * Passed to String.format, so a custom startHint must hold one integer placeholder.
     */
    private String startHint = "验证码(%d)s";
    private String endHint = "重新发送";
    private Context context;
    private int totalTime;
    private boolean isEnabled = true;
    private boolean isPaused = false;

    public void setOnCountdownListener(OnCountdownListener listener){
        this.listener = listener;
    }

    public CodeCountdownView(Context context) {
        this(context, null);
    }

    public CodeCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CodeCountdownView);
        totalTime = typedArray.getInt(R.styleable.CodeCountdownView_totalTime, 60);
        time = totalTime;
        mPeriod = typedArray.getInt(R.styleable.CodeCountdownView_period, 1);
        initHint = TextUtils.isEmpty(typedArray.getString(R.styleable.CodeCountdownView_initHint)) ?
                initHint : typedArray.getString(R.styleable.CodeCountdownView_initHint);
        startHint = TextUtils.isEmpty(typedArray.getString(R.styleable.CodeCountdownView_startHint)) ?
                startHint : typedArray.getString(R.styleable.CodeCountdownView_startHint);
        endHint = TextUtils.isEmpty(typedArray.getString(R.styleable.CodeCountdownView_endHint)) ?
                endHint : typedArray.getString(R.styleable.CodeCountdownView_endHint);
        typedArray.recycle();
        setText(initHint);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        long curr = System.currentTimeMillis();
        long times = preferences.getLong(getTag()+".CountdownView.startTime", curr);
        // Whole seconds elapsed since the saved start are subtracted from the total: with 60 s and
        // a start saved 15 s ago, the countdown resumes at 45. With no saved value the default is
        // now, giving the full total, which fails timer<totalTime and resets instead.
        int timer = (int) (totalTime-(curr-times)/1000);
        if(timer>0 && timer<totalTime) {
            time = timer;
            setText(String.format(startHint, timer));
            setCountdown();
        }
        else{
            time = totalTime;
            isEnabled = true;
        }
    }

    private void setCountdown(){
        // At most one timer runs; a call while one is counting is ignored.
        if(countdownTimer != null)
            return;
        final Timer timer = new Timer();
        countdownTimer = timer;
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A tick posted before its timer was cancelled or replaced can still
                        // arrive; comparing it with the timer it was created for drops such stale
                        // ticks.
                        if(countdownTimer != timer)
                            return;
                        // From a count of 60 the text shows 60 down to 1, and the following tick
                        // shows endHint and re-enables touch.
                        if(time <= 0){
                            countdownTimer.cancel();
                            countdownTimer = null;
                            setText(endHint);
                            isEnabled = true;
                        }
                        else{
                            setText(String.format(startHint, time));
                            isEnabled = false;
                            --time;
                        }
                    }
                });
            }
        },0, mPeriod * 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(isPaused){
            isPaused = false;
            setCountdown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(countdownTimer != null){
            countdownTimer.cancel();
            countdownTimer = null;
            // Marks that a countdown was interrupted, so onAttachedToWindow restarts it from the
            // current, unreset count.
            isPaused = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN && isEnabled)
            if(listener != null && listener.enabledCondition()){
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                // Persisting the start time lets onFinishInflate resume the countdown when the
                // view is inflated again.
                editor.putLong(getTag()+".CountdownView.startTime", System.currentTimeMillis());
                editor.apply();
                time = totalTime;
                setCountdown();
                listener.onCountdownListener(event, this);
            }
        return super.onTouchEvent(event);
    }

    public interface OnCountdownListener {
        boolean enabledCondition();
        void onCountdownListener(MotionEvent event, View view);
    }
}
