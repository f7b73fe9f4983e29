// Small working replacement of com.lid.lib.LabelButtonView (a Button with a corner label), not served by any registry.

package com.lid.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.Button;

/** A Button that draws a text band across one of its corners (see LabelViewHelper). */
public class LabelButtonView extends Button {
    private final LabelViewHelper label = new LabelViewHelper();

    public LabelButtonView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        label.draw(canvas, getWidth(), getHeight());
    }

    public void setLabelBackgroundColor(int color) {
        label.bandPaint.setColor(color);
        invalidate();
    }

    public void setLabelHeight(int height) {
        label.height = height;
        invalidate();
    }

    public void setLabelOrientation(int orientation) {
        label.orientation = orientation;
        invalidate();
    }

    public void setLabelText(String text) {
        label.text = text;
        invalidate();
    }

    public String getLabelText() {
        return label.text;
    }

    public void setLabelTextSize(int size) {
        label.textPaint.setTextSize(size);
        invalidate();
    }

    public void setLabelTextStyle(int style) {
        label.setTextStyle(style);
        invalidate();
    }

    public void setLabelDistance(int distance) {
        label.distance = distance;
        invalidate();
    }
}
