/*
 * Builds a row of menu items that slides in and out as a drawer, driven by a separate control
 * view. The constructor reads XML attributes, and initLayout creates one IconTextView per
 * comma-separated name. After layout, initLayout assigns icons and parks the row in its closed
 * position. setCtrlView wires the control so its clicks toggle isOpen and call animSwitch, which
 * either slides, scales and fades the row sideways or slides it vertically together with the
 * control. Item clicks go through OnMenuClick, which highlights chosen positions, may close the
 * drawer and then notifies the listener, while isTouchOutsideHide lets the host close it on
 * outside touches.
 */
package com.miretix.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.miretix.library.R;
import com.miretix.util.AnimationUtil;
import com.briteto.rtwhalecloud.utils.BaseUtil;
import com.miretix.util.HolderUtil;
import com.miretix.util.LogUtil;
import com.miretix.util.ScreenUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 自定义底部抽屉导航
 */

public class DrawerMenuView extends LinearLayout {

    /**
     * Placeholder until setCtrlView replaces it, so animSwitch and setVisibility can touch a
     * control before a real one is set.
     */
    private View ctrlView;
    private OnMenuClickListener onMenuClickListener;
    /**
     * Closed-state offset in pixels: the row's width in left-to-right mode and its height
     * otherwise; it stays zero until the posted code in initLayout runs.
     */
    private int smoothDistance;
    private boolean isOpen;
    private String drawerData;
    private String drawerImg;
    /**
     * Four comma-separated dp values in left, top, right, bottom order, applied to every item.
     */
    private String viewPadding = "0,5,0,5";
    private int textSize;
    private int textColor;
    private int textSelColor;
    /**
     * Comma-separated item indices whose click moves the highlight, e.g. "0,2".
     */
    private String enableChoicePosition;//使能点击后选择的项目内容
    private boolean isChoiceClose = true;//选中项目后是否关闭抽屉
    private int navigationBg;
    private boolean isLeftToRight = true;

    public static final String SET_TAG = "noClick";
    /**
     * Alias for this, so inner classes and runnables reach the outer view without qualifying.
     */
    private final DrawerMenuView drawerMenuView = DrawerMenuView.this;

    public DrawerMenuView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        ctrlView = new View(context);
        if (attrs != null) {
            // textColor and textSelColor below keep resource ids, which are resolved to colors
            // later with ContextCompat.getColor.
            drawerData = attrs.getAttributeValue("http://com.miretix.widget", "drawerData");
            drawerImg = attrs.getAttributeValue("http://com.miretix.widget", "drawerImg");
            viewPadding = attrs.getAttributeValue("http://com.miretix.widget", "indicatorPadding");
            textSize = attrs.getAttributeIntValue("http://com.miretix.widget", "textSize", 14);
            textColor = attrs.getAttributeResourceValue("http://com.miretix.widget", "textColor", R.color.white);
            textSelColor = attrs.getAttributeResourceValue("http://com.miretix.widget", "textSelColor", R.color.light_blue);
            enableChoicePosition = attrs.getAttributeValue("http://com.miretix.widget", "enableChoicePosition");
            isLeftToRight = attrs.getAttributeBooleanValue("http://com.miretix.widget", "isLeftToRight", true);
            navigationBg = attrs.getAttributeResourceValue("http://com.miretix.widget", "navigationBg", isLeftToRight ? R.drawable.bg_left_r360_tran99_black : R.drawable.bg_bottom_radius10_tran99);
            // When attributes are present, this default of false overrides the field's initial
            // true.
            isChoiceClose = attrs.getAttributeBooleanValue("http://com.miretix.widget", "isChoiceClose", false);
            // A missing padding attribute falls back to a per-direction default, so the four-part
            // split in initLayout has input.
            if (BaseUtil.isEmpty(viewPadding)) viewPadding = isLeftToRight ? "5,0,5,0" : "5,5,5,5";
        }
        initLayout();
    }

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    /**
     * The flag makes the resulting OnMenuClick skip the auto-close, so a programmatic selection
     * leaves the drawer open. Out-of-range indices are ignored.
     */
    public void performMenuClick(int index) {
        if (index >= 0 && index < drawerMenuView.getChildCount()) {
            isPerformMenuClick = true;
            drawerMenuView.getChildAt(index).performClick();
        }
    }

    /**
     * Gives the item at index the selected color and every other item the normal one; an index
     * outside the children leaves all items normal.
     */
    public void activated(int index) {
        for (int i = 0; i < drawerMenuView.getChildCount(); i++) {
            if (drawerMenuView.getChildAt(i) instanceof IconTextView) {
                if (i == index)//active
                    ((IconTextView) drawerMenuView.getChildAt(i)).setTvTextColor(ContextCompat.getColor(getContext(), textSelColor));
                else //deactive
                    ((IconTextView) drawerMenuView.getChildAt(i)).setTvTextColor(ContextCompat.getColor(getContext(), textColor));
            }
        }
    }

    public void switched(boolean isOpen) {
        this.isOpen = isOpen;
        animSwitch(isOpen);
    }

    /**
     * Compares the event position with the row's on-screen rectangle. For example, with location
     * (0,100), height 80 and a 40 px control in vertical mode, only y above 220 counts as outside,
     * so touches on the control under the row are excluded. While open, any outside action returns
     * true, but only ACTION_UP closes the drawer.
     */
    public boolean isTouchOutsideHide(MotionEvent event) {
        // （左/底）区域外
        int[] location = new int[2];
        drawerMenuView.getLocationOnScreen(location);

        if (isOpen &&
                (event.getX() < location[0] ||
                        event.getX() > (location[0] + drawerMenuView.getWidth()) ||
                event.getY() < location[1] ||
                event.getY() > (location[1] + drawerMenuView.getHeight() + (isLeftToRight ? 0 : ctrlView.getHeight())))) {

            if (event.getAction() == MotionEvent.ACTION_UP) {
                isOpen = false;
                animSwitch(isOpen);
            }
            return true;
        } else return false;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setCtrlView(final View ctrlView) {
        this.ctrlView = ctrlView;
        // Posted so the control is laid out before its size and top are read.
        ctrlView.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("setCtrlView  isLeftToRight" + isLeftToRight);
                if (isLeftToRight) {
                    ctrlView.bringToFront();
                ctrlView.setBackgroundResource(navigationBg);
                // The last item's right margin takes the callback's first value, and the row takes
                // the second as its height and the control's top as its top margin, lining it up
                // with the control. The row is then pushed right by its own width again.
                HolderUtil.getWidthAndHeight(ctrlView, new HolderUtil.HolderCallback() {
                    @Override
                    public void onHolderCallback(int right, int height) {
                        View hideView = drawerMenuView.getChildAt(drawerMenuView.getChildCount() - 1);
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) hideView.getLayoutParams();
                        lp.rightMargin = right;
                        hideView.setLayoutParams(lp);

                        smoothDistance = drawerMenuView.getWidth();
                        drawerMenuView.setTranslationX(smoothDistance);

                        ViewGroup.MarginLayoutParams flp = (ViewGroup.MarginLayoutParams) drawerMenuView.getLayoutParams();
                        flp.height = height;
                        flp.topMargin = ctrlView.getTop();
                        drawerMenuView.setLayoutParams(flp);
                    }
                });
                }

                // Tagging the control with SET_TAG leaves its click handling to the host, which
                // can still call switched.
                if (ctrlView.getTag() == null || !SET_TAG.equals(ctrlView.getTag())) {
                    ctrlView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips the stored state first, then animates toward the new value.
                            animSwitch(isOpen=!isOpen);
                        }
                    });
                }
            }
        });
    }

    /**
     * Set by performMenuClick and cleared by every OnMenuClick, so it covers only the click that
     * performMenuClick triggers.
     */
    private boolean isPerformMenuClick;

    private void initLayout() {
        LogUtil.d("drawerMenuView initLayout"+isLeftToRight);
        drawerMenuView.setShowDividers(SHOW_DIVIDER_NONE);
        drawerMenuView.setDividerDrawable(null);
        drawerMenuView.setGravity(Gravity.CENTER);
        drawerMenuView.setOrientation(LinearLayout.HORIZONTAL);
        drawerMenuView.setBackgroundResource(navigationBg);
        drawerMenuView.setPadding(20, 0, 20, 0);

        if (isLeftToRight) drawerMenuView.setPadding(20, 0, 20, 0);
        if (!BaseUtil.isEmpty(drawerData)) {
            String[] names = drawerData.split(",");
            // Expects four integers in viewPadding: fewer parts throw
            // ArrayIndexOutOfBoundsException and non-numbers throw NumberFormatException.
            String[] pads = viewPadding.split(",");
            int left = ScreenUtil.dip2px(getContext(), Integer.parseInt(pads[0]));
            int top = ScreenUtil.dip2px(getContext(), Integer.parseInt(pads[1]));
            int right = ScreenUtil.dip2px(getContext(), Integer.parseInt(pads[2]));
            int bottom = ScreenUtil.dip2px(getContext(), Integer.parseInt(pads[3]));
            for (int i = 0; i < names.length; i++) {
                final String name = names[i];
                IconTextView itemLayout = new IconTextView(getContext());
                itemLayout.setPadding(left, top, right, bottom);
                itemLayout.setIconPadding(10);
                itemLayout.setTvText(name);
                itemLayout.setTvTextColor(ContextCompat.getColor(getContext(), textColor));
                itemLayout.setTvTextSize(textSize);
                // Each listener's position equals the item's child index, which activated and
                // performMenuClick also rely on.
                itemLayout.setOnClickListener(new OnMenuClick(i));
                itemLayout.setFocusable(false);
                drawerMenuView.addView(itemLayout);
            }
        }
        // Runs after layout, so the row has a real width or height to store in smoothDistance.
        drawerMenuView.post(new Runnable() {
            @Override
            public void run() {
                if (!BaseUtil.isEmpty(drawerImg)) {
                    String[] images = drawerImg.split(",");
                    for (int i = 0; i < images.length; i++) {
                        final String image = images[i];
                        // A name with no matching drawable yields id 0. The cast assumes child i
                        // is an IconTextView for every image listed.
                        int resId = getResources().getIdentifier(image, "drawable", getContext().getPackageName());
                        ((IconTextView) drawerMenuView.getChildAt(i)).setIvIcon(resId);
                    }
                }
                if (isLeftToRight) {
                    smoothDistance = drawerMenuView.getWidth();
                    drawerMenuView.setTranslationX(smoothDistance);
                    drawerMenuView.setScaleX(0f);
                    drawerMenuView.setAlpha(0f);
                    // Calls the superclass directly to hide only the row, skipping the override,
                    // which would also hide the control and start a closing animation.
                    DrawerMenuView.super.setVisibility(GONE);

                }else {
                    smoothDistance = drawerMenuView.getHeight();
                    // The vertical drawer stays visible but sits its own height above its place.
                    drawerMenuView.setTranslationY(-smoothDistance);

                }
            }
        });
    }

    @Override
    public void bringToFront() {
        // Keeps the control drawn above the row whenever the row is raised.
        super.bringToFront();
        if (ctrlView != null) ctrlView.bringToFront();
    }

    @Override
    public void setVisibility(int visibility) {
        // The control follows the row's visibility, and hiding also resets the state to closed and
        // plays the closing animation.
        super.setVisibility(visibility);
        if (ctrlView != null) ctrlView.setVisibility(visibility);
        if (visibility == GONE) {
            isOpen = false;
            animSwitch(isOpen);
        }
    }

    private void animSwitch(final boolean isOpen) {
        if (isLeftToRight) {
            // The control's background is cleared while the drawer is open and restored when it
            // closes.
            ctrlView.setBackgroundResource(isOpen ? android.R.color.transparent : navigationBg);
            AnimationUtil.translation(drawerMenuView, 1, 200, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Visibility goes through super to avoid re-entering the override. The row
                    // appears as opening starts and disappears only after closing ends.
                    if (isOpen) DrawerMenuView.super.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isOpen) DrawerMenuView.super.setVisibility(GONE);
                }
            }, isOpen ? smoothDistance : 0, isOpen ? 0 : smoothDistance);
            AnimationUtil.scale(drawerMenuView, 1, 200, isOpen ? 0 : 1, isOpen ? 1 : 0);
            AnimationUtil.alpha(drawerMenuView, 200, isOpen ? 0 : 1, isOpen ? 1 : 0);
        }else {//上下切换
            // With smoothDistance 120, opening moves the row from -120 to 0 and the control from 0
            // to 120, so the control travels down with the row; closing reverses both. The control
            // turns from 0 to 180 degrees when opening and from 180 to 360 when closing.
            AnimationUtil.translation(drawerMenuView,2,200,isOpen ? -smoothDistance : 0, isOpen ? 0 : -smoothDistance);
            AnimationUtil.translation(ctrlView,2,200,!isOpen ? smoothDistance : 0, !isOpen ? 0 : smoothDistance);
            AnimationUtil.rotation(ctrlView,3,200,!isOpen ? 180 : 0, !isOpen ? 360 : 180);
        }
        // Raised last so the row does not cover the control.
        ctrlView.bringToFront();
    }

    public interface OnMenuClickListener {
        void onMenuClick(View view, int position);
    }

    private class OnMenuClick implements OnClickListener {
        private int position;

        public OnMenuClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only positions listed in enableChoicePosition move the highlight. With "0,2",
            // clicking item 1 leaves colors unchanged but still notifies the listener. Entries are
            // matched as exact strings, so spaces around the numbers prevent a match.
            if (!BaseUtil.isEmpty(enableChoicePosition)) {
                List<String> ps = Arrays.asList(enableChoicePosition.split(","));
                if (ps.contains(String.valueOf(position))) {//选中行
                    for (int i = 0; i < drawerMenuView.getChildCount(); i++) {
                        if (drawerMenuView.getChildAt(i) instanceof IconTextView) {
                            if (i == position)//active
                                ((IconTextView) drawerMenuView.getChildAt(i)).setTvTextColor(ContextCompat.getColor(getContext(), textSelColor));
                            else //deactive
                                ((IconTextView) drawerMenuView.getChildAt(i)).setTvTextColor(ContextCompat.getColor(getContext(), textColor));
                        }
                    }
                }
            }
            // User clicks close the drawer when isChoiceClose is set, clicks from performMenuClick
            // do not, and the flag is cleared either way.
            if (!isPerformMenuClick && isChoiceClose) animSwitch(isOpen=false);
            isPerformMenuClick = false;

            // The listener runs after highlighting and after any closing animation has started.
            if (onMenuClickListener != null) onMenuClickListener.onMenuClick(v, position);
        }
    }

}
