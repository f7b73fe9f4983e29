package com.briteto.roamtool.ui;

import com.miretix.windows.FloatPopupWin;
import com.briteto.roamtool.rt2.RtWhaleCloud;

class GameNewActivity$2 implements FloatPopupWin.OnAutoCancelListener {
    final GameNewActivity owner;
    final String hint;

    GameNewActivity$2(GameNewActivity this$0, String str) {
        this.owner = this$0;
        this.hint = str;
    }

    @Override
    public void onFinish() {
        RtWhaleCloud.getInstance().stopGame(this.owner.activity);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.owner.tvError.setText(String.format("%s,\n%ss自动退出", this.hint, millisUntilFinished / 1000));
    }
}
