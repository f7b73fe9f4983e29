/*
 * Single-line text view whose overflowing text scrolls as a marquee without end. Both constructors
 * set MARQUEE ellipsizing with repeat limit -1, and isFocused and hasFocus always report true,
 * since the marquee runs only while the view seems focused.
 */
package com.miretix.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
	public MarqueeTextView(Context context) {
		this(context, null);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setMarqueeRepeatLimit(-1);
		setSingleLine(true);
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setMarqueeRepeatLimit(-1);
		setSingleLine(true);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	@Override
	public boolean hasFocus() {
		return true;
	}
}
