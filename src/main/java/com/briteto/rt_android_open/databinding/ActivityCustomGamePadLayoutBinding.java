/*
 * View binding for activity_custom_game_pad_layout. It inflates the layout or wraps an existing
 * root, finds the drawer edit menu and the layout container frame, and stores them with the root
 * FrameLayout. bind checks the two ids in order and throws a NullPointerException naming the first
 * one missing, so the constructor only receives views that were found.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miretix.widget.DrawerMenuView;
import com.briteto.rt_android_open.R;

public final class ActivityCustomGamePadLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DrawerMenuView dmvEditMenu;

  @NonNull
  public final FrameLayout flyLayoutContainer;

  private ActivityCustomGamePadLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull DrawerMenuView dmvEditMenu, @NonNull FrameLayout flyLayoutContainer) {
    this.rootView = rootView;
    this.dmvEditMenu = dmvEditMenu;
    this.flyLayoutContainer = flyLayoutContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomGamePadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomGamePadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching and added by hand, so the returned root is the
    // layout's own root; a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.activity_custom_game_pad_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomGamePadLayoutBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message.
    int id;
    // A failed lookup breaks to the error code after this block; reaching the return means both
    // views exist.
    missingId: {
      id = R.id.dmv_edit_menu;
      DrawerMenuView dmvEditMenu = ViewBindings.findChildViewById(rootView, id);
      if (dmvEditMenu == null) {
        break missingId;
      }

      id = R.id.fly_layout_container;
      FrameLayout flyLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (flyLayoutContainer == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other type throws
      // ClassCastException.
      return new ActivityCustomGamePadLayoutBinding((FrameLayout) rootView, dmvEditMenu,
          flyLayoutContainer);
    }
    // id still holds the failed lookup, for example R.id.fly_layout_container, which appears as a
    // "package:id/name" string in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
