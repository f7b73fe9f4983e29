/*
 * Binds the dialog_set_view_zoom layout: a ConstraintLayout root with one seek bar and five text
 * views, each kept in a public final field that is non-null once built. inflate builds the tree
 * and passes it to bind. bind looks the six ids up one after another and stops at the first that
 * is absent, throwing a NullPointerException that names it; otherwise it hands all six views to
 * the private constructor. Callers then read the fields directly instead of calling findViewById.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briteto.rt_android_open.R;

public final class DialogSetViewZoomBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SeekBar sbViewAlpha;

    @NonNull
    public final TextView tvAlphaLabel;

    @NonNull
    public final TextView tvLabel;

    @NonNull
    public final TextView tvZoomIn;

    @NonNull
    public final TextView tvZoomNum;

    @NonNull
    public final TextView tvZoomOut;

    /**
     * Five of the parameters are TextView, so swapping two of them in a call still compiles but
     * binds a field to the wrong view; keep the argument order in bind matching this list.
     */
    private DialogSetViewZoomBinding(@NonNull ConstraintLayout rootView,
            @NonNull SeekBar sbViewAlpha, @NonNull TextView tvAlphaLabel,
            @NonNull TextView tvLabel, @NonNull TextView tvZoomIn, @NonNull TextView tvZoomNum,
            @NonNull TextView tvZoomOut) {
        this.rootView = rootView;
        this.sbViewAlpha = sbViewAlpha;
        this.tvAlphaLabel = tvAlphaLabel;
        this.tvLabel = tvLabel;
        this.tvZoomIn = tvZoomIn;
        this.tvZoomNum = tvZoomNum;
        this.tvZoomOut = tvZoomOut;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSetViewZoomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSetViewZoomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent but with attachRoot false lets the inflater give the root
        // layout params suited to that parent without adding it; the addView below then does the
        // attaching only when asked.
        View root = inflater.inflate(R.layout.dialog_set_view_zoom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSetViewZoomBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which names it in the error.
        int id;
        // Ids are checked in the order sb_view_alpha, tv_alpha_label, tv_label, tv_zoom_in,
        // tv_zoom_num, tv_zoom_out, so if both tv_label and tv_zoom_num are absent the error names
        // tv_label, the earlier one.
        missingId: {
            id = R.id.sb_view_alpha;
            SeekBar sbViewAlpha = ViewBindings.findChildViewById(rootView, id);
            if (sbViewAlpha == null) {
                break missingId;
            }

            id = R.id.tv_alpha_label;
            TextView tvAlphaLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvAlphaLabel == null) {
                break missingId;
            }

            id = R.id.tv_label;
            TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvLabel == null) {
                break missingId;
            }

            id = R.id.tv_zoom_in;
            TextView tvZoomIn = ViewBindings.findChildViewById(rootView, id);
            if (tvZoomIn == null) {
                break missingId;
            }

            id = R.id.tv_zoom_num;
            TextView tvZoomNum = ViewBindings.findChildViewById(rootView, id);
            if (tvZoomNum == null) {
                break missingId;
            }

            id = R.id.tv_zoom_out;
            TextView tvZoomOut = ViewBindings.findChildViewById(rootView, id);
            if (tvZoomOut == null) {
                break missingId;
            }

            return new DialogSetViewZoomBinding((ConstraintLayout) rootView, sbViewAlpha,
                    tvAlphaLabel, tvLabel, tvZoomIn, tvZoomNum, tvZoomOut);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
