/*
 * Lets the user build a key and mouse layout by placing draggable, deletable buttons and joysticks
 * on a full-screen container, then saves it to the cloud and to local storage. onCreate wires
 * everything in a fixed order: views and dialogs first, then menu and panel listeners, then the
 * program list used for name checks, and finally loadLayout, which draws the program being edited
 * or the default one. The mouse panel, the virtual keyboard and the custom-input confirm each add
 * a view to flyLayoutContainer, with its key data kept in view tags. isInputSave is shared by the
 * menu, the back key and saveLayout to decide whether leaving needs a save prompt.
 */
package com.briteto.rt_android_open.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.HolderUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.MainHandler;
import com.miretix.util.ScreenUtil;
import com.miretix.util.ToastUtil;
import com.miretix.widget.DrawerMenuView;
import com.briteto.rt_android_open.CgConstants;
import com.briteto.rt_android_open.R;
import com.briteto.rt_android_open.cloudgame.CloudGameManager;
import com.briteto.rt_android_open.dialog.CustomLayoutHintDialog;
import com.briteto.rt_android_open.dialog.InputDialog;
import com.briteto.rt_android_open.entity.CustomLayoutBean;
import com.briteto.rt_android_open.handler.cgCustomLayoutUtil;
import com.briteto.rt_android_open.persistence.CustomLayoutManager;
import com.briteto.rt_android_open.ui.widget.BaseRemovableImageView;
import com.briteto.rt_android_open.ui.widget.BaseRemovableRockerView;
import com.briteto.rt_android_open.ui.widget.TBBtnView;
import com.briteto.rt_android_open.ui.widget.VirtualKeyboardView;
import com.briteto.rt_android_open.ui.widget.interfaces.OnDispatchTouchListener;
import com.briteto.rt_android_open.ui.widget.interfaces.ViewData;

import java.util.ArrayList;
import java.util.List;

public class CustomKeyMouseLayoutActivity extends AppCompatActivity {

    /**
     * Positive because generateViewId never returns 0 or less, so back() treats it as a result
     * that carries the saved layout id.
     */
    public static final int RESULT_CODE = View.generateViewId();
    public static final String ID_KEY = "ID_KEY";
    /**
     * Created in loadLayout, which runs last in onCreate, so saveLayout must not run before that.
     */
    private cgCustomLayoutUtil customLayoutUtil;
    private LinearLayout llyMouse;
    private VirtualKeyboardView vkv;
    private DrawerMenuView dmvEditMenu;
    private InputDialog inputDialog;
    private FrameLayout flyLayoutContainer;
    private CustomLayoutHintDialog customLayoutHintDialog;
    /**
     * Same object as this; used inside listeners, where this would mean the anonymous listener.
     */
    private CustomKeyMouseLayoutActivity activity;
    /**
     * Set from the "editProgram" intent extra, or replaced in loadLayout by the default layout
     * when that extra is absent.
     */
    private CustomLayoutBean.Program editProgram;
    /**
     * Holds both lists CustomLayoutManager returns, for true and false, so saveLayout can reject a
     * name used in either.
     */
    private List<CustomLayoutBean.Program> allProgramList;
    private boolean isEdit;
    /**
     * Virtual-keyboard combine buttons already placed on the canvas, so each combine key can be
     * added only once until its placed copy is deleted.
     */
    List<View> combineList = new ArrayList<>();

    /**
     * True when there are no unsaved changes; any layout change in the container clears it, and
     * saving or exiting reads it.
     */
    private boolean isInputSave = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_key_mouse_layout);
        activity = this;
        // Read before initUI so the input dialog can be pre-filled with this program's name.
        editProgram = (CustomLayoutBean.Program) getIntent().getSerializableExtra("editProgram");

        hideStatusBarNavBar();
        initUI();
        setEditMenuListener();
        addViewListener();
        initData();
        loadLayout();
    }

    private void loadLayout() {
        customLayoutUtil = new cgCustomLayoutUtil(this, flyLayoutContainer);
        if (editProgram == null) {
            editProgram = CustomLayoutManager.getInstance().LoadDefaultKeymouseLayout();
        }
        customLayoutUtil.loadCustomLayout(true, editProgram);

        // Any size or position change inside the container, such as adding, dragging or removing a
        // key, counts as an unsaved edit.
        flyLayoutContainer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> isInputSave = false);

        // Sets the flag back once the queued task runs, so layout changes caused by drawing the
        // loaded program do not count as edits.
        flyLayoutContainer.post(() -> isInputSave = true);

    }
    private void initData() {
        // getLayoutList's own list is extended in place with the second list.
        allProgramList = CustomLayoutManager.getInstance().getLayoutList(true);
        allProgramList.addAll(CustomLayoutManager.getInstance().getLayoutList(false));
    }


    private void addViewListener() {
        // Every child of the mouse panel becomes a source button that adds a copy of itself to the
        // canvas.
        List<View> subView = HolderUtil.getSubView(llyMouse, new ArrayList<>());
        for (View v : subView) {
            v.setOnClickListener(v1 -> {
                BaseRemovableImageView baseRemovableImageView = new BaseRemovableImageView(activity);
                // The full resource name and the entry name of the clicked view's id are stored as
                // the key's name and code.
                baseRemovableImageView.setTag(R.id.tag_key_board_res_name, activity.getResources().getResourceName(v1.getId()));
                baseRemovableImageView.setTag(R.id.tag_key_board_code, activity.getResources().getResourceEntryName(v1.getId()));
                baseRemovableImageView.enableRemovable(true);
                baseRemovableImageView.setEnableDelete(true);
                baseRemovableImageView.setImageDrawable(((ImageView) v1).getDrawable());

                int width = ScreenUtil.dip2px(activity, 60);
                int height = ScreenUtil.dip2px(activity, 60);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                // The new view has not been laid out, so getWidth() is 0 and the margin is half
                // the screen width; on a 1080-pixel-wide screen that gives 540.
                int leftMargin = ScreenUtil.getWidthPixel(activity) / 2 - baseRemovableImageView.getWidth() / 2;
                int topMargin = ScreenUtil.getHeightPixel(activity) / 2 - baseRemovableImageView.getHeight() / 2;
                layoutParams.leftMargin = leftMargin;
                layoutParams.topMargin = topMargin;
                flyLayoutContainer.addView(baseRemovableImageView, layoutParams);
            });
        }

        // Only ACTION_DOWN adds a key; returning false in every case leaves the event to the
        // keyboard view.
        vkv.setOnVirtualKeyboardListener((v, code, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                String resName = activity.getResources().getResourceName(v.getId());

                //防止组合键重复添加
                if (resName.contains("combine") && combineList.contains(v)) {
                    return false;
                }

                // Combine keys are found by "combine" in the button's resource name.
                TBBtnView tbBtnView = new TBBtnView(activity);
                tbBtnView.setTag(R.id.tag_key_board_res_name, resName);

                if (resName.contains("combine") && !combineList.contains(v)) {
                    combineList.add(v);

                    // When this placed combine key is deleted, the first listed button with the
                    // same text is removed so that combine key can be added again; the removal is
                    // followed at once by break, so the loop does not continue over the changed
                    // list.
                    tbBtnView.setOnDispatchTouchListener(new OnDispatchTouchListener() {
                        @Override
                        public void delete(View target) {
                            try {
                                for (View view : combineList) {
                                    if (BaseUtil.equals(((Button) view).getText(), ((Button) target).getText())) {
                                        combineList.remove(view);
                                        break;
                                    }
                                }
                            } catch (Exception ignored) {

                            }
                        }

                        @Override
                        public void changeFinish(ViewData old) {

                        }
                    });

                    // A combine key gets a fixed code chosen by a further part of its resource
                    // name; if none of the three names match, no code tag is set.
                    if (resName.contains("ctrl_alt_del")) {
                        tbBtnView.setTag(R.id.tag_key_board_code, CgConstants.KEYBOARD_COMBINE_CODE_CTRL_ALT_DEL);
                    } else if (resName.contains("task_manager")) {
                        tbBtnView.setTag(R.id.tag_key_board_code, CgConstants.KEYBOARD_COMBINE_CODE_TASK_MANAGER);
                    } else if (resName.contains("resource_manager")) {
                        tbBtnView.setTag(R.id.tag_key_board_code, CgConstants.KEYBOARD_COMBINE_CODE_RESOURCE_MANAGER);
                    }
                } else {
                    // Ordinary keys keep the key code reported by the keyboard view.
                    tbBtnView.setTag(R.id.tag_key_board_code, code);
                }

                tbBtnView.enableRemovable(true);
                tbBtnView.setEnableDelete(true);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int leftMargin = ScreenUtil.getWidthPixel(activity) / 2 - tbBtnView.getWidth() / 2;
                int topMargin = ScreenUtil.getHeightPixel(activity) / 2 - tbBtnView.getHeight() / 2;
                layoutParams.leftMargin = leftMargin;
                layoutParams.topMargin = topMargin;

                String text = ((Button) v).getText().toString();
                // textList and resList run in parallel: a key text found in textList has a
                // drawable name at the same index in resList, so the key is shown as an icon in a
                // 50 dp square.
                if (vkv.textList.contains(text)) {
                    layoutParams.width = layoutParams.height = ScreenUtil.dip2px(activity, 50);
                    flyLayoutContainer.addView(tbBtnView, layoutParams);
                    // Posted so the spannable is built after the view has been added to the
                    // container.
                    MainHandler.getInstance().post(() -> {
                        int i = vkv.textList.indexOf(text);
                        String resourceName = vkv.resList.get(i);
                        int resId = activity.getResources().getIdentifier(resourceName, "drawable", activity.getPackageName());
                        SpannableString ssb = vkv.createSpannableByResId(tbBtnView, resId, text);
                        tbBtnView.setText(ssb);
                    });
                } else {
                    // Longer labels such as "ESC" (3 characters) wrap their content with 10 dp
                    // side and 7 dp top and bottom padding; one- or two-character labels such as
                    // "A" get a fixed 50 dp square.
                    if (text.length() > 2) {
                        //添加按键内边距
                        int padding = ScreenUtil.dip2px(activity, 10);
                        int paddingUpDown = ScreenUtil.dip2px(activity, 7);
                        tbBtnView.setPadding(padding, paddingUpDown, padding, paddingUpDown);
                        flyLayoutContainer.addView(tbBtnView, layoutParams);
                    } else {
                        layoutParams.width = layoutParams.height = ScreenUtil.dip2px(activity, 50);
                        flyLayoutContainer.addView(tbBtnView, layoutParams);
                    }
                    tbBtnView.setText(text.toUpperCase());
                }
            }
            return false;
        });
        // Adds a custom key whose label comes from keyResult and whose name comes from keyName; it
        // is tagged with the custom combine code, not with a single key code.
        vkv.setOnInputConfirmListener((keyResult, keyName) -> {
            TBBtnView tbBtnView = new TBBtnView(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int leftMargin = ScreenUtil.getWidthPixel(activity) / 2 - tbBtnView.getWidth() / 2;
            int topMargin = ScreenUtil.getHeightPixel(activity) / 2 - tbBtnView.getHeight() / 2;
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = topMargin;
            flyLayoutContainer.addView(tbBtnView, layoutParams);
            int padding = ScreenUtil.dip2px(activity, 10);
            int paddingUpDown = ScreenUtil.dip2px(activity, 7);
            tbBtnView.setPadding(padding, paddingUpDown, padding, paddingUpDown);
            tbBtnView.setTag(R.id.tag_key_board_res_name, keyName);
            tbBtnView.setTag(R.id.tag_key_board_code, CgConstants.KEYBOARD_COMBINE_CODE_CUSTOM);
            tbBtnView.enableRemovable(true);
            tbBtnView.setEnableDelete(true);

            // Posted so the label is built once the view has been added and can size itself.
            tbBtnView.post(() -> {//需要自适应大小，等待加载后执行
                // For example "ctrl+alt+a" splits into three parts; each part with a matching icon
                // is drawn as that icon, the rest are upper-cased, and "+" is put back between
                // parts, giving "CTRL+ALT+A" when none of the parts has an icon.
                String[] split = keyResult.split("\\+");

                SpannableStringBuilder ssb = new SpannableStringBuilder();
                for (String str : split) {
                    if (ssb.length() != 0) {
                        ssb.append("+");
                    }
                    if (vkv.textList.contains(str)) {
                        int i = vkv.textList.indexOf(str);
                        String resourceName = vkv.resList.get(i);
                        int resId = activity.getResources().getIdentifier(resourceName, "drawable", activity.getPackageName());
                        ssb.append(vkv.createSpannableByResId(tbBtnView, resId, str));
                    } else {
                        ssb.append(str.toUpperCase());
                    }
                }
                tbBtnView.setText(ssb);
            });
        });
    }


    private void setEditMenuListener() {
        dmvEditMenu.setOnMenuClickListener((v, index) -> {
            // Runs first for every index, so picking add-joystick, save or exit hides both key
            // panels through the default branch.
            showOrHideEditMenu(index);
            switch (index) {
                case 2://添加带字母的摇杆
                    createRockerView(true, 2);
                    break;
                case 3://添加摇杆
                    createRockerView(false, 3);
                    break;
                case 6://保存
                    // Set before showing the dialog so that an empty name from this path shows a
                    // toast without reopening the dialog.
                    isInputSave = true;
                    inputDialog.show();
                    break;
                case 5: //退出
                    // 是否保存?
                    if (!isInputSave) {
                        customLayoutHintDialog.show();
                    } else {
                        back(RESULT_CODE, -1);
                    }

                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here and follows the same rule as the exit menu item.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isInputSave) {
                customLayoutHintDialog.show();
            } else {
                back(RESULT_CODE, -1);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void createRockerView(boolean showLetter, int keystyle) {
        BaseRemovableRockerView baseRemovableRockerView = (BaseRemovableRockerView) View.inflate(activity, R.layout.view_removable_rocker, null);
        baseRemovableRockerView.enableRemovable(true);
        baseRemovableRockerView.setEnableDelete(true);
        baseRemovableRockerView.setShowLetter(showLetter);
        // The code tag is the negated style, -2 for the joystick with letters and -3 for the plain
        // one, which keeps it apart from positive key codes.
        baseRemovableRockerView.setTag(R.id.tag_key_board_code, -keystyle);

        int width = ScreenUtil.dip2px(activity, 140);
        int height = ScreenUtil.dip2px(activity, 140);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);

        // No margins are set, so the joystick appears at the container's top-left corner.
        flyLayoutContainer.addView(baseRemovableRockerView, layoutParams);
    }


    /**
     * 显示或隐藏
     *
     * @param index 下标
     */
    private void showOrHideEditMenu(int index) {
        // Index 0 toggles the mouse panel. Indexes 1 and 4 share the keyboard view: when it is
        // already visible in the other mode they switch its mode, and when it is visible in their
        // own mode they hide it.
        switch (index) {
            case 0://鼠标布局
                llyMouse.setVisibility(llyMouse.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                vkv.setVisibility(View.GONE);
                break;
            case 1://字母和数字布局
                llyMouse.setVisibility(View.GONE);
                if (vkv.getVisibility() == View.VISIBLE) {
                    if (!vkv.isCombineKey()) {
                        vkv.setVisibility(View.GONE);
                    } else {
                        vkv.setShowInput(false);
                    }
                } else {
                    vkv.setVisibility(View.VISIBLE);
                    vkv.setShowInput(false);
                }
                break;
            case 4://组合键布局
                llyMouse.setVisibility(View.GONE);
                if (vkv.getVisibility() == View.VISIBLE) {
                    if (vkv.isCombineKey()) {
                        vkv.setVisibility(View.GONE);
                    } else {
                        vkv.setShowInput(true);
                    }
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
        llyMouse = (LinearLayout) findViewById(R.id.lly_mouse);
        vkv = (VirtualKeyboardView) findViewById(R.id.vkv);
        flyLayoutContainer = (FrameLayout) findViewById(R.id.fly_layout_container);

        dmvEditMenu = (DrawerMenuView) findViewById(R.id.dmv_edit_menu);
        //控制编辑菜单的展开和收起
        dmvEditMenu.switched(true);

        // Built with activity set, after onCreate assigns it.
        inputDialog = InputDialog.build(activity);
        inputDialog.setProgramName(editProgram == null ? "" : editProgram.getProgramName());
        inputDialog.setOnInputDialogListener(new InputDialog.OnInputDialogListener() {
            @Override
            public void onInputDialogSure() {
                saveLayout();
            }

            @Override
            public void onInputDialogCancel() {
                // Cancelling the name dialog marks the layout as unsaved, so a later exit shows
                // the save prompt.
                isInputSave = false;
            }
        });
        //退出界面时弹出提醒
        customLayoutHintDialog = CustomLayoutHintDialog.build(this, new CustomLayoutHintDialog.OnCustomLayoutHintListener() {
            @Override
            public void onExit() {
                // Passes -1 (Activity.RESULT_OK), which is not above 0, so the result carries no
                // layout id.
                back(-1, -1);
            }

            @Override
            public void onSave() {
                saveLayout();
            }
        });
    }

    /**
     * A resultCode of 0 or less is set as a bare result; a positive one, such as RESULT_CODE, also
     * carries configId under ID_KEY. The prompt dialog is cancelled before finishing.
     */
    private void back(int resultCode, int configId) {
        customLayoutHintDialog.cancel();
        if (resultCode <= 0) {
            setResult(resultCode);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(ID_KEY, configId);
            intent.putExtras(bundle);
            setResult(resultCode, intent);
        }
        finish();
    }

    private void saveLayout() {
        String inputName = inputDialog.getProgramName().toString();
        // With an empty name, the input dialog is only reopened when the save was started from the
        // prompt dialog, where isInputSave is false; the menu save path leaves it true.
        if (BaseUtil.isEmpty(inputName)) {
            ToastUtil.Toast(activity, "请输入方案名");
            if (!isInputSave) {
                inputDialog.show();
            }
            isInputSave = false;
            return;
        }

        // Builds the program from the views now in the container.
        CustomLayoutBean.Program program = customLayoutUtil.getProgram(false);

        //编辑
        LogUtil.d("编辑保存 program: " + program);
        LogUtil.d("编辑保存 program getId: " + program.getId());
        program.setGamePad(false);
        program.setProgramName(inputName);
        LogUtil.d("program id: " + program.getId());
        LogUtil.d("program name: " + program.getProgramName());

        LogUtil.d("program isSystem: " + editProgram.isSystem());
        // Only a non-system program with a positive id is overwritten under its own id; a system
        // program, or one with id 0 or less, is saved as a new layout after the duplicate-name
        // check.
        if (!editProgram.isSystem() && editProgram.getId() > 0) {
            program.setId(editProgram.getId());
            //覆盖
            LogUtil.d("program id: " + program.getId());
            LogUtil.d("program name: " + program.getProgramName());

            CloudGameManager.getInstance().updateGamePadLayout(program.getId(), inputName, program.toJson(), new CloudGameManager.Listener() {
                @Override
                public void onSucc() {
                    LogUtil.d("自定义布局同步到云端成功 id：" + program.getId() + "name = " + program.getProgramName());
                    ToastUtil.Toast(activity, "自定义布局同步到云端成功");

                    isInputSave = true;

                    // The result and finish() are requested before the local copy is written and
                    // redrawn; finish() does not stop the rest of this callback, so those steps
                    // still run.
                    back(RESULT_CODE, program.getId());

                    program.setId(program.getId());
                    CustomLayoutManager.getInstance().addLayout(program.getId(), program.getProgramName(), 0, program.toJson());
                    // isEdit is never assigned in this class, so it keeps its default value false
                    // here.
                    customLayoutUtil.loadCustomLayout(isEdit, program);
                }

                @Override
                public void onFail(int code, String errMsg) {
                    LogUtil.d("自定义布局同步到云端失败 " + code + "|" + errMsg);
                    ToastUtil.Toast(activity, "自定义布局同步到云端失败");
                    isInputSave = false;
                }
            });
            return;
        }

        //去重
        for (CustomLayoutBean.Program item : allProgramList) {
            if (BaseUtil.equals(item.getProgramName(), inputName)) {
                ToastUtil.Toast(activity, "方案名不能重复");
                if (!isInputSave) {
                    inputDialog.show();
                }
                isInputSave = false;
                return;
            }
        }

        //自定义
        //同步到云端
        program.setIsSystem(false);
        // On success the cloud returns the new id, which is then used both for the result and for
        // the local copy.
        CloudGameManager.getInstance().addGamePadLayout(inputName, program.toJson(), new CloudGameManager.AddGamePadListener() {
            @Override
            public void onSucc(int gamePadLayoutId) {
                LogUtil.d("自定义布局添加到云端成功 " + gamePadLayoutId);
                LogUtil.d("program3 .toJson() " + program.toJson());
                LogUtil.d("program3 .programName " + inputName);
                LogUtil.d("program3 .id " + gamePadLayoutId);
                ToastUtil.Toast(activity, "自定义布局添加到云端成功");

                isInputSave = true;

                back(RESULT_CODE, gamePadLayoutId);

                program.setId(gamePadLayoutId);
                CustomLayoutManager.getInstance().addLayout(gamePadLayoutId, program.getProgramName(), 0, program.toJson());
                customLayoutUtil.loadCustomLayout(true, program);
            }

            @Override
            public void onFail(int code, String errMsg) {
                LogUtil.d("自定义布局添加到云端失败 " + code + "|" + errMsg);
                ToastUtil.Toast(activity, "自定义布局添加到云端失败");
                // The activity stays open with the layout marked unsaved, so the user can retry or
                // exit through the prompt.
                isInputSave = false;
            }
        });
    }

    private void hideStatusBarNavBar() {
    }
}
