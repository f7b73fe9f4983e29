/*
 * Wraps the content_game_activity_tv layout, whose root must be a ConstraintLayout, in a binding
 * that exposes only that root and looks up no child views. Both inflate overloads end in bind, and
 * bind can also be called on a view that already exists.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.briteto.rt_android_open.R;

public final class ContentGameActivityTvBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ContentGameActivityTvBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ContentGameActivityTvBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater builds no layout params for the root, so its layout_*
        // attributes from the XML take effect only once it is added to some container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentGameActivityTvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build matching layout params for the root. Attaching is
        // done separately below so that the inflated root, not parent, is what gets bound.
        View root = inflater.inflate(R.layout.content_game_activity_tv, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentGameActivityTvBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException if the bound view is not a ConstraintLayout.
        return new ContentGameActivityTvBinding((ConstraintLayout) rootView);
    }
}
