// Small working replacement of the com.lid.lib label views (corner label on a View), not served by any registry.

package com.lid.lib;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

/**
 * Draws a diagonal band with a text across one corner of a view.
 * Orientation: 1 left-top, 2 right-top, 3 left-bottom, 4 right-bottom.
 * Distance: from the corner, along each edge, to the inner side of the band; height: thickness of the band.
 */
class LabelViewHelper {
    static final int LEFT_TOP = 1, RIGHT_TOP = 2, LEFT_BOTTOM = 3, RIGHT_BOTTOM = 4;

    int distance;
    int height;
    int orientation = LEFT_TOP;
    String text = "";
    final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path band = new Path();
    private final Path line = new Path();

    LabelViewHelper() {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    void setTextStyle(int style) {
        textPaint.setTypeface(Typeface.defaultFromStyle(style));
    }

    void draw(Canvas canvas, int width, int viewHeight) {
        if (height <= 0) return;
        boolean right = orientation == RIGHT_TOP || orientation == RIGHT_BOTTOM;
        boolean bottom = orientation == LEFT_BOTTOM || orientation == RIGHT_BOTTOM;
        float cx = right ? width : 0, cy = bottom ? viewHeight : 0;
        float sx = right ? -1 : 1, sy = bottom ? -1 : 1;
        float k = (float) (height / Math.sqrt(2));   // half the band measured along an edge
        float inner = distance, outer = distance + 2 * k, mid = distance + k;
        band.reset();
        band.moveTo(cx, cy + sy * inner);
        band.lineTo(cx + sx * inner, cy);
        band.lineTo(cx + sx * outer, cy);
        band.lineTo(cx, cy + sy * outer);
        band.close();
        canvas.drawPath(band, bandPaint);
        if (text == null || text.isEmpty()) return;
        // text runs left to right along the middle line of the band
        float ax = cx, ay = cy + sy * mid, bx = cx + sx * mid, by = cy;
        line.reset();
        if (ax <= bx) {
            line.moveTo(ax, ay);
            line.lineTo(bx, by);
        } else {
            line.moveTo(bx, by);
            line.lineTo(ax, ay);
        }
        float length = (float) (mid * Math.sqrt(2));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float h = (length - textPaint.measureText(text)) / 2;
        float v = (-fm.ascent - fm.descent) / 2;
        canvas.drawTextOnPath(text, line, h, v, textPaint);
    }
}
