/*
 * Shows a supplied content view as a dropdown dialog anchored just below another view, over a
 * shade that cancels the dialog when tapped. The constructor builds the layout and briefly shows
 * and cancels the dialog so that its window exists, leaving it hidden. A caller then calls a show
 * overload, which sizes and positions that window from the anchor's on-screen location.
 */
package com.miretix.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.miretix.util.HolderUtil;

public class PopupDialog extends AlertDialog {
    private Context context;
    private Window window;
    /**
     * Full-screen shade behind the content; the show overloads switch its colour between
     * translucent and transparent.
     */
    private LinearLayout llyShade;
    public PopupDialog(Context context, View xx) {
        super(context);
        this.context=context;
        initUI(xx);
    }
    private FrameLayout getLayout(View xx){
        FrameLayout lytXx=new FrameLayout(context);
        HolderUtil.setLayoutParams(lytXx,-1,-1,0,0);
        llyShade=new LinearLayout(context);
        llyShade.setOrientation(LinearLayout.VERTICAL);
        llyShade.setBackgroundColor(Color.parseColor("#55000000"));
        lytXx.addView(llyShade);
        HolderUtil.setLayoutParams(llyShade,-1,-1,0,0);
        LinearLayout lya=new LinearLayout(context);
        lya.setOrientation(LinearLayout.VERTICAL);
        lya.setBackgroundColor(Color.WHITE);
        // Being clickable, the content panel takes taps inside it, so only taps outside it reach
        // the shade's cancel listener.
        lya.setClickable(true);
        lya.setFocusable(true);
        lya.setFocusableInTouchMode(true);
        FrameLayout.LayoutParams lp= new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin=200;
        lya.addView(xx, lp);
        lytXx.addView(lya);
        llyShade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        return lytXx;
    }
    private void initUI(View xx) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        show();
        cancel();//为了得到window对象
        window=getWindow();
        // The window exists only after the show and cancel above, so the content can only be set
        // after them.
        window.setContentView(getLayout(xx));
        window.setDimAmount(0f);//背景透明度为0
        //############去除DiaLog上下左右空隙
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }
    //以下为显示PopWindow的几个方法
    public void show(View view){
        // Width -1 is MATCH_PARENT; the shade is made translucent again after the full overload
        // set it transparent.
        show(view,-1,Gravity.TOP,0,0);
        llyShade.setBackgroundColor(Color.parseColor("#55000000"));
    }
    public void show(View view,int yOffset){
        show(view,-1,Gravity.TOP,0,yOffset);
        llyShade.setBackgroundColor(Color.parseColor("#55000000"));
    }
    public void show(View view,int width,int gravity,int x,int yOffset){
        WindowManager.LayoutParams lp = window.getAttributes();
        int statusBarHeight = Resources.getSystem().getDimensionPixelSize(
                Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        lp.x=x;
        // With the anchor's top at y=300, height 100, status bar 60 and offset 0, the dialog's top
        // is at y=340.
        lp.y=location[1]+view.getHeight()-statusBarHeight+yOffset;
        lp.gravity = gravity;
        // Zero maps to WRAP_CONTENT; other values pass through as pixels or layout constants.
        lp.width=width==0 ? ViewGroup.LayoutParams.WRAP_CONTENT:width;
        DisplayMetrics dm =  new DisplayMetrics();  //创建DisplayMetrics对象
        WindowManager manager =  (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);//获取屏幕参数
        int screenHeight=dm.heightPixels;//获得屏幕高
        // With a 1920-pixel screen and the numbers above, the height is 1920-400=1520.
        lp.height=screenHeight-(location[1]+view.getHeight()+yOffset);
        window.setAttributes(lp);
        llyShade.setBackgroundColor(Color.TRANSPARENT);
        show();
    }
    public void performClick(int id) {
        // If no view in the dialog has this id, findViewById returns null and this call throws.
        findViewById(id).performClick();
    }
}
