/*
 * Drives force feedback on a game controller from a pair of 16-bit motor strengths. rumble starts
 * a new thread for each call that waits startDelay ms, applies the strengths, waits duration ms,
 * then applies zero to stop. The static isEnable flag turns it on or off globally. Only the high
 * byte of each motor is used, mixed into one amplitude for the controller's single vibrator.
 */
package com.briteto.roamtool.rt.misc;

import android.media.AudioAttributes;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.InputDevice;

import com.briteto.common.util.LogUtil;

public class ControllerRumbleManager {
    /**
     * Checked only when rumble is called, so turning it off does not stop threads already started.
     */
    public static boolean isEnable;
    public static void setIsEnable(boolean isEnable){
        ControllerRumbleManager.isEnable = isEnable;
    }

    /**
     * Delays and durations are in milliseconds and can be at most 32767 because they are shorts;
     * calls that overlap run in separate threads, and an earlier call's stop step can cut off a
     * later call's vibration.
     */
    public static void rumble(InputDevice device, final short startDelay, final short duration,final short lowFreqMotor, final short highFreqMotor) {
        if (!isEnable){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt only prints the stack trace and the sequence goes on, so the
                    // vibration still starts and is still stopped.
                    Thread.sleep(startDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handleRumble(device, lowFreqMotor, highFreqMotor);
                try {
                    Thread.sleep(duration);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The stop goes through the same path, so it is also skipped on API 31+ and for a
                // null device.
                handleRumble(device, (short) 0, (short) 0);
            }
        }).start();


    }

    private static void handleRumble(InputDevice device, short lowFreqMotor, short highFreqMotor) {
        // Only the single vibrator path is used, and only below Android 12
        if (Build.VERSION.SDK_INT < 31 && device != null) {
            Vibrator controllerVibrator = device.getVibrator();
            rumbleSingleVibrator(controllerVibrator, lowFreqMotor, highFreqMotor);
        }
    }

    private static void rumbleSingleVibrator(Vibrator vibrator, short lowFreqMotor, short highFreqMotor) {
        // The shift sign-extends the short, and the mask keeps 0..255; e.g. (short) 0xFFFF is -1,
        // which gives 255, and (short) 0x8000 gives 128.
        short lowFreqMotorMSB = (short)((lowFreqMotor >> 8) & 0xFF);
        short highFreqMotorMSB = (short)((highFreqMotor >> 8) & 0xFF);
        // Weighted mix of both motors, capped at the maximum amplitude
        int vibrationMagnitude = Math.min(255,
                (int)(lowFreqMotorMSB * 0.8 + highFreqMotorMSB * 0.33));
        Log.d("TAG", "rumbleSingleVibrator lowFreqMotorMSB:" + lowFreqMotorMSB + " highFreqMotorMSB:" + highFreqMotorMSB);
        // Any strengths below 256 leave both high bytes at 0, so they stop the vibration instead
        // of starting one.
        if (vibrationMagnitude == 0) {
            // Stop the vibration
            vibrator.cancel();
            return;
        }
        // This API was deprecated in Android O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A 60-second one-shot at the mixed amplitude lasts until the zero-strength call at
            // the end of rumble cancels it.
            vibrator.vibrate(VibrationEffect.createOneShot(60000, vibrationMagnitude),
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build());

            LogUtil.d(" vibrator.vibrate");
        } else {
            // Approximate the magnitude with an on/off duty cycle over 20 ms
            long vibrateTime = (long) ((vibrationMagnitude / 255.0) * 20);
            long vibratePeriod = 20 - vibrateTime;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttrs = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .build();
                // Repeat index 0 loops the pattern until vibrator.cancel() is called on a later
                // zero-magnitude call.
                vibrator.vibrate(new long[]{0, vibrateTime, vibratePeriod}, 0, audioAttrs);
            }
            else {
                vibrator.vibrate(new long[]{0, vibrateTime, vibratePeriod},
                        0);
            }
        }
    }
}
