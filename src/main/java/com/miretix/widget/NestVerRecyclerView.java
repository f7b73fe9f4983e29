/*
 * RecyclerView whose height is measured from its items, not capped by its parent.
 */
package com.miretix.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class NestVerRecyclerView extends RecyclerView {

	public NestVerRecyclerView(Context context) {
		super(context);
	}

	public NestVerRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// AT_MOST Integer.MAX_VALUE >> 2, the largest size a measure spec holds, lets the items
		// set the height.
		heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthSpec, heightSpec);
	}

}
