/*
 * A dialog listing saved program layouts in three tabs (recent, system and custom) shown in a
 * two-column grid. Each show rebuilds the tab lists from CacheManager. ProgramPosPoint holds which
 * tab and item are selected, and the adapter reads that state to pick its data and highlight a
 * row. Item clicks and the add, edit and delete buttons are reported to one listener stored in a
 * static field by build. Deleting removes the entry from the local cache, asks the server to
 * delete it, then reloads the list.
 */
package com.briteto.roamtool.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miretix.adapter.RVBaseAdap;
import com.miretix.dialog.ViewDialog;
import com.miretix.util.BaseUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.ScreenUtil;
import com.miretix.util.ToastUtil;
import com.briteto.roamtool.CacheManager;
import com.briteto.roamtool.R;
import com.briteto.roamtool.api.ApiRequest;
import com.briteto.roamtool.bean.CustomLayoutBean;

import java.util.ArrayList;
import java.util.List;

public class ProgramChoiceDialog2 extends ViewDialog implements View.OnClickListener {
    /**
     * These values index both customLayoutList and the children of rg_program_type (see loadData),
     * so the radio buttons must appear in this order.
     */
    public static final int SEL_TYPE_RECENT = 0;
    public static final int SEL_TYPE_SYSTEM = 1;
    public static final int SEL_TYPE_CUSTOM = 2;
    /**
     * Static, so each call to build replaces it for every existing instance as well.
     */
    private static OnProgramChoiceListener onProgramChoiceListener;
    private final RecyclerView rvProgramList;
    private final RadioGroup rgProgramType;
    private ProgramPosPoint programPosPoint = new ProgramPosPoint();
    private ProgramAdapter programAdapter;
    /**
     * Always holds three inner lists after loadData, in the order recent, system, custom, matching
     * the SEL_TYPE values.
     */
    private List<List<CustomLayoutBean.Program>> customLayoutList;


    private ProgramChoiceDialog2(Context context, View contentView) {
        super(context, contentView);
        // The dialog starts on the recent tab with no item selected (-1).
        programPosPoint.setInit(SEL_TYPE_RECENT, -1);
        programPosPoint.setSel(SEL_TYPE_RECENT, -1);
        customLayoutList = new ArrayList<>();

        rgProgramType = contentView.findViewById(R.id.rg_program_type);
        rvProgramList = contentView.findViewById(R.id.rv_program_list);


        contentView.findViewById(R.id.iv_exit).setOnClickListener(this);
        contentView.findViewById(R.id.tv_add_game_pad).setOnClickListener(this);
        contentView.findViewById(R.id.tv_add_key_mouse).setOnClickListener(this);
        contentView.findViewById(R.id.tv_edit).setOnClickListener(this);
        contentView.findViewById(R.id.tv_delete).setOnClickListener(this);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);
        rvProgramList.setLayoutManager(layoutManager);
        programAdapter = new ProgramAdapter();
        rvProgramList.setAdapter(programAdapter);

        // Switching tabs restores initPosition only when the tab equals initType. Otherwise the
        // selection is cleared. setInit is called only in the constructor, with position -1, so
        // every switch leaves no item selected.
        rgProgramType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_common_program:
                    if (programPosPoint.initType == SEL_TYPE_RECENT) {
                        programPosPoint.setSel(SEL_TYPE_RECENT, programPosPoint.initPosition);
                    } else {
                        programPosPoint.setSel(SEL_TYPE_RECENT, -1);
                    }
                    break;
                case R.id.rb_system_program:
                    if (programPosPoint.initType == SEL_TYPE_SYSTEM) {
                        programPosPoint.setSel(SEL_TYPE_SYSTEM, programPosPoint.initPosition);
                    } else {
                        programPosPoint.setSel(SEL_TYPE_SYSTEM, -1);
                    }
                    break;
                case R.id.rb_custom_program:
                    if (programPosPoint.initType == SEL_TYPE_CUSTOM) {
                        programPosPoint.setSel(SEL_TYPE_CUSTOM, programPosPoint.initPosition);
                    } else {
                        programPosPoint.setSel(SEL_TYPE_CUSTOM, -1);

                    }
                    break;
                default:
                    break;
            }
            // The adapter re-reads getDataList, which now returns the list for the new selType.
            programAdapter.notifyDatasChang();
        });

        // Leaves 80dp at the sides and 50dp above and below the transparent dialog.
        int marginWidth = ScreenUtil.dip2px(context, 80);
        int marginHeight = ScreenUtil.dip2px(context, 50);
        setBgTransparent().setFixedBothSideSpace(marginWidth, marginHeight);
        window.setDimAmount(0);
    }

    @Override
    public void show() {
        // Data is reloaded before the window appears, only when isInit() returns false.
        if (!isInit()) {
            loadData();
        }
        super.show();
    }

    /**
     * 获取最近启动、系统和自定义配置
     */
    private void loadData() {
        CustomLayoutBean recentLayouts = CacheManager.getRecentLayouts();
        CustomLayoutBean allLayouts = CacheManager.getAllLayouts();
        List<CustomLayoutBean.Program> recentList = new ArrayList<>();
        List<CustomLayoutBean.Program> systemList = new ArrayList<>();
        List<CustomLayoutBean.Program> customList = new ArrayList<>();

        // Cleared first so repeated loads do not append more than three tab lists.
        customLayoutList.clear();
        if (recentLayouts != null) {
            recentList.addAll(recentLayouts.getProgramList());
        }
        if (!BaseUtil.isEmpty(allLayouts)) {
            for (CustomLayoutBean.Program program : allLayouts.getProgramList()) {
                // Entries from the full layout list go to the system tab when isSystem() is true
                // and to the custom tab otherwise.
                if (program.isSystem()) {
                    systemList.add(program);
                } else {
                    customList.add(program);
                }
            }
        }
        customLayoutList.add(recentList);
        customLayoutList.add(systemList);
        customLayoutList.add(customList);
        // The radio button at index selType is checked. RadioGroup calls the change listener only
        // when the checked id actually changes, so the explicit refresh below still matters.
        rgProgramType.check(rgProgramType.getChildAt(programPosPoint.selType).getId());
        programAdapter.notifyDatasChang();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                onBackPressed();
                break;
            case R.id.tv_add_game_pad:
                if (onProgramChoiceListener != null) {
                    // Operate codes passed to the listener: 0 for the game-pad button, 1 for
                    // key-mouse and 2 for edit. The dialog closes after each one.
                    onProgramChoiceListener.onProgramOperate(0);
                }
                cancel();
                break;
            case R.id.tv_add_key_mouse:
                if (onProgramChoiceListener != null) {
                    onProgramChoiceListener.onProgramOperate(1);
                }
                cancel();
                break;
            case R.id.tv_edit:
                if (onProgramChoiceListener != null) {
                    onProgramChoiceListener.onProgramOperate(2);
                }
                cancel();
                break;
            case R.id.tv_delete:
                if (programPosPoint.selType == SEL_TYPE_SYSTEM) {
                    //系统游戏不允许删除
                    break;
                }
                // With no item selected, selPosition is -1 and get(-1) throws
                // IndexOutOfBoundsException, which lands in the catch and shows the failure toast.
                try {
                    CustomLayoutBean.Program program = customLayoutList.get(programPosPoint.selType).get(programPosPoint.selPosition);
                    if (programPosPoint.selType == SEL_TYPE_RECENT) {
                        //删除最近游戏列表项
                        CacheManager.removeOneFromRecentLayouts(program);
                    } else if (programPosPoint.selType == SEL_TYPE_CUSTOM) {
                        //删除所有自定义项
                        CacheManager.removeOneFromAllLayouts(program);
                    }
                    // The server delete uses the program's id, and the entry is already removed
                    // from the local cache before the request is made.
                    int id = program.getId();
                    LogUtil.d("delete id" + program.getId() + " name:" + program.getProgramName());
                    // On success a toast is shown, the layout list is requested again, and
                    // loadData rebuilds the tabs from the cache when that request answers.
                    ApiRequest.getInstance().delGamePadLayout(id, response -> {
                        ToastUtil.Toast(getContext(), "删除成功");
                        ApiRequest.getInstance().getGamePadLayoutList(response1 -> loadData());
                    });
                } catch (Exception e) {
                    ToastUtil.Toast(getContext(), "删除失败");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Stores the listener in the shared static field before creating the dialog.
     */
    public static ProgramChoiceDialog2 build(Context context, OnProgramChoiceListener onProgramChoiceListener) {
        ProgramChoiceDialog2.onProgramChoiceListener = onProgramChoiceListener;
        View contentView = View.inflate(context, R.layout.dialog_program_choice_list2, null);
        return new ProgramChoiceDialog2(context, contentView);
    }


    private static class Holder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvCtrlType;

        public Holder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCtrlType = itemView.findViewById(R.id.tv_del);
        }
    }

    private class ProgramAdapter extends RVBaseAdap<Holder, CustomLayoutBean.Program> {

        @Override
        protected Holder onCreateHolder(ViewGroup parent, int viewType) {
            return new Holder(View.inflate(ProgramChoiceDialog2.this.getContext(), R.layout.item_custom_layout_program, null));
        }

        @Override
        protected List<CustomLayoutBean.Program> getDataList() {
            // Returns an empty list before the first load, or when no tab is selected, so the grid
            // shows nothing rather than failing.
            if (BaseUtil.isEmpty(customLayoutList) || programPosPoint.selType == -1) {
                return new ArrayList<>();
            }
            // Returns the tab's live list, so it reflects whatever loadData last stored.
            return customLayoutList.get(programPosPoint.selType);
        }

        @Override
        protected void onBindHolder(Holder holder, int position, CustomLayoutBean.Program program) {
            holder.tvName.setText(program.getProgramName());
            holder.tvCtrlType.setText(program.isGamePad() ? "手柄" : "键鼠");
            // The control-type text is filled in but hidden.
            holder.tvCtrlType.setVisibility(View.GONE);
            // The item view is tagged with whether the program uses a game pad.
            holder.itemView.setTag(R.id.tag_program_choice_is_game_pad, program.isGamePad());
            // Only the row whose position equals selPosition in the current tab is marked
            // selected.
            if (position == programPosPoint.selPosition) {
                holder.tvName.setSelected(true);
            } else {
                holder.tvName.setSelected(false);
            }
        }

        @Override
        protected void onItemClick(Holder holder, View itemView, int position, CustomLayoutBean.Program program) {
            // Records the position within the current tab, reports the program at once, and
            // redraws so the highlight moves.
            programPosPoint.selPosition = position;
            if (onProgramChoiceListener != null) {
                onProgramChoiceListener.onProgramChoice(program);
            }
            notifyDatasChang();
        }
    }

    /**
     * Holds an initial and a current (tab, position) pair, where -1 means none. The position is
     * relative to the tab's own list.
     */
    private static class ProgramPosPoint {
        int initType = -1;
        int initPosition = -1;
        int selType = -1;
        int selPosition = -1;

        private void setInit(int type, int position) {
            initType = type;
            initPosition = position;
        }

        private void setSel(int type, int position) {
            selType = type;
            selPosition = position;
        }
    }

    public interface OnProgramChoiceListener {
        void onProgramChoice(CustomLayoutBean.Program program);

        void onProgramOperate(int type);
    }


}
