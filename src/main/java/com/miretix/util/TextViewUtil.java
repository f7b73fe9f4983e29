/*
 * Static Android text helpers built on spans, paints, layout params, touch listeners and input
 * filters. Two methods return a SpannableString whose whole text is drawn as one bitmap: either
 * the text rendered into it, or a drawable resource scaled to the view. Others apply a size and
 * colour span or a clickable span, measure text, give a set of TextViews the width of the widest,
 * and let a TextView scroll inside scrolling parents. The two EditText helpers install input
 * filters that limit integer and decimal digits or cap the value. The methods share no state;
 * setSameWidth is the only one that calls another (getTextWidth).
 */
package com.miretix.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * TextView工具类
 * LinearLayout LayoutParams 权重：
 * layoutParams = new LinearLayout.LayoutParams(0, -2);
 * layoutParams.weight = 1.0f;//权重为1.0则表示这个view占总占比中的1
 */
public class TextViewUtil {

    /**
     * 通过字符串生成bitmap取代字符串(返回bitmap到TextView替代字符)
     */
    @SuppressWarnings("deprecation")
    public static SpannableString getWholeCharByStr(Context context, String str, float textSize, int color) {
        // Colour and size are set before measuring because both measurements depend on the text
        // size.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color); // 字体颜色
        paint.setTextSize(textSize); // 字体大小

        Rect bounds = new Rect();
        // Bounds are the tight glyph box relative to a baseline at y = 0, so top is negative above
        // the baseline.
        paint.getTextBounds(str, 0, str.length(), bounds);
        // Width is the advance width and height the glyph box height; an empty string gives 0
        // here, and Bitmap.createBitmap rejects zero sizes.
        int bmpWidth = (int) paint.measureText(str);
        int bmpHeight = bounds.height();
        // 根据截取的字符串内容及大小范围，生成画布，其大小直接控制要截取的范围
        Bitmap myBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.RGB_565);
        // RGB_565 has no alpha channel, so the bitmap has no transparent background.
        Canvas canvas = new Canvas(myBitmap);
        // y puts the baseline where the glyph box fits the bitmap: with top -30 and bottom 8, the
        // height is 38 and y = 30, so the glyphs fill rows 0 to 38.
        canvas.drawText(str, bounds.left, // x
                bounds.height() - bounds.bottom, // y
                paint);

        SpannableString spannableString = new SpannableString(str);
        ImageSpan imageSpan = new ImageSpan(context, myBitmap);
        // The span covers every character, so the whole text is shown as this single image.
        spannableString.setSpan(imageSpan, 0, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 通过SpannableString类设置图文混排部分(也可适用于Button)，注意：仅限单图显示
     *
     * @param context  上下文
     * @param view     要设置图文混排的view(TextView和Button均可适用)
     * @param imageId  图片Res ID
     */
    public static SpannableString createSpannableByResId(Context context, View view, int imageId, String str) {
        // Before layout both sizes are 0, which makes the scale 0; createBitmap then throws and
        // the catch returns plain text.
        float viewW = view.getWidth();
        float viewH = view.getHeight();
        try {
            //根据ResId获得Bitmap
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageId);
            //获得图片的宽高
            float imageW = bitmap.getWidth();
            float imageH = bitmap.getHeight();
            //图片的缩放比例：较小边与较大边之比的一半
            float middleX = viewW < imageW ? viewW / imageW / 2 : imageW / viewW / 2;
            float middleY = viewH < imageH ? viewH / imageH / 2 : imageH / viewH / 2;
            //设置图片缩放
            Matrix matrix = new Matrix();
            // X and y are scaled independently, so the aspect ratio can change.
            matrix.postScale(middleX, middleY);
            //获得Bitmap
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            //获得ImageSpan
            ImageSpan imageSpan = new ImageSpan(context, newBitmap);
            //装配Span
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(imageSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SpannableString(str);
    }

    /**
     * 获取可变字串SpannableStringBuilder，以方便就可以使用append连接符横向拼接字符串
     * setSpan(CharacterStyle what, int start, int end, int flags)
     *
     * @param text                  原文
     * @param start                 需要设置样式的字符串的开始位
     * @param end                   end字符串的结束位
     * @param textColor             字体颜色
     * @param appearance            字体大小
     * @return 可变字符串
     */
    public static SpannableStringBuilder setStyle(String text,
                                                  int start, int end, int textColor, int appearance) {
        // start is inclusive and end exclusive, in character indexes of text.
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        ColorStateList textColorStateList = ColorStateList.valueOf(textColor);// 颜色转换
        // TextAppearanceSpan takes the size in pixels; a null family keeps the view's typeface
        // family.
        TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.NORMAL, appearance, textColorStateList, null); // null字体默认
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE ：在起始点和终点都不接受随后插入的字符
        style.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * 获取TextView内文字宽度
     */
    public static float getTextWidth(TextView tv) {
        // Measures the full text as a single line on the view's own paint, ignoring wrapping,
        // padding and compound drawables.
        TextPaint paint = tv.getPaint();             // 得到使用的 paint
        paint.setTextSize(tv.getTextSize());         // 设置 paint 的字体大小为 TextView 相同的大小
        return paint.measureText(tv.getText().toString());   // 得到总体长度
    }

    /**
     * 获取Paint的高度，仅仅是单个字符的高度
     */
    @SuppressWarnings("unused")
    @Deprecated
    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Font-wide line height rather than the height of particular characters: ascent -28 and
        // descent 7 give 35.
        float h = fm.descent - fm.ascent;
        return h;
    }

    /**
     * 获取文字的矩形边界
     *
     * @param text              文字
     * @param paint             画笔
     * @return                  矩形
     */
    public static Rect getTextRect(String text, Paint paint) {
        Rect textBounds = new Rect();
        // Coordinates are relative to a baseline at the origin, so top is usually negative.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds;
    }

    /**
     * 设置数组的TextView相同的宽度
     * 此方法使用于内容前的不等间TextView内容前是否设置相同宽度
     *
     * @param mTvGroups 数组的TextView
     */
    public static void setSameWidth(TextView[] mTvGroups, ViewGroup.LayoutParams layoutParams) {
        // Widths come from text measurement alone, so padding is not included in the width that
        // gets set.
        float[] width = new float[mTvGroups.length];
        // 得到所有 TextView 的长度
        for (int i = 0; i < mTvGroups.length; i++) {
            width[i] = getTextWidth(mTvGroups[i]);
        }
        // 找出最长的
        float item_width = 0;
        for (int i = 0; i < width.length; i++) {
            // An empty array leaves the maximum at 0.
            if (width[i] > item_width) item_width = width[i];
        }
        // One params object is shared by every view in the array, so a later change to it affects
        // all of them.
        if (layoutParams == null)
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Truncated toward zero: 120.7 becomes 120.
        layoutParams.width = (int) item_width;
        for (TextView mTvGroup : mTvGroups) mTvGroup.setLayoutParams(layoutParams);
    }

    /**
     * 设置TextView的超链接
     *
     * @param textTv    安放超链接的TextView试图对象
     * @param s         安放超链接的字符串（把完整字符串安放）
     * @param clickable 点击事件
     * @param start     超链接开始标记
     * @param end       超链接结尾标记
     */
    public static void setHyperlink(TextView textTv, String s, ClickableSpan clickable, int start, int end) {
        SpannableString spannableString = new SpannableString(s);
        // start is inclusive and end exclusive, in character indexes of s.
        spannableString.setSpan(clickable, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//这里的SPAN_EXCLUSIVE_EXCLUSIVE为setSpan()方法中的第4个参数，用来指定该超连接前后的空格是否加入超链接样式或点击事件范围
        textTv.setText(spannableString);
        textTv.setMovementMethod(LinkMovementMethod.getInstance());//这句代码非常重要，少了它点击超连接是不会有响应的
    }

    /**
     * 设置TextView文字超过TextView框时可以滚动
     */
    public static void setScroll(TextView text, final ScrollView sv, final ListView lv, final GridView gv) {
        //设置TextView可滚动
        text.setMovementMethod(ScrollingMovementMethod.getInstance());
        // On press, scrolling parents are told not to intercept, so a drag scrolls the text; on
        // release, interception is allowed again.
        text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (sv != null) //如果有滚动布局，禁止滚动布局滑动事件
                            sv.requestDisallowInterceptTouchEvent(true);
                        if (lv != null) //如果有listView，禁止listView滑动事件
                            lv.requestDisallowInterceptTouchEvent(true);
                        if (gv != null) //如果有gridView，禁止gridView滑动事件
                            gv.requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        if (sv != null)
                            sv.requestDisallowInterceptTouchEvent(false);
                        if (lv != null) //如果有listView，恢复listView滑动事件
                            lv.requestDisallowInterceptTouchEvent(false);
                        if (gv != null) //如果有gridView，恢复gridView滑动事件
                            gv.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false lets the TextView still handle the event, so its scrolling
                // movement method moves the text.
                return false;
            }
        });
    }

    /**
     * 设置EditText输入框保留小数点后最多位数
     *
     * @param editText      输入框
     * @param number        小数点后最多位数
     * @param inputFilter   自定义过滤器
     */
    public static void setInputReservedDecimal(final EditText editText, final int interNumber,
                                               final int number, final InputFilter inputFilter) {
        //重写方法,写入自己的逻辑
        InputFilter[] inputFilters = new InputFilter[]{
                new InputFilter() {
                    // Null accepts the typed text unchanged, an empty string rejects it, and any
                    // other string replaces it.
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        String c = source.toString();                        //过滤用于存放需要输入到editText的字符
                        String e = dest.toString();                          //过滤用于存放editText原本的字符
                        // Once the field starts with a letter, none of the numeric rules below
                        // apply.
                        if (!"".equals(e) && !"".equals(c)) {                //当原始字符与输入字符不为空
                            //过滤用于判断当前是数字的时候，输入的是否是英文，输入的是英文，则不让输入
                            if (Character.isDigit(e.charAt(0)) && (Character.isLetter(c.charAt(0)))) return "";
                            //原字符第一位是英文时不做限制
                            if (Character.isLetter(e.charAt(0))) return null;
                        }
                        if (TextUtils.isEmpty(c)) {
                            return "";
                        } else if (c.equals(".") && e.length() == 0) {     //第一个字符不能输入点
                            return "0.";
                        } else if (c.equals("0") && e.length() == 0) {     //第一个字符不能输入0
                            // A leading "0" becomes "0.", so the integer part can never start with
                            // a zero such as "05".
                            return "0.";
                        } else if (e.startsWith("0") && !e.contains(".") && !c.equals(".")) {  //第一位是0的话，当前位不允许输入字符时，自动换成点
                            return "." + c;
                        } if (e.contains(".")) {                              //判断是否包含小数点，满足条件则不给输入
                            // With number 2, "3.1" and the cursor at the end (dend 3): 3 - 1 = 2 <
                            // 3, so "3.12" is allowed; at "3.12" (dend 4) the result is 3, so it
                            // is rejected. A second dot is always refused.
                            if ((dend - e.indexOf(".")) >= (number + 1) || c.equals(".")) {
                                return "";
                            }
                        } else {
                            // An interNumber of 0 sets no limit on integer digits.
                            if (interNumber == 0) return null;
                            // With interNumber 3, typing "4" after "123" gives "123.4".
                            if (e.length() == interNumber && !c.equals(".")) {
                                return "." + c;
                            }  //当整数为（interNumber+）时，当前位不是点，自动换成点
                        }
                        return null;
                    }
                },
                inputFilter == null ? new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        return null;
                    }
                } : inputFilter
        };
        // Replaces every filter already on the field, including any length limit.
        editText.setFilters(inputFilters);
    }

    /**
     * 设置EditText输入框最大钱数
     *
     * @param editText 输入框
     * @param maxMath  输入最大值
     */
    public static void setInputMaxMath(final EditText editText, final int maxMath) {
        //重写方法,写入自己的逻辑
        InputFilter[] inputFilters = new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        String c = source.toString();
                        String e = dest.toString();
                        //得到新字符串
                        String newS = e.substring(0, dstart) + c.substring(start, end) + e.substring(dend);
                        try {
                            //超过最大值时重置为最大值
                            if (Integer.parseInt(newS) <= maxMath) {
                                return null;
                            } else {
                                // With a maximum of 100, typing to "123" turns the field into
                                // "100" with the cursor at its end, and the pending edit is
                                // dropped.
                                editText.setText(String.valueOf(maxMath));
                                editText.setSelection(String.valueOf(maxMath).length());
                                return "";
                            }
                        } catch (Exception exception) {
                            // Text that does not parse as an int, such as an empty field or "-",
                            // is let through unchanged.
                            return null;
                        }
                    }
                }
        };
        editText.setFilters(inputFilters);
    }
}
