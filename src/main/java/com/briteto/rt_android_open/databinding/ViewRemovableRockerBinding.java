/*
 * Wraps the view_removable_rocker layout in a ViewBinding; the layout's root is itself the only
 * bound view. The inflate overloads build the tree and pass its root to bind, which does no child
 * lookups.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.briteto.rt_android_open.R;
import com.briteto.rt_android_open.ui.widget.BaseRemovableRockerView;

public final class ViewRemovableRockerBinding implements ViewBinding {
  @NonNull
  private final BaseRemovableRockerView rootView;

  @NonNull
  public final BaseRemovableRockerView rvLetter;

  private ViewRemovableRockerBinding(@NonNull BaseRemovableRockerView rootView,
      @NonNull BaseRemovableRockerView rvLetter) {
    this.rootView = rootView;
    this.rvLetter = rvLetter;
  }

  @Override
  @NonNull
  public BaseRemovableRockerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRemovableRockerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemovableRockerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_removable_rocker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemovableRockerBinding bind(@NonNull View rootView) {
    // An explicit null check replaces the per-id lookups, so a null root fails with a message
    // naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root and rvLetter are the same object cast twice, so both fields refer to one view. A
    // root of another type throws ClassCastException here.
    BaseRemovableRockerView rvLetter = (BaseRemovableRockerView) rootView;

    return new ViewRemovableRockerBinding((BaseRemovableRockerView) rootView, rvLetter);
  }
}
