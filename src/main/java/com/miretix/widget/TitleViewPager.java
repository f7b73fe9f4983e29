/*
 * Ties a row of radio-button titles to a ViewPager of fragments, with an optional sliding
 * indicator under the titles. Callers chain addPager once per page, then the styling setters,
 * which only touch buttons that already exist, and finally complete, which installs the adapter
 * and selects page 0. Checking a title moves the pager, and a page change checks the title, so the
 * two stay in step; either path also animates the indicator. setParam and setParams write
 * arguments to whichever fragment addPager created last.
 */
package com.miretix.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miretix.library.R;

import java.util.ArrayList;
import java.util.Map;

public class TitleViewPager extends LinearLayout {
    private Context context;
    private RadioGroup rgNavTitle;
    private ViewPager viewPager;
    //适配器
    private ViewPagerAdap mAdapter;
    //Fragment管理器
    private FragmentManager mFM;
    //ViewPager的Fragment集合
    private ArrayList<Fragment> fragList = new ArrayList<>();
    //最新添加的Fragment
    private Fragment mFragment;
    //FragmentActivity上下文
    private FragmentActivity mFA;
    private View vIndicator;
    /**
     * indicatorLen is the width of one tab slot in pixels and stays 0 until the posted layout step
     * in setIndicator runs. indicatorShort is how many pixels narrower the bar is than that slot,
     * split evenly on both sides.
     */
    private int indicatorLen = 0, indicatorShort;

    public TitleViewPager(Context context) {
        super(context);
        initView(context);
    }

    public TitleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    //初始化控件
    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.title_view_pager, this);
        rgNavTitle = (RadioGroup) findViewById(R.id.rg_navigation_title);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        vIndicator = findViewById(R.id.v_indicator);
        rgNavTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked id back to the button's position, falling back to 0 if no child
                // has that id.
                int position = 0;
                for (int j = 0; j < radioGroup.getChildCount(); j++) {
                    if (radioGroup.getChildAt(j).getId() == i) {
                        position = j;
                        break;
                    }
                }
                viewPager.setCurrentItem(position, true);
                // Example: a 300 px slot, indicatorShort 60 and position 2 give 600 + 30 = 630 px.
                // indicatorShort / 2 is integer division.
                ObjectAnimator animator = ObjectAnimator.ofFloat(vIndicator, "translationX", position * indicatorLen + indicatorShort / 2);
                animator.start();
            }
        });
    }

    /**
     * 设置Tab之间的分割线
     *
     */
    public TitleViewPager setNavigateDivide(int divide) {
        // Dividers are drawn only between buttons, not before the first or after the last.
        rgNavTitle.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        rgNavTitle.setDividerDrawable(ContextCompat.getDrawable(getContext(), divide));
        return this;
    }

    /**
     * 设置导航栏背景
     *
     * @param bg 背景资源ID
     */
    public TitleViewPager setNavigateBg(int bg) {
        rgNavTitle.setBackgroundResource(bg);
        return this;
    }

    /**
     * 设置导航栏的外边距
     *
     */
    public TitleViewPager setNavigateMargin(int left, int top, int right, int bottom) {
        // The cast requires the RadioGroup's layout params from the inflated layout to support
        // margins. All four values are in pixels.
        ViewGroup.MarginLayoutParams layoutParam = (MarginLayoutParams) rgNavTitle.getLayoutParams();
        layoutParam.leftMargin = left;
        layoutParam.topMargin = top;
        layoutParam.rightMargin = right;
        layoutParam.bottomMargin = bottom;
        rgNavTitle.setLayoutParams(layoutParam);
        return this;
    }

    /**
     * 设置Tab文字大小
     *
     */
    public TitleViewPager setNavTitleSize(int size) {
        // The int passed to setTextSize is read as sp. Only buttons added so far are changed.
        for (int i = 0; i < rgNavTitle.getChildCount(); i++) {
            ((RadioButton) rgNavTitle.getChildAt(i)).setTextSize(size);
        }
        return this;
    }

    /**
     * 设置Tab的Padding属性
     *
     */
    public TitleViewPager setNavTitlePadding(int left, int top, int right, int bottom) {
        for (int i = 0; i < rgNavTitle.getChildCount(); i++) {
            ((RadioButton) rgNavTitle.getChildAt(i)).setPadding(left, top, right, bottom);
        }
        return this;
    }

    /**
     * 获取相应的Tab按钮
     */
    public RadioButton getNavTitleView(int index) {
        // Returns null for an index with no button.
        return (RadioButton) rgNavTitle.getChildAt(index);
    }

    /**
     * 设置Tab的背景
     *
     * @param defColor     默认颜色
     * @param selColor     选中颜色
     * @param firstDefColor 第一个Tab未选中的背景
     * @param firstSelColor 第一个Tab选中的背景
     * @param lastDefColor  最后一个Tab未选中的背景
     * @param lastSelColor  最后一个Tab选中的背景
     * @return this
     */
    public TitleViewPager setNavBg(int defColor, int selColor, int firstDefColor, int firstSelColor, int lastDefColor, int lastSelColor) {
        // -1 means a value was not given. These flags are taken before the -1 values are replaced,
        // so the first or last tab gets its own drawable only when at least one of its two values
        // was passed.
        boolean hasFirst = firstDefColor != -1 || firstSelColor != -1;
        boolean hasLast = lastDefColor != -1 || lastSelColor != -1;
        // Any remaining -1 falls back to the transparent color resource.
        defColor = defColor == -1 ? android.R.color.transparent : defColor;
        selColor = selColor == -1 ? android.R.color.transparent : selColor;
        firstDefColor = firstDefColor == -1 ? android.R.color.transparent : firstDefColor;
        firstSelColor = firstSelColor == -1 ? android.R.color.transparent : firstSelColor;
        lastDefColor = lastDefColor == -1 ? android.R.color.transparent : lastDefColor;
        lastSelColor = lastSelColor == -1 ? android.R.color.transparent : lastSelColor;
        for (int i = 0; i < rgNavTitle.getChildCount(); i++) {
            RadioButton radioButton;
            if (i == 0 && hasFirst) {
                radioButton = (RadioButton) rgNavTitle.getChildAt(i);
                StateListDrawable sd = new StateListDrawable();
                // The checked state is added before the empty state set because a
                // StateListDrawable uses the first entry that matches, and the empty set matches
                // every state.
                sd.addState(new int[]{android.R.attr.state_checked}, ContextCompat.getDrawable(context, firstSelColor));
                sd.addState(new int[]{}, ContextCompat.getDrawable(context, firstDefColor));
                radioButton.setBackground(sd);
            } else if (i != 0 && i == rgNavTitle.getChildCount() - 1 && hasLast) {
                radioButton = (RadioButton) rgNavTitle.getChildAt(i);
                StateListDrawable sd = new StateListDrawable();
                sd.addState(new int[]{android.R.attr.state_checked}, ContextCompat.getDrawable(context, lastSelColor));
                sd.addState(new int[]{}, ContextCompat.getDrawable(context, lastDefColor));
                radioButton.setBackground(sd);
            } else {
                radioButton = (RadioButton) rgNavTitle.getChildAt(i);
                StateListDrawable sd = new StateListDrawable();
                sd.addState(new int[]{android.R.attr.state_checked}, ContextCompat.getDrawable(context, selColor));
                sd.addState(new int[]{}, ContextCompat.getDrawable(context, defColor));
                radioButton.setBackground(sd);
            }
        }
        return this;
    }

    /**
     * 设置Tab的文字颜色
     *
     * @param defColor 默认颜色
     * @param selColor 选中颜色
     * @param isBold   是否粗体
     */
    public TitleViewPager setNavTitle(int defColor, int selColor, boolean isBold) {
        // -1 falls back to the library's gray for unchecked text and sky blue for checked text.
        defColor = defColor == -1 ? R.color.text_def_gray : defColor;
        selColor = selColor == -1 ? R.color.sky_blue : selColor;
        for (int i = 0; i < rgNavTitle.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) rgNavTitle.getChildAt(i);
            int[] color = new int[]{ContextCompat.getColor(context, selColor), ContextCompat.getColor(context, defColor)};
            // Checked comes first, and the empty set is the fallback for every other state,
            // matching the order of the color array.
            int[][] states = {
                    {android.R.attr.state_checked}, {}
            };
            ColorStateList colorStateList = new ColorStateList(states, color);
            radioButton.setTextColor(colorStateList);
            // Passing false leaves the current typeface unchanged rather than resetting it.
            if (isBold) radioButton.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return this;
    }

    public TitleViewPager setIndicator(int color, int len) {
        // len is in pixels and is kept for the translation used by both animations.
        indicatorShort = len;
        vIndicator.setVisibility(VISIBLE);
        vIndicator.setBackgroundColor(color);
        // The tab count is read now, so call this after the last addPager. It must not be zero,
        // because it divides the measured width.
        final int portion = rgNavTitle.getChildCount();
        // Deferred with post so the indicator has been measured and getWidth returns its real
        // width. Example: width 900, 3 tabs and len 60 give a 300 px slot and a 240 px bar
        // starting 30 px in, centered under tab 0.
        vIndicator.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams layoutParam = (MarginLayoutParams) vIndicator.getLayoutParams();
                indicatorLen = vIndicator.getWidth() / portion;
                layoutParam.width = indicatorLen - len;
                // The height is a fixed 8 pixels, set directly on the layout params.
                layoutParam.height = 8;
                vIndicator.setLayoutParams(layoutParam);
                vIndicator.setTranslationX(len / 2);
            }
        });
        return this;
    }

    /**
     * 设置完成
     */
    public void complete() {
        //初始化适配器
        mAdapter = new ViewPagerAdap(mFM);
        // The adapter uses the FragmentManager from the most recent addPager call, so complete
        // must come after at least one addPager.
        viewPager.setAdapter(mAdapter);
        // Keeps every page alive once created, so switching tabs does not destroy and rebuild
        // fragments.
        viewPager.setOffscreenPageLimit(fragList.size());
        viewPager.addOnPageChangeListener(new com.miretix.widget.TitleViewPager.OnViewPagerListener());
        // Clicking the first button checks it, which runs onCheckedChanged: page 0 is selected and
        // the indicator moves to its start. There must be at least one page.
        rgNavTitle.getChildAt(0).performClick();
        // Resets each button to wrap-content size with equal weight 1.
        for (int i = 0; i < rgNavTitle.getChildCount(); i++) {
            RadioButton mRadioButton = (RadioButton) rgNavTitle.getChildAt(i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            mRadioButton.setLayoutParams(lp);
        }
    }


    /**
     * 添加ViewPager
     *
     * @param object 容器Activity||Fragment
     * @param title  TabWidget的Title
     * @param clas   Fragment的class实例
     */
    public TitleViewPager addPager(Object object, String title, Class<?> clas) {
        // An activity supplies its own FragmentManager. Anything else is cast to Fragment and its
        // child FragmentManager is used, so the pages nest inside that fragment. Each call
        // overwrites mFA and mFM.
        if (object instanceof FragmentActivity) {
            mFA = (FragmentActivity) object;
            mFM = mFA.getSupportFragmentManager();
        } else {
            Fragment fragment = (Fragment) object;
            mFA = fragment.getActivity();
            mFM = fragment.getChildFragmentManager();
        }
        RadioButton tabWidgetName = new RadioButton(mFA);
        // The radio circle is removed, so the background and text color alone show the checked
        // state. Padding is 20 px top and bottom.
        tabWidgetName.setButtonDrawable(null);
        tabWidgetName.setPadding(0, 20, 0, 20);
        tabWidgetName.setGravity(Gravity.CENTER);
        tabWidgetName.setText(title);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        rgNavTitle.addView(tabWidgetName, lp);
        Fragment fragment = null;
        try {
            // The fragment class needs an accessible no-argument constructor. The new instance
            // becomes mFragment, the target of the next setParam or setParams call.
            fragment = (Fragment) clas.newInstance();
            mFragment = fragment;
            fragList.add(fragment);
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 为当前最新的Fragment设置参数
     *
     * @param param
     */
    public void setParams(Map<String, Object> param) {
        // A fresh Bundle replaces whatever arguments mFragment had, so all keys must be passed in
        // one call.
        Bundle bundle = new Bundle();
        for (String key : param.keySet()) {
            Object obj = param.get(key);
            // Types are matched on the simple class name, and values of any type not listed are
            // skipped silently.
            String type = obj.getClass().getSimpleName();
            if ("String".equals(type)) {
                bundle.putString(key, String.valueOf(obj));
            } else if ("Integer".equals(type)) {
                bundle.putInt(key, (Integer) obj);
            } else if ("Boolean".equals(type)) {
                bundle.putBoolean(key, (Boolean) obj);
            } else if ("Float".equals(type)) {
                bundle.putFloat(key, (Float) obj);
            } else if ("Long".equals(type)) {
                bundle.putLong(key, (Long) obj);
            } else if ("Byte".equals(type)) {
                // Byte, Character and Short values are widened and stored as long, so the fragment
                // must read them with getLong.
                bundle.putLong(key, (Byte) obj);
            } else if ("Character".equals(type)) {
                bundle.putLong(key, (Character) obj);
            } else if ("Short".equals(type)) {
                bundle.putLong(key, (Short) obj);
            }
        }
        mFragment.setArguments(bundle);
    }
    /**
     * 为当前最新的Fragment设置参数
     *
     */
    public void setParam(String key ,Object obj) {
        // Uses the same type mapping as setParams for a single key. It also replaces all earlier
        // arguments of mFragment, so two calls keep only the second key.
        Bundle bundle = new Bundle();
        String type = obj.getClass().getSimpleName();
        if ("String".equals(type)) {
            bundle.putString(key, String.valueOf(obj));
        } else if ("Integer".equals(type)) {
            bundle.putInt(key, (Integer) obj);
        } else if ("Boolean".equals(type)) {
            bundle.putBoolean(key, (Boolean) obj);
        } else if ("Float".equals(type)) {
            bundle.putFloat(key, (Float) obj);
        } else if ("Long".equals(type)) {
            bundle.putLong(key, (Long) obj);
        } else if ("Byte".equals(type)) {
            bundle.putLong(key, (Byte) obj);
        } else if ("Character".equals(type)) {
            bundle.putLong(key, (Character) obj);
        } else if ("Short".equals(type)) {
            bundle.putLong(key, (Short) obj);
        }
        mFragment.setArguments(bundle);
    }

    /**
     * ViewPager 的 Fragment 适配器
     */
    private class ViewPagerAdap extends FragmentStatePagerAdapter {
        public ViewPagerAdap(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in addPager rather than creating a new one, so arguments
            // set through setParam are the ones the page sees.
            return fragList.get(position);
        }

        @Override
        public int getCount() {
            return fragList.size();
        }
    }

    /**
     * ViewPager 监听事件
     */
    private class OnViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Checking the title re-enters onCheckedChanged with the same position, which keeps
            // title and page in step. The indicator animation is started here as well.
            RadioButton childAt = (RadioButton) rgNavTitle.getChildAt(position);
            childAt.setChecked(true);
            ObjectAnimator animator = ObjectAnimator.ofFloat(vIndicator, "translationX", position * indicatorLen + indicatorShort / 2);
            animator.start();
        }
    }
}
