/*
 * Turns Android input events from mice, keyboards and up to four game controllers into byte
 * packets and pushes them through a DataChannel. Controllers get a player slot from 0 to 3, filled
 * by an InputDeviceListener registered at construction and by an initial scan of attached devices.
 * The slot table then decides whether each key or motion event goes to controller handling or to
 * mouse and keyboard handling. Each slot keeps a persistent tController whose sticks, triggers,
 * hat and buttons are updated by motion and key events and always sent as a whole. Mouse,
 * mouse-percent and keyboard packets are compared as strings against one shared last-sent value,
 * and a packet equal to it is dropped.
 */
package com.briteto.roamtool.input;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.miretix.util.LogUtil;
import com.briteto.roamtool.input.controller.ControllerManager;
import com.briteto.roamtool.ui.App;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.xmlbeans.impl.util.XsTypeConverter;

public class InputHandler {
    /**
     * Fixed number of controller slots; a slot's index is the player number written into
     * tController and InputControllerIndex packets.
     */
    public static final int MAX_CONTROLLER_NUM = 4;
    /**
     * Slot table: element i holds the Android device id of the controller in player slot i, or
     * DEVICE_ID_NULL when the slot is free. Every controller lookup is a linear search of this
     * array.
     */
    private int[] inputDeviceControllerIds = new int[MAX_CONTROLLER_NUM];
    /**
     * Overwritten with the device id of each mouse-tool motion event seen by handleMotionEvent.
     */
    private int inputDeviceIdMouse = -9999;
    private int inputDeviceIdKeyboard = -9999;
    /**
     * Sentinel for an empty slot and the "not found" result of the slot methods; it is negative,
     * so callers test for an index >= 0.
     */
    public final static int DEVICE_ID_NULL = -9999;
    /**
     * One persistent state object per slot, so a button pressed by a key event and stick values
     * from a later motion event end up in the same packet.
     */
    tController[] players = new tController[MAX_CONTROLLER_NUM];
    public InputMouse mouse_abs = new InputMouse();
    public InputKeyboard keyboard = new InputKeyboard();
    /**
     * String form of the last packet sent on a deduplicating path. It is shared by the mouse,
     * mouse-percent and keyboard paths, so a packet equal to the previous one from any of them is
     * skipped.
     */
    private String lastSendBufString;

    /**
     * Receives finished packets; send() catches and prints anything it throws.
     */
    public static interface DataChannel {
        void send(byte[] data);
    }

    DataChannel dataChannel;

    /**
     * Slots and players are set up before the listener is registered, because the initial scan and
     * the device callbacks write into inputDeviceControllerIds.
     */
    public InputHandler(DataChannel dataChannel, Context context) {
        LogUtil.d("InputHandler");
        for (byte i = 0; i < MAX_CONTROLLER_NUM; i++) {
            players[i] = new tController(i);
            inputDeviceControllerIds[i] = DEVICE_ID_NULL;
        }
        initInputDeviceListener(context);
        this.dataChannel = dataChannel;
    }

    public void setSender(DataChannel sender) {
        dataChannel = sender;
    }

    private InputManager inputManager;

    /**
     * Registers for hot-plug callbacks first, then fills the slots from devices already attached.
     * The no-argument Handler binds to the calling thread's Looper, so the callbacks are delivered
     * on that thread.
     */
    private void initInputDeviceListener(Context context) {
        LogUtil.d("initInputDeviceListener: ");
        inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        InputManager.InputDeviceListener inputDeviceListener = new InputManager.InputDeviceListener() {
            @Override
            public void onInputDeviceAdded(int deviceId) {
                InputDevice device = inputManager.getInputDevice(deviceId);
                LogUtil.d("onInputDeviceAdded: "+ deviceId);
                // Only devices accepted by ControllerManager take a slot; other devices are only
                // logged.
                if (ControllerManager.isController(device)) {
                    LogUtil.d("插入手柄: " + device.getName() + " " + device.getProductId() + " " +
                            device.getVendorId());
                    // insertController returns a negative value both for a device that already
                    // holds a slot and when all four slots are full, so no add order goes out in
                    // either case.
                    int playerIndex = insertController(deviceId);
                    if (playerIndex >= 0) {
                        LogUtil.d("插入手柄位: " + playerIndex);
                        sendAddGamePadOrder(playerIndex, InputControllerIndex.EVENT_ADD);
                    }
                }

                showAllController();
            }

            @Override
            public void onInputDeviceRemoved(int deviceId) {
                LogUtil.d("onInputDeviceRemoved: "+deviceId);
                // Any device id found in the slot table frees its slot; an unknown id returns a
                // negative value and sends nothing.
                int playerIndex = removeController(deviceId);
                if (playerIndex >= 0) {
                    LogUtil.d("移除手柄位: " + playerIndex);
                    sendAddGamePadOrder(playerIndex, InputControllerIndex.EVENT_DEL);
                }

                showAllController();

            }

            @Override
            public void onInputDeviceChanged(int deviceId) {
                LogUtil.d("onInputDeviceChanged: "+deviceId);
            }
        };

        inputManager.registerInputDeviceListener(inputDeviceListener, new Handler());
        // Devices attached before construction are given slots here without sending add orders;
        // sendAddGamePadOrder(-1, …) announces them later.
        scanAllControllers();
    }

    /**
     * Works in two passes: the first rejects a device that already holds a slot, the second takes
     * the lowest free slot. Example: with slots [7, NULL, 9, NULL], device 12 returns 1 and the
     * slots become [7, 12, 9, NULL]; device 9 returns DEVICE_ID_NULL.
     */
    private int insertController(int deviceId) {
        for (byte i = 0; i < MAX_CONTROLLER_NUM; i++) {
            if (inputDeviceControllerIds[i] == deviceId) {
                return DEVICE_ID_NULL;
            }
        }
        for (byte i = 0; i < MAX_CONTROLLER_NUM; i++) {
            if (inputDeviceControllerIds[i] == DEVICE_ID_NULL) {
                inputDeviceControllerIds[i] = deviceId;
                return i;
            }
        }
        return DEVICE_ID_NULL;
    }

    /**
     * Frees only the slot holding deviceId and returns its index. The other slots stay where they
     * are, so the remaining players keep their numbers.
     */
    private int removeController(int deviceId) {
        for (byte i = 0; i < MAX_CONTROLLER_NUM; i++) {
            if (inputDeviceControllerIds[i] == deviceId) {
                inputDeviceControllerIds[i] = DEVICE_ID_NULL;
                return i;
            }
        }
        return DEVICE_ID_NULL;
    }

    private void scanAllControllers() {

        // Array of all connected Input Devices, identified by a unique deviceId
        int[] deviceIds = inputManager.getInputDeviceIds();

        for (int deviceId : deviceIds) {
            InputDevice dev = inputManager.getInputDevice(deviceId);
            LogUtil.d("scanAllControllers: " + "name: " + dev.getName() + "getProductId: " + dev.getProductId() + "getVendorId: " + dev.getVendorId());
            if (ControllerManager.isController(dev)) {
                LogUtil.d("scanAllControllers【s】: " + "name: " + dev.getName() + "getProductId: " + dev.getProductId() + "getVendorId: " + dev.getVendorId());
                insertController(deviceId);
            }
        }
        showAllController();
    }

    /**
     * Sends the raw Android key code without mapping and without the duplicate check, and it does
     * not update lastSendBufString.
     */
    public void sendKeyBoardStatus(KeyEvent event) {
        keyboard.set_key_raw(event.getKeyCode(), event.getAction() == KeyEvent.ACTION_DOWN);
        send(keyboard.gen_packet().array());
    }

    /**
     * Builds a new InputMousePercent on each call and skips the send when its bytes equal the last
     * deduplicated packet.
     */
    public void sendMouseStatus(tMouse mouseStatus) {
        InputMousePercent mousePercent = new InputMousePercent();
        mousePercent.setMouseData(mouseStatus);

        ByteBuffer buffer = mousePercent.gen_packet();
        String str = Arrays.toString(buffer.array());
        if (TextUtils.equals(str, lastSendBufString)) {
            return;
        }
        lastSendBufString = str;
        send(buffer.array());
    }

    /**
     * Sends the full state of one controller on every call, with no duplicate check.
     */
    public void sendController(tController controller) {
        InputController inputController = new InputController();
        inputController.setAction(controller);
        send(inputController.gen_packet().array());
    }

    /**
     * A null channel drops the packet silently. Exceptions from the channel are printed and not
     * rethrown, so input handling carries on.
     */
    private void send(byte[] data) {
        try {
            if (dataChannel != null) {
                dataChannel.send(data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the slot array itself, not a copy: callers see later slot changes, and writing to
     * the array changes slot assignment.
     */
    public int[] getControllerList() {
        return inputDeviceControllerIds;
    }

    /**
     * Returns the slot index, or DEVICE_ID_NULL when the device holds no slot; the handlers use
     * this result to tell controller events from other input.
     */
    private int getControllerIndex(int deviceId) {
        for (int i = 0; i < (inputDeviceControllerIds.length); i++) {
            LogUtil.d(i+" inputDeviceIdListController.get(i):" +deviceId);
            if (deviceId == inputDeviceControllerIds[i]) {
                return i;
            }
        }
        return DEVICE_ID_NULL;
    }

    /**
     * Builds "[" followed by ",id" for each slot, for example "[,5,-9999,-9999,-9999", and both
     * logs and returns that string.
     */
    public String showAllController() {
        int i;
        String str = "[";
        for (i = 0; i < MAX_CONTROLLER_NUM; i++) {
            str += "," + inputDeviceControllerIds[i];
        }
        LogUtil.d("showAllController ids" + str);
        return str;
    }

    /* Handle  motion events for mouse */
    public boolean handleMouseEvent(MotionEvent event)
    {
        //判断是不是鼠标事件
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
            // Only pointer 0 is read. The absolute position comes from getX/getY and the relative
            // motion from AXIS_RELATIVE_X/Y.
            float x = event.getX(0);
            float y = event.getY(0);
            float xMotion = event.getAxisValue(MotionEvent.AXIS_RELATIVE_X);
            float yMotion = event.getAxisValue(MotionEvent.AXIS_RELATIVE_Y);
            com.briteto.common.util.LogUtil.d("handleMouseEvent:" + x + "," + y + "|" +event);
            mouse_abs.deviceId = event.getDeviceId();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    com.briteto.common.util.LogUtil.d("mouse motion event: getButtonState :" + event.getButtonState() + " left:" + (event.getButtonState() | MotionEvent.BUTTON_PRIMARY) + "right" + (event.getButtonState() | MotionEvent.BUTTON_BACK));
                    // Left and middle button states are refreshed only on down and up actions.
                    // Each is tested with a bitwise AND on getButtonState(), so other buttons held
                    // at the same time don't affect the result.
                    if ((event.getButtonState() & MotionEvent.BUTTON_PRIMARY) == MotionEvent.BUTTON_PRIMARY)
                    {
                        mouse_abs.set_leftButton(true);
                        com.briteto.common.util.LogUtil.d("mouse motion event: left key down");
                    } else {
                        mouse_abs.set_leftButton(false);
                        com.briteto.common.util.LogUtil.d("mouse motion event: left key up");
                    }
                    if ((event.getButtonState() & MotionEvent.BUTTON_TERTIARY) == MotionEvent.BUTTON_TERTIARY) {
                        mouse_abs.set_ScrollButton(true);
                        com.briteto.common.util.LogUtil.d("mouse motion event: scroll key down");
                    } else {
                        mouse_abs.set_ScrollButton(false);
                        com.briteto.common.util.LogUtil.d("mouse motion event: scroll key up");
                    }
                    break;
                case MotionEvent.ACTION_SCROLL: {
                    com.briteto.common.util.LogUtil.d("scroll event:" + event.getAxisValue(MotionEvent.AXIS_VSCROLL));
                    // The wheel is reduced to one step: any negative AXIS_VSCROLL gives -1, and
                    // anything else, including 0, gives 1.
                    if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                        com.briteto.common.util.LogUtil.d("scroll down");
                        mouse_abs.scroll = -1;
                    } else {
                        com.briteto.common.util.LogUtil.d("scroll up");
                        mouse_abs.scroll = 1;
                    }

                    break;
                }
                // The right button state is read only on hover moves, and BUTTON_BACK also counts
                // as the right button.
                case MotionEvent.ACTION_HOVER_MOVE: {
                    //右键状态
                    if ((event.getButtonState() & MotionEvent.BUTTON_SECONDARY) == MotionEvent.BUTTON_SECONDARY
                            || (event.getButtonState() & MotionEvent.BUTTON_BACK) == MotionEvent.BUTTON_BACK) {
                        mouse_abs.set_RightButton(true);
                        com.briteto.common.util.LogUtil.d("mouse motion event: right key down");
                    } else {
                        mouse_abs.set_RightButton(false);
                        com.briteto.common.util.LogUtil.d("mouse motion event: right key up");
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            // Float coordinates are truncated to short, for example 812.7 becomes 812.
            mouse_abs.set_xy((short) x, (short) y);

            // The relative axes are applied only on API 24 and later; below that, set_xy_rel is
            // not called. The byte cast wraps values outside -128..127, so 200.0 becomes -56.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mouse_abs.set_xy_rel((byte) (xMotion), (byte) (yMotion));
            }
            ByteBuffer buffer = mouse_abs.gen_packet();
            String str = Arrays.toString(buffer.array());
            // Scroll packets bypass the duplicate check, so repeated wheel steps in the same
            // direction each reach the channel. Any other packet equal to the last one sent
            // returns false without sending.
            if (event.getAction() != MotionEvent.ACTION_SCROLL && TextUtils.equals(str, lastSendBufString)) return false;
            lastSendBufString = str;
            send(buffer.array());
            // Scroll is cleared after sending so the next movement packet does not repeat the
            // wheel step.
            mouse_abs.scroll = 0;


            return true;
        }
        // Events whose first pointer is not a mouse tool are ignored.
        return false;
    }

    /* Handle  motion events for Controllers */
    public boolean handleControllerEvent(MotionEvent event) {
        LogUtil.d("handleControllerEvent");
        byte bLeftTrigger, bRightTrigger;
        short LX, LY, RX, RY;
        float hatX = 0, hatY = 0;
        String name = "";
        int pointerCount = event.getPointerCount();

        String actionString;
        // actionString is used only to build the log text.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                actionString = "down";
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                actionString = "pointer_down";
                break;
            case MotionEvent.ACTION_UP:
                actionString = "up";
                break;
            case MotionEvent.ACTION_POINTER_UP:
                actionString = "pointer_up";
                break;
            case MotionEvent.ACTION_MOVE:
                actionString = "move";
                break;
            case MotionEvent.ACTION_SCROLL:
                actionString = "scroll";
                break;
            case MotionEvent.ACTION_CANCEL:
                actionString = "cancel";
                break;
            case MotionEvent.ACTION_OUTSIDE:
                actionString = "outside";
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                actionString = "hover_move";
                break;
            case MotionEvent.ACTION_HOVER_ENTER:
                actionString = "hover_enter";
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                actionString = "hover_exit";
                break;
            default:
                actionString = "" + event.getAction();
                break;
        }
        // Axes default to 0. Axes the event reports as exactly 0 are skipped below and keep these
        // defaults, which gives the same value.
        float laxisX = 0, laxisY = 0;
        float raxisX = 0, raxisY = 0;
        float brakevalue = 0, accelvalue = 0;
        String str = "GenericMotionEvent from " + name + ", action "
                + actionString + " pointer count " + pointerCount + " buttons " + event.getButtonState()
                + " RawX " + event.getRawX() + " RawY " + event.getRawY()
                + " MetaState " + event.getMetaState() + " Flags " + event.getFlags() + "\n";
        float xRawPosition = event.getRawX();
        float yRawPosition = event.getRawY();

        for (int i = 0; i < pointerCount; i++) {
            str += "Pointer id " + event.getPointerId(i) + " X " + event.getX(i)
                    + " Y " + event.getY(i) + " pressure " + event.getPressure(i)
                    + " size " + event.getSize(i) +
                    " orientation " + event.getOrientation(i) + " TouchMajor "
                    + event.getTouchMajor(i) + " TouchMinor "
                    + event.getTouchMinor(i) + " ToolMajor " + event.getToolMajor(i)
                    + " ToolMinor " + event.getToolMinor(i) + "\n";

            // Scans axis ids 0 to 254 for each pointer and keeps only nonzero values. With several
            // pointers, values from a later pointer overwrite earlier ones.
            for (int megacount = 0; megacount < 255; ++megacount) {
                if (event.getAxisValue(megacount, i) != 0) {
                    String axisStr = "";
                    str += "Axis " + megacount + " " + MotionEvent.axisToString(megacount)
                            + ": " + event.getAxisValue(megacount, i) + axisStr;
                    InputDevice idev = InputDevice.getDevice(event.getDeviceId());
                    if (idev != null) {
                        InputDevice.MotionRange MyTest;
                        MyTest = idev.getMotionRange(megacount);
                        if (MyTest != null) {
                            str += " range " + MyTest.getMin() + " to " + MyTest.getMax();
                            if (megacount == 0) {
                                MyTest.getMax();
                            }
                            if (megacount == 1) {
                                MyTest.getMax();
                            }
                        }
                    }
                    str += "\n";

                    // map the known axes to stick, hat and trigger values
                    axisStr = MotionEvent.axisToString(megacount);
                    if (axisStr.equals("AXIS_X")) {
                        laxisX = event.getAxisValue(megacount, i);
                    } else if (axisStr.equals("AXIS_Y")) {
                        laxisY = event.getAxisValue(megacount, i);
                    } else if (axisStr.equals("AXIS_Z")) {
                        raxisX = event.getAxisValue(megacount, i);
                    } else if (axisStr.equals("AXIS_RZ")) {
                        raxisY = event.getAxisValue(megacount, i);
                    } else if (axisStr.equals("AXIS_HAT_X")) {
                        hatX = event.getAxisValue(megacount, i);
                    } else if (axisStr.equals("AXIS_HAT_Y")) {
                        hatY = event.getAxisValue(megacount, i);
                    } else if (axisStr.equals("AXIS_GAS")) {
                        accelvalue = event.getAxisValue(megacount, i);
                    } else if (axisStr.equals("AXIS_BRAKE")) {
                        brakevalue = event.getAxisValue(megacount, i);
                    }

                }
            }
        }
        // Triggers scale from 0.0..1.0 to 0..255 and are stored as a signed byte: 1.0 gives 255,
        // stored as -1 (0xFF), and 0.5 gives 127.
        bLeftTrigger = (byte) (brakevalue * 255);
        bRightTrigger = (byte) (accelvalue * 255);

        // Sticks scale from -1..1 to a short, so 0.5 gives 16383. An exact -1 is special-cased to
        // 0x8000 (-32768), because -1 * 32767 reaches only -32767.
        LX = (short) (laxisX * 32767);
        LX = (laxisX == -1) ? (short) 0x8000 : LX;
        // Y axes are negated so Android's down-positive reading becomes up-positive: laxisY -1
        // gives 32767, and laxisY 1 gives 0x8000.
        LY = (short) (-laxisY * 32767);
        LY = (laxisY == 1) ? (short) 0x8000 : LY;
        RX = (short) (raxisX * 32767);
        RX = (raxisX == -1) ? (short) 0x8000 : RX;
        RY = (short) (-raxisY * 32767);
        RY = (raxisY == 1) ? (short) 0x8000 : RY;
        LogUtil.d("handleMotionEvent_controller: " + "bLeftTrigger " + bLeftTrigger);
        LogUtil.d("handleMotionEvent_controller: " + "bRightTrigger " + bRightTrigger);
        LogUtil.d("handleMotionEvent_controller: " + "LX " + LX);
        LogUtil.d("handleMotionEvent_controller: " + "LY " + LY);
        LogUtil.d("handleMotionEvent_controller: " + "RX " + RX);
        LogUtil.d("handleMotionEvent_controller: " + "RY " + RY);

        // A device without a slot returns false after parsing; only slotted devices update player
        // state.
        int playerNO = getControllerIndex(event.getDeviceId());
        if (playerNO < 0) {
            return false;
        }


        players[playerNO].player = (byte) playerNO;
        players[playerNO].bLeftTrigger = bLeftTrigger;
        players[playerNO].bRightTrigger = bRightTrigger;

        players[playerNO].LX = LX;
        players[playerNO].RX = RX;
        players[playerNO].LY = LY;
        players[playerNO].RY = RY;

        // Hat values are truncated to byte, so -1.0, 0 and 1.0 become -1, 0 and 1, and fractional
        // values truncate toward 0.
        players[playerNO].set_pov_direction((byte) hatX, (byte) hatY);

        // Sends the whole slot state, including buttons set earlier by key events.
        sendController(players[playerNO]);


        return true;
    }

    /**
     * Updates one button bit or one trigger in the slot's persistent state, then sends the whole
     * state. Keys outside the switch return without sending.
     */
    private void handleControllerKeyEvent(int keyCode, KeyEvent event, boolean key_down) {
        LogUtil.d("handleControllerKeyEvent");
        int playerNO = getControllerIndex(event.getDeviceId());
        if (playerNO < 0) return;
        players[playerNO].player = (byte) playerNO;

        // Button masks: D-pad up, down, left and right are 1, 2, 4 and 8; START is 16; SELECT and
        // BACK are 32; THUMBL is 64 and THUMBR 128; L1 is 256 and R1 512; A, B and X are 4096,
        // 8192 and 16384; Y is 0x8000, written as -32768 to fit a short.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BUTTON_L1:
                players[playerNO].setButton((short) 256, key_down);
                break;

            case KeyEvent.KEYCODE_BUTTON_R1:
                players[playerNO].setButton((short) 512, key_down);
                break;

            // L2 and R2 as keys set the trigger fully on (255, stored as byte -1) or off. A later
            // controller motion event overwrites both triggers from AXIS_BRAKE and AXIS_GAS.
            case KeyEvent.KEYCODE_BUTTON_L2: //Left Trigger
                if (key_down) {
                    players[playerNO].bLeftTrigger = (byte) 255;
                } else {
                    players[playerNO].bLeftTrigger = 0;
                }
                break;
            case KeyEvent.KEYCODE_BUTTON_R2: //Right Trigger
                if (key_down) {
                    players[playerNO].bRightTrigger = (byte) 255;
                } else {
                    players[playerNO].bRightTrigger = 0;
                }

                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBL: //L3
                players[playerNO].setButton((short) 64, key_down);
                break;

            case KeyEvent.KEYCODE_BUTTON_THUMBR: //R3
                players[playerNO].setButton((short) 128, key_down);
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
                players[playerNO].setButton((short) 1, key_down);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                players[playerNO].setButton((short) 2, key_down);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                players[playerNO].setButton((short) 4, key_down);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                players[playerNO].setButton((short) 8, key_down);
                break;

            case KeyEvent.KEYCODE_BUTTON_A:
                players[playerNO].setButton((short) 4096, key_down);
                break;
            case KeyEvent.KEYCODE_BUTTON_B: //B
                players[playerNO].setButton((short) 8192, key_down);
                break;
            case KeyEvent.KEYCODE_BUTTON_X: //x
                players[playerNO].setButton((short) 16384, key_down);
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                players[playerNO].setButton((short) -32768, key_down);
                break;

            case KeyEvent.KEYCODE_BUTTON_START: //start
                players[playerNO].setButton((short) 16, key_down);
                break;
            case KeyEvent.KEYCODE_BUTTON_SELECT: //Back
                players[playerNO].setButton((short) 32, key_down);
                break;
            // BACK shares mask 32 with SELECT, so either key sets the same bit.
            case KeyEvent.KEYCODE_BACK:
                players[playerNO].setButton((short) 32, key_down);
                break;
            default:
                return;
        }


        sendController(players[playerNO]);
    }


    /* Handle key events for keyboard and Controllers */
    public boolean handleKeyEvent(int keyCode, KeyEvent event, boolean pressed)
    {
        LogUtil.d("event = " + event.toString());

        // We handle controller events in a special manner
        // as corresponding keycodes are passed differently
        // for the controller
        int playerNO = getControllerIndex(event.getDeviceId());
        LogUtil.d("playerNO :" + playerNO);
        if (playerNO >= 0) {
            handleControllerKeyEvent(keyCode, event, pressed);
        } else {
            // Other devices need an entry in App.keycodeMap, and the keyboard packet carries the
            // mapped value, not the Android code. Keys with no entry return false.
            Integer tmpKey = App.keycodeMap.get(keyCode);

            if (tmpKey != null) {
                //由keyCode到k映射
                handleKeyEvent_keyboard(tmpKey, event, pressed);
                return true;
            } else {
                LogUtil.w("not in  keycodeMap!:");
                return false;
            }
        }

        return true;
    }

    /**
     * keyCode here is the value already mapped through App.keycodeMap. The duplicate check drops a
     * repeat of the last packet, for example auto-repeated downs of one key with nothing sent in
     * between.
     */
    private void handleKeyEvent_keyboard(int keyCode, KeyEvent event, boolean pressed)

    {
        LogUtil.d("handleKeyEvent_keyboard :");
        keyboard.set_key(keyCode, pressed);
        ByteBuffer buffer = keyboard.gen_packet();
        LogUtil.d("handleKeyEvent_keyboard: " + XsTypeConverter.printHexBinary(buffer.array()));
        String str = Arrays.toString(buffer.array());
        if (TextUtils.equals(str, lastSendBufString)) return;
        lastSendBufString = str;
        send(buffer.array());
    }

    /**
     * Tool type is checked first, so a mouse-tool event goes to mouse handling even from a device
     * that holds a controller slot. Otherwise only slotted devices reach controller handling;
     * everything else returns false.
     */
    public boolean handleMotionEvent(MotionEvent event)
    {
        boolean ret = false;
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
            LogUtil.d("handleMotionEvent 鼠标：" + event.toString());
            inputDeviceIdMouse = event.getDeviceId();
            ret = handleMouseEvent(event);
        } else if (getControllerIndex(event.getDeviceId()) >= 0) {
            LogUtil.d("handleMotionEvent 手柄：" + event.toString());
            ret = handleControllerEvent(event);
        }
        return ret;
    }

    /**
     * playerNO -1 announces all slots, 0 sends nothing, and any other value sends one add or
     * delete order for that slot.
     */
    public void sendAddGamePadOrder(int playerNO, byte event) {
        if (playerNO == -1) {
            LogUtil.d(" 发送所有插入手柄:" + showAllController());
            for (int i = 0; i < inputDeviceControllerIds.length; i++) {
                // Slot 0 is announced with EVENT_ADD even when it is empty; other slots are
                // announced only when occupied.
                if (inputDeviceControllerIds[i] != DEVICE_ID_NULL || i == 0) {
                    InputControllerIndex controllerIndex = new InputControllerIndex((byte) i, InputControllerIndex.EVENT_ADD);
                    byte[] data = controllerIndex.gen_packet().array();
                    send(data);
                }
            }

        } else if (playerNO == 0) {
            // slot 0 is never added or removed on its own
        } else {
            // Any event other than EVENT_ADD is sent as EVENT_DEL.
            byte ev = event == InputControllerIndex.EVENT_ADD ?
                    InputControllerIndex.EVENT_ADD : InputControllerIndex.EVENT_DEL;
            InputControllerIndex controllerIndex = new InputControllerIndex((byte) playerNO, ev);
            byte[] data = controllerIndex.gen_packet().array();
            send(data);
        }
    }

    /**
     * Sends a batch of raw key events as one frame through gen_packet_new, using the same
     * duplicate check as the other keyboard packets.
     */
    public void sendKeyBoardStatus(ArrayList<KeyEvent> keys) {
        ByteBuffer buffer = keyboard.gen_packet_new(keys);
        LogUtil.d("send buf:" + buffer.toString());
        String str = Arrays.toString(buffer.array());
        if (TextUtils.equals(str, lastSendBufString)) return;
        lastSendBufString = str;
        send(buffer.array());
    }
}
