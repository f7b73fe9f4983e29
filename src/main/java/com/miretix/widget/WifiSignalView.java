/*
 * Draws a Wi-Fi icon of four nested arcs centred at the bottom middle of the view. Arcs up to the
 * current signal level are green and the rest are grey. onMeasure works out the fan's size and
 * base point, and onDraw uses them. While the view is attached, a NetWorkUtil.WirelessInfo
 * receiver feeds new levels into setWifiSignalLevel, which triggers a redraw.
 */
package com.miretix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.View;

import com.miretix.util.NetWorkUtil;

public class WifiSignalView extends View {
	private NetWorkUtil.WirelessInfo wirelessInfo;
	/**
	 * Ranges 0 to 4; level 0 draws all four arcs grey and level 4 draws them all green.
	 */
	private int wifiSignalLevel = 3;
	private int bottom_x;
	private int bottom_y;
	private int wifiHeight = 0;
	private Paint paint;

	private Style style = Style.ROUND;

	enum Style {
		RECT,
		ROUND
	}

	public WifiSignalView(Context context) {
		this(context, null);
	}

	public WifiSignalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WifiSignalView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void setWifiSignalLevel(int rssi) {
		// Five levels map the RSSI onto 0 to 4, matching the four arcs.
		wifiSignalLevel = WifiManager.calculateSignalLevel(rssi, 5);
		postInvalidate();
	}

	public void setStyle(Style style) {
		this.style = style;
		postInvalidate();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = MeasureSpec.getSize(heightMeasureSpec);
		h = resolveSize(h, heightMeasureSpec);

		int w = MeasureSpec.getSize(widthMeasureSpec);
		w = resolveSize(w, widthMeasureSpec);

		// the 90 degree fan is width / sqrt(2) tall, limited by the available height
		double d = Math.sqrt(2);
		// For a 200x200 view, this gives wifiHeight 141 and offset 29, so the base point is (100,
		// 171).
		wifiHeight = (int) ((double) w / d);
		wifiHeight = Math.min(wifiHeight, h);

		int offset = (h - wifiHeight) / 2;
		bottom_x = w / 2;
		bottom_y = h - offset;

		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With wifiHeight 141, step is 35 and the stroke is 17px.
		int step = wifiHeight / 4;
		int strokeWidth = step / 2;
		paint.setStrokeWidth(strokeWidth);

		int startAngle, sweepAngle;
		if (style == Style.RECT) {
			paint.setStrokeCap(Paint.Cap.BUTT);
			startAngle = -135;
			sweepAngle = 90;
		} else {
			paint.setStrokeCap(Paint.Cap.ROUND);
			// A narrower sweep for round caps, since each cap extends half a stroke past its arc's
			// end. Both ranges are centred on straight up (-90).
			startAngle = -130;
			sweepAngle = 80;
		}

		for (int i = 1; i <= 4; i++) {
			float radius = i * step;
			if (i <= wifiSignalLevel) {
				paint.setColor(Color.parseColor("#5AC878"));
			} else {
				paint.setColor(Color.parseColor("#c9c9c9"));
			}
			if (i == 1) {
				paint.setStyle(Paint.Style.FILL);

				if (style == Style.RECT) {
					RectF oval = new RectF(bottom_x - radius, bottom_y - radius, bottom_x + radius, bottom_y + radius);
					canvas.drawArc(oval, startAngle, sweepAngle, true, paint);
				} else {
					// The innermost mark is a dot with a radius of one stroke width, resting on
					// the base point.
					canvas.drawCircle(bottom_x, bottom_y - strokeWidth, strokeWidth, paint);
				}
			} else {
				paint.setStyle(Paint.Style.STROKE);
				// The oval is inset by half a stroke so the stroke's outer edge lands at radius i
				// * step.
				RectF oval = new RectF(bottom_x - radius + (strokeWidth / 2f), bottom_y - radius + (strokeWidth / 2f),
						bottom_x + radius - (strokeWidth / 2f), bottom_y + radius - (strokeWidth / 2f));
				canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new receiver is created on each attach and released in onDetachedFromWindow.
		wirelessInfo = new NetWorkUtil.WirelessInfo((type, level, speed, ssid, bssid) -> setWifiSignalLevel(level));
		wirelessInfo.registerReceiver(getContext());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		wirelessInfo.unregisterReceiver(getContext());
	}
}
