/*
 * Shows a list of strings one at a time, switching to the next every 3 seconds with vertical in
 * and out animations. A Timer thread ticks and posts each update to a Handler, so
 * updateTextSwitcher runs on the thread that built the view. Each update records the shown index
 * in position, which a click reports to the OnItemClick listener. Detaching from the window
 * cancels the timer.
 */
package com.miretix.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.miretix.library.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TextSwitcherView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private ArrayList<String> reArrayList = new ArrayList<>();//资源文本
    private Handler handler = new Handler();//定时器Handler
    /**
     * resIndex counts updates done; position is the list index of the text last shown, 0 until the
     * first update.
     */
    private int resIndex = 0,position;//计数
    private OnItemClick onItemClick;
    private Timer timer;//离开窗口时停止

    public TextSwitcherView(Context context) {
        super(context);
        init();
    }

    public TextSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFactory(this);
        // 设置文子进入动画
        setInAnimation(getContext(), R.anim.vertical_in);
        // 设置文字退出动画
        setOutAnimation(getContext(), R.anim.vertical_out);
        timer = new Timer();
        // First tick after 1 ms, then every 3000 ms.
        timer.schedule(new TimerTask() {//定义计时器
            @Override
            public void run() {
                // The tick runs on the Timer thread, so posting hands setText to the Handler's
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateTextSwitcher();
                    }
                });
            }
        }, 1, 3000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClick != null) {
                    onItemClick.itemClick(position);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.cancel();
    }

    //设置文字资源
    public void getResource(ArrayList<String> arrayList){
        // Keeps the caller's list itself, so later changes to it show on the next tick; cycling
        // continues from the current resIndex.
        this.reArrayList = arrayList;
    }

    //更新文字资源
    public void updateTextSwitcher() {
        if (reArrayList != null && reArrayList.size() > 0) {
            // Example: a list of 3 with resIndex 4 gives position 1. A null or empty list shows
            // nothing and leaves resIndex unchanged.
            position = resIndex%reArrayList.size();
            this.setText(reArrayList.get(position));
            resIndex += 1;
        }
    }

    //设置TextView的点击回掉事件
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    //定义一个点击接口，用于回调
    public interface OnItemClick {
        void itemClick(int position);//回调当前位置
    }

    @Override
    public View makeView() {
        // setFactory calls this for each of the switcher's two child views.
        TextView t = new TextView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        t.setLayoutParams(params);
        return t;
    }
}
