/*
 * Runs a full-screen editor for keyboard-and-mouse layouts. Mouse buttons, keyboard keys, custom
 * key combinations and joysticks are added as removable views to a container, then saved under a
 * program name. onCreate reads the edit flag and program from the intent, looks up the views and
 * dialogs, wires the menu and the key panels, reads saved programs from CacheManager, and finally
 * lets CustomLayoutUtil load an existing program. The drawer menu both toggles the mouse panel and
 * the virtual keyboard and triggers joystick creation, back and save. isInputSave tracks unsaved
 * changes exactly as in the gamepad editor and decides whether back closes the screen or shows the
 * leave prompt.
 */
package com.briteto.roamtool.ui;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.miretix.util.BaseUtil;
import com.miretix.util.HolderUtil;
import com.miretix.util.MainHandler;
import com.miretix.util.ScreenUtil;
import com.miretix.util.ToastUtil;
import com.miretix.widget.DrawerMenuView;
import com.briteto.roamtool.CacheManager;
import com.briteto.roamtool.R;
import com.briteto.roamtool.RtConstants;
import com.briteto.roamtool.bean.CustomLayoutBean;
import com.briteto.roamtool.dialog.CustomLayoutHintDialog;
import com.briteto.roamtool.dialog.InputDialog;
import com.briteto.roamtool.handler.CustomLayoutUtil;
import com.briteto.roamtool.ui.widget.BaseRemovableImageView;
import com.briteto.roamtool.ui.widget.BaseRemovableRockerView;
import com.briteto.roamtool.ui.widget.TBBtnView;
import com.briteto.roamtool.ui.widget.VirtualKeyboardView;
import com.briteto.roamtool.ui.widget.interfaces.OnDispatchTouchListener;
import com.briteto.roamtool.ui.widget.interfaces.ViewData;

import java.util.ArrayList;
import java.util.List;

public class CustomKeyMouseLayoutActivity extends AppCompatActivity {


    /**
     * Generated once when the class loads and returned on a normal close; the leave prompt's exit
     * path returns -1.
     */
    public static final int RESULT_CODE = View.generateViewId();
    private DrawerMenuView dmvEditMenu;
    private FrameLayout flyLayoutContainer;
    private LinearLayout llyMouse;
    private boolean isInputSave = true;
    private InputDialog inputDialog;
    private VirtualKeyboardView vkv;
    private boolean isEdit;
    private CustomKeyMouseLayoutActivity activity;
    private CustomLayoutBean.Program editProgram;
    private List<CustomLayoutBean.Program> allProgramList;
    /**
     * Keyboard views of combination keys already placed, so each combination key can be added only
     * once until its placed button is deleted.
     */
    List<View> combineList = new ArrayList<>();
    private CustomLayoutUtil customLayoutUtil;
    private CustomLayoutHintDialog customLayoutHintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_key_mouse_layout);
        activity = this;
        // Defaults to true, in which case editProgram must be present because loadLayout calls
        // isSystem on it.
        isEdit = getIntent().getBooleanExtra("isEdit", true);
        editProgram = (CustomLayoutBean.Program) getIntent().getSerializableExtra("editProgram");
        hideStatusBarNavBar();
        initUI();
        setEditMenuListener();
        addViewListener();
        initData();
        // The view lookups in initUI must come before the listener setup that uses llyMouse, vkv
        // and the container. Nothing is generated when not editing, so a new layout starts empty.
        loadLayout();
    }

    private void loadLayout() {
        customLayoutUtil = new CustomLayoutUtil(this, flyLayoutContainer);
        if (isEdit) {
            customLayoutUtil.loadCustomLayout(true, editProgram);
            // A system program loads for editing but is saved as a new program, since saveLayout
            // then takes the create path.
            if (editProgram.isSystem()){
                isEdit = false;
            }
        }
        // A false flag at this point means a save started with pending changes, as from the leave
        // prompt, so the screen closes; otherwise it stays, and further saves update this program.
        customLayoutUtil.setOnCustomLayoutCallback(program -> {
            editProgram = program;
            if (!isInputSave) {
                back(RESULT_CODE);
            }
            isEdit = true;
            isInputSave = true;
        });
        flyLayoutContainer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            isInputSave = false;
        });
        // Layout changes from adding or loading views set the flag to false; this queued task
        // resets it once the main queue gets to it.
        flyLayoutContainer.post(()->isInputSave = true);
    }

    private void initData() {
        allProgramList = CacheManager.getAllLayouts().getProgramList();
    }

    private void addViewListener() {
        //鼠标按钮
        for (View mouseButton : HolderUtil.getSubView(llyMouse, new ArrayList<>())) {
            mouseButton.setOnClickListener(v -> {
                BaseRemovableImageView irv = new BaseRemovableImageView(activity);
                // The full resource name and the resource entry name of the clicked button are
                // stored as the name and code tags of the new view.
                irv.setTag(R.id.tag_key_board_res_name, getResources().getResourceName(v.getId()));
                irv.setTag(R.id.tag_key_board_code, getResources().getResourceEntryName(v.getId()));
                irv.enableRemovable(true);
                irv.setEnableDelete(true);
                irv.setImageDrawable(((ImageView) v).getDrawable());
                int widthAndHeight = ScreenUtil.dip2px(activity, 60);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(widthAndHeight, widthAndHeight);
                // The new view is not yet measured, so getWidth and getHeight return 0 and the
                // margins put its top-left corner at the screen centre: on a 1920×1080 screen, 960
                // and 540.
                int leftMargin = ScreenUtil.getWidthPixel(activity) / 2 - irv.getWidth() / 2;
                int topMargin = ScreenUtil.getHeightPixel(activity) / 2 - irv.getHeight() / 2;
                lp.leftMargin = leftMargin;
                lp.topMargin = topMargin;
                flyLayoutContainer.addView(irv, lp);
            });
        }
        // Only the press of a key adds a button. The listener always returns false, so it never
        // marks the event as consumed.
        vkv.setOnVirtualKeyboardListener((v, keyCode, event) -> {
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return false;
            }
            String resName = getResources().getResourceName(v.getId());
            // A combination key already in combineList is ignored, so it cannot be placed twice.
            if (resName.contains("combine") && combineList.contains(v))
                return false;
            TBBtnView btn = new TBBtnView(activity);
            btn.setTag(R.id.tag_key_board_res_name, resName);
            if (resName.contains("combine") && !combineList.contains(v)) {
                combineList.add(v);
                btn.setOnDispatchTouchListener(new OnDispatchTouchListener() {
                    @Override
                    public void delete(View v) {
                        // When a placed combination button is deleted, the first entry with the
                        // same text is removed so that key can be added again. The loop returns
                        // right after the removal, before iterating further.
                        try {
                            for (View combineView : combineList) {
                                if (BaseUtil.equals(((Button) combineView).getText(), ((Button) v).getText())) {
                                    combineList.remove(combineView);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void changeFinish(ViewData data) {

                    }
                });
                // The code tag of a combination key is picked by a substring of its resource name.
                // If none matches, no code tag is set.
                if (resName.contains("ctrl_alt_del"))
                    btn.setTag(R.id.tag_key_board_code, RtConstants.KEYBOARD_COMBINE_CODE_CTRL_ALT_DEL);
                else if (resName.contains("task_manager"))
                    btn.setTag(R.id.tag_key_board_code, RtConstants.KEYBOARD_COMBINE_CODE_TASK_MANAGER);
                else if (resName.contains("resource_manager"))
                    btn.setTag(R.id.tag_key_board_code, RtConstants.KEYBOARD_COMBINE_CODE_RESOURCE_MANAGER);
            } else
                btn.setTag(R.id.tag_key_board_code, keyCode); //设置code
            btn.enableRemovable(true);
            btn.setEnableDelete(true);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int leftMargin = ScreenUtil.getWidthPixel(activity) / 2 - btn.getWidth() / 2;
            int topMargin = ScreenUtil.getHeightPixel(activity) / 2 - btn.getHeight() / 2;
            lp.leftMargin = leftMargin;
            lp.topMargin = topMargin;
            String keyValue = ((Button) v).getText().toString();
            // textList and resList are parallel: the index of a key's text in textList gives the
            // drawable name in resList for its icon.
            if (vkv.textList.contains(keyValue)) {
                lp.height = lp.width = ScreenUtil.dip2px(activity, 50);
                flyLayoutContainer.addView(btn, lp);
                // The icon text is built in a task posted to the main handler, which runs after
                // the button has been added to the container.
                MainHandler.getInstance().post(() -> {
                    String res = vkv.resList.get(vkv.textList.indexOf(keyValue));
                    int id = getResources().getIdentifier(res, "drawable", getPackageName());
                    btn.setText(vkv.createSpannableByResId(btn, id, keyValue));
                });
            } else {
                // Short labels such as "A" or "F1" get a 50dp square; longer ones such as "Enter"
                // wrap their text with 10dp side and 7dp top and bottom padding.
                if (keyValue.length() <= 2) {
                    lp.height = lp.width = ScreenUtil.dip2px(activity, 50);
                    flyLayoutContainer.addView(btn, lp);
                } else {
                    int widthHeight = ScreenUtil.dip2px(activity, 10);
                    int heightHeight = ScreenUtil.dip2px(activity, 7);
                    btn.setPadding(widthHeight, heightHeight, widthHeight, heightHeight);
                    flyLayoutContainer.addView(btn, lp);
                }
                btn.setText(keyValue.toUpperCase());
            }
            return false;
        });
        //自定义组合键方案
        vkv.setOnInputConfirmListener((keyStr, name) -> {
            TBBtnView btn = new TBBtnView(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int leftMargin = ScreenUtil.getWidthPixel(activity) / 2 - btn.getWidth() / 2;
            int topMargin = ScreenUtil.getHeightPixel(activity) / 2 - btn.getHeight() / 2;
            lp.leftMargin = leftMargin;
            lp.topMargin = topMargin;
            flyLayoutContainer.addView(btn, lp);
            int widthHeight = ScreenUtil.dip2px(activity, 10);
            int heightHeight = ScreenUtil.dip2px(activity, 7);
            btn.setPadding(widthHeight, heightHeight, widthHeight, heightHeight);
            btn.setTag(R.id.tag_key_board_res_name, name);
            btn.setTag(R.id.tag_key_board_code, RtConstants.KEYBOARD_COMBINE_CODE_CUSTOM);
            btn.enableRemovable(true);
            btn.setEnableDelete(true);
            btn.post(() -> {
                // split takes a regex, so "+" is escaped; for example "a+b" gives two keys and is
                // rebuilt as "A+B", with icons in place of keys found in textList.
                String[] keys = keyStr.split("\\+");
                SpannableStringBuilder ss = new SpannableStringBuilder();
                for (String key : keys) {
                    if (ss.length() != 0) {
                        ss.append("+");
                    }
                    if (vkv.textList.contains(key)) {
                        String res = vkv.resList.get(vkv.textList.indexOf(key));
                        int id = getResources().getIdentifier(res, "drawable", getPackageName());
                        ss.append(vkv.createSpannableByResId(btn, id, key));
                    } else {
                        ss.append(key.toUpperCase());
                    }
                }
                btn.setText(ss);
            });
        });
    }

    private void setEditMenuListener() {
        dmvEditMenu.setOnMenuClickListener((view, position) -> {
            // This runs for every position, so positions 2, 3, 5 and 6 fall into its default
            // branch and hide both panels before their own action.
            showOrHideEditMenu(position);
            switch (position) {
                //创建带字母的摇杆
                case 2:
                    createRockerView(true, 2);
                    break;
                //创建摇杆
                case 3:
                    createRockerView(false, 3);
                    break;
                //back
                case 5:
                    if (!isInputSave) {
                        customLayoutHintDialog.show();
                    } else {
                        back(RESULT_CODE);
                    }
                    break;
                //save
                case 6:
                    isInputSave = true;
                    inputDialog.show();
                    break;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isInputSave) {
                customLayoutHintDialog.show();
            } else {
                back(RESULT_CODE);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void createRockerView(boolean showLetter, int position) {
        BaseRemovableRockerView irv = (BaseRemovableRockerView) View.inflate(activity, R.layout.view_removable_rocker, null);
        irv.enableRemovable(true);
        irv.setEnableDelete(true);
        irv.setShowLetter(showLetter);
        // The code tag is the negated menu position: -2 for the joystick with letters and -3 for
        // the plain one.
        irv.setTag(R.id.tag_key_board_code, -position);
        int widthAndHeight = ScreenUtil.dip2px(activity, 140);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(widthAndHeight, widthAndHeight);
        // No margins are set, so the 140dp joystick appears at the container's top-left corner.
        flyLayoutContainer.addView(irv, lp);
    }

    private void showOrHideEditMenu(int position) {
        switch (position) {
            //鼠标按键
            case 0:
                // Position 0 toggles the mouse panel and always hides the keyboard.
                llyMouse.setVisibility(llyMouse.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                vkv.setVisibility(View.GONE);
                break;
            //键盘按键
            case 1:
                llyMouse.setVisibility(View.GONE);
                // Positions 1 and 4 share the keyboard panel. When it is visible, choosing the
                // other mode switches modes in place, and choosing the current mode hides it.
                if (vkv.getVisibility() == View.VISIBLE) {
                    if (vkv.isCombineKey())
                        vkv.setShowInput(false);
                    else
                        vkv.setVisibility(View.GONE);
                } else {
                    vkv.setVisibility(View.VISIBLE);
                    vkv.setShowInput(false);
                }
                break;
            //自定义组合键输入
            case 4:
                llyMouse.setVisibility(View.GONE);
                if (vkv.getVisibility() == View.VISIBLE) {
                    if (vkv.isCombineKey())
                        vkv.setVisibility(View.GONE);
                    else
                        vkv.setShowInput(true);
                } else {
                    vkv.setVisibility(View.VISIBLE);
                    vkv.setShowInput(true);
                }
                break;
            default:
                llyMouse.setVisibility(View.GONE);
                vkv.setVisibility(View.GONE);
                break;
        }
    }

    private void initUI() {
        llyMouse = findViewById(R.id.lly_mouse);
        vkv = findViewById(R.id.vkv);
        flyLayoutContainer = findViewById(R.id.fly_layout_container);
        dmvEditMenu = findViewById(R.id.dmv_edit_menu);
        dmvEditMenu.switched(true);
        inputDialog = InputDialog.build(activity);
        inputDialog.setProgramName(editProgram == null ? "" : editProgram.getProgramName());
        inputDialog.setOnInputDialogListener(new InputDialog.OnInputDialogListener() {
            @Override
            public void onInputDialogSure() {
                saveLayout();
            }

            @Override
            public void onInputDialogCancel() {
                isInputSave = false;
            }
        });

        //方案离开提示
        customLayoutHintDialog = CustomLayoutHintDialog.build(this, new CustomLayoutHintDialog.OnCustomLayoutHintListener() {
            @Override
            public void onExit() {
                back(-1);
            }

            @Override
            public void onSave() {
                saveLayout();
            }
        });


    }

    private void back(int resultCode) {
        customLayoutHintDialog.cancel();
        setResult(resultCode);
        finish();
    }

    /**
     * Apart from the last argument passed to saveCustomLayout, this follows the gamepad editor's
     * save flow. An empty name shows a toast, and the dialog is reopened only when the flag is
     * false.
     */
    private void saveLayout() {
        String programName = inputDialog.getProgramName().toString();
        if (BaseUtil.isEmpty(programName)) {
            ToastUtil.Toast(activity, "请输入方案名");
            if (!isInputSave)
                inputDialog.show();
            isInputSave = false;
            return;
        }
        // When editing, a name clashes only with a program of a different id; when creating, it
        // clashes with any saved program of that name.
        for (CustomLayoutBean.Program program : allProgramList) {
            if (isEdit) {
                //更新数据
                if (BaseUtil.equals(program.getProgramName(),programName)
                        && program.getId() != editProgram.getId()) {
                    ToastUtil.Toast(activity, "方案名不能重复");
                    if (!isInputSave)
                        inputDialog.show();
                    return;
                }
            } else {
                if (BaseUtil.equals(programName,program.getProgramName())) {
                    ToastUtil.Toast(activity, "方案名不能重复");
                    if (!isInputSave)
                        inputDialog.show();
                    return;
                }
            }
        }
        //如果点进来是编辑，但是返回系统的布局
        boolean edit = false;
        // The update path needs a non-system program whose id is still among the saved programs;
        // otherwise the layout is saved as a new program.
        if (isEdit && !editProgram.isSystem()){
            for (CustomLayoutBean.Program program : allProgramList) {
                if (program.getId() == editProgram.getId()) {
                    edit = true;
                    break;
                }
            }
        }

        //编辑
        if (isEdit && edit) {
            customLayoutUtil.saveCustomLayout(editProgram, programName, false);
        } else {
            //新建
            customLayoutUtil.saveCustomLayout(null, programName, false);
        }
    }

    private void hideStatusBarNavBar() {
    }
}
