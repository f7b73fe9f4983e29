/*
 * Shows an on-screen keyboard over the activity and forwards its key touches to WhaleCloud. The
 * constructor inflates the keyboard layout, hides it and lays it over the whole content. Each
 * touch goes to sendKeyboardCommandNew, which keeps the list of held keys and sends the whole list
 * on every press and release. toggle sets or flips the visible state, and isShow reads the view's
 * real visibility.
 */
package com.briteto.rt_android_open.handler;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.briteto.jyengine.WhaleCloud;
import com.briteto.rt_android_open.R;
import com.briteto.rt_android_open.ui.widget.VirtualKeyboardView;

import java.util.ArrayList;

public class cgVirtualKeyboardController {
    /**
     * Keys currently held, newest first; an up event sits here only for the length of one send.
     */
    private ArrayList<KeyEvent> btnStateList = new ArrayList<>();
    private final VirtualKeyboardView vkv;
    private final View keyboardView;
    private boolean isShow;

    public cgVirtualKeyboardController(AppCompatActivity mContext) {
        keyboardView = LayoutInflater.from(mContext).inflate(R.layout.layout_virtual_key_board, null);
        keyboardView.setVisibility(View.GONE);
        vkv = keyboardView.findViewById(R.id.vkv);
        vkv.setOnVirtualKeyboardListener((view, keyCode, event) -> {
            sendKeyboardCommandNew(event, keyCode);
            return false;
        });

        mContext.addContentView(keyboardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void sendKeyboardCommandNew(MotionEvent event, int keyCode) {

        // Pressing the same key twice without a release adds a second entry; other actions such as
        // ACTION_CANCEL are ignored and leave the key in the list.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            btnStateList.add(0, keyEvent);
            WhaleCloud.getInstance().sendKeyBoardStatus(btnStateList);

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
            boolean isContained = false;

            // The first held entry for this key is swapped for an up event at the front, so the
            // receiver sees the release together with the keys still down; if nothing matches, the
            // list is sent unchanged.
            for (int i = 0; i < btnStateList.size(); i++) {
                if (keyCode == btnStateList.get(i).getKeyCode()) {
                    btnStateList.remove(i);
                    btnStateList.add(0, keyEvent);
                    isContained = true;
                    break;
                }
            }

            //发送信号
            WhaleCloud.getInstance().sendKeyBoardStatus(btnStateList);
            if (isContained) {
                btnStateList.remove(keyEvent);
            }
        }

    }


    public void toggle(boolean isShow) {
        this.isShow = isShow;
        showViewControl();
    }

    public void toggle() {
        isShow = !isShow;
        showViewControl();
    }
    private void showViewControl() {
        // The button icons are reset with updateBtnIcon(0) before the keyboard becomes visible.
        if (isShow) {
            vkv.updateBtnIcon(0);
        }
        keyboardView.setVisibility(isShow ? ViewGroup.VISIBLE : ViewGroup.GONE);
        if (isShow) {
            vkv.setVisibility(ViewGroup.VISIBLE);
        }
    }
    /**
     * roamtool CloudGameActivity 在重新显示虚拟按键时调用。原实现不在源码中，其含义无法从调用处推断：
     * 虚拟键盘保持原状（不弹出），此处不做任何事。
     */
    public void updateCacheValue(boolean isShow) {
    }

    public boolean isShow() {
        // Reads the view's own visibility rather than the isShow flag.
        return keyboardView.getVisibility() == View.VISIBLE;
    }
}
