/*
 * Binds the game_loading layout, a FrameLayout root holding an image view with id imageViewHandle
 * and a progress bar with id progressBarLoading. Both inflate overloads inflate the layout without
 * attaching and pass the tree to bind, which finds the two children and then builds the binding.
 * The caller reads the views through the two public fields and the root through getRoot.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briteto.rt_android_open.R;

public final class GameLoadingBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView imageViewHandle;

    @NonNull
    public final ProgressBar progressBarLoading;

    private GameLoadingBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView imageViewHandle, @NonNull ProgressBar progressBarLoading) {
        this.rootView = rootView;
        this.imageViewHandle = imageViewHandle;
        this.progressBarLoading = progressBarLoading;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GameLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GameLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.game_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GameLoadingBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which names it in the error.
        int id;
        // The ids here are camelCase and match the field names exactly. Renaming either id in the
        // layout means changing the R.id constant read here, and that new name is what the error
        // reports on a miss.
        missingId: {
            id = R.id.imageViewHandle;
            ImageView imageViewHandle = ViewBindings.findChildViewById(rootView, id);
            if (imageViewHandle == null) {
                break missingId;
            }

            id = R.id.progressBarLoading;
            ProgressBar progressBarLoading = ViewBindings.findChildViewById(rootView, id);
            if (progressBarLoading == null) {
                break missingId;
            }

            return new GameLoadingBinding((FrameLayout) rootView, imageViewHandle,
                    progressBarLoading);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
