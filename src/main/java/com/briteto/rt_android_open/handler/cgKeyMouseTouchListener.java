/*
 * Turns on-screen controls, finger touches and physical-mouse input into remote input packets, and
 * moves a local cursor image to match. Touches on the panel listener become mouse packets. In
 * relative mode a finger drag moves the cursor by clamped deltas, and in absolute mode it jumps to
 * the finger and holds the left button. A mouse is routed either through pointer capture or
 * through dispatchGenericMotionEventPhsicalMouse. Rocker and button listeners share one packet
 * object, a single mode flag and one list of held keys, so every listener handed out by the
 * singleton sees and changes the same state.
 */
package com.briteto.rt_android_open.handler;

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
import com.miretix.util.VibratorUtil;
import com.miretix.widget.RippleView;
import com.miretix.widget.RockerView;
import com.briteto.jyengine.WhaleCloud;
import com.briteto.jyengine.eventbus.MouseEvent;
import com.briteto.jyengine.input.tMouse;
import com.briteto.rt_android_open.R;

import java.util.ArrayList;

/**
 * One shared instance, from getInstance, owns all input state. The context it needs is stored only
 * by vMouseTouchListener or vMouseButtonListener, so one of them must run before
 * setModelChangedListener, the rocker listeners or the button listener resolve resources.
 */
public class cgKeyMouseTouchListener {

    private ImageView ivMouse;
    private RippleView rippleView;
    public static final int MOUSE_MODEL_RELATIVE = 0x0100;  //相对坐标系
    public static final int MOUSE_MODEL_ABSOLUTE = 0x0101;  //绝对坐标系
    private MouseEvent mouseEvent = new MouseEvent();
    /**
     * Read by the touch panel listener to pick the relative or absolute branch, and by both rocker
     * listeners as their slide mode; it starts relative.
     */
    private int model = MOUSE_MODEL_RELATIVE;
    /**
     * Subtracted from the cursor position when the cursor image is translated, so the image is
     * drawn shifted by this amount from the logical point.
     */
    private float mouseOffsetX = 0;
    private float mouseOffsetY = 0;
    /**
     * The last logical cursor position; it is kept so setMouseFeedbackValue can reapply a new
     * offset without fresh input.
     */
    private float mouseX = 0;
    private float mouseY = 0;
    /**
     * Keys currently held, newest first, with at most one entry per key code; the whole list is
     * sent on every key change.
     */
    private ArrayList<KeyEvent> keyboardStateList = new ArrayList<>();
    /**
     * This one packet is reused for every send, so button and scroll flags persist between sends
     * until they are set again.
     */
    private tMouse mouse = new tMouse();//封包数据结构

    private static cgKeyMouseTouchListener instance = null;
    private Context context;

    private View lockMouseKeyView;//启用感应按钮时候，有启用鼠标的按钮

    //私有构造函数
    private cgKeyMouseTouchListener(){
    }

    //获取单例方法
    public static cgKeyMouseTouchListener getInstance() {
        // Double-checked lazy creation; the inner check stops two threads that both saw null from
        // each building an instance.
        if (instance == null) {
            synchronized (cgKeyMouseTouchListener.class) {
                if (instance == null) {
                    instance = new cgKeyMouseTouchListener();
                }
            }
        }
        return instance;
    }

    public void setIvMouse(ImageView ivMouse) {
        this.ivMouse = ivMouse;
    }

    /**
     * Each call returns a new listener object, but all of them act on this instance's shared
     * fields.
     */
    public RockerView.OnRockerChangeListener letterRockerListener() {
        return new LetterRockerListener();
    }

    public RockerView.OnRockerChangeListener directionRockerListener() {
        return new DirectionRockerListener();
    }

    public KeyboardTouchListener keyboardTouchListener() {
        return new KeyboardTouchListener();
    }

    /**
     * A checked state means relative mode and clears the selection on any previous lock view; an
     * unchecked state means absolute mode and records the given view as the selected lock view. A
     * null view in absolute mode still switches the mode but records nothing.
     */
    public void setModelChangedListener(View lockMouseKeyView ,boolean isChecked) {
        model = isChecked ? MOUSE_MODEL_RELATIVE : MOUSE_MODEL_ABSOLUTE;
        if (isChecked) {//切换之前清楚视图引用
            if (this.lockMouseKeyView != null) {
                this.lockMouseKeyView.setSelected(false);
                this.lockMouseKeyView = null;
            }
        } else {//需要将锁住鼠标标题的视图记录
            if (lockMouseKeyView != null) {
                // The resource entry name is cached in the view tag, so the lookup from the view
                // id runs only once per view; views with id 0 keep an empty tag.
                String tag = (String) lockMouseKeyView.getTag(R.id.tag_key_board_res_name);
                if (BaseUtil.isEmpty(tag) && lockMouseKeyView.getId() != 0) {
                    tag = context.getResources().getResourceEntryName(lockMouseKeyView.getId());
                    lockMouseKeyView.setTag(R.id.tag_key_board_res_name, tag);
                }
                this.lockMouseKeyView = lockMouseKeyView;
                this.lockMouseKeyView.setSelected(true);
            }
        }
    }

    /**
     * 发送键盘事件
     * @param value 键盘码
     * @param isDown 是否是按下事件
     */
    private void sendKeyboardCommand(int value, boolean isDown) {
        // Locking on the list keeps the remove, insert, send and remove sequence whole when calls
        // come from several threads.
        synchronized (keyboardStateList) {
            //1,每次都移除其重复按键的键值，保证只有一个，切每次都是最新的键值存在，且在第一个
            for (int i = 0; i < keyboardStateList.size(); i++) {
                // This drops the earlier entry for the same key, so a repeated press moves the key
                // to the front and does not add a second copy.
                KeyEvent e = keyboardStateList.get(i);
                if (e.getKeyCode() == value) {
                    keyboardStateList.remove(i);
                    LogUtil.d("移除重复按键：" + e.getKeyCode());
                }
            }

            //2,按键按下的时候往集合的第一个插入并发送
            if (isDown) {
                // On a press the new down event goes to index 0 and stays in the list; for
                // example, pressing A then B sends [B down, A down].
                KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN, value);
                LogUtil.d("sendKeyboardCommand down:" + e);
                keyboardStateList.add(0, e);
                WhaleCloud.getInstance().sendKeyBoardStatus(keyboardStateList);
            } else {
                //3,按键抬起的时候临时插入抬起事件
                KeyEvent e = new KeyEvent(KeyEvent.ACTION_UP, value);
                LogUtil.d("sendKeyboardCommand up:" + e);
                // A release is inserted only for this one send and then taken out. For example,
                // releasing A while B is held sends [A up, B down] and leaves [B down].
                keyboardStateList.add(0, e);
                //发送信号
                WhaleCloud.getInstance().sendKeyBoardStatus(keyboardStateList);
                //此后移除
                keyboardStateList.remove(0);
            }
        }
    }

    /**
     * 显隐 虚拟游标
     * @param isShow
     */
    private void showVirtureCursor(boolean isShow) {
        // Visibility changes are posted to the main handler because this can be called from input
        // callbacks that are not on the UI thread.
        MainHandler.getInstance().post(() -> ivMouse.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE));
    }

    /**
     * 更新虚拟游标的位置
     * @param x
     * @param y
     */
    private void updateCursorPosition(float x, float y) {
        // The stored position and the translation are both updated inside the posted task, so
        // mouseX and mouseY change on the main thread in the same order as the view.
        MainHandler.getInstance().post(() -> {
            LogUtil.d("updateCursorPosition:(" + x + "," + y + ")");
            mouseX = x;
            mouseY = y;
            // The translation is the position minus the feedback offset; for example, x of 300
            // with an offset of 12 places the image at 288.
            ivMouse.setTranslationX(x - mouseOffsetX);
            ivMouse.setTranslationY(y - mouseOffsetY);
        });
    }

    /**
     * The screen rectangle is built from the screen metrics at creation time and stored in the
     * listener; the listener constructor also shows the cursor and sets up pointer capture.
     */
    public View.OnTouchListener vMouseTouchListener(Context context, ImageView ivMouse, RippleView rippleView, ViewGroup flyTouchPanel) {
        this.context = context;
        this.ivMouse = ivMouse;
        this.rippleView = rippleView;
        Point metrics = ScreenUtil.getScreenMetrics(context);
        FloatRect rectScreen = new FloatRect(0, 0, metrics.x, metrics.y);
        return new vMouseTouchEvent(rectScreen, flyTouchPanel);
    }

    /**
     * This stores the same context, cursor and ripple references as the panel listener does, then
     * returns a handler for the on-screen mouse buttons.
     */
    public View.OnTouchListener vMouseButtonListener(Context context, ImageView ivMouse, RippleView rippleView) {
        this.context = context;
        this.ivMouse = ivMouse;
        this.rippleView = rippleView;
        return new vMouseButtonEvent();
    }

    /**
     * 物理鼠标
     * @param tempContext
     * @param v
     * @param event
     */
    public void dispatchGenericMotionEventPhsicalMouse(Context tempContext,View v,MotionEvent event){
        // The context parameter is not read here; every mapping uses the given view's size, with
        // its origin at 0,0.
        LogUtil.d("event : " + event.toString());
        FloatRect rectVideo = new FloatRect(0, 0, 0, 0);
        FloatPoint curPoint = new FloatPoint(0.0F, 0.0F);
        rectVideo.left = 0;
        rectVideo.top = 0;
        rectVideo.right = rectVideo.left + v.getWidth();
        rectVideo.bottom = rectVideo.top + v.getHeight();
        curPoint.x = event.getX(0);//获取当前触摸 X 坐标
        curPoint.y = event.getY(0);//获取当前触摸 Y 坐标

        // The relative axes give the motion since the last event. They are narrowed to byte
        // offsets in the packet, and the position percentages are computed separately below.
        float xOffset = event.getAxisValue(MotionEvent.AXIS_RELATIVE_X);
        float yOffset = event.getAxisValue(MotionEvent.AXIS_RELATIVE_Y);
        mouse.xOffeset = (byte) xOffset;
        mouse.yOffeset = (byte) yOffset;

        LogUtil.d("(x,y)" + "(" + curPoint.x + "," + curPoint.y + ")");

        switch (event.getAction()){

            // A scroll sets the wheel direction, with a negative vertical axis meaning down, and
            // then falls through so that the button flags are refreshed from the same event.
            case MotionEvent.ACTION_SCROLL:
            {
                float scrollOffset = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                if(scrollOffset < 0.0f){
                    LogUtil.d("scroll down");
                    mouse.set_scrollup(false, true);
                }else{
                    LogUtil.d("scroll up");
                    mouse.set_scrollup(true, true);
                }
            }
            //滚动后同样更新按键状态
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_HOVER_MOVE:
            case MotionEvent.ACTION_BUTTON_PRESS:
            case MotionEvent.ACTION_BUTTON_RELEASE:
                LogUtil.d("mouse motion event: getButtonState :" + event.getButtonState() + " left:" + (event.getButtonState() | MotionEvent.BUTTON_PRIMARY )+ "right" + (event.getButtonState() | MotionEvent.BUTTON_BACK) );
                // Each button flag is recomputed from the current button-state bitmask on every
                // event, so a release shows up when its bit clears.
                if((event.getButtonState() & MotionEvent.BUTTON_PRIMARY) == MotionEvent.BUTTON_PRIMARY){
                    LogUtil.d("mouse motion event: left key down");
                    mouse.set_leftButton(true);
                }else{
                    LogUtil.d("mouse motion event: left key up");
                    mouse.set_leftButton(false);
                }

                if((event.getButtonState() & MotionEvent.BUTTON_TERTIARY ) == MotionEvent.BUTTON_TERTIARY){
                    LogUtil.d("mouse motion event: scroll key up");
                    mouse.set_ScrollButton(true);
                }else{
                    LogUtil.d("mouse motion event: scroll key up");
                    mouse.set_ScrollButton(false);
                }

                // Both the secondary button and the back button set the right-button flag.
                if((event.getButtonState() & MotionEvent.BUTTON_SECONDARY ) == MotionEvent.BUTTON_SECONDARY || (event.getButtonState() & MotionEvent.BUTTON_BACK ) == MotionEvent.BUTTON_BACK){
                    LogUtil.d("mouse motion event: right key down");
                    mouse.set_RightButton(true);
                }else{
                    LogUtil.d("mouse motion event: right key up");
                    mouse.set_RightButton(false);
                }
                break;
        }

            LogUtil.d("curPoint = " + curPoint.toString());
            LogUtil.d("rectVideo = " + rectVideo.toString());
            // A packet is sent only when the pointer lies inside the view, edges included. Events
            // outside it still update the flags, which go out with the next send.
            if (curPoint.isInRect(rectVideo)) {
                LogUtil.d("curPoint isInRect rectVideo");
                // The position is sent as a fraction of the view; for example, x of 250 in a view
                // 1000 wide gives 0.25.
                mouse.xPercent = (curPoint.x - rectVideo.left) / (rectVideo.right - rectVideo.left);
                mouse.yPercent = (curPoint.y - rectVideo.top) / (rectVideo.bottom - rectVideo.top);
                // After the send the scroll flag is cleared, so one wheel notch goes out in one
                // packet only.
                WhaleCloud.getInstance().sendMouse(mouse);
                //重置滚动值
                mouse.set_scrollup(false, false);
            }
        }


    /**
     * A mutable point. The touch listener keeps several of these as running state between events.
     */
    class FloatPoint {
        public float x;
        public float y;
        public FloatPoint(float _x, float _y) {
            x = _x;
            y = _y;
        }

        /**
         * Adds a delta to each axis separately and pins the result to the rectangle's edges. For
         * example, x of 990 plus 20 in a rectangle 1000 wide becomes 1000.
         */
        public void move(float _x, float _y, FloatRect rectVideo) {
            if (x + _x < rectVideo.left) {
                x = rectVideo.left;
            } else if (x + _x > rectVideo.right) {
                x = rectVideo.right;
            } else {
                x += _x;
            }

            if (y + _y < rectVideo.top) {
                y = rectVideo.top;
            } else if (y + _y > rectVideo.bottom) {
                y = rectVideo.bottom;
            } else {
                y += _y;
            }
        }

        /**
         * The test is inclusive on all four edges, so a point exactly on the right or bottom edge
         * counts as inside.
         */
        public boolean isInRect(FloatRect rect) {
            return x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom ? true : false;
        }

        @Override
        public String toString() {
            return "(" + x + "," + y + ")";
        }
    }

    /**
     * A plain rectangle given by its edges. Its width and height are right minus left and bottom
     * minus top.
     */
    class FloatRect {
        public float left = 0;
        public float top = 0;
        public float right = 0;
        public float bottom = 0;
        public FloatRect(float _left, float _top, float _right, float _bottom) {
            left = _left;
            top = _top;
            right = _right;
            bottom = _bottom;
        }
        @Override
        public String toString() {
            return "(" + left + "," + top + "," + right + "," + bottom + ")";
        }
    }

    /**
     * Maps on-screen mouse button views to packet flags by their resource entry name, sending one
     * packet on each press and each release.
     */
    class vMouseButtonEvent implements View.OnTouchListener {
        public vMouseButtonEvent() {
            LogUtil.d("vMouseButtonEvent");
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogUtil.d("vMouseButtonEvent event:" + event.toString());
            // Only a press or a release changes a flag; move and cancel events fall through and
            // return false.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
                String resName = (String) v.getTag(R.id.tag_key_board_res_name);
                // The vibration runs only on the event that first fills in the cached name, not on
                // every press.
                if (BaseUtil.isEmpty(resName) && v.getId() != 0) {
                    resName = context.getResources().getResourceEntryName(v.getId());
                    v.setTag(R.id.tag_key_board_res_name, resName);
                    VibratorUtil.vibrate(50L);
                }
                boolean isDown = (event.getAction() == MotionEvent.ACTION_DOWN);
                // Views whose name cannot be resolved are ignored and the event is not consumed.
                if (!BaseUtil.isEmpty(resName)) {
                    v.setPressed(isDown);
                    // The checks use substring matches in a fixed order, so a name is matched by
                    // the first label it contains.
                    if (resName.contains("iv_mouse_middle")) {
                        mouse.set_ScrollButton(isDown);//滚轮点击
                    } else if (resName.contains("iv_mouse_left")) {
                        mouse.set_leftButton(isDown);//左键
                    } else if (resName.contains("iv_mouse_right")) {
                        mouse.set_RightButton(isDown);//右键
                    } else if (resName.contains("iv_mouse_up")) {
                        // The scroll up and scroll down buttons hold the scroll flag while pressed
                        // and clear it on release.
                        mouse.set_scrollup(true, isDown);//滚轮上下滑
                    } else if (resName.contains("iv_mouse_down")) {
                        mouse.set_scrollup(false, isDown);//滚轮上下滑
                    }
                    LogUtil.d("vMouseButtonEvent mouse = " + mouse.toString());
                    WhaleCloud.getInstance().sendMouse(mouse);
                    // The event is consumed once a packet is sent, so the button view handles no
                    // further processing for it.
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The touch listener for the panel. It keeps its own cursor point, the last drag point and the
     * panel rectangle between events, and owns the pointer-capture state of the panel.
     */
    class vMouseTouchEvent implements View.OnTouchListener {
        private FloatRect rectScreen = new FloatRect(0, 0, 0, 0);
        /**
         * Resized from the touched view on every onTouch; the captured-pointer path reads it and
         * does not set it.
         */
        private FloatRect rectVideo = new FloatRect(0, 0, 0, 0);
        /**
         * The logical cursor point inside the panel; both modes and the captured path move it, and
         * it is sent as percentages.
         */
        private FloatPoint vMousePoint = new FloatPoint(0.0F, 0.0F);
        private FloatPoint downPoint = new FloatPoint(0.0F, 0.0F);
        private FloatPoint movPoint = new FloatPoint(0.0F, 0.0F);
        private FloatPoint movPointOld = new FloatPoint(0.0F, 0.0F);
        private boolean isIvMouseShow;
        private ViewGroup flyTouchPanel;
        /**
         * True while pointer capture is not held. onTouch flips it when the tool type switches
         * between finger and mouse.
         */
        private boolean isPointerCaptureRelease = true;

        /**
         * Creating the listener shows the cursor at once, and on API 26 and above installs the
         * captured-pointer handler on the panel.
         */
        public vMouseTouchEvent(FloatRect _rectScreen, ViewGroup flyTouchPanel) {
            this.flyTouchPanel = flyTouchPanel;
            rectScreen = _rectScreen;
            showVirtureCursor(true);
            isIvMouseShow = true;
            LogUtil.d("vMouseTouchEvent flyTouchPanel: " + flyTouchPanel.getTag(R.id.tag_key_board_res_name));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Setting a click listener, even an empty one, makes the panel clickable, so its
                // own touch handling takes part in touch streams.
                flyTouchPanel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                LogUtil.d("LOCK flyTouchPanel: " + flyTouchPanel.toString());
                // Capture is requested only from onTouch, which sizes rectVideo in the same call,
                // so the rectangle is set before any captured event arrives.
                flyTouchPanel.setOnCapturedPointerListener(new View.OnCapturedPointerListener() {

                    @Override
                    public boolean onCapturedPointer(View view, MotionEvent event) {
                        LogUtil.d("LOCK onCapturedPointer :" + event.toString());
                        // Captured events that do not come from a mouse are consumed without any
                        // effect.
                        if (event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE) {
                            LogUtil.d("非鼠标返回：");
                            return true;
                        }
                        // Under pointer capture the mouse X and Y are relative movements, not
                        // positions, so they are added to vMousePoint below rather than assigned.
                        float curX = event.getX(0);
                        float curY = event.getY(0);

                        switch (event.getAction()){

                            // The wheel and the button flags are handled the same way as in
                            // dispatchGenericMotionEventPhsicalMouse, including the fall-through
                            // from scroll into the button cases.
                            case MotionEvent.ACTION_SCROLL:
                            {
                                float scrollOffset = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                                if(scrollOffset < 0.0f){
                                    LogUtil.d("scroll down");
                                    mouse.set_scrollup(false, true);
                                }else{
                                    LogUtil.d("scroll up");
                                    mouse.set_scrollup(true, true);
                                }
                            }
                            //滚动后同样更新按键状态
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_MOVE:
                            case MotionEvent.ACTION_HOVER_MOVE:
                            case MotionEvent.ACTION_BUTTON_PRESS:
                            case MotionEvent.ACTION_BUTTON_RELEASE:
                                LogUtil.d("mouse motion event: getButtonState :" + event.getButtonState() + " left:" + (event.getButtonState() | MotionEvent.BUTTON_PRIMARY )+ "right" + (event.getButtonState() | MotionEvent.BUTTON_BACK) );
                                if((event.getButtonState() & MotionEvent.BUTTON_PRIMARY) == MotionEvent.BUTTON_PRIMARY){
                                    LogUtil.d("mouse motion event: left key down");
                                    mouse.set_leftButton(true);
                                }else{
                                    LogUtil.d("mouse motion event: left key up");
                                    mouse.set_leftButton(false);
                                }

                                if((event.getButtonState() & MotionEvent.BUTTON_TERTIARY ) == MotionEvent.BUTTON_TERTIARY){
                                    LogUtil.d("mouse motion event: scroll key up");
                                    mouse.set_ScrollButton(true);
                                }else{
                                    LogUtil.d("mouse motion event: scroll key up");
                                    mouse.set_ScrollButton(false);
                                }

                                if((event.getButtonState() & MotionEvent.BUTTON_SECONDARY ) == MotionEvent.BUTTON_SECONDARY || (event.getButtonState() & MotionEvent.BUTTON_BACK ) == MotionEvent.BUTTON_BACK){
                                    LogUtil.d("mouse motion event: right key down");
                                    mouse.set_RightButton(true);
                                }else{
                                    LogUtil.d("mouse motion event: right key up");
                                    mouse.set_RightButton(false);
                                }
                                break;
                        }

                        //上一次影片中的坐标
                        vMousePoint.move(curX, curY, rectVideo);
                        //计算影片中的坐标占比
                        mouse.xPercent = (vMousePoint.x - rectVideo.left) / view.getWidth();
                        mouse.yPercent = (vMousePoint.y - rectVideo.top) / view.getHeight();
                        // The raw deltas are also narrowed into the packet's byte offsets, beside
                        // the percentages of the clamped point.
                        mouse.xOffeset = (byte) curX;
                        mouse.yOffeset = (byte) curY;
                        LogUtil.d("vMouseTouchEvent rectVideo = " + rectVideo.toString());
                        LogUtil.d("vMouseTouchEvent movPoint = " + movPoint.toString());
                        LogUtil.d("vMouseTouchEvent vMousePoint = " + vMousePoint.toString());
                        LogUtil.d("vMouseTouchEvent mouse = " + mouse.toString());
                        // The scroll flag is cleared right after the send, and the cursor image
                        // then follows the clamped point.
                        WhaleCloud.getInstance().sendMouse(mouse);
                        mouse.set_scrollup(false, false);
                        updateCursorPosition(vMousePoint.x, vMousePoint.y);
                        return true;
                    }
                });
            }
        }

        /**
         * A finger releases pointer capture, while a mouse acquires it and resets the left, right
         * and scroll flags so no stale press carries over.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            LogUtil.d("onTouch========(" + loc[0] + "," + loc[1] + "," + view.getWidth() + "," + view.getHeight() + ")");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    if (!isPointerCaptureRelease) {
                        LogUtil.d("LOCK vMouseTouchEvent releasePointerCapture:");
                        flyTouchPanel.releasePointerCapture();
                        isPointerCaptureRelease = true;
                    }
                } else if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
                    if (isPointerCaptureRelease) {
                        LogUtil.d("LOCK requestPointerCapture:");
                        flyTouchPanel.requestPointerCapture();
                        isPointerCaptureRelease = false;
                        mouse.set_leftButton(false);
                        mouse.set_RightButton(false);
                        mouse.set_scrollup(true, false);
                    }
                }
            }
            // Cursor visibility follows the state just set. For a mouse on API 26 and above,
            // capture is requested first, so the flag is false and the cursor shows. On older API
            // levels capture is never requested, so a mouse hides the cursor image.
            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                if (!isIvMouseShow) {
                    showVirtureCursor(true);
                    isIvMouseShow = true;
                }
            } else if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
                if (isPointerCaptureRelease) {
                    if (isIvMouseShow) {
                        LogUtil.d("LOCK 隐藏鼠标:");
                        showVirtureCursor(false);
                        isIvMouseShow = false;
                    }
                } else {
                    if (!isIvMouseShow) {
                        LogUtil.d("LOCK 显示鼠标:");
                        showVirtureCursor(true);
                        isIvMouseShow = true;
                    }
                }
            }
            ViewGroup.LayoutParams param = view.getLayoutParams();
            LogUtil.d("vMouseTouchEvent v.getWidth():" + param);
            // The rectangle is rebuilt from the view's current size on each event, so the
            // percentages stay right after the layout changes.
            rectVideo.left = 0;
            rectVideo.top = 0;
            rectVideo.right = rectVideo.left + view.getWidth();
            rectVideo.bottom = rectVideo.top + view.getHeight();

            // Mouse touches skip the finger logic. They are mapped like generic mouse motion and
            // the event is consumed.
            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
                dispatchGenericMotionEventPhsicalMouse(null,view,event);
                return true;
            }

            int pointerId;
            LogUtil.d("vMouseTouchEvent rectVideo:" + rectVideo.toString());
            LogUtil.d("vMouseTouchEvent " + event.toString());
            // This extracts the index of the pointer the action refers to. A secondary finger
            // going down or up has a non-zero index and is consumed with no cursor change.
            pointerId = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            LogUtil.d("vMouseTouchEvent pointerId:" + pointerId);
            if (pointerId != 0x00) {
                return true;
            }

            // In relative mode the cursor moves by the finger's movement since the last event, not
            // to the finger's position.
            if (model == MOUSE_MODEL_RELATIVE) { //相对坐标
                switch (event.getActionMasked()) {
                    // The down point only seeds the previous point, so the first move measures its
                    // delta from where the finger landed.
                    case MotionEvent.ACTION_DOWN: {
                        downPoint.x = event.getX(0);  //获取第一次按下触摸点 X 坐标
                        downPoint.y = event.getY(0);  //获取第一次按下触摸点 Y 坐标
                        movPointOld.x = downPoint.x;
                        movPointOld.y = downPoint.y;
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        movPoint.x = event.getX(0);  //获取当前触摸点 X 坐标
                        movPoint.y = event.getY(0);  //获取当前触摸点 Y 坐标
                        // Each delta is clamped to the byte range before the cast. For example, a
                        // jump of 300 pixels moves the cursor by 127 and sends an offset of 127.
                        byte _x = (byte) Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, movPoint.x - movPointOld.x));  //当前有效 X 坐标
                        byte _y = (byte) Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, movPoint.y - movPointOld.y));  //当前有效 Y 坐标
                        //上一次影片中的坐标
                        vMousePoint.move(_x, _y, rectVideo);
                        //偏移值
                        mouse.xOffeset = _x;
                        mouse.yOffeset = _y;
                        //计算影片中的坐标占比
                        mouse.xPercent = (vMousePoint.x - rectVideo.left) / view.getWidth();
                        mouse.yPercent = (vMousePoint.y - rectVideo.top) / view.getHeight();
                        LogUtil.d("vMouseTouchEvent rectVideo = " + rectVideo.toString());
                        LogUtil.d("vMouseTouchEvent movPoint = " + movPoint.toString());
                        LogUtil.d("vMouseTouchEvent vMousePoint = " + vMousePoint.toString());
                        LogUtil.d("vMouseTouchEvent mouse = " + mouse.toString());
                        // Only moves send packets in relative mode, with the button flags
                        // unchanged; a down or an up alone sends nothing.
                        WhaleCloud.getInstance().sendMouse(mouse);
                        updateCursorPosition(vMousePoint.x, vMousePoint.y);
                        // The previous point advances by the unclamped finger position, so
                        // movement lost to clamping is not carried into the next event.
                        movPointOld.x = movPoint.x;
                        movPointOld.y = movPoint.y;
                    }
                    break;
                }

            } else { //绝对坐标
                // In absolute mode the cursor jumps to the finger, and a touch acts as a
                // left-button press at that spot.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        //当前位置轮询赋值
                        vMousePoint.x = event.getX(0);
                        vMousePoint.y = event.getY(0);
                        //影片中的坐标占比
                        mouse.xPercent = (vMousePoint.x - rectVideo.left) / view.getWidth();
                        mouse.yPercent = (vMousePoint.y - rectVideo.top) / view.getHeight();
                        // After each move packet the scroll flag is cleared and the direction is
                        // left at up.
                        WhaleCloud.getInstance().sendMouse(mouse);
                        updateCursorPosition(vMousePoint.x, vMousePoint.y);
                        mouse.set_scrollup(true, false);
                        break;
                    // A pointer-up reaches here only when the lifted finger has index 0, because
                    // other indices were consumed above.
                    case MotionEvent.ACTION_POINTER_UP://副点抬起
                    case MotionEvent.ACTION_UP:        //主点抬起
                        mouse.set_leftButton(false);
                        WhaleCloud.getInstance().sendMouse(mouse);
                        break;
                    // On a press the position is set before the button flag, so the press packet
                    // carries the new location; the ripple is drawn at the same point.
                    case MotionEvent.ACTION_DOWN:         //主点点击
                        vMousePoint.x = event.getX(0);
                        vMousePoint.y = event.getY(0);
                        //影片中的坐标占比
                        mouse.xPercent = (vMousePoint.x - rectVideo.left) / view.getWidth();
                        mouse.yPercent = (vMousePoint.y - rectVideo.top) / view.getHeight();

                        mouse.set_leftButton(true);
                        WhaleCloud.getInstance().sendMouse(mouse);
                        updateCursorPosition(vMousePoint.x, vMousePoint.y);
                        rippleView.setTouchEvent(vMousePoint.x, vMousePoint.y);
                        break;
                }
            }
            // The finger branches return false, so the view's own onTouchEvent also receives the
            // event.
            return false;
        }
    }

    /**
     * Turns letter rocker directions into key presses and releases. A press is reported when the
     * event action is a down, and a release otherwise.
     */
    private class LetterRockerListener implements RockerView.OnRockerChangeListener {

        @Override
        public void position(MotionEvent event, float xPercent, float yPercent) {

        }

        @Override
        public void positionPercent(float xPercent, float yPercent) {

        }

        /**
         * Each letter name is looked up as an integer resource named key_ plus the lowercased
         * letter, and that integer is used as the key code.
         */
        @Override
        public void direction(MotionEvent event, int direction, String letter) {
            int keyCode;
            String lowercase = letter.toLowerCase();
            // A label longer than one character is split on commas, and each part sends its own
            // key. A part with no matching resource is skipped, while the rest still go out.
            if (lowercase.length() > 1) {
                String[] split = lowercase.split(",");
                for (String s : split) {
                    int keyId = context.getResources().getIdentifier("key_" + s, "integer", context.getPackageName());
                    if (keyId != 0) {
                        keyCode = context.getResources().getInteger(keyId);
                        sendKeyboardCommand(keyCode, (event.getAction() == MotionEvent.ACTION_DOWN));
                    }
                }
            } else {
                // A single letter with no matching resource sends nothing.
                int keyId = context.getResources().getIdentifier("key_" + lowercase, "integer", context.getPackageName());
                if (keyId == 0) {
                    return;
                }
                keyCode = context.getResources().getInteger(keyId);
                sendKeyboardCommand(keyCode, (event.getAction() == MotionEvent.ACTION_DOWN));
            }
        }

        @Override
        public boolean isTouchSlideMode() {
            // The rocker slides only in relative mode.
            return model == MOUSE_MODEL_RELATIVE;
        }

        @Override
        public boolean onTouchEvent(RockerView view, MotionEvent event) {
            // Returning true marks every rocker touch as handled by this listener.
            return true;
        }

        @Override
        public void onDoubleFingerTouch(RockerView view, MotionEvent event, float baseX, float baseY, float moveX, float moveY, float xPercent, float yPercent) {

        }
    }

    /**
     * Turns the eight rocker directions into one or two arrow-key names, sent through the same key
     * list as the letter rocker.
     */
    private class DirectionRockerListener implements RockerView.OnRockerChangeListener {

        @Override
        public void position(MotionEvent event, float xPercent, float yPercent) {

        }

        @Override
        public void positionPercent(float xPercent, float yPercent) {

        }

        @Override
        public void direction(MotionEvent event, int direction, String letter) {
            String keys = "";
            // Diagonals send two keys one after the other, each as its own list update. Unlisted
            // direction codes leave the string empty and send nothing.
            switch (direction) {
                case 4112://上
                    keys = "up";
                    break;
                case 4097://左
                    keys = "left";
                    break;
                case 4098://右
                    keys = "right";
                    break;
                case 4128://下
                    keys = "down";
                    break;
                case 4113://左上
                    keys = "left,up";
                    break;
                case 4114://右上
                    keys = "up,right";
                    break;
                case 4129://左下
                    keys = "left,down";
                    break;
                case 4130://右下
                    keys = "right,down";
                    break;
            }
            if (!BaseUtil.isEmpty(keys)) {
                String[] keyArray = keys.split(",");
                for (String key : keyArray) {
                    int keyId = context.getResources().getIdentifier("key_" + key, "integer", context.getPackageName());
                    // The key ID is used without the zero check the letter rocker makes, so each
                    // name here must exist as an integer resource named key_ plus the name.
                    int keyCode = context.getResources().getInteger(keyId);
                    sendKeyboardCommand(keyCode, (event.getAction() == MotionEvent.ACTION_DOWN));
                }
            }
        }

        @Override
        public boolean isTouchSlideMode() {
            return model == MOUSE_MODEL_RELATIVE;
        }

        @Override
        public boolean onTouchEvent(RockerView view, MotionEvent event) {
            return true;
        }

        @Override
        public void onDoubleFingerTouch(RockerView view, MotionEvent event, float baseX, float baseY, float moveX, float moveY, float xPercent, float yPercent) {

        }
    }


    /**
     * When isDirect is false, nothing happens. Otherwise the new offset is stored and the cursor
     * image is redrawn at the last logical position.
     */
    public void setMouseFeedbackValue(boolean isDirect, float offsetX, float offsetY) {
        LogUtil.d("setMouseFeedbackValue:" + isDirect + "(" + offsetX + "," + offsetY + ")");
        if (isDirect) {
            mouseOffsetX = offsetX;
            mouseOffsetY = offsetY;
            updateCursorPosition(mouseX, mouseY);
        }
    }



    /**
     * Handles presses and releases on keyboard views by reading their tags; the constructor is
     * private, so instances come from keyboardTouchListener.
     */
    class KeyboardTouchListener implements View.OnTouchListener {

        private KeyboardTouchListener() {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
                LogUtil.d("R.id.tag_key_program_id:" + v.getTag(R.id.tag_key_program_id));
                LogUtil.d("R.id.tag_key_board_code:" + v.getTag(R.id.tag_key_board_code));
                LogUtil.d("R.id.tag_key_board_res_name:" + v.getTag(R.id.tag_key_board_res_name) + (event.getAction() == MotionEvent.ACTION_DOWN ? " down" : " up"));
                LogUtil.d("R.id.tag_program_choice_is_game_pad:" + v.getTag(R.id.tag_program_choice_is_game_pad));
                LogUtil.d("R.id.tag_program_choice_is_system:" + v.getTag(R.id.tag_program_choice_is_system));
                // The tag must hold an Integer here; the cast unboxes it.
                int keyCode = (int) v.getTag(R.id.tag_key_board_code);
            }
            // Every event is passed on, so the key view's own touch handling still runs.
            return false;
        }
    }

}
