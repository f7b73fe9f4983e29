/*
 * Shows an on-screen virtual keyboard over an activity and forwards its presses as a list of held
 * keys. Each touch from the view goes through sendKeyboardCommandNew, which updates btnStateList
 * and sends the whole list to RtWhaleCloud on every press and release. toggle drives visibility,
 * and isShow reads it back from the view.
 */
package com.briteto.rt_android_open.rt.handler;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.briteto.rt_android_open.R;
import com.briteto.rt_android_open.ui.widget.VirtualKeyboardView;
import com.briteto.rtwhalecloud.RtWhaleCloud;

import java.util.ArrayList;

public class RtVirtualKeyboardController {
    private final View keyboardView;
    private final VirtualKeyboardView vkv;
    private boolean isShow;

    /**
     * Keys currently held, newest first; a release entry sits here only for the one send that
     * reports it.
     */
    private ArrayList<KeyEvent> btnStateList = new ArrayList<>();
    public RtVirtualKeyboardController(AppCompatActivity activity) {
        this.keyboardView = LayoutInflater.from(activity).inflate(R.layout.layout_virtual_key_board, null);
        keyboardView.setVisibility(View.GONE);
        vkv = keyboardView.findViewById(R.id.vkv);
        vkv.setOnVirtualKeyboardListener((v, keyCode, event) -> {
            sendKeyboardCommandNew(event, keyCode);
            return false;
        });
        activity.addContentView(keyboardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }



    /**
     * 发送虚拟键盘指令新
     *
     * @param event 动作
     * @param keyCode 按键
     */
    private void sendKeyboardCommandNew(MotionEvent event, int keyCode) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; any other action sends nothing.
        if (0 == event.getAction()) {//按键按下
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            btnStateList.add(0, keyEvent);
            // 发送
            RtWhaleCloud.getInstance().sendKeyBoardStatus(btnStateList);
        } else if (1 == event.getAction()) {//按键抬起
            KeyEvent keyEvent2;
            keyEvent2 = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
            // Only the first held entry with this key code is swapped for the release event at the
            // front, e.g. held [B, A] with A released gives [A-up, B]; if the key was not held,
            // nothing is added and the list is sent unchanged.
            for (int i = 0; i < btnStateList.size(); i++) {
                if (keyCode == btnStateList.get(i).getKeyCode()) {
                    btnStateList.remove(i);
                    btnStateList.add(0, keyEvent2);
                    break;
                }
            }
            RtWhaleCloud.getInstance().sendKeyBoardStatus(btnStateList);
            // Drops the release entry once sent, so later sends carry only keys still held.
            btnStateList.remove(keyEvent2);
        }
    }

    public void toggle(boolean status) {
        isShow = status;
        showViewControl();
    }
    public void toggle() {
        isShow = !isShow;
        showViewControl();
    }

    private void showViewControl() {
        if (isShow) {
            vkv.updateBtnIcon(0);
        }
        keyboardView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            vkv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the real view visibility rather than the isShow field.
     */
    public boolean isShow() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }
}
