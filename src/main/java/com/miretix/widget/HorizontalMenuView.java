package com.miretix.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;

public class HorizontalMenuView extends FrameLayout {

    private HashMap<Integer,ImageView> ivMap;
    private Context context;
    private int mainResId;
    private int openMainResId;
    private FrameLayout flyHorizontalMenu;
    private OnMenuClickListener menuClickListener;
    private ImageView ivMainMenu;
    private boolean isOpen = true;
    private long animatorTime = 500;
    private float mainMenuRotation = 360f;
    private boolean animateEnd = true;
    private View.OnClickListener ringMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!animateEnd) {
                return;
            }
            animateEnd = false;
            //动画状态的变化
            if (isOpen) {
                for (int i = 0; i < flyHorizontalMenu.getChildCount(); i++) {
                    doAnimateOpen(i);
                }
                if (openMainResId != 0) {
                    ivMainMenu.setImageResource(openMainResId);
                }
            } else {
                for (int i = 0; i < flyHorizontalMenu.getChildCount(); i++) {
                    doAnimateClose(i);
                }
                if (mainResId != 0) {
                    ivMainMenu.setImageResource(mainResId);
                }
            }
            //事件的回调
            isOpen = !isOpen;
            if (null != menuClickListener) {
                int tag;
                for (int i = 0; i < flyHorizontalMenu.getChildCount(); i++) {
                    //用tag标识item的位置
                    if (v == flyHorizontalMenu.getChildAt(i)) {
                        tag = Integer.parseInt(String.valueOf(v.getTag()));
                        menuClickListener.onClick(v, tag);
                    }
                }
            }
        }
    };

    public HorizontalMenuView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    //对外的设置点击事件的方法
    public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    //初始化控件
    private final void init(Context context) {
        this.context = context;

        ivMap=new HashMap<>();

        LayoutParams flyHorizontalMenuParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        flyHorizontalMenu = new FrameLayout(context);
        this.addView(flyHorizontalMenu, flyHorizontalMenuParams);
    }

    //设置主menu的图片和大小，以及点击事件
    public HorizontalMenuView setMainMenu(int menuId,int mainResId, int openMainResId, int width, int height) {
        this.mainResId = mainResId;
        this.openMainResId = openMainResId;
        ivMainMenu = new ImageView(context);
        ivMainMenu.setAdjustViewBounds(true);
        LayoutParams ivMainMenuParams = new LayoutParams(width, height);
        ivMainMenuParams.gravity = Gravity.END | Gravity.BOTTOM;
        ivMainMenu.setImageResource(mainResId);
        this.addView(ivMainMenu, ivMainMenuParams);
        //为主menu设置点击事件
        ivMainMenu.setOnClickListener(ringMenuListener);
        post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator.ofFloat(ivMainMenu, View.TRANSLATION_X, ivMainMenu.getWidth() / 2f).start();
            }
        });
        ivMap.put(menuId,ivMainMenu);
        return this;
    }

    //设置menu子菜单的图片，大小，以及添加在容器
    public HorizontalMenuView addMenu(int menuId,int resId, int width, int height) {
        ImageView iv = new ImageView(context);
        iv.setAdjustViewBounds(true);
        LayoutParams ivParams = new LayoutParams(width, height);
        ivParams.gravity = Gravity.END | Gravity.BOTTOM;
        iv.setImageResource(resId);
        flyHorizontalMenu.addView(iv, ivParams);
        //添加tag为每个子menu设置id
        iv.setTag(String.valueOf(menuId));
        ivMap.put(menuId,iv);
        //设置子menu隐藏
        iv.setVisibility(View.GONE);
        //添加点击事件
        iv.setOnClickListener(ringMenuListener);
        return this;
    }

    public ImageView getMenu(int menuId){
        return ivMap.get(menuId);
    }

    public int getViewCount() {
        // 获取整个FlyHorizontalMenu的子View的总个数
        return flyHorizontalMenu.getChildCount() + 1;
    }

    //设置动画执行的时间
    public final HorizontalMenuView setAnimatorTime(long animatorTime) {
        this.animatorTime = animatorTime;
        return this;
    }

    //设置主menu图片旋转的角度
    public final HorizontalMenuView setMainMenuRotation(float mainMenuRotation) {
        this.mainMenuRotation = mainMenuRotation;
        return this;
    }

    //点击主menu后打开子menu的动画
    private void doAnimateOpen(int i) {
        final View view = flyHorizontalMenu.getChildAt(i);
        //设置子menu的visibility为VISABLE
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        //设置menu的弹出位置(加上图片之间的边隙)
        int moveDistance = (ivMainMenu.getWidth() + 20) * (i + 1);
        //开始页面的移入动画，为子menu添加复合动画
        //如果要设置多个属性，则使用AnimatorSet.playTogether就可以了
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "translationX", view.getPivotX(), -moveDistance),
                ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f),
                ObjectAnimator.ofFloat(view, "rotation", 0f, 720f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        );
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animateEnd = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        //设置动画执行的时间
        set.setDuration(animatorTime).start();
        //主菜单图片的旋转的径向动画
        AnimatorSet am = new AnimatorSet();
        am.playTogether(
                ObjectAnimator.ofFloat(ivMainMenu, View.ROTATION, 0f, mainMenuRotation),
                ObjectAnimator.ofFloat(ivMainMenu, View.TRANSLATION_X, ivMainMenu.getWidth() / 2f, 0));
        am.setDuration(animatorTime).start();
    }

    //点击主menu后关闭子menu的动画
    private void doAnimateClose(int i) {
        final View view = flyHorizontalMenu.getChildAt(i);
        //设置子menu的visibility为VISABLE
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        //设置menu的弹出位置(加上图片之间的边隙)
        int moveDistance = (ivMainMenu.getWidth() + 20) * (i + 1);
        //为子menu添加复合的收回动画
        //如果要设置多个属性，则使用AnimatorSet.playTogether就可以了
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "translationX", -moveDistance, view.getPivotX()),
                ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f),
                ObjectAnimator.ofFloat(view, "rotation", 720f, 0f),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        );
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);//动画执行完毕后，view隐藏。
                animateEnd = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        //设置动画执行的时间
        set.setDuration(animatorTime).start();
        //主菜单图片的旋转的径向动画
        AnimatorSet am = new AnimatorSet();
        am.playTogether(
                ObjectAnimator.ofFloat(ivMainMenu, View.ROTATION, mainMenuRotation, 0f),
                ObjectAnimator.ofFloat(ivMainMenu, View.TRANSLATION_X, 0f, ivMainMenu.getWidth() / 2f));
        am.setDuration(animatorTime).start();
    }

    //设置自定义回调接口，传入view和对应的id
    public interface OnMenuClickListener {
        void onClick(View view, int position);
    }
}
