/*
 * RecyclerView whose width is measured from its items, not capped by its parent.
 */
package com.miretix.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class NestHorRecyclerView extends RecyclerView {

	public NestHorRecyclerView(Context context) {
		super(context);
	}

	public NestHorRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// AT_MOST Integer.MAX_VALUE >> 2, the largest size a measure spec holds, lets the items
		// set the width.
		widthSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthSpec, heightSpec);
	}
}
