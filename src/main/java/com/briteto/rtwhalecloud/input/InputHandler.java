/*
 * Bridges Android input to a remote stream by turning key and motion events into byte packets and
 * pushing them through a DataChannel. An InputDeviceListener and a startup scan keep a table of up
 * to four gamepad seats (device id per seat). handleKeyEvent and handleMotionEvent read that table
 * to choose a path: seated devices take the gamepad path, mouse-tool motion takes the mouse path,
 * and mapped keys take the keyboard path. Each path updates long-lived state (mouse_abs, keyboard,
 * players) before building a packet. The mouse and keyboard senders share lastSendBufString, so a
 * packet identical to the previous one from either sender is dropped.
 */
package com.briteto.rtwhalecloud.input;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.briteto.jyengine.input.handle.GameHandleManage;
import com.briteto.rtwhalecloud.RtCallback;
import com.briteto.rtwhalecloud.RtWhaleCloud;
import com.briteto.rtwhalecloud.utils.LogUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class InputHandler {

    public static final int MAX_CONTROLLER_NUM = 4;// 座椅数量
    /**
     * Sentinel for both an empty seat and a "not found" result; because it is negative, the
     * callers' "< 0" checks treat it as failure.
     */
    public static final int DEVICE_ID_NULL = -9999;
    private InputManager inputManager;
    /**
     * playerNo:id
     */
    private int[] inputDeviceControllerIds = new int[MAX_CONTROLLER_NUM];//座椅Id列表
    private int inputDeviceIdMouse = DEVICE_ID_NULL;//鼠标Id
    private int inputDeviceIdKeyboard = DEVICE_ID_NULL;//键盘Id
    /**
     * 上一次发送的信息
     */
    private String lastSendBufString;
    /**
     * 所有座椅状态
     */
    tController players[] = new tController[MAX_CONTROLLER_NUM];
    /**
     * May be null; send() then drops packets silently until setSender supplies a channel.
     */
    DataChannel dataChannel;
    /**
     * A single instance is reused for every mouse event, so button and position state set by one
     * event stays in place for the next until it is overwritten.
     */
    public InputMouse mouse_abs = new InputMouse();
    /**
     * Key state set through this instance stays in place between calls, and every keyboard packet
     * is built from it.
     */
    public InputKeyboard keyboard = new InputKeyboard();

    /**
     * Replaces the channel used by every later send(); packets sent before this call went to the
     * previous channel, or nowhere if it was null.
     */
    public void setSender(DataChannel sender) {
        this.dataChannel = sender;
    }

    /**
     * Seats are filled with DEVICE_ID_NULL before the listener is registered and the scan runs,
     * because insertController only treats seats holding that sentinel as free.
     */
    public InputHandler(DataChannel dataChannel, Context context) {
        LogUtil.d("InputHandler");
        for (byte i = 0; i < MAX_CONTROLLER_NUM; ++i) {
            players[i] = new tController(i);
            inputDeviceControllerIds[i] = DEVICE_ID_NULL;
        }
        initInputDeviceListener(context);
        this.dataChannel = dataChannel;
    }

    private void initInputDeviceListener(Context context) {
        LogUtil.d("initInputDeviceListener: ");
        this.inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        // The listener runs on the Handler's thread and writes to the seat table that the event
        // handlers read when they route input.
        InputManager.InputDeviceListener inputDeviceListener = new InputManager.InputDeviceListener() {
            @Override
            public void onInputDeviceAdded(int deviceId) {
                InputDevice inputDevice = inputManager.getInputDevice(deviceId);
                LogUtil.d("onInputDeviceAdded: " + deviceId);
                // Only devices accepted by GameHandleManage get a seat; other devices only trigger
                // the seat log.
                if (GameHandleManage.isGameControllerDevice(inputDevice)) {
                    // 这是一个游戏手柄设备
                    LogUtil.d("插入手柄: " + inputDevice.getName() + " " + inputDevice.getProductId() + " " + inputDevice.getVendorId());
                    // 添加这个游戏手柄并通知
                    int seat = insertController(deviceId);
                    // insertController returns DEVICE_ID_NULL both for a device that is already
                    // seated (for example, one found by the startup scan) and when all four seats
                    // are full, so neither case sends an add order or raises the callback.
                    if (seat >= 0) {
                        LogUtil.d("插入手柄位: " + seat);
                        sendAddGamePadOrder(seat, InputControllerIndex.EVENT_ADD);
                        RtWhaleCloud.getInstance().handleStreamCallback(RtCallback.CONNECT_HANDLE_ADD, RtCallback.getRtMsg(RtCallback.CONNECT_HANDLE_ADD), inputDevice.getName() + " " + inputDevice.getProductId() + " " + inputDevice.getVendorId());
                    }
                }
                showAllController();
            }

            @Override
            public void onInputDeviceRemoved(int deviceId) {
                LogUtil.d("onInputDeviceRemoved: " + deviceId);
                // A device that never held a seat, such as a mouse, yields DEVICE_ID_NULL, so no
                // delete order is sent for it.
                int playerNo = removeController(deviceId);
                // 移除这个手柄
                if (playerNo >= 0) {
                    LogUtil.d("移除手柄位: " + playerNo);
                    sendAddGamePadOrder(playerNo, InputControllerIndex.EVENT_DEL);
                    RtWhaleCloud.getInstance().handleStreamCallback(RtCallback.CONNECT_HANDLE_REMOVE, RtCallback.getRtMsg(RtCallback.CONNECT_HANDLE_REMOVE), deviceId);
                }
                showAllController();
            }

            @Override
            public void onInputDeviceChanged(int deviceId) {
                LogUtil.d("onInputDeviceChanged: " + deviceId);
            }
        };
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one; device callbacks are delivered on that thread.
        inputManager.registerInputDeviceListener(inputDeviceListener, new Handler());
        // The scan runs after registration and only records seats; it sends no add packets.
        scanAllControllers();
    }

    /**
     * 插入手柄
     *
     * @param id 设备Id
     * @return 座椅位置，已存在或无空位时返回 DEVICE_ID_NULL
     */
    private int insertController(int id) {
        // 检查是否已经存在这个id
        for (byte i = 0; i < MAX_CONTROLLER_NUM; ++i) {
            // The duplicate check runs first, so a device reported by both the scan and
            // onInputDeviceAdded keeps its first seat and does not take a second one.
            if (inputDeviceControllerIds[i] == id) {
                // 已经添加过了
                return DEVICE_ID_NULL;
            }
        }
        // 寻找第一个空闲的玩家位置
        for (byte i = 0; i < MAX_CONTROLLER_NUM; ++i) {
            // Seats are taken lowest-first. If seat 1 is freed while seats 0 and 2 are held, the
            // next new gamepad gets seat 1.
            if (inputDeviceControllerIds[i] == DEVICE_ID_NULL) {
                // 找到空闲的玩家位置
                inputDeviceControllerIds[i] = id;
                return i;
            }
        }
        return DEVICE_ID_NULL;
    }

    /**
     * 移除手柄
     *
     * @param id The device ID.
     * @return The player that was removed.
     */
    private int removeController(int id) {
        // 寻找与deviceId匹配的玩家位置
        for (byte i = 0; i < MAX_CONTROLLER_NUM; ++i) {
            // Frees only the first seat that matches, and returns that seat index so the caller
            // can send a delete order for it.
            if (inputDeviceControllerIds[i] == id) {
                // 找到了对应的玩家位置
                inputDeviceControllerIds[i] = DEVICE_ID_NULL;
                return i;
            }
        }
        return DEVICE_ID_NULL;
    }

    /**
     * 扫描手柄，log手柄信息，初始化手柄添加
     */
    private void scanAllControllers() {
        // Visits every current input device; matching gamepads are seated in the order
        // getInputDeviceIds returns them.
        for (int id : inputManager.getInputDeviceIds()) {
            InputDevice inputDevice = inputManager.getInputDevice(id);
            LogUtil.d("scanAllControllers: name: " + inputDevice.getName() + "getProductId: " + inputDevice.getProductId() + "getVendorId: " + inputDevice.getVendorId());
            if (GameHandleManage.isGameControllerDevice(inputDevice)) {
                // 这是一个游戏手柄设备
                LogUtil.d("scanAllControllers【s】: name: " + inputDevice.getName() + "getProductId: " + inputDevice.getProductId() + "getVendorId: " + inputDevice.getVendorId());
                // 插入这个手柄
                insertController(id);
            }
        }
        showAllController();
    }

    /**
     * 发送键盘信息
     *
     * @param keyEvent
     */

    public void sendKeyBoardStatus(KeyEvent keyEvent) {
        // ACTION_DOWN marks the key pressed and every other action marks it released. This path
        // sends every packet and does not check lastSendBufString.
        keyboard.set_key_raw(keyEvent.getKeyCode(), keyEvent.getAction() == KeyEvent.ACTION_DOWN);
        byte[] buf = keyboard.gen_packet().array();
        send(buf);
    }

    /**
     * 发送鼠标信息
     *
     * @param mouseEvent
     */
    public void sendMouseStatus(tMouse mouseEvent) {
        // A fresh InputMousePercent is built on each call, so nothing about this mouse carries
        // over between calls; only the dedupe string links successive packets.
        InputMousePercent mouse = new InputMousePercent();
        mouse.setMouseData(mouseEvent);
        byte[] buf = mouse.gen_packet().array();
        String str = Arrays.toString(buf);
        // The comparison is against the last packet from any mouse or keyboard sender. For
        // example, two identical mouse packets in a row send only once, but a keyboard packet in
        // between lets the second one through.
        if (TextUtils.equals(str, lastSendBufString)) return;
        lastSendBufString = str;
        send(buf);
    }

    /**
     * 发送手柄信息
     *
     * @param controller
     */
    public void sendController(tController controller) {
        // Controller packets are never deduplicated, so every axis or button update reaches the
        // channel.
        InputController inputController = new InputController();
        inputController.setAction(controller);
        byte[] buf = inputController.gen_packet().array();
        send(buf);
    }

    /**
     * 通过数据通道发送
     *
     * @param buf
     */
    private void send(byte[] buf) {
        // Exceptions thrown by the channel are caught and printed, so a failed send never
        // propagates to the input callbacks.
        try {
            if (dataChannel != null) {
                dataChannel.send(buf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the transport. It receives each finished packet as a byte array, one call per
     * packet.
     */
    public interface DataChannel {
        public void send(byte[] buf);
    }

    /**
     * Returns the internal array itself, so writes by a caller change the seat table used for
     * routing.
     */
    public int[] getControllerList() {
        return inputDeviceControllerIds;
    }

    /**
     * 根据id获取第几个位置座椅
     *
     * @param id 设备Id
     * @return 座椅位置，找不到时返回 DEVICE_ID_NULL
     */
    private int getControllerIndex(int id) {
        // Linear search over all four seats; the index of the first match is the player number.
        for (int i = 0; i < inputDeviceControllerIds.length; i++) {
            LogUtil.d(i + " inputDeviceIdListController.get(i):" + id);
            if (id == inputDeviceControllerIds[i]) return i;
        }
        return DEVICE_ID_NULL;
    }

    /**
     * 打印所有座椅信息
     *
     * @return 座椅Id列表字符串
     */
    public String showAllController() {
        // With device 5 in seat 0 and the other seats empty, the result is
        // "[,5,-9999,-9999,-9999".
        String ids = "[";
        for (byte i = 0; i < MAX_CONTROLLER_NUM; ++i) {
            ids += "," + inputDeviceControllerIds[i];
        }
        LogUtil.d("showAllController ids" + ids);
        return ids;
    }

    /**
     * Acts only when the first pointer's tool type is a mouse. Returns true only when a packet was
     * actually sent; a duplicate packet without scroll returns false.
     */
    public boolean handleMouseEvent(MotionEvent event) { // 1) 当鼠标指针移动时
        // 2) 当触发了滚轮时
        float rawX = 0;
        float rawY = 0;
        float relX = 0;
        float rel_Y = 0;
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
            rawX = event.getX(0);
            rawY = event.getY(0);
            relX = event.getAxisValue(MotionEvent.AXIS_RELATIVE_X);
            rel_Y = event.getAxisValue(MotionEvent.AXIS_RELATIVE_Y);

            LogUtil.d("handleMouseEvent:" + rawX + "," + rawY + "|" + event);

            mouse_abs.deviceId = event.getDeviceId();

            switch (event.getAction()) {
                // On down and up, all three buttons are recomputed from the event's button
                // bitmask. For example, a state holding PRIMARY and SECONDARY marks left and right
                // pressed and middle released.
                case MotionEvent.ACTION_DOWN://鼠标：按下左键==
                case MotionEvent.ACTION_UP://鼠标：松开左键
                    LogUtil.d("mouse motion event: getButtonState :" + event.getButtonState() + " left:" + (event.getButtonState() | MotionEvent.BUTTON_PRIMARY) + "right" + (event.getButtonState() | MotionEvent.BUTTON_BACK));
                    if ((event.getButtonState() & MotionEvent.BUTTON_PRIMARY) == MotionEvent.BUTTON_PRIMARY) {
                        mouse_abs.set_leftButton(true);
                        LogUtil.d("mouse motion event: left key down");
                    } else {
                        mouse_abs.set_leftButton(false);
                        LogUtil.d("mouse motion event: left key up");
                    }
                    if ((event.getButtonState() & MotionEvent.BUTTON_TERTIARY) == MotionEvent.BUTTON_TERTIARY) {
                        mouse_abs.set_ScrollButton(true);
                        LogUtil.d("mouse motion event: scroll key down");
                    } else {
                        mouse_abs.set_ScrollButton(false);
                        LogUtil.d("mouse motion event: scroll key up");
                    }
                    if ((event.getButtonState() & MotionEvent.BUTTON_SECONDARY) == MotionEvent.BUTTON_SECONDARY) {
                        mouse_abs.set_RightButton(true);
                        LogUtil.d("mouse motion event: right key down");
                    } else {
                        mouse_abs.set_RightButton(false);
                        LogUtil.d("mouse motion event: right key up");
                    }
                    break;
                // During hover movement only the right-button flag is recomputed, from the
                // BUTTON_BACK bit; the left and middle flags keep their earlier values.
                case MotionEvent.ACTION_HOVER_MOVE://鼠标：移动（移动的时候也会发送点击事件）
                    if ((event.getButtonState() & MotionEvent.BUTTON_BACK) == MotionEvent.BUTTON_BACK) {
                        mouse_abs.set_RightButton(true);
                        LogUtil.d("mouse motion event: right key down");
                    } else {
                        mouse_abs.set_RightButton(false);
                        LogUtil.d("mouse motion event: right key up");
                    }
                    break;
                // Only the sign of the vertical scroll matters: any negative value becomes -1, and
                // zero or positive becomes 1.
                case MotionEvent.ACTION_SCROLL: {//鼠标：滚动滚轮
                    LogUtil.d("scroll event:" + event.getAxisValue(MotionEvent.AXIS_VSCROLL));

                    if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0) {
                        LogUtil.d("scroll down");
                        mouse_abs.scroll = -1;
                    } else {
                        LogUtil.d("scroll up");
                        mouse_abs.scroll = 1;
                    }
                    break;
                }
            }
            // Coordinates are narrowed to short, dropping the fraction; 123.9 becomes 123.
            mouse_abs.set_xy((short) rawX, (short) rawY);
            // AXIS_RELATIVE_X/Y are read on every version, but relative motion is only stored from
            // API 24. The byte cast wraps values outside -128..127; for example, 200 becomes -56.
            if (Build.VERSION.SDK_INT >= 24) {
                mouse_abs.set_xy_rel((byte) relX, (byte) rel_Y);
            }
            byte[] buf = mouse_abs.gen_packet().array();
            String str = Arrays.toString(buf);
            // A scroll packet always goes out even if its bytes repeat the last packet, so
            // successive wheel ticks are each delivered.
            if (mouse_abs.scroll == 0 && TextUtils.equals(str, lastSendBufString)) return false;
            lastSendBufString = str;
            send(buf);
            // Scroll is cleared after sending, so the next move or click packet carries no wheel
            // movement.
            mouse_abs.scroll = 0;
            return true;
        }
        return false;
    }

    /**
     * Builds a full gamepad state from the axis values of one motion event. Returns false without
     * sending when the device holds no seat.
     */
    public boolean handleControllerEvent(MotionEvent event) {
        LogUtil.d("handleControllerEvent");
        boolean handled = false;

        int playerNo;
        int eventsNum = event.getPointerCount();
        String actionString;
        // actionString and calString only build diagnostic text; they play no part in the packet.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                actionString = "down";
                break;
            case MotionEvent.ACTION_UP:
                actionString = "up";
                break;
            case MotionEvent.ACTION_CANCEL:
                actionString = "cancel";
                break;
            case MotionEvent.ACTION_OUTSIDE:
                actionString = "outside";
                break;
            case MotionEvent.ACTION_MOVE:
                actionString = "move";
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                actionString = "hover_move";
                break;
            case MotionEvent.ACTION_SCROLL:
                actionString = "scroll";
                break;
            case MotionEvent.ACTION_HOVER_ENTER:
                actionString = "hover_enter";
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                actionString = "hover_exit";
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                actionString = "pointer_down";
                break;
            case MotionEvent.ACTION_POINTER_UP:
                actionString = "pointer_up";
                break;
            default:
                actionString = "" + event.getAction();
                break;
        }
        String calString = "GenericMotionEvent from " + ", action " + actionString + " pointer count " + eventsNum + " buttons " + event.getButtonState() + " RawX " + event.getRawX() + " RawY "
                + event.getRawY() + " MetaState " + event.getMetaState() + " Flags " + event.getFlags() + "\n";

        float rawX = event.getRawX();
        float rawY = event.getRawY();

        float leftx = 0;
        float lefty = 0;
        float rightx = 0;
        float righty = 0;
        float hat_x = 0;
        float hat_y = 0;
        float gas = 0;
        float brake = 0;
        for (int i = 0; i < eventsNum; i++) {

            calString += "Pointer id " + event.getPointerId(i) + " X " + event.getX(i) + " Y " + event.getY(i) + " pressure " + event.getPressure(i) + " size " + event.getSize(i) + " orientation "
                    + event.getOrientation(i) + " TouchMajor " + event.getTouchMajor(i) + " TouchMinor " + event.getTouchMinor(i) + " ToolMajor " + event.getToolMajor(i) + " ToolMinor "
                    + event.getToolMinor(i) + "\n";

            // Every axis id from 0 to 254 is read for each pointer, so axes the device does not
            // report simply read as zero.
            for (int a = 0; a < 255; a++) {
                // 遍历所有轴
                if (event.getAxisValue(a, i) == 0.00000) {
                    continue;
                }
                calString += "Axis " + a + " " + MotionEvent.axisToString(a) + ": " + event.getAxisValue(a, i);
                InputDevice device = InputDevice.getDevice(event.getDeviceId());
                if (device != null) {
                    InputDevice.MotionRange motionRange = device.getMotionRange(a);
                    if (motionRange != null) {
                        calString += " range " + motionRange.getMin() + " to " + motionRange.getMax();
                        if (a == MotionEvent.AXIS_X) {
                            float maxX = motionRange.getMax();
                        }
                        if (a == MotionEvent.AXIS_Y) {
                            float maxY = motionRange.getMax();
                        }
                    }
                }
                calString += "\n";

                // Axes are matched by their constant names. If several pointers report the same
                // axis, the last pointer's value wins.
                String axisName = MotionEvent.axisToString(a);
                if (axisName.equals("AXIS_X")) {
                    leftx = event.getAxisValue(a, i);
                } else if (axisName.equals("AXIS_Y")) {
                    lefty = event.getAxisValue(a, i);
                } else if (axisName.equals("AXIS_Z")) {
                    rightx = event.getAxisValue(a, i);
                } else if (axisName.equals("AXIS_RZ")) {
                    righty = event.getAxisValue(a, i);
                } else if (axisName.equals("AXIS_HAT_X")) {
                    hat_x = event.getAxisValue(a, i);
                } else if (axisName.equals("AXIS_HAT_Y")) {
                    hat_y = event.getAxisValue(a, i);
                } else if (axisName.equals("AXIS_GAS")) {
                    gas = event.getAxisValue(a, i);
                } else if (axisName.equals("AXIS_BRAKE")) {
                    brake = event.getAxisValue(a, i);
                }
            }
        }
        // The float-to-byte cast goes through int and keeps the low 8 bits. A value of 1.0 gives
        // 255, which is byte -1 (0xFF, the same as a fully pressed L2 key); 0.5 gives 127.
        byte bLeftTrigger = (byte) (brake * 255.0f);
        byte bRightTrigger = (byte) (gas * 255.0f);
        // Values scale from -1..1 to the signed 16-bit range. 0.5 gives 16383 (16383.5 truncated),
        // and -1.0 would give -32767, so it is forced to -32768.
        short LX = (short) (leftx * 32767.0f);
        if (leftx == -1.0f) {
            LX = (short) -32768;
        }
        // Y is negated, so Android's down-positive axis becomes up-positive. lefty -1.0 (full up)
        // gives 32767, and lefty 1.0 (full down) is forced to -32768.
        short LY = (short) (-lefty * 32767.0f);
        if (lefty == 1.0f) {
            LY = (short) -32768;
        }
        short RX = (short) (rightx * 32767.0f);
        if (rightx == -1.0f) {
            RX = (short) -32768;
        }
        short RY = (short) (-righty * 32767.0f);
        if (righty == 1.0f) {
            RY = (short) -32768;
        }

        LogUtil.d("handleMotionEvent_controller: bLeftTrigger " + bLeftTrigger);
        LogUtil.d("handleMotionEvent_controller: bRightTrigger " + bRightTrigger);
        LogUtil.d("handleMotionEvent_controller: LX " + LX);
        LogUtil.d("handleMotionEvent_controller: LY " + LY);
        LogUtil.d("handleMotionEvent_controller: RX " + RX);
        LogUtil.d("handleMotionEvent_controller: RY " + RY);

        // The seat is looked up again here, so this method also works when it is called directly
        // rather than through handleMotionEvent.
        playerNo = getControllerIndex(event.getDeviceId());

        if (playerNo < 0) {
            // 找不到对应的id
            return handled;
        }
        // players[playerNo] persists, so button bits set by key events survive an axis update, and
        // the axis update overwrites any trigger value a key event set.
        tController controller = players[playerNo];
        controller.player = (byte) playerNo;
        controller.bLeftTrigger = bLeftTrigger;
        controller.bRightTrigger = bRightTrigger;
        controller.LX = LX;
        controller.RX = RX;
        controller.LY = LY;
        controller.RY = RY;
        // Hat axes report -1, 0 or 1, and the byte cast keeps those values unchanged.
        controller.set_pov_direction((byte) hat_x, (byte) hat_y);
        sendController(controller);
        return true;
    }

    /**
     * Maps one gamepad key onto the seat's persistent tController and sends the whole controller
     * state.
     */
    private void handleControllerKeyEvent(int keyCode, KeyEvent event, boolean isKeyDown) {
        LogUtil.d("handleControllerKeyEvent");

        int playerNo;
        playerNo = getControllerIndex(event.getDeviceId());

        if (playerNo < 0) {
            // 找不到对应的id
            return;
        }

        tController controller = players[playerNo];
        controller.player = (byte) playerNo;
        // Each case sets or clears one button, and the other buttons keep their stored state.
        // SELECT and BACK both map to BTN_BACK.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                controller.setButton(tController.BTN_RIGHT, isKeyDown);// DPAD_RIGHT
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                controller.setButton(tController.BTN_LEFT, isKeyDown);// DPAD_LEFT
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                controller.setButton(tController.BTN_UP, isKeyDown);// DPAD_UP
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                controller.setButton(tController.BTN_DOWN, isKeyDown);// DPAD_DOWN
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                controller.setButton(tController.BTN_B, isKeyDown);// B
                break;
            case KeyEvent.KEYCODE_BUTTON_START:
                controller.setButton(tController.BTN_START, isKeyDown);// START
                break;
            case KeyEvent.KEYCODE_BUTTON_A:
                controller.setButton(tController.BTN_A, isKeyDown);// A
                break;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
            case KeyEvent.KEYCODE_BACK:
                controller.setButton(tController.BTN_BACK, isKeyDown);// BACK
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                controller.setButton(tController.BTN_R3, isKeyDown);// RIGHT_THUMB
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                controller.setButton(tController.BTN_L3, isKeyDown);// LEFT_THUMB
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                controller.setButton(tController.BTN_Y, isKeyDown);// Y
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
                controller.setButton(tController.BTN_X, isKeyDown);// X
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
                controller.setButton(tController.BTN_LB, isKeyDown);// LEFT_SHOULDER
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                controller.setButton(tController.BTN_RB, isKeyDown);// RIGHT_SHOULDER
                break;
            // A digital L2/R2 press sets the trigger to full (0xFF) and release sets it to 0; a
            // later axis event replaces this with the analog value.
            case KeyEvent.KEYCODE_BUTTON_L2:
                if (isKeyDown) {
                    controller.bLeftTrigger = (byte) 0xFF;
                } else {
                    controller.bLeftTrigger = (byte) 0x00;
                }
                break;
            case KeyEvent.KEYCODE_BUTTON_R2:
                if (isKeyDown) {
                    controller.bRightTrigger = (byte) 0xFF;
                } else {
                    controller.bRightTrigger = (byte) 0x00;
                }
                break;
            // Keys without a mapping return before sending, so they leave no trace in the packet
            // stream.
            default:
                return;
        }
        sendController(controller);
    }

    /**
     * Input from a seated gamepad always returns true, even when the key is unmapped and nothing
     * is sent. For any other device, the key must be in keycodeMap; false lets the caller handle
     * the key itself.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event, boolean isKeyDown) {
        LogUtil.d("event = " + event.toString());
        // 判断这是哪一个event.
        int playerNo;
        playerNo = getControllerIndex(event.getDeviceId());
        LogUtil.d("playerNO :" + playerNo);
        if (playerNo >= 0) {//是手柄时
            handleControllerKeyEvent(keyCode, event, isKeyDown);
            return true;
        } else {
            // keycodeMap translates the Android key code into the code that keyboard.set_key
            // expects. A missing entry means the key is ignored here.
            Integer etv = RtWhaleCloud.getInstance().keycodeMap.get(keyCode);
            if (etv != null) {
                handleKeyEvent_keyboard(etv, event, isKeyDown);
                return true;
            } else {
                LogUtil.w("not in  keycodeMap!:");
            }
        }

        return false;
    }

    /**
     * If a key event leaves the keyboard packet unchanged from the last mouse or keyboard packet,
     * nothing is sent.
     */
    private void handleKeyEvent_keyboard(int keyCode, KeyEvent event, boolean isKeyDown) {
        LogUtil.d("handleKeyEvent_keyboard :");
        keyboard.set_key(keyCode, isKeyDown);
        byte[] buf = keyboard.gen_packet().array();
        LogUtil.d("handleKeyEvent_keyboard: " + printHexBinary(buf));
        String str = Arrays.toString(buf);
        if (TextUtils.equals(str, lastSendBufString)) return;
        lastSendBufString = str;
        send(buf);
    }

    /**
     * Mouse detection by tool type comes first, so a mouse is never routed to the gamepad path
     * even if its device id sits in a seat.
     */
    public boolean handleMotionEvent(MotionEvent event) {
        boolean handled = false;
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {// 鼠标
            LogUtil.d("handleMotionEvent 鼠标：" + event.toString());
            // inputDeviceIdMouse is only recorded here and is not read by any routing in this
            // class.
            inputDeviceIdMouse = event.getDeviceId();
            handled = handleMouseEvent(event);
        } else if (getControllerIndex(event.getDeviceId()) >= 0) {
            LogUtil.d("handleMotionEvent 手柄：" + event.toString());
            handled = handleControllerEvent(event);
        }
        return handled;
    }

    /**
     * playerNo -1 announces seats in bulk, seat 0 is never announced individually, and any other
     * seat gets one packet with the given action.
     */
    public void sendAddGamePadOrder(int playerNo, byte action) {
        if (playerNo == -1) {// 发送所有插入手柄
            LogUtil.d(" 发送所有插入手柄:" + showAllController());

            for (int i = 0; i < inputDeviceControllerIds.length; i++) {
                // Seat 0 is always announced; other seats are announced only when occupied. With
                // only seat 2 occupied, packets go out for seats 0 and 2.
                if (inputDeviceControllerIds[i] == DEVICE_ID_NULL && i != 0) {

                } else {
                    byte[] buf = new InputControllerIndex((byte) i, InputControllerIndex.EVENT_ADD).gen_packet().array();
                    send(buf);
                }
            }
        } else if (playerNo == 0) {
            // 0号位不单独发送
        } else {
            // Any action value other than EVENT_ADD is sent as EVENT_DEL.
            if (action == InputControllerIndex.EVENT_ADD) {
                action = InputControllerIndex.EVENT_ADD;
            } else {
                action = InputControllerIndex.EVENT_DEL;
            }
            byte[] buf = new InputControllerIndex((byte) playerNo, action).gen_packet().array();
            send(buf);
        }
    }

    /**
     * Lookup table: the index 0..15 of a nibble selects its uppercase hex digit.
     */
    private static final char[] hexCode = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two hex digits, high nibble first. The "& 0xF" cancels sign extension, so
     * byte -1 gives "FF" and byte 16 gives "10".
     */
    public String printHexBinary(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (byte b : data) {
            r.append(hexCode[(b >> 4) & 0xF]);
            r.append(hexCode[(b & 0xF)]);
        }
        return r.toString();
    }

    /**
     * Builds one packet from the whole list of key events and drops it when it repeats the last
     * mouse or keyboard packet.
     */
    public void sendKeyBoardStatus(ArrayList<KeyEvent> keys) {//发送sendKeyBoardStatus
        ByteBuffer buf = keyboard.gen_packet_new(keys);
        LogUtil.d("send buf:" + buf.toString());
        String str = Arrays.toString(buf.array());
        if (TextUtils.equals(str, lastSendBufString)) {
            return;
        }
        lastSendBufString = str;
        send(buf.array());
    }
}
