/*
 * Builds a bottom tab bar under a fragment container. Each addTab call appends an icon-and-title
 * button to the bar, an entry to fragList, and one unselected and one selected icon id, so these
 * three lists and the bar's children share one index. Fragments are added to the container once
 * through the activity's FragmentManager and are then only shown or hidden; reloadFragView is the
 * one place that replaces them. A tap on a bar button, or setTab, runs OnBtnClick1, which shows
 * the chosen fragment, hides the rest and swaps icons and text colors. The view must be built with
 * a FragmentActivity context.
 */
package com.miretix.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.miretix.library.R;
import com.miretix.util.ClickUtil;
import com.miretix.util.HolderUtil;
import com.miretix.util.ScreenUtil;

import java.util.ArrayList;

public class TabHostView extends LinearLayout {
    /**
     * Generated at runtime, so each instance has its own container id. Every fragment transaction
     * here targets this id, which keeps the fragments of two TabHostView instances in one activity
     * out of each other's container.
     */
    private final int FRAG_CONTAIN_ID = generateViewId();
    /**
     * These hold color resource ids, not color values. They are resolved through
     * ContextCompat.getColor each time a tab is painted.
     */
    private int defColorId=0, selColorId=0;
    private Context context;
    /**
     * Entry i is the fragment for bar child i, or null for a placeholder tab. This keeps its
     * indices matched with the drawable lists and the bar.
     */
    private ArrayList<Fragment> fragList = new ArrayList<>();
    /**
     * These lists parallel the bar's children: entry i holds the icon tab i shows when unselected,
     * and the icon it shows when selected.
     */
    private ArrayList<Integer> drawableDefList = new ArrayList<>(),
                               drawableSelList = new ArrayList<>();
    private FrameLayout flyFragContain;
    private LinearLayout llyTabHostBar;
    /**
     * Starts at -1 until the first tap, so the first tap on any tab, including tab 0, passes the
     * index != currPage check.
     */
    private int currPage = -1;
    private OnBtnClick1 onBtnClick1;
    private FragmentManager fm;
    private OnTabClickListener onTabClickListener;

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public TabHostView(Context context) {
        super(context);
        this.context = context;
        initUI();
    }

    public TabHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initUI();
    }

    //添加Tab（Fragment类传null时添加空占位）
    public void addTab(int resId,int resId1,String title,Class<? extends Fragment> fragma){
        // The button is added before the fragList entry, so the new tab's position in the bar
        // equals the fragList index it receives below.
        setNavigationBtn(resId,resId1,title);
        Fragment fragment = null;
        if(fragma!=null) {
            try {
                fragment = fragma.newInstance();
                // The fragment is added hidden and tagged with its class's simple name.
                fm.beginTransaction().add(FRAG_CONTAIN_ID,fragment,fragment.getClass().getSimpleName()).hide(fragment).commit();
                fragList.add(fragment);
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
            // A fragment is shown only when the list holds exactly one entry after this add, so
            // later tabs stay hidden until tapped. Tab 0 keeps its unselected icon until a tap or
            // setTab runs.
            if(fragList.size() ==1) fm.beginTransaction().show(fragList.get(0)).commit();
        }else{
            // A null entry keeps fragList aligned with the bar. Taps on such a tab only restyle
            // icons and text.
            fragment = null;
            fragList.add(fragment);
        }
    }

    //控制Tab按钮的背景
    public void setNavigaBarBg(int bgId){
        llyTabHostBar.setBackgroundResource(bgId);
    }

    // 切换到索引界面
    public void setTab(int index){
        // Goes through performClick, so the switch follows the same path as a tap, including the
        // fast-click check and OnTabClickListener. The index must be an existing tab, because
        // getChildAt returns null otherwise.
        llyTabHostBar.getChildAt(index).performClick();
    }

    //传入未选择和选择的颜色
    public void setColor(int defaultColor,int selColor){
        // Only text colors are repainted here. Tab 0 takes selColor and every other tab takes
        // defaultColor, whatever currPage is, and icons are left unchanged.
        defColorId = defaultColor;
        selColorId = selColor;
        for(int i=0;i<llyTabHostBar.getChildCount();i++){
            LinearLayout llyTab = (LinearLayout) llyTabHostBar.getChildAt(i);
            TextView txt = (TextView) llyTab.getChildAt(1);
            if(i==0){
                txt.setTextColor(ContextCompat.getColor(context,selColor));
            }else {
                txt.setTextColor(ContextCompat.getColor(context,defaultColor));
            }
        }
    }

    //定义一个接口供用户控制Tab控件的不同的点击事件
    public interface OnTabClickListener{
        /**
         * Return true to consume the tap: OnBtnClick1 then neither switches fragments nor restyles
         * tabs.
         */
        boolean click(int index);
    }

    //重新初始化一个Frag
    public void reloadFragView(int index,Class<?> fragClass){
        // Indices outside fragList are ignored.
        if(index>=0&&index<fragList.size()){
            Fragment fragment = fragList.get(index);
            fm.beginTransaction().remove(fragment).commit();
            fragList.remove(fragList.get(index));
            try {
                fragment = (Fragment) fragClass.newInstance();
                // The new fragment is inserted back at the same index so fragList stays aligned
                // with the bar. Unlike addTab, it is added to the container without a tag.
                fragList.add(index,fragment);
                fm.beginTransaction().add(FRAG_CONTAIN_ID,fragment).hide(fragment).commit();
                // The replacement stays hidden unless its tab is the one currently selected.
                if(index==currPage) fm.beginTransaction().show(fragment).commit();
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化布局
     */
    private void initUI() {
        defColorId = android.R.color.darker_gray;//初始化默认Tab的颜色
        selColorId = android.R.color.holo_blue_light;//初始化选中Tab的颜色
        // The context is cast here, so building this view with a context that is not a
        // FragmentActivity throws ClassCastException.
        fm = ((FragmentActivity) context).getSupportFragmentManager();
        onBtnClick1 = new OnBtnClick1();
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        //FragmentContain
        flyFragContain = new FrameLayout(context);
        flyFragContain.setId(FRAG_CONTAIN_ID);
        addView(flyFragContain);
        HolderUtil.setLayoutParams(flyFragContain, LayoutParams.MATCH_PARENT, 0, 1, 0);
        //分割线
        View divide = new View(context);
        divide.setBackgroundResource(R.color.divide);
        addView(divide);
        HolderUtil.setLayoutParams(divide, LayoutParams.MATCH_PARENT, 1, 0, 0);
        //Widget LinearLayout
        llyTabHostBar = new LinearLayout(context);
        llyTabHostBar.setOrientation(LinearLayout.HORIZONTAL);
        llyTabHostBar.setBackgroundColor(Color.WHITE);
        addView(llyTabHostBar);
        HolderUtil.setLayoutParams(llyTabHostBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0);
    }

    /**
     * 生成插件 TabWidget 的tab项
     *
     * @param rec    BitmapResourceId
     * @param title  按钮的名称
     */
    private void setNavigationBtn(int rec,int defrec,String title) {
        // Both sizes are given in dp and converted to pixels for the current screen.
        int margin = ScreenUtil.dip2px(context, 3);
        int imageSize = ScreenUtil.dip2px(context, 25);
        LinearLayout llyWidget = new LinearLayout(context);
        llyWidget.setOrientation(LinearLayout.VERTICAL);
        llyWidget.setPadding(margin, margin, margin, margin);
        llyWidget.setGravity(Gravity.CENTER);
        //ImageView
        ImageView img = new ImageView(context);
        HolderUtil.setHolderSize(img,imageSize,imageSize);
        // The icon is set as a background, and OnBtnClick1 swaps it the same way.
        img.setBackgroundResource(rec);
        llyWidget.addView(img);
        // rec is stored as the unselected icon and defrec as the selected one; addTab passes resId
        // and resId1 in that order.
        drawableDefList.add(rec);
        drawableSelList.add(defrec);
        llyWidget.setOnClickListener(onBtnClick1);
        //TextView
        TextView txt = new TextView(context);
        txt.setGravity(Gravity.CENTER);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        txt.setText(title);
        // An empty or null title hides the text view entirely, leaving only the icon.
        if(TextUtils.isEmpty(title)){
            txt.setVisibility(View.GONE);
        }
        HolderUtil.setMargin(txt,0,margin,0,0);
        llyWidget.addView(txt);
        //setBtn
        llyTabHostBar.addView(llyWidget);
        HolderUtil.setLayoutParams(llyWidget,0,LayoutParams.WRAP_CONTENT,1,0);
    }

    /**
     * 操作界面跳转的事件类
     */
    private class OnBtnClick1 implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The tapped button's position in the bar is the tab index used for fragList and both
            // drawable lists.
            int index = llyTabHostBar.indexOfChild(v);
            if(index!=currPage) {
                // If ClickUtil.build(1).isFastClick(500) returns true, the tap is dropped before
                // the listener is asked.
                if (ClickUtil.build(1).isFastClick(500)) return;
                if(onTabClickListener!=null&&onTabClickListener.click(index)) return;
                // Every tab is visited. The tapped one has its fragment shown, its selected icon
                // and selColorId text; all others have their fragments hidden and are reset to the
                // unselected look.
                for (int i = 0; i < llyTabHostBar.getChildCount(); i++) {
                    LinearLayout windget = (LinearLayout) llyTabHostBar.getChildAt(i);
                    ImageView img = (ImageView) windget.getChildAt(0);
                    TextView txt = (TextView) windget.getChildAt(1);
                    if (windget == v) {
                        if (fragList.get(i) != null) fm.beginTransaction().show(fragList.get(i)).commit();
                        currPage = i;
                        img.setBackgroundResource(drawableSelList.get(i));
                        txt.setTextColor(ContextCompat.getColor(context, selColorId));
                    }else {
                        if (fragList.get(i) != null) fm.beginTransaction().hide(fragList.get(i)).commit();
                        img.setBackgroundResource(drawableDefList.get(i));
                        txt.setTextColor(ContextCompat.getColor(context, defColorId));
                    }
                }
            }
        }
    }
}
