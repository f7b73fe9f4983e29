/*
 * Lets the user edit a gamepad layout program, passed in the "editProgram" extra or loaded as the
 * default, and save it to the cloud and the local store. isInputSave is the shared unsaved-changes
 * flag: layout changes in the container clear it and a successful save sets it. The back key and
 * the exit item check it to choose between the unsaved-changes dialog and leaving. Saving either
 * updates an existing user program by id or adds a new one after a name check, then finishes with
 * the program id in the result.
 */
package com.briteto.rt_android_open.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.ToastUtil;
import com.miretix.widget.DrawerMenuView;
import com.briteto.rt_android_open.R;
import com.briteto.rt_android_open.cloudgame.CloudGameManager;
import com.briteto.rt_android_open.dialog.CustomLayoutHintDialog;
import com.briteto.rt_android_open.dialog.InputDialog;
import com.briteto.rt_android_open.entity.CustomLayoutBean;
import com.briteto.rt_android_open.handler.cgCustomLayoutUtil;
import com.briteto.rt_android_open.persistence.CustomLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：自定义游戏手柄界面
 */
public class CustomGamePadLayoutActivity extends AppCompatActivity {
    public static final String ID_KEY = "ID_KEY";//方案的key
    // 点击返回按钮成功的返回码
    public static final int RESULT_CODE = View.generateViewId();

    private CustomGamePadLayoutActivity activity;
    private FrameLayout flyLayoutContainer;
    private cgCustomLayoutUtil customLayoutUtil;
    private DrawerMenuView dmvEditMenu;
    private CustomLayoutBean.Program editProgram;// 传进来的方案
    private boolean isInputSave = true;// 为 false 时表示布局有未保存的改动
    private InputDialog inputDialog;// 编辑控件保存时的窗口
    private CustomLayoutHintDialog customLayoutHintDialog;// 编辑控件未保存提示窗
    private List<CustomLayoutBean.Program> allProgramList;// 所有方案

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_game_pad_layout);
        hideStatusBarNavBar();
        activity = this;
        editProgram = (CustomLayoutBean.Program) getIntent().getSerializableExtra("editProgram");
        initUI();
        loadLayout();
        initData();
    }


    private void initUI() {
        flyLayoutContainer = findViewById(R.id.fly_layout_container);
        dmvEditMenu = findViewById(R.id.dmv_edit_menu);
        dmvEditMenu.switched(true);

        inputDialog = InputDialog.build(activity);
        // Runs before loadLayout replaces a null program with the default, so the name field
        // starts empty when no program was passed.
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
        customLayoutHintDialog = CustomLayoutHintDialog.build(this, new CustomLayoutHintDialog.OnCustomLayoutHintListener() {
            @Override
            public void onExit() {
                // Leaves without saving; -1 is not positive, so no program id is returned.
                back(-1, -1);
            }

            @Override
            public void onSave() {
                saveLayout();
            }
        });


        dmvEditMenu.setOnMenuClickListener((v, p) -> {
            switch (p) {
                case 0:// 退出
                    if (!isInputSave) {
                        customLayoutHintDialog.show();
                    } else {
                        back(RESULT_CODE, -1);
                    }
                    break;
                case 1:// 保存
                    // Set before the dialog opens; saveLayout reads it to decide whether an empty
                    // name reopens the dialog.
                    isInputSave = true;
                    inputDialog.show();
                    break;
                default:
                    break;

            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the exit menu item and is always consumed.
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

    private void loadLayout() {
        customLayoutUtil = new cgCustomLayoutUtil(this, flyLayoutContainer);

        if (editProgram == null) {
            editProgram = CustomLayoutManager.getInstance().LoadDefaultGamePadLayout();
        }
        customLayoutUtil.loadCustomLayout(true, editProgram);
        // 监听控件变化，避免误操作，启动时会先运行一次
        flyLayoutContainer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            isInputSave = false;

        });

        // Clears the flag once this queued task runs, so a layout pass before then does not count
        // as an edit.
        flyLayoutContainer.post(() -> {
            isInputSave = true;
        });


    }

    private void initData() {
        // Both layout groups combined, read once here; layouts saved later are not added, so
        // saveLayout's duplicate-name check only sees this snapshot.
        allProgramList = CustomLayoutManager.getInstance().getLayoutList(true);
        allProgramList.addAll(CustomLayoutManager.getInstance().getLayoutList(false));
    }

    private void saveLayout() {
        String name = inputDialog.getProgramName().toString();
        // With an empty name the dialog reopens only if the flag was already false; either way the
        // flag ends false and nothing is sent.
        if (BaseUtil.isEmpty(name)) {
            ToastUtil.Toast(activity, "请输入方案名");
            if (!isInputSave) {
                inputDialog.show();
            } else {
                ToastUtil.Toast(activity, "云端数据同步中，请稍后~");
            }
            isInputSave = false;
        } else {
            // Captures the current on-screen layout; the passed-in program supplies only its id
            // and system flag.
            CustomLayoutBean.Program program = customLayoutUtil.getProgram(true);
            program.setGamePad(true);
            program.setProgramName(name);
            // Only a non-system program with a positive id is overwritten in place; a system
            // program, or one with id 0 or less, goes to the add branch and gets a new id.
            if (!editProgram.isSystem() && editProgram.getId() > 0) {// 非系统控件，则覆盖更新
                program.setId(editProgram.getId());

                LogUtil.d("program id: "+ program.getId());
                LogUtil.d("program name: "+ program.getProgramName());

                CloudGameManager.getInstance().updateGamePadLayout(program.getId(), name, program.toJson(), new CloudGameManager.Listener() {
                    @Override
                    public void onSucc() {
                        LogUtil.d("自定义布局同步到云端成功 id：" + program.getId() + "name = " + program.getProgramName() );
                        ToastUtil.Toast(activity, "自定义布局同步到云端成功");
                        isInputSave = true;
                        // Mirrors the cloud update in the local store after success, before
                        // finishing.
                        CustomLayoutManager.getInstance().addLayout(program.getId(), program.getProgramName(), 0, program.toJson());
                        back(RESULT_CODE, program.getId());
                    }

                    @Override
                    public void onFail(int code, String err) {
                        LogUtil.d("自定义布局同步到云端失败 " + code + "|" + err);
                        ToastUtil.Toast(activity, "自定义布局同步到云端失败");
                        // Failure keeps the screen open and marks the layout unsaved, so leaving
                        // will prompt.
                        isInputSave = false;
                    }
                });
            } else {// 系统或者新增的方案则添加
                for (CustomLayoutBean.Program item : allProgramList) {
                    // A name match per BaseUtil.equals, e.g. saving a copy under an existing
                    // layout's name, aborts before any network call.
                    if (BaseUtil.equals(item.getProgramName(), name)) {
                        ToastUtil.Toast(activity, "方案名不能重复");
                        if (!isInputSave) {
                            inputDialog.show();
                        }
                        isInputSave = false;
                        return;
                    }
                }

                program.setIsSystem(false);
                CloudGameManager.getInstance().addGamePadLayout(name, program.toJson(), new CloudGameManager.AddGamePadListener() {
                    @Override
                    public void onSucc(int programId) {
                        LogUtil.d("自定义布局添加到云端成功 " + programId);
                        isInputSave = true;
                        // finish() inside back only schedules the close, so the id assignment and
                        // local store write below still run.
                        back(RESULT_CODE, programId);

                        program.setId(programId);
                        LogUtil.d("自定义布局添加到云端成功 getProgramName " + program.getProgramName());
                        LogUtil.d("自定义布局添加到云端成功 toJson " + program.toJson());
                        // 更新本地
                        CustomLayoutManager.getInstance().addLayout(program.getId(), program.getProgramName(), 0 ,program.toJson());
                    }

                    @Override
                    public void onFail(int code, String err) {
                        LogUtil.d("自定义布局添加到云端失败 " + code + "|" + err);
                        ToastUtil.Toast(activity, "自定义布局添加到云端失败");
                        isInputSave = false;
                    }
                });

            }
        }
    }


    private void hideStatusBarNavBar() {
    }

    private ArrayList<CustomLayoutBean.Program> programList;

    private void back(int code, int id) {
        // Closes the hint dialog so it is not left showing as the activity finishes.
        customLayoutHintDialog.cancel();
        // Positive codes carry the saved program id (-1 when nothing was saved) under ID_KEY;
        // other codes are set without extras.
        if (code > 0) {
            Intent intent = new Intent();
            Bundle  bundle    = new Bundle();
            bundle.putInt(ID_KEY,id);
            intent.putExtras(bundle);

            setResult(code, intent);
        } else {
            setResult(code);
        }
        finish();
    }
}
