/*
 * Binds the dialog_custom layout, holding its ConstraintLayout root, two buttons, an inner
 * ConstraintLayout, a Space and a hint TextView. Either inflate overload builds the view tree and
 * calls bind. bind resolves the five children by id in a fixed order, including the Space, which
 * is required like any other view. It returns a complete binding or throws a NullPointerException
 * that names the first id it could not find.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briteto.rt_android_open.R;

public final class DialogCustomBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btCustomLeft;

    @NonNull
    public final Button btCustomRight;

    @NonNull
    public final ConstraintLayout cly;

    @NonNull
    public final Space space;

    @NonNull
    public final TextView tvHint;

    private DialogCustomBinding(@NonNull ConstraintLayout rootView, @NonNull Button btCustomLeft,
            @NonNull Button btCustomRight, @NonNull ConstraintLayout cly, @NonNull Space space,
            @NonNull TextView tvHint) {
        this.rootView = rootView;
        this.btCustomLeft = btCustomLeft;
        this.btCustomRight = btCustomRight;
        this.cly = cly;
        this.space = space;
        this.tvHint = tvHint;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCustomBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root gets no layout params from the inflater until some
        // container adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCustomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is given to the inflater only for layout params. Attaching is done by hand so
        // that the bound view is the layout root, not parent.
        View root = inflater.inflate(R.layout.dialog_custom, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCustomBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be named in the exception.
        int id;
        // Breaking out of this block bypasses the return, so the throw below reports id as it
        // stood at the failed lookup. For example, a missing space view reports space even though
        // both buttons and cly were found.
        missingId: {
            id = R.id.bt_custom_left;
            Button btCustomLeft = ViewBindings.findChildViewById(rootView, id);
            if (btCustomLeft == null) {
                break missingId;
            }

            id = R.id.bt_custom_right;
            Button btCustomRight = ViewBindings.findChildViewById(rootView, id);
            if (btCustomRight == null) {
                break missingId;
            }

            id = R.id.cly;
            ConstraintLayout cly = ViewBindings.findChildViewById(rootView, id);
            if (cly == null) {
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

            // All five lookups succeeded. The root must be a ConstraintLayout or the cast throws
            // ClassCastException.
            return new DialogCustomBinding((ConstraintLayout) rootView, btCustomLeft, btCustomRight,
                    cly, space, tvHint);
        }
        // getResourceName converts the failing id into its package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
