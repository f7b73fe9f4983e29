/*
 * Replaces text markers with inline images. A regex finds candidate markers, and each one is
 * looked up in emojiKey. The entry at the same index in emojiIconResId names either an R.drawable
 * field, read by reflection, or an asset path. The image is decoded, enlarged if narrow, and
 * attached as an ImageSpan covering the marker. The two lists are parallel, and the first index
 * whose key equals the marker is used.
 */
package com.miretix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.miretix.library.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * emoji表情工具
 */
public class EmojiUtil {

    /**
     * 通过关键词获取匹配的drawable资源名
     * @param keywords 关键词
     * @return drawable资源名 list
     */
    public static List<String> getEmojiByDrawable(String keywords) {
        // keywords is compiled as a case-insensitive regex, so its metacharacters take effect and
        // an invalid pattern throws. find() accepts a match anywhere in the name, so "smile"
        // selects "emoji_smile_big".
        List<String> ids = new ArrayList<>();
        Pattern pattern = Pattern.compile(keywords,Pattern.CASE_INSENSITIVE);
        Field[] fields = R.drawable.class.getDeclaredFields();
        for (Field field : fields) {
            Matcher m = pattern.matcher(field.getName());
            if(m.find()){
                ids.add(field.getName());
            }
        }
        return ids;
    }

    /**
     * 将源图片转换为emoji并返回表示符
     */
    public static SpannableString createEmoji(Context context, Bitmap bitmapSource, String symbolIcon) {
        SpannableString spannableString ;
        try {
            // Narrow bitmaps are enlarged. Below width 48 the scale is 2, so 40x40 becomes 80x80.
            // From 48 to 63 the scale is 1.5, so 56 becomes 84. Width 64 and above is left
            // unchanged.
            float hZoom = 1;
            float vZoom = 1;
            if(bitmapSource.getWidth() < 48){
                hZoom = 2;
                vZoom = 2;
            }
            if(bitmapSource.getWidth() >=48 && bitmapSource.getWidth() < 64){
                hZoom = 1.5f;
                vZoom = 1.5f;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(hZoom, vZoom);//长和宽放大缩小的比例
            Bitmap resizeBmp = Bitmap.createBitmap(bitmapSource, 0, 0, bitmapSource.getWidth(),
                    bitmapSource.getHeight(), matrix, true);
            ImageSpan imageSpan = new ImageSpan(context, resizeBmp);
            spannableString = new SpannableString(symbolIcon);
            // The span covers the whole symbolIcon, so all of that text is drawn as one image.
            spannableString.setSpan(imageSpan, 0, symbolIcon.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            // Any failure, including a null bitmap from a failed decode, returns the symbol as
            // plain text without a span.
            spannableString = new SpannableString(symbolIcon);
            e.printStackTrace();
        }
        return spannableString;
    }

    public static SpannableString createEmojiByDrawable(Context context, String iconName, String symbolIcon) {
        try {
            // Reads the static value of the named R.drawable field and turns it into a resource id
            // through toString and parseInt.
            Field field = R.drawable.class.getDeclaredField(iconName);
            String resourceId = field.get(null).toString();
            int icon = Integer.parseInt(resourceId);
            Bitmap bitmapSource = BitmapFactory.decodeResource(context.getResources(), icon);
            return createEmoji(context,bitmapSource,symbolIcon);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        // When the field is missing or cannot be read, the icon name is returned as plain text,
        // not symbolIcon.
        return new SpannableString(iconName);
    }

    /**
     * 通过正则将给定TextView的字符串转换成表情符
     *
     * @param context          上下文
     * @param symbolRegex      emoji表情符正则
     * @param content          需要转化的字符串
     * @param emojiIconResId   emoji本地资源
     * @param emojiKey         emoji表情符key
     */
    public static SpannableString parseEmojiByDrawable(final Context context, String symbolRegex, String content, List<String> emojiIconResId,List<String> emojiKey) {
        // Exceptions from span building are caught here, so the returned string may carry spans
        // for only the markers handled before the failure.
        final SpannableString spannableString = new SpannableString(content);
        Pattern sinaPattern = Pattern.compile(symbolRegex, Pattern.CASE_INSENSITIVE);
        try {
            dealEmojiByDrawable(context, spannableString, sinaPattern, 0,emojiIconResId,emojiKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    /**
     * Each call scans from the start of the text and skips matches that begin before start. It
     * handles only the first match whose text is a known key, then recurses from that match's end
     * and breaks out. For example, "a[smile]b[cry]" spans 1..8, recurses with start 8, skips
     * "[smile]" and spans 9..14. Since 14 equals the length, no further call is made.
     */
    private static void dealEmojiByDrawable(Context context, SpannableString spannableString, Pattern patten, int start,List<String> emojiIconResId,List<String> emojiKey) {
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            // Keys are compared exactly, so the case-insensitive pattern can find a marker that
            // still fails this lookup.
            if(emojiKey.contains(key)){
                for (int i = 0; i < emojiIconResId.size(); i++) {
                    if(TextUtils.equals(key, emojiKey.get(i))) {
                        Field field;
                        try {
                            field = R.drawable.class.getDeclaredField(emojiIconResId.get(i));
                            String resourceId = field.get(null).toString();
                            int resId = Integer.parseInt(resourceId);
                            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),resId);

                            float hZoom = 1;
                            float vZoom = 1;
                            if(bitmap.getWidth() < 48){
                                hZoom = 2;
                                vZoom = 2;
                            }
                            if(bitmap.getWidth() >=48 && bitmap.getWidth() < 64){
                                hZoom = 1.5f;
                                vZoom = 1.5f;
                            }
                            Matrix matrix = new Matrix();
                            matrix.postScale(hZoom, vZoom);
                            Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                    bitmap.getHeight(), matrix, true);
                            ImageSpan imageSpan = new ImageSpan(context, resizeBmp);
                            // start plus the key length is the index just past the matched marker.
                            int end = matcher.start() + key.length();
                            spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (end < spannableString.length()) {
                                dealEmojiByDrawable(context, spannableString, patten, end,emojiIconResId,emojiKey);
                            }
                            break;
                        } catch (IllegalAccessException | NoSuchFieldException e) {
                            e.printStackTrace();
                            // After a failed lookup no recursive call is made, so markers later in
                            // the text stay plain.
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * 将assets图片转换成emoji并返回表示符
     */
    public static SpannableString createEmoji(Context context, String assetsImageName, String symbolIcon) {
        // Opens the asset path, decodes it and passes the bitmap to the bitmap overload. Any
        // exception falls back to plain symbol text.
        SpannableString spannableString ;
        try {
            InputStream is = context.getAssets().open(assetsImageName);
            Bitmap bmp = BitmapFactory.decodeStream(is);
            spannableString = createEmoji(context,bmp,symbolIcon);
        } catch (Exception e) {
            spannableString = new SpannableString(symbolIcon);
            e.printStackTrace();
        }
        return spannableString;
    }
    /**
     * 通过正则将给定TextView的字符串转换成表情符
     * @param context 上下文
     * @param content 需要转化的字符串
     * @param emojiIconResId   emoji本地资源
     * @param emojiKey         emoji表情符key
     * @return SpannableString
     */
    public static SpannableString parseEmoji(final Context context, String content, List<String> emojiIconResId,List<String> emojiKey) {
        final SpannableString spannableString = new SpannableString(content);
        // The lazy pattern takes the shortest bracketed run, so "[a][b]" yields the separate
        // matches "[a]" and "[b]".
        Pattern sinaPattern = Pattern.compile("\\[(.+?)\\]", Pattern.CASE_INSENSITIVE);
        try {
            dealEmoji(context, spannableString, sinaPattern, 0,emojiIconResId,emojiKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }
    /**
     * Works the same way as dealEmojiByDrawable, except that the resource entry is an asset path.
     * Only IOException is caught here. Other failures, such as a null bitmap, reach parseEmoji's
     * catch, and the spans already set are kept.
     */
    private static void dealEmoji(Context context, SpannableString spannableString, Pattern patten, int start,List<String> emojiIconResId,List<String> emojiKey) {
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            if(emojiKey.contains(key)){
                for (int i = 0; i < emojiIconResId.size(); i++) {
                    if(TextUtils.equals(key, emojiKey.get(i))) {
                        try {
                            InputStream is = context.getAssets().open(emojiIconResId.get(i));
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            float hZoom = 1;
                            float vZoom = 1;
                            if(bitmap.getWidth() < 48){
                                hZoom = 2;
                                vZoom = 2;
                            }
                            if(bitmap.getWidth() >=48 && bitmap.getWidth() < 64){
                                hZoom = 1.5f;
                                vZoom = 1.5f;
                            }
                            Matrix matrix = new Matrix();
                            matrix.postScale(hZoom, vZoom);
                            Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                    bitmap.getHeight(), matrix, true);
                            ImageSpan imageSpan = new ImageSpan(context, resizeBmp);
                            int end = matcher.start() + key.length();
                            spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (end < spannableString.length()) {
                                dealEmoji(context, spannableString, patten, end,emojiIconResId,emojiKey);
                            }
                            break;
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
                break;
            }
        }
    }
}
