/*
 * A dialog with one text field and cancel and confirm buttons that reports the user's choice to a
 * listener and then closes itself. The confirm path defers the listener call until the soft
 * keyboard has gone, so the host reacts only after the layout has settled. show and cancel open
 * and close the keyboard on the field when isInit() returns false. The listener must be set before
 * either button is pressed, because both paths call it directly.
 */
package com.briteto.roamtool.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miretix.dialog.ViewDialog;
import com.miretix.util.HolderUtil;
import com.briteto.roamtool.R;
import com.briteto.roamtool.utils.KeyBoardUtils;

public class InputDialog extends ViewDialog implements View.OnClickListener {
    Activity activity;
    private final EditText etProgramName;
    private OnInputDialogListener onInputDialogListener;

    public InputDialog(@NonNull Activity activity) {
        super(activity);

        // Inflated with no parent, so the root layout's own parameters are not applied until
        // initContentView attaches it.
        @SuppressLint("InflateParams") View inflate = View.inflate(activity, R.layout.dialog_input, null);
        super.initContentView(inflate);

        this.activity = activity;
        etProgramName = inflate.findViewById(R.id.et_program_name);


        inflate.findViewById(R.id.btn_cancel).setOnClickListener(this);
        inflate.findViewById(R.id.btn_sure).setOnClickListener(this);


        // A dim amount of 0 leaves the screen behind the dialog at full brightness.
        window.setDimAmount(0);
        setFit(0);
        setCanceledOnTouchOutside(false);
    }

    public static InputDialog build(@NonNull Activity activity) {
        return new InputDialog(activity);
    }

    public void setProgramName(CharSequence name) {
        etProgramName.setText(name);
    }

    public CharSequence getProgramName() {
        return etProgramName.getText();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // The listener is told before cancel() runs, so it can still read the field's text
                // through getProgramName.
                onInputDialogListener.onInputDialogCancel();
                cancel();
                break;
            case R.id.btn_sure:
                if (KeyBoardUtils.isSoftKeyBoardVisible(activity)) {
                    // Hide the keyboard first and confirm once it has disappeared
                    KeyBoardUtils.showOrHidden(activity);
                    // The cast requires the confirm button's direct parent in dialog_input to be a
                    // ConstraintLayout, or a ClassCastException is thrown here.
                    final ConstraintLayout layout = (ConstraintLayout) view.getParent();
                    // Global layout callbacks fire on every layout pass while the keyboard
                    // animates away. The check runs on each pass, and the listener removes itself
                    // on the first pass with no keyboard. That way onInputDialogSure fires once
                    // and not on later layouts.
                    layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (!KeyBoardUtils.isSoftKeyBoardVisible(activity)) {
                                layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                onInputDialogListener.onInputDialogSure();
                                cancel();
                            }
                        }
                    });
                } else {
                    onInputDialogListener.onInputDialogSure();
                    cancel();
                }
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // The keyboard is raised on the field after the window is shown, only when isInit()
        // returns false.
        if (!isInit()) {
            HolderUtil.showKeyBoard(getContext(), etProgramName);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if (!isInit()) {
            HolderUtil.hideKeyBoard(getContext(), etProgramName);
        }
    }

    public void setOnInputDialogListener(OnInputDialogListener onInputDialogListener) {
        this.onInputDialogListener = onInputDialogListener;
    }

    public interface OnInputDialogListener {

        void onInputDialogSure();

        void onInputDialogCancel();

    }
}
