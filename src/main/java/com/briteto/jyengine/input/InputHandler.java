/*
 * Turns Android input into engine input messages for a Game. Mouse events and keyboard keys are
 * encoded by the shared CInputProtocolMouse and CInputProtocolKeyboard objects into raw packets
 * for sendRawInput. Gamepad keys and axes instead update one of four tController states, chosen by
 * getPlayerNO from the device id, and go to sendController. handleMouseEvent records the mouse
 * device id, which handleKeyEvent and checkQuit later use to ignore a back key reported by that
 * device. Keyboard and mouse packets share one last-sent string, so an exact repeat of the
 * previous packet is not resent.
 */
package com.briteto.jyengine.input;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.briteto.common.util.LogUtil;
import com.briteto.jyengine.Game;
import com.briteto.jyengine.JyConfig;
import com.briteto.jyengine.eventbus.MouseEvent;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class InputHandler {
    public Game mGame;
    public CInputProtocolKeyboard keyboard ;
    public CInputProtocolMouse mouse_abs;
    /**
     * One controller state per player slot 0-3, indexed by the result of getPlayerNO. The state
     * persists between events, so a key update keeps the last axis values and an axis update keeps
     * the button bits.
     */
    public tController[] players;
    /**
     * Held state of Back (or Select) and R1 as tracked by checkQuit; both true means the quit
     * combination is pressed.
     */
    public boolean joystick_Back_down;
    public boolean joystick_R1_down;

    public static final String TAG = "InputHandler";

    /**
     * Each slot starts with a fresh controller built with its own index, and both quit flags start
     * false.
     */
    public InputHandler(Game g){
        keyboard = new CInputProtocolKeyboard();
        mouse_abs = new CInputProtocolMouse();
        players = new tController[4];
        joystick_Back_down = false;
        joystick_R1_down = false;
        mGame = g;
        for (byte i = 0;i<4;i++){
            players[i] = new tController(i);
        }
    }

    /**
     * Array text of the last packet sent by handleMouseEvent or handleKeyEvent_keyboard. It is
     * null until the first send, so the first packet always goes out.
     */
    public String lastMouse;
    /**
     * Handles only events whose first pointer is a mouse. Returns true when a packet was sent, and
     * false for other tools or for a packet identical to the previous one. Button bits are
     * refreshed on down and up, while hover updates only the right-button flag and the position.
     */
    public boolean handleMouseEvent(MotionEvent event) {
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE){
            float fx = event.getX(0);
            float fy = event.getY(0);
            float fx_rel = event.getAxisValue(MotionEvent.AXIS_RELATIVE_X);
            float fy_rel = event.getAxisValue(MotionEvent.AXIS_RELATIVE_Y);
            LogUtil.d("handleMouseEvent:"+fx+","+fy+"|"+event);
            // Remembered so handleKeyEvent and checkQuit can tell a back key from this same device
            // apart from a real back key.
            mouse_abs.deviceId = event.getDeviceId();
            // Actions not listed here, such as ACTION_MOVE, change no button or scroll state; only
            // the position below is updated.
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    LogUtil.d("mouse motion event: getButtonState :" +event.getButtonState()+" left:"+(event.getButtonState()|MotionEvent.BUTTON_PRIMARY)+"right"+(event.getButtonState()|MotionEvent.BUTTON_BACK));
                    // Each button is tested on its own against the button bitmask, so several can
                    // be down at once; e.g. state PRIMARY|SECONDARY sets left and right and clears
                    // scroll.
                    if ((event.getButtonState() & MotionEvent.BUTTON_PRIMARY) == MotionEvent.BUTTON_PRIMARY) {
                        mouse_abs.set_leftButton(true);
                        LogUtil.d("mouse motion event: left key down");
                    }else{
                        mouse_abs.set_leftButton(false);
                        LogUtil.d("mouse motion event: left key up");
                    }

                    if ((event.getButtonState() & MotionEvent.BUTTON_TERTIARY) == MotionEvent.BUTTON_TERTIARY) {
                        mouse_abs.set_ScrollButton(true);
                        LogUtil.d("mouse motion event: scroll key down");
                    }else{
                        mouse_abs.set_ScrollButton(false);
                        LogUtil.d("mouse motion event: scroll key up");
                    }
                    if ((event.getButtonState() & MotionEvent.BUTTON_SECONDARY) == MotionEvent.BUTTON_SECONDARY) {
                        mouse_abs.set_RightButton(true);
                        LogUtil.d("mouse motion event: right key down");
                    }else{
                        mouse_abs.set_RightButton(false);
                        LogUtil.d("mouse motion event: right key up");
                    }
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    if ((event.getButtonState() & MotionEvent.BUTTON_BACK) == MotionEvent.BUTTON_BACK) {
                        mouse_abs.set_RightButton(true);
                        LogUtil.d("mouse motion event: right key down");
                    }else{
                        mouse_abs.set_RightButton(false);
                        LogUtil.d("mouse motion event: right key up");
                    }
                    break;

                case MotionEvent.ACTION_SCROLL:
                    LogUtil.d("scroll event:"+event.getAxisValue(MotionEvent.AXIS_VSCROLL));
                    // Any non-negative vertical value, zero included, is reported as 1; scroll
                    // carries a one-step direction, not the wheel amount.
                    if (event.getAxisValue(MotionEvent.AXIS_VSCROLL)<0){
                        LogUtil.d("scroll down");
                        mouse_abs.scroll = -1;
                    }else{
                        LogUtil.d("scroll up");
                        mouse_abs.scroll = 1;
                    }
                    break;

            }

            // Coordinates are truncated toward zero into shorts, e.g. 812.7 becomes 812.
            mouse_abs.set_xy((short)fx,(short)fy);

            // AXIS_RELATIVE_X/Y exist only from Android N; on older systems the relative values
            // already in mouse_abs stay as they were. The byte cast wraps large moves, e.g. 200
            // becomes -56.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                mouse_abs.set_xy_rel((byte) fx_rel, (byte) fy_rel);
            }
            ByteBuffer buf = mouse_abs.gen_packet();
            String mouse = Arrays.toString(buf.array());
            // A wheel step is always sent even when the rest matches. Otherwise a packet equal to
            // the last one is dropped and the event is reported as not handled.
            if (mouse_abs.scroll == 0 && TextUtils.equals(mouse,lastMouse)) {
                return false;
            }
            lastMouse = mouse;

            mGame.sendRawInput(buf.array());
            // Cleared after sending so one wheel notch is reported once and the next plain move
            // does not repeat it.
            mouse_abs.scroll = 0;
            return true;
        }
        return false;
    }

    /**
     * Routes a key by its source device: controller devices first, then a back key from the
     * recorded mouse device, which is consumed without sending, then keys the keyboard protocol
     * knows. Returns false only when none of these applies, leaving the key to the caller. Down or
     * up comes from bDown, not from the event.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event,boolean bDown) {
        String s = "";
        if (bDown) {
            s += "KeyDown event:";
        }else {
            s += "KeyUp event:";
        }
        s = s + " action " + event.getAction() + " keycode " + keyCode + " " + KeyEvent.keyCodeToString(keyCode);
        s += " unicode " + event.getUnicodeChar() + " " + event.getDisplayLabel();
        s += " ScanCode " + event.getScanCode();

        s = s + " Metastate:" + event.getMetaState() + " Flags " + event.getFlags() + " Modifers:" + event.getModifiers() + " ";

        printSource(event.getSource());
        printDevice(event.getDeviceId());
        printSource(event.getSource());

        // Looked up before the Select remap, so routing depends only on the device.
        int playerNO = getPlayerNO(event.getDeviceId());
        LogUtil.w("handleKeyEvent:  playerNO="+playerNO+" keyCode="+keyCode+" "+bDown+" "+event.getDeviceId());

        // Select is treated as Back so it reaches the controller's BTN_BACK; a Select from a
        // non-controller device then meets the mouse back filter or the keyboard map as Back.
        if (keyCode == KeyEvent.KEYCODE_BUTTON_SELECT) {
            keyCode = KeyEvent.KEYCODE_BACK;
        }

        if ( playerNO >=0){
            handleControllerKeyEvent(keyCode,event,bDown);
            return true;
        }else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getDeviceId() == mouse_abs.deviceId)){
            LogUtil.w("鼠标右键产生的back，过滤掉 :");
            return true;
        } else if (keyboard.isKBKey(keyCode)) {
            handleKeyEvent_keyboard(keyCode,event,bDown);
            return true;
        }else {
            LogUtil.w("handleKeyEvent: Not in keyboard keymap :"+keyCode);
            return false;
        }
    }

    /**
     * Updates the persistent keyboard state and sends the whole encoded state. It compares against
     * lastMouse, the same string the mouse path writes, so a key packet identical to the last sent
     * packet of either kind is skipped.
     */
    private void handleKeyEvent_keyboard(int keyCode, KeyEvent event,boolean bDown) {
        keyboard.set_key(keyCode,bDown);
        ByteBuffer buf = keyboard.gen_packet();
        String keyboaradStr = Arrays.toString(buf.array());
        if (TextUtils.equals(keyboaradStr,lastMouse)) {
            return;
        }else{
            lastMouse = keyboaradStr;
        }
        mGame.sendRawInput(buf.array());
    }
    /**
     * Maps a controller key onto one player's button bits or trigger bytes and sends that player's
     * full state; keys not in the switch return before anything is sent.
     */
    private void handleControllerKeyEvent(int keyCode, KeyEvent event,boolean bDown) {
        int playerNO = getPlayerNO(event.getDeviceId());
        if (playerNO<0) {
            return;
        }
        tController player = players[playerNO];
        // Keeps the state's player number in line with its slot before it is sent.
        player.player = (byte)playerNO;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_L1:
                player.setButton(tController.BTN_LB,bDown);
                break;
            case KeyEvent.KEYCODE_BUTTON_L2:
                // L2 as a key is digital: fully pulled is 0xFF (stored as byte -1) and released is
                // 0. This overrides any analog value set by handleMotionEvent_controller until the
                // next axis event.
                if (bDown)
                    player.bLeftTrigger = (byte)0xFF;
                else
                    player.bLeftTrigger = 0;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                player.setButton(tController.BTN_L3,bDown);
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                player.setButton(tController.BTN_RB,bDown);

                break;
            case KeyEvent.KEYCODE_BUTTON_R2:
                if (bDown)
                    player.bRightTrigger = (byte)0xFF;
                else
                    player.bRightTrigger = 0;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                player.setButton(tController.BTN_R3,bDown);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                player.setButton(tController.BTN_UP,bDown);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                player.setButton(tController.BTN_DOWN,bDown);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                player.setButton(tController.BTN_LEFT,bDown);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                player.setButton(tController.BTN_RIGHT,bDown);
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                player.setButton(tController.BTN_B,bDown);
                break;
            case KeyEvent.KEYCODE_BACK:
                player.setButton(tController.BTN_BACK,bDown);
                break;
            case KeyEvent.KEYCODE_BUTTON_A:
                player.setButton(tController.BTN_A,bDown);
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
                player.setButton(tController.BTN_X,bDown);
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                player.setButton(tController.BTN_Y,bDown);
                break;
            case KeyEvent.KEYCODE_BUTTON_START:
                player.setButton(tController.BTN_START,bDown);
                break;
            default:
                return ;
        }

        mGame.sendController(player) ;
    }



    /**
     * Builds a description of the event, its pointers and every nonzero axis with its device
     * range. It then hands events from a known controller to handleMotionEvent_controller and
     * returns false for any other device so the caller can process it.
     */
    public boolean handleMotionEvent(MotionEvent event){
        String s = "GenericMotionEvent from "+printDevice(event.getDeviceId())+" source "+printSource(event.getSource());

        int mEventAction = event.getActionMasked();

        int pointerCount = event.getPointerCount();
        String act = "";
        switch (mEventAction) {
            case MotionEvent.ACTION_DOWN:
                act = "down";
                break;
            case MotionEvent.ACTION_UP:
                act = "up";
                break;
            case MotionEvent.ACTION_MOVE:
                act = "move";
                break;
            case MotionEvent.ACTION_CANCEL:
                act = "cancel";
                break;
            case MotionEvent.ACTION_OUTSIDE:
                act = "outside";
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                act = "pointer_down";
                break;
            case MotionEvent.ACTION_POINTER_UP:
                act = "pointer_up";
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                act = "hover_move";
                break;
            case MotionEvent.ACTION_SCROLL:
                act = "scroll";
                break;
            case MotionEvent.ACTION_HOVER_ENTER:
                act = "hover_enter";
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                act = "hover_exit";
                break;
            default:
                act = ""+event.getAction();
        }

        s = s + ", action "+act+" pointer count "+pointerCount+" buttons "+event.getButtonState()+" RawX "+event.getRawX()+" RawY "+event.getRawY()+" MetaState "+event.getMetaState()+" Flags "+event.getFlags()+"\n";
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        float x_rel = event.getAxisValue(MotionEvent.AXIS_RELATIVE_X);
        float y_rel = event.getAxisValue(MotionEvent.AXIS_RELATIVE_Y);
        for (int i = 0; i < pointerCount; i++) {
            s = s + "Pointer id " + event.getPointerId(i) + " X " + event.getX(i) + " Y " + event.getY(i) + " pressure " + event.getPressure(i)
                    + " size " + event.getSize(i) + " orientation " + event.getOrientation(i)
                    + " TouchMajor " + event.getTouchMajor(i) + " TouchMinor " + event.getTouchMinor(i)
                    + " ToolMajor " + event.getToolMajor(i) + " ToolMinor " + event.getToolMinor(i) + "\n";


            // Axis ids 0-254 are probed for each pointer, and zero values are skipped, so only
            // active axes are described.
            for (int j = 0; j < 255; j++) {
                float v = event.getAxisValue(j,i);
                if (v!=0){
                    s = s + "Axis " + j + " "+MotionEvent.axisToString(j)+": " + event.getAxisValue(j,i);
                    InputDevice inputDevice = InputDevice.getDevice(event.getDeviceId());
                    if (inputDevice!=null) {
                        InputDevice.MotionRange range = inputDevice.getMotionRange(j);
                        if (range !=null) {
                            s += " range " + range.getMin() + " to " + range.getMax();
                            if (j == MotionEvent.AXIS_X) {
                                x_rel = range.getMax();
                            }
                            if (j == MotionEvent.AXIS_Y) {
                                y_rel = range.getMax();
                            }
                        }
                    }
                    s += "\n";
                }
            }
        }

        int playerNO = getPlayerNO(event.getDeviceId());

        if ( playerNO >=0){
            handleMotionEvent_controller(event);
            return true;
        }else {
            return false;
        }

    }

    /**
     * Resolves a device id to a player slot. The configured virtual handle is checked first, so it
     * always gets slot 0 even if a physical handle shares its id. Otherwise the first of
     * handles[0..3] with a matching device id wins, and -1 means no slot. At least four handles
     * must exist.
     */
    public int getPlayerNO(int devId) {
        if (devId ==JyConfig.getInstance().sjVirtalHandleDeviceId) {
            return 0;
        }

        for (int i = 0; i < 4; i++) {
            int id = JyConfig.getInstance().gameHandleManage.handles[i].getDevicedId();
            if (id == devId) {
                return i;
            }

        }
        return -1;
    }

    /**
     * Reads the stick, hat and trigger axes of a controller event and converts them to packet
     * ranges. It overwrites the player's analog fields while keeping its button bits, then sends
     * the full state.
     */
    private void handleMotionEvent_controller(MotionEvent event) {
        String s = "GenericMotionEvent from "+printDevice(event.getDeviceId())+" source "+printSource(event.getSource());

        int mEventAction = event.getActionMasked();

        int pointerCount = event.getPointerCount();
        String act = "";
        switch (mEventAction) {
            case MotionEvent.ACTION_DOWN:
                act = "down";
                break;
            case MotionEvent.ACTION_UP:
                act = "up";
                break;
            case MotionEvent.ACTION_MOVE:
                act = "move";
                break;
            case MotionEvent.ACTION_CANCEL:
                act = "cancel";
                break;
            case MotionEvent.ACTION_OUTSIDE:
                act = "outside";
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                act = "pointer_down";
                break;
            case MotionEvent.ACTION_POINTER_UP:
                act = "pointer_up";
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                act = "hover_move";
                break;
            case MotionEvent.ACTION_SCROLL:
                act = "scroll";
                break;
            case MotionEvent.ACTION_HOVER_ENTER:
                act = "hover_enter";
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                act = "hover_exit";
                break;
            default:
                act = ""+event.getAction();
        }

        s = s + ", action "+act+" pointer count "+pointerCount+" buttons "+event.getButtonState()+" RawX "+event.getRawX()+" RawY "+event.getRawY()+" MetaState "+event.getMetaState()+" Flags "+event.getFlags()+"\n";
        float rawX = event.getRawX();
        float rawY = event.getRawY();

        float bLeftTrigger = 0;
        float bRightTrigger = 0;

        float LX = 0;
        float LY = 0;
        float RX = 0;
        float RY = 0;
        float hatX = 0;
        float hatY = 0;

        // With several pointers, the last pointer that has a nonzero value for an axis supplies
        // that axis.
        for (int i = 0; i < pointerCount; i++) {
            s = s + "Pointer id " + event.getPointerId(i) + " X " + event.getX(i) + " Y " + event.getY(i) + " pressure " + event.getPressure(i)
                    + " size " + event.getSize(i) + " orientation " + event.getOrientation(i)
                    + " TouchMajor " + event.getTouchMajor(i) + " TouchMinor " + event.getTouchMinor(i)
                    + " ToolMajor " + event.getToolMajor(i) + " ToolMinor " + event.getToolMinor(i) + "\n";


            for (int j = 0; j < 255; j++) {
                float v = event.getAxisValue(j,i);
                // Axes at zero are skipped; the variables then stay at their 0 defaults, which
                // gives the same result.
                if (v!=0){
                    s = s + "Axis " + j + " "+MotionEvent.axisToString(j)+": " + event.getAxisValue(j,i);
                    InputDevice inputDevice = InputDevice.getDevice(event.getDeviceId());
                    if (inputDevice!=null) {
                        InputDevice.MotionRange range = inputDevice.getMotionRange(j);
                        if (range !=null) {
                            s += " range " + range.getMin() + " to " + range.getMax();
                            if (j == MotionEvent.AXIS_X) {
                                range.getMax();
                            }
                            if (j == MotionEvent.AXIS_Y) {
                                range.getMax();
                            }
                        }
                    }
                    s += "\n";
                    // Left stick is X/Y, right stick is Z/RZ, the hat is HAT_X/HAT_Y, the right
                    // trigger is GAS and the left trigger is BRAKE.
                    String strt = MotionEvent.axisToString(j);
                    if (strt.equals("AXIS_X")) {
                        LX = event.getAxisValue(j,i);
                    }else if (strt.equals("AXIS_Y")) {
                        LY = event.getAxisValue(j,i);
                    }else if (strt.equals("AXIS_Z")) {
                        RX = event.getAxisValue(j,i);
                    }else if (strt.equals("AXIS_RZ")) {
                        RY = event.getAxisValue(j,i);
                    }else if (strt.equals("AXIS_HAT_X")) {
                        hatX = event.getAxisValue(j,i);
                    }else if (strt.equals("AXIS_HAT_Y")) {
                        hatY= event.getAxisValue(j,i);
                    }else if (strt.equals("AXIS_GAS")) {
                        bRightTrigger = event.getAxisValue(j,i);
                    }else if (strt.equals("AXIS_BRAKE")) {
                        bLeftTrigger = event.getAxisValue(j,i);
                    }
                }
            }
        }
        // Trigger 0.0-1.0 becomes 0-255 stored in a signed byte: 0.5 gives 127, and 1.0 gives 255,
        // which is byte -1 (0xFF).
        byte B9 = (byte)(bLeftTrigger*255);
        byte B10 = (byte)(bRightTrigger*255);
        // Sticks in -1.0..1.0 scale to shorts: 0.5 gives 16383 and 1.0 gives 32767. -1.0 would
        // give -32767, so it is set to -32768 to reach the full range.
        short D1 = (short)(LX*32767);
        if (LX==-1){
            D1 = -32768;
        }
        // Y is negated so up becomes positive: LY -1.0 (up) gives 32767, and LY 1.0 (down) is set
        // to -32768.
        short D2 = (short)(-LY*32767);
        if (LY==1){
            D2 = -32768;
        }
        short D3 = (short)(RX*32767);
        if (RX==-1){
            D3 = -32768;
        }
        short D4 = (short)(-RY*32767);
        if (RY==1){
             D4 = -32768;
        }

        LogUtil.d("handleMotionEvent_controller: bLeftTrigger "+B9);
        LogUtil.d("handleMotionEvent_controller: bRightTrigger "+B10);
        LogUtil.d("handleMotionEvent_controller: LX "+D1);
        LogUtil.d("handleMotionEvent_controller: LY "+D2);
        LogUtil.d("handleMotionEvent_controller: RX "+D3);
        LogUtil.d("handleMotionEvent_controller: RY "+D4);

        // A device that is not assigned to a slot gets no update and nothing is sent.
        int playerNO = getPlayerNO(event.getDeviceId());
        if (playerNO<0) {
            return;
        }

        tController player = players[playerNO];
        player.player = (byte)playerNO;
        player.bLeftTrigger = B9;
        player.bRightTrigger = B10;
        player.LX = D1;
        player.RX = D3;

        player.LY = D2;
        player.RY = D4;

        // Hat values of -1, 0 or 1 are truncated to bytes for set_pov_direction, e.g. -1.0 gives
        // -1.
        player.set_pov_direction((byte)hatX,(byte)hatY);
        //send status
        mGame.sendController(player);

    }

    /**
     * Returns the device id and, when the device is still known, its name and source mask as eight
     * hex digits.
     */
    private String printDevice(int deviceId) {

        String s = "ID " + deviceId;
        InputDevice  device = InputDevice.getDevice(deviceId);

        if (device == null) {
            return s;
        }
        s += " " + device.getName() + " type " + String.format("0x%08x", device.getSources());

        return s;
    }

    /**
     * Lists every source and source class whose full bit pattern is contained in the mask. A
     * source includes its class bits, so one device can yield both, e.g. "gamepad " and "class
     * button ".
     */
    private String printSource(int source) {
        String s = "";

        if ((source & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD) {
            s += "dpad ";
        }

        if ((source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
            s += "gamepad ";
        }

        if ((source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
            s += "joystick ";
        }

        if ((source & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD) {
            s += "keyboard ";
        }

        if ((source & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE) {
            s += "mouse ";
        }

        if ((source & InputDevice.SOURCE_STYLUS) == InputDevice.SOURCE_STYLUS) {
            s += "stylus ";
        }

        if ((source & InputDevice.SOURCE_TOUCHPAD) == InputDevice.SOURCE_TOUCHPAD) {
            s += "touchpad ";
        }

        if ((source & InputDevice.SOURCE_TOUCHSCREEN) == InputDevice.SOURCE_TOUCHSCREEN) {
            s += "touchscreen ";
        }

        if ((source & InputDevice.SOURCE_TRACKBALL) == InputDevice.SOURCE_TRACKBALL) {
            s += "trackball ";
        }

        if ((source & InputDevice.SOURCE_CLASS_JOYSTICK) == InputDevice.SOURCE_CLASS_JOYSTICK) {
            s += "class joystick ";
        }

        if ((source & InputDevice.SOURCE_CLASS_BUTTON) == InputDevice.SOURCE_CLASS_BUTTON) {
            s += "class button ";
        }

        if ((source & InputDevice.SOURCE_CLASS_POINTER) == InputDevice.SOURCE_CLASS_POINTER) {
            s += "class pointer ";
        }

        if ((source & InputDevice.SOURCE_CLASS_POSITION) == InputDevice.SOURCE_CLASS_POSITION) {
            s += "class position ";
        }

        if ((source & InputDevice.SOURCE_CLASS_TRACKBALL) == InputDevice.SOURCE_CLASS_TRACKBALL) {
            s += "class trackball ";
        }

        return s;
    }


    /**
     * Returns true when the user asks to quit. This happens at once on a back key-down from a
     * device that is neither a controller nor the recorded mouse. It also happens when a
     * controller holds Back (or Select) and R1 together; key-up events clear the matching flag, so
     * the combination must be held.
     */
    public boolean checkQuit(int keyCode, KeyEvent event, boolean bDown) {
        int playerNO = getPlayerNO(event.getDeviceId());
        LogUtil.w("checkQuit():  "+playerNO+" 4 "+bDown+" "+event.getDeviceId());

        //右键返回键粗发的先排除掉
        if ((playerNO <0) &&(keyCode == KeyEvent.KEYCODE_BACK)&&bDown&&(event.getDeviceId() != mouse_abs.deviceId)){
            LogUtil.d("checkoutQuit:true");
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_BUTTON_SELECT) {
            keyCode = KeyEvent.KEYCODE_BACK;
        }

        // Example: R1 down sets joystick_R1_down, then Select down becomes Back and sets
        // joystick_Back_down, so that call returns true; releasing either button makes later calls
        // return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            joystick_Back_down = bDown;
        }else if (keyCode == KeyEvent.KEYCODE_BUTTON_R1) {
            joystick_R1_down = bDown;
        }
        return joystick_R1_down&&joystick_Back_down;
    }

    /**
     * Sends the keyboard state after applying one key through set_key_raw, with no keymap check
     * and no duplicate filter. Down is taken from the event's action, so any action other than
     * ACTION_DOWN counts as up.
     */
    public void sendKeyBoardStatus(KeyEvent event) {
        boolean bDown = (event.getAction() == KeyEvent.ACTION_DOWN);
        keyboard.set_key_raw(event.getKeyCode(),bDown);
        ByteBuffer buf = keyboard.gen_packet();

        mGame.sendRawInput(buf.array());
    }

    /**
     * Encodes a batch of key events into one packet through gen_packet_new and sends it without
     * touching lastMouse.
     */
    public void sendKeyBoardStatus(ArrayList<KeyEvent> events) {
        ByteBuffer buf = keyboard.gen_packet_new(events);
        LogUtil.d("send buf:"+buf.toString());
        mGame.sendRawInput(buf.array());
    }

    /**
     * Sends a mouse state described by a MouseEvent rather than an Android event. Unlike
     * handleMouseEvent, it sets the whole button mask directly and never skips duplicates;
     * positions are truncated to shorts and relative moves to bytes.
     */
    public void sendMouseStatus(MouseEvent event) {
        mouse_abs.set_xy((short)event.x,(short)event.y);
        mouse_abs.set_xy_rel((byte)event.x_rel,(byte)event.y_rel);

        mouse_abs.scroll = event.scroll;
        mouse_abs.button = event.button;


        ByteBuffer buf = mouse_abs.gen_packet();
        Log.d(TAG,"handleMotionEvent mouse: "+Arrays.toString(buf.array()));
        mGame.sendRawInput(buf.array());
        // Reset so the scroll step is not repeated by the next packet from handleMouseEvent.
        mouse_abs.scroll = 0;
    }
}
