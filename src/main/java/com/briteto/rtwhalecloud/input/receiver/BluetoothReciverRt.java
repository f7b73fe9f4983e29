/*
 * Reacts to Bluetooth ACL broadcasts. On every broadcast it logs the action and the current number
 * of input devices. On a connect or disconnect it also logs the remote device's name and starts a
 * background waiting thread through updateHandles.
 */
package com.briteto.rtwhalecloud.input.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;

import com.briteto.rtwhalecloud.utils.LogUtil;

public class BluetoothReciverRt extends BroadcastReceiver {

    int devicesCount=0;
    @Override
    public void onReceive(Context context, Intent intent) {
        InputManager mInputManager = (InputManager) context.getSystemService(android.content.Context.INPUT_SERVICE);
        // Counted and logged for every broadcast, whatever its action.
        devicesCount=  mInputManager.getInputDeviceIds().length;
        String action = intent.getAction();
        LogUtil.d("bluetoothReciver:"+action+" devicesCount"+devicesCount);

        if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED))
        {
            // The device taken from EXTRA_DEVICE is used only to log its name.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            LogUtil.d(device.getName()+" ACTION_ACL_CONNECTED");

            updateHandles(context);

        }
        if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED))
        {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            LogUtil.d(device.getName()+" ACTION_ACL_DISCONNECTED");
            updateHandles(context);

        }

    }

    private void updateHandles(final Context context){

        // A new thread is started for each connect or disconnect, so onReceive returns without
        // blocking. The loop sleeps cc=20 times for siv=500 ms, about 10 seconds in total. An
        // interrupt only prints the stack trace, and the loop then goes on to the next sleep.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int siv=500;
                int cc=20;
                for(int i=0;i<cc;i++){
                    try {
                        Thread.sleep(siv);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }) .start();

    }

}
