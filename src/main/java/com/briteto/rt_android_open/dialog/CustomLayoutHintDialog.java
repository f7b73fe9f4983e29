/*
 * Shows a small prompt, with no background dimming and wrap-content width, for leaving layout
 * editing; its buttons forward the choice to a listener passed to build. The save and exit buttons
 * only notify the listener and leave closing to it, while the close icon cancels the dialog
 * without any callback.
 */
package com.briteto.rt_android_open.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.miretix.dialog.ViewDialog;
import com.briteto.rt_android_open.R;

/**
 * 编辑布局时，退出提示
 *
 */
public class CustomLayoutHintDialog extends ViewDialog implements View.OnClickListener {

    /**
     * Static, so each build call replaces the listener for every instance, including dialogs
     * already built earlier.
     */
    private static OnCustomLayoutHintListener onCustomLayoutHintListener;

    private CustomLayoutHintDialog(Context context, View view){
        super(context, view);
        window.setDimAmount(0);// 设置外侧亮度
        // Width is switched to wrap content and pushed back through setAttributes, because changes
        // to the attributes object take effect only when it is applied to the window.
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        view.findViewById(R.id.btn_exit).setOnClickListener(this);
        view.findViewById(R.id.btn_save).setOnClickListener(this);
        view.findViewById(R.id.iv_exit).setOnClickListener(this);
    }

    public static CustomLayoutHintDialog build(Context context, OnCustomLayoutHintListener listener){
        onCustomLayoutHintListener = listener;
        View view = View.inflate(context, R.layout.dialog_custom_layout_hint, null);
        CustomLayoutHintDialog customLayoutHintDialog = new CustomLayoutHintDialog(context, view);
        return customLayoutHintDialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_exit) {
            onCustomLayoutHintListener.onExit();
        } else if (id == R.id.btn_save) {
            onCustomLayoutHintListener.onSave();
        } else if (id == R.id.iv_exit) {
            // The close icon only cancels; neither onSave nor onExit is called on this path.
            cancel();
        }
    }

    public interface OnCustomLayoutHintListener{
        void onSave();
        void onExit();
    }
}
