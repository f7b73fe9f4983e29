/*
 * A panel docked at the top of the screen that resizes and fades a target view. Its buttons grow
 * or shrink the view by a fixed pixel step in both directions and keep a running count of
 * successful steps, which is shown and reported through OnZoomCallback. Its seek bar maps progress
 * to the view's alpha. A target view must be supplied through show(View, OnZoomCallback) or
 * setView before the buttons or seek bar are used.
 */
package com.briteto.roamtool.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miretix.dialog.ViewDialog;
import com.miretix.util.HolderUtil;
import com.briteto.roamtool.R;

public class SetViewZoomDialog extends ViewDialog implements View.OnClickListener {
    private final TextView tvZoomNum;
    private final SeekBar sbViewAlpha;
    private View view;
    /**
     * Pixels added to or removed from both width and height per click.
     */
    private int stepLength = 5;
    /**
     * The net number of successful grow (+1) and shrink (-1) steps. setStepNum can seed it.
     */
    private int stepNum = 0;
    private final DisplayMetrics dm;
    private OnZoomCallback onZoomCallback;

    private SetViewZoomDialog(@NonNull Context context, View contentView) {
        super(context, contentView);

        tvZoomNum = contentView.findViewById(R.id.tv_zoom_num);
        sbViewAlpha = contentView.findViewById(R.id.sb_view_alpha);

        contentView.findViewById(R.id.tv_zoom_out).setOnClickListener(this);
        contentView.findViewById(R.id.tv_zoom_in).setOnClickListener(this);

        dm = context.getResources().getDisplayMetrics();
        setGravity(Gravity.TOP);

        window.setDimAmount(0);
        contentView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            //调整dialog的大小，宽是屏幕的5/12，高度与内容view一致。
            attributes.height = v.getHeight();
            // Dividing before multiplying truncates. For example, a 1080 px wide screen gives 1080
            // / 12 = 90, then 90 * 5 = 450 px.
            attributes.width = (dm.widthPixels / 12) * 5;
            window.setAttributes(attributes);
        });

        sbViewAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 gives full opacity and 100 (the SeekBar default maximum) gives fully
                // transparent. For example, progress 30 gives alpha 0.7.
                float alpha = 1 - progress / 100.0F;
                view.setAlpha(alpha);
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


    public static SetViewZoomDialog build(@NonNull Context context) {
        @SuppressLint("InflateParams") View contentView = View.inflate(context, R.layout.dialog_set_view_zoom, null);
        return new SetViewZoomDialog(context, contentView);
    }

    public void setView(View view){
        this.view=view;
    }

    public void show(View view, OnZoomCallback onZoomCallback) {
        // The window is shown before the target and callback are stored, so nothing uses them
        // until the user interacts.
        super.show();
        this.onZoomCallback = onZoomCallback;
        this.view = view;
    }

    /**
     * Sets the counter and its label without resizing the view.
     */
    public void setStepNum(int num) {
        stepNum = num;
        tvZoomNum.setText(String.valueOf(num));
    }

    public void setAlpha(float alpha) {
        view.setAlpha(alpha);
        // The inverse of the seek bar mapping, truncated to int. For example, alpha 0.5 gives
        // progress 50. When the progress changes, onProgressChanged runs, reapplies the alpha and
        // reports it through onAlpha.
        int progress = (int) (100 * (1 - alpha));
        sbViewAlpha.setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_zoom_out:
                // Shrinking is refused if either side would fall below 30 px. For example, 100x60
                // becomes 95x55, but 100x32 stays unchanged and stepNum is not decremented.
                int sizeOut = view.getWidth() - stepLength;
                int sizeOutHeight = view.getHeight() - stepLength;
                if (sizeOut >= 30 && sizeOutHeight >= 30) {
                    HolderUtil.setHolderSize(view, sizeOut, sizeOutHeight);
                    stepNum--;
                }
                break;
            case R.id.tv_zoom_in:
                int sizeIn = view.getWidth() + stepLength;
                int sizeInHeight = view.getHeight() + stepLength;
                // Growing stops once either side would exceed the screen's pixel size.
                if (sizeIn <= dm.widthPixels && sizeInHeight <= dm.heightPixels) {
                    HolderUtil.setHolderSize(view, sizeIn, sizeInHeight);
                    stepNum++;
                }
                break;
        }
        // The label is updated and the callback fires after every click, even when the size limits
        // blocked the step.
        tvZoomNum.setText(String.valueOf(stepNum));
        if (onZoomCallback != null) {
            onZoomCallback.onZoomMultiple(stepNum);
        }
    }

    public interface OnZoomCallback {
        void onZoomMultiple(int multiple);

        void onAlpha(float alpha);
    }
}
