/*
 * Turns on-screen keys, two joystick-style rockers, finger touches and a physical mouse into
 * keyboard and mouse state, which is sent out through RtWhaleCloud. A single shared instance from
 * getInstance holds that state: the mouse model (relative or absolute), one tMouse whose buttons,
 * scroll flag, offsets and percentages are updated and then sent whole, and a list of held key
 * events. The factory methods return listener objects that all write into this shared state, so a
 * button set by one listener is still set in the next send from another. vMouseTouchListener or
 * vMouseButtonListener must run first, because they set the context, cursor image and ripple view
 * that the other listeners use. Cursor image changes are posted to the main thread.
 */
package com.briteto.roamtool.handler;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miretix.util.BaseUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.MainHandler;
import com.miretix.util.ScreenUtil;
import com.miretix.util.ThreadManager;
import com.miretix.widget.RippleView;
import com.miretix.widget.RockerView;
import com.briteto.jyengine.eventbus.MouseEvent;
import com.briteto.roamtool.R;
import com.briteto.roamtool.RtConstants;
import com.briteto.roamtool.input.tMouse;
import com.briteto.roamtool.rt2.RtWhaleCloud;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

public class KeyMouseTouchListener {

    /**
     * Model chosen by setModelChangedListener; relative is the starting value of model.
     */
    public static final int MOUSE_MODEL_ABSOLUTE = 0x0101;
    public static final int MOUSE_MODEL_RELATIVE = 0x0100;
    private MouseEvent mouseEvent = new MouseEvent();
    private int model = MOUSE_MODEL_RELATIVE;
    /**
     * Last cursor point, written only inside the main-thread runnable of updateCursorPosition;
     * setMouseFeedbackValue reuses it to redraw with new offsets.
     */
    private float mouseX = 0;
    private float mouseY = 0;
    /**
     * Held keys, newest first, with at most one entry per key code after each sendKeyboardCommand
     * call; access is synchronized on the list itself because combination keys are sent from the
     * executor thread.
     */
    private ArrayList<KeyEvent> keyboardStateList = new ArrayList<>();
    /**
     * The one mouse status object every listener mutates and sends, so state such as a pressed
     * button carries over between sends.
     */
    private tMouse mouse = new tMouse();
    private RippleView rippleView;

    /**
     * Combination keys run here so their 16 ms pauses between keys do not block the touch-handling
     * thread.
     */
    private final ThreadPoolExecutor sendCombineKeyExecutor = ThreadManager.combineKeyTheadPool();
    private ImageView ivMouse;
    private Context context;
    /**
     * View marked selected while the absolute model is active; cleared when the relative model is
     * chosen again.
     */
    private View lockMouseKeyView;
    /**
     * Subtracted from the cursor point when placing the image, set through setMouseFeedbackValue.
     */
    private float mouseOffsetX;
    private float mouseOffsetY;

    private KeyMouseTouchListener() {
    }

    /**
     * Double-checked creation under a class lock, so concurrent first calls build only one
     * instance.
     */
    public static KeyMouseTouchListener getInstance() {
        if (instance == null) {
            synchronized (KeyMouseTouchListener.class) {
                if (instance == null) {
                    instance = new KeyMouseTouchListener();
                }
            }
        }
        return instance;
    }

    public void setIvMouse(ImageView ivMouse) {
        this.ivMouse = ivMouse;
    }

    private static KeyMouseTouchListener instance;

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
     * true selects the relative model and unselects any locked view; false selects the absolute
     * model and marks the given view selected. If the view has no cached resource name but has an
     * id, its entry name is looked up through context and cached in the tag, which needs context
     * to be set already.
     */
    public void setModelChangedListener(View view, boolean isCheck) {
        model = isCheck ? MOUSE_MODEL_RELATIVE : MOUSE_MODEL_ABSOLUTE;
        if (isCheck) {
            if (lockMouseKeyView != null) {
                lockMouseKeyView.setSelected(false);
                lockMouseKeyView = null;
            }
        } else {
            if (view != null) {
                String resName = (String) view.getTag(R.id.tag_key_board_res_name);
                if (BaseUtil.isEmpty(resName)) {
                    if (view.getId() != 0) {
                        resName = context.getResources().getResourceEntryName(view.getId());
                        view.setTag(R.id.tag_key_board_res_name, resName);
                    }
                }
                lockMouseKeyView = view;
                lockMouseKeyView.setSelected(true);
            }
        }
    }

    /**
     * Offsets change only when isCheck is true; the redraw at the stored point makes them visible
     * at once, and with false the old offsets stay.
     */
    public void setMouseFeedbackValue(boolean isCheck, float mouseOffsetX, float mouseOffsetY) {
        LogUtil.d("setMouseFeedbackValue:" + isCheck + "(" + mouseOffsetX + "," + mouseOffsetY + ")");
        if (isCheck) {
            this.mouseOffsetX = mouseOffsetX;
            this.mouseOffsetY = mouseOffsetY;
            updateCursorPosition(mouseX, mouseY);
        }
    }

    /**
     * Each view using this listener must carry an Integer under tag_key_board_code. Only DOWN and
     * UP are handled, and false is always returned, so the view's own touch handling still runs.
     */
    class KeyboardTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {

                LogUtil.d("R.id.tag_key_program_id:" + view.getTag(R.id.tag_key_program_id));
                LogUtil.d("R.id.tag_key_board_code:" + view.getTag(R.id.tag_key_board_code));
                LogUtil.d("R.id.tag_key_board_res_name:" + view.getTag(R.id.tag_key_board_res_name) + (event.getAction() == MotionEvent.ACTION_DOWN ? " down" : " up"));
                LogUtil.d("R.id.tag_program_choice_is_game_pad:" + view.getTag(R.id.tag_program_choice_is_game_pad));
                LogUtil.d("R.id.tag_program_choice_is_system:" + view.getTag(R.id.tag_program_choice_is_system));


                // Unboxing the tag fails with a NullPointerException if a view has no key code
                // tag.
                int keyboardCode = (int) view.getTag(R.id.tag_key_board_code);

                // Codes at or above this one are treated as combinations. Three fixed codes and a
                // custom code each build a list of key names; any other code at or above the
                // threshold leaves the list null, and nothing is sent.
                if (keyboardCode >= RtConstants.KEYBOARD_COMBINE_CODE_CTRL_ALT_DEL) {
                    String[] tmpCombines = null;
                    if (keyboardCode == RtConstants.KEYBOARD_COMBINE_CODE_CTRL_ALT_DEL) {
                        tmpCombines = new String[]{"ctrl", "alt", "del"};
                    } else if (keyboardCode == RtConstants.KEYBOARD_COMBINE_CODE_TASK_MANAGER) {
                        tmpCombines = new String[]{"ctrl", "shift", "esc"};
                    } else if (keyboardCode == RtConstants.KEYBOARD_COMBINE_CODE_RESOURCE_MANAGER) {
                        tmpCombines = new String[]{"w" ,"e"};
                    } else if (keyboardCode == RtConstants.KEYBOARD_COMBINE_CODE_CUSTOM) {
                        // The custom list comes from the resource-name tag: commas become plus
                        // signs, then the text is lowercased and split on plus, so "Ctrl,Shift+A"
                        // gives ctrl, shift, a.
                        tmpCombines = ((String) view.getTag(R.id.tag_key_board_res_name)).replaceAll(",", "\\+").toLowerCase().split("\\+");
                    }
                    // The flag is captured here because the runnable runs later on another thread.
                    boolean isDown = event.getAction() == MotionEvent.ACTION_DOWN;
                    final String[] finalTmpCombines = tmpCombines;
                    final boolean down = isDown;
                    if (!BaseUtil.isEmpty(tmpCombines)) {
                        sendCombineKeyExecutor.execute(new Runnable() {
                            @Override
                            public void run() {

                                LogUtil.d("onTouchTest sendCombineKeyExecutor:" + view.getTag(R.id.tag_key_board_res_name) + (event.getAction() == MotionEvent.ACTION_DOWN ? " down" : " up"));
                                LogUtil.d("onTouchTest sendCombineKeyExecutor11:" + down);
                                // Each name is resolved as an integer resource named key_<name>;
                                // names with no such resource are skipped. Every key gets the same
                                // down or up flag, in list order with a 16 ms pause between keys,
                                // so keys are released in the same order they were pressed.
                                for (String letter : finalTmpCombines) {

                                    int resId = context.getResources().getIdentifier("key_" + letter, "integer", context.getPackageName());
                                    if (resId == 0) continue;
                                    int keyEventIndex = context.getResources().getInteger(resId);
                                    LogUtil.d("onTouchTest sendCombineKeyExecutor lastLetter:" + keyEventIndex);
                                    sendKeyboardCommand(keyEventIndex, down);
                                    try {
                                        Thread.sleep(16);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // A plain key code is sent straight away on the calling thread.
                    sendKeyboardCommand(keyboardCode, event.getAction()==MotionEvent.ACTION_DOWN);
                }
            }
            return false;
        }
    }

    /**
     * Only direction does work here; value holds one key name or a comma-separated list of names.
     */
    private class LetterRockerListener implements RockerView.OnRockerChangeListener {

        @Override
        public void onDoubleFingerTouch(RockerView rockerView, MotionEvent event, float angle, float centerAngle, float radius, float centerRadius, float centerX, float centerY) {

        }

        @Override
        public void positionPercent(float xp, float yp) {

        }

        @Override
        public void position(MotionEvent event, float centerX, float centerY) {

        }

        @Override
        public void direction(MotionEvent event, int direction, String value) {
            // Longer values are split on commas, so "w,a" sends key_w and then key_a; a
            // multi-letter name without a comma still passes through the split as itself. Names
            // with no key_ integer resource are skipped.
            String keyboard_lower_name = value.toLowerCase();
            if (keyboard_lower_name.length() > 1) {
                for (String letter : keyboard_lower_name.split(",")) {
                    int resId = context.getResources().getIdentifier("key_" + letter, "integer", context.getPackageName());
                    if (resId == 0) continue;
                    int keyEventIndex = context.getResources().getInteger(resId);
                    sendKeyboardCommand(keyEventIndex, event.getAction()==MotionEvent.ACTION_DOWN);
                }
            } else {
                int resId = context.getResources().getIdentifier("key_" + keyboard_lower_name, "integer", context.getPackageName());
                if (resId == 0) return;
                int keyEventIndex = context.getResources().getInteger(resId);
                sendKeyboardCommand(keyEventIndex, event.getAction()==MotionEvent.ACTION_DOWN);
            }
        }

        @Override
        public boolean onTouchEvent(RockerView rockerView, MotionEvent event) {
            return true;
        }

        /**
         * True only while the relative model is active.
         */
        @Override
        public boolean isTouchSlideMode() {
            return model == MOUSE_MODEL_RELATIVE;
        }
    }

    /**
     * Maps the rocker's direction code to one or two key names and sends them with the touch's
     * down or up state.
     */
    private class DirectionRockerListener implements RockerView.OnRockerChangeListener {

        @Override
        public void onDoubleFingerTouch(RockerView rockerView, MotionEvent event, float angle, float centerAngle, float radius, float centerRadius, float centerX, float centerY) {

        }

        @Override
        public void positionPercent(float xp, float yp) {

        }

        @Override
        public void position(MotionEvent event, float centerX, float centerY) {

        }

        @Override
        public void direction(MotionEvent event, int direction, String value) {
            String keys = "";

            // Eight codes are mapped; each diagonal sends two keys in the listed order, and any
            // other code leaves keys empty so nothing is sent.
            if (direction == 4112) {
                keys = "up";
            } else if (direction == 4097) {
                keys = "left";
            } else if (direction == 4098) {
                keys = "right";
            } else if (direction == 4128) {
                keys = "down";
            } else if (direction == 4113) {
                keys = "left,up";
            } else if (direction == 4114) {
                keys = "up,right";
            } else if (direction == 4129) {
                keys = "left,down";
            } else if (direction == 4130) {
                keys = "right,down";
            }

            if (!BaseUtil.isEmpty(keys)) {
                String[] tmpCombines = keys.split(",");

                for (int i = 0; i < tmpCombines.length; i++) {
                    String letter = tmpCombines[i];
                    // Unlike the other lookups, this one has no check that resId is non-zero
                    // before getInteger is called.
                    int resId = context.getResources().getIdentifier("key_" + letter, "integer", context.getPackageName());
                    int keyEventIndex = context.getResources().getInteger(resId);
                    sendKeyboardCommand(keyEventIndex, event.getAction()==MotionEvent.ACTION_DOWN);
                }
            }
        }

        @Override
        public boolean onTouchEvent(RockerView rockerView, MotionEvent event) {
            return true;
        }

        @Override
        public boolean isTouchSlideMode() {
            return model == MOUSE_MODEL_RELATIVE;
        }
    }
    /**
     * Drops any existing entry for this key, puts a new event at the front and sends the whole
     * list. A down event stays in the list while the key is held; an up event is sent once and
     * then removed. Trace: hold A, then press B, and [B down, A down] is sent; release A, and [A
     * up, B down] is sent, then the list is [B down].
     */
    private void sendKeyboardCommand(int keyEventIndex, boolean isDown) {
        synchronized (keyboardStateList) {
            for (int i = 0; i < keyboardStateList.size(); i++) {
                KeyEvent keyEvent = keyboardStateList.get(i);
                if (keyEvent.getKeyCode() == keyEventIndex) {
                    keyboardStateList.remove(i);
                    LogUtil.d("移除重复按键：" + keyEvent.getKeyCode());
                }
            }
            if (isDown) { //判读当前按键是否按下

                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyEventIndex);
                LogUtil.d("sendKeyboardCommand down:" + keyEvent);
                keyboardStateList.add(0, keyEvent);
                RtWhaleCloud.getInstance().sendKeyBoardOrderNew(keyboardStateList);
            } else {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyEventIndex);
                LogUtil.d("sendKeyboardCommand up:" + keyEvent);
                keyboardStateList.add(0, keyEvent);
                RtWhaleCloud.getInstance().sendKeyBoardOrderNew(keyboardStateList);
                keyboardStateList.remove(0);
            }

        }
    }

    /**
     * Posted to the main thread; ivMouse must already be set.
     */
    private void showVirtureCursor(boolean visible) {
        MainHandler.getInstance().post(() -> {
            ivMouse.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        });
    }

    /**
     * The point and the image translation are both updated on the main thread. For example, x 200
     * with offset 12 gives translationX 188.
     */
    private void updateCursorPosition(float x, float y) {
        MainHandler.getInstance().post(() -> {
            LogUtil.d("updateCursorPosition:(" + x + "," + y + ")");
            mouseX = x;
            mouseY = y;
            ivMouse.setTranslationX(x - mouseOffsetX);
            ivMouse.setTranslationY(y - mouseOffsetY);
        });

    }

    /**
     * Stores the shared context, cursor image and ripple view, builds a screen rectangle from
     * ScreenUtil metrics and returns a new touch listener. Constructing it shows the cursor and,
     * on Android O and later, registers listeners on the panel again.
     */
    public View.OnTouchListener vMouseTouchListener(Context context, ImageView ivMouse, RippleView rippleView, ViewGroup flyTouchPanel)
    {
        this.context = context;
        this.ivMouse = ivMouse;
        this.rippleView = rippleView;
        Point point = ScreenUtil.getScreenMetrics(context);
        FloatRect rectScreen = new FloatRect(0,0,point.x,point.y);
        return new vMouseTouchEvent(rectScreen, flyTouchPanel);
    }
    /**
     * Stores the same shared views as vMouseTouchListener and returns a listener for the on-screen
     * mouse buttons.
     */
    public View.OnTouchListener vMouseButtonListener(Context context, ImageView ivMouse, RippleView rippleView)
    {
        this.context = context;
        this.ivMouse = ivMouse;
        this.rippleView = rippleView;
        return new vMouseButtonEvent();
    }

    /**
     * rectVideo is rebuilt from the touched view's size on each onTouch. vMousePoint is the
     * virtual cursor, kept within rectVideo in relative moves. movPointOld is the last finger
     * position used for deltas.
     */
    class vMouseTouchEvent implements View.OnTouchListener {

        private FloatRect rectVideo = new FloatRect(0, 0, 0, 0);
        private FloatPoint vMousePoint = new FloatPoint(0, 0);
        private FloatPoint downPoint = new FloatPoint(0, 0);
        private FloatPoint movPoint = new FloatPoint(0, 0);
        private FloatPoint movPointOld = new FloatPoint(0, 0);
        /**
         * True while the panel does not hold pointer capture; onTouch requests capture for a mouse
         * and releases it for a finger.
         */
        private boolean isPointerCaptureRelease = true;
        private ViewGroup flyTouchPanel;

        public vMouseTouchEvent(FloatRect rect, ViewGroup touchPannel) {
            flyTouchPanel = touchPannel;
            rectScreen = rect;
            showVirtureCursor(true);
            isIvMouseShow = true;
            LogUtil.d("vMouseTouchEvent flyTouchPanel: " + touchPannel.getTag(R.id.tag_key_board_res_name));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Setting a click listener makes the panel clickable.
                touchPannel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                LogUtil.d("LOCK flyTouchPanel: " + touchPannel.toString());
                // Handles events while the pointer is captured. Events whose first pointer is not
                // a mouse are consumed without effect.
                touchPannel.setOnCapturedPointerListener(new View.OnCapturedPointerListener() {
                    @Override
                    public boolean onCapturedPointer(View view, MotionEvent motionEvent) {
                        LogUtil.d("LOCK onCapturedPointer :" + motionEvent.toString());

                        if(motionEvent.getToolType(0)!=MotionEvent.TOOL_TYPE_MOUSE)
                        {
                            LogUtil.d("非鼠标返回：");
                            return true;
                        }

                        // For a captured mouse, x and y carry relative movement, not a screen
                        // position.
                        float x = motionEvent.getX(0);
                        float y = motionEvent.getY(0);

                        switch (motionEvent.getAction()) {
                            // Sets the scroll direction, then falls through without break into the
                            // button block, so a scroll event also refreshes the button states.
                            case MotionEvent.ACTION_SCROLL:


                                if (motionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                                    LogUtil.d("scroll down");
                                    mouse.set_scrollup(false, true);
                                } else {
                                    LogUtil.d("scroll up");
                                    mouse.set_scrollup(true, true);
                                }

                            case MotionEvent.ACTION_BUTTON_PRESS://鼠标键按下
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_MOVE:
                            case MotionEvent.ACTION_HOVER_MOVE:
                            case MotionEvent.ACTION_BUTTON_RELEASE:
                            case MotionEvent.ACTION_UP: {
                                LogUtil.d("mouse motion event: getButtonState :" + motionEvent.getButtonState() + " left:" + (motionEvent.getButtonState() | MotionEvent.BUTTON_PRIMARY) + "right" + (motionEvent.getButtonState() | MotionEvent.BUTTON_BACK));
                                // Button bits map as follows: primary to left, tertiary to the
                                // scroll button, and secondary or back to right.
                                if ((motionEvent.getButtonState() & MotionEvent.BUTTON_PRIMARY) == MotionEvent.BUTTON_PRIMARY) {
                                    LogUtil.d("mouse motion event: left key down");
                                    mouse.set_leftButton(true);
                                } else {
                                    LogUtil.d("mouse motion event: left key up");
                                    mouse.set_leftButton(false);
                                }


                                if ((motionEvent.getButtonState() & MotionEvent.BUTTON_TERTIARY) == MotionEvent.BUTTON_TERTIARY) {
                                    LogUtil.d("mouse motion event: scroll key up");
                                    mouse.set_ScrollButton(true);
                                } else {
                                    LogUtil.d("mouse motion event: scroll key up");
                                    mouse.set_ScrollButton(false);
                                }
                                if (((motionEvent.getButtonState() & MotionEvent.BUTTON_SECONDARY) == MotionEvent.BUTTON_SECONDARY)
                                        || (motionEvent.getButtonState() & MotionEvent.BUTTON_BACK) == MotionEvent.BUTTON_BACK) {
                                    LogUtil.d("mouse motion event: right key down");
                                    mouse.set_RightButton(true);
                                } else {
                                    LogUtil.d("mouse motion event: right key up");
                                    mouse.set_RightButton(false);
                                }
                            }
                        }
                        //计算鼠标当前坐标虚拟坐标
                        vMousePoint.move(x, y, rectVideo);
                        // Percentages use the clamped virtual point over the panel size; until
                        // onTouch has filled rectVideo, the rectangle is zero-sized and the point
                        // clamps to the origin.
                        mouse.xPercent = (float) ((vMousePoint.x - rectVideo.left) / view.getWidth());
                        mouse.yPercent = (float) ((vMousePoint.y - rectVideo.top) / view.getHeight());
                        // The cast truncates toward zero and then keeps the low 8 bits, so 3.7
                        // gives 3 and 130.0 gives -126.
                        mouse.xOffeset = (byte) x;
                        mouse.yOffeset = (byte) y;
                        LogUtil.d("vMouseTouchEvent rectVideo = " + rectVideo.toString());
                        LogUtil.d("vMouseTouchEvent movPoint = " + movPoint.toString());
                        LogUtil.d("vMouseTouchEvent vMousePoint = " + vMousePoint.toString());
                        LogUtil.d("vMouseTouchEvent mouse = " + mouse.toString());
                        RtWhaleCloud.getInstance().sendMouseStatus(mouse);
                        // Clearing the scroll flag after the send means each scroll event is
                        // reported once.
                        mouse.set_scrollup(false, false);
                        updateCursorPosition(vMousePoint.x, vMousePoint.y);
                        return true;
                    }
                });
            }
        }

        private FloatRect rectScreen = new FloatRect(0, 0, 0, 0);//整个屏幕区域
        private boolean isIvMouseShow;

        /**
         * Switches between finger and mouse input, sets cursor visibility, rebuilds rectVideo,
         * sends mouse events to the physical-mouse path and handles finger touches by the current
         * model.
         */
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {

            {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                LogUtil.d("onTouch========(" + location[0] + "," + location[1] + "," + v.getWidth() + "," + v.getHeight() + ")");
            }

            // On Android O and later, a finger releases a held capture. A mouse requests capture
            // and clears left, right and scroll, so no stale state is sent once capture starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    if (!isPointerCaptureRelease) {
                        LogUtil.d("LOCK vMouseTouchEvent releasePointerCapture:");
                        flyTouchPanel.releasePointerCapture();
                        isPointerCaptureRelease = true;
                    }
                } else if (motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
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

            // A finger always shows the cursor. A mouse shows it only when capture is held, so
            // below Android O, where capture is never requested, a mouse hides the cursor.
            if (motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                if (!isIvMouseShow) {
                    showVirtureCursor(true);
                    isIvMouseShow = true;
                }
            } else if (motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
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

            LogUtil.d("vMouseTouchEvent v.getWidth():" + v.getLayoutParams());

            //计算视频坐标矩形(远程显示区域坐标范围，动态获取处理)
            rectVideo.left = 0;
            // The rectangle uses the touched view's own coordinates, from 0,0 to its width and
            // height.
            rectVideo.top = 0;
            rectVideo.right = rectVideo.left + v.getWidth();
            rectVideo.bottom = rectVideo.top + v.getHeight();
            // Mouse events go to dispatchGenericMotionEventPhsicalMouse and are consumed, so the
            // finger logic below never sees them.
            if (motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
                KeyMouseTouchListener.this.dispatchGenericMotionEventPhsicalMouse(null, v, motionEvent);
                return true;
            }


            LogUtil.d("vMouseTouchEvent rectVideo:" + rectVideo.toString());
            LogUtil.d("vMouseTouchEvent " + motionEvent.toString());

            // Takes the pointer index encoded in the action; events such as POINTER_DOWN or
            // POINTER_UP for a secondary finger are consumed without effect, while MOVE carries
            // index 0 and passes.
            int pointerId = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >>> MotionEvent.ACTION_POINTER_ID_SHIFT;
            LogUtil.d("vMouseTouchEvent pointerId:" + pointerId);
            if (pointerId != 0) {
                return true;
            }

            // In the relative model the finger works like a touchpad: DOWN sets the anchor, MOVE
            // sends the change since the last event, and taps press no buttons.
            if (model == MOUSE_MODEL_RELATIVE) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN://第一个手指按下
                        downPoint.x = motionEvent.getX(0);
                        downPoint.y = motionEvent.getY(0);

                        movPointOld.x = downPoint.x;
                        movPointOld.y = downPoint.y;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN://第二个手指按下
                        break;
                    case MotionEvent.ACTION_MOVE:
                        movPoint.x = motionEvent.getX(0);
                        movPoint.y = motionEvent.getY(0);

                        // Each delta is clamped to -128..127. For example, a move from x 100 to
                        // 300 gives 127, and with vMousePoint.x at 50 in a 1000-wide view the
                        // point goes to 177 and xPercent is 0.177. The rest of the movement is
                        // dropped, because the anchor still moves to the real finger position.
                        byte xOffeset = (byte) Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, movPoint.x - movPointOld.x));
                        byte yOffeset = (byte) Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, movPoint.y - movPointOld.y));
                        //计算鼠标当前坐标虚拟坐标
                        vMousePoint.move(xOffeset, yOffeset, rectVideo);
                        mouse.xPercent = (float) ((vMousePoint.x - rectVideo.left) / v.getWidth());
                        mouse.yPercent = (float) ((vMousePoint.y - rectVideo.top) / v.getHeight());

                        mouse.xOffeset = xOffeset;
                        mouse.yOffeset = yOffeset;
                        LogUtil.d("vMouseTouchEvent rectVideo = " + rectVideo.toString());
                        LogUtil.d("vMouseTouchEvent movPoint = " + movPoint.toString());
                        LogUtil.d("vMouseTouchEvent vMousePoint = " + vMousePoint.toString());
                        LogUtil.d("vMouseTouchEvent mouse = " + mouse.toString());
                        RtWhaleCloud.getInstance().sendMouseStatus(mouse);
                        KeyMouseTouchListener.this.updateCursorPosition(vMousePoint.x, vMousePoint.y);
                        movPointOld.x = movPoint.x;
                        movPointOld.y = movPoint.y;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
            } else {
                // In the absolute model the finger position is the cursor: DOWN presses left and
                // shows a ripple, MOVE moves with the button still held, and UP or POINTER_UP
                // releases left. No clamping is applied here.
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        vMousePoint.x = motionEvent.getX(0);
                        vMousePoint.y = motionEvent.getY(0);
                        mouse.xPercent = (float) ((vMousePoint.x - rectVideo.left) / v.getWidth());
                        mouse.yPercent = (float) ((vMousePoint.y - rectVideo.top) / v.getHeight());
                        RtWhaleCloud.getInstance().sendMouseStatus(mouse);
                        KeyMouseTouchListener.this.updateCursorPosition(vMousePoint.x, vMousePoint.y);
                        // Clears the scroll flag after the send.
                        mouse.set_scrollup(true, false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        mouse.set_leftButton(false);
                        RtWhaleCloud.getInstance().sendMouseStatus(mouse);
                        break;
                    case MotionEvent.ACTION_DOWN://第一个手指按下
                        vMousePoint.x = motionEvent.getX(0);
                        vMousePoint.y = motionEvent.getY(0);
                        mouse.xPercent = (float) ((vMousePoint.x - rectVideo.left) / v.getWidth());
                        mouse.yPercent = (float) ((vMousePoint.y - rectVideo.top) / v.getHeight());
                        mouse.set_leftButton(true);
                        RtWhaleCloud.getInstance().sendMouseStatus(mouse);
                        KeyMouseTouchListener.this.updateCursorPosition(vMousePoint.x, vMousePoint.y);
                        rippleView.setTouchEvent(vMousePoint.x, vMousePoint.y);
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN://第二个手指按下
                        break;
                }
            }
            // Returning false leaves the event to the view's own handling; whether later events of
            // the gesture arrive depends on that handling consuming ACTION_DOWN.
            return false;
        }

    }

    /**
     * Bounds used for clamping and hit tests; right and bottom count as inside.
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

        public String toString() {
            return "(" + left + "," + top + "," + right + "," + bottom + ")";
        }
    }

    class FloatPoint {
        public float x;
        public float y;

        public FloatPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        /**
         * Adds the offset and clamps each axis to the rectangle on its own. With a rectangle from
         * 0 to 1000, x 990 plus 20 gives 1000, so a percentage can reach 1.0.
         */
        public void move(float ot_x, float ot_y, FloatRect rect) {
            if (((x + ot_x) < rect.left)) {
                x = rect.left;
            } else if (((x + ot_x) > rect.right)) {
                x = rect.right;
            } else {
                x += ot_x;
            }
            if (((y + ot_y) < rect.top)) {
                y = rect.top;
            } else if (((y + ot_y) > rect.bottom)) {
                y = rect.bottom;
            } else {
                y += ot_y;
            }
        }

        /**
         * Inclusive on all four edges.
         */
        public boolean isInRect(FloatRect rect) {
            if ((x >= rect.left && x <= rect.right)
                    &&
                    (y >= rect.top && y <= rect.bottom)) {
                return true;
            }
            return false;
        }

        public String toString() {
            return "(" + x + "," + y + ")";
        }

    }


    /**
     * Identifies mouse-button views by resource entry name, caching the name in the tag on first
     * use. Checks run in order, so the first matching substring wins. Any non-empty name sends the
     * status and consumes the event, even if no button name matches.
     */
    class vMouseButtonEvent implements View.OnTouchListener {

        public vMouseButtonEvent() {
            LogUtil.d("vMouseButtonEvent");
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            LogUtil.d("vMouseButtonEvent event:" + event.toString());
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
                String resName = (String) view.getTag(R.id.tag_key_board_res_name);
                if (BaseUtil.isEmpty(resName)) {
                    if (view.getId() != 0) {
                        resName = context.getResources().getResourceEntryName(view.getId());
                        view.setTag(R.id.tag_key_board_res_name, resName);
                    }
                }
                // true on DOWN and false on UP; it is used both as the view's pressed state and as
                // the button or scroll value.
                boolean keyboadState = event.getAction() == MotionEvent.ACTION_DOWN;
                if (!BaseUtil.isEmpty(resName)) {
                    view.setPressed(keyboadState);
                    if (resName.contains("iv_mouse_middle")) {
                        mouse.set_ScrollButton(keyboadState);
                    } else if (resName.contains("iv_mouse_left")) {
                        mouse.set_leftButton(keyboadState);
                    } else if (resName.contains("iv_mouse_right")) {
                        mouse.set_RightButton(keyboadState);
                    } else if (resName.contains("iv_mouse_up")) {
                        mouse.set_scrollup(true, keyboadState);
                    } else if (resName.contains("iv_mouse_down")) {
                        mouse.set_scrollup(false, keyboadState);
                    }
                    LogUtil.d("vMouseButtonEvent mouse = " + mouse.toString());
                    RtWhaleCloud.getInstance().sendMouseStatus(mouse);
                    return true;
                }
            }
            return false;
        }
    }




    /**
     * Builds the bounds from the view, reads the absolute position and the relative axes, updates
     * scroll and buttons, and sends only when the point lies inside the view. getAxisValue returns
     * 0 for an axis the event lacks.
     */
    public void dispatchGenericMotionEventPhsicalMouse(Context context, View view, android.view.MotionEvent event) {
        LogUtil.d("event : " + event.toString());
        FloatRect rectVideo = new FloatRect(0, 0, 0, 0);
        FloatPoint curPoint = new FloatPoint(0, 0);
        //计算视频坐标矩形(远程显示区域坐标范围，动态获取处理)
        rectVideo.left = 0;
        rectVideo.top = 0;
        rectVideo.right = rectVideo.left + view.getWidth();
        rectVideo.bottom = rectVideo.top + view.getHeight();

        curPoint.x = event.getX(0);
        curPoint.y = event.getY(0);
        float relativeX = event.getAxisValue(MotionEvent.AXIS_RELATIVE_X);
        float relativeY = event.getAxisValue(MotionEvent.AXIS_RELATIVE_Y);
        // The same truncate-then-low-8-bits cast as in the captured path applies to these offsets.
        mouse.xOffeset = (byte) relativeX;
        mouse.yOffeset = (byte) relativeY;

        LogUtil.d("(x,y)" + "(" + curPoint.x + "," + curPoint.y + ")");

        switch (event.getAction()) {

            // The scroll case has no break, so after setting scroll it also runs the button block.
            case MotionEvent.ACTION_SCROLL: {
                if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                    LogUtil.d("scroll down");
                    mouse.set_scrollup(false, true);
                } else {
                    LogUtil.d("scroll up");
                    mouse.set_scrollup(true, true);
                }
            }
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_HOVER_MOVE:
            case MotionEvent.ACTION_BUTTON_PRESS:
            case MotionEvent.ACTION_BUTTON_RELEASE: {
                LogUtil.d("mouse motion event: getButtonState :" + event.getButtonState() + " left:" + (event.getButtonState() | MotionEvent.BUTTON_PRIMARY) + "right" + (event.getButtonState() | MotionEvent.BUTTON_BACK));
                if ((event.getButtonState() & MotionEvent.BUTTON_PRIMARY) == MotionEvent.BUTTON_PRIMARY) {
                    LogUtil.d("mouse motion event: left key down");
                    mouse.set_leftButton(true);
                } else {
                    LogUtil.d("mouse motion event: left key up");
                    mouse.set_leftButton(false);
                }


                if ((event.getButtonState() & MotionEvent.BUTTON_TERTIARY) == MotionEvent.BUTTON_TERTIARY) {
                    LogUtil.d("mouse motion event: scroll key up");
                    mouse.set_ScrollButton(true);
                } else {
                    LogUtil.d("mouse motion event: scroll key up");
                    mouse.set_ScrollButton(false);
                }
                if (((event.getButtonState() & MotionEvent.BUTTON_SECONDARY) == MotionEvent.BUTTON_SECONDARY)
                        || (event.getButtonState() & MotionEvent.BUTTON_BACK) == MotionEvent.BUTTON_BACK) {
                    LogUtil.d("mouse motion event: right key down");
                    mouse.set_RightButton(true);
                } else {
                    LogUtil.d("mouse motion event: right key up");
                    mouse.set_RightButton(false);
                }
            }
            break;
        }
        LogUtil.d("curPoint = " + curPoint.toString());
        LogUtil.d("rectVideo = " + rectVideo.toString());
        // Events outside the view still change the buttons in tMouse but are not sent; the next
        // in-bounds send carries them, and a scroll flag set outside stays set until then.
        if (curPoint.isInRect(rectVideo)) {
            LogUtil.d("curPoint isInRect rectVideo");
            // The position is divided by the rectangle's span, which equals the view size here.
            mouse.xPercent = (float) ((curPoint.x - rectVideo.left) / (rectVideo.right - rectVideo.left));
            mouse.yPercent = (float) ((curPoint.y - rectVideo.top) / (rectVideo.bottom - rectVideo.top));
            RtWhaleCloud.getInstance().sendMouseStatus(mouse);
            mouse.set_scrollup(false, false);
        }
    }




}
