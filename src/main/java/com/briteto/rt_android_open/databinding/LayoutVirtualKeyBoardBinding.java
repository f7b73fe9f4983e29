/*
 * Binds the layout_virtual_key_board layout, a LinearLayout root with one VirtualKeyboardView
 * under the id vkv. inflate builds the tree and passes it to bind, which looks that id up under
 * the root and returns the binding. The keyboard view is then reached through the vkv field and
 * the container through getRoot.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briteto.rt_android_open.R;
import com.briteto.rt_android_open.ui.widget.VirtualKeyboardView;

public final class LayoutVirtualKeyBoardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final VirtualKeyboardView vkv;

    private LayoutVirtualKeyBoardBinding(@NonNull LinearLayout rootView,
            @NonNull VirtualKeyboardView vkv) {
        this.rootView = rootView;
        this.vkv = vkv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutVirtualKeyBoardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutVirtualKeyBoardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_virtual_key_board, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true; the parent must then be non-null, or addView
            // throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutVirtualKeyBoardBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which names it in the error.
        int id;
        // With one lookup, the only id the error below can name is vkv.
        missingId: {
            id = R.id.vkv;
            VirtualKeyboardView vkv = ViewBindings.findChildViewById(rootView, id);
            if (vkv == null) {
                break missingId;
            }

            // The root must be a LinearLayout; any other root type fails this cast with a
            // ClassCastException after vkv has been found.
            return new LayoutVirtualKeyBoardBinding((LinearLayout) rootView, vkv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
