/*
 * Binds the dialog_app_update layout to an object exposing its ConstraintLayout root, two image
 * views and three text views. The inflate overloads inflate the layout and pass the root on to
 * bind. bind looks up imageView, imageView2, tv_cancel, tv_confirm and tv_update_content in that
 * order. It builds the binding only if all five are present and otherwise throws, naming the first
 * one absent.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briteto.rt_android_open.R;

public final class DialogAppUpdateBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ImageView imageView2;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvConfirm;

    @NonNull
    public final TextView tvUpdateContent;

    private DialogAppUpdateBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
            @NonNull ImageView imageView2, @NonNull TextView tvCancel, @NonNull TextView tvConfirm,
            @NonNull TextView tvUpdateContent) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.imageView2 = imageView2;
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
        this.tvUpdateContent = tvUpdateContent;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated without layout params and gets them only when added
        // to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAppUpdateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used by the inflater only to produce layout params. The separate addView keeps
        // the inflated root as the view that is bound.
        View root = inflater.inflate(R.layout.dialog_app_update, parent, false);
        // A null parent combined with attachToParent set to true fails at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAppUpdateBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be named in the exception.
        int id;
        // Each break skips the return and lands on the throw, where id is the lookup that failed.
        // For example, if both image views are found but tv_cancel is not, the message names
        // tv_cancel and the last two ids are never searched.
        missingId: {
            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.imageView2;
            ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
            if (imageView2 == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_confirm;
            TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirm == null) {
                break missingId;
            }

            id = R.id.tv_update_content;
            TextView tvUpdateContent = ViewBindings.findChildViewById(rootView, id);
            if (tvUpdateContent == null) {
                break missingId;
            }

            // At this point all five children exist. The cast throws ClassCastException unless the
            // root is a ConstraintLayout.
            return new DialogAppUpdateBinding((ConstraintLayout) rootView, imageView, imageView2,
                    tvCancel, tvConfirm, tvUpdateContent);
        }
        // The failing id is rendered as its package:type/entry resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
