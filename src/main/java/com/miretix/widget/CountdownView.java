/*
 * Lays out a countdown as a row of one TextView per character of the string TimeUtil.showTimeMode
 * returns for the remaining seconds. setTime builds the row once, then starts a CountdownUtil
 * whose ticks rewrite the digit cells in place, finding each child by its character position.
 * Every third character is styled as a separator and is never rewritten.
 */
package com.miretix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretix.library.R;
import com.miretix.util.CountdownUtil;
import com.miretix.util.TimeUtil;

public class CountdownView extends LinearLayout {
    private int textWidth, textHeight;
    private Drawable textBg;
    private int textColor, textSize;
    private int divideColor;
    private CountdownUtil countdownUtil;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountdownView);
        // Defaults are raw pixel values, not dp, and apply when the attributes are absent.
        textWidth = typedArray.getDimensionPixelSize(R.styleable.CountdownView_cvTextWidth, 60);
        textHeight = typedArray.getDimensionPixelSize(R.styleable.CountdownView_cvTextHeight, 60);
        textBg = typedArray.getDrawable(R.styleable.CountdownView_cvTextBg);
        textColor = typedArray.getColor(R.styleable.CountdownView_cvTextColor, Color.GRAY);
        textSize = typedArray.getDimensionPixelSize(R.styleable.CountdownView_cvTextSize, 30);
        divideColor = typedArray.getColor(R.styleable.CountdownView_cvDivideColor, Color.WHITE);
        typedArray.recycle();
    }

    private void initUI(char[] textArray){
        removeAllViews();
        for (int i = 0; i < textArray.length; i++) {
            TextView textView = new TextView(getContext());
            textView.setTextColor(textColor);
            textView.setBackground(textBg);
            // textSize already holds pixels from getDimensionPixelSize, so it is applied in px
            // units.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setGravity(Gravity.CENTER);
            // A zero radius with a transparent color drops any text shadow.
            textView.setShadowLayer(0,0,0, Color.TRANSPARENT);
            textView.setText(String.valueOf(textArray[i])); //setText()方法不能直接赋值char类型
            LayoutParams layoutParams = new LayoutParams(textWidth, textHeight);
            // Positions 2, 5, 8 and so on are separators: divider color, no background, and only
            // as wide as their text.
            if((i+1) % 3 == 0){
                textView.setTextColor(divideColor);
                textView.setBackgroundColor(Color.TRANSPARENT);
                layoutParams.width = LayoutParams.WRAP_CONTENT;
            }
            addView(textView, layoutParams);
        }
    }

    public void setTime(long millisInFuture){
        // Ignored while a countdown runs; onFinish clears the reference so a later call can start
        // a new one.
        if(countdownUtil != null) return;
        initUI(TimeUtil.showTimeMode(millisInFuture/1000).toCharArray());
        countdownUtil = new CountdownUtil() {
            @Override
            public void onTick(long millisUntilFinished) {
                char[] textArray = TimeUtil.showTimeMode(millisUntilFinished/1000).toCharArray();
                for (int i = 0; i < textArray.length; i++) {
                    String textValue = String.valueOf(textArray[i]);
                    // Separator cells keep the text set in initUI; only the other children are
                    // updated.
                    if((i+1) % 3 != 0)
                        ((TextView)getChildAt(i)).setText(textValue);
                }
            }

            @Override
            public void onFinish() {
                countdownUtil = null;
            }
        };
        countdownUtil.start(millisInFuture);
    }
}
