// Small working replacement of com.lid.lib.LabelImageView (an ImageView with a corner label), not served by any registry.

package com.lid.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

/** An ImageView that draws a corner label (see LabelViewHelper); the app sets no label on it, so none shows. */
public class LabelImageView extends ImageView {
    private final LabelViewHelper label = new LabelViewHelper();

    public LabelImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        label.draw(canvas, getWidth(), getHeight());
    }
}
