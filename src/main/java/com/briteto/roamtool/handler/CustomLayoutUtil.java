/*
 * Builds, restores and saves on-screen control layouts over a streamed game, in either
 * keyboard-and-mouse mode or game pad mode. generateDefLayout and loadCustomLayout both clear the
 * layout container and fill it with removable widgets: TBBtnView keys, BaseRemovableImageView
 * mouse buttons, BaseRemovableRockerView sticks and VirtualDirectionView pads. They record or
 * apply each widget's CustomLayoutBean.ViewData and, outside edit mode, attach input listeners.
 * saveCustomLayout reads the widgets back into a Program, sends it through ApiRequest, then
 * updates CacheManager and OnCustomLayoutCallback. In game pad mode every listener changes one
 * shared tController and sends its whole state through RtWhaleCloud.
 */
package com.briteto.roamtool.handler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.miretix.util.HolderUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.ScreenUtil;
import com.miretix.util.ToastUtil;
import com.miretix.util.VibratorUtil;
import com.miretix.widget.RippleView;
import com.miretix.widget.RockerView;
import com.briteto.roamtool.CacheManager;
import com.briteto.roamtool.R;
import com.briteto.roamtool.RtConstants;
import com.briteto.roamtool.api.ApiRequest;
import com.briteto.roamtool.bean.CustomLayoutBean;
import com.briteto.roamtool.input.tController;
import com.briteto.roamtool.rt2.RtWhaleCloud;
import com.briteto.roamtool.ui.widget.BaseRemovableImageView;
import com.briteto.roamtool.ui.widget.BaseRemovableRockerView;
import com.briteto.roamtool.ui.widget.TBBtnView;
import com.briteto.roamtool.ui.widget.VirtualDirectionView;
import com.briteto.roamtool.ui.widget.interfaces.ViewData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * In game pad mode the pad frame is the container's only direct child. saveCustomLayout,
 * showGamepadRightJoystick and setGamePadEventListener all read it as getChildAt(0), so keep that
 * order when adding views.
 */
public class CustomLayoutUtil {
    /**
     * Tag set on the inflated game pad frame so that later clears can find it among the
     * container's views.
     */
    private static final String CONTAINER_TAG = "layout_container";

    /**
     * Host for every control widget; it is emptied and refilled on each generate or load.
     */
    private final ViewGroup flyCustomLayoutContainer;
    /**
     * Touch surface for the virtual mouse or, in game pad mode, for the swipe-driven right stick.
     * It is null when the two-argument constructor is used, and then each step that places or
     * wires it is skipped.
     */
    private ViewGroup flyTouchPanel;
    private Activity activity;
    private ImageView ivMouseIcon;
    private RippleView rippleView;

    private OnCustomLayoutCallback onCustomLayoutCallback;

    /**
     * One controller state shared by the game pad button, d-pad, stick and swipe listeners; each
     * changes only its own button, trigger or stick value and then sends the whole object.
     */
    private tController player1 = new tController((byte) 0);
    /**
     * Single listener instance, reused whenever the touch panel is placed into a game pad frame.
     */
    private GamePadScreenTouch gamePadScreenTouch = new GamePadScreenTouch();

    /**
     * Parallel lists: the drawable name at index i in resList is the icon for the key name at
     * index i in textList, so both arrays must keep the same length and order. For example, "up2"
     * and "up" both map to icon_keyboard_up.
     */
    private final List<String> resList;
    private final List<String> textList;

    /**
     * Builds a helper without a touch panel, mouse icon or ripple view, so mouse button listeners
     * set later receive null for the icon and ripple.
     */
    public CustomLayoutUtil(Activity activity, ViewGroup flyCustomLayoutContainer) {
        this.activity = activity;
        this.flyCustomLayoutContainer = flyCustomLayoutContainer;
        String[] resArray = new String[]{"icon_keyboard_del", "icon_keyboard_enter", "icon_keyboard_return",
                "icon_keyboard_left", "icon_keyboard_up", "icon_keyboard_right", "icon_keyboard_down",
                "icon_keyboard_win", "icon_keyboard_caps", "icon_keyboard_win",
                "icon_keyboard_left", "icon_keyboard_up", "icon_keyboard_right", "icon_keyboard_down"};
        String[] textArray = new String[]{"backspace", "enter", "return",
                "left2", "up2", "right2", "down2",
                "win2", "caps", "win",
                "left", "up", "right", "down"};
        // Arrays.asList gives fixed-size lists backed by the arrays; they are only read
        // afterwards.
        resList = Arrays.asList(resArray);
        textList = Arrays.asList(textArray);
    }

    /**
     * Full constructor: the touch panel, the cursor icon and a RippleView attached to the
     * activity's root layout are handed to KeyMouseTouchListener when the listeners are set.
     */
    public CustomLayoutUtil(Activity activity, ViewGroup flyCustomLayoutContainer, ViewGroup flyTouchPanel, ImageView ivMouseIcon) {
        this.activity = activity;
        this.flyCustomLayoutContainer = flyCustomLayoutContainer;
        this.flyTouchPanel = flyTouchPanel;
        this.ivMouseIcon = ivMouseIcon;
        rippleView = new RippleView(activity, HolderUtil.getRootLayout(activity));
        String[] resArray = new String[]{"icon_keyboard_del", "icon_keyboard_enter", "icon_keyboard_return",
                "icon_keyboard_left", "icon_keyboard_up", "icon_keyboard_right", "icon_keyboard_down",
                "icon_keyboard_win", "icon_keyboard_caps", "icon_keyboard_win",
                "icon_keyboard_left", "icon_keyboard_up", "icon_keyboard_right", "icon_keyboard_down"};
        String[] textArray = new String[]{"backspace", "enter", "return",
                "left2", "up2", "right2", "down2",
                "win2", "caps", "win",
                "left", "up", "right", "down"};
        resList = Arrays.asList(resArray);
        textList = Arrays.asList(textArray);
    }

    public void setOnCustomLayoutCallback(OnCustomLayoutCallback onCustomLayoutCallback) {
        this.onCustomLayoutCallback = onCustomLayoutCallback;
    }

    /**
     * Builds the built-in layout for the chosen mode and returns its Program, flagged as system
     * and with an empty name. Entries are added to the Program's view data list only inside posted
     * runnables, so the list is still empty when this returns and fills in after the views' first
     * layout; read it only after that.
     */
    public CustomLayoutBean.Program generateDefLayout(boolean isEdit, boolean isGamepad) {
        // Empties any previously tagged game pad frame first. The container's removeAllViews below
        // only detaches direct children, and flyTouchPanel may be nested inside that frame.
        // Without this step the panel would keep its old parent, and re-adding it would throw
        // IllegalStateException.
        List<View> viewList = HolderUtil.getRootLayoutView(flyCustomLayoutContainer, new ArrayList<>(), null);
        for (View view : viewList) {
            LogUtil.d(view.getTag() + "");
            if (view.getTag() != null && view.getTag().equals(CONTAINER_TAG)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
        flyCustomLayoutContainer.removeAllViews();

        CustomLayoutBean.Program program = new CustomLayoutBean.Program();
        program.setGamePad(isGamepad);
        program.setProgramName("");
        program.setIsSystem(true);
        program.setGameName(RtConstants.gameName);


        if (!isGamepad) {
            BaseRemovableImageView leftMouseIv = new BaseRemovableImageView(activity);
            leftMouseIv.setBackgroundResource(R.drawable.selector_mouse_icon);
            // The res-name tag holds the full resource name and the code tag holds the bare entry
            // name, e.g. iv_mouse_left. loadCustomLayout later prefixes that entry name with
            // icon_, which finds R.drawable.icon_iv_mouse_left again.
            leftMouseIv.setTag(R.id.tag_key_board_res_name, activity.getResources().getResourceName(R.id.iv_mouse_left));
            leftMouseIv.setTag(R.id.tag_key_board_code, activity.getResources().getResourceEntryName(R.id.iv_mouse_left));
            leftMouseIv.enableRemovable(isEdit);
            leftMouseIv.setEnableDelete(isEdit);
            leftMouseIv.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_iv_mouse_left));
            int leftSize = ScreenUtil.dip2px(activity, 60);
            FrameLayout.LayoutParams leftLp = new FrameLayout.LayoutParams(leftSize, leftSize);
            // Both 60dp buttons sit on the end edge, one centred vertically and one at the bottom.
            // Their actual pixel position is only known after layout, which
            // generateRemovableImageView waits for.
            leftLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            flyCustomLayoutContainer.addView(leftMouseIv, leftLp);
            generateRemovableImageView(program, leftMouseIv);

            BaseRemovableImageView rightMouseIv = new BaseRemovableImageView(activity);
            rightMouseIv.setBackgroundResource(R.drawable.selector_mouse_icon);
            rightMouseIv.setTag(R.id.tag_key_board_res_name, activity.getResources().getResourceName(R.id.iv_mouse_right));
            rightMouseIv.setTag(R.id.tag_key_board_code, activity.getResources().getResourceEntryName(R.id.iv_mouse_right));
            rightMouseIv.enableRemovable(isEdit);
            rightMouseIv.setEnableDelete(isEdit);
            rightMouseIv.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_iv_mouse_right));
            int rightSize = ScreenUtil.dip2px(activity, 60);
            FrameLayout.LayoutParams rightLp = new FrameLayout.LayoutParams(rightSize, rightSize);
            rightLp.gravity = Gravity.END | Gravity.BOTTOM;
            flyCustomLayoutContainer.addView(rightMouseIv, rightLp);
            generateRemovableImageView(program, rightMouseIv);

            // Index 0 puts the panel beneath the buttons, and FrameLayout dispatches touches to
            // later children first, so buttons win where they overlap and the panel gets the rest.
            // Making it long-clickable makes the panel's own onTouchEvent return true, so it keeps
            // getting the gesture even when its listener returns false on the down event.
            if (flyTouchPanel != null) {
                flyTouchPanel.setLongClickable(true);
                flyCustomLayoutContainer.addView(flyTouchPanel, 0);
            }

            if (!isEdit) {
                setKeyMouseEventListener();
            }
        } else {
            // Game pad widgets come from the fly_def_game_pad layout rather than being built in
            // code; the tag lets later clears empty this frame.
            FrameLayout fly_game_pad = (FrameLayout) View.inflate(activity, R.layout.fly_def_game_pad, null);
            fly_game_pad.setTag(CONTAINER_TAG);
            flyCustomLayoutContainer.addView(fly_game_pad);

            ArrayList<View> allRootView = new ArrayList<>();
            // Posted so the pad's widgets have been measured and laid out before their sizes and
            // positions are read into the Program; allRootView is the list the helper fills and
            // returns.
            flyCustomLayoutContainer.post(() -> {
                List<View> allRootView1 = HolderUtil.getRootLayoutView((FrameLayout) fly_game_pad, allRootView, null);

                for (View v : allRootView1) {
                    CustomLayoutBean.ViewData viewData = new CustomLayoutBean.ViewData();
                    if (v instanceof TBBtnView) {
                        TBBtnView tbBtnView = (TBBtnView) v;
                        tbBtnView.enableRemovable(isEdit);
                        ViewData tbViewData = tbBtnView.getViewData();
                        // Each widget is keyed by its full resource name in package:type/entry
                        // form. loadCustomLayout matches saved entries back to inflated widgets by
                        // comparing this same string.
                        viewData.setLayoutData(activity.getResources().getResourceName(v.getId()),
                                tbViewData.getWidth(), tbViewData.getHeight(), tbViewData.getLeft(), tbViewData.getTop(), tbViewData.getRight(), tbViewData.getBottom());
                        // Text size is stored as a fraction of the button height; for example,
                        // 30px text on a 100px button gives 0.3.
                        viewData.setTextSizePercent(tbBtnView.getTextSize() / tbBtnView.getHeight());
                        program.getViewDataList().add(viewData);
                    } else if (v instanceof VirtualDirectionView) {
                        VirtualDirectionView virtualDirectionView = (VirtualDirectionView) v;
                        virtualDirectionView.enableRemovable(isEdit);
                        ViewData viewData1 = virtualDirectionView.getViewData();
                        viewData.setLayoutData(activity.getResources().getResourceName(v.getId()), viewData1.getWidth(), viewData1.getHeight(), viewData1.getLeft(), viewData1.getTop(), viewData1.getRight(), viewData1.getBottom());
                        program.getViewDataList().add(viewData);
                    } else if (v instanceof BaseRemovableRockerView) {
                        BaseRemovableRockerView rockerView = (BaseRemovableRockerView) v;
                        rockerView.enableRemovable(isEdit);
                        ViewData viewData1 = rockerView.getViewData();
                        viewData.setLayoutData(activity.getResources().getResourceName(v.getId()), viewData1.getWidth(), viewData1.getHeight(), viewData1.getLeft(), viewData1.getTop(), viewData1.getRight(), viewData1.getBottom());
                        program.getViewDataList().add(viewData);
                    }
                }
                if (!isEdit) {
                    // true removes any virtual mouse listener from the panel. The swipe listener
                    // is set on it just below, so that listener ends up as the panel's only touch
                    // listener.
                    setMousePanelListener(true);
                    setGamePadEventListener();
                }

                if (flyTouchPanel != null) {
                    flyTouchPanel.setLongClickable(true);
                    // Unlike the keyboard branch, this listener is attached even in edit mode. The
                    // panel goes into the pad frame at index 0 rather than into the container,
                    // which keeps the pad frame as the container's only child.
                    flyTouchPanel.setOnTouchListener(gamePadScreenTouch);
                    fly_game_pad.addView(flyTouchPanel, 0);
                }
                // Applies the current right-stick setting: true shows the on-screen right stick,
                // and GamePadScreenTouch then ignores swipes.
                showGamepadRightJoystick(RtConstants.rightJoyStick);
            });

        }

        return program;
    }

    /**
     * 初始化鼠标
     */
    private void generateRemovableImageView(CustomLayoutBean.Program program, BaseRemovableImageView removableImageView) {
        // Posted so the view data is read after layout. Keyboard code -1 is the marker
        // loadCustomLayout checks to rebuild this entry as a mouse button, with the res-name tag
        // as the button name and the code tag as the keyboard name.
        removableImageView.post(() -> {
            CustomLayoutBean.ViewData viewData = new CustomLayoutBean.ViewData();
            String resName = (String) removableImageView.getTag(R.id.tag_key_board_res_name);
            String codeName = (String) removableImageView.getTag(R.id.tag_key_board_code);
            ViewData rclViewData = removableImageView.getViewData();
            viewData.setLayoutData(resName, rclViewData.getWidth(), rclViewData.getHeight(),
                    rclViewData.getLeft(), rclViewData.getTop(), rclViewData.getRight(), rclViewData.getBottom(), codeName, -1);
            viewData.setZoomMultiple(rclViewData.getZoomMultiple());
            viewData.setAlpha(rclViewData.getAlpha());
            program.getViewDataList().add(viewData);
        });
    }

    /**
     * Rebuilds the container from a saved Program. Keyboard programs create one widget per entry,
     * chosen by keyboard code: -1 gives a mouse button, -2 or -3 a rocker, anything else a key
     * button. Game pad programs inflate the default pad and move its existing widgets by matching
     * names, so entries with no matching widget are ignored and widgets with no entry keep their
     * default place. Listeners are attached afterwards unless editing.
     */
    public void loadCustomLayout(boolean isEdit, CustomLayoutBean.Program program) {
        List<View> viewList = HolderUtil.getRootLayoutView(flyCustomLayoutContainer, new ArrayList<>(), null);
        for (View view : viewList) {
            LogUtil.d(view.getTag() + "");
            if (view.getTag() != null && view.getTag().equals(CONTAINER_TAG)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
        flyCustomLayoutContainer.removeAllViews();

        FrameLayout fly_game_pad = null;
        if (!program.isGamePad()) {
            for (CustomLayoutBean.ViewData viewData : program.getViewDataList()) {
                if (viewData.getKeyboardCode() == -1) {
                    BaseRemovableImageView mouseImageView = new BaseRemovableImageView(activity);
                    mouseImageView.setBackgroundResource(R.drawable.selector_mouse_icon);
                    mouseImageView.setTag(R.id.tag_key_board_res_name, viewData.getBtnName());
                    mouseImageView.setTag(R.id.tag_key_board_code, viewData.getKeyboardName());
                    mouseImageView.enableRemovable(isEdit);
                    mouseImageView.setEnableDelete(isEdit);
                    // The drawable is looked up by name, e.g. keyboard name iv_mouse_left gives
                    // icon_iv_mouse_left. A result of 0 means there is no such drawable, and the
                    // button keeps only its selector background.
                    int resId = activity.getResources().getIdentifier("icon_" + viewData.getKeyboardName(), "drawable", activity.getPackageName());
                    if (resId != 0) {
                        mouseImageView.setImageResource(resId);
                    }
                    FrameLayout.LayoutParams mouseLp = new FrameLayout.LayoutParams(viewData.getWidth(), viewData.getHeight());
                    flyCustomLayoutContainer.addView(mouseImageView, mouseLp);

                    // A non-zero width percent selects the percentage overload; otherwise the
                    // absolute width, height and edges are used.
                    if (viewData.getWidthPercent() != 0) {
                        mouseImageView.setLayoutParams(viewData.getWidthPercent(), viewData.getHeightPercent(),
                                viewData.getLeftPercent(), viewData.getTopPercent());
                    } else {
                        mouseImageView.setLayoutParams(viewData.getWidth(), viewData.getHeight(), viewData.getLeft(), viewData.getTop(), viewData.getRight(), viewData.getBottom());
                    }
                    mouseImageView.setCustomViewData(viewData);
                } else if (viewData.getKeyboardCode() == -2 || viewData.getKeyboardCode() == -3) {
                    BaseRemovableRockerView rockerView = (BaseRemovableRockerView) View.inflate(activity, R.layout.view_removable_rocker, null);
                    if (viewData.getKeyboardCode() == -3) {
                        rockerView.setShowLetter(false);
                    }
                    rockerView.setTag(R.id.tag_key_board_code, viewData.getKeyboardCode());
                    rockerView.enableRemovable(isEdit);
                    rockerView.setEnableDelete(isEdit);
                    FrameLayout.LayoutParams rockerLp = new FrameLayout.LayoutParams(viewData.getWidth(), viewData.getHeight());
                    flyCustomLayoutContainer.addView(rockerView, rockerLp);
                    if (viewData.getWidthPercent() != 0) {
                        rockerView.setLayoutParams(viewData.getWidthPercent(), viewData.getHeightPercent(),
                                viewData.getLeftPercent(), viewData.getTopPercent());
                    } else {
                        rockerView.setLayoutParams(viewData.getWidth(), viewData.getHeight(),
                                viewData.getLeft(), viewData.getTop(), viewData.getRight(), viewData.getBottom());
                    }
                    rockerView.setCustomViewData(viewData);
                } else {
                    TBBtnView customBtn = new TBBtnView(activity);
                    customBtn.setTag(R.id.tag_key_board_res_name, viewData.getBtnName());
                    customBtn.setTag(R.id.tag_key_board_code, viewData.getKeyboardCode());
                    customBtn.enableRemovable(isEdit);
                    customBtn.setEnableDelete(isEdit);
                    customBtn.setPadding(0, 0, 0, 0);
                    customBtn.setText(viewData.getKeyboardName());
                    FrameLayout.LayoutParams btnLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Short labels and special key names get a fixed 50dp square, e.g. "A" or
                    // "enter". Longer names such as "shift" or "ctrl+c" wrap their content.
                    if (viewData.getKeyboardName().length() <= 2 || textList.contains(viewData.getKeyboardName())) {
                        btnLp.height = btnLp.width = ScreenUtil.dip2px(activity, 50);
                    }
                    flyCustomLayoutContainer.addView(customBtn, btnLp);
                    if (viewData.getWidthPercent() != 0) {
                        customBtn.setLayoutParams(textList, viewData.getTextSizePercent(),
                                viewData.getWidthPercent(), viewData.getHeightPercent(),
                                viewData.getLeftPercent(), viewData.getTopPercent());
                    } else {
                        customBtn.setLayoutParams(viewData.getWidth(), viewData.getHeight(), viewData.getLeft(), viewData.getTop(), viewData.getRight(), viewData.getBottom());
                    }

                    customBtn.setCustomViewData(viewData);
                    // Posted because createSpannableByResId scales icons to the button's laid-out
                    // size, and before layout the width and height are 0.
                    customBtn.post(() -> {
                        // Combined keys are split on +. For example, "ctrl+left" yields the pieces
                        // ctrl and left, rebuilt as CTRL, a plus sign and the icon_keyboard_left
                        // image.
                        String[] keyboardNameArray = viewData.getKeyboardName().split("\\+");
                        boolean specialKeyboardText = false;
                        SpannableStringBuilder ssbBuilder = new SpannableStringBuilder();
                        for (String keyboardName : keyboardNameArray) {
                            if (ssbBuilder.length() != 0) {
                                ssbBuilder.append("+");
                            }
                            if (textList.contains(keyboardName)) {
                                specialKeyboardText = true;
                                int index = textList.indexOf(keyboardName);
                                String resName = resList.get(index);
                                int resId = activity.getResources().getIdentifier(resName, "drawable", activity.getPackageName());
                                // The span keeps the original lowercase key name as its text.
                                // saveCustomLayout's getText therefore returns e.g. CTRL+left,
                                // which textList can still match on the next load.
                                SpannableString spannableString = createSpannableByResId(customBtn, resId, keyboardName);
                                ssbBuilder.append(spannableString);
                            } else {
                                ssbBuilder.append(keyboardName.toUpperCase());
                            }
                        }
                        // Without any special piece, the whole name is shown in uppercase, e.g.
                        // "ctrl+c" shows CTRL+C.
                        if (specialKeyboardText) {
                            customBtn.setText(ssbBuilder);
                        } else {
                            customBtn.setText(viewData.getKeyboardName().toUpperCase());
                        }
                    });
                }
            }
        } else {
            // Game pad mode reuses the inflated default widgets, so a saved program can only move,
            // resize or change the alpha of them, never add new ones.
            fly_game_pad = (FrameLayout) View.inflate(activity, R.layout.fly_def_game_pad, null);

            List<View> rootLayoutView = HolderUtil.getRootLayoutView(fly_game_pad, new ArrayList<>(), null);
            for (CustomLayoutBean.ViewData viewData : program.getViewDataList()) {
                for (View view : rootLayoutView) {
                    // Alpha is set on each view the inner loop visits before it finds the match. A
                    // widget's final alpha therefore comes from the last saved entry whose scan
                    // reached it.
                    view.setAlpha(viewData.getAlpha());
                    // Matching uses the full resource name stored by generateDefLayout or
                    // saveCustomLayout; break stops at the first widget with that name.
                    if (view instanceof TBBtnView && viewData.getBtnName().equals(activity.getResources().getResourceName(view.getId()))) {
                        TBBtnView tbBtnView = (TBBtnView) view;
                        tbBtnView.setLayoutParams(null, viewData.getTextSizePercent(), viewData.getWidthPercent(), viewData.getHeightPercent(),
                                viewData.getLeftPercent(), viewData.getTopPercent());
                        tbBtnView.setCustomViewData(viewData);
                        tbBtnView.enableRemovable(isEdit);
                        break;
                    } else if (view instanceof VirtualDirectionView && viewData.getBtnName().equals(activity.getResources().getResourceName(view.getId()))) {
                        VirtualDirectionView virtualDirectionView = (VirtualDirectionView) view;
                        virtualDirectionView.setLayoutParams(viewData.getWidthPercent(), viewData.getHeightPercent(),
                                viewData.getLeftPercent(), viewData.getTopPercent());
                        virtualDirectionView.setCustomViewData(viewData);
                        virtualDirectionView.enableRemovable(isEdit);
                        break;
                    } else if (view instanceof BaseRemovableRockerView && viewData.getBtnName().equals(activity.getResources().getResourceName(view.getId()))) {
                        BaseRemovableRockerView rockerView = (BaseRemovableRockerView) view;
                        rockerView.setLayoutParams(viewData.getWidthPercent(), viewData.getHeightPercent(),
                                viewData.getLeftPercent(), viewData.getTopPercent());
                        rockerView.setCustomViewData(viewData);
                        rockerView.enableRemovable(isEdit);
                        break;
                    }
                }
            }
            // Tagged and added only after all widgets are placed, as the container's single child.
            fly_game_pad.setTag(CONTAINER_TAG);
            flyCustomLayoutContainer.addView(fly_game_pad);
        }
        // Touch panel placement mirrors generateDefLayout: beneath the key widgets in keyboard
        // mode, and inside the pad frame in game pad mode. In game pad mode fly_game_pad is
        // non-null, because program.isGamePad() chose the inflate branch above.
        if (!isEdit) {
            if (!program.isGamePad()) {
                if (flyTouchPanel != null) {
                    flyTouchPanel.setLongClickable(true);
                    flyCustomLayoutContainer.addView(flyTouchPanel, 0);
                }
                setKeyMouseEventListener();
            } else {
                setMousePanelListener(true);
                setGamePadEventListener();
                LogUtil.d("111111111111");

                if (flyTouchPanel != null) {
                    flyTouchPanel.setLongClickable(true);
                    flyTouchPanel.setOnTouchListener(gamePadScreenTouch);
                    fly_game_pad.addView(flyTouchPanel, 0);
                }
                showGamepadRightJoystick(RtConstants.rightJoyStick);
            }
        }
    }

    /**
     * Snapshots the current widgets into a new Program and uploads it. A non-null oldProgram means
     * an update that keeps its id; otherwise the id comes from the add request's callback. Caches
     * and the callback are changed only inside the request callbacks, so nothing changes locally
     * if a request never calls back.
     */
    public void saveCustomLayout(CustomLayoutBean.Program oldProgram, String programName, boolean isGamePad) {
        CustomLayoutBean customLayoutBean = new CustomLayoutBean();
        CustomLayoutBean.Program program = new CustomLayoutBean.Program();
        program.setGamePad(isGamePad);
        program.setProgramName(programName);
        program.setGameName(RtConstants.gameName);

        if (!isGamePad) {
            List<View> rootLayoutView = HolderUtil.getRootLayoutView(flyCustomLayoutContainer, new ArrayList<>());
            // Each direct or nested widget found in the container is checked by type; views of
            // other types get no entry.
            for (View v : rootLayoutView) {
                CustomLayoutBean.ViewData viewData = new CustomLayoutBean.ViewData();
                if (v instanceof TBBtnView) {
                    String btnName = (String) v.getTag(R.id.tag_key_board_res_name);
                    // The code tag must hold an Integer here. loadCustomLayout stores
                    // viewData.getKeyboardCode() on each key button, and this cast would throw for
                    // a String tag.
                    int codeName = (int) v.getTag(R.id.tag_key_board_code);
                    TBBtnView tbBtnView = (TBBtnView) v;
                    ViewData tbViewData = tbBtnView.getViewData();
                    // The button's current text, not its original name, becomes the keyboard name;
                    // for example, a loaded "ctrl+c" is saved as CTRL+C.
                    viewData.setLayoutData(btnName, tbViewData.getWidth(), tbViewData.getHeight(),
                            tbViewData.getLeft(), tbViewData.getTop(), tbViewData.getRight(), tbViewData.getBottom(),
                            tbBtnView.getText().toString(), codeName);
                    viewData.setTextSizePercent(tbBtnView.getTextSize() / tbBtnView.getHeight());
                    viewData.setZoomMultiple(tbViewData.getZoomMultiple());
                    viewData.setAlpha(tbViewData.getAlpha());
                    program.getViewDataList().add(viewData);
                } else if (v instanceof BaseRemovableImageView) {
                    String resName = (String) v.getTag(R.id.tag_key_board_res_name);
                    String codeName = (String) v.getTag(R.id.tag_key_board_code);
                    BaseRemovableImageView imageView = (BaseRemovableImageView) v;
                    ViewData rclViewData = imageView.getViewData();
                    viewData.setLayoutData(resName, rclViewData.getWidth(), rclViewData.getHeight(),
                            rclViewData.getLeft(), rclViewData.getTop(), rclViewData.getRight(), rclViewData.getBottom(), codeName, -1);
                    viewData.setZoomMultiple(rclViewData.getZoomMultiple());
                    viewData.setAlpha(rclViewData.getAlpha());
                    program.getViewDataList().add(viewData);
                } else if (v instanceof BaseRemovableRockerView) {
                    // Rockers whose code is neither -2 nor -3 are not saved.
                    int codeName = (int) v.getTag(R.id.tag_key_board_code);
                    if (codeName == -2) {
                        BaseRemovableRockerView rockerView = (BaseRemovableRockerView) v;
                        ViewData rclViewData = rockerView.getViewData();
                        // Both rocker kinds share the button name BaseRemovableRockerView; only
                        // the code and the name rv_letter or rv_direction separate them.
                        viewData.setLayoutData("BaseRemovableRockerView", rclViewData.getWidth(), rclViewData.getHeight(),
                                rclViewData.getLeft(), rclViewData.getTop(), rclViewData.getRight(), rclViewData.getBottom(), "rv_letter", -2);
                        viewData.setZoomMultiple(rclViewData.getZoomMultiple());
                        viewData.setAlpha(rclViewData.getAlpha());
                        program.getViewDataList().add(viewData);
                    } else if (codeName == -3) {
                        BaseRemovableRockerView rockerView = (BaseRemovableRockerView) v;
                        ViewData rclViewData = rockerView.getViewData();
                        viewData.setLayoutData("BaseRemovableRockerView", rclViewData.getWidth(), rclViewData.getHeight(),
                                rclViewData.getLeft(), rclViewData.getTop(), rclViewData.getRight(), rclViewData.getBottom(), "rv_direction", -3);
                        viewData.setZoomMultiple(rclViewData.getZoomMultiple());
                        viewData.setAlpha(rclViewData.getAlpha());
                        program.getViewDataList().add(viewData);
                    }
                }
            }
        } else {
            // Relies on the pad frame being the container's first child, with the touch panel
            // inside it. Entries here record only the name, the edges and, for buttons, the text
            // size; no alpha, zoom or keyboard code is recorded.
            FrameLayout flyChild = (FrameLayout) flyCustomLayoutContainer.getChildAt(0);
            List<View> rootLayoutView2 = HolderUtil.getRootLayoutView(flyChild, new ArrayList<>(), null);
            for (View v : rootLayoutView2) {
                CustomLayoutBean.ViewData viewData = new CustomLayoutBean.ViewData();
                if (v instanceof TBBtnView) {
                    TBBtnView tbBtnView = (TBBtnView) v;
                    ViewData tbViewData = tbBtnView.getViewData();
                    viewData.setLayoutData(activity.getResources().getResourceName(v.getId()),
                            tbViewData.getWidth(), tbViewData.getHeight(), tbViewData.getLeft(), tbViewData.getTop(), tbViewData.getRight(), tbViewData.getBottom());
                    viewData.setTextSizePercent(tbBtnView.getTextSize() / tbBtnView.getHeight());
                    program.getViewDataList().add(viewData);
                } else if (v instanceof VirtualDirectionView) {
                    VirtualDirectionView virtualDirectionView = (VirtualDirectionView) v;
                    ViewData viewData1 = virtualDirectionView.getViewData();
                    viewData.setLayoutData(activity.getResources().getResourceName(v.getId()), viewData1.getWidth(), viewData1.getHeight(),
                            viewData1.getLeft(), viewData1.getTop(), viewData1.getRight(), viewData1.getBottom());
                    program.getViewDataList().add(viewData);
                } else if (v instanceof BaseRemovableRockerView) {
                    BaseRemovableRockerView rockerView = (BaseRemovableRockerView) v;
                    ViewData viewData1 = rockerView.getViewData();
                    viewData.setLayoutData(activity.getResources().getResourceName(v.getId()), viewData1.getWidth(), viewData1.getHeight(),
                            viewData1.getLeft(), viewData1.getTop(), viewData1.getRight(), viewData1.getBottom());
                    program.getViewDataList().add(viewData);
                }
            }
        }
        // updateGamePadLayout receives the program carrying the old id; in this branch programName
        // only renames it.
        if (oldProgram != null) {
            program.setId(oldProgram.getId());
            ApiRequest.getInstance().updateGamePadLayout(program, subscribe1 -> {
                CacheManager.updateOneFromAllLayouts(program);
                CacheManager.updateRecentLayout(program);
                ToastUtil.Toast(activity, "修改成功");
                if (onCustomLayoutCallback != null) {
                    onCustomLayoutCallback.onSaveSuccessful(program);
                }
            });
        } else {
            // The new layout is sent as a name plus JSON. The callback value is the id assigned to
            // it, set before caching so the cached copy carries it.
            ApiRequest.getInstance().addGamePadLayout(programName, program.toJson(), subscribe -> {
                program.setId(subscribe);
                CacheManager.updateOneFromAllLayouts(program);
                CacheManager.updateRecentLayout(program);
                ToastUtil.Toast(activity, "添加成功");
                if (onCustomLayoutCallback != null) {
                    onCustomLayoutCallback.onSaveSuccessful(program);
                }
            });
        }

    }

    /**
     * 创建特殊文字
     *
     * @param view  view
     * @param resId 资源图片
     * @param text  文字描述
     * @return String
     */
    public SpannableString createSpannableByResId(View view, int resId, String text) {
        // Returns text whose whole length is drawn as the given drawable scaled to the view, or
        // plain text on failure. The view must already be laid out: with zero width or height the
        // scale becomes 0, Bitmap.createBitmap rejects the empty result, and the catch returns
        // plain text.
        float viewWidth = view.getWidth();
        float viewHeight = view.getHeight();
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), resId);
            float bitMapWidth = bitmap.getWidth();
            float bitMapHeight = bitmap.getHeight();
            float scaleWidth, scaleHeight;
            // Each axis scale is the smaller size over the larger, halved, so the icon is never
            // wider or taller than half the view. A 200px bitmap on a 100px view scales by 0.25 to
            // 50px, and a 50px bitmap on the same view also scales by 0.25, to 12.5px.
            if (viewWidth < bitMapWidth) {
                scaleWidth = viewWidth / bitMapWidth / 2;
            } else {
                scaleWidth = bitMapWidth / viewWidth / 2;
            }
            if (viewHeight < bitMapHeight) {
                scaleHeight = viewHeight / bitMapHeight / 2;
            } else {
                scaleHeight = bitMapHeight / viewHeight / 2;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            ImageSpan imageSpan = new ImageSpan(view.getContext(), newBitmap);
            SpannableString spannableString;
            spannableString = new SpannableString(text);
            // SPAN_EXCLUSIVE_EXCLUSIVE over the full text makes the image replace the characters
            // on screen, while getText still returns them.
            spannableString.setSpan(imageSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableString(text);
        }
    }

    /**
     * Attaches keyboard-and-mouse listeners from the KeyMouseTouchListener singleton by widget
     * type. Rockers are told apart by their code tag, -2 for the letter rocker and -3 for the
     * direction rocker, and a rocker with any other code gets none. Finishes by enabling the
     * virtual mouse on the touch panel.
     */
    private void setKeyMouseEventListener() {
        List<View> rootLayoutView = HolderUtil.getRootLayoutView(flyCustomLayoutContainer, new ArrayList<>());
        for (View v : rootLayoutView) {
            if (v instanceof TBBtnView) {
                v.setOnTouchListener(KeyMouseTouchListener.getInstance().keyboardTouchListener());
            } else if (v instanceof BaseRemovableImageView) {
                v.setOnTouchListener(KeyMouseTouchListener.getInstance().vMouseButtonListener(flyCustomLayoutContainer.getContext(), ivMouseIcon, rippleView));
            } else if (v instanceof BaseRemovableRockerView) {
                int codeName = (int) v.getTag(R.id.tag_key_board_code);
                if (codeName == -2) {
                    BaseRemovableRockerView rockerView = (BaseRemovableRockerView) v;
                    rockerView.setOnRockerChangeListener(KeyMouseTouchListener.getInstance().letterRockerListener());
                } else if (codeName == -3) {
                    BaseRemovableRockerView rockerView = (BaseRemovableRockerView) v;
                    rockerView.setOnRockerChangeListener(KeyMouseTouchListener.getInstance().directionRockerListener());
                }
            }
        }
        LogUtil.d("物理鼠标设置");
        setMousePanelListener(false);
    }

    /**
     * disable true clears the panel's listener, false installs the virtual mouse listener; with no
     * panel nothing happens.
     */
    public void setMousePanelListener(boolean disable) {
            if (flyTouchPanel != null) {
                if (disable) {
                    flyTouchPanel.setOnTouchListener(null);
                } else {
                    flyTouchPanel.setOnTouchListener(KeyMouseTouchListener.getInstance().vMouseTouchListener(activity, ivMouseIcon, rippleView, flyTouchPanel));
                }
            }
    }

    //设置手柄右摇杆是否显示:参数为true显示，为false隐藏
    public void showGamepadRightJoystick(boolean disable) {
        //flyGamepad游戏手柄
        FrameLayout flyGamepad = (FrameLayout) flyCustomLayoutContainer.getChildAt(0);
        // getChildAt returns null on an empty container, such as before any layout is generated,
        // so there is nothing to toggle. The cast assumes game pad mode, where the first child is
        // the pad frame.
        if (flyGamepad == null) {
            return;
        }
        List<View> rootLayoutView1 = HolderUtil.getRootLayoutView((FrameLayout) flyGamepad, new ArrayList<>(), null);
        for (View view : rootLayoutView1) {
            if (view.getId() == R.id.rrv_right) {
                if (disable) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the stick's space in the layout, so the
                    // other widgets do not shift.
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 设置手柄监听
     */
    private void setGamePadEventListener() {
        // Expects game pad mode, with the pad frame as the container's first child. Buttons, the
        // d-pad and the sticks each get listeners that update player1 and send it.
        List<View> rootLayoutView1 = HolderUtil.getRootLayoutView((FrameLayout) flyCustomLayoutContainer.getChildAt(0), new ArrayList<>(), null);
        for (View view : rootLayoutView1) {
            if (view instanceof TBBtnView) {
                TBBtnView view1 = (TBBtnView) view;
                // A button's label picks its code. The label is lowercased, trimmed and looked up
                // as an integer resource of that name, so text " A " looks up integer a; labels
                // with no such resource get no listener.
                String viewName = view1.getText().toString().toLowerCase().trim();
                int resId = activity.getResources().getIdentifier(viewName, "integer", activity.getPackageName());
                if (resId == 0)
                    continue;
                int resValue = activity.getResources().getInteger(resId);
                // The resource value is narrowed to short. Because the listener returns false, the
                // view's own onTouchEvent also handles the event.
                view1.setOnTouchListener(new CustomOnTouchListener((short) resValue, false));
                view1.setFocusable(false);
            } else if (view instanceof VirtualDirectionView) {
                VirtualDirectionView virtualDirectionView = (VirtualDirectionView) view;
                // Each straight direction keeps the returned arrow view so the diagonals can reuse
                // it.
                View dpadUp = virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_UP, new CustomOnTouchListener((short) 1, false));
                View dpadDown = virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_DOWN, new CustomOnTouchListener((short) 2, false));
                View dpadLeft = virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_LEFT, new CustomOnTouchListener((short) 4, false));
                View dpadRight = virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_RIGHT, new CustomOnTouchListener((short) 8, false));
                // A diagonal sends one combined code equal to the sum of its two straight codes,
                // e.g. 5 is up 1 plus left 4. It replays the same event into the two neighbouring
                // arrow views' onTouchEvent, and returns true so it keeps receiving the gesture.
                virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_UP_LEFT, new CustomOnTouchListener((short) 5, true) {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dpadUp.onTouchEvent(event);
                        dpadLeft.onTouchEvent(event);
                        return super.onTouch(v, event);
                    }
                });
                virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_UP_RIGHT, new CustomOnTouchListener((short) 9, true) {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dpadUp.onTouchEvent(event);
                        dpadRight.onTouchEvent(event);
                        return super.onTouch(v, event);
                    }
                });
                virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_DOWN_LEFT, new CustomOnTouchListener((short) 6, true) {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dpadDown.onTouchEvent(event);
                        dpadLeft.onTouchEvent(event);
                        return super.onTouch(v, event);
                    }
                });
                virtualDirectionView.setOnTouch(VirtualDirectionView.ID_IV_DPAD_DOWN_RIGHT, new CustomOnTouchListener((short) 10, true) {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dpadDown.onTouchEvent(event);
                        dpadRight.onTouchEvent(event);
                        return super.onTouch(v, event);
                    }
                });
            } else if (view instanceof BaseRemovableRockerView) {
                // Kept as a plain View so the anonymous listener can read its id and tell the left
                // stick from the right one.
                View rockerView = view;
                ((BaseRemovableRockerView) view).setOnRockerChangeListener(new RockerView.OnRockerChangeListener() {
                    @Override
                    public void direction(MotionEvent event, int type, String msg) {


                    }

                    @Override
                    public void positionPercent(float x, float y) {

                        //重新计算
                        if (rockerView.getId() == R.id.rrv_right) {
                            // Only the right stick is reshaped. A value inside ±0.5 passes
                            // unchanged; beyond that it becomes the sign times 0.5 plus
                            // value*0.5*delicacy/100. With delicacy 60, 0.8 becomes 0.5 + 0.24 =
                            // 0.74, and -0.8 becomes -0.74.
                            if (!(Math.abs(x) < 0.5)) {
                                x = ((x >= 0 ? 1 : -1) * 0.5f + x * 0.5f * RtConstants.rightJoyStickDelicacy / 100);
                            }
                            if (!(Math.abs(y) < 0.5)) {
                                y = ((y >= 0 ? 1 : -1) * 0.5f + y * 0.5f * RtConstants.rightJoyStickDelicacy / 100);
                            }
                        }

                        // The flag is true only for the rrv_left view and chooses which stick
                        // setXY updates; every position change sends the full controller state.
                        player1.setXY(x, y, rockerView.getId() == R.id.rrv_left);
                        RtWhaleCloud.getInstance().sendGamePadCommand(player1);

                    }

                    @Override
                    public void position(MotionEvent event, float x, float y) {

                    }

                    @Override
                    public boolean isTouchSlideMode() {
                        return false;
                    }

                    @Override
                    public void onDoubleFingerTouch(RockerView rockerView, MotionEvent event, float x1, float y1, float x2, float y2, float x, float y) {
                    }

                    @Override
                    public boolean onTouchEvent(RockerView rockerView, MotionEvent event) {
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Turns a touch into a press and release of one code on player1 and sends the state each time;
     * isConsume becomes onTouch's return value.
     */
    private class CustomOnTouchListener implements View.OnTouchListener {
        private short code;
        private boolean isConsume;

        public CustomOnTouchListener(short code, boolean isConsume) {
            this.code = code;
            this.isConsume = isConsume;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only DOWN and UP change player1; moves and other actions send nothing.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Codes 1024 and 2048 set the left and right trigger fields instead of going
                // through setButton: (short) -1 on down and 0 on up, with no vibration. Every
                // other code goes through setButton and calls vibrate(50).
                if (this.code == 1024) {
                    player1.bLeftTrigger = (short) -1;
                } else if (this.code == 2048) {
                    player1.bRightTrigger = (short) -1;
                } else {
                    player1.setButton(this.code, true);
                    VibratorUtil.vibrate(50);
                }
                RtWhaleCloud.getInstance().sendGamePadCommand(player1);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (this.code == 1024) {
                    player1.bLeftTrigger = (short) 0;
                } else if (this.code == 2048) {
                    player1.bRightTrigger = (short) 0;
                } else {
                    player1.setButton(this.code, false);
                    VibratorUtil.vibrate(50);
                }
                RtWhaleCloud.getInstance().sendGamePadCommand(player1);
            }
            return isConsume;
        }
    }


    /**
     * Called from the request callback after both caches are updated with the saved program.
     */
    public interface OnCustomLayoutCallback {
        void onSaveSuccessful(CustomLayoutBean.Program program);
    }

    /**
     * Turns swipes on the touch panel into right-stick positions while the on-screen right stick
     * is hidden. The offset of the first pointer from its down point, not its speed, sets the
     * value.
     */
    class GamePadScreenTouch implements View.OnTouchListener {
        /**
         * Position of the first pointer at the last ACTION_DOWN; each move is measured from here.
         */
        float downX, downY;

        int pointerId = 0;
        long lastEventTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogUtil.d("GamePadScreenTouch:" + event.toString());
            LogUtil.d("v:" + v.getTag());
            // While the on-screen right stick is shown, every panel touch is consumed and ignored.
            if (RtConstants.rightJoyStick) {
                return true;
            }
            switch (event.getActionMasked()) {
                // getActionMasked strips the pointer index, so a second finger's up arrives below
                // as ACTION_POINTER_UP. A second finger's down has no case, so movement is still
                // measured from the first down point.
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX(0);
                    downY = event.getY(0);
                    if (pointerId == 0)
                        lastEventTime = event.getDownTime();
                    break;

                case MotionEvent.ACTION_MOVE:


                    float moveX = event.getX(0);
                    float moveY = event.getY(0);

                    float xPercent;
                    float yPercent;

                    float offsetX = moveX - downX;
                    float offsetY = moveY - downY;


                    // Horizontal response has three bands, with width/16 and width/10 as integer
                    // divisions. On a 1600px panel, under 100px gives 0. Between 100 and 160 it is
                    // (|dx|/160*delicacy/100)*0.5+0.5, so dx = 130 with delicacy 50 gives 0.703.
                    // From 160 on it is delicacy/100*0.5+0.5, so 0.75. Math.abs(offsetX)/offsetX
                    // restores the sign.
                    if (Math.abs(offsetX) < v.getWidth() / 16) {
                        xPercent = 0;
                    } else if (Math.abs(offsetX) < v.getWidth() / 10) {
                        xPercent = ((Math.abs(offsetX) / (v.getWidth() / 10) * RtConstants.rightJoyStickDelicacy / 100) * 0.5f + 0.5f) * Math.abs(offsetX) / offsetX;
                    } else {
                        xPercent = ((RtConstants.rightJoyStickDelicacy / 100f) * 0.5f + 0.5f) * Math.abs(offsetX) / offsetX;
                    }
                    // Vertical response uses height/10 as the dead zone and height/8 as the band
                    // edge, and scales the middle band by height/5. On an 800px panel with
                    // delicacy 50, under 80px gives 0, dy = 90 gives (90/160*0.5)*0.5+0.5 = 0.64,
                    // and 100px or more gives 0.75.
                    if (Math.abs(offsetY) < v.getHeight() / 10) {
                        yPercent = 0;
                    } else if (Math.abs(offsetY) < v.getHeight() / 8) {
                        yPercent = ((Math.abs(offsetY) / (v.getHeight() / 5) * RtConstants.rightJoyStickDelicacy / 100) * 0.5f + 0.5f) * Math.abs(offsetY) / offsetY;
                    } else {
                        yPercent = ((RtConstants.rightJoyStickDelicacy / 100f) * 0.5f + 0.5f) * Math.abs(offsetY) / offsetY;

                    }
                    LogUtil.d("downX:" + downX);
                    LogUtil.d("moveX:" + moveX);
                    LogUtil.d("offsetX:" + (offsetX));
                    LogUtil.d("RtConstants.rightJoyStickDelicacy:" + (RtConstants.rightJoyStickDelicacy));
                    LogUtil.d("scaleX:" + (xPercent));
                    LogUtil.d("scaleY:" + (yPercent));
                    // false selects the same stick that positionPercent updates for every rocker
                    // other than rrv_left.
                    player1.setXY(xPercent, yPercent, false);
                    RtWhaleCloud.getInstance().sendGamePadCommand(player1);

                    lastEventTime = event.getEventTime();
                    break;
                // Lifting the first finger or any additional finger recentres the stick to 0,0 and
                // sends that.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:

                    LogUtil.d("MotionEvent.ACTION_POINTER_UP");
                    player1.setXY(0, 0, false);
                    RtWhaleCloud.getInstance().sendGamePadCommand(player1);

                    lastEventTime = event.getEventTime();
                    break;

            }
            // Returning false leaves the event to the panel's own onTouchEvent. The panel is
            // long-clickable, so that call returns true and the panel still receives the rest of
            // the gesture.
            return false;
        }
    }
}
