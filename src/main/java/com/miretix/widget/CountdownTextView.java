/*
 * Shows the time remaining from a millisecond duration, updated each second by an Android
 * CountDownTimer and formatted by formatTime. start is ignored while a timer is active, and stop,
 * which also runs on finish, clears the timer so start can run again. The listener is told when
 * the count ends.
 */
package com.miretix.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/*** 倒计时文本*/
public class CountdownTextView extends AppCompatTextView {
    private CountDownTimer countDownTimer;
    private OnCountdownListener listener;
    private boolean isShowDay;

    public CountdownTextView(Context context) {
        super(context);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void startTimerTask(long millisInFuture){
        if(countDownTimer != null) return;
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining milliseconds are floored to whole seconds.
                setText(formatTime(millisUntilFinished/1000));
            }

            @Override
            public void onFinish() {
                setText(formatTime(0));
                stop();
                if(listener != null) listener.onFinish();
            }
        };
        countDownTimer.start();
    }

    public void setOnCountdownListener(OnCountdownListener listener){
        this.listener = listener;
    }

    public void setIsShowDay(boolean showDay) {
        isShowDay = showDay;
    }

    /*** @param millisInFuture 毫秒*/
    public void start(long millisInFuture){
        startTimerTask(millisInFuture);
    }

    public void stop(){
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Splits seconds into days, hours, minutes and seconds, and shows hours only when non-zero:
     * 90061 gives "1天01:01:01" with days shown, or otherwise folds the day into the hours as
     * "25:01:01"; 125 gives "02:05".
     */
    public String formatTime(long time){
        long day = time / (24 * 60 * 60);
        long hour = (time % (24 * 60 * 60)) / 3600;
        long minute = (time % 3600) / 60;
        long second = time % 60;
        StringBuilder toTime = new StringBuilder();
        if(isShowDay){
            if(day > 0){
                toTime.append(day).append("天");
            }
        } else {
            if(day > 0) hour += (day * 24);
        }
        if(hour > 0){
            if(hour < 10)
                toTime.append("0");
            toTime.append(String.format("%d:", hour));
        }
        if(minute < 10)
            toTime.append("0");
        toTime.append(String.format("%d:", minute));
        if(second < 10)
            toTime.append("0");
        toTime.append(second);
        return toTime.toString();
    }

    /*** 倒计时结束回调*/
    public interface OnCountdownListener {
        void onFinish();
    }
}
