/*
 * Builds non-cancelable alert dialogs for a fixed set of integer types and forwards their show and
 * dismiss events to the listener given at construction. createDialog picks the message and buttons
 * by type, stores the result in the dialog field, and attaches show and dismiss listeners that
 * call the callback only when a listener is set. The static savedDialog is shared by all
 * instances; each button handler resets it to DIALOG_NONE, and createDialog cancels the instance's
 * current dialog whenever it holds another value. Callers must call show() on the returned dialog
 * themselves.
 */
package com.briteto.jyengine.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {
    public Dialog dialog;
    public Context mContext = null;
    public OnDialogStatusListener mListener;
    /**
     * Static, so every DialogHelper reads and writes the same value; the button handlers below
     * only ever set it back to DIALOG_NONE.
     */
    public static int savedDialog = -1;
    public static final int DIALOG_NONE = -1;
    public static final int DIALOG_EXIT = 0;
    public static final int DIALOG_OFFLINE = 1;
    public static final int DIALOG_GAME_ERROR = 2;
    public static final int DIALOG_TIME_UP = 3;

    public interface OnDialogStatusListener {
        void onShow();

        void onDismiss();
    }

    public DialogHelper(Context context, OnDialogStatusListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public Dialog createDialog(int dialogType) {

        // Precondition: when a type is recorded, this instance's dialog field must already hold a
        // dialog, because cancel() is called on it before it is replaced.
        if (savedDialog != DIALOG_NONE) {
            this.dialog.cancel();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        switch (dialogType) {
            case DIALOG_EXIT:
                // setCancelable(false) stops the back key from closing the dialog, so only the
                // buttons end it.
                builder.setMessage("\u662f\u5426\u786e\u8ba4\u9000\u51fa\uff1f").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    // An AlertDialog closes on its own after a button click, so this handler only
                    // has to clear the shared state.
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        savedDialog = DIALOG_NONE;
                    }

                }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                    // Cancelling here as well fires any cancel listener; the dismiss listener runs
                    // in both the Yes and No paths.
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        savedDialog = DIALOG_NONE;
                        dialog.cancel();
                    }

                });
                dialog = builder.create();
                break;
            case DIALOG_OFFLINE:
                builder.setMessage("\u5f53\u524d\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int id) {
                        savedDialog = DIALOG_NONE;
                    }

                });
                dialog = builder.create();
                break;
            case DIALOG_GAME_ERROR:
                builder.setMessage("\u6e38\u620f\u542f\u52a8\u5931\u8d25").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int id) {
                        savedDialog = DIALOG_NONE;
                    }
                });
                dialog = builder.create();
                break;

            case DIALOG_TIME_UP:
                builder.setMessage("\u8d85\u65f6\uff0c\u65e0\u6cd5\u8fde\u63a5\u4e0a\u8bd5\u73a9\u670d\u52a1\u5668\uff0c\u8bf7\u91cd\u65b0\u8fde\u63a5!").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int id) {
                        savedDialog = DIALOG_NONE;

                    }
                });
                dialog = builder.create();
                break;

            // Any type outside 0 to 3, for example 7, leaves dialog null so the check below
            // returns null.
            default:
                dialog = null;
                break;
        }

        // Unknown dialog types produce no dialog
        if (dialog == null) {
            return null;
        }

        // Both callbacks check mListener for null, so a helper built without a listener still
        // shows and closes dialogs; dismiss fires for button clicks and for cancel() alike.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onShow();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });
        return dialog;
    }
}
