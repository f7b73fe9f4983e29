/*
 * A menu that, when its main button is tapped, fans a column of icon buttons out above it and
 * collapses them again on the next tap. An inner FrameLayout fills the view and holds the sub-menu
 * icons, each added hidden at the bottom-end corner. The main icon is added to the outer layout
 * after that container, so it sits on top. One shared click listener both toggles the menu for the
 * main icon and reports taps on sub-menu icons by their index. Call setMainMenu before any tap can
 * be handled.
 */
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

public class VerticalMenuView extends FrameLayout {
	/**
	 * Kept from construction so setMainMenu and addMenu can create their ImageViews later.
	 */
	private Context context;
	/**
	 * Holds only the sub-menu icons, so a child's index here is the index passed to
	 * OnMenuClickListener and getMenu.
	 */
	private FrameLayout flyVerticalMenu;
	private ImageView ivMainMenu;

	private OnMenuClickListener menuClickListener;

	/**
	 * Zero, from setMainMenu, means the image is left unchanged when the menu closes.
	 */
	private int mainResId;
	/**
	 * Zero means the image is left unchanged when the menu opens.
	 */
	private int openMainResId;

	public interface OnMenuClickListener {
		void onClick(View v, int index);
	}

	public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
		this.menuClickListener = menuClickListener;
	}

	public VerticalMenuView(Context context) {
		super(context);
		init(context);
	}

	public VerticalMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private final void init(Context context) {
		this.context = context;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		flyVerticalMenu = new FrameLayout(context);
		addView(flyVerticalMenu, lp);
	}

	/**
	 * Returns this so calls can be chained with addMenu and the animation setters.
	 */
	public VerticalMenuView setMainMenu(int resId, int openResId, int width, int height) {
		mainResId = resId;
		openMainResId = openResId;
		ivMainMenu = new ImageView(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
		lp.gravity = Gravity.BOTTOM | Gravity.END;
		ivMainMenu.setImageResource(resId);
		addView(ivMainMenu, lp);
		ivMainMenu.setOnClickListener(ringMenuListener);
		return this;
	}

	public VerticalMenuView addMenu(int resId, int width, int height) {
		ImageView imageView = new ImageView(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
		lp.gravity = Gravity.BOTTOM | Gravity.END;
		imageView.setImageResource(resId);
		flyVerticalMenu.addView(imageView, lp);
		// Starts hidden; doAnimateOpen makes it visible, and a GONE view takes no taps.
		imageView.setVisibility(GONE);
		imageView.setOnClickListener(ringMenuListener);
		return this;
	}

	/**
	 * Indexes follow the order of addMenu calls.
	 */
	public ImageView getMenu(int i) {
		return (ImageView) flyVerticalMenu.getChildAt(i);
	}

	/**
	 * True means the next tap on the main icon opens the menu, since the menu starts collapsed.
	 */
	private boolean isOpen = true;
	/**
	 * Cleared when a toggle starts and set again when an item animation ends, so taps during an
	 * animation are ignored. With no sub-menus nothing sets it again, and later taps on the main
	 * icon are dropped.
	 */
	private boolean animateEnd = true;
	private long animatorTime = 500;
	private float mainMenuRotation = 360;

	public final VerticalMenuView setAnimatorTime(long animatorTime) {
		this.animatorTime = animatorTime;
		return this;
	}

	public final VerticalMenuView setMainMenuRotation(float mainMenuRotation) {
		this.mainMenuRotation = mainMenuRotation;
		return this;
	}

	private View.OnClickListener ringMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The main icon is not a child of flyVerticalMenu, so its taps never reach
			// menuClickListener.
			if (v == ivMainMenu) {
				if (!animateEnd) {
					return;
				}
				animateEnd = false;
				if (isOpen) {
					for (int i = 0; i < flyVerticalMenu.getChildCount(); i++) {
						doAnimateOpen(i);
					}
					if (openMainResId != 0) {
						ivMainMenu.setImageResource(openMainResId);
					}
				} else {
					for (int i = 0; i < flyVerticalMenu.getChildCount(); i++) {
						doAnimateClose(i);
					}
					if (mainResId != 0) {
						ivMainMenu.setImageResource(mainResId);
					}
				}
				isOpen = !isOpen;
			}
			if (menuClickListener != null) {
				for (int i = 0; i < flyVerticalMenu.getChildCount(); i++) {
					if (v == flyVerticalMenu.getChildAt(i)) {
						menuClickListener.onClick(v, i);
					}
				}
			}
		}
	};

	private void doAnimateOpen(int i) {
		final View view = flyVerticalMenu.getChildAt(i);
		if (view.getVisibility() != VISIBLE) {
			view.setVisibility(VISIBLE);
		}
		// each item is stacked one main-menu height plus a 40px gap above the previous one
		int a = i + 1;
		// With a 120px main icon, item 1 (a = 2) rises 2 * (120 + 40) = 320px.
		int translationY = a * (ivMainMenu.getHeight() + 40);
		AnimatorSet animator = new AnimatorSet();
		animator.playTogether(
				ObjectAnimator.ofFloat(view, "translationY", view.getPivotY(), -translationY),
				ObjectAnimator.ofFloat(view, "scaleX", 0, 1),
				ObjectAnimator.ofFloat(view, "scaleY", 0, 1),
				ObjectAnimator.ofFloat(view, "rotation", 0, 720),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1)
		);
		ObjectAnimator mainAnimator = ObjectAnimator.ofFloat(ivMainMenu, "rotation", 0, mainMenuRotation);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// All items share one duration, so the first one to finish re-enables the toggle.
				animateEnd = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animator.setDuration(animatorTime).start();
		mainAnimator.setDuration(animatorTime).start();
	}

	private void doAnimateClose(int i) {
		final View view = flyVerticalMenu.getChildAt(i);
		if (view.getVisibility() != VISIBLE) {
			view.setVisibility(VISIBLE);
		}
		int a = i + 1;
		int translationY = a * (ivMainMenu.getHeight() + 40);
		AnimatorSet animator = new AnimatorSet();
		animator.playTogether(
				ObjectAnimator.ofFloat(view, "translationY", -translationY, view.getPivotY()),
				ObjectAnimator.ofFloat(view, "scaleX", 1, 0),
				ObjectAnimator.ofFloat(view, "scaleY", 1, 0),
				ObjectAnimator.ofFloat(view, "rotation", 720, 0),
				ObjectAnimator.ofFloat(view, "alpha", 1, 0)
		);
		ObjectAnimator mainAnimator = ObjectAnimator.ofFloat(ivMainMenu, "rotation", mainMenuRotation, 0);

		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Hides the collapsed item so it no longer takes taps or draws at zero scale.
				view.setVisibility(GONE);
				animateEnd = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animator.setDuration(animatorTime).start();
		mainAnimator.setDuration(animatorTime).start();
	}
}
