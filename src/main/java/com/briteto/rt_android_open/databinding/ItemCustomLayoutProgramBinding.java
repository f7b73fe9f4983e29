/*
 * Binds the item_custom_layout_program layout, a ConstraintLayout root with two text views, tv_del
 * and tv_name, exposed as tvDel and tvName. inflate turns the layout into views, and bind looks up
 * both ids, returning the binding or throwing a NullPointerException that names the first absent
 * id.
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

import com.briteto.rt_android_open.R;

public final class ItemCustomLayoutProgramBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvDel;

    @NonNull
    public final TextView tvName;

    private ItemCustomLayoutProgramBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView tvDel, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.tvDel = tvDel;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCustomLayoutProgramBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Called with a parent and attachToParent false, the root gets layout params matched to that
     * parent yet stays unattached, which suits a container that adds the view itself later.
     */
    @NonNull
    public static ItemCustomLayoutProgramBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_custom_layout_program, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCustomLayoutProgramBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which names it in the error.
        int id;
        // tv_del is checked before tv_name, so a layout lacking both reports tv_del.
        missingId: {
            id = R.id.tv_del;
            TextView tvDel = ViewBindings.findChildViewById(rootView, id);
            if (tvDel == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // Builds the binding only after both text views are found; the root is cast to
            // ConstraintLayout here.
            return new ItemCustomLayoutProgramBinding((ConstraintLayout) rootView, tvDel, tvName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
