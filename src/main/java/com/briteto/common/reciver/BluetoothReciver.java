/*
 * Reacts to Bluetooth link connect and disconnect broadcasts by recording how many input devices
 * the system currently reports. It then polls the shared handle manager from a background thread
 * so the manager can reconcile its handle list with that count. The count is read again on every
 * broadcast and stored in a field that each polling thread reads. A later broadcast therefore
 * changes the value an earlier thread compares against. If polling never reports an update, a full
 * rescan is forced.
 */
package com.briteto.common.reciver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;

import com.briteto.common.util.LogUtil;
import com.briteto.jyengine.JyConfig;
import com.briteto.jyengine.input.handle.GameHandleManage;

public class BluetoothReciver extends BroadcastReceiver {
    public int devicesCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        InputManager im = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        int[] inputDeviceIds = im.getInputDeviceIds();
        // The system's device list covers every input device, not just Bluetooth ones, so this is
        // a total device count.
        devicesCount = inputDeviceIds.length;
        String receiverNaem = intent.getAction();
        LogUtil.d("bluetoothReciver:" + receiverNaem + " devicesCount" + devicesCount);

        if (receiverNaem.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            LogUtil.d(device.getName() + " ACTION_ACL_CONNECTED");
            updateHandles(context);
        } else if (receiverNaem.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            LogUtil.d(device.getName() + " ACTION_ACL_DISCONNECTED");
            updateHandles(context);
        }

    }

    /**
     * 更新手柄连接 延迟更新
     */
    private void updateHandles(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean scanHand = false;
                // Twenty tries with a 500 ms sleep before each give a window of about ten seconds
                // before the fallback scan.
                for (int i = 0; i < 20; i++) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    GameHandleManage gameHandleManage = JyConfig.getInstance().gameHandleManage;
                    // A true result means the manager saw the expected change and ends polling
                    // early.
                    scanHand = gameHandleManage.updateHandles(context, devicesCount);
                    if (scanHand) {
                        break;
                    }
                }
                //等待10秒都没有更新 手动刷新
                if (!scanHand) {
                    GameHandleManage gameHandleManage = JyConfig.getInstance().gameHandleManage;
                    gameHandleManage.scanHandles(context);
                }
            }
        }).start();
    }
}
