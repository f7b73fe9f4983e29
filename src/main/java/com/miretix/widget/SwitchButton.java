/*
 * A TextView drawn as a toggle switch: a pill-shaped track colored by state as its background, a
 * white circle at one end as a compound drawable, and the state label beside it. A click flips
 * checked and notifies the listener, then changeChecked restyles the text, thumb side, padding and
 * track color. onLayout sizes the shapes from the current height and then calls changeChecked, so
 * the look is only complete after a layout pass. onMeasure sizes the view from the current label
 * and ignores the parent's constraints.
 */
package com.miretix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.miretix.library.R;

public class SwitchButton extends AppCompatTextView {
    private final Context context;
    private GradientDrawable trackShape;
    private GradientDrawable thumbShape;

    // 开启状态
    private boolean checked;

    private String textOn = "开启";
    private String textOff = "关闭";
    private int trackDefColor;
    private int trackSelColor;
    /**
     * Gap in px around the thumb, used for its size, the padding and the drawable padding.
     */
    private int thumbSpace = 5;

    private OnSwitchBtnChangeListener changeListener;


    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initUI(attrs);
    }

    private void initUI(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        checked = typedArray.getBoolean(R.styleable.SwitchButton_checked, false);
        // 未设置文字属性时保留默认文字
        String on = typedArray.getString(R.styleable.SwitchButton_textOn);
        if (on != null) {
            textOn = on;
        }
        String off = typedArray.getString(R.styleable.SwitchButton_textOff);
        if (off != null) {
            textOff = off;
        }
        // Fallback colors come from library color resources when the attributes are absent.
        trackDefColor = typedArray.getColor(R.styleable.SwitchButton_trackDefColor, ContextCompat.getColor(context, R.color.textGrayColor));
        trackSelColor = typedArray.getColor(R.styleable.SwitchButton_trackSelColor, ContextCompat.getColor(context, R.color.sky_blue));
        typedArray.recycle();

        setTextColor(Color.WHITE);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipped before notifying, so the listener gets the new state; the appearance
                // only changes afterwards in changeChecked.
                checked = !checked;

                if (changeListener != null) {
                    changeListener.onSwitchBtnChange(v, checked);
                }

                changeChecked();
            }
        });

        trackShape = new GradientDrawable();
        thumbShape = new GradientDrawable();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        trackShape.setShape(GradientDrawable.RECTANGLE);
        trackShape.setCornerRadius(getHeight() / 2f);

        thumbShape.setShape(GradientDrawable.OVAL);
        thumbShape.setCornerRadius(getHeight() / 2f);
        // Thumb diameter is the height minus thumbSpace on both sides. setBounds is needed because
        // setCompoundDrawables draws with the drawable's existing bounds.
        thumbShape.setSize(getHeight() - thumbSpace * 2, getHeight() - thumbSpace * 2);
        thumbShape.setColor(Color.WHITE);
        thumbShape.setBounds(0, 0, getHeight() - thumbSpace * 2, getHeight() - thumbSpace * 2);


        changeChecked();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Rect rect = new Rect();
        // Measured from the current state's label; e.g. bounds 40x20 give height (int)(34 + 0.5) =
        // 34 and width (int)(40 + 51 + 0.5) + 5 = 96.
        String paintText = checked ? textOn : textOff;
        //计算显示的文本的宽和高
        getPaint().getTextBounds(paintText, 0, paintText.length(), rect);
        int height = (int) (rect.height() * 1.7 + 0.5);

        int widthSize = (int) (rect.width() + height * 1.5 + 0.5) + thumbSpace;
        int heightSize = height;

        setMeasuredDimension(widthSize, heightSize);
    }

    private void changeChecked() {
        if (checked) {
            setCompoundDrawables(null, null, thumbShape, null);
            // Checked: thumb at the right end and text at the start; a left padding of (height -
            // thumbSpace) / 2 keeps the label clear of the rounded end.
            setPadding((getHeight() - thumbSpace) / 2, 0, thumbSpace, 0);
            setText(textOn);
            setGravity(Gravity.CENTER_VERTICAL | Gravity.START);

            trackShape.setColor(trackSelColor);
        } else {
            // Unchecked mirrors it: thumb on the left, text at the end, padding on the right.
            setCompoundDrawables(thumbShape, null, null, null);
            setPadding(thumbSpace, 0, (getHeight() - thumbSpace) / 2, 0);
            setText(textOff);
            setGravity(Gravity.CENTER_VERTICAL | Gravity.END);

            trackShape.setColor(trackDefColor);
        }
        setCompoundDrawablePadding(thumbSpace);
        setBackground(trackShape);
    }

    public void setChecked(boolean checked) {
        // Stores the opposite value and then clicks, so the click listener from initUI flips it to
        // the requested state, notifies the listener and restyles.
        this.checked = !checked;
        performClick();
    }

    /**
     * Only stores the labels; the shown text changes at the next click or layout.
     */
    public void setText(String textOn, String textOff) {
        this.textOn = textOn;
        this.textOff = textOff;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnSwitchBtnChangeListener(OnSwitchBtnChangeListener changeListener) {
        this.changeListener = changeListener;
    }


    public interface OnSwitchBtnChangeListener {
        void onSwitchBtnChange(View view, boolean checked);
    }
}
