/*
 * Inflates an on-screen keyboard overlay into the activity and turns its touch events into key
 * events. btnStateList holds the keys currently down, newest first. Every press or release sends
 * that whole list to the RtWhaleCloud singleton, so each message carries the full held state. The
 * view's visibility, not the flag, is what isShow reports.
 */
package com.briteto.roamtool.handler;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.briteto.roamtool.R;
import com.briteto.roamtool.rt2.RtWhaleCloud;
import com.briteto.roamtool.ui.widget.VirtualKeyboardView;

import java.util.ArrayList;

public class VirtualKeyboardController {
    private final VirtualKeyboardView vkv;
    private final View keyboardView;
    private boolean isShow;
    private ArrayList<KeyEvent> btnStateList = new ArrayList<>();

    public VirtualKeyboardController(AppCompatActivity activity) {
        // Inflated without a parent and attached over the whole content by addContentView below;
        // it starts hidden.
        keyboardView = LayoutInflater.from(activity).inflate(R.layout.layout_virtual_key_board, null);
        keyboardView.setVisibility(View.GONE);
        vkv = keyboardView.findViewById(R.id.vkv);
        vkv.setOnVirtualKeyboardListener((v, keyCode, event) -> {
            sendKeyboardCommandNew(event, keyCode);
            return false;
        });

        activity.addContentView(keyboardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void sendKeyboardCommandNew(MotionEvent event, int keyCode) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            // A press goes to the front, so the list holds every key still down with the latest
            // first; pressing the same key twice adds two entries.
            btnStateList.add(0, keyEvent);
            RtWhaleCloud.getInstance().sendKeyBoardOrderNew(btnStateList);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
            // On release, the first down event with that key code is replaced by an up event at
            // the front, so the remote sees the release together with the keys still held.
            for (int i = 0; i < btnStateList.size(); i++) {
                if (keyCode == btnStateList.get(i).getKeyCode()) {
                    btnStateList.remove(i);
                    btnStateList.add(0, keyEvent);
                    break;
                }
            }
            RtWhaleCloud.getInstance().sendKeyBoardOrderNew(btnStateList);
            // The up event is dropped right after sending, so it appears in one message only; if
            // no matching down was found, the list is sent without any release.
            btnStateList.remove(keyEvent);
        }
    }


    public void toggle(boolean isShow) {
        this.isShow = isShow;
        if (this.isShow) {
            // The icon is reset only when showing; hiding skips it.
            vkv.updateBtnIcon(0);
        }
        this.keyboardView.setVisibility(this.isShow ? View.VISIBLE : View.GONE);
        if (this.isShow) {
            vkv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flips the stored flag rather than reading the view, so it stays in step only while
     * visibility changes through these methods.
     */
    public void toggle() {
        this.isShow = !isShow;
        if (this.isShow) {
            vkv.updateBtnIcon(0);
        }
        this.keyboardView.setVisibility(this.isShow ? View.VISIBLE : View.GONE);
        if (this.isShow) {
            vkv.setVisibility(View.VISIBLE);
        }
    }

    public boolean isShow() {
        // Reads the view itself, so the result matches the screen even if the flag and the view
        // differ.
        return this.keyboardView.getVisibility() == View.VISIBLE;
    }
}
