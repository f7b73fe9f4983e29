/*
 * Decides whether an Android InputDevice should be treated as a game controller. isController runs
 * the checks in a fixed order, and the first one that matches decides. A null device is rejected.
 * A device on the name-plus-ids whitelist is accepted. A device matching a fixed name rule, the
 * runtime keyword list or the vendor/product blacklist is rejected. Otherwise it is accepted only
 * if its source bits show joystick axes or gamepad buttons. The keyword list is shared static
 * state: it is replaced through setHandleBlackList and read in isInBlackList, both under
 * handleBlackListLock.
 */
package com.briteto.rtwhalecloud.input.controller;

import android.view.InputDevice;
import android.view.MotionEvent;

import com.briteto.rtwhalecloud.utils.LogUtil;

import java.util.ArrayList;

public class ControllerManager {
    /**
     * Keywords matched as substrings of the device name. The list object is kept for the life of
     * the class, and only its contents are swapped by setHandleBlackList.
     */
    public static ArrayList<HandleBlack> handleBlackList = new ArrayList<>();

    /**
     * Guards both the replacement and the iteration of handleBlackList, so a scan never runs over
     * a half-filled list.
     */
    private static Object handleBlackListLock = new Object();
    public static void setHandleBlackList(ArrayList<HandleBlack> handleBlackList) {
        synchronized (handleBlackListLock){
            // Clear and addAll happen inside one lock, so a concurrent isInBlackList sees either
            // the old entries or all of the new ones. The caller's elements are copied into the
            // existing list, so later changes to the caller's list do not affect it.
            ControllerManager.handleBlackList.clear();
            ControllerManager.handleBlackList.addAll(handleBlackList);
        }
    }

    /**
     * An entry matches only when the name contains the entry's name and both vendor id and product
     * id are equal. For example, a device named with BM763RF24G and having vendor 6473 and product
     * 1026 is accepted before any blacklist is consulted.
     */
    static ArrayList<HandleList> whiteList = new ArrayList<HandleList>(){{
        add(new HandleList("BM763RF24G",6473,1026));
    }};//白名单 忽略检查
    /**
     * Matched on vendor id and product id only; the name field is not compared.
     */
    static ArrayList<HandleList> blackListVendor = new ArrayList<HandleList>(){{
        add(new HandleList("深圳讯飞互动 深圳讯飞互动出品 仿冒必究",1046,1538));
    }};

    /**
     * The whitelist is checked first, so a listed device is accepted even when a blacklist rule or
     * the joystick/gamepad test would reject it.
     */
    public static boolean isController(InputDevice dev) {

        if(dev==null){
            return false;
        }

        if(isInWhiteList(dev)){//白名单 优先处理忽略检查
            return true;
        }
        if(isInBlackList(dev)){
            return false;
        }

        if(isInBlackListVendor(dev)){
            return false;
        }

        if(isGameControllerDevice(dev)){
            return true;
        }
        return false;
    }

    private static boolean isInBlackList(InputDevice dev) {
        // A null name returns false here, which lets every later getName() call in this method go
        // unchecked.
        if(dev == null|| dev.getName()==null||ControllerManager.handleBlackList==null) {
            return false;
        }
        LogUtil.d("dev.getName():"+dev.getName());


        // Fixed rules run before the runtime keywords and mix substring, exact-equality and prefix
        // tests on the name.
        if(dev.getName()!=null&&dev.getName().contains("SKYWORTH_0120")){
            return true;
        }
        if(dev.getName()!=null&&dev.getName().equals("uinput-fpc")){
            return true;
        }
        if (dev.getName().equals("cec_input")){
            return true;
        }
        if (dev.getName().startsWith("eventserver")){
            return true;
        }
        //android底层的键盘事件，不能被识别为遥控器事件
        if (dev.getName().contains("Hi keyboard")){
            return true;
        }
        if (dev.getName().contains("MCE IR")){
            return true;
        }



        //名称包含黑名单关键字的 返回true
        synchronized (handleBlackListLock){
            for(HandleBlack handleBlack:ControllerManager.handleBlackList){
                // Null entries and null keywords are skipped rather than aborting the scan. The
                // first keyword found in the name returns true.
                if(handleBlack==null||handleBlack.getKey_word()==null){
                    continue;
                }
                if(dev.getName().contains(handleBlack.getKey_word())){
                    LogUtil.d("isInBlackList:key="+handleBlack.getKey_word());
                    return true;
                }
            }
        }



        return false;
    }

    /**
     * Joystick axes are tested first and gamepad sources second; passing either one is enough.
     */
    private static boolean isGameControllerDevice(InputDevice dev) {

        if (dev == null) {
            return true;
        }
        LogUtil.d("isDevice:id="+dev.getId()+",name="+dev.getName()+",VendorId="+dev.getVendorId()+",ProductId="+dev.getProductId());

        // Check that the device has at least one joystick axis
        if(hasJoystickAxes(dev)){
            return true;
        }
        // Check that the device has gamepad buttons
        if(hasGamepadButtons(dev)){
            return true;
        }
        return false;

    }

    private static boolean hasGamepadButtons(InputDevice device) {
        // All bits of SOURCE_GAMEPAD must be set. No axis range is required for this test.
        boolean check = (device.getSources() & InputDevice.SOURCE_GAMEPAD)
                == InputDevice.SOURCE_GAMEPAD;
        LogUtil.d("hasGamepadButtons:"+device.getName()+"="+check);
        return check;
    }

    private static InputDevice.MotionRange getMotionRangeForJoystickAxis(
            InputDevice dev, int axis) {

        // Looks up the axis range under the joystick source first and falls back to the gamepad
        // source. It yields null only if neither source reports the axis.
        InputDevice.MotionRange result =
                dev.getMotionRange(axis, InputDevice.SOURCE_JOYSTICK);
        if (result == null) {
            result = dev.getMotionRange(axis, InputDevice.SOURCE_GAMEPAD);
        }
        return result;
    }

    private static boolean hasJoystickAxes(InputDevice device) {

        {
            // This block only logs the bare source-bit test. Its variable is scoped to the block
            // and does not feed into the result.
            boolean check = (device.getSources() & InputDevice.SOURCE_JOYSTICK)
                    == InputDevice.SOURCE_JOYSTICK;
            LogUtil.d("hasJoystickAxes_SOURCE_JOYSTICK:"+device.getName()+"="+check);
        }


        // Requires the joystick source bits plus ranges for both X and Y. A joystick source
        // reporting only an X axis fails.
        boolean check = (device.getSources() & InputDevice.SOURCE_JOYSTICK)
                == InputDevice.SOURCE_JOYSTICK
                && getMotionRangeForJoystickAxis(device, MotionEvent.AXIS_X) != null
                && getMotionRangeForJoystickAxis(device, MotionEvent.AXIS_Y) != null;

        LogUtil.d("hasJoystickAxes:"+device.getName()+"="+check);
        return check;
    }

    private static boolean isInWhiteList(InputDevice dev) {
        // A null device or name is not whitelisted, so isController moves on to the blacklist
        // checks.
        if(dev == null|| dev.getName()==null||ControllerManager.whiteList==null) {
            return false;
        }
        for(HandleList handleList:ControllerManager.whiteList){//遍历白名单
            if(dev.getName().contains(handleList.name)&&
                    dev.getVendorId()==handleList.VendorId&&dev.getProductId()==handleList.ProductId){
                return true;
            }
        }
        return false;
    }

    private static boolean isInBlackListVendor(InputDevice dev) {
        if(dev == null|| dev.getName()==null||ControllerManager.blackListVendor==null) {
            return false;
        }
        //遍历指定黑名单
        for(HandleList handleList:ControllerManager.blackListVendor){
            if(dev.getVendorId()==handleList.VendorId&&dev.getProductId()==handleList.ProductId){
                return true;
            }
        }
        return false;
    }


    /**
     * One name, vendor id and product id record, read directly through its public fields by the
     * whitelist and vendor blacklist loops.
     */
    public static class HandleList{

        public HandleList(String name,int VendorId,int ProductId){
            this.name=name;
            this.VendorId=VendorId;
            this.ProductId=ProductId;
        }
        public String name;
        public int VendorId;
        public int ProductId;
    }


}
