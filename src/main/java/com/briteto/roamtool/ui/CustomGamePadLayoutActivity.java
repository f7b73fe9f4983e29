/*
 * Runs a full-screen editor in which a gamepad control layout is loaded or generated into a
 * container, edited, and saved under a program name. onCreate reads the edit flag and program from
 * the intent, builds the views and dialogs, and lets CustomLayoutUtil fill the container. It then
 * reads every saved program from CacheManager for name checks. The shared isInputSave flag decides
 * whether leaving closes the screen directly or shows the leave prompt. Saving checks the name,
 * then either updates the edited program or creates a new one.
 */
package com.briteto.roamtool.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.miretix.util.BaseUtil;
import com.miretix.util.ToastUtil;
import com.miretix.widget.DrawerMenuView;
import com.briteto.roamtool.CacheManager;
import com.briteto.roamtool.R;
import com.briteto.roamtool.bean.CustomLayoutBean;
import com.briteto.roamtool.dialog.CustomLayoutHintDialog;
import com.briteto.roamtool.dialog.InputDialog;
import com.briteto.roamtool.handler.CustomLayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomGamePadLayoutActivity extends AppCompatActivity {

    /**
     * Generated once when the class loads and returned when the screen closes normally; the leave
     * prompt's exit path returns -1 instead.
     */
    public static final int RESULT_CODE = View.generateViewId();
    private FrameLayout flyLayoutContainer;
    private DrawerMenuView dmvEditMenu;
    /**
     * True while there are no unsaved layout changes; container layout changes and cancelling the
     * name dialog set it to false.
     */
    private boolean isInputSave = true;
    private InputDialog inputDialog;
    private ArrayList<CustomLayoutBean.Program> programList;
    private boolean isEdit;
    private CustomLayoutBean.Program editProgram;
    private CustomGamePadLayoutActivity activity;
    private List<CustomLayoutBean.Program> allProgramList;
    private CustomLayoutUtil customLayoutUtil;
    private CustomLayoutHintDialog customLayoutHintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_game_pad_layout);
        activity = this;
        // Defaults to true when the extra is absent, so editProgram must then be supplied, because
        // loadLayout reads it.
        isEdit = getIntent().getBooleanExtra("isEdit", true);
        editProgram = (CustomLayoutBean.Program) getIntent().getSerializableExtra("editProgram");
        hideStatusBarNavBar();
        // initUI must run before loadLayout, which needs the container it looks up; allProgramList
        // is read only by saveLayout, so filling it last is enough.
        initUI();
        loadLayout();
        initData();
    }

    private void initUI() {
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
        dmvEditMenu.setOnMenuClickListener((view, position) -> {
            switch (position) {
                //back
                case 0:
                    if (!isInputSave) {
                        customLayoutHintDialog.show();
                    } else {
                        back(RESULT_CODE);
                    }
                    break;
                //save
                case 1:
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

    private void loadLayout() {
        customLayoutUtil = new CustomLayoutUtil(this, flyLayoutContainer);
        if (isEdit) {
            customLayoutUtil.loadCustomLayout(true, editProgram);
            // A system program is shown for editing, but with isEdit false, saveLayout checks
            // names as if creating and saves a new program.
            if (editProgram.isSystem()){
                isEdit = false;
            }
        } else {
            //生成默认布局
            editProgram = customLayoutUtil.generateDefLayout(true,true);
        }
        // A false flag here means the save was started while changes were pending, as from the
        // leave prompt, so the screen closes; otherwise later saves update this program.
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
        // Layout passes caused by loading set the flag to false, and this queued task sets it back
        // to true once the main queue reaches it.
        flyLayoutContainer.post(()->isInputSave = true);
    }

    private void initData() {
        allProgramList = CacheManager.getAllLayouts().getProgramList();
    }

    private void saveLayout() {
        String programName = inputDialog.getProgramName().toString();
        if (BaseUtil.isEmpty(programName)) {
            ToastUtil.Toast(activity, "请输入方案名");
            // After a menu save the flag is true and the dialog is not reopened. From the leave
            // prompt it is false, so the dialog is shown to ask for a name.
            if (!isInputSave)
                inputDialog.show();
            isInputSave = false;
            return;
        }
        for (CustomLayoutBean.Program program : allProgramList) {
            // Editing id 5 named "A" while id 7 is "B": keeping "A" passes because the ids match,
            // but "B" is rejected.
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
        // Updating needs a non-system program whose id is still in the saved list; otherwise a new
        // program is created.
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
            customLayoutUtil.saveCustomLayout(editProgram, programName, true);
        } else {
            //新建
            customLayoutUtil.saveCustomLayout(null, programName, true);
        }
    }

    private void back(int resultCode) {
        customLayoutHintDialog.cancel();
        setResult(resultCode);
        finish();
    }

    private void hideStatusBarNavBar() {
    }
}
