/*
 * build inflates the layout and the private constructor wires it up. Confirm and cancel both close
 * the dialog, except a confirm with no selection, which leaves it open.
 */
package com.briteto.roamtool.rt.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.miretix.dialog.ViewDialog;
import com.briteto.roamtool.R;

/**
 * 挂机时长选择弹窗：确定后回调所选时长类型（RadioButton 的 tag）
 */
public class rtHangupDialog extends ViewDialog implements View.OnClickListener {

    private final OnGameSettingListener onGameSettingListener;
    private final RadioGroup rgHangupTime;

    public interface OnGameSettingListener {
        void onHangupSetting(int type);
    }

    private rtHangupDialog(Activity activity, View layout, OnGameSettingListener listener) {
        super(activity, layout);
        this.onGameSettingListener = listener;
        rgHangupTime = layout.findViewById(R.id.hangup_time);
        // The empty hint shows only when the group has no buttons at all.
        layout.findViewById(R.id.hangup_empty).setVisibility(rgHangupTime.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.hangup_ok).setOnClickListener(this);
        layout.findViewById(R.id.hangup_cancel).setOnClickListener(this);
    }

    public static rtHangupDialog build(Activity activity, OnGameSettingListener listener) {
        View view = View.inflate(activity, R.layout.rt_dialog_hangup, null);
        return new rtHangupDialog(activity, view, listener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hangup_ok) {
            // With nothing checked the id is -1 and no view is found, so the click returns early
            // and the dialog stays open.
            RadioButton checked = rgHangupTime.findViewById(rgHangupTime.getCheckedRadioButtonId());
            if (checked == null) return;
            // Each button's tag must be numeric text, e.g. tag "2" yields type 2; anything else
            // makes parseInt throw.
            if (onGameSettingListener != null) onGameSettingListener.onHangupSetting(Integer.parseInt(String.valueOf(checked.getTag())));
        }
        cancel();
    }
}
