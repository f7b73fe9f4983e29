/*
 * A dimless dialog pinned to the top that resizes and fades a separate target view given through
 * setView or show(View, OnZoomCallback). The target must be set before any zoom click or setAlpha
 * call. Each zoom click changes both width and height by a fixed step within bounds and counts net
 * steps. The step count goes to the label and to the callback. The seek bar maps progress to the
 * target's alpha and reports it too.
 */
package com.briteto.rt_android_open.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miretix.dialog.ViewDialog;
import com.miretix.util.HolderUtil;
import com.briteto.rt_android_open.R;

public class SetViewZoomDialog extends ViewDialog implements View.OnClickListener {
    /**
     * Pixels added to or taken from both width and height per zoom click.
     */
    private int stepLength = 5;
    /**
     * The view being resized and faded, not the dialog's own content view.
     */
    private View view;
    private final DisplayMetrics dm;
    /**
     * Net zoom steps: plus one per accepted zoom-in, minus one per accepted zoom-out.
     */
    private int stepNum = 0;
    private final TextView tvZoomNum;
    private OnZoomCallback onZoomCallback;
    private final SeekBar sbViewAlpha;

    private SetViewZoomDialog(Context context, View view) {
        super(context, view);
        this.tvZoomNum = view.findViewById(R.id.tv_zoom_num);
        this.sbViewAlpha = view.findViewById(R.id.sb_view_alpha);
        view.findViewById(R.id.tv_zoom_out).setOnClickListener(this);
        view.findViewById(R.id.tv_zoom_in).setOnClickListener(this);
        this.dm = context.getResources().getDisplayMetrics();
        setGravity(Gravity.TOP);
        window.setDimAmount(0);// 设置外侧亮度
        // On every layout change the window takes the content height and five twelfths of the
        // screen width. With integer division, a 1920 px wide screen gives 1920 / 12 * 5 = 800 px.
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            attributes.height = v.getHeight();
            attributes.width = dm.widthPixels / 12 * 5;
            window.setAttributes(attributes);
        });
        this.sbViewAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Higher progress means more transparent; progress 25 gives alpha 0.75 and
                // progress 100 gives 0.
                float alpha = 1 - progress / 100f;
                SetViewZoomDialog.this.view.setAlpha(alpha);
                if (onZoomCallback != null) {
                    onZoomCallback.onAlpha(alpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public static SetViewZoomDialog build(Context context) {
        View view = View.inflate(context, R.layout.dialog_set_view_zoom, null);

        SetViewZoomDialog setViewZoomDialog = new SetViewZoomDialog(context, view);
        return setViewZoomDialog;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void show(View view, OnZoomCallback onZoomCallback) {
        // The dialog is shown before the target and callback are stored, so both are in place only
        // after this call returns.
        super.show();
        this.onZoomCallback = onZoomCallback;
        this.view = view;
    }


    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
        this.tvZoomNum.setText(String.valueOf(stepNum));
    }

    /**
     * Setting the progress also fires onProgressChanged. That applies the alpha again and reports
     * it to any stored callback. Alpha 0.75 maps to progress 25.
     */
    public void setAlpha(float alpha) {
        this.view.setAlpha(alpha);
        this.sbViewAlpha.setProgress((int) ((1 - alpha) * 100));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_zoom_in) {
            int currentWidth = this.view.getWidth();
            int currentHeight = this.view.getHeight();
            int withNum = currentWidth + stepLength;
            int heightNum = currentHeight + stepLength;
            // Growth stops at the screen size; for example a 1918 px wide target on a 1920 px
            // screen would reach 1923, so it is not resized and stepNum is unchanged.
            if (withNum <= dm.widthPixels && heightNum <= dm.heightPixels) {
                HolderUtil.setHolderSize(this.view, withNum, heightNum);
                stepNum++;
            }
        } else if (viewId == R.id.tv_zoom_out) {
            int currentWidth = this.view.getWidth();
            int currentHeight = this.view.getHeight();
            int withNum = currentWidth - stepLength;
            int heightNum = currentHeight - stepLength;
            // Shrinking stops below 30 px on either side; a 33 px tall target would become 28, so
            // nothing changes.
            if (withNum >= 30 && heightNum >= 30) {
                HolderUtil.setHolderSize(this.view, withNum, heightNum);
                stepNum--;
            }
        }
        // The label and callback get the count even when a click was rejected by the bounds, so it
        // may be reported unchanged.
        this.tvZoomNum.setText(String.valueOf(stepNum));
        if (this.onZoomCallback != null) {
            onZoomCallback.onZoomMultiple(stepNum);
        }
    }

    public interface OnZoomCallback {
        void onZoomMultiple(int num);

        void onAlpha(float alpha);
    }
}
