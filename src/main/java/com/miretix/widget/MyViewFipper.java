/*
 * ViewFlipper that forwards the start and end of its in and out animations to a listener and
 * tracks whether the in animation is running. The constructors and each setInAnimation or
 * setOutAnimation override call animListener. It puts new AnimationListener objects on whichever
 * current animations exist, replacing listeners already on them. isFipping turns true when the in
 * animation starts and false when it ends.
 */
package com.miretix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

/**
 * 处理动画监听的ViewFipper
 */
public class MyViewFipper extends ViewFlipper {
    /**
     * May be null; every callback checks it, and it is read when each callback fires.
     */
    private OnMyViewFipperListener listener;
    private boolean isFipping = false;//是否正在播放动画

    public MyViewFipper(Context context) {
        super(context);
        animListener();
    }

    public MyViewFipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        animListener();
    }

    public void setOnMyViewFipperListener(OnMyViewFipperListener listener) {
        this.listener = listener;
    }

    public boolean isFipping() {
        return isFipping;
    }

    @Override
    public void setInAnimation(Context context, int resourceID) {
        super.setInAnimation(context, resourceID);
        // A new animation object has no listener yet, so both are attached again.
        animListener();
    }

    @Override
    public void setOutAnimation(Context context, int resourceID) {
        super.setOutAnimation(context, resourceID);
        animListener();
    }

    @Override
    public void setInAnimation(Animation inAnimation) {
        super.setInAnimation(inAnimation);
        animListener();
    }

    @Override
    public void setOutAnimation(Animation outAnimation) {
        super.setOutAnimation(outAnimation);
        animListener();
    }

    private void animListener(){
        // Each animation may be null and is checked on its own.
        if (getInAnimation()!=null) {
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (listener != null) {
                        listener.onInAnimationStart(animation);
                    }
                    // Set after the listener call, so onInAnimationStart still sees the old value.
                    isFipping=true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null) {
                        listener.onInAnimationEnd(animation);
                    }
                    // Likewise onInAnimationEnd still sees true.
                    isFipping=false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // Out animation callbacks only forward; they leave the flag unchanged.
        if (getOutAnimation()!=null) {
            getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (listener != null) {
                        listener.onOutAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null) {
                        listener.onOutAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Start and end callbacks for the in and out animations.
     */
    public interface OnMyViewFipperListener {
        void onInAnimationEnd(Animation animation);
        void onInAnimationStart(Animation animation);
        void onOutAnimationEnd(Animation animation);
        void onOutAnimationStart(Animation animation);
    }
}
