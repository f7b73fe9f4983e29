/*
 * Binds the dialog_custom_layout_hint layout: a ConstraintLayout root with two buttons, an inner
 * ConstraintLayout, an ImageView, a Space and a hint TextView. The inflate overloads inflate the
 * layout and delegate to bind. bind resolves all six children in a fixed order and creates the
 * binding only if none is missing. On the first absent id it throws a NullPointerException naming
 * that id, so a binding always carries all six views.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briteto.rt_android_open.R;

public final class DialogCustomLayoutHintBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnExit;

    @NonNull
    public final Button btnSave;

    @NonNull
    public final ConstraintLayout cly;

    @NonNull
    public final ImageView ivExit;

    @NonNull
    public final Space space;

    @NonNull
    public final TextView tvHint;

    private DialogCustomLayoutHintBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnExit, @NonNull Button btnSave, @NonNull ConstraintLayout cly,
            @NonNull ImageView ivExit, @NonNull Space space, @NonNull TextView tvHint) {
        this.rootView = rootView;
        this.btnExit = btnExit;
        this.btnSave = btnSave;
        this.cly = cly;
        this.ivExit = ivExit;
        this.space = space;
        this.tvHint = tvHint;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCustomLayoutHintBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated without a parent, the root has no layout params until a container adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCustomLayoutHintBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build layout params for the root. The separate addView
        // below keeps the returned and bound view as the inflated root.
        View root = inflater.inflate(R.layout.dialog_custom_layout_hint, parent, false);
        // parent is dereferenced here unchecked, so it must be supplied whenever attachToParent is
        // true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCustomLayoutHintBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be named in the exception.
        int id;
        // A break skips the final return and reaches the throw with id set to the lookup that
        // failed. For example, if btn_exit, btn_save and cly are found but iv_exit is not, only
        // iv_exit is reported, and space and tv_hint are never searched.
        missingId: {
            id = R.id.btn_exit;
            Button btnExit = ViewBindings.findChildViewById(rootView, id);
            if (btnExit == null) {
                break missingId;
            }

            id = R.id.btn_save;
            Button btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.cly;
            ConstraintLayout cly = ViewBindings.findChildViewById(rootView, id);
            if (cly == null) {
                break missingId;
            }

            id = R.id.iv_exit;
            ImageView ivExit = ViewBindings.findChildViewById(rootView, id);
            if (ivExit == null) {
                break missingId;
            }

            id = R.id.space;
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            id = R.id.tv_hint;
            TextView tvHint = ViewBindings.findChildViewById(rootView, id);
            if (tvHint == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed. The cast throws ClassCastException if
            // the root is not a ConstraintLayout.
            return new DialogCustomLayoutHintBinding((ConstraintLayout) rootView, btnExit, btnSave,
                    cly, ivExit, space, tvHint);
        }
        // The id is turned into its package:type/entry resource name so the message shows which
        // view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
