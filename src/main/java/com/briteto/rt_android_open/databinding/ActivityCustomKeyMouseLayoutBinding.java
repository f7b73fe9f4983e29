/*
 * View binding for activity_custom_key_mouse_layout. It exposes an edit menu drawer, a layout
 * container, a virtual keyboard view, five mouse images (down, left, middle, right, up) and a
 * LinearLayout with id lly_mouse, all beside a ConstraintLayout root. bind looks up the nine ids
 * in a fixed order, dmv_edit_menu first and vkv last, and throws a NullPointerException naming the
 * first one absent. A returned binding therefore holds every view.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miretix.widget.DrawerMenuView;
import com.briteto.rt_android_open.R;
import com.briteto.rt_android_open.ui.widget.VirtualKeyboardView;

public final class ActivityCustomKeyMouseLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DrawerMenuView dmvEditMenu;

  @NonNull
  public final FrameLayout flyLayoutContainer;

  @NonNull
  public final ImageView ivMouseDown;

  @NonNull
  public final ImageView ivMouseLeft;

  @NonNull
  public final ImageView ivMouseMiddle;

  @NonNull
  public final ImageView ivMouseRight;

  @NonNull
  public final ImageView ivMouseUp;

  @NonNull
  public final LinearLayout llyMouse;

  @NonNull
  public final VirtualKeyboardView vkv;

  private ActivityCustomKeyMouseLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull DrawerMenuView dmvEditMenu, @NonNull FrameLayout flyLayoutContainer,
      @NonNull ImageView ivMouseDown, @NonNull ImageView ivMouseLeft,
      @NonNull ImageView ivMouseMiddle, @NonNull ImageView ivMouseRight,
      @NonNull ImageView ivMouseUp, @NonNull LinearLayout llyMouse,
      @NonNull VirtualKeyboardView vkv) {
    this.rootView = rootView;
    this.dmvEditMenu = dmvEditMenu;
    this.flyLayoutContainer = flyLayoutContainer;
    this.ivMouseDown = ivMouseDown;
    this.ivMouseLeft = ivMouseLeft;
    this.ivMouseMiddle = ivMouseMiddle;
    this.ivMouseRight = ivMouseRight;
    this.ivMouseUp = ivMouseUp;
    this.llyMouse = llyMouse;
    this.vkv = vkv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomKeyMouseLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomKeyMouseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added by hand, so the layout's own root is returned;
    // attachToParent true requires a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.activity_custom_key_mouse_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomKeyMouseLayoutBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that failed, and
    // every view after it goes unchecked.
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

      id = R.id.iv_mouse_down;
      ImageView ivMouseDown = ViewBindings.findChildViewById(rootView, id);
      if (ivMouseDown == null) {
        break missingId;
      }

      id = R.id.iv_mouse_left;
      ImageView ivMouseLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivMouseLeft == null) {
        break missingId;
      }

      id = R.id.iv_mouse_middle;
      ImageView ivMouseMiddle = ViewBindings.findChildViewById(rootView, id);
      if (ivMouseMiddle == null) {
        break missingId;
      }

      id = R.id.iv_mouse_right;
      ImageView ivMouseRight = ViewBindings.findChildViewById(rootView, id);
      if (ivMouseRight == null) {
        break missingId;
      }

      id = R.id.iv_mouse_up;
      ImageView ivMouseUp = ViewBindings.findChildViewById(rootView, id);
      if (ivMouseUp == null) {
        break missingId;
      }

      id = R.id.lly_mouse;
      LinearLayout llyMouse = ViewBindings.findChildViewById(rootView, id);
      if (llyMouse == null) {
        break missingId;
      }

      id = R.id.vkv;
      VirtualKeyboardView vkv = ViewBindings.findChildViewById(rootView, id);
      if (vkv == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ActivityCustomKeyMouseLayoutBinding((ConstraintLayout) rootView, dmvEditMenu,
          flyLayoutContainer, ivMouseDown, ivMouseLeft, ivMouseMiddle, ivMouseRight, ivMouseUp,
          llyMouse, vkv);
    }
    // Only the first gap is reported: if iv_mouse_middle and vkv are both absent, the break at
    // iv_mouse_middle happens first, so the message names iv_mouse_middle alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
