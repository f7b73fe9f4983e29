/*
 * Detects connected game controllers through Android's InputManager and records up to four of them
 * as player slots. updateHandles walks every input device id and drops known system inputs by
 * name. It also drops devices caught by the keyword blacklist or the vendor/product blacklist. It
 * keeps devices that report joystick or gamepad sources, or that are on the whitelist. Accepted
 * devices fill, in discovery order, the handles array of the manager held by the JyConfig
 * singleton, not of any other instance. The keyword blacklist is shared static state, replaced
 * through setHandleBlackList and read under handleBlackListLock.
 */
package com.briteto.jyengine.input.handle;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.briteto.common.util.LogUtil;
import com.briteto.jyengine.JyConfig;

import java.util.ArrayList;

public class GameHandleManage 
{
    /**
     * Slots 0..3 in discovery order; unused slots hold a reset GameHandle.
     */
    public GameHandle[] handles;
    public static final int PLAYER_MAX_NUM = 4;//支持最多4个外设
    /**
     * Keyword entries matched as substrings of device names; both replacement and scanning hold
     * handleBlackListLock.
     */
    public static  ArrayList<HandleBlack> handleBlackList = new ArrayList<>();//手柄名-黑名单
    public static  Object handleBlackListLock = new Object();
    
    //强制白名单:策划列入白名单的产品
    public static ArrayList<HandleList> whiteList = new ArrayList<HandleList>() {
        {
            add(new HandleList("BM763RF24G", 6473, 1026));
        }
    };
    ///策划列入黑名单
    public static ArrayList<HandleList> blackListVendor = new ArrayList<HandleList>() {
        {
            add(new HandleList("深圳讯飞互动 深圳讯飞互动出品 仿冒必究", 1046, 1538));
        }
    };

    //构造函数
    public GameHandleManage()
    {
        // Every slot gets a default handle, so show and updateHandles can call methods on each
        // slot without null checks.
        handles = new GameHandle[PLAYER_MAX_NUM];
        for (int i = 0; i < handles.length; i++) 
            handles[i] = new GameHandle();
    }
    
    /**
     * Clear and refill under the lock so a concurrent isInBlackList never sees a half-replaced
     * list; a null argument makes addAll throw.
     */
    public static void setHandleBlackList(ArrayList<HandleBlack> handleBlackList)
    {
        synchronized (handleBlackListLock)
        {
            GameHandleManage.handleBlackList.clear();
            GameHandleManage.handleBlackList.addAll(handleBlackList);
        }
    }
    public void show()
    {
        // Indexes 0..3 directly, relying on the four slots created in the constructor.
        LogUtil.d("handle ["+handles[0].getDevicedId()+","+handles[1].getDevicedId()+ "," + handles[2].getDevicedId()+ "," +handles[3].getDevicedId()+"]");
    }

    public static boolean scanHandles(Context context)
    {
        // -1 disables the unchanged-count shortcut, so a full rescan always runs.
        return updateHandles(context,-1);
    }

    //update handles
    public static boolean updateHandles(Context context, int devLenth)
    {
        if(context == null) return false;
        LogUtil.d( "before scanHandles ");
       JyConfig.getInstance().gameHandleManage.show();

        InputManager mInputManager = (InputManager)context.getSystemService( Context.INPUT_SERVICE );

        int[] devIds = mInputManager.getInputDeviceIds();

        // A caller passing the previous device count skips the rescan when it still matches; e.g.
        // passing 5 with 5 devices present returns false and leaves the slots untouched.
        if ((devLenth != -1) &&(devLenth == devIds.length))
        {
            LogUtil.d("devIds:"+devIds.length);
            return false;
        }
        //reset handles
        for (int j = 0; j < PLAYER_MAX_NUM; j++) {
            JyConfig.getInstance().gameHandleManage.handles[j].reset();
        }

        int  nKey = 0;// index of handle[0-3]
        for (int id : devIds) {
            InputDevice dev = mInputManager.getInputDevice(id);
            boolean conditionFixed = false;
            boolean conditionSkyWorth = false;
            boolean conditionCom = false;
            if(dev == null)
                continue;
            // Name checks mark fixed system inputs, one specific vendor device and
            // eventserver-prefixed devices, all of which are excluded below.
            if( dev.getName()!=null &&dev.getName().contains("SKYWORTH_0120")) conditionSkyWorth = true;
            if( dev.getName()!=null && dev.getName().equals("uinput-fpc")) conditionFixed = true;
            if( dev.getName()!=null && dev.getName().equals("cec_input")) conditionFixed = true;
            if( dev.getName()!=null && dev.getName().startsWith("eventserver")) conditionCom = true;
            if( dev.getName()!=null && dev.getName().contains("Hi keyboard")) conditionFixed = true;
            if( dev.getName()!=null && dev.getName().contains("MCE IR")) conditionFixed = true;
            //filter system keyboard/dvb remote control/headset
            if(!conditionFixed && !conditionSkyWorth && !conditionCom &&
                    !GameHandleManage.isInBlackList(dev) && !isInBlackListVendor(dev) &&
                    (isGameControllerDevice(dev) || isInWhiteList(dev))){
                // A fresh handle replaces the reset one; player is left as an empty string.
                GameHandle handle = new GameHandle();
                handle.setDevicedId(id);
                handle.setName(dev.getName());
                handle.setProductId(dev.getProductId());
                handle.setVendorId(dev.getVendorId());
                handle.setVirtual(false);
                JyConfig.getInstance().gameHandleManage.handles[nKey] = handle;
                nKey++;
                // Stops at the fourth accepted device so nKey never indexes past the array;
                // reports false even though the slots are full.
                if(nKey >= PLAYER_MAX_NUM) {

                    LogUtil.d("rescan " + JyConfig.getInstance().gameHandleManage.handles.toString());
                    return false;
                }
            }
        }
        LogUtil.d( "after scanHandles ");
        JyConfig.getInstance().gameHandleManage.show();
        return true;
    }
    /**
     * True when any non-null keyword is a substring of the device name.
     */
    public static boolean isInBlackList(InputDevice dev)
    {
        LogUtil.d("isInBlackList ");
        if(dev == null)
            return false;
        if(dev.getName() == null)
            return false;
        if (GameHandleManage.handleBlackList == null)
            return false;
        LogUtil.d("isInBlackList dev.getName():"+dev.getName());
        synchronized (handleBlackListLock)
        {
            for (HandleBlack black : handleBlackList) {
                if (black == null)
                    continue;
                if (black.getKey_word() == null)
                    continue;
                LogUtil.d("isInBlackList black.getKey_word() "+black.getKey_word());
                if (dev.getName().contains(black.getKey_word())) {
                    LogUtil.d("isInBlackList:key="+black.getKey_word());
                    return true;
                }
            }
        }
        return false;
    }
    public static boolean isGameControllerDevice( InputDevice dev )
    {
        // A null device counts as a controller here; updateHandles skips null devices before
        // reaching this call.
        if (dev == null) return true;
        LogUtil.d("isDevice:id="+dev.getId()+",name="+dev.getName()+",VendorId="+dev.getVendorId()+",ProductId="+dev.getProductId());
        return ( hasJoystickAxes(dev) || hasGamepadButtons(dev) );

    }
    public static boolean hasJoystickAxes(InputDevice device) {
        LogUtil.d("hasJoystickAxes_SOURCE_JOYSTICK:"+device.getName()+"="+(( device.getSources() & InputDevice.SOURCE_JOYSTICK ) == InputDevice.SOURCE_JOYSTICK));
        // Needs all SOURCE_JOYSTICK bits plus motion ranges for both X and Y.
        boolean flag =   (device.getSources() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK &&
                getMotionRangeForJoystickAxis(device, MotionEvent.AXIS_X) != null &&
                getMotionRangeForJoystickAxis(device, MotionEvent.AXIS_Y) != null;
        LogUtil.d("hasJoystickAxes:"+device.getName()+"="+flag);
        return flag;
    }

    public static boolean hasGamepadButtons( InputDevice device)
    {
        // The SOURCE_GAMEPAD bits alone are enough.
        boolean flag = (device.getSources() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD;
        LogUtil.d("hasGamepadButtons:"+device.getName()+"="+flag);
        return flag;
    }

    /**
     * Looks for the axis range under the joystick source first, then under the gamepad source.
     */
    public static InputDevice.MotionRange getMotionRangeForJoystickAxis(InputDevice device, int axis) {
        InputDevice.MotionRange range =
                device.getMotionRange(axis, InputDevice.SOURCE_JOYSTICK);
        //没有Joystick源的范围时，退回Gamepad源
        if (range != null) {
            return range;
        }
        return device.getMotionRange(axis, InputDevice.SOURCE_GAMEPAD);
    }
    /**
     * Name, vendor and product tuple used by both the whitelist and the vendor blacklist.
     */
    public static class HandleList {
        public String name;
        public int VendorId;
        public int ProductId;

        public HandleList(String name, int VendorId, int ProductId) {
            this.name = name;
            this.VendorId = VendorId;
            this.ProductId = ProductId;
        }
    }

    public static boolean isInWhiteList(InputDevice dev) {
        if (dev == null || dev.getName() == null || whiteList == null) {
            return false;
        }
        for (HandleList white : whiteList) {
            if (dev.getName().contains(white.name) &&
                    dev.getVendorId() == white.VendorId &&
                    dev.getProductId() == white.ProductId) {
                return true;
            }
        }
        return false;
    }
    /**
     * A null name returns false before any check, although only the ids are compared.
     */
    public static boolean isInBlackListVendor(InputDevice dev) {
        if (dev == null || dev.getName() == null || blackListVendor == null) {
            return false;
        }
        for (HandleList blacklist : blackListVendor) {
            if (dev.getVendorId() == blacklist.VendorId &&
                    dev.getProductId() == blacklist.ProductId) {
                return true;
            }
        }
        return false;
    }
}
