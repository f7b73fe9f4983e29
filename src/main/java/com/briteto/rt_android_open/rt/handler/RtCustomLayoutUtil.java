/*
 * Builds the on-screen custom control layout from a CustomLayoutBean.Program, wires its touch
 * input, and can read the current views back into a Program. loadCustomLayout empties
 * flyCustomLayoutContainer, then either creates keyboard, mouse and rocker views one per ViewData,
 * or inflates a gamepad template and applies saved geometry to the children whose resource names
 * match. When editing is off, it also attaches listeners that either go through the
 * RtKeyMouseTouchListener singleton or change the shared player1 controller state and send it with
 * RtWhaleCloud. getProgram, showGamepadRightJoystick and setGamePadEventListener read the views
 * that loadCustomLayout left in the container, so they depend on it having run first.
 */
package com.briteto.rt_android_open.rt.handler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.briteto.rt_android_open.R;
import com.briteto.rt_android_open.entity.CustomLayoutBean;
import com.briteto.rt_android_open.ui.widget.BaseRemovableImageView;
import com.briteto.rt_android_open.ui.widget.BaseRemovableRockerView;
import com.briteto.rt_android_open.ui.widget.TBBtnView;
import com.briteto.rt_android_open.ui.widget.VirtualDirectionView;
import com.briteto.rt_android_open.ui.widget.interfaces.ViewData;
import com.briteto.rtwhalecloud.RtWhaleCloud;
import com.briteto.rtwhalecloud.input.tController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RtCustomLayoutUtil {

    /**
     * Marks the inflated gamepad FrameLayout, so the next loadCustomLayout can find it among the
     * container's descendants and empty it.
     */
    private static final String CONTAINER_TAG = "layout_container";

    /**
     * resList and textList run in parallel: the key name at index i of textList is drawn with the
     * drawable named at index i of resList. For example, "left2" (index 3) and "left" (index 10)
     * both resolve to icon_keyboard_left.
     */
    private final List<String> resList;
    private final List<String> textList;
    /**
     * One controller state is shared by every button, trigger, stick and screen listener. Each of
     * them changes only its own part and then sends the whole object, so presses held at the same
     * time add up in it.
     */
    private tController player1 = new tController((byte) 0);
    private Activity activity;
    /**
     * Only the four-argument constructor creates this, so it stays null when the two-argument one
     * is used.
     */
    private RippleView rippleView;
    /**
     * A single instance is reused; in gamepad play mode it is attached to flyTouchPanel.
     */
    private GamePadScreenTouch gamePadScreenTouch = new GamePadScreenTouch();

    /**
     * The parent of every view this class generates; it is cleared at the start of each
     * loadCustomLayout.
     */
    private final ViewGroup flyCustomLayoutContainer;
    /**
     * Set only by the four-argument constructor. Every use is guarded by a null check, so without
     * it the touch-panel steps are skipped.
     */
    private ViewGroup flyTouchPanel;
    private ImageView ivMouseIcon;
    private OnCustomLayoutCallback onCustomLayoutCallback;

    /**
     * Leaves flyTouchPanel, ivMouseIcon and rippleView null, so loadCustomLayout builds the views
     * but adds no background touch panel.
     */
    public RtCustomLayoutUtil(Activity activity, ViewGroup flyCustomLayoutContainer) {
        this.activity = activity;
        this.flyCustomLayoutContainer = flyCustomLayoutContainer;
        String[] arrString = new String[]{
                "icon_keyboard_del",
                "icon_keyboard_enter",
                "icon_keyboard_return",
                "icon_keyboard_left",
                "icon_keyboard_up",
                "icon_keyboard_right",
                "icon_keyboard_down",
                "icon_keyboard_win",
                "icon_keyboard_caps",
                "icon_keyboard_win",
                "icon_keyboard_left",
                "icon_keyboard_up",
                "icon_keyboard_right",
                "icon_keyboard_down"};

        String[] arrText = new String[]{"backspace", "enter", "return", "left2", "up2", "right2", "down2", "win2", "caps", "win", "left", "up", "right", "down"};

        // Arrays.asList gives fixed-size lists backed by the arrays; they are only read
        // afterwards.
        resList = Arrays.asList(arrString);
        textList = Arrays.asList(arrText);
    }

    /**
     * Also keeps the touch panel and mouse cursor icon, which setMousePanelListener and the
     * mouse-button listeners need.
     */
    public RtCustomLayoutUtil(Activity activity, ViewGroup flyCustomLayoutContainer, ViewGroup flyTouchPanel, ImageView ivMouseIcon) {
        this.activity = activity;
        this.flyCustomLayoutContainer = flyCustomLayoutContainer;
        this.flyTouchPanel = flyTouchPanel;
        this.ivMouseIcon = ivMouseIcon;
        // The ripple view is created over the activity's root layout, as HolderUtil.getRootLayout
        // returns it, and is passed to the mouse listeners.
        rippleView = new RippleView(activity, HolderUtil.getRootLayout(activity));
        String[] arrString = new String[]{
                "icon_keyboard_del",
                "icon_keyboard_enter",
                "icon_keyboard_return",
                "icon_keyboard_left",
                "icon_keyboard_up",
                "icon_keyboard_right",
                "icon_keyboard_down",
                "icon_keyboard_win",
                "icon_keyboard_caps",
                "icon_keyboard_win",
                "icon_keyboard_left",
                "icon_keyboard_up",
                "icon_keyboard_right",
                "icon_keyboard_down"};
        String[] arrText = new String[]{"backspace", "enter", "return", "left2", "up2", "right2", "down2", "win2", "caps", "win", "left", "up", "right", "down"};

        resList = Arrays.asList(arrString);
        textList = Arrays.asList(arrText);
    }

    /**
     * Stores the listener; a later call replaces the previous one.
     */
    public void setOnCustomLayoutCallback(OnCustomLayoutCallback onCustomLayoutCallback) {
        this.onCustomLayoutCallback = onCustomLayoutCallback;
    }

    /**
     * The work is deferred with post, so the ViewData entry is appended to the program's list
     * after this method returns, not during it. The code tag is read as a String here and stored
     * with keyboard code -1.
     */
    private void generateRemovableImageView(CustomLayoutBean.Program program, BaseRemovableImageView tbBtn) {
        tbBtn.post(() -> {
            CustomLayoutBean.ViewData vData = new CustomLayoutBean.ViewData();

            String resName = (String) tbBtn.getTag(R.id.tag_key_board_res_name);
            String keyboardName = (String) tbBtn.getTag(R.id.tag_key_board_code);
            ViewData viewData = tbBtn.getViewData();
            vData.setLayoutData(resName, viewData.getWidth(), viewData.getHeight(), viewData.getLeft(), viewData.getTop(), viewData.getRight(), viewData.getBottom(), keyboardName, -1);
            vData.setZoomMultiple(viewData.getZoomMultiple());
            vData.setAlpha(viewData.getAlpha());
            program.getViewDataList().add(vData);
        });
    }

    /**
     * isEnable true is edit mode: views are made removable and deletable and get no input
     * listeners. False is play mode, where listeners are attached at the end. Keyboard codes pick
     * the view type: -1 is a mouse image button, -2 a letter rocker, -3 a direction rocker without
     * letters, and any other value a text key.
     */
    public void loadCustomLayout(boolean isEnable, CustomLayoutBean.Program program) {
        LogUtil.d("应用布局数据 loadCustomLayout isEnable 555555555555 : " + isEnable);
        LogUtil.d("应用布局数据 loadCustomLayout program 555555555555 : " + program.getProgramName());
        FrameLayout gamePadLayout = null;

        // 取出旧的布局数据，进行回收
        final ViewGroup container = this.flyCustomLayoutContainer;

        // Gamepad layouts are emptied before the top-level removeAllViews. In gamepad mode the
        // touch panel sits inside the gamepad layout, so this detaches it from that old parent;
        // Android's addView throws if a child still has a parent, which would break re-adding the
        // panel later.
        final List<View> oldContainerViews = HolderUtil.getRootLayoutView(container, new ArrayList<View>(), null);
        for (View cV : oldContainerViews) {
            LogUtil.d(cV.getTag() + "");
            if (cV.getTag() != null && cV.getTag().equals(CONTAINER_TAG)) {
                ((ViewGroup) cV).removeAllViews();
            }
        }
        this.flyCustomLayoutContainer.removeAllViews();

        if (!program.isGamePad()) {
            for (CustomLayoutBean.ViewData vData : program.getViewDataList()) {
                // Mouse buttons keep their key name as a String tag, unlike text keys, which keep
                // an Integer code.
                if (vData.getKeyboardCode() == -1) {
                    BaseRemovableImageView tbBtn = new BaseRemovableImageView(activity);
                    tbBtn.setBackgroundResource(R.drawable.selector_mouse_icon);
                    tbBtn.setTag(R.id.tag_key_board_res_name, vData.getBtnName());
                    tbBtn.setTag(R.id.tag_key_board_code, vData.getKeyboardName());
                    tbBtn.enableRemovable(isEnable);
                    tbBtn.setEnableDelete(isEnable);
                    // getIdentifier returns 0 when there is no drawable named "icon_" plus the key
                    // name, and then the button shows only its background selector.
                    int drawableId = activity.getResources().getIdentifier(("icon_" + vData.getKeyboardName()), "drawable", activity.getPackageName());
                    if (drawableId != 0) {
                        tbBtn.setImageResource(drawableId);
                    }
                    // The view is added at its raw pixel size first and then repositioned. A
                    // nonzero widthPercent selects the percentage overload; zero means the
                    // absolute width, height and edges are used.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(vData.getWidth(), vData.getHeight());
                    this.flyCustomLayoutContainer.addView(tbBtn, lp);
                    if (vData.getWidthPercent() != 0) {
                        tbBtn.setLayoutParams(vData.getWidthPercent(), vData.getHeightPercent(), vData.getLeftPercent(), vData.getTopPercent());
                    } else {
                        tbBtn.setLayoutParams(vData.getWidth(), vData.getHeight(), vData.getLeft(), vData.getTop(), vData.getRight(), vData.getBottom());
                    }
                    tbBtn.setCustomViewData(vData);
                } else if (vData.getKeyboardCode() == -2 || vData.getKeyboardCode() == -3) {
                    // Both rocker kinds use the same layout; code -3 only turns off the letter
                    // display.
                    BaseRemovableRockerView rockerView = (BaseRemovableRockerView) View.inflate(activity, R.layout.view_removable_rocker, null);
                    if (vData.getKeyboardCode() == -3) {
                        rockerView.setShowLetter(false);
                    }
                    // The code is stored as an Integer; getProgram and setKeyMouseEventListener
                    // cast it back to int to tell the two rocker kinds apart.
                    rockerView.setTag(R.id.tag_key_board_code, vData.getKeyboardCode());
                    rockerView.enableRemovable(isEnable);
                    rockerView.setEnableDelete(isEnable);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(vData.getWidth(), vData.getHeight());
                    this.flyCustomLayoutContainer.addView(rockerView, lp);
                    if (vData.getWidthPercent() != 0) {
                        rockerView.setLayoutParams(vData.getWidthPercent(), vData.getHeightPercent(), vData.getLeftPercent(), vData.getTopPercent());
                    } else {
                        rockerView.setLayoutParams(vData.getWidth(), vData.getHeight(), vData.getLeft(), vData.getTop(), vData.getRight(), vData.getBottom());
                    }
                    rockerView.setCustomViewData(vData);
                } else {
                    TBBtnView tbBtn = new TBBtnView(activity);
                    tbBtn.setTag(R.id.tag_key_board_res_name, vData.getBtnName());
                    tbBtn.setTag(R.id.tag_key_board_code, vData.getKeyboardCode());
                    tbBtn.enableRemovable(isEnable);
                    tbBtn.setEnableDelete(isEnable);
                    tbBtn.setPadding(0, 0, 0, 0);
                    tbBtn.setText(vData.getKeyboardName());
                    // Labels longer than two characters that are not in textList keep
                    // WRAP_CONTENT, so the text sets the size. Others get a fixed 50dp square. For
                    // example, "a" and "backspace" are 50dp, while "ctrl+c" wraps its content.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (vData.getKeyboardName().length() > 2 && !textList.contains(vData.getKeyboardName())) {

                    } else {
                        lp.height = lp.width = ScreenUtil.dip2px(activity, 50f);
                    }
                    this.flyCustomLayoutContainer.addView(tbBtn, lp);
                    if (vData.getWidthPercent() != 0) {
                        tbBtn.setLayoutParams(textList, vData.getTextSizePercent(), vData.getWidthPercent(), vData.getHeightPercent(), vData.getLeftPercent(), vData.getTopPercent());
                    } else {
                        tbBtn.setLayoutParams(vData.getWidth(), vData.getHeight(), vData.getLeft(), vData.getTop(), vData.getRight(), vData.getBottom());
                    }
                    tbBtn.setCustomViewData(vData);

                    // 添加按键的图标
                    tbBtn.post(() -> {

                        // Each "+"-separated part becomes either an icon span, if it is in
                        // textList, or uppercase text. For example, "ctrl+enter" gives "CTRL+"
                        // followed by the enter icon. If no part is in textList, the label is
                        // simply the whole name in uppercase.
                        String[] arrKeyboard = vData.getKeyboardName().split("\\+");
                        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
                        boolean isSpanSuccess = false;
                        for (String s1 : arrKeyboard) {
                            // The separator goes between parts only, never before the first one.
                            if (strBuilder.length() != 0) {
                                strBuilder.append("+");
                            }
                            if (textList.contains(s1)) {// 表示在处理组合键的时候，包含了单个按键需要使用图片显示
                                int index = textList.indexOf(s1);
                                String resName = resList.get(index);
                                int icon = activity.getResources().getIdentifier(resName, "drawable", activity.getPackageName());
                                strBuilder.append(createSpannableByResId(tbBtn, icon, s1));
                                isSpanSuccess = true;
                            } else {
                                strBuilder.append(s1.toUpperCase());
                            }

                        }

                        if (isSpanSuccess) {
                            tbBtn.setText(strBuilder);
                        } else {
                            tbBtn.setText(vData.getKeyboardName().toUpperCase());
                        }
                    });
                }
            }
        } else {
            // The gamepad template is flattened into a list of all its descendants. Each saved
            // entry is matched against them by full resource name, and the inner loop stops at the
            // first match.
            gamePadLayout = (FrameLayout) View.inflate(activity, R.layout.fly_def_game_pad, null);
            ArrayList<View> viewList = new ArrayList<>();
            final List<View> rootLayoutView = HolderUtil.getRootLayoutView(gamePadLayout, viewList, null);
            for (CustomLayoutBean.ViewData vData : program.getViewDataList()) {
                for (View view : rootLayoutView) {
                    view.setAlpha(vData.getAlpha());
                    // Because && short-circuits, getResourceName runs only for the three handled
                    // view types. It returns the "package:type/entry" form, the same string
                    // getProgram(true) saves, so the saved and loaded names match.
                    if (view instanceof TBBtnView && vData.getBtnName().equals(activity.getResources().getResourceName(view.getId()))) {
                        TBBtnView tbBtn = (TBBtnView) view;
                        // Gamepad keys are given no textList, unlike the free-layout keys.
                        tbBtn.setLayoutParams(null, vData.getTextSizePercent(), vData.getWidthPercent(), vData.getHeightPercent(), vData.getLeftPercent(), vData.getTopPercent());
                        tbBtn.setCustomViewData(vData);
                        tbBtn.enableRemovable(isEnable);
                        break;
                    } else if (view instanceof VirtualDirectionView && vData.getBtnName().equals(activity.getResources().getResourceName(view.getId()))) {
                        VirtualDirectionView virtualDirectionView = (VirtualDirectionView) view;
                        virtualDirectionView.setLayoutParams(vData.getWidthPercent(), vData.getHeightPercent(), vData.getLeftPercent(), vData.getTopPercent());
                        virtualDirectionView.setCustomViewData(vData);
                        virtualDirectionView.enableRemovable(isEnable);
                        break;
                    } else if (view instanceof BaseRemovableRockerView && vData.getBtnName().equals(activity.getResources().getResourceName(view.getId()))) {
                        BaseRemovableRockerView baseRemovableRockerView = (BaseRemovableRockerView) view;
                        baseRemovableRockerView.setLayoutParams(vData.getWidthPercent(), vData.getHeightPercent(), vData.getLeftPercent(), vData.getTopPercent());
                        baseRemovableRockerView.setCustomViewData(vData);
                        baseRemovableRockerView.enableRemovable(isEnable);
                        break;
                    }
                }
            }
            // This tag lets the next loadCustomLayout find this layout and empty it before
            // rebuilding.
            gamePadLayout.setTag(CONTAINER_TAG);
            this.flyCustomLayoutContainer.addView(gamePadLayout);
        }

        if (!isEnable) {
            if (!program.isGamePad()) {
                // Inserting the panel at index 0 draws it beneath every button. Android hands
                // touches to children in reverse drawing order, so the buttons get first chance
                // and the panel receives touches on empty areas.
                if (this.flyTouchPanel != null) {
                    // Making the panel long-clickable makes its own onTouchEvent claim the
                    // gesture. Its listeners can then return false and still receive the later
                    // MOVE and UP events.
                    this.flyTouchPanel.setLongClickable(true);
                    flyCustomLayoutContainer.addView(this.flyTouchPanel, 0);
                }
                setKeyMouseEventListener();
            } else {
                // setGamePadEventListener reads child 0 of the container. At this point that child
                // is gamePadLayout, because the container was emptied and only that layout was
                // added.
                setMousePanelListener(true);
                setGamePadEventListener();
                if (this.flyTouchPanel != null) {
                    this.flyTouchPanel.setLongClickable(true);
                    this.flyTouchPanel.setOnTouchListener(gamePadScreenTouch);
                    // Here the panel goes under the gamepad controls, inside the template, rather
                    // than directly in the container.
                    gamePadLayout.addView(this.flyTouchPanel, 0);
                }
            }
        }
    }

    /**
     * Takes a snapshot of the views currently on screen. Views of types not handled here, such as
     * the touch panel, are skipped. The isGamePad flag must match how the layout was loaded,
     * because the gamepad branch treats child 0 as the template.
     */
    public CustomLayoutBean.Program getProgram(boolean isGamePad) {
        CustomLayoutBean.Program program = new CustomLayoutBean.Program();

        if (!isGamePad) {

            List<View> rootLayoutView = HolderUtil.getRootLayoutView(this.flyCustomLayoutContainer, new ArrayList<View>());
            for (View view : rootLayoutView) {
                CustomLayoutBean.ViewData vData = new CustomLayoutBean.ViewData();
                if (view instanceof TBBtnView) {
                    String resName = (String) view.getTag(R.id.tag_key_board_res_name);
                    // This cast depends on the Integer tag set when the key was created.
                    int keyboardName = (int) view.getTag(R.id.tag_key_board_code);
                    TBBtnView tbBtn = (TBBtnView) view;
                    ViewData viewData = tbBtn.getViewData();
                    // The text read back is the displayed label. For an icon label built from
                    // "ctrl+enter", it is "CTRL+enter", because the image span covers the original
                    // key-name characters.
                    vData.setLayoutData(resName, viewData.getWidth(), viewData.getHeight(), viewData.getLeft(), viewData.getTop(), viewData.getRight(), viewData.getBottom(), tbBtn.getText().toString(), keyboardName);
                    // Stores the text size as a fraction of the view height, for example 24px text
                    // on an 80px button gives 0.3. getTextSize returns a float, so this is not
                    // integer division.
                    vData.setTextSizePercent(tbBtn.getTextSize() / tbBtn.getHeight());
                    vData.setZoomMultiple(viewData.getZoomMultiple());
                    vData.setAlpha(viewData.getAlpha());
                    program.getViewDataList().add(vData);
                } else if (view instanceof BaseRemovableImageView) {
                    String resName = (String) view.getTag(R.id.tag_key_board_res_name);
                    String keyboardName = (String) view.getTag(R.id.tag_key_board_code);
                    ViewData viewData = ((BaseRemovableImageView) view).getViewData();
                    vData.setLayoutData(resName, viewData.getWidth(), viewData.getHeight(), viewData.getLeft(), viewData.getTop(), viewData.getRight(), viewData.getBottom(), keyboardName, -1);
                    vData.setZoomMultiple(viewData.getZoomMultiple());
                    vData.setAlpha(viewData.getAlpha());
                    program.getViewDataList().add(vData);
                } else if (view instanceof BaseRemovableRockerView) {

                    int keyboardCode = (int) view.getTag(R.id.tag_key_board_code);
                    // The rocker kinds are saved under fixed names with their codes, so
                    // loadCustomLayout rebuilds them through the -2 and -3 branches.
                    if (keyboardCode == -2) {// 表示字母摇杆
                        ViewData viewData = ((BaseRemovableRockerView) view).getViewData();
                        vData.setLayoutData("BaseRemovableRockerView", viewData.getWidth(), viewData.getHeight(), viewData.getLeft(), viewData.getTop(), viewData.getRight(), viewData.getBottom(), "rv_letter", -2);
                        vData.setZoomMultiple(viewData.getZoomMultiple());
                        vData.setAlpha(viewData.getAlpha());
                        program.getViewDataList().add(vData);
                    } else if (keyboardCode == -3) {// 表示方向摇杆
                        ViewData viewData = ((BaseRemovableRockerView) view).getViewData();
                        vData.setLayoutData("BaseRemovableRockerView", viewData.getWidth(), viewData.getHeight(), viewData.getLeft(), viewData.getTop(), viewData.getRight(), viewData.getBottom(), "rv_direction", -3);
                        vData.setZoomMultiple(viewData.getZoomMultiple());
                        vData.setAlpha(viewData.getAlpha());
                        program.getViewDataList().add(vData);
                    }
                }
            }

        } else {
            // Gamepad entries keep only the full resource name and geometry, through the shorter
            // setLayoutData overload. That name is exactly what loadCustomLayout compares against
            // when it reapplies them.
            FrameLayout view = (FrameLayout) this.flyCustomLayoutContainer.getChildAt(0);
            List<View> rootLayoutView = HolderUtil.getRootLayoutView(view, new ArrayList<View>(), null);
            for (View v : rootLayoutView) {
                CustomLayoutBean.ViewData vData = new CustomLayoutBean.ViewData();
                if (v instanceof TBBtnView) {
                    TBBtnView tbBtn = (TBBtnView) v;

                    ViewData viewData = tbBtn.getViewData();
                    vData.setLayoutData(activity.getResources().getResourceName(v.getId()), viewData.getWidth(), viewData.getHeight(), viewData.getLeft(), viewData.getTop(), viewData.getRight(), viewData.getBottom());
                    vData.setTextSizePercent(tbBtn.getTextSize() / tbBtn.getHeight());
                    program.getViewDataList().add(vData);
                } else if (v instanceof VirtualDirectionView) {
                    VirtualDirectionView virtualDirectionView = (VirtualDirectionView) v;
                    ViewData viewData = virtualDirectionView.getViewData();
                    vData.setLayoutData(activity.getResources().getResourceName(v.getId()), viewData.getWidth(), viewData.getHeight(), viewData.getLeft(), viewData.getTop(), viewData.getRight(), viewData.getBottom());
                    program.getViewDataList().add(vData);
                } else if (v instanceof BaseRemovableRockerView) {
                    BaseRemovableRockerView baseRemovableRockerView = (BaseRemovableRockerView) v;
                    ViewData viewData = baseRemovableRockerView.getViewData();
                    vData.setLayoutData(activity.getResources().getResourceName(v.getId()), viewData.getWidth(), viewData.getHeight(), viewData.getLeft(), viewData.getTop(), viewData.getRight(), viewData.getBottom());
                    program.getViewDataList().add(vData);
                }
            }
        }
        return program;
    }

    /**
     * Returns the name as text covered by a single image span, so the string still reads as the
     * key name while showing the icon. Here left and top hold the view's size and right and bottom
     * the bitmap's size. Each axis is scaled to half the ratio of the smaller size to the larger
     * one. For example, a 100px-wide view with a 200px-wide bitmap gives 100/200/2 = 0.25, so the
     * icon becomes 50px wide.
     */
    public SpannableString createSpannableByResId(View view, int resId, String name) {
        float left = view.getWidth();
        float top = view.getHeight();
        // decodeResource returns null when nothing can be decoded, for example with a resId of 0.
        // The resulting exception is caught, and the plain-text name is returned instead.
        try {
            Bitmap bm = BitmapFactory.decodeResource(view.getResources(), resId);
            float right = bm.getWidth();
            float bottom = bm.getHeight();
            float sw;
            float sh;
            // scale the icon to half of the smaller-to-larger size ratio
            if (left < right) {
                sw = (left / right) / 2;
            } else {
                sw = (right / left) / 2;
            }
            if (top < bottom) {
                sh = (top / bottom) / 2;
            } else {
                sh = (bottom / top) / 2;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(sw, sh);
            // The matrix applies the scale while the bitmap is copied, and filter true smooths the
            // result.
            Bitmap dstbmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

            ImageSpan span = new ImageSpan(view.getContext(), dstbmp);
            SpannableString spannable = new SpannableString(name);
            spannable.setSpan(span, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SpannableString(name);
    }


    /**
     * Gives each generated view its listener from the RtKeyMouseTouchListener singleton according
     * to its type; rockers get the letter or direction listener by their tag code. The last step
     * puts the virtual-mouse listener on the background panel.
     */
    private void setKeyMouseEventListener() {
        List<View> rootLayoutView = HolderUtil.getRootLayoutView(this.flyCustomLayoutContainer, new ArrayList<View>());
        for (View view : rootLayoutView) {
            if (view instanceof TBBtnView) {
                view.setOnTouchListener(RtKeyMouseTouchListener.getInstance().keyboardTouchListener());
            } else if (view instanceof BaseRemovableImageView) {
                LogUtil.d("setKeyMouseEventListener listen:" + view.getTag());
                view.setOnTouchListener(RtKeyMouseTouchListener.getInstance().vMouseButtonListener(flyCustomLayoutContainer.getContext(), ivMouseIcon, rippleView));
            } else if (view instanceof BaseRemovableRockerView) {
                int keyboardCode = (int) view.getTag(R.id.tag_key_board_code);
                if (keyboardCode == -2) {// 表示字母摇杆
                    ((BaseRemovableRockerView) view).setOnRockerChangeListener(RtKeyMouseTouchListener.getInstance().letterRockerListener());
                } else if (keyboardCode == -3) {// 表示方向摇杆
                    ((BaseRemovableRockerView) view).setOnRockerChangeListener(RtKeyMouseTouchListener.getInstance().directionRockerListener());
                }
            }
        }
        LogUtil.d("物理鼠标设置");
        setMousePanelListener(false);
    }

    /**
     * Does nothing when there is no touch panel. Passing true removes the panel's listener;
     * passing false installs the virtual-mouse touch listener.
     */
    public void setMousePanelListener(boolean isClean) {
        LogUtil.d("setMousePanelListener --------------- 设置");
        if (this.flyTouchPanel != null) {
            if (isClean) {
                this.flyTouchPanel.setOnTouchListener(null);
            } else {
                this.flyTouchPanel.setOnTouchListener(RtKeyMouseTouchListener.getInstance().vMouseTouchListener(this.activity, this.ivMouseIcon, this.rippleView, this.flyTouchPanel));
            }
        }
    }

    /**
     * INVISIBLE hides the right stick but keeps its space in the layout. The method returns early
     * when the container has no children.
     */
    public void showGamepadRightJoystick(boolean isShowRightRocker) {
        FrameLayout view = (FrameLayout) this.flyCustomLayoutContainer.getChildAt(0);
        if (view == null) {
            return;
        }
        List<View> rootLayoutView = HolderUtil.getRootLayoutView(view, new ArrayList<View>(), null);
        for (View v : rootLayoutView) {
            if (v.getId() == R.id.rrv_right) {
                if (isShowRightRocker) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Each text key's label is lowercased, trimmed and looked up as an integer resource, and that
     * integer becomes the button code. For example, a label " A " looks up the integer resource
     * named "a". Keys whose label has no such resource get no listener.
     */
    private void setGamePadEventListener() {
        // 模拟摇杆
        FrameLayout flyGamePad = (FrameLayout) this.flyCustomLayoutContainer.getChildAt(0);
        LogUtil.d("flyGamePad:" + flyGamePad.getTag());
        List<View> rootLayoutView = HolderUtil.getRootLayoutView(flyGamePad, new ArrayList<View>(), null);
        for (View v : rootLayoutView) {
            LogUtil.d("vview get tag:" + v.getTag());
            if (v instanceof TBBtnView) {
                TBBtnView t = (TBBtnView) v;
                String keyboardName = t.getText().toString();
                keyboardName = keyboardName.toLowerCase().trim();
                int id = activity.getResources().getIdentifier(keyboardName,
                        "integer", activity.getPackageName());
                if (id != 0) {
                    int key = activity.getResources().getInteger(id);
                    LogUtil.d("vview get tag:" + v.getTag() + " id:" + id + " CustomOnTouchListener:" + key);
                    v.setOnTouchListener(new CustomOnTouchListener((short) key, false));
                    v.setFocusable(false);
                }

            } else if (v instanceof VirtualDirectionView) {
                VirtualDirectionView virtualDirectionView = (VirtualDirectionView) v;
                // The D-pad codes are bit flags: up 1, down 2, left 4, right 8. Diagonals OR two
                // of them, so up-left is 5, up-right 9, down-left 6 and down-right 10.
                int DPAD_UP = 1;
                // Cardinal listeners return false, so the arrow view's own onTouchEvent also
                // handles the event.
                final View dpadUpView = virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_UP, new CustomOnTouchListener((short) DPAD_UP, false));
                int DPAD_DOWN = 1 << 1;
                final View dpadDownView = virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_DOWN, new CustomOnTouchListener((short) DPAD_DOWN, false));
                int DPAD_LEFT = 1 << 2;
                final View dpadLeftView = virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_LEFT, new CustomOnTouchListener((short) DPAD_LEFT, false));
                int DPAD_RIGHT = 1 << 3;
                final View dpadRightView = virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_RIGHT, new CustomOnTouchListener((short) DPAD_RIGHT, false));
                // The event is passed straight into the two cardinal views' onTouchEvent. That
                // skips their OnTouchListeners, which run only from dispatchTouchEvent, so the
                // only controller change is the combined code that super sends. Returning true
                // keeps the diagonal view receiving the rest of the gesture.
                virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_UP_LEFT, new CustomOnTouchListener((short) (DPAD_UP | DPAD_LEFT), true) {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dpadUpView.onTouchEvent(event);// 完成复合动作触发上下左右
                        dpadLeftView.onTouchEvent(event);
                        return super.onTouch(v, event);
                    }
                });
                virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_UP_RIGHT, new CustomOnTouchListener((short) (DPAD_UP | DPAD_RIGHT), true) {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dpadUpView.onTouchEvent(event);
                        dpadRightView.onTouchEvent(event);
                        return super.onTouch(v, event);
                    }
                });
                virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_DOWN_LEFT, new CustomOnTouchListener((short) (DPAD_DOWN | DPAD_LEFT), true) {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dpadDownView.onTouchEvent(event);
                        dpadLeftView.onTouchEvent(event);
                        return super.onTouch(v, event);
                    }
                });
                virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_DOWN_RIGHT, new CustomOnTouchListener((short) (DPAD_DOWN | DPAD_RIGHT), true) {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dpadDownView.onTouchEvent(event);
                        dpadRightView.onTouchEvent(event);
                        return super.onTouch(v, event);
                    }
                });
            } else if (v instanceof BaseRemovableRockerView) {
                ((BaseRemovableRockerView) v).setOnRockerChangeListener(new RockerView.OnRockerChangeListener() {
                    @Override
                    public void position(MotionEvent event, float x, float y) {

                    }

                    @Override
                    public void direction(MotionEvent event, int direction, String str) {

                    }

                    @Override
                    public void positionPercent(float xPercent, float yPercent) {
                        // The angle values worked out here are not passed on; only the raw
                        // percentages reach player1.
                        if (v.getId() == R.id.rrv_right) {
                            int pitchAngle = 0;
                            if (Math.abs(xPercent) < 0.5) {
                                pitchAngle = -1;
                            } else if (Math.abs(xPercent) == 0.5) {
                                pitchAngle = 0;
                            } else {
                                pitchAngle = 1;
                            }

                            int vAngle = 0;
                            if (Math.abs(yPercent) < 0.5) {
                                vAngle = -1;
                            } else if (Math.abs(yPercent) == 0.5) {
                                vAngle = 0;
                            } else {
                                vAngle = 1;
                            }
                        }


                        // The third argument is true only for the left rocker, so any other rocker
                        // updates the other stick. The whole controller state is sent after every
                        // position change.
                        player1.setXY(xPercent, yPercent, v.getId() == R.id.rrv_left);
                        RtWhaleCloud.getInstance().sendGamepadStatus(player1);
                    }

                    @Override
                    public void onDoubleFingerTouch(RockerView rockerView, MotionEvent event, float value0, float value1, float value2, float value3, float value4, float value5) {

                    }

                    // This callback always reports that slide mode is off.
                    @Override
                    public boolean isTouchSlideMode() {
                        return false;
                    }

                    // This callback claims every touch event.
                    @Override
                    public boolean onTouchEvent(RockerView v, MotionEvent event) {
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Turns touches on one control into controller state changes. ACTION_DOWN presses and
     * ACTION_UP releases; any other action changes and sends nothing. Each change is followed by
     * sending all of player1, and the return value is the isConsume flag given at construction.
     */
    private class CustomOnTouchListener implements View.OnTouchListener {

        private short code;
        private boolean isConsume;

        public CustomOnTouchListener(short code, boolean isConsume) {
            this.code = code;
            this.isConsume = isConsume;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogUtil.d("CustomOnTouchListener event: " + event.toString());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // Triggers are analog bytes, set fully to 0xff while held and 0x00 when released.
                // Ordinary buttons are bits set through setButton, and only buttons make the 50ms
                // vibration.
                if (this.code == tController.BTN_LT) {
                    player1.bLeftTrigger = (byte) 0xff;
                } else if (this.code == tController.BTN_RT) {
                    player1.bRightTrigger = (byte) 0xff;
                } else {
                    player1.setButton(this.code, true);
                    VibratorUtil.vibrate(50L);
                }
                RtWhaleCloud.getInstance().sendGamepadStatus(player1);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (this.code == tController.BTN_LT) {
                    player1.bLeftTrigger = (byte) 0x00;
                } else if (this.code == tController.BTN_RT) {
                    player1.bRightTrigger = (byte) 0x00;
                } else {
                    player1.setButton(this.code, false);
                    VibratorUtil.vibrate(50L);
                }
                RtWhaleCloud.getInstance().sendGamepadStatus(player1);
            }
            return this.isConsume;
        }
    }

    /**
     * Background touch handler for gamepad mode: lifting any finger resets the stick and sends the
     * state. It always returns false, so the view's own handling runs too.
     */
    class GamePadScreenTouch implements View.OnTouchListener {

        float downX;
        float downY;
        /**
         * The last pointer id; while it is 0, ACTION_DOWN records the gesture's down time in
         * lastEventTime.
         */
        int pointerId = 0;//最后移动点pointer id
        long lastEventTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogUtil.d("GamePadScreenTouch:" + event.toString());
            LogUtil.d("v:" + v.getTag());
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX(0);
                    downY = event.getY(0);

                    if (pointerId == 0) {
                        lastEventTime = event.getDownTime();
                    }
                    break;
                // No break here: ACTION_POINTER_UP falls through to ACTION_UP, so lifting any
                // finger recenters the stick.
                case MotionEvent.ACTION_POINTER_UP:

                case MotionEvent.ACTION_UP:
                    LogUtil.d("MotionEvent.ACTION_POINTER_UP");
                    // setXY(0, 0, false) is the same call the non-left rocker makes, so it
                    // recenters that stick before the state is sent.
                    player1.setXY(0, 0, false);
                    RtWhaleCloud.getInstance().sendGamepadStatus(player1);
                    lastEventTime = event.getEventTime();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getX(0);
                    float y = event.getY(0);
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
            }

            return false;
        }
    }

    /**
     * Implemented by code that wants the finished Program passed to onSaveSuccessful.
     */
    public interface OnCustomLayoutCallback {
        void onSaveSuccessful(CustomLayoutBean.Program program);
    }
}
