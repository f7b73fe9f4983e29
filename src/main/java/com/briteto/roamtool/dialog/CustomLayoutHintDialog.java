/*
 * Shows a hint dialog for the custom layout screen with exit, save and close controls. build
 * stores the caller's listener in a static field, inflates the layout and constructs the dialog;
 * onClick then routes the two buttons to that listener and lets the close icon cancel the dialog.
 */
package com.briteto.roamtool.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miretix.dialog.ViewDialog;
import com.briteto.roamtool.R;

public class CustomLayoutHintDialog extends ViewDialog implements View.OnClickListener {

    /**
     * Static, so each build call replaces the listener for every instance, including one already
     * showing.
     */
    private static OnCustomLayoutHintListener onCustomLayoutHintListener;

    private CustomLayoutHintDialog(Context context, View view) {
        super(context, view);

        // No dimming behind the dialog and a content-sized width; window and attributes come from
        // ViewDialog.
        window.setDimAmount(0.0f);
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        view.findViewById(R.id.btn_exit).setOnClickListener(this);
        view.findViewById(R.id.btn_save).setOnClickListener(this);
        view.findViewById(R.id.iv_exit).setOnClickListener(this);
    }

    public static CustomLayoutHintDialog build(Context context, OnCustomLayoutHintListener onCustomLayoutHintListener) {
        CustomLayoutHintDialog.onCustomLayoutHintListener = onCustomLayoutHintListener;
        View view = View.inflate(context, R.layout.dialog_custom_layout_hint, null);
        return new CustomLayoutHintDialog(context, view);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // Exit and save only notify the listener and leave the dialog open; closing it is up
            // to the listener.
            case R.id.btn_exit:
                onCustomLayoutHintListener.onExit();
                break;
            case R.id.btn_save:
                onCustomLayoutHintListener.onSave();
                break;
            case R.id.iv_exit:
                cancel();
                break;
            default:
                break;
        }
    }

    public interface OnCustomLayoutHintListener {
        void onExit();

        void onSave();
    }
}
