/*
 * Draws a draggable knob bitmap inside a square view and reports the knob's offset from centre to
 * a listener as x and y in the range -1 to 1. onLayout takes the measured width as the view size,
 * makes the knob half of it and the vibration step a sixth of it, then calls init(), which scales
 * the drawable and centres the knob. Until that first layout, map is null and onDraw has nothing
 * to draw. During touch down or move the knob follows the finger, clamped inside the view, and any
 * other action snaps it back to the centre.
 */
package com.briteto.jyengine.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.briteto.cloudgame.R;
import com.briteto.common.util.LogUtil;

public class JoystickView extends View {

	public Paint p = new Paint();
	public Context context;

	public JoystickView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	public JoystickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public JoystickView(Context context) {
		super(context);
		this.context = context;
	}

	public Bitmap map;

	public float initX;
	public float initY;
	public float currentX;
	public float currentY;
	public float lastX;
	public float lastY;
	public float lastVibX;
	public float lastVibY;
	public int pointSize ;
	public int maxRanger ;
	public int viewSize ;
	public int vibratorRanger ;


	/**
	 * Uses integer division throughout, so with viewSize 300 the knob is 150, the centre offset is
	 * 150/2 - 150/2 = 75 and maxRanger is 150. lastVibX and lastVibY are not reset here and start
	 * at 0.
	 */
	public void init() {
		// 获取小圆点
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.shoubing_yaogan_t);
		map = zoomImg(bitmap, pointSize, pointSize);

		lastY = viewSize / 2 - pointSize / 2;
		lastX = viewSize / 2 - pointSize / 2;
		// 初始坐标
		initY = viewSize / 2 - pointSize / 2;
		initX = viewSize / 2 - pointSize / 2;
		// 当前坐标
		currentY = viewSize / 2 - pointSize / 2;
		currentX = viewSize / 2 - pointSize / 2;

		maxRanger = viewSize - pointSize ;

	}

	/**
	 * 缩放图片大小
	 */
	public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return newbm;
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs on every layout pass, so each layout decodes and rescales the drawable again and
		// re-centres the knob.
		viewSize = getMeasuredWidth();
		pointSize = viewSize / 2;
		vibratorRanger = viewSize / 6;
		init();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		p.setColor(Color.RED);
		canvas.drawBitmap(map, currentX, currentY, p);
	}

	public void setOnJoystickListener(OnJoystickListener l) {
		this.mListener = l;
	}

	public interface OnJoystickListener {
		void onPosition(float x, float y);

		void onVibrator();
	}

	public OnJoystickListener mListener;

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel, for example 1 dp at density
		// 2.75 gives 3.25, which becomes 3.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dip2px(context, 1.0F);

		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {

			// Subtracting half the knob size puts the knob's centre under the finger rather than
			// its top-left corner.
			currentX = event.getX() - pointSize / 2;
			currentY = event.getY() - pointSize / 2;

			// Keeps the knob's top-left corner between 0 and maxRanger so the knob never leaves
			// the view.
			if (currentX < 0) {
				currentX = 0;
			}
			if (currentY < 0) {
				currentY = 0;
			}

			if (currentX > maxRanger) {
				currentX = maxRanger;
			}

			if (currentY > maxRanger) {
				currentY = maxRanger;
			}

		} else {
			currentX = initX;
			currentY = initY;
		}

		if (mListener != null) {

			// 移动距离超过3像素时才回调位置
			if (Math.abs(currentX - lastX) > 3.0F || Math.abs(currentY - lastY) > 3.0F) {

				// With viewSize 301 the centre offset is 75 and maxRanger is 151, so the far edge
				// gives 76/75, which the clamps below cut back to 1.
				float x = (currentX - initX) / initX;
				float y = (currentY - initY) / initY;

				if (x > 1.0F)
					x = 1.0F;
				if (x < -1.0F)
					x = -1.0F;
				if (y > 1.0F)
					y = 1.0F;
				if (y < -1.0F)
					y = -1.0F;

				LogUtil.d("...x="+x+",y="+y);
				mListener.onPosition(x, y);

				lastX = currentX;
				lastY = currentY;
			}

			// 触发一次震动
			if (Math.abs(currentX - lastVibX) > vibratorRanger || Math.abs(currentY - lastVibY) > vibratorRanger) {
				mListener.onVibrator();
				lastVibX = currentX;
				lastVibY = currentY;
			}

		}

		invalidate();
		return true;
	}
}
