/*
 * Callback base for Bluetooth LE events: scan results, adapter on/off, connection state, service
 * discovery and characteristic changes. Every method has an empty default, so subclasses override
 * only the events they need.
 */
package com.miretix.myinterface;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;

public abstract class OnBltBleListener {

    /**
     * 扫描设备的结果
     *
     * @param foundBLEDevices 已查找到的设备列表
     * @param isConnected     是否已连接
     */
    public void onScanResult(ArrayList<BluetoothDevice> foundBLEDevices, int isConnected) {
    }

    /**
     * BlueTooth开关状态监听
     *
     * @param isOpen true开启,false关闭
     */
    public void onTurnState(boolean isOpen) {
    }

    /**
     * Ble设备连接状态监听
     *
     * @param isConnected 连接状态
     */
    public void onConnectState(int isConnected) {
    }

    /**
     * Receives the GATT client and the characteristic meant for notifications once services are
     * found.
     */
    public void onServicesDiscovered(BluetoothGatt gatt, BluetoothGattCharacteristic mNotifyCharacteristic) {
    }

    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

    }
}
