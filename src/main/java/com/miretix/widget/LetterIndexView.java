/*
 * Draws a vertical strip of index letters, '#' then A to Z, and reports the letter under the
 * finger. The height is split into equal rows, one per letter. Touch y picks a row, which becomes
 * the highlighted index choose and is passed to the listener, with an empty string on release. XML
 * attributes set the colours and a background mode: 0 shows the background while pressed, 1 never,
 * 2 always.
 */
package com.miretix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miretix.library.R;

public class LetterIndexView extends View {
	private final int bgColor;//背景颜色
	private final int bgShowModel;//背景显示模式
	//三种背景显示模式
	private final int BG_SHOW_MODEL_HIDDEN=0;//点击时显示 ，默认隐藏
	private final int BG_SHOW_MODEL_ALWAYS_HIDDEN=1;//始终隐藏
	private final int BG_SHOW_MODEL_ALWAYS_SHOW=2;//始终显示
	private final int defLetterColor;//默认字母颜色
	private final int selLetterColor;//选中字母颜色

	//数据
    private String[] letterArray = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private onTouchLetterChangeListener listener;

    private boolean showBG;// 是否显示背景，默认false
    /**
     * Index of the highlighted letter; -1 means none.
     */
    private int choose = -1;// 选中

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    	TypedArray ta=context.obtainStyledAttributes(attrs, R.styleable.LetterIndexView);
    	bgColor=ta.getColor(R.styleable.LetterIndexView_bgColor, Color.parseColor("#55000000"));
    	bgShowModel=ta.getInt(R.styleable.LetterIndexView_bgShowModel, BG_SHOW_MODEL_ALWAYS_HIDDEN);
    	defLetterColor=ta.getColor(R.styleable.LetterIndexView_defLetterColor, Color.GRAY);
		selLetterColor = ta.getColor(R.styleable.LetterIndexView_selLetterColor, Color.parseColor("#FF7125"));
    	ta.recycle();
    	if (bgShowModel == BG_SHOW_MODEL_HIDDEN || bgShowModel == BG_SHOW_MODEL_ALWAYS_HIDDEN) {
			showBG=false;
		}
    	else if (bgShowModel == BG_SHOW_MODEL_ALWAYS_SHOW) {
    		showBG=true;
		}
    	// Clickable so the default touch handling consumes DOWN and the later events of the
    	// gesture keep arriving.
    	setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();// 获取宽度
        // e.g. height 545: 540 / 27 = 20 px per row.
        int height = getHeight() - 5;// 获取高度，边距5
        int letterHeight = height / letterArray.length;// 获取每一个字母的高度

        if (showBG) {
            canvas.drawColor(bgColor);// 绘制背景
		}

        for (int i = 0; i < letterArray.length; i++) {
            mPaint.setColor(defLetterColor);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);// 设置字母字体
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(36);
            if (i == choose) {
                mPaint.setColor(selLetterColor);
                mPaint.setFakeBoldText(true);
            }
            //获取每一个字母x y坐标
            float xPos = width / 2 - mPaint.measureText(letterArray[i]) / 2;
            // Baseline at the bottom of row i: row 0 at 20 px, row 26 at 540 px.
            float yPos = letterHeight * i + letterHeight;
            canvas.drawText(letterArray[i], xPos, yPos, mPaint);
            // Reset clears the highlight settings so only the chosen letter is drawn in the
            // selected colour.
            mPaint.reset();
        }
    }
    
    @Override
	public boolean dispatchTouchEvent(MotionEvent event) {
    	// Without a listener the view takes no part in the gesture.
    	if (listener==null) return false;//没有设置监听直接返回false，把控制传递给其他view
    	// 获取y坐标
    	float y = event.getY();
    	
    	// Uses the full height: e.g. y 100 in a 545 px view gives 100 / 545 * 27 = 4.95, index 4,
    	// letter D; rows outside 0 to 26 are ignored below.
    	final int c = (int) (y / getHeight() * letterArray.length);// 根据y坐标计算触摸的字母索引
    	final int oldChoose = choose;
    	final onTouchLetterChangeListener l = listener;
    	switch (event.getAction()) {
		//手指按下时
		case MotionEvent.ACTION_DOWN:
			if (bgShowModel != BG_SHOW_MODEL_ALWAYS_HIDDEN) {
				showBG=true;
			}
			// The listener fires only when the row changes.
			if (c != oldChoose && c >= 0 && c < letterArray.length) {
				if (l != null) {
					choose = c;
					l.onTouchLetterChange(event,letterArray[c]);
					invalidate();
				}
			}
			break;
		//手指抬起时
		case MotionEvent.ACTION_UP:
			if (bgShowModel != BG_SHOW_MODEL_ALWAYS_SHOW) {
				showBG=false;
			}
			choose = -1;// 取消选中
			// The empty string marks the release.
			l.onTouchLetterChange(event,"");
			invalidate();
			break;
		//手指滑动时
		case MotionEvent.ACTION_MOVE:
			if (c != oldChoose && c >= 0 && c < letterArray.length) {
				if (l != null) {
					choose = c;
					l.onTouchLetterChange(event,letterArray[c]);
					invalidate();
				}
			}
			break;

		default:
			break;
		}
		// Lets View continue dispatch so onTouchEvent still runs.
		return super.dispatchTouchEvent(event);
	}
    
    /**
     * 选中的改变监听
     * @param l 监听
     */
	public void setOnTouchLetterChangeListener(onTouchLetterChangeListener l) {
		listener = l;
	}
	
	public interface onTouchLetterChangeListener {
		public void onTouchLetterChange(MotionEvent event,String str);
	}
}
