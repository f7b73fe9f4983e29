/*
 * A horizontal, centred row holding a hidden icon followed by a text label. The icon stays gone
 * until setIvIcon gives it an image. After each layout of the label, a listener resizes the icon
 * to a square as tall as the label, and setting the text colour tints the icon the same colour.
 */
package com.miretix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IconTextView extends LinearLayout {

    private TextView tv;
    private ImageView ivIcon;

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        ivIcon = new ImageView(getContext());
        ivIcon.setAdjustViewBounds(true);
        ivIcon.setVisibility(GONE);
        addView(ivIcon);
        tv = new TextView(getContext());
        addView(tv);
        tv.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ViewGroup.LayoutParams lp = ivIcon.getLayoutParams();
                // The icon's side follows the label's current height, so a 48 px tall label gives
                // a 48 × 48 px icon.
                lp.height = tv.getHeight();
                lp.width = tv.getHeight();
                ivIcon.setLayoutParams(lp);
            }
        });
    }

    public void setIconPadding(int padding) {
        // The padding goes on the label's left only, spacing it from the icon; it also resets the
        // label's other paddings to 0.
        tv.setPadding(padding, 0, 0, 0);
    }

    public void setTvText(CharSequence charSequence) {
        tv.setText(charSequence);
    }

    public void setTvTextColor(int color) {
        tv.setTextColor(color);
        ivIcon.setColorFilter(color);
    }

    public void setTvTextSize(int sp) {
        // The size is read as scaled pixels, so it grows with the user's font scale setting.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setIvIcon(int resource) {
        ivIcon.setVisibility(VISIBLE);
        ivIcon.setImageResource(resource);
    }

    /**
     * 获取文本
     */
    public CharSequence getTvText() {
        return tv.getText();
    }
}
