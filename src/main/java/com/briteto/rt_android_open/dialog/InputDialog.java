/*
 * Dialog with one text field for a program name, read and written through setProgramName and
 * getProgramName. Confirm and cancel report to a listener set with setOnInputDialogListener, which
 * must be set before either button is pressed. On confirm with the soft keyboard open, it first
 * hides the keyboard and waits for a layout pass showing it closed. Only then does it notify and
 * close. show and cancel also open and hide the keyboard for the field.
 */
package com.briteto.rt_android_open.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miretix.dialog.ViewDialog;
import com.miretix.util.HolderUtil;
import com.briteto.rt_android_open.R;
import com.briteto.rt_android_open.utils.KeyBoardUtils;

public class InputDialog extends ViewDialog implements View.OnClickListener{


    private final EditText etProgramName;
    Activity activity;

    public InputDialog(Activity activity){
        super(activity);
        View view = View.inflate(activity, R.layout.dialog_input, null);
        super.initContentView(view);
        this.activity=activity;
        this.etProgramName = view.findViewById(R.id.et_program_name);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_sure).setOnClickListener(this);
        window.setDimAmount(0);
        setFit(0);
        // Touches outside the dialog do not close it, so the two buttons are the normal way out.
        setCanceledOnTouchOutside(false);
    }

    public static InputDialog build(Activity activity){
        return new InputDialog(activity);
    }

    public void setProgramName(CharSequence name){
        this.etProgramName.setText(name);
    }
    public CharSequence getProgramName(){
        return this.etProgramName.getText();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_cancel) {
            // The listener hears about cancel before the dialog closes, while the field text is
            // still readable.
            onInputDialogListener.onInputDialogCancel();
            cancel();
        } else if (viewId == R.id.btn_sure) {
            // Hiding the keyboard is asynchronous, so a global layout listener polls the keyboard
            // state on each layout pass. The confirm callback and the close run only after the
            // keyboard is reported gone.
            if (KeyBoardUtils.isSoftKeyBoardVisible(activity)) {
                KeyBoardUtils.showOrHidden(activity);
                // The cast requires the confirm button's direct parent in dialog_input to be a
                // ConstraintLayout.
                ConstraintLayout parent = (ConstraintLayout) view.getParent();
                parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!KeyBoardUtils.isSoftKeyBoardVisible(activity)) {
                            // Removed on the first pass that sees the keyboard closed, so confirm
                            // is delivered once even if more layout passes follow.
                            parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            onInputDialogListener.onInputDialogSure();
                            cancel();
                        }
                    }
                });
            } else {
                // 直接关闭
                onInputDialogListener.onInputDialogSure();
                cancel();
            }

        }
    }

    @Override
    public void show() {
        super.show();
        if (!isInit()) {
            HolderUtil.showKeyBoard(getContext(), this.etProgramName);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // The keyboard is hidden after the base cancel runs, tied to the field, and only when
        // isInit() returns false.
        if (!isInit()) {
            HolderUtil.hideKeyBoard(getContext(), this.etProgramName);
        }
    }

    private OnInputDialogListener onInputDialogListener;
    public void setOnInputDialogListener(OnInputDialogListener l){
        this.onInputDialogListener=l;
    }
    public interface OnInputDialogListener{
        void onInputDialogSure();
        void onInputDialogCancel();
    }
}
