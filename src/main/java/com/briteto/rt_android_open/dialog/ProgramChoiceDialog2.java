/*
 * A dialog for choosing a control-layout program from three tabs (recently used, system default,
 * user defined), deleting entries, or asking the caller to add or edit one. build stores the
 * listener in a static field, inflates the layout and constructs the dialog; on first show,
 * loadData fills customLayoutList with one list per tab, indexed by the SEL_TYPE constants. A
 * ProgramPosPoint records the tab on screen (selType), the tab of the last row click (curType) and
 * the clicked row (selPosition). The adapter reads that state to pick its data and highlight a
 * row, and deletion uses it to find the item to remove locally and on the cloud service.
 */
package com.briteto.rt_android_open.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miretix.adapter.RVBaseAdap;
import com.miretix.dialog.ViewDialog;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.ScreenUtil;
import com.miretix.util.ToastUtil;
import com.briteto.rt_android_open.R;
import com.briteto.rt_android_open.cloudgame.CloudGameManager;
import com.briteto.rt_android_open.entity.CustomLayoutBean;
import com.briteto.rt_android_open.persistence.CustomLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ProgramChoiceDialog2 extends ViewDialog implements View.OnClickListener {
    private RecyclerView rvProgramList;
    private ProgramPosPoint programPosPoint = new ProgramPosPoint();
    private ProgramAdapter programAdapter;
    private RadioGroup rgProgramType;
    /**
     * Static, so it is shared by every instance; each call to build replaces it for all dialogs
     * built earlier.
     */
    private static OnProgramChoiceListener onProgramChoiceListener;

    /**
     * These values are both tab ids and indexes into customLayoutList, and loadData also uses them
     * as child indexes of the radio group.
     */
    public static final int SEL_TYPE_RECENT = 0;//最近使用
    public static final int SEL_TYPE_SYSTEM = 1;//系统默认
    public static final int SEL_TYPE_CUSTOM = 2;//用户定义
    /**
     * Holds exactly three lists after loadData, in the order recent, system, custom, so
     * get(selType) yields the tab's programs.
     */
    private List<List<CustomLayoutBean.Program>> customLayoutList;


    private ProgramChoiceDialog2(Context context, View view) {
        super(context, view);
        // Starts on the recent tab with no row selected (-1), so nothing is highlighted and delete
        // has nothing to remove.
        this.programPosPoint.setInit(SEL_TYPE_RECENT, -1);
        this.programPosPoint.setSel(SEL_TYPE_RECENT, -1);
        this.customLayoutList=new ArrayList<>();
        initUI(context,view);
        // Switching tabs keeps selPosition; the highlight still appears only in the tab where the
        // row was clicked, because onBindHolder also requires curType to equal selType.
        rgProgramType.setOnCheckedChangeListener((group,checkedId)->{
            switch (checkedId){
                case R.id.rb_common_program:
                    programPosPoint.setSel(SEL_TYPE_RECENT,programPosPoint.selPosition);
                    break;
                case R.id.rb_system_program:
                    programPosPoint.setSel(SEL_TYPE_SYSTEM,programPosPoint.selPosition);
                    break;
                case R.id.rb_custom_program:
                    LogUtil.d("click rb_custom_program 点击了自定义方案 -------- ");
                    programPosPoint.setSel(SEL_TYPE_CUSTOM,programPosPoint.selPosition);
                    break;
            }
            LogUtil.d("获取当前位置 programPosPoint.selType-------- "+programPosPoint.selType);
            LogUtil.d("获取当前位置 programPosPoint.selPosition-------- "+programPosPoint.selPosition);
            // Rebinds the grid so getDataList returns the new tab's list.
            programAdapter.notifyDatasChang();
        });
        // Leaves 80dp at the sides and 50dp at the top and bottom between the dialog and the
        // screen edges.
        int widthSpace = ScreenUtil.dip2px(context, 80);
        int heightSpace=ScreenUtil.dip2px(context, 50);
        setBgTransparent().setFixedBothSideSpace(widthSpace,heightSpace);
        window.setDimAmount(0);// 设置外侧亮度
    }

    private void initUI(Context context,View view) {
        LogUtil.d("ProgramChoiceDialog2 initUI -------- ");
        this.rgProgramType = view.findViewById(R.id.rg_program_type);
        this.rvProgramList = view.findViewById(R.id.rv_program_list);
        view.findViewById(R.id.iv_exit).setOnClickListener(this);
        view.findViewById(R.id.tv_add_game_pad).setOnClickListener(this);
        view.findViewById(R.id.tv_add_key_mouse).setOnClickListener(this);
        view.findViewById(R.id.tv_edit).setOnClickListener(this);
        view.findViewById(R.id.tv_delete).setOnClickListener(this);
        // Two-column vertical grid of program names.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false);
        this.rvProgramList.setLayoutManager(gridLayoutManager);
        this.programAdapter = new ProgramAdapter();
        this.rvProgramList.setAdapter(this.programAdapter);
    }

    @Override
    public void show() {
        // Lists are loaded only before the first display; later shows reuse them unless a
        // successful delete reloads them.
        if (isInit() == false) {
            loadData();
        }
        super.show();
    }

    private void loadData() {
        //初始化方案列表
        List<CustomLayoutBean.Program> systemPrograms = new ArrayList<>();
        List<CustomLayoutBean.Program> customPrograms = new ArrayList<>();
        List<CustomLayoutBean.Program> recentPrograms = new ArrayList<>();
        // Cleared first so that reloading after a delete still leaves exactly three lists.
        this.customLayoutList.clear();
        LogUtil.d("customLayoutList 1 size-------- "+customLayoutList.size());
        recentPrograms=CustomLayoutManager.getInstance().loadRecentLayoutList();
        LogUtil.d("recentPrograms -------- "+recentPrograms.toString());
        //系统默认
        systemPrograms = CustomLayoutManager.getInstance().getLayoutList(true);
        //用户定义
        customPrograms = CustomLayoutManager.getInstance().getLayoutList(false);
        customLayoutList.add(recentPrograms);
        customLayoutList.add(systemPrograms);
        customLayoutList.add(customPrograms);
        LogUtil.d("customLayoutList 3 size-------- "+customLayoutList.size());
        // Checking the radio button fires the checked-change listener, which calls setSel and
        // refreshes; this relies on the group's children being ordered recent, system, custom to
        // match the constants.
        rgProgramType.check(rgProgramType.getChildAt(this.programPosPoint.selType).getId());
        this.programAdapter.notifyDatasChang();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_exit:
                onBackPressed();
                break;
            // Add-gamepad, add-keyboard-mouse and edit report operation codes 0, 1 and 2 to the
            // listener, then close the dialog.
            case R.id.tv_add_game_pad:
                if (onProgramChoiceListener!=null){
                    onProgramChoiceListener.onProgramOperate(0);
                }
                cancel();
                break;
            case R.id.tv_add_key_mouse:
                if (onProgramChoiceListener!=null){
                    onProgramChoiceListener.onProgramOperate(1);
                }
                cancel();
                break;
            case R.id.tv_edit:
                if (onProgramChoiceListener!=null){
                    onProgramChoiceListener.onProgramOperate(2);
                }
                cancel();
                break;
            case R.id.tv_delete:
                //删除选中
                if (this.programPosPoint.selType!=SEL_TYPE_SYSTEM && this.programPosPoint.curType==this.programPosPoint.selType){
                    try {
                        // With no row selected selPosition is -1, so get throws and the catch
                        // shows the failure toast without changing anything.
                        CustomLayoutBean.Program program = this.customLayoutList.get(this.programPosPoint.selType).get(this.programPosPoint.selPosition);
                        LogUtil.d("delete id"+program.getId()+" name:"+program.getProgramName());
                        if (this.programPosPoint.selType == SEL_TYPE_RECENT){
                            LogUtil.d("this is  removeRecentLayout------------ ");
                            LogUtil.d("this is  removeRecentLayout selType------------ "+this.programPosPoint.selType);
                            //删除最近使用列表中的方案
                            CustomLayoutManager.getInstance().removeRecentLayout(program.getId());

                        }else if (this.programPosPoint.selType == SEL_TYPE_CUSTOM){
                            //自定义方案中删除
                           CustomLayoutManager.getInstance().removeLayout(program.getId());
                        }
                        //删除服务器之前的数据
                        CloudGameManager.getInstance().delGamePadLayout(program.getId(), new CloudGameManager.Listener() {
                            @Override
                            public void onSucc() {
                                ToastUtil.Toast(getContext(), "删除成功");
                                loadData();
                            }

                            @Override
                            public void onFail(int errCode, String err) {
                                ToastUtil.Toast(getContext(), "删除失败");

                            }
                        });

                        // Removes the item from the in-memory list right after the delete request
                        // is made, whatever onSucc or onFail later report; remove(Object) drops
                        // the first equal element.
                        this.customLayoutList.get(this.programPosPoint.selType).remove(this.customLayoutList.get(this.programPosPoint.selType).get(this.programPosPoint.selPosition));
                        // Clears the row selection so a second delete click cannot remove the
                        // neighbour that moved into the same index.
                        this.programPosPoint.setSel(this.programPosPoint.selType,-1);
                        this.programAdapter.notifyDatasChang();
                    }catch (Exception e){
                        ToastUtil.Toast(getContext(),"删除失败");
                    }
                }
                break;
            default:
                break;
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvCtrlType;

        public Holder(View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.tv_name);
            // The second text view is bound to the tv_del id, filled with the control type below
            // and then hidden.
            this.tvCtrlType = itemView.findViewById(R.id.tv_del);
        }
    }

    private class ProgramAdapter extends RVBaseAdap<Holder, CustomLayoutBean.Program> {

        @Override
        protected Holder onCreateHolder(ViewGroup parent, int viewType) {

            return new Holder(View.inflate(getContext(), R.layout.item_custom_layout_program, null));
        }

        @Override
        protected List<CustomLayoutBean.Program> getDataList() {
            // An empty list before data is loaded or while no tab is set keeps the grid empty.
            if (BaseUtil.isEmpty(customLayoutList) || programPosPoint.selType==-1) {
                return new ArrayList<>();
            }
            return customLayoutList.get(programPosPoint.selType);
        }

        @Override
        protected void onBindHolder(Holder holder, int position, CustomLayoutBean.Program program) {
            holder.tvName.setText(program.getProgramName());
            // Labels the program as gamepad (手柄) or keyboard-mouse (键鼠) according to isGamePad.
            holder.tvCtrlType.setText(program.isGamePad() ? "手柄" : "键鼠");
            holder.tvCtrlType.setVisibility(View.GONE);
            // Stores the control type on the row view under a tag id.
            holder.itemView.setTag(R.id.tag_program_choice_is_game_pad, program.isGamePad());
            LogUtil.d("program1 PosPoint.sel type : " + programPosPoint.selType);
            LogUtil.d("program1 PosPoint.sel position : " + programPosPoint.selPosition);
            LogUtil.d("program1 PosPoint position : " + position);
            LogUtil.d("program1 PosPoint curType : " + programPosPoint.curType);
            // Example: after clicking row 2 on the custom tab, curType is 2 and selPosition is 2;
            // on the recent tab row 2 stays unselected because curType differs from selType.
            if (position == programPosPoint.selPosition && programPosPoint.curType == programPosPoint.selType) {
                LogUtil.d("设置选中 : ");
                holder.tvName.setSelected(true);
            } else {
                LogUtil.d("设置不选中 : ");
                holder.tvName.setSelected(false);
            }
        }

        @Override
        protected void onItemClick(Holder holder, View itemView, int position, CustomLayoutBean.Program program) {
            // Records both the row and the tab it was clicked in; together these are the condition
            // for highlighting and deleting.
            programPosPoint.selPosition = position;
            programPosPoint.curType = programPosPoint.selType;
            LogUtil.d("program1 onItemClick 555555555555 : ");
            if (onProgramChoiceListener != null) {
                // Reports the choice at once; the dialog stays open.
                onProgramChoiceListener.onProgramChoice(program);
            }
            notifyDatasChang();
        }
    }

    /**
     * Sets the shared listener before construction, so the constructor's and show's callbacks
     * already see it.
     */
    public static ProgramChoiceDialog2 build(Context context, OnProgramChoiceListener listener) {
        onProgramChoiceListener = listener;
        View view = View.inflate(context, R.layout.dialog_program_choice_list2, null);
        ProgramChoiceDialog2 programChoiceDialog2 = new ProgramChoiceDialog2(context, view);
        return programChoiceDialog2;
    }

    public interface OnProgramChoiceListener {
        void onProgramChoice(CustomLayoutBean.Program des);
        /**
         * Receives 0 for add gamepad, 1 for add keyboard-mouse and 2 for edit.
         */
        void onProgramOperate(int type);
    }


    /**
     * All values use -1 for "none".
     */
    private static class ProgramPosPoint {
        int initType = -1;
        int initPosition = -1;
        int selType = -1;
        int selPosition = -1;
        int curType = -1;


        private void setInit(int type, int position) {
            LogUtil.d("initType initType -------- "+type);
            LogUtil.d("initType initPosition -------- "+position);
            this.initType = type;
            this.initPosition = position;

        }

        /**
         * Changes the tab and row together; curType is set separately, only by a row click.
         */
        private void setSel(int type, int position) {
            LogUtil.d("setSel selType -------- "+type);
            LogUtil.d("setSel selPosition -------- "+position);
            this.selType = type;
            this.selPosition = position;

        }
    }
}
