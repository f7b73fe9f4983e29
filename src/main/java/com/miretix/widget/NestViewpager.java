/*
 * ViewPager whose height follows the child at index current: onMeasure measures that child with
 * unbounded height and takes its height exactly.
 */
package com.miretix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class NestViewpager extends ViewPager {
	private int current;
	private int height = 0;

	public NestViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NestViewpager(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() > current) {
			View view = getChildAt(current);
			view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = view.getMeasuredHeight();
		}
		// With no child at that index the previous height, 0 at first, is reused.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	public void resetHeight(int current) {
		this.current = current;
		if (getChildCount() > current) {
			// Writes the last measured height into LinearLayout parameters, so the parent must be
			// a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
			if (params == null) {
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			} else {
				params.height = height;
			}
			setLayoutParams(params);
		}
	}

}
