/*
 * Turns on-screen keys, rocker widgets, finger drags and physical mouse input into keyboard and
 * mouse state, and sends it through RtWhaleCloud. The single instance holds all shared state: one
 * tMouse whose buttons, scroll flag, percent position and offsets every mouse path changes and
 * resends, a list of held keys that every keyboard path sends, the on-screen cursor ImageView, and
 * the relative/absolute mode. vMouseTouchListener or vMouseButtonListener must run before the
 * rocker, keyboard and absolute-mode paths, because only those two set the Context used for
 * resource lookups. Key combos and physical-mouse sends go to a thread pool, so the key list and
 * the mouse dispatch are guarded by locks.
 */
package com.briteto.rt_android_open.rt.handler;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.MainHandler;
import com.miretix.util.ScreenUtil;
import com.briteto.rtwhalecloud.utils.RtThreadManager;
import com.miretix.util.VibratorUtil;
import com.miretix.widget.RippleView;
import com.miretix.widget.RockerView;
import com.briteto.rt_android_open.R;
import com.briteto.rtwhalecloud.RtWhaleCloud;
import com.briteto.rtwhalecloud.input.tMouse;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 键鼠控制 拓展触控 Listener
 */
public class RtKeyMouseTouchListener {

    // 单例
    private static RtKeyMouseTouchListener instance;

    private RtKeyMouseTouchListener() {
    }

    /**
     * Double-checked lazy creation: the outer null test skips the lock once the instance exists,
     * and the inner test stops two threads that both passed the outer test from each creating an
     * instance.
     */
    public static RtKeyMouseTouchListener getInstance() {
        if (null == instance) {
            synchronized (RtKeyMouseTouchListener.class) {
                if (null == instance) {
                    instance = new RtKeyMouseTouchListener();
                }
            }
        }
        return instance;
    }

    /**
     * Starts in relative mode. It is changed only by setModelChangedListener and read by the
     * rocker listeners and by vMouseTouchEvent to choose between drag-to-move and tap-to-click.
     */
    private int model = MOUSE_MODEL_RELATIVE; // 相对坐标模式，绝对坐标 MOUSE_MODEL_ABSOLUTE

    public static final int MOUSE_MODEL_RELATIVE = 256;
    public static final int MOUSE_MODEL_ABSOLUTE = 257;

    private Context context;

    private ImageView ivMouse;
    private RippleView rippleView;
    /**
     * Set only in absolute mode and cleared when switching back to relative, so a non-null value
     * means absolute mode came with a key view.
     */
    private View lockMouseKeyView; // 已锁定的小键盘按钮

    // 本地虚拟鼠标位置反馈
    private float mouseOffsetX = 0; // 鼠标坐标偏移
    /**
     * Offset subtracted from the cursor position before drawing; updated by setMouseFeedbackValue.
     */
    private float mouseOffsetY = 0;
    /**
     * Last cursor position, written on the main thread by updateCursorPosition so that a new
     * offset can be applied to it again.
     */
    private float mouseX = 0;
    private float mouseY = 0;

    // 键盘输入状态列表
    private ArrayList<KeyEvent> keyboardStateList = new ArrayList<>();

    /**
     * One mouse state shared by the virtual mouse buttons, the drag panel, the captured-pointer
     * listener and the physical-mouse path, so a button held through one path stays set in sends
     * from the others.
     */
    private tMouse mouse = new tMouse();

    // 组合键执行线程池
    private final ThreadPoolExecutor sendCombineKeyExecutor = RtThreadManager.getRtSendControlTheadPool();

    /**
     * Any tag code at or above this value is handled as a combo by KeyboardTouchListener rather
     * than as a single key code.
     */
    public static int KEYBOARD_COMBINE_CODE_CTRL_ALT_DEL = 0x1000000; // 组合键ctrl+alt+del
    public static int KEYBOARD_COMBINE_CODE_TASK_MANAGER = 0x1000001; // 组合键ctrl+shift+esc
    public static int KEYBOARD_COMBINE_CODE_RESOURCE_MANAGER = 0x1000002; // 组合键Windows +e
    public static int KEYBOARD_COMBINE_CODE_CUSTOM = 0x1000003; // 用自定义名称相加例如组合键Windows +e


    public void setIvMouse(ImageView ivMouse) {
        this.ivMouse = ivMouse;
    }

    /**
     * 获取字母摇臂监听
     */
    public RockerView.OnRockerChangeListener letterRockerListener() {
        return new LetterRockerListener();
    }

    /**
     * 获取方向摇臂监听
     */
    public RockerView.OnRockerChangeListener directionRockerListener() {
        return new DirectionRockerListener();
    }

    /**
     * 获取键盘非摇臂监听
     */
    public KeyboardTouchListener keyboardTouchListener() {
        return new KeyboardTouchListener();
    }

    /**
     * 切换相对坐标和绝对坐标模式
     *
     * @param mouseKeyView 小键盘按钮的ImageView，相对模式时传null即可。
     */
    public void setModelChangedListener(View mouseKeyView, boolean isRelative) {
        // Turning off absolute mode deselects the key view that was marked when absolute mode was
        // turned on.
        model = isRelative ? MOUSE_MODEL_RELATIVE : MOUSE_MODEL_ABSOLUTE;
        if (isRelative) { // 切换到相对坐标
            if (null != lockMouseKeyView) {
                lockMouseKeyView.setSelected(false);
                lockMouseKeyView = null;
            }
        } else { // 切换到绝对坐标
            if (null != mouseKeyView) {
                // The view's resource entry name is stored in its tag only if no name is there yet
                // and the view has an id. This path reads context, so a listener factory must have
                // set it first.
                if (BaseUtil.isEmpty((String) mouseKeyView.getTag(R.id.tag_key_board_res_name)) && mouseKeyView.getId() != 0) {
                    mouseKeyView.setTag(R.id.tag_key_board_res_name, context.getResources().getResourceEntryName(mouseKeyView.getId()));
                }
                lockMouseKeyView = mouseKeyView;
                lockMouseKeyView.setSelected(true);
            }
        }
    }

    /**
     * 直接发送键盘按键指令
     */
    private void sendKeyboardCommand(int keyCode, boolean isDown) {
        // Locked because combos call this from the thread pool while plain keys call it on the UI
        // thread, and both change the same list.
        synchronized (keyboardStateList) {

            // Drops any earlier entry for this key code, so each key shows up at most once in the
            // list sent next.
            for (int i = 0; i < keyboardStateList.size(); i++) {
                KeyEvent keyEvent = keyboardStateList.get(i);
                if (keyEvent.getKeyCode() == keyCode) {
                    keyboardStateList.remove(i);
                    LogUtil.d("移除重复按键：" + keyEvent.getKeyCode());
                }
            }
            // The list is kept newest first: holding A and then B gives [B down, A down], and that
            // whole list is sent.
            if (isDown) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
                LogUtil.d("sendKeyboardCommand down:" + keyEvent);
                keyboardStateList.add(0, keyEvent);
                RtWhaleCloud.getInstance().sendKeyBoardStatus(keyboardStateList);
            } else {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
                LogUtil.d("sendKeyboardCommand up:" + keyEvent);
                // An up event goes to the front only for this one send: releasing B sends [B up, A
                // down], and the list is then left as [A down].
                keyboardStateList.add(0, keyEvent);
                RtWhaleCloud.getInstance().sendKeyBoardStatus(keyboardStateList);
                keyboardStateList.remove(0);
            }
        }
    }

    /**
     * 显示或隐藏虚拟鼠标
     */
    private void showVirtureCursor(boolean isShow) {
        // The visibility change is posted to the main handler, so it happens later, on the main
        // thread.
        MainHandler.getInstance().post(() -> ivMouse.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE));
    }

    /**
     * 更新虚拟鼠标位置（减去鼠标坐标偏移）
     */
    private void updateCursorPosition(float x, float y) {
        // Runs on the main thread, so mouseX and mouseY are the values last drawn. For example,
        // x=510 with mouseOffsetX=12 places the image at 498.
        MainHandler.getInstance().post(() -> {
            LogUtil.d("updateCursorPosition:(" + x + "," + y + ")");
            mouseX = x;
            mouseY = y;
            ivMouse.setTranslationX(x - mouseOffsetX);
            ivMouse.setTranslationY(y - mouseOffsetY);
        });
    }


    /**
     * 虚拟鼠标拖动事件
     *
     * @param vParent 触摸面板
     * @return ontouchListener
     */
    public View.OnTouchListener vMouseTouchListener(Context context, ImageView ivMouse, RippleView rippleView, ViewGroup vParent) {
        // These fields are shared with every listener, so calling this again replaces the context,
        // cursor view and ripple view that all of them use.
        this.context = context;
        this.ivMouse = ivMouse;
        this.rippleView = rippleView;
        // The screen-size rect is given to the touch handler, which keeps it as rectScreen.
        Point screenPoint = ScreenUtil.getScreenMetrics(context);
        FloatRect rectScreen = new FloatRect(0, 0, screenPoint.x, screenPoint.y);
        return new vMouseTouchEvent(rectScreen, vParent);
    }

    /**
     * 虚拟鼠标键监听
     */
    public View.OnTouchListener vMouseButtonListener(Context context, ImageView ivMouse, RippleView rippleView) {
        this.context = context;
        this.ivMouse = ivMouse;
        this.rippleView = rippleView;
        return new vMouseButtonEvent();
    }


    /**
     * 物理鼠标事件，在触控监听处调用
     */
    public synchronized void dispatchGenericMotionEventPhsicalMouse(Context context, View view, MotionEvent event) {
        LogUtil.d("event : " + event.toString());
        FloatRect rectVideo = new FloatRect(0, 0, 0, 0);
        FloatPoint curPoint = new FloatPoint(0, 0);

        rectVideo.left = 0;
        rectVideo.top = 0;
        rectVideo.right = rectVideo.left + view.getWidth();
        rectVideo.bottom = rectVideo.top + view.getHeight();
        curPoint.x = event.getX(0);
        curPoint.y = event.getY(0);

        // Relative axis readings are narrowed to byte and put in the shared mouse as movement
        // offsets before the action is examined.
        int aX = (int) event.getAxisValue(MotionEvent.AXIS_RELATIVE_X);
        int aY = (int) event.getAxisValue(MotionEvent.AXIS_RELATIVE_Y);

        mouse.xOffeset = (byte) aX;
        mouse.yOffeset = (byte) aY;

        LogUtil.d("(x,y)(" + curPoint.x + "," + curPoint.y + ")");


        // ACTION_SCROLL has no break. After setting the one-shot scroll direction from the sign of
        // AXIS_VSCROLL (negative means down), it falls through to read the button bits too.
        switch (event.getAction()) {
            case MotionEvent.ACTION_SCROLL:
                if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                    LogUtil.d("scroll down");
                    mouse.set_scrollup(false, true);
                } else {
                    LogUtil.d("scroll up");
                    mouse.set_scrollup(true, true);
                }
            case MotionEvent.ACTION_BUTTON_RELEASE:
            case MotionEvent.ACTION_BUTTON_PRESS:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_HOVER_MOVE:
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                // The three button flags are rebuilt from getButtonState on every listed action.
                // Primary sets left, tertiary sets the wheel button, and secondary or back sets
                // right.
                LogUtil.d("mouse motion event: getButtonState :" + event.getButtonState() + " left:" + (event.getButtonState() | MotionEvent.BUTTON_PRIMARY) + "right" + (event.getButtonState() | MotionEvent.BUTTON_BACK));

                //获取鼠标左键
                if ((event.getButtonState() & MotionEvent.BUTTON_PRIMARY) == MotionEvent.BUTTON_PRIMARY) {
                    LogUtil.d("mouse motion event: left key down");
                    mouse.set_leftButton(true);
                } else {
                    LogUtil.d("mouse motion event: left key up");
                    mouse.set_leftButton(false);
                }
                //获取鼠标滚轮
                if ((event.getButtonState() & MotionEvent.BUTTON_TERTIARY) == MotionEvent.BUTTON_TERTIARY) {
                    LogUtil.d("mouse motion event: scroll key up");
                    mouse.set_ScrollButton(true);
                } else {
                    LogUtil.d("mouse motion event: scroll key up");
                    mouse.set_ScrollButton(false);
                }
                //获取鼠标右键
                if (((event.getButtonState() & MotionEvent.BUTTON_SECONDARY) == MotionEvent.BUTTON_SECONDARY) || ((event.getButtonState() & MotionEvent.BUTTON_BACK) == MotionEvent.BUTTON_BACK)) {
                    LogUtil.d("mouse motion event: right key down");
                    mouse.set_RightButton(true);
                } else {
                    LogUtil.d("mouse motion event: right key up");
                    mouse.set_RightButton(false);
                }
                break;
            default:
                break;
        }

        //如果当前在显示区范围内，直接发送鼠标状态到远端
        LogUtil.d("curPoint = " + curPoint.toString());
        LogUtil.d("rectVideo = " + rectVideo.toString());

        // The position is sent only when the pointer lies inside the view, edges included.
        // rectVideo always starts at 0,0, so the test is 0 ≤ x ≤ width and 0 ≤ y ≤ height.
        if (curPoint.isInRect(rectVideo)) {
            LogUtil.d("curPoint isInRect rectVideo");
            // Position as a fraction of the view: pointer (960, 270) in a 1920×1080 view gives
            // xPercent 0.5 and yPercent 0.25.
            mouse.xPercent = (curPoint.x - rectVideo.left) / (rectVideo.right - rectVideo.left);
            mouse.yPercent = (curPoint.y - rectVideo.top) / (rectVideo.bottom - rectVideo.top);
            sendCombineKeyExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // This method is synchronized on the same instance, so the pooled send waits
                    // until the dispatch has returned and never overlaps another dispatch changing
                    // the mouse.
                    synchronized (RtKeyMouseTouchListener.this) {
                        RtWhaleCloud.getInstance().sendMouseStatus(mouse);
                        // The scroll flag is cleared after the send, so each wheel notch reaches
                        // the remote side as one pulse.
                        mouse.set_scrollup(false, false);
                    }
                }
            });
        }
    }

    /**
     * 设置虚拟鼠标的位置偏移反馈值
     */
    public void setMouseFeedbackValue(boolean isSuccess, float x, float y) {
        LogUtil.d("setMouseFeedbackValue11:" + isSuccess + "(" + x + "," + y + ")");
        // On failure the old offset stays. On success the last drawn cursor position is redrawn
        // with the new offset.
        if (isSuccess) {
            mouseOffsetX = x;
            mouseOffsetY = y;
            updateCursorPosition(mouseX, mouseY);
        }
    }

    /**
     * 键盘事件
     */
    class KeyboardTouchListener implements View.OnTouchListener {

        private KeyboardTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Only press and release send keys; moves and cancels only return false. Each press
            // and release vibrates for 50 ms.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
                VibratorUtil.vibrate(50);
                LogUtil.d("R.id.tag_key_program_id:" + v.getTag(R.id.tag_key_program_id));
                LogUtil.d("R.id.tag_key_board_code:" + v.getTag(R.id.tag_key_board_code));
                LogUtil.d("R.id.tag_key_board_res_name:" + v.getTag(R.id.tag_key_board_res_name) + (event.getAction() == MotionEvent.ACTION_DOWN ? " down" : " up"));
                LogUtil.d("R.id.tag_program_choice_is_game_pad:" + v.getTag(R.id.tag_program_choice_is_game_pad));
                LogUtil.d("R.id.tag_program_choice_is_system:" + v.getTag(R.id.tag_program_choice_is_system));

                // The tag must hold an Integer key code; this cast is what separates plain keys
                // from combos.
                int keyBoardCode = (int) v.getTag(R.id.tag_key_board_code);
                if (keyBoardCode >= KEYBOARD_COMBINE_CODE_CTRL_ALT_DEL) { // 组合键
                    String[] tmpCombines = null;

                    if (keyBoardCode == KEYBOARD_COMBINE_CODE_CTRL_ALT_DEL) {
                        tmpCombines = new String[]{"ctrl", "alt", "del"};
                    } else if (keyBoardCode == KEYBOARD_COMBINE_CODE_TASK_MANAGER) {
                        tmpCombines = new String[]{"ctrl", "shift", "esc"};
                    } else if (keyBoardCode == KEYBOARD_COMBINE_CODE_RESOURCE_MANAGER) {
                        tmpCombines = new String[]{"win", "e"};
                    } else if (keyBoardCode == KEYBOARD_COMBINE_CODE_CUSTOM) {
                        // A custom combo reads its key names from the resource-name tag:
                        // "Ctrl,Shift,Esc" becomes "ctrl+shift+esc" and then
                        // {"ctrl","shift","esc"}.
                        String codeToByName = (String) v.getTag(R.id.tag_key_board_res_name);
                        codeToByName = codeToByName.replaceAll(",", "\\+");
                        codeToByName = codeToByName.toLowerCase();
                        tmpCombines = codeToByName.split("\\+");
                    }

                    final String[] combines = tmpCombines;
                    // The same names are sent for press and release; only this flag differs, so
                    // press holds the keys in list order and release lets them go in the same
                    // order.
                    final boolean down = (event.getAction() == MotionEvent.ACTION_DOWN);
                    if (!BaseUtil.isEmpty(combines)) {
                        // Combos run on the thread pool because each key is followed by a 16 ms
                        // sleep that would otherwise block the UI thread.
                        sendCombineKeyExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("onTouchTest sendCombineKeyExecutor:" + v.getTag(R.id.tag_key_board_res_name) + (event.getAction() == MotionEvent.ACTION_DOWN ? " down" : " up"));
                                LogUtil.d("onTouchTest sendCombineKeyExecutor11:" + down);
                                for (String combine : combines) {
                                    // Each name is looked up as an integer resource "key_<name>";
                                    // a name with no such resource returns 0 and is skipped.
                                    int lastLetterKeyResId = context.getResources().getIdentifier("key_" + combine, "integer", context.getPackageName());
                                    if (lastLetterKeyResId == 0) continue;
                                    int lastLetter = context.getResources().getInteger(lastLetterKeyResId);
                                    LogUtil.d("onTouchTest sendCombineKeyExecutor lastLetter:" + lastLetter);
                                    sendKeyboardCommand(lastLetter, down);
                                    try {
                                        Thread.sleep(16);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                } else { // 普通键
                    // A plain key sends its tag code as an Android key code, down on press and up
                    // on release.
                    sendKeyboardCommand(keyBoardCode, event.getAction() == MotionEvent.ACTION_DOWN);
                }
            }
            // Returning false lets the view still handle the touch itself, for example to show its
            // pressed state.
            return false;
        }
    }

    /***字母摇臂监听***/
    private class LetterRockerListener implements RockerView.OnRockerChangeListener {

        /**
         * @param location 直接拿到的字母
         */
        @Override
        public void direction(MotionEvent event, int direction, String location) {
            // The rocker's location string is lowercased so that "A" and "a" both look up key_a.
            location = location.toLowerCase();
            // Any string longer than one character is split on commas, so "w,a" sends key_w and
            // then key_a. A single name such as "esc" ends up here too and gives a one-item split.
            if (location.length() > 1) {
                String[] split = location.split(",");
                for (String loc : split) {
                    int keyLetterResId = context.getResources().getIdentifier("key_" + loc, "integer", context.getPackageName());
                    if (keyLetterResId == 0) {
                        continue;
                    }
                    int key = context.getResources().getInteger(keyLetterResId);
                    sendKeyboardCommand(key, event.getAction() == MotionEvent.ACTION_DOWN);
                }
                return;
            }
            // A one-character location maps straight to key_<letter>; if no resource matches,
            // nothing is sent.
            int keyLetterResId = context.getResources().getIdentifier("key_" + location, "integer", context.getPackageName());
            if (keyLetterResId == 0) {
                return;
            }
            int key = context.getResources().getInteger(keyLetterResId);
            sendKeyboardCommand(key, event.getAction() == MotionEvent.ACTION_DOWN);
        }

        @Override
        public void position(MotionEvent event, float x, float y) {
        }

        @Override
        public boolean isTouchSlideMode() {
            // The rocker treats touches as slides only in relative mode.
            return model == MOUSE_MODEL_RELATIVE;
        }

        @Override
        public void onDoubleFingerTouch(RockerView rockerView, MotionEvent event, float x0, float y0, float x1, float y1, float dx, float dy) {
        }

        @Override
        public void positionPercent(float xPercent, float yPercent) {
        }

        @Override
        public boolean onTouchEvent(RockerView rockerView, MotionEvent ev) {
            return true;
        }
    }

    /***方向摇臂监听，也叫方向盘，方向键***/
    private class DirectionRockerListener implements RockerView.OnRockerChangeListener {

        @Override
        public void direction(MotionEvent event, int direction, String location) {
            // Each diagonal code is the bitwise OR of its two straight codes, for example 4113 =
            // 4097 | 4112 (left and up), and it sends both arrow keys. A code not listed leaves
            // keys empty and sends nothing.
            String keys = "";
            if (direction == 4097) { // 左
                keys = "left";
            } else if (direction == 4098) { // 右
                keys = "right";
            } else if (direction == 4112) { // 上
                keys = "up";
            } else if (direction == 4128) { // 下
                keys = "down";
            } else if (direction == 4113) { // 左上
                keys = "left,up";
            } else if (direction == 4114) { // 右上
                keys = "up,right";
            } else if (direction == 4129) { // 左下
                keys = "left,down";
            } else if (direction == 4130) { // 右下
                keys = "right,down";
            }

            // Each arrow name maps to resource key_<dir>, and the press or release follows the
            // event action, so a diagonal presses and releases two keys together.
            if (!BaseUtil.isEmpty(keys)) {
                String[] split = keys.split(",");
                for (String dir : split) {
                    int keyResId = context.getResources().getIdentifier("key_" + dir, "integer", context.getPackageName());
                    int key = context.getResources().getInteger(keyResId);
                    sendKeyboardCommand(key, event.getAction() == MotionEvent.ACTION_DOWN);
                }
            }
        }

        @Override
        public void position(MotionEvent event, float x, float y) {
        }

        @Override
        public boolean isTouchSlideMode() {
            return model == MOUSE_MODEL_RELATIVE;
        }

        @Override
        public void onDoubleFingerTouch(RockerView rockerView, MotionEvent event, float x0, float y0, float x1, float y1, float dx, float dy) {
        }

        @Override
        public void positionPercent(float xPercent, float yPercent) {
        }

        @Override
        public boolean onTouchEvent(RockerView rockerView, MotionEvent ev) {
            return true;
        }
    }

    /**
     * 鼠标盘事件
     */
    class vMouseButtonEvent implements View.OnTouchListener {

        public vMouseButtonEvent() {
            LogUtil.d("vMouseButtonEvent");
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogUtil.d("vMouseButtonEvent event:" + event.toString());
            // Only press and release change button state; other actions return false.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
                // Which button this is comes from the view's resource name, which is stored in the
                // tag the first time so later touches skip the resource lookup.
                String key = (String) v.getTag(R.id.tag_key_board_res_name);
                if (BaseUtil.isEmpty(key) && v.getId() != 0) {
                    key = context.getResources().getResourceEntryName(v.getId());
                    v.setTag(R.id.tag_key_board_res_name, key);
                }

                // One flag gives both the pressed look and the button state: true on press, false
                // on release.
                final boolean requestFocus = (event.getAction() == MotionEvent.ACTION_DOWN);
                if (BaseUtil.isEmpty(key))
                    return false;
                v.setPressed(requestFocus);
                // The name is matched with contains, in this order, so the first matching fragment
                // picks the button. "up" and "down" set the scroll direction together with the
                // flag.
                if (key.contains("iv_mouse_middle")) {
                    mouse.set_ScrollButton(requestFocus);
                } else if (key.contains("iv_mouse_left")) {
                    mouse.set_leftButton(requestFocus);
                } else if (key.contains("iv_mouse_right")) {
                    mouse.set_RightButton(requestFocus);
                } else if (key.contains("iv_mouse_up")) {
                    mouse.set_scrollup(true, requestFocus);
                } else if (key.contains("iv_mouse_down")) {
                    mouse.set_scrollup(false, requestFocus);
                }
                LogUtil.d("vMouseButtonEvent mouse = " + mouse.toString());
                // Sent right away on the calling thread, unlike the physical mouse path, which
                // goes through the thread pool.
                RtWhaleCloud.getInstance().sendMouseStatus(mouse);
                return true;

            }
            return false;
        }
    }

    /**
     * 虚拟鼠标点击、触碰事件
     */
    class vMouseTouchEvent implements View.OnTouchListener {

        /**
         * Kept from the constructor; movement is clamped to rectVideo, which onTouch rebuilds from
         * the view size on every event.
         */
        private FloatRect rectScreen = new FloatRect(0, 0, 0, 0);//屏幕范围
        private FloatRect rectVideo = new FloatRect(0, 0, 0, 0);
        private FloatPoint vMousePoint = new FloatPoint(0, 0);//虚拟鼠标的位置
        private FloatPoint downPoint = new FloatPoint(0, 0);
        private FloatPoint movPoint = new FloatPoint(0, 0);//记录移动时手指的位置
        private FloatPoint movPointOld = new FloatPoint(0, 0);//记录移动时手指的前一个位置
        private ViewGroup flyTouchPanel;

        /**
         * The cursor is shown and marked visible as soon as the handler exists.
         */
        public vMouseTouchEvent(FloatRect rectScreen, ViewGroup center) {
            this.flyTouchPanel = center;
            this.rectScreen = rectScreen;
            showVirtureCursor(true);
            isIvMouseShow = true;
            LogUtil.d("vMouseTouchEvent flyTouchPanel: " + center.getTag(R.id.tag_key_board_res_name));

            // Pointer capture exists only from API 26 on. Setting a click listener, even an empty
            // one, makes the panel clickable before the capture listener is added.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                center.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                LogUtil.d("LOCK flyTouchPanel: " + flyTouchPanel.toString());
                // Gets mouse events while the panel holds pointer capture; onTouch requests and
                // releases that capture.
                flyTouchPanel.setOnCapturedPointerListener(new View.OnCapturedPointerListener() {
                    @Override
                    public boolean onCapturedPointer(View v, MotionEvent event) {

                        LogUtil.d("LOCK onCapturedPointer :" + event.toString());
                        // Captured events from anything but a mouse are consumed and dropped.
                        if (event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE) {
                            LogUtil.d("非鼠标返回：");
                            return true;
                        }

                        // While the pointer is captured, the mouse gives movement since the last
                        // event in getX/getY rather than a screen position, so these values are
                        // added to vMousePoint.
                        float aX = event.getX(0);
                        float aY = event.getY(0);

                        // Same button decoding as the physical path: scroll falls through into
                        // button reading. Actions not listed leave the buttons unchanged but still
                        // move and send.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_SCROLL:
                                if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                                    LogUtil.d("scroll down");
                                    mouse.set_scrollup(false, true);
                                } else {
                                    LogUtil.d("scroll up");
                                    mouse.set_scrollup(true, true);
                                }
                            case MotionEvent.ACTION_BUTTON_RELEASE:
                            case MotionEvent.ACTION_BUTTON_PRESS:
                            case MotionEvent.ACTION_MOVE:
                            case MotionEvent.ACTION_HOVER_MOVE:
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_UP:
                                LogUtil.d("mouse motion event: getButtonState :" + event.getButtonState() + " left:" + (event.getButtonState() | MotionEvent.BUTTON_PRIMARY) + "right" + (event.getButtonState() | MotionEvent.BUTTON_BACK));

                                //获取鼠标左键
                                if ((event.getButtonState() & MotionEvent.BUTTON_PRIMARY) == MotionEvent.BUTTON_PRIMARY) {
                                    LogUtil.d("mouse motion event: left key down");
                                    mouse.set_leftButton(true);
                                } else {
                                    LogUtil.d("mouse motion event: left key up");
                                    mouse.set_leftButton(false);
                                }
                                //获取鼠标滚轮
                                if ((event.getButtonState() & MotionEvent.BUTTON_TERTIARY) == MotionEvent.BUTTON_TERTIARY) {
                                    LogUtil.d("mouse motion event: scroll key up");
                                    mouse.set_ScrollButton(true);
                                } else {
                                    LogUtil.d("mouse motion event: scroll key up");
                                    mouse.set_ScrollButton(false);
                                }
                                //获取鼠标右键
                                if (((event.getButtonState() & MotionEvent.BUTTON_SECONDARY) == MotionEvent.BUTTON_SECONDARY) || ((event.getButtonState() & MotionEvent.BUTTON_BACK) == MotionEvent.BUTTON_BACK)) {
                                    LogUtil.d("mouse motion event: right key down");
                                    mouse.set_RightButton(true);
                                } else {
                                    LogUtil.d("mouse motion event: right key up");
                                    mouse.set_RightButton(false);
                                }
                                break;
                        }

                        // The delta is added and then clamped to the last rectVideo. With no touch
                        // seen yet, that rect is 0×0 and pins the point at the origin.
                        vMousePoint.move(aX, aY, rectVideo);
                        mouse.xPercent = (vMousePoint.x - rectVideo.left) / v.getWidth();
                        mouse.yPercent = (vMousePoint.y - rectVideo.top) / v.getHeight();
                        mouse.xOffeset = (byte) aX;
                        mouse.yOffeset = (byte) aY;

                        LogUtil.d("vMouseTouchEvent rectVideo = " + rectVideo.toString());
                        LogUtil.d("vMouseTouchEvent movPoint = " + movPoint.toString());
                        LogUtil.d("vMouseTouchEvent vMousePoint = " + vMousePoint.toString());
                        LogUtil.d("vMouseTouchEvent mouse = " + mouse.toString());
                        RtWhaleCloud.getInstance().sendMouseStatus(mouse);
                        // The scroll flag is cleared after each send, as in the physical path, so
                        // one wheel event sends one scroll.
                        mouse.set_scrollup(false, false);
                        // The on-screen cursor follows the captured mouse, so the user still sees
                        // a pointer while the system one is hidden by the capture.
                        updateCursorPosition(vMousePoint.x, vMousePoint.y);
                        return true;
                    }
                });
            }

        }

        /**
         * True while the panel does not hold pointer capture. A finger touch sets it to true and a
         * mouse touch sets it to false.
         */
        private boolean isPointerCaptureRelease = true;
        /**
         * Tracks cursor visibility so the show or hide post runs only when the state changes.
         */
        private boolean isIvMouseShow;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int[] location = new int[2];
            v.getLocationOnScreen(location);
            LogUtil.d("onTouch========(" + location[0] + "," + location[1] + "," + v.getWidth() + "," + v.getHeight() + ")");

            // A finger gives up capture. The first mouse event while capture is free requests it
            // and clears left, right and scroll, so no button stays held from before.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    if (isPointerCaptureRelease == false) {
                        LogUtil.d("LOCK vMouseTouchEvent releasePointerCapture:");
                        flyTouchPanel.releasePointerCapture();
                        isPointerCaptureRelease = true;
                    }
                } else if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE && isPointerCaptureRelease == true) {
                    LogUtil.d("LOCK requestPointerCapture:");
                    flyTouchPanel.requestPointerCapture();
                    isPointerCaptureRelease = false;
                    mouse.set_leftButton(false);
                    mouse.set_RightButton(false);
                    mouse.set_scrollup(true, false);
                }
            }

            // On API 26 and up, a mouse event has just taken capture above, so it reaches the show
            // branch. The hide branch runs only on older versions, where capture is never taken.
            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                if (isIvMouseShow == false) {
                    showVirtureCursor(true);
                    isIvMouseShow = true;
                }
            } else if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
                if (isPointerCaptureRelease == true) {
                    if (isIvMouseShow == true) {
                        LogUtil.d("LOCK 隐藏鼠标:");
                        showVirtureCursor(false);
                        isIvMouseShow = false;
                    }
                } else {
                    if (isIvMouseShow == false) {
                        LogUtil.d("LOCK 显示鼠标:");
                        showVirtureCursor(true);
                        isIvMouseShow = true;
                    }
                }
            }

            LogUtil.d("vMouseTouchEvent v.getWidth():" + v.getLayoutParams());
            // The limit rect is the view's own size with origin 0,0, rebuilt on every event so
            // layout changes are picked up.
            rectVideo.left = 0;
            rectVideo.top = 0;
            rectVideo.right = rectVideo.left + v.getWidth();
            rectVideo.bottom = rectVideo.top + v.getHeight();


            // A mouse touching the panel is handed to the physical-mouse path with a null context
            // and is always consumed.
            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {

                dispatchGenericMotionEventPhsicalMouse(null, v, event);

                return true;
            }

            LogUtil.d("vMouseTouchEvent rectVideo:" + rectVideo.toString());
            LogUtil.d("vMouseTouchEvent " + event.toString());

            // Takes the pointer index from the action bits. Secondary-finger down or up events
            // carry a non-zero index and are consumed without effect; ACTION_MOVE carries 0 and is
            // still handled.
            int pointerId = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >>> MotionEvent.ACTION_POINTER_ID_SHIFT;
            LogUtil.d("vMouseTouchEvent pointerId:" + pointerId);
            if (pointerId != 0) {
                return true;
            }
            // Relative mode works like a touchpad: drags move the cursor and taps do not click.
            // Absolute mode puts the cursor under the finger and holds the left button while it
            // touches.
            if (model == MOUSE_MODEL_RELATIVE) {
                switch (event.getActionMasked()) {
                    // The down point becomes the first reference for deltas, so the first move
                    // doesn't jump from an old finger position.
                    case MotionEvent.ACTION_DOWN:
                        downPoint.x = event.getX(0);
                        downPoint.y = event.getY(0);
                        movPointOld.x = downPoint.x;
                        movPointOld.y = downPoint.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        movPoint.x = event.getX(0);
                        movPoint.y = event.getY(0);

                        // Movement since the last event, clamped to the byte range: a 300 px jump
                        // becomes 127 and −200 becomes −128.
                        byte xOffeset = (byte) Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, movPoint.x - movPointOld.x));
                        byte yOffeset = (byte) Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, movPoint.y - movPointOld.y));

                        // Example: cursor at (500, 300) and a finger move of (+10, −5) gives (510,
                        // 295). In a 1000×600 view that sends xPercent 0.51 and yPercent about
                        // 0.4917.
                        vMousePoint.move(xOffeset, yOffeset, rectVideo);
                        mouse.xPercent = (vMousePoint.x - rectVideo.left) / v.getWidth();
                        mouse.yPercent = (vMousePoint.y - rectVideo.top) / v.getHeight();
                        mouse.xOffeset = xOffeset;
                        mouse.yOffeset = yOffeset;

                        LogUtil.d("vMouseTouchEvent rectVideo = " + rectVideo.toString());
                        LogUtil.d("vMouseTouchEvent movPoint = " + movPoint.toString());
                        LogUtil.d("vMouseTouchEvent vMousePoint = " + vMousePoint.toString());
                        LogUtil.d("vMouseTouchEvent mouse = " + mouse.toString());
                        RtWhaleCloud.getInstance().sendMouseStatus(mouse);

                        updateCursorPosition(vMousePoint.x, vMousePoint.y);
                        // The reference moves on to this sample, so the next delta is measured
                        // from here and not from the down point.
                        movPointOld.x = movPoint.x;
                        movPointOld.y = movPoint.y;
                        break;
                    default:
                        break;
                }
            } else {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // The cursor jumps to the finger, which is in view-local coordinates.
                        vMousePoint.x = event.getX(0);
                        vMousePoint.y = event.getY(0);

                        mouse.xPercent = (vMousePoint.x - rectVideo.left) / v.getWidth();
                        mouse.yPercent = (vMousePoint.y - rectVideo.top) / v.getHeight();
                        // Touching presses the left button and sends it with the new position in
                        // one update.
                        mouse.set_leftButton(true);

                        RtWhaleCloud.getInstance().sendMouseStatus(mouse);
                        updateCursorPosition(vMousePoint.x, vMousePoint.y);
                        // The ripple needs screen coordinates, so the view's on-screen origin is
                        // added to the local point.
                        rippleView.setTouchEvent(vMousePoint.x + location[0], vMousePoint.y + location[1]);
                        break;
                    case MotionEvent.ACTION_UP:
                    // A release from the first finger or from another finger frees the left
                    // button.
                    case MotionEvent.ACTION_POINTER_UP:
                        mouse.set_leftButton(false);
                        RtWhaleCloud.getInstance().sendMouseStatus(mouse);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Dragging moves the cursor under the finger while the left button stays
                        // held, and the scroll flag is cleared after each send.
                        vMousePoint.x = event.getX(0);
                        vMousePoint.y = event.getY(0);

                        mouse.xPercent = (vMousePoint.x - rectVideo.left) / v.getWidth();
                        mouse.yPercent = (vMousePoint.y - rectVideo.top) / v.getHeight();

                        RtWhaleCloud.getInstance().sendMouseStatus(mouse);
                        updateCursorPosition(vMousePoint.x, vMousePoint.y);

                        mouse.set_scrollup(true, false);
                        break;
                    default:
                        break;
                }
            }
            // Unlike mouse input and ignored extra pointers, finger events in either mode are not
            // consumed here.
            return false;
        }
    }

    /**
     * A changeable point; move clamps it to a rect, which the cursor tracking uses.
     */
    class FloatPoint {

        public float x;
        public float y;

        public FloatPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        /**
         * Each axis is clamped on its own: x=990 plus 20 with right=1000 gives 1000, and x=5 minus
         * 10 with left=0 gives 0.
         */
        public void move(float addx, float addy, FloatRect rectLimit) {
            if (this.x + addx < rectLimit.left) {
                this.x = rectLimit.left;
            } else if (this.x + addx > rectLimit.right) {
                this.x = rectLimit.right;
            } else {
                this.x += addx;
            }

            if (this.y + addy < rectLimit.top) {
                this.y = rectLimit.top;
            } else if (this.y + addy > rectLimit.bottom) {
                this.y = rectLimit.bottom;
            } else {
                this.y += addy;
            }
        }

        /**
         * Edges count as inside, so a point exactly on the right or bottom edge passes.
         */
        public boolean isInRect(FloatRect rectVideo) {
            return this.x >= rectVideo.left && this.x <= rectVideo.right && this.y >= rectVideo.top && this.y <= rectVideo.bottom;
        }

        @Override
        public String toString() {
            return "(" + x + "," + y + ")";
        }
    }

    /**
     * Plain holder of four edges with no ordering check; this file always builds it with left and
     * top at 0.
     */
    class FloatRect {
        public float left = 0;
        public float top = 0;
        public float right = 0;
        public float bottom = 0;

        public FloatRect(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public String toString() {
            return "(" + left + "," + top + "," + right + "," + bottom + ")";
        }
    }
}
