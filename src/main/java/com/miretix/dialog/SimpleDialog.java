/*
 * Builds a yes/no style prompt entirely in code. It has an optional title, a content line and two
 * sets of button views: a full-width pair in one row and a second pair in its own row, whose
 * params are given Gravity.END. getLayout creates every view once in the constructor and hands the
 * tree to ViewDialog.initContentView. The chainable setters then change text, colours and
 * backgrounds on both pairs at once, while setStyle decides which pair is visible. A button click
 * reports to whichever of the two listener interfaces is set, passing the tag stored by show(int,
 * String), and then cancels the dialog.
 */
package com.miretix.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretix.util.HolderUtil;

/**
 * @Description: 双按钮提示框，可设置不同颜色
 */
public class SimpleDialog extends ViewDialog implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Style codes read by setStyle and by the two button getters. setStyle also accepts 0 as the
     * simple style. Any other value is still stored in style but changes no visibility.
     */
    public static final int STYLE_SIMPLE = 0x0100, STYLE_RIGHT = 0x0101, STYLE_SINGLE = 0x0102;
    private LinearLayout llyTitle, llyDouble, llyDoubleRight;
    private TextView tvTitle, tvDoubleLeft, tvDoubleRight;
    private TextView tvContent;
    private TextView tvLeft;
    private TextView tvRight;
    private Context context;
    /**
     * Both listeners may be set at once; onClick calls each non-null one, the untagged one first.
     */
    private OnDialogButtonListener onButtonListener;
    private OnTargetDialogButtonListener targetDialogButtonListener;
    /**
     * Written by show(int, String) and passed back to the tagged listener; it stays 0 until then,
     * including when the dialog is opened through plain show().
     */
    private int tag;
    /**
     * Selects which views getTvLeft and getTvRight return; it is STYLE_SIMPLE until setStyle is
     * called.
     */
    private int style;

    public static SimpleDialog build(Context context) {
        return new SimpleDialog(context);
    }

    /**
     * getLayout must run here before any setter, since every setter dereferences the views it
     * creates. The title row and the second button row start hidden, so the dialog opens in the
     * simple layout.
     */
    protected SimpleDialog(Context context) {
        super(context);
        this.context = context;
        style = STYLE_SIMPLE;
        initContentView(getLayout());
    }

    public void setOnDialogButtonListener(OnDialogButtonListener onButtonListener) {
        this.onButtonListener = onButtonListener;
    }

    public void setOnTargetDialogButtonListener(OnTargetDialogButtonListener targetDialogButtonListener) {
        this.targetDialogButtonListener = targetDialogButtonListener;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either hides the whole title row. Any other
     * text shows the row again, so a later call can undo an earlier hide.
     */
    public SimpleDialog setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            llyTitle.setVisibility(View.GONE);
        } else {
            llyTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        return this;
    }

    /**
     * Content is set without an emptiness check, unlike the title, and show(int, String)
     * overwrites it when the dialog is hidden.
     */
    public SimpleDialog setContent(CharSequence content) {
        tvContent.setText(content);
        return this;
    }

    /**
     * Both pairs get the same labels, so switching style afterwards keeps the text; the first
     * argument always goes to a left-hand view.
     */
    public SimpleDialog setText(CharSequence leftText, CharSequence rightText) {
        tvLeft.setText(leftText);
        tvRight.setText(rightText);
        tvDoubleLeft.setText(leftText);
        tvDoubleRight.setText(rightText);
        return this;
    }

    /**
     * One colour for the title and all four buttons; later calls to setLeftColor, setRightColor or
     * setTitleColor override parts of it.
     */
    public SimpleDialog setColorStyle(int title_and_button_text) {
        tvTitle.setTextColor(title_and_button_text);
        tvLeft.setTextColor(title_and_button_text);
        tvRight.setTextColor(title_and_button_text);
        tvDoubleLeft.setTextColor(title_and_button_text);
        tvDoubleRight.setTextColor(title_and_button_text);
        return this;
    }

    public SimpleDialog setLeftColor(int left_button_text) {
        tvLeft.setTextColor(left_button_text);
        tvDoubleLeft.setTextColor(left_button_text);
        return this;
    }

    public SimpleDialog setLeftColor(ColorStateList left_button_text) {
        tvLeft.setTextColor(left_button_text);
        tvDoubleLeft.setTextColor(left_button_text);
        return this;
    }

    public SimpleDialog setRightColor(int right_button_text) {
        tvRight.setTextColor(right_button_text);
        tvDoubleRight.setTextColor(right_button_text);
        return this;
    }

    public SimpleDialog setRightColor(ColorStateList right_button_text) {
        tvRight.setTextColor(right_button_text);
        tvDoubleRight.setTextColor(right_button_text);
        return this;
    }

    public SimpleDialog setLeftBackground(Drawable background) {
        tvLeft.setBackground(background);
        tvDoubleLeft.setBackground(background);
        return this;
    }

    public SimpleDialog setRightBackground(Drawable background) {
        tvRight.setBackground(background);
        tvDoubleRight.setBackground(background);
        return this;
    }

    public SimpleDialog setTitleColor(int title_color) {
        tvTitle.setTextColor(title_color);
        return this;
    }

    /**
     * Only toggles container visibility; no views are rebuilt. STYLE_SINGLE shows the second row
     * but hides its left button, leaving just the right one. STYLE_RIGHT shows the second row with
     * its left button re-shown, so going from single to right restores it. The simple style shows
     * the full-width row and hides the second.
     */
    public SimpleDialog setStyle(int style) {
        this.style = style;
        switch (style) {
            case STYLE_SINGLE:
                llyDouble.setVisibility(View.GONE);
                tvDoubleLeft.setVisibility(View.GONE);
                llyDoubleRight.setVisibility(View.VISIBLE);
                break;
            case STYLE_RIGHT:
                llyDouble.setVisibility(View.GONE);
                tvDoubleLeft.setVisibility(View.VISIBLE);
                llyDoubleRight.setVisibility(View.VISIBLE);
                break;
            case 0:
            case STYLE_SIMPLE:
                llyDouble.setVisibility(View.VISIBLE);
                llyDoubleRight.setVisibility(View.GONE);
                break;
            default:
                // unknown styles leave the buttons untouched
                break;
        }
        return this;
    }

    public SimpleDialog setTitleGravity(int gravity) {
        tvTitle.setGravity(gravity);
        return this;
    }

    public SimpleDialog setContentGravity(int gravity) {
        tvContent.setGravity(gravity);
        return this;
    }

    /**
     * Posts onto the content view's queue, so cancel runs on the UI thread after milis
     * milliseconds. If the dialog has already closed by then, ViewDialog.cancel does nothing.
     */
    public SimpleDialog autoCancel(long milis) {
        if (tvContent != null) {
            tvContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancel();
                }
            }, milis);
        }
        return this;
    }

    /**
     * Follows style, not visibility. For example, after setStyle(STYLE_RIGHT) this returns
     * tvDoubleLeft, while for 0 or an unknown code it falls back to tvLeft.
     */
    public TextView getTvLeft() {
        switch (style) {
            case STYLE_SINGLE:
            case STYLE_RIGHT:
                return tvDoubleLeft;
            case STYLE_SIMPLE:
            default:
                return tvLeft;
        }
    }

    public TextView getTvRight() {
        switch (style) {
            case STYLE_SINGLE:
            case STYLE_RIGHT:
                return tvDoubleRight;
            case STYLE_SIMPLE:
            default:
                return tvRight;
        }
    }

    /**
     * The tag is stored even when the dialog is already open, but the text is replaced and the
     * dialog shown only when it is hidden. A second call while open therefore changes which tag
     * later clicks report, without touching the text.
     */
    public void show(int tag, String content) {
        this.tag = tag;
        if (!isShowing()) {
            tvContent.setText(content);
            super.show();
        }
    }

    private LinearLayout getLayout() {
        // Sizes are converted from dp so they scale with density; at density 2.0 these come out as
        // 20 and 26 pixels.
        int padding = dip2px(context, 10f), padding2 = dip2px(context, 13f);
        // Rounded white card with a thin grey border; the radius and stroke width are raw pixels,
        // not dp.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(10);
        gd.setColor(0xFFFFFFFF);
        gd.setStroke(1, Color.parseColor("#dddddd"));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackground(gd);
        HolderUtil.setLayoutParams(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
        HolderUtil.setMargin(layout, padding, padding, padding, padding);

        llyTitle = new LinearLayout(context);
        llyTitle.setVisibility(View.GONE);
        llyTitle.setOrientation(LinearLayout.VERTICAL);
        HolderUtil.setLayoutParams(llyTitle, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(padding2, padding2, padding2, padding2);
        tvTitle.setTextColor(Color.parseColor("#0094FE"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        llyTitle.addView(tvTitle);
        tvContent = new TextView(context);
        tvContent.setGravity(Gravity.CENTER);
        tvContent.setPadding(padding2, padding2, padding2, padding2);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        llyDouble = new LinearLayout(context);
        llyDouble.setOrientation(LinearLayout.VERTICAL);
        HolderUtil.setLayoutParams(llyDouble, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);

        LinearLayout llayout = new LinearLayout(context);
        llayout.setOrientation(LinearLayout.HORIZONTAL);
        HolderUtil.setLayoutParams(llayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
        tvLeft = new TextView(context);
        // Focusable as well as clickable, so key navigation can move between buttons and trigger
        // onFocusChange.
        tvLeft.setFocusable(true);
        tvLeft.setClickable(true);
        tvLeft.setPadding(0, padding, 0, padding);
        tvLeft.setGravity(Gravity.CENTER);
        tvLeft.setTextColor(Color.parseColor("#0094FE"));
        HolderUtil.setLayoutParams(tvLeft, 0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1, 0);
        tvRight = new TextView(context);
        tvRight.setFocusable(true);
        tvRight.setClickable(true);
        tvRight.setPadding(0, padding, 0, padding);
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setTextColor(Color.parseColor("#0094FE"));
        HolderUtil.setLayoutParams(tvRight, 0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1, 0);
        llayout.addView(tvLeft);
        llayout.addView(tvRight);
        llyDouble.addView(llayout);

        // Second button row, hidden until setStyle picks STYLE_RIGHT or STYLE_SINGLE; its margin
        // of 10 is passed as raw pixels, unlike the dp-based padding.
        llyDoubleRight = new LinearLayout(context);
        llyDoubleRight.setOrientation(LinearLayout.HORIZONTAL);
        llyDoubleRight.setVisibility(View.GONE);
        HolderUtil.setLayoutParams(llyDoubleRight,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, Gravity.END);
        HolderUtil.setMargin(llyDoubleRight, 10, 10, 10, 10);
        tvDoubleLeft = new TextView(context);
        tvDoubleLeft.setFocusable(true);
        tvDoubleLeft.setClickable(true);
        tvDoubleLeft.setPadding(padding, padding, padding, padding);
        tvDoubleLeft.setTextColor(Color.parseColor("#0094FE"));
        HolderUtil.setLayoutParams(tvDoubleLeft, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
        tvDoubleRight = new TextView(context);
        tvDoubleRight.setFocusable(true);
        tvDoubleRight.setClickable(true);
        tvDoubleRight.setPadding(padding, padding, padding, padding);
        tvDoubleRight.setTextColor(Color.parseColor("#0094FE"));
        HolderUtil.setLayoutParams(tvDoubleRight, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
        llyDoubleRight.addView(tvDoubleLeft);
        llyDoubleRight.addView(tvDoubleRight);

        // The order of addView sets the vertical order: title, content, full-width row, then the
        // second row.
        layout.addView(llyTitle);
        layout.addView(tvContent);
        layout.addView(llyDouble);
        layout.addView(llyDoubleRight);
        // All four buttons share this dialog as click and focus listener, so the callbacks tell
        // them apart by reference.
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvDoubleLeft.setOnClickListener(this);
        tvDoubleRight.setOnClickListener(this);
        tvLeft.setOnFocusChangeListener(this);
        tvRight.setOnFocusChangeListener(this);
        tvDoubleLeft.setOnFocusChangeListener(this);
        tvDoubleRight.setOnFocusChangeListener(this);
        return layout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast holds because this listener is attached only to the four TextViews built in
        // getLayout. Gaining focus adds 10 pixels to the current size and losing it subtracts 10;
        // for example 42 px becomes 52 on focus and 42 again on blur.
        TextView textView = (TextView) v;
        float originSize = textView.getTextSize();
        if (hasFocus) {
            textView.getPaint().setFakeBoldText(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originSize + 10);
        } else {
            textView.getPaint().setFakeBoldText(false);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originSize - 10);
        }
    }

    /**
     * Either pair maps onto the same left or right callbacks. cancel comes after the listeners, so
     * they run while the dialog is still showing.
     */
    @Override
    public void onClick(View v) {
        if (v == tvLeft || v == tvDoubleLeft) {
            if (onButtonListener != null)
                onButtonListener.onLeftBtn();
            if (targetDialogButtonListener != null)
                targetDialogButtonListener.onLeftBtn(tag);
        } else if (v == tvRight || v == tvDoubleRight) {
            if (onButtonListener != null)
                onButtonListener.onRightBtn();
            if (targetDialogButtonListener != null)
                targetDialogButtonListener.onRightBtn(tag);
        }
        cancel();
    }


    public interface OnDialogButtonListener {

        void onLeftBtn();

        void onRightBtn();
    }

    /**
     * Receives the tag given to show(int, String), so one listener can tell several prompts apart.
     */
    public interface OnTargetDialogButtonListener {

        void onLeftBtn(int tag);

        void onRightBtn(int tag);
    }
}
