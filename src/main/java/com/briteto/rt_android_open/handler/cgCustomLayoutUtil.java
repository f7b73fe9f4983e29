/*
 * Builds, restores and reads back an on-screen control overlay, either a keyboard-and-mouse form
 * or a gamepad form, and sends touches on those controls through WhaleCloud as one shared
 * tController state. generateDefLayout creates the default controls and returns a Program
 * describing them. loadCustomLayout rebuilds the controls from a saved Program, and getProgram
 * walks the live views to capture their bounds into a new Program. When a layout is not being
 * edited, setKeyMouseEventListener or setGamePadEventListener attaches input listeners, and only
 * after every view is in the container. Both build methods first empty the tagged gamepad
 * sub-container and then the top level, so the optional touch panel can be placed again on each
 * rebuild.
 */
package com.briteto.rt_android_open.handler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miretix.util.HolderUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.ScreenUtil;
import com.miretix.util.VibratorUtil;
import com.miretix.widget.RippleView;
import com.miretix.widget.RockerView;
import com.briteto.jyengine.WhaleCloud;
import com.briteto.jyengine.input.tController;
import com.briteto.rt_android_open.R;
import com.briteto.rt_android_open.entity.CustomLayoutBean;
import com.briteto.rt_android_open.ui.widget.BaseRemovableImageView;
import com.briteto.rt_android_open.ui.widget.BaseRemovableRockerView;
import com.briteto.rt_android_open.ui.widget.TBBtnView;
import com.briteto.rt_android_open.ui.widget.VirtualDirectionView;
import com.briteto.rt_android_open.ui.widget.interfaces.ViewData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One instance serves one container. The touch panel, mouse icon and ripple view exist only with
 * the four-argument constructor, and every panel step checks flyTouchPanel for null.
 */
public class cgCustomLayoutUtil {
    /**
     * Tag on the inflated gamepad layout inside the container; both build methods look for it to
     * empty that sub-container before clearing the top level.
     */
    private static final String CONTAINER_TAG = "layout_container";
    private final ViewGroup flyCustomLayoutContainer;
    private Activity activity;
    private ImageView ivMouseIcon;
    private RippleView rippleView;
    private ViewGroup flyTouchPanel;
    /**
     * Shared by every button, rocker and screen listener below: each changes its own part and then
     * sends the whole object, so one send carries the combined state of all controls held at that
     * moment.
     */
    private tController player1 = new tController((byte) 0);
    /**
     * A single listener instance is set on the touch panel in gamepad mode on each rebuild.
     */
    private GamePadScreenTouch gamePadScreenTouch = new GamePadScreenTouch();
    private OnCustomLayoutCallback onCustomLayoutCallback;
    /**
     * resList and textList are parallel: the key name at index i of textList is drawn with the
     * drawable named at index i of resList. Both come from Arrays.asList, so their size is fixed.
     */
    private final List<String> resList;
    private final List<String> textList;

    /**
     * Preview form: no touch panel, mouse icon or ripple view is given, so those fields stay null
     * and every panel step below is skipped.
     */
    public cgCustomLayoutUtil(Activity activity, ViewGroup flyCustomLayout) {        //预览无鼠标
        this.activity = activity;
        this.flyCustomLayoutContainer = flyCustomLayout;
        // Some drawables repeat, so several key names share one icon; e.g. "left2" at index 3 and
        // "left" at index 10 both map to icon_keyboard_left.
        String[] resArray = {"icon_keyboard_del", "icon_keyboard_enter", "icon_keyboard_return", "icon_keyboard_left", "icon_keyboard_up", "icon_keyboard_right",
                "icon_keyboard_down", "icon_keyboard_win", "icon_keyboard_caps", "icon_keyboard_win",
                "icon_keyboard_left", "icon_keyboard_up", "icon_keyboard_right", "icon_keyboard_down"};

        String[] textArray = {"backspace", "enter", "return", "left2", "up2", "right2", "down2", "win2",
                "caps", "win", "left", "up", "right", "down"};
        resList = Arrays.asList(resArray);
        textList = Arrays.asList(textArray);
    }

    /**
     * Live form: also keeps the touch panel and mouse icon that the virtual mouse listeners drive.
     */
    public cgCustomLayoutUtil(Activity activity, ViewGroup flyContainer, ViewGroup flyPanel, ImageView ivMouse) {
        this.activity = activity;
        this.flyCustomLayoutContainer = flyContainer;
        flyTouchPanel = flyPanel;
        ivMouseIcon = ivMouse;

        // Built on the activity's root layout from HolderUtil and passed to the mouse button and
        // panel listeners.
        rippleView = new RippleView(activity, HolderUtil.getRootLayout(activity));

        String[] resArray = {"icon_keyboard_del", "icon_keyboard_enter", "icon_keyboard_return", "icon_keyboard_left", "icon_keyboard_up", "icon_keyboard_right",
                "icon_keyboard_down", "icon_keyboard_win", "icon_keyboard_caps", "icon_keyboard_win",
                "icon_keyboard_left", "icon_keyboard_up", "icon_keyboard_right", "icon_keyboard_down"};

        String[] textArray = {"backspace", "enter", "return", "left2", "up2", "right2", "down2", "win2",
                "caps", "win", "left", "up", "right", "down"};
        resList = Arrays.asList(resArray);
        textList = Arrays.asList(textArray);
    }

    public void setOnCustomLayoutCallback(OnCustomLayoutCallback l) {
        onCustomLayoutCallback = l;
    }

    /**
     * Appends a mouse-button entry for the view to the program. The read is posted to the view's
     * queue so it runs after layout, which means the entry reaches the list some time after this
     * call returns.
     */
    private void generateRemovableImageView(CustomLayoutBean.Program program, BaseRemovableImageView ivMouse) {
        ivMouse.post(() -> {
            CustomLayoutBean.ViewData data = new CustomLayoutBean.ViewData();
            String btnName = (String) ivMouse.getTag(R.id.tag_key_board_res_name);
            String keyboardCode = (String) ivMouse.getTag(R.id.tag_key_board_code);
            ViewData viewData = ivMouse.getViewData();
            // The eighth argument is the keyboard name (here the String entry-name tag) and -1
            // marks a mouse button, the value loadCustomLayout checks for.
            data.setLayoutData(btnName, viewData.getWidth(), viewData.getHeight(), viewData.getLeft(), viewData.getTop(),
                    viewData.getRight(), viewData.getBottom(), keyboardCode, -1);
            data.setZoomMultiple(viewData.getZoomMultiple());
            data.setAlpha(viewData.getAlpha());
            program.getViewDataList().add(data);
        });
    }

    /**
     * 生成默认布局（键鼠：鼠标左右键；手柄：fly_def_game_pad），返回对应方案（roamtool CloudGameActivity 调用）
     */
    public CustomLayoutBean.Program generateDefLayout(boolean isEdit, boolean isGamepad) {
        // Empty the tagged gamepad sub-container first: the touch panel may sit inside it, and
        // clearing only the top level would leave the panel with a parent, so adding it again
        // below would throw.
        List<View> viewList = HolderUtil.getRootLayoutView(flyCustomLayoutContainer, new ArrayList<>(), null);
        for (View view : viewList) {
            if (view.getTag() != null && view.getTag().equals(CONTAINER_TAG)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
        flyCustomLayoutContainer.removeAllViews();

        // The default program is marked as a system program with empty program and game names.
        CustomLayoutBean.Program program = new CustomLayoutBean.Program();
        program.setGamePad(isGamepad);
        program.setProgramName("");
        program.setIsSystem(true);
        program.setGameName("");

        if (!isGamepad) {
            int[] ids = {R.id.iv_mouse_left, R.id.iv_mouse_right};
            int[] icons = {R.drawable.icon_iv_mouse_left, R.drawable.icon_iv_mouse_right};
            // Left button centred on the end edge, right button in the bottom end corner.
            int[] gravities = {android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL, android.view.Gravity.END | android.view.Gravity.BOTTOM};
            for (int i = 0; i < ids.length; i++) {
                BaseRemovableImageView mouseIv = new BaseRemovableImageView(activity);
                mouseIv.setBackgroundResource(R.drawable.selector_mouse_icon);
                // Two tags per button: the full resource name (package:id/iv_mouse_left form) and
                // the entry name (iv_mouse_left). loadCustomLayout later forms "icon_" plus the
                // entry name, giving icon_iv_mouse_left, the same drawable set here.
                mouseIv.setTag(R.id.tag_key_board_res_name, activity.getResources().getResourceName(ids[i]));
                mouseIv.setTag(R.id.tag_key_board_code, activity.getResources().getResourceEntryName(ids[i]));
                mouseIv.enableRemovable(isEdit);
                mouseIv.setEnableDelete(isEdit);
                mouseIv.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(activity, icons[i]));
                // A 60dp square, converted to pixels by ScreenUtil.
                int size = ScreenUtil.dip2px(activity, 60);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
                lp.gravity = gravities[i];
                flyCustomLayoutContainer.addView(mouseIv, lp);
                generateRemovableImageView(program, mouseIv);
            }

            if (flyTouchPanel != null) {
                flyTouchPanel.setLongClickable(true);
                // Index 0 makes the panel the first child, drawn under the buttons, so a touch on
                // a button reaches the button before the panel.
                flyCustomLayoutContainer.addView(flyTouchPanel, 0);
            }

            // Listeners are attached only outside edit mode, after both buttons and the panel are
            // in the container, because setKeyMouseEventListener scans the container once.
            if (!isEdit) {
                setKeyMouseEventListener();
            }
        } else {
            // Inflated without a parent and tagged so that a later rebuild can find and empty it.
            FrameLayout flyGamePad = (FrameLayout) View.inflate(activity, R.layout.fly_def_game_pad, null);
            flyGamePad.setTag(CONTAINER_TAG);
            flyCustomLayoutContainer.addView(flyGamePad);

            // Posted so the inflated controls are measured and placed before their ViewData is
            // read; the returned program gets these entries only when this runs.
            flyCustomLayoutContainer.post(() -> {
                for (View v : HolderUtil.getRootLayoutView(flyGamePad, new ArrayList<>(), null)) {
                    CustomLayoutBean.ViewData viewData = new CustomLayoutBean.ViewData();
                    if (v instanceof TBBtnView) {
                        TBBtnView tbBtnView = (TBBtnView) v;
                        tbBtnView.enableRemovable(isEdit);
                        ViewData d = tbBtnView.getViewData();
                        // Entries are keyed by the full resource name of the view id;
                        // loadCustomLayout matches saved entries against the same name.
                        viewData.setLayoutData(activity.getResources().getResourceName(v.getId()), d.getWidth(), d.getHeight(), d.getLeft(), d.getTop(), d.getRight(), d.getBottom());
                        // Text size is stored relative to button height, e.g. 30px text on a
                        // 60px-tall button gives 0.5.
                        viewData.setTextSizePercent(tbBtnView.getTextSize() / tbBtnView.getHeight());
                        program.getViewDataList().add(viewData);
                    } else if (v instanceof VirtualDirectionView) {
                        VirtualDirectionView directionView = (VirtualDirectionView) v;
                        directionView.enableRemovable(isEdit);
                        ViewData d = directionView.getViewData();
                        viewData.setLayoutData(activity.getResources().getResourceName(v.getId()), d.getWidth(), d.getHeight(), d.getLeft(), d.getTop(), d.getRight(), d.getBottom());
                        program.getViewDataList().add(viewData);
                    } else if (v instanceof BaseRemovableRockerView) {
                        BaseRemovableRockerView rockerView = (BaseRemovableRockerView) v;
                        rockerView.enableRemovable(isEdit);
                        ViewData d = rockerView.getViewData();
                        viewData.setLayoutData(activity.getResources().getResourceName(v.getId()), d.getWidth(), d.getHeight(), d.getLeft(), d.getTop(), d.getRight(), d.getBottom());
                        program.getViewDataList().add(viewData);
                    }
                }
                // setMousePanelListener(true) clears the panel's mouse listener; the screen
                // listener set on the panel just below replaces it, so that order must hold.
                if (!isEdit) {
                    setMousePanelListener(true);
                    setGamePadEventListener();
                }

                // The panel goes to index 0 of the gamepad layout, under its controls. Being
                // long-clickable, the panel's own touch handling claims the gesture, since
                // gamePadScreenTouch returns false and the panel would otherwise miss the moves
                // and the release.
                if (flyTouchPanel != null) {
                    flyTouchPanel.setLongClickable(true);
                    flyTouchPanel.setOnTouchListener(gamePadScreenTouch);
                    flyGamePad.addView(flyTouchPanel, 0);
                }
                // The right stick starts visible or hidden according to the right_joystick
                // setting.
                showGamepadRightJoystick(com.briteto.rt_android_open.persistence.ConfigManager.getInstance().getRtConfig().right_joystick);
            });
        }
        // In gamepad mode, and for the mouse-button entries, the list may still be empty here; the
        // posted runnables fill it later.
        return program;
    }

    //加载自定义数据VIEW
    public void loadCustomLayout(boolean removable, CustomLayoutBean.Program data) {
        //移除原有的动态生成的自定义布局
        List<View> childViewList = HolderUtil.getRootLayoutView(flyCustomLayoutContainer, new ArrayList<>(), null);
        // Same two-step clearing as generateDefLayout, logging each child's tag on the way.
        for (View child : childViewList) {
            LogUtil.d(child.getTag() + "");
            if (child.getTag() != null && child.getTag().equals(CONTAINER_TAG)) {
                ((ViewGroup) child).removeAllViews();
            }
        }
        flyCustomLayoutContainer.removeAllViews();
        FrameLayout flyGamePad = null;
        if (!data.isGamePad()) {//布局3：键鼠模式
            for (CustomLayoutBean.ViewData viewData : data.getViewDataList()) {
                // Key code -1 marks a mouse button, -2 and -3 a rocker (with and without letters),
                // and any other code a keyboard key.
                if (viewData.getKeyboardCode() == -1) {//鼠标左右键
                    BaseRemovableImageView ivMouse = new BaseRemovableImageView(activity);
                    ivMouse.setBackgroundResource(R.drawable.selector_mouse_icon);
                    ivMouse.setTag(R.id.tag_key_board_res_name, viewData.getBtnName());
                    ivMouse.setTag(R.id.tag_key_board_code, viewData.getKeyboardName());
                    ivMouse.enableRemovable(removable);
                    ivMouse.setEnableDelete(removable);

                    // The icon is looked up by name as "icon_" plus the keyboard name, e.g.
                    // iv_mouse_right gives icon_iv_mouse_right. A name with no such drawable gives
                    // 0, and the view keeps only its background.
                    int resId = activity.getResources().getIdentifier("icon_" + viewData.getKeyboardName(), "drawable", activity.getPackageName());
                    if (resId != 0) {
                        ivMouse.setImageResource(resId);
                    }
                    // Added first at the saved pixel size, then placed: a non-zero width percent
                    // selects the percentage overload, otherwise the saved pixel bounds are used.
                    FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams(viewData.getWidth(), viewData.getHeight());
                    flyCustomLayoutContainer.addView(ivMouse, lay);

                    if (viewData.getWidthPercent() != 0) {
                        ivMouse.setLayoutParams(viewData.getWidthPercent(), viewData.getHeightPercent(), viewData.getLeftPercent(), viewData.getTopPercent());
                    } else {
                        ivMouse.setLayoutParams(viewData.getWidth(), viewData.getHeight(), viewData.getLeft(), viewData.getTop(), viewData.getRight(), viewData.getBottom());
                    }
                    ivMouse.setCustomViewData(viewData);
                } else if (viewData.getKeyboardCode() == -2 || viewData.getKeyboardCode() == -3) {//A-Z 方向

                    BaseRemovableRockerView view = (BaseRemovableRockerView) View.inflate(activity, R.layout.view_removable_rocker, null);
                    // Code -3 hides the letters on the rocker; -2 keeps them.
                    if (viewData.getKeyboardCode() == -3) {
                        view.setShowLetter(false);
                    }
                    // Stored as an Integer tag; getProgram and setKeyMouseEventListener cast it
                    // back to int to tell the two rocker forms apart.
                    view.setTag(R.id.tag_key_board_code, viewData.getKeyboardCode());
                    view.enableRemovable(removable);
                    view.setEnableDelete(removable);

                    FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams(viewData.getWidth(), viewData.getHeight());
                    flyCustomLayoutContainer.addView(view, lay);
                    if (viewData.getWidthPercent() != 0) {
                        view.setLayoutParams(viewData.getWidthPercent(), viewData.getHeightPercent(), viewData.getLeftPercent(), viewData.getTopPercent());
                    } else {
                        view.setLayoutParams(viewData.getWidth(), viewData.getHeight(), viewData.getLeft(), viewData.getTop(), viewData.getRight(), viewData.getBottom());
                    }
                    view.setCustomViewData(viewData);
                } else {//其它键盘按键
                    TBBtnView tv = new TBBtnView(activity);
                    tv.setTag(R.id.tag_key_board_res_name, viewData.getBtnName());
                    // Here the code tag is an Integer, unlike the String tag on mouse buttons;
                    // getProgram casts each view type to match.
                    tv.setTag(R.id.tag_key_board_code, viewData.getKeyboardCode());
                    tv.enableRemovable(removable);
                    tv.setEnableDelete(removable);
                    tv.setPadding(0, 0, 0, 0);
                    tv.setText(viewData.getKeyboardName());
                    FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // A name of at most two characters, or any name in textList, gets a 50dp
                    // square; longer free text keeps WRAP_CONTENT. E.g. "q" and "enter" become
                    // squares, "ctrl+c" wraps.
                    if (viewData.getKeyboardName().length() > 2 && !textList.contains(viewData.getKeyboardName())) {

                    } else {
                        lay.height = lay.width = ScreenUtil.dip2px(activity, 50);
                    }
                    flyCustomLayoutContainer.addView(tv, lay);

                    // The percentage overload also takes textList and the saved text-size ratio.
                    if (viewData.getWidthPercent() != 0) {
                        tv.setLayoutParams(textList, viewData.getTextSizePercent(), viewData.getWidthPercent(), viewData.getHeightPercent(), viewData.getLeftPercent(), viewData.getTopPercent());
                    } else {
                        tv.setLayoutParams(viewData.getWidth(), viewData.getHeight(), viewData.getLeft(), viewData.getTop(), viewData.getRight(), viewData.getBottom());
                    }
                    tv.setCustomViewData(viewData);
                    // Posted because createSpannableByResId scales icons to the view's width and
                    // height, which are known only after layout.
                    tv.post(() -> {
                        // Combos split on '+': each part found in textList becomes an icon span,
                        // every other part is uppercased, and '+' goes back between parts. E.g.
                        // "ctrl+enter" gives "CTRL+" followed by the enter icon.
                        String[] text = viewData.getKeyboardName().split("\\+");
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                        boolean spanableState = false;
                        for (String s : text) {
                            if (stringBuilder.length() != 0) {
                                stringBuilder.append("+");
                            }
                            if (textList.contains(s)) {
                                // textList holds no duplicate names, so indexOf finds the single
                                // matching drawable name.
                                String res = resList.get(textList.indexOf(s));
                                spanableState = true;
                                stringBuilder.append(createSpannableByResId(tv,
                                        activity.getResources().getIdentifier(res, "drawable", activity.getPackageName()), s));
                            } else {
                                stringBuilder.append(s.toUpperCase());
                            }
                        }
                        // With no icon part the builder is dropped and the whole name is
                        // uppercased at once, which reads the same as the joined parts.
                        if (spanableState) {
                            tv.setText(stringBuilder);

                        } else {
                            tv.setText(viewData.getKeyboardName().toUpperCase());
                        }
                    });
                }
            }
        } else {//布局1----手游模式
            //手游模式使用单独的布局处理方式
            flyGamePad = (FrameLayout) View.inflate(activity, R.layout.fly_def_game_pad, null);
            // The gamepad controls always come from the fixed layout resource; saved entries only
            // restyle the controls it already has, and an entry matching no view changes nothing
            // but alpha.
            List<View> list = HolderUtil.getRootLayoutView(flyGamePad, new ArrayList<View>(), null);
            for (CustomLayoutBean.ViewData viewData : data.getViewDataList()) {
                for (View view : list) {
                    // Alpha is set on each view the scan reaches, before the type check, so a
                    // view's final alpha comes from the last entry whose scan passed it, not only
                    // from its own entry.
                    view.setAlpha(viewData.getAlpha());

                    // instanceof is tested before getResourceName, so only the three control types
                    // are looked up by id name. The first view that matches an entry ends that
                    // entry's scan.
                    if (view instanceof TBBtnView && viewData.getBtnName().equals(activity.getResources().getResourceName(view.getId()))) {
                        ((TBBtnView) view).setLayoutParams(null, viewData.getTextSizePercent(), viewData.getWidthPercent(),
                                viewData.getHeightPercent(), viewData.getLeftPercent(), viewData.getTopPercent());
                        ((TBBtnView) view).setCustomViewData(viewData);
                        ((TBBtnView) view).enableRemovable(removable);
                        break;
                    } else if (view instanceof VirtualDirectionView && viewData.getBtnName().equals(activity.getResources().getResourceName(view.getId()))) {
                        ((VirtualDirectionView) view).setLayoutParams(viewData.getWidthPercent(), viewData.getHeightPercent(), viewData.getLeftPercent(), viewData.getTopPercent());
                        ((VirtualDirectionView) view).setCustomViewData(viewData);
                        ((VirtualDirectionView) view).enableRemovable(removable);
                        break;
                    } else if (view instanceof BaseRemovableRockerView && viewData.getBtnName().equals(activity.getResources().getResourceName(view.getId()))) {
                        ((BaseRemovableRockerView) view).setLayoutParams(viewData.getWidthPercent(), viewData.getHeightPercent(), viewData.getLeftPercent(), viewData.getTopPercent());
                        ((BaseRemovableRockerView) view).setCustomViewData(viewData);
                        ((BaseRemovableRockerView) view).enableRemovable(removable);
                        break;
                    }
                }
            }


            // Tagged so the next rebuild can empty it, and added only after all entries are
            // applied.
            flyGamePad.setTag(CONTAINER_TAG);
            flyCustomLayoutContainer.addView(flyGamePad);
        }

        // Listeners are set only for a non-editable layout, once every view is in place.
        if (!removable) {
            if (!data.isGamePad()) {//布局3：键鼠模式
                if (flyTouchPanel != null) {
                    flyTouchPanel.setLongClickable(true);
                    flyCustomLayoutContainer.addView(flyTouchPanel, 0);
                }
                setKeyMouseEventListener();
            } else {//布局1----手游模式
                // Clears any panel mouse listener; the screen listener set a few lines below
                // replaces it.
                setMousePanelListener(true);
                setGamePadEventListener();
                if (flyTouchPanel != null) {
                    flyTouchPanel.setLongClickable(true);
                    flyTouchPanel.setOnTouchListener(gamePadScreenTouch);
                    flyGamePad.addView(flyTouchPanel, 0);
                }
            }
        }
    }


    /**
     * Builds a new Program from the views now on screen; the flag chooses which walk runs, and
     * views of other types add nothing.
     */
    public CustomLayoutBean.Program getProgram(boolean isGamePad) {
        CustomLayoutBean.Program program = new CustomLayoutBean.Program();

        if (!isGamePad) {//布局3：键鼠模式
            // Uses the two-argument HolderUtil overload over the whole container.
            List<View> list = HolderUtil.getRootLayoutView(flyCustomLayoutContainer, new ArrayList<View>());

            for (View view : list) {
                CustomLayoutBean.ViewData data = new CustomLayoutBean.ViewData();
                if (view instanceof TBBtnView) {
                    String btnName = (String) view.getTag(R.id.tag_key_board_res_name);
                    // The casts rely on the tag types loadCustomLayout sets: Integer for key
                    // buttons and rockers, String for mouse buttons.
                    int keyboardCode = (int) view.getTag(R.id.tag_key_board_code);
                    TBBtnView tv = (TBBtnView) view;
                    ViewData viewData = tv.getViewData();
                    data.setLayoutData(btnName, viewData.getWidth(), viewData.getHeight(), viewData.getLeft(), viewData.getTop(),
                            viewData.getRight(), viewData.getBottom(), tv.getText().toString(), keyboardCode);
                    // Uses the current text size and height; a zero-height view gives an infinite
                    // or NaN ratio.
                    data.setTextSizePercent(tv.getTextSize() / tv.getHeight());
                    data.setZoomMultiple(viewData.getZoomMultiple());
                    data.setAlpha(viewData.getAlpha());
                    program.getViewDataList().add(data);
                } else if (view instanceof BaseRemovableImageView) {
                    String btnName = (String) view.getTag(R.id.tag_key_board_res_name);
                    String keyboardCode = (String) view.getTag(R.id.tag_key_board_code);
                    ViewData viewData = ((BaseRemovableImageView) view).getViewData();
                    data.setLayoutData(btnName, viewData.getWidth(), viewData.getHeight(), viewData.getLeft(), viewData.getTop(),
                            viewData.getRight(), viewData.getBottom(), keyboardCode, -1);
                    data.setZoomMultiple(viewData.getZoomMultiple());
                    data.setAlpha(viewData.getAlpha());
                    program.getViewDataList().add(data);
                } else if (view instanceof BaseRemovableRockerView) {
                    // Only codes -2 and -3 are saved; the fixed name "BaseRemovableRockerView"
                    // with rv_letter or rv_direction records which rocker it was.
                    int keyboardCode = (int) view.getTag(R.id.tag_key_board_code);
                    if (keyboardCode == -2) {//A-Z 方向
                        ViewData viewData = ((BaseRemovableRockerView) view).getViewData();
                        data.setLayoutData("BaseRemovableRockerView", viewData.getWidth(), viewData.getHeight(), viewData.getLeft(),
                                viewData.getTop(), viewData.getRight(), viewData.getBottom(), "rv_letter", -2);
                        data.setZoomMultiple(viewData.getZoomMultiple());
                        data.setAlpha(viewData.getAlpha());
                        program.getViewDataList().add(data);
                    } else if (keyboardCode == -3) {//方向键盘
                        ViewData viewData = ((BaseRemovableRockerView) view).getViewData();
                        data.setLayoutData("BaseRemovableRockerView", viewData.getWidth(), viewData.getHeight(), viewData.getLeft(),
                                viewData.getTop(), viewData.getRight(), viewData.getBottom(), "rv_direction", -3);
                        data.setZoomMultiple(viewData.getZoomMultiple());
                        data.setAlpha(viewData.getAlpha());
                        program.getViewDataList().add(data);
                    }
                }
            }
        } else {//手游模式 布局1
            // Reads the first child of the container, which the build methods fill with the tagged
            // gamepad layout in this mode; only bounds and text size are copied.
            List<View> list = HolderUtil.getRootLayoutView((FrameLayout) flyCustomLayoutContainer.getChildAt(0), new ArrayList<View>(), null);
            for (View view : list) {
                CustomLayoutBean.ViewData data = new CustomLayoutBean.ViewData();
                if (view instanceof TBBtnView) {
                    TBBtnView tv = (TBBtnView) view;
                    ViewData viewData = tv.getViewData();
                    data.setLayoutData(activity.getResources().getResourceName(view.getId()), viewData.getWidth(), viewData.getHeight(), viewData.getLeft(), viewData.getTop(),
                            viewData.getRight(), viewData.getBottom());
                    data.setTextSizePercent(tv.getTextSize() / tv.getHeight());
                    program.getViewDataList().add(data);
                } else if (view instanceof VirtualDirectionView) {
                    ViewData viewData = ((VirtualDirectionView) view).getViewData();
                    data.setLayoutData(activity.getResources().getResourceName(view.getId()), viewData.getWidth(), viewData.getHeight(), viewData.getLeft(), viewData.getTop(),
                            viewData.getRight(), viewData.getBottom());
                    program.getViewDataList().add(data);
                } else if (view instanceof BaseRemovableRockerView) {
                    ViewData viewData = ((BaseRemovableRockerView) view).getViewData();
                    data.setLayoutData(activity.getResources().getResourceName(view.getId()), viewData.getWidth(), viewData.getHeight(), viewData.getLeft(), viewData.getTop(),
                            viewData.getRight(), viewData.getBottom());
                    program.getViewDataList().add(data);
                }
            }
        }
        return program;
    }


    /**
     * 将文字和图片合并
     */
    public SpannableString createSpannableByResId(View textView, int resid, String string) {
        // Scaling reads the view's current size, so the view must be laid out first;
        // loadCustomLayout calls this from a posted runnable.
        float maxWidth = textView.getWidth();
        float maxHeight = textView.getHeight();
        SpannableString spannableString = null;
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(textView.getResources(), resid);// 获得图片资源
            float imageWidth = bitmap.getWidth();
            float imageHeight = bitmap.getHeight();
            float scaleWidth = 1, scaleHeight = 1;
            // Each axis scales to half the ratio of the smaller size to the larger. E.g. view
            // width 100 and icon width 200 give 100/200/2 = 0.25, a 50px icon; icon width 40 gives
            // 40/100/2 = 0.2, an 8px icon.
            if (maxWidth < imageWidth) {
                scaleWidth = maxWidth / imageWidth / 2;
            } else {
                scaleWidth = imageWidth / maxWidth / 2;
            }

            if (maxHeight < imageHeight) {
                scaleHeight = maxHeight / imageHeight / 2;
            } else {
                scaleHeight = imageHeight / maxHeight / 2;
            }

            Matrix m = new Matrix();
            m.postScale(scaleWidth, scaleHeight);
            // createBitmap applies the scale matrix with filtering, giving the scaled copy.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            ImageSpan span = new ImageSpan(textView.getContext(), bitmap);// 组装图片
            spannableString = new SpannableString(string);
            int length = string.length();
            // The span covers every character of the string, so the whole key name is drawn as the
            // image.
            spannableString.setSpan(span, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spannableString;
        } catch (Exception e) {
            // Any failure, such as a resource id of 0 from a failed lookup or a bitmap that could
            // not be decoded, falls back to the plain name without an image.
            e.printStackTrace();
            return new SpannableString(string);
        }
    }

    /**
     * Attaches listeners from the cgKeyMouseTouchListener singleton to each keyboard-mode view:
     * key buttons get the keyboard listener, mouse buttons the virtual mouse-button listener, and
     * rockers a listener chosen by their code tag.
     */
    private void setKeyMouseEventListener() {
        List<View> list = HolderUtil.getRootLayoutView(flyCustomLayoutContainer, new ArrayList<View>());

        for (View view : list) {
            if (view instanceof TBBtnView) {
                view.setOnTouchListener(cgKeyMouseTouchListener.getInstance().keyboardTouchListener());
            } else if (view instanceof BaseRemovableImageView) {
                LogUtil.d("setKeyMouseEventListener listen:" + view.getTag());
                view.setOnTouchListener(cgKeyMouseTouchListener.getInstance().vMouseButtonListener(flyCustomLayoutContainer.getContext(), ivMouseIcon, rippleView));
            } else if (view instanceof BaseRemovableRockerView) {
                int keyboardCode = (int) view.getTag(R.id.tag_key_board_code);
                if (keyboardCode == -2) {//A-Z 方向
                    ((BaseRemovableRockerView) view).setOnRockerChangeListener(cgKeyMouseTouchListener.getInstance().letterRockerListener());
                } else if (keyboardCode == -3) {//方向键盘
                    ((BaseRemovableRockerView) view).setOnRockerChangeListener(cgKeyMouseTouchListener.getInstance().directionRockerListener());
                }
            }
        }
        LogUtil.d("物理鼠标设置");
        // Lastly the touch panel gets the virtual mouse listener.
        setMousePanelListener(false);
    }

    /**
     * true removes the panel's listener, false installs the virtual mouse listener; without a
     * panel nothing happens.
     */
    public void setMousePanelListener(boolean isPad) {
        if (flyTouchPanel != null) {
            if (isPad) {//屏蔽鼠标操作界面
                flyTouchPanel.setOnTouchListener(null);
            } else {
                flyTouchPanel.setOnTouchListener(cgKeyMouseTouchListener.getInstance().vMouseTouchListener(activity, ivMouseIcon, rippleView, flyTouchPanel));
            }
        }
    }

    /**
     * 显示手柄摇杆
     */
    public void showGamepadRightJoystick(boolean isFocus) {
        // Takes child 0 as the gamepad layout; an empty container returns with no change.
        FrameLayout flyGamePad = (FrameLayout) flyCustomLayoutContainer.getChildAt(0);
        if (flyGamePad == null) {
            return;
        }
        List<View> list = HolderUtil.getRootLayoutView(flyGamePad, new ArrayList<View>(), null);

        for (View view : list) {
            if (view.getId() == R.id.rrv_right) {
                if (isFocus) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE hides the stick but keeps its space in the layout.
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Wires the gamepad-mode controls in the container's first child to player1; each handler
     * updates player1 and then sends it through WhaleCloud.
     */
    private void setGamePadEventListener() {
        FrameLayout flyGamePad = (FrameLayout) flyCustomLayoutContainer.getChildAt(0);
        LogUtil.d("flyGamePad:" + flyGamePad.getTag());
        List<View> list = HolderUtil.getRootLayoutView(flyGamePad, new ArrayList<View>(), null);
        for (View view : list) {
            LogUtil.d("vview get tag:" + view.getTag());

            if (view instanceof TBBtnView) {
                // The button text picks the code: its lowercase, trimmed form names an integer
                // resource, e.g. text " A " looks up the integer named a. A button whose text
                // names no integer resource gets no listener.
                String text = ((TBBtnView) view).getText().toString().toLowerCase().trim();
                int id = activity.getResources().getIdentifier(text, "integer", activity.getPackageName());
                if (id == 0) continue;
                int customOnTouchListener = activity.getResources().getInteger(id);
                LogUtil.d("vview get tag:" + view.getTag() + " id:" + id + " CustomOnTouchListener:" + customOnTouchListener);

                // The listener returns false, so the button's own touch handling still runs after
                // the code is sent.
                view.setOnTouchListener(new CustomOnTouchListener((short) customOnTouchListener, false));

                view.setFocusable(false);
            } else if (view instanceof VirtualDirectionView) {
                VirtualDirectionView virtualDirectionView = (VirtualDirectionView) view;
                // Arrow views send their own codes and do not consume; the returned views are kept
                // so the diagonal handlers can reach them.
                View dpad_up = virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_UP, new CustomOnTouchListener(tController.BTN_UP, false));//上
                View dpad_down = virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_DOWN, new CustomOnTouchListener(tController.BTN_DOWN, false));//下
                View dpad_left = virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_LEFT, new CustomOnTouchListener(tController.BTN_LEFT, false));//左
                View dpad_right = virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_RIGHT, new CustomOnTouchListener(tController.BTN_RIGHT, false));//右

                // Diagonals pass the event to the two neighbouring arrow views through
                // onTouchEvent, which runs those views' own touch handling but not their
                // OnTouchListener, so only the diagonal code is sent; the diagonal consumes the
                // event.
                virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_UP_LEFT, new CustomOnTouchListener(tController.BTN_UP_LEFT, true) {//左上
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dpad_up.onTouchEvent(event);
                        dpad_left.onTouchEvent(event);
                        return super.onTouch(v, event);
                    }
                });

                virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_UP_RIGHT, new CustomOnTouchListener(tController.BTN_UP_RIGHT, true) {//右上
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dpad_up.onTouchEvent(event);
                        dpad_right.onTouchEvent(event);
                        return super.onTouch(v, event);
                    }
                });

                virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_DOWN_LEFT, new CustomOnTouchListener(tController.BTN_DOWN_LEFT, true) {//左下
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dpad_down.onTouchEvent(event);
                        dpad_left.onTouchEvent(event);
                        return super.onTouch(v, event);
                    }
                });

                virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_DOWN_RIGHT, new CustomOnTouchListener(tController.BTN_DOWN_RIGHT, true) {//右下
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dpad_down.onTouchEvent(event);
                        dpad_right.onTouchEvent(event);
                        return super.onTouch(v, event);
                    }
                });
            } else if (view instanceof BaseRemovableRockerView) {
                ((BaseRemovableRockerView) view).setOnRockerChangeListener(new RockerView.OnRockerChangeListener() {

                    @Override
                    public void direction(MotionEvent event, int positionX, String direction) {

                    }

                    @Override
                    public void positionPercent(float percentX, float percentY) {
                        if (view.getId() == R.id.rrv_right) {
                            // 相对临界值 0.5 的高低判断
                            double absX = Math.abs(percentX);
                            int conditionX = absX < 0.5 ? -1 : absX == 0.5 ? 0 : 1;
                            double absY = Math.abs(percentY);
                            int conditionY = absY < 0.5 ? -1 : absY == 0.5 ? 0 : 1;
                        }

                        // The third argument is true only for the rrv_left stick; the state is
                        // sent on every position update.
                        player1.setXY(percentX, percentY, view.getId() == R.id.rrv_left);
                        WhaleCloud.getInstance().sendGamepadStatus(player1);
                    }

                    @Override
                    public boolean isTouchSlideMode() {
                        return false;
                    }

                    @Override
                    public void onDoubleFingerTouch(RockerView rockerView, MotionEvent event, float rx, float ry, float x, float y, float percentX, float percentY) {
                    }

                    @Override
                    public void position(MotionEvent event, float positionX, float positionY) {

                    }

                    @Override
                    public boolean onTouchEvent(RockerView view, MotionEvent event) {
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Screen listener on the panel in gamepad mode. On each release of the first or an extra
     * pointer it zeroes player1's stick position with the flag false and sends the state; it
     * returns false for every event, leaving the gesture to the panel's own handling.
     */
    class GamePadScreenTouch implements View.OnTouchListener {
        float downX, downY;
        int pointerId = 0;
        long lastEventTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogUtil.d("GamePadScreenTouch:" + event.toString());
            LogUtil.d("v:" + v.getTag());
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX(0);
                    downY = event.getY(0);

                    if (pointerId == 0) {//主点
                        lastEventTime = event.getDownTime();

                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveX = event.getX(0);
                    float moveY = event.getY(0);

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    LogUtil.d("MotionEvent.ACTION_POINTER_UP");
                    player1.setXY(0, 0, false);
                    WhaleCloud.getInstance().sendGamepadStatus(player1);
                    lastEventTime = event.getEventTime();
                    break;
            }
            return false;
        }

    }

    /**
     * Turns press and release of one view into one controller code on player1.
     */
    private class CustomOnTouchListener implements View.OnTouchListener {
        private short code;
        private boolean isConsume;

        /**
         * isConsume becomes the return value of onTouch for every event.
         */
        public CustomOnTouchListener(short code, boolean isConsume) {
            this.code = code;
            this.isConsume = isConsume;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogUtil.d("CustomOnTouchListener event: " + event.toString());

            // 1024、2048 为左右扳机，其余为按键
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The two trigger codes use trigger fields, -1 on press and 0 on release; other
                // codes are set or cleared through setButton with a vibration. Each press or
                // release is followed by one send of the whole state.
                if (code == tController.BTN_LT) {
                    player1.bLeftTrigger = -1;
                } else if (code == tController.BTN_RT) {
                    player1.bRightTrigger = -1;
                } else {
                    player1.setButton(code, true);
                    VibratorUtil.vibrate(50);
                }
                WhaleCloud.getInstance().sendGamepadStatus(player1);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (code == tController.BTN_LT) {
                    player1.bLeftTrigger = 0;
                } else if (code == tController.BTN_RT) {
                    player1.bRightTrigger = 0;
                } else {
                    player1.setButton(code, false);
                    VibratorUtil.vibrate(50);
                }
                WhaleCloud.getInstance().sendGamepadStatus(player1);
            }

            return isConsume;
        }
    }

    /**
     * Callback type that receives a saved program; setOnCustomLayoutCallback keeps one instance.
     */
    public interface OnCustomLayoutCallback {
        void onSaveSuccessful(CustomLayoutBean.Program data);
    }

}
