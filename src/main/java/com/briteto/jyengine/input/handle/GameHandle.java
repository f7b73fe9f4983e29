/*
 * Serializable record of one detected input device held in a player slot: system device id, name,
 * product and vendor ids, address and a virtual flag. The constructor and reset both return every
 * field to empty strings, -999 ids and false, which is how a free slot in GameHandleManage looks.
 */
package com.briteto.jyengine.input.handle;

import java.io.Serializable;

public class GameHandle implements Serializable 
{
    public String player;//player : 1, 2, 3, 4
    public int devicedId;//系统设备ID
    public String name;//设备名
    public int ProductId;//产品ID
    public int vendorId;//供应商ID
    public String ipAddress;//IP地址
    public boolean isVirtual;//是否虚拟

    public GameHandle()//构造初始化
    {
        player    = "";
        // -999 marks an unassigned id; GameHandleManage.show logs these ids for all four slots.
        devicedId = -999;
        name      = "";
        ProductId = -999;
        vendorId  = -999;
        ipAddress = "";
        isVirtual = false;
    }
    /**
     * Must keep the same defaults as the constructor so a reset slot is indistinguishable from a
     * fresh one.
     */
    public void reset()//复位初始化
    {
        player    = "";
        devicedId = -999;
        name      = "";
        ProductId = -999;
        vendorId  = -999;
        ipAddress = "";
        isVirtual = false;
    }
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    public void setVirtual(boolean virtual) {
        isVirtual = virtual;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public String getPlayer() { return player; }

    public void setPlayer(String player) { this.player = player; }


    public String getName() { return name; }

    public void setName(String name) { this.name = name; }


    public int getProductId() { return ProductId; }

    public void setProductId(int productId) { ProductId = productId; }


    public int getDevicedId() { return devicedId; }

    public void setDevicedId(int devicedId) { this.devicedId = devicedId; }

    /**
     * One-line log string of every field except player.
     */
    public String show()
    {
        return "device id ="+devicedId + " name ="+name+ " ProductId ="+ProductId+
               " device id =" + vendorId + " device id =" + ipAddress + " device id =" + isVirtual;
    }

}
