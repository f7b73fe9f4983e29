/*
 * Builds a fan-out menu from the children of an inflated layout. The last child stays visible as
 * the main button, and each earlier child is an item that flies out along an arc and back. A click
 * on any child toggles the menu: it runs one open or close animation per item, guarded by a shared
 * flag, then reports the clicked child's index to the optional listener. The setters return this,
 * so direction, duration, main-button rotation and arc width can be chained before the first
 * click.
 */
package com.miretix.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.miretix.library.R;

import java.util.ArrayList;

public class RingMenu extends FrameLayout {
    /**
     * Only SIGN_MINUS is tested, so any other value for either axis, including SIGN_PLUS, keeps
     * the offset positive.
     */
    public final int SIGN_PLUS = 1;
    public final int SIGN_MINUS = 2;

    /**
     * Holds the children of flyRingMenu in layout order; the last entry is the main button and the
     * rest are items.
     */
    private ArrayList<View> ringMenuList;

    /**
     * Read from the main button at construction; an item's translation starts here on open and
     * returns here on close.
     */
    private float originX, originY;

    /**
     * True means the next click runs the open animations; it is flipped after each accepted click.
     */
    private boolean isOpen = true;
    private boolean isFlatAngle;
    /**
     * Cleared when a click is accepted and set again when an item animation ends.
     */
    private boolean animateEnd = true;

    private long animatorTime = 500;

    /**
     * The default 2 equals SIGN_MINUS, so both offsets are negated unless setDirection is called.
     */
    private int signX = 2;
    private int signY = 2;
    private float mainMenuRotation = 180f;

    public RingMenu(Context context) {
        super(context);
        init(context);
    }

    public RingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private OnRingMenuClickListener menuClickListener;

    public void setOnRingMenuClickListener(OnRingMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    public interface OnRingMenuClickListener {
        void onClick(View view, int position);
    }

    /**
     * Needs the inflated layout to hold flyRingMenu with at least one child, because the last
     * child is read for the origin. Every child except the last starts GONE, and all children
     * share the toggle listener.
     */
    private final void init(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.ring_menu, this, true);

        ringMenuList = new ArrayList<>();

        FrameLayout flyMenu = findViewById(R.id.flyRingMenu);
        for (int i = 0; i < flyMenu.getChildCount(); i++) {
            ringMenuList.add(flyMenu.getChildAt(i));
            if (i < flyMenu.getChildCount() - 1) flyMenu.getChildAt(i).setVisibility(GONE);
            flyMenu.getChildAt(i).setOnClickListener(ringMenuListener);
        }

        originX = ringMenuList.get(ringMenuList.size() - 1).getX();
        originY = ringMenuList.get(ringMenuList.size() - 1).getY();
    }

    /**
     * Pass SIGN_MINUS to mirror an axis; the change takes effect on the next animation.
     */
    public final RingMenu setDirection(int dirX, int dirY) {

        signX = dirX;
        signY = dirY;

        return this;
    }

    public final RingMenu setAnimatorTime(long time) {
        animatorTime = time;
        return this;
    }

    public final RingMenu setMainMenuRotation(float rotation) {
        mainMenuRotation = rotation;
        return this;
    }

    /**
     * True spreads the items over a half circle and false over a quarter circle, as the angle
     * formula in doAnimateOpen shows.
     */
    public final RingMenu setIsFlatAngle(boolean isFlatAngle) {
        this.isFlatAngle = isFlatAngle;
        return this;
    }

    private View.OnClickListener ringMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores taps until a running animation set has ended, so open and close never
            // overlap.
            if (!animateEnd) return;

            animateEnd = false;

            if (isOpen) {
                // Items are indices 0 to size-2; the main button is left out here and only
                // rotated. The fixed sumOfMenu of 5 and radius of 200 set the spacing.
                for (int i = 0; i < ringMenuList.size() - 1; i++) {
                    doAnimateOpen(ringMenuList.get(i), i, 5, 200);
                }
            } else {
                for (int i = 0; i < ringMenuList.size() - 1; i++) {
                    doAnimateClose(ringMenuList.get(i), i, 5, 200);
                }
            }

            isOpen = !isOpen;

            if (menuClickListener != null) {
                // The position is the child's index in ringMenuList, so the main button reports
                // size-1.
                for (int i = 0; i < ringMenuList.size(); i++) {
                    if (v == ringMenuList.get(i))
                        menuClickListener.onClick(v, i);
                }
            }
        }
    };

    private void doAnimateOpen(View mainMenu, int startAngle, int sumOfMenu, final int r) {
        if (mainMenu.getVisibility() != VISIBLE) {
            mainMenu.setVisibility(VISIBLE);
        }

        // Item i sits at angle PI*i/(n-1) on a flat arc, or at half that otherwise. With n = 5, r
        // = 200 and i = 2, the flat arc gives PI/2, so x = 0 and y = 200; the quarter arc gives
        // PI/4, so x and y are both 141 after the int cast.
        double degree = isFlatAngle ? (Math.PI * startAngle) / (sumOfMenu - 1) : (Math.PI * startAngle) / ((sumOfMenu - 1) * 2);
        int positionX = (int) (r * Math.cos(degree));
        int positionY = (int) (r * Math.sin(degree));

        if (signX == SIGN_MINUS) positionX = -positionX;

        if (signY == SIGN_MINUS) positionY = -positionY;

        AnimatorSet animatorSet = new AnimatorSet();
        // These are translations, so the item moves relative to its laid-out position, from the
        // origin to the arc point, while it scales up, fades in and spins twice.
        ObjectAnimator ringMenuAnimX = ObjectAnimator.ofFloat(mainMenu, "translationX", originX, positionX);
        ObjectAnimator ringMenuAnimY = ObjectAnimator.ofFloat(mainMenu, "translationY", originY, positionY);
        ObjectAnimator animRotationX = ObjectAnimator.ofFloat(mainMenu, "scaleX", 0f, 1f);
        ObjectAnimator animRotationY = ObjectAnimator.ofFloat(mainMenu, "scaleY", 0f, 1f);
        ObjectAnimator animRotationZ = ObjectAnimator.ofFloat(mainMenu, "rotation", 0f, 720f);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(mainMenu, "alpha", 0f, 1f);
        animatorSet.playTogether(ringMenuAnimX, ringMenuAnimY, animRotationX, animRotationY, animRotationZ, animAlpha);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Re-enables clicks; every item's set runs with the same duration.
                animateEnd = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(animatorTime).start();

        // Started on every item call, so this rotation on the main button is restarted once per
        // item, each time with the same range.
        ObjectAnimator.ofFloat(ringMenuList.get(ringMenuList.size() - 1), "rotation", 0f, mainMenuRotation)
                .setDuration(animatorTime).start();
    }

    private void doAnimateClose(final View mainMenu, int startAngle, int sumOfMenu, final int r) {
        if (mainMenu.getVisibility() != VISIBLE) {
            mainMenu.setVisibility(VISIBLE);
        }

        // Uses the same angle and sign rules as doAnimateOpen, so each item returns from the exact
        // point it opened to.
        double degree = isFlatAngle ? (Math.PI * startAngle) / (sumOfMenu - 1) : (Math.PI * startAngle) / ((sumOfMenu - 1) * 2);
        int positionX = (int) (r * Math.cos(degree));
        int positionY = (int) (r * Math.sin(degree));

        if (signX == SIGN_MINUS) positionX = -positionX;

        if (signY == SIGN_MINUS) positionY = -positionY;

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator ringMenuAnimX = ObjectAnimator.ofFloat(mainMenu, "translationX", positionX, originX);
        ObjectAnimator ringMenuAnimY = ObjectAnimator.ofFloat(mainMenu, "translationY", positionY, originY);
        ObjectAnimator animRotationX = ObjectAnimator.ofFloat(mainMenu, "scaleX", 1f, 0f);
        ObjectAnimator animRotationY = ObjectAnimator.ofFloat(mainMenu, "scaleY", 1f, 0f);
        ObjectAnimator animRotationZ = ObjectAnimator.ofFloat(mainMenu, "rotation", 720f, 0f);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(mainMenu, "alpha", 1f, 0f);
        animatorSet.playTogether(ringMenuAnimX, ringMenuAnimY, animRotationX, animRotationY, animRotationZ, animAlpha);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the item only after it has shrunk and faded back to the origin.
                mainMenu.setVisibility(GONE);
                animateEnd = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(animatorTime).start();

        // Turns the main button back from mainMenuRotation to 0.
        ObjectAnimator.ofFloat(ringMenuList.get(ringMenuList.size() - 1), "rotation", mainMenuRotation, 0f)
                .setDuration(animatorTime).start();
    }

}
