/*
 * Callbacks for entering or leaving an edit state and for exiting with or without saving.
 */
package com.briteto.roamtool.handler;

public interface OnCustomEditStateListener {
    void onState(boolean isEdit);

    void onExitOpera(boolean isSave);
}
