/*
 * A label that counts down from 5 one second at a time once inflated from XML, then tells its
 * listener the count finished. Tapping the label stops the count and reports a skip instead. The
 * timer is built in the constructor and started in onFinishInflate. stop() cancels the timer and
 * discards it, so a stopped countdown never restarts.
 */
package com.miretix.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class LauncherCountdown extends AppCompatTextView {

    private CountDownTimer countDownTimer;
    private OnLauncherListener listener;

    public LauncherCountdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    private void initUI() {
        countDownTimer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4987 ms left shows "4".
                setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                stop();
                if (listener != null) listener.onFinish();
            }
        };

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first keeps onFinish from also firing after a skip.
                stop();
                if (listener != null) listener.onClickSkip();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // "5" is shown before the first tick replaces it.
        setText("5");
        if (countDownTimer != null) countDownTimer.start();
    }

    /**
     * 停止倒计时
     */
    public void stop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void setOnLauncherListener(OnLauncherListener listener) {
        this.listener = listener;
    }

    public interface OnLauncherListener {

        void onClickSkip();

        void onFinish();
    }
}
