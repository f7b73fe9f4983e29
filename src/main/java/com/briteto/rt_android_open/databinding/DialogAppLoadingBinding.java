/*
 * Binds the dialog_app_loading layout, holding its ConstraintLayout root, a CustomLoadingView and
 * a hint TextView. The inflate overloads create the view tree and delegate to bind. bind finds the
 * two children by id, loading view first, and throws a NullPointerException naming whichever is
 * missing first.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miretix.widget.CustomLoadingView;
import com.briteto.rt_android_open.R;

public final class DialogAppLoadingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CustomLoadingView clvLoading;

    @NonNull
    public final TextView tvHint;

    private DialogAppLoadingBinding(@NonNull ConstraintLayout rootView,
            @NonNull CustomLoadingView clvLoading, @NonNull TextView tvHint) {
        this.rootView = rootView;
        this.clvLoading = clvLoading;
        this.tvHint = tvHint;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAppLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means the inflater makes no layout params for the root until it is placed in a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAppLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed for layout params only. Attachment is done separately so the binding
        // always wraps the inflated root.
        View root = inflater.inflate(R.layout.dialog_app_loading, parent, false);
        // addView runs on parent directly, so parent must not be null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAppLoadingBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be named in the exception.
        int id;
        // A break here jumps past the return to the throw, with id holding the failed lookup. If
        // clv_loading is missing, tv_hint is never looked up.
        missingId: {
            id = R.id.clv_loading;
            CustomLoadingView clvLoading = ViewBindings.findChildViewById(rootView, id);
            if (clvLoading == null) {
                break missingId;
            }

            id = R.id.tv_hint;
            TextView tvHint = ViewBindings.findChildViewById(rootView, id);
            if (tvHint == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ConstraintLayout, or ClassCastException is
            // thrown.
            return new DialogAppLoadingBinding((ConstraintLayout) rootView, clvLoading, tvHint);
        }
        // The id is converted to its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
