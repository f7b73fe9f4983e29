/*
 * Runs a countdown that ticks once a second and passes each tick and the finish to subclass
 * callbacks. start does nothing while a timer exists. stop cancels it and clears it.
 */
package com.miretix.util;

import android.os.CountDownTimer;

public abstract class CountdownUtil {
    private CountDownTimer countDownTimer;

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final void start(long millisInFuture) {
        if (countDownTimer != null) {
            return;
        }
        countDownTimer = new CountDownTimer(millisInFuture, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountdownUtil.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Clearing the timer before calling onFinish lets the subclass call start again
                // from within onFinish.
                CountdownUtil.this.stop();
                CountdownUtil.this.onFinish();
            }
        }.start();
    }

    public final void stop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
