/*
 * Builds and starts property and view animations, and assembles frame-by-frame drawables. Each
 * helper works on its own: it turns an axis constant into a View property name, builds an
 * ObjectAnimator or AnimatorSet for the given values and starts it at once. Nothing is kept, so
 * later cancelling has to go through the view. The frame helper instead returns an
 * AnimationDrawable that the caller attaches and starts.
 */
package com.miretix.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：动画工具类
 */

public class AnimationUtil {
    /**
     * Axis selectors for rotation, translation and scale. Any other int falls through to each
     * method's default property: in-plane rotation, translationY or scaleY.
     */
    public static final int AXIS_X = 1, AXIS_Y = 2;

    /**
     * RecyclerView,Item动画
     * @param recyclerView
     * @param animId  动画资源ID
     */
    public static void setRecyclerViewAnim(RecyclerView recyclerView, int animId){
        Animation animation = AnimationUtils.loadAnimation(recyclerView.getContext(),animId);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        // Order 0 is ORDER_NORMAL, so children animate in index order. The delay 0.5 is a fraction
        // of the animation's duration: with a 400 ms animation, child 0 starts at 0 ms, child 1 at
        // 200 ms and child 2 at 400 ms.
        controller.setOrder(0);
        controller.setDelay(0.5f);
        recyclerView.setLayoutAnimation(controller);
    }
    /**
     * 浮动动画
     * @param view
     * @param delay
     */
    public static void floatAnim(final View view,int delay){//浮动动画
        List<Animator> animators = new ArrayList<>();
        // Offsets in pixels: the view swings between -15 and 15 horizontally and between -30 and
        // 30 vertically.
        final int x = 15, y = 30;
        ObjectAnimator oax  = ObjectAnimator.ofFloat(view, "translationX", -x, x, -x).setDuration(5000);
        oax.setRepeatCount(ValueAnimator.INFINITE);
        oax.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(oax);
        // The vertical period of 3500 ms differs from the 5000 ms horizontal one, so the two axes
        // drift out of phase and the view wanders rather than retracing a line.
        ObjectAnimator oay  = ObjectAnimator.ofFloat(view, "translationY", -y, y, -y).setDuration(3500);
        oay.setRepeatCount(ValueAnimator.INFINITE);
        oay.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(oay);
        ObjectAnimator oasX  = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.0f, 0.8f).setDuration(5000);
        oasX.setRepeatCount(ValueAnimator.INFINITE);
        oasX.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(oasX);
        // scaleY runs opposite to scaleX (1.0 to 0.8 to 1.0 against 0.8 to 1.0 to 0.8), so the
        // view starts narrow and tall.
        ObjectAnimator oasY  = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.8f, 1.0f).setDuration(3500);
        oasY.setRepeatCount(ValueAnimator.INFINITE);
        oasY.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(oasY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        // All four animators repeat forever, so the set never ends on its own; the delay applies
        // only before the first run.
        animatorSet.setStartDelay(delay);
        animatorSet.start();
    }
    /**
     * 加载一组图片资源
     * @param context 上下文
     * @param pic   图片数组
     * @param time  持续时间
     * @return 返回AnimationDrawable
     */
    public static AnimationDrawable anim(final Context context,final int[] pic, final int time) {
        AnimationDrawable anim = new AnimationDrawable();
        // false makes the frames loop. A resource that yields null is skipped, so the result can
        // hold fewer frames than pic has, or none when pic is empty.
        anim.setOneShot(false);
        for (int resId : pic) {
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable != null) {
                anim.addFrame(drawable, time);
            }
        }
        return anim;
    }
    /**
     * 旋转角度
     */
    public static void rotation(View v, int axis, int duration, float... floats){
        String property = "rotation";
        if(axis == AXIS_X)property = "rotationX";
        if(axis == AXIS_Y)property = "rotationY";
        ObjectAnimator p = ObjectAnimator.ofFloat(v, property, floats);
        p.setDuration(duration).start();
    }
    /**
     * 移动
     */
    public static void translation(View v, int axis, int duration, float... floats){
        String property = "translationY";
        if(axis == AXIS_X)property = "translationX";
        // A single value in floats animates from the property's current value to that value.
        ObjectAnimator p = ObjectAnimator.ofFloat(v, property, floats);
        p.setDuration(duration).start();
    }
    /**
     * 移动
     */
    public static void translation(View v, int axis, int duration, Animator.AnimatorListener listener, float... floats){
        String property = "translationY";
        if(axis == AXIS_X)property = "translationX";
        ObjectAnimator p = ObjectAnimator.ofFloat(v, property, floats);
        p.addListener(listener);
        p.setDuration(duration).start();
    }
    /**
     * 缩放
     */
    public static void scale(View v, int axis, int duration, float... floats){
        String property = "scaleY";
        if(axis == AXIS_X)property = "scaleX";
        ObjectAnimator p = ObjectAnimator.ofFloat(v, property, floats);
        p.setDuration(duration).start();
    }
    /**
     * 透明
     */
    public static void alpha(View v, int duration, float... floats){
        ObjectAnimator p = ObjectAnimator.ofFloat(v, "alpha", floats);
        p.setDuration(duration).start();
    }
}
