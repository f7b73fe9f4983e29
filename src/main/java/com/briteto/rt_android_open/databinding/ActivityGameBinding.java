/*
 * Gives typed, direct access to the seventeen child views of the activity_game layout. inflate
 * builds that layout and passes its root to bind. bind looks up each required child by id and,
 * only if all are found, passes them to the private constructor, which stores them in final
 * fields. Callers then use getRoot and the public fields instead of repeated lookups. A missing
 * child stops bind with a NullPointerException that names the first missing id.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miretix.widget.BatteryView;
import com.miretix.widget.DrawerMenuView;
import com.miretix.widget.FloatButton;
import com.miretix.widget.WifiSignalView;
import com.briteto.jyengine.JySurfaceView;
import com.briteto.rt_android_open.R;
import com.briteto.rt_android_open.ui.widget.StickFrameLayout;

public final class ActivityGameBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the view it receives to FrameLayout, so the layout's top
   * element must be a FrameLayout or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BatteryView bvGameAct;

  @NonNull
  public final DrawerMenuView dmvDownMenu;

  @NonNull
  public final DrawerMenuView dmvGameSetting;

  @NonNull
  public final FloatButton fbMouseMode;

  @NonNull
  public final FrameLayout flyLayoutContainer;

  @NonNull
  public final FrameLayout flyTouchPanel;

  @NonNull
  public final ImageView ivDownMenu;

  @NonNull
  public final ImageView ivGameSetting;

  @NonNull
  public final ImageView ivMouseIcon;

  @NonNull
  public final FrameLayout loading;

  @NonNull
  public final StickFrameLayout sflyCapacity;

  @NonNull
  public final TextView tvQos;

  @NonNull
  public final TextView tvShowInfo;

  /**
   * bind requires both videoRender and videoRenderLegacy, so the layout must contain both render
   * views, not just the one a caller uses.
   */
  @NonNull
  public final JySurfaceView videoRender;

  @NonNull
  public final SurfaceView videoRenderLegacy;

  @NonNull
  public final FrameLayout videoRendererLayout;

  @NonNull
  public final WifiSignalView wsvGameAct;

  /**
   * The constructor is private, so an instance comes only from bind, which checks every argument
   * for null first. All fields are final and are set only here.
   */
  private ActivityGameBinding(@NonNull FrameLayout rootView, @NonNull BatteryView bvGameAct,
      @NonNull DrawerMenuView dmvDownMenu, @NonNull DrawerMenuView dmvGameSetting,
      @NonNull FloatButton fbMouseMode, @NonNull FrameLayout flyLayoutContainer,
      @NonNull FrameLayout flyTouchPanel, @NonNull ImageView ivDownMenu,
      @NonNull ImageView ivGameSetting, @NonNull ImageView ivMouseIcon, @NonNull FrameLayout loading,
      @NonNull StickFrameLayout sflyCapacity, @NonNull TextView tvQos, @NonNull TextView tvShowInfo,
      @NonNull JySurfaceView videoRender, @NonNull SurfaceView videoRenderLegacy,
      @NonNull FrameLayout videoRendererLayout, @NonNull WifiSignalView wsvGameAct) {
    this.rootView = rootView;
    this.bvGameAct = bvGameAct;
    this.dmvDownMenu = dmvDownMenu;
    this.dmvGameSetting = dmvGameSetting;
    this.fbMouseMode = fbMouseMode;
    this.flyLayoutContainer = flyLayoutContainer;
    this.flyTouchPanel = flyTouchPanel;
    this.ivDownMenu = ivDownMenu;
    this.ivGameSetting = ivGameSetting;
    this.ivMouseIcon = ivMouseIcon;
    this.loading = loading;
    this.sflyCapacity = sflyCapacity;
    this.tvQos = tvQos;
    this.tvShowInfo = tvShowInfo;
    this.videoRender = videoRender;
    this.videoRenderLegacy = videoRenderLegacy;
    this.videoRendererLayout = videoRendererLayout;
    this.wsvGameAct = wsvGameAct;
  }

  /**
   * Returns the exact root view that was passed to bind, which is the view a caller places in a
   * window or parent.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_* attributes on the root element are not turned into LayoutParams
   * until the view is attached somewhere later.
   */
  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams that fit it. Attaching is
    // left to the addView below, so attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView. If a required id is missing, the exception is thrown
    // even though the root is already inside parent.
    return bind(root);
  }

  /**
   * Searches the descendants of rootView for each id, in the fixed order below. The first id not
   * found decides the error, and no binding is created unless all seventeen views are found.
   */
  @NonNull
  public static ActivityGameBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error below.
    int id;
    missingId: {
      // Each step assigns id before its lookup, so after a break, id holds exactly the id that was
      // not found. For example, if bv_game_act and dmv_down_menu resolve but dmv_game_setting does
      // not, id is R.id.dmv_game_setting when the exception is thrown.
      id = R.id.bv_game_act;
      BatteryView bvGameAct = ViewBindings.findChildViewById(rootView, id);
      if (bvGameAct == null) {
        break missingId;
      }

      id = R.id.dmv_down_menu;
      DrawerMenuView dmvDownMenu = ViewBindings.findChildViewById(rootView, id);
      if (dmvDownMenu == null) {
        break missingId;
      }

      id = R.id.dmv_game_setting;
      DrawerMenuView dmvGameSetting = ViewBindings.findChildViewById(rootView, id);
      if (dmvGameSetting == null) {
        break missingId;
      }

      id = R.id.fb_mouse_mode;
      FloatButton fbMouseMode = ViewBindings.findChildViewById(rootView, id);
      if (fbMouseMode == null) {
        break missingId;
      }

      id = R.id.fly_layout_container;
      FrameLayout flyLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (flyLayoutContainer == null) {
        break missingId;
      }

      id = R.id.fly_touch_panel;
      FrameLayout flyTouchPanel = ViewBindings.findChildViewById(rootView, id);
      if (flyTouchPanel == null) {
        break missingId;
      }

      id = R.id.iv_down_menu;
      ImageView ivDownMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivDownMenu == null) {
        break missingId;
      }

      id = R.id.iv_game_setting;
      ImageView ivGameSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivGameSetting == null) {
        break missingId;
      }

      id = R.id.iv_mouse_icon;
      ImageView ivMouseIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMouseIcon == null) {
        break missingId;
      }

      id = R.id.loading;
      FrameLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.sfly_capacity;
      StickFrameLayout sflyCapacity = ViewBindings.findChildViewById(rootView, id);
      if (sflyCapacity == null) {
        break missingId;
      }

      id = R.id.tv_qos;
      TextView tvQos = ViewBindings.findChildViewById(rootView, id);
      if (tvQos == null) {
        break missingId;
      }

      id = R.id.tv_show_info;
      TextView tvShowInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvShowInfo == null) {
        break missingId;
      }

      id = R.id.video_render;
      JySurfaceView videoRender = ViewBindings.findChildViewById(rootView, id);
      if (videoRender == null) {
        break missingId;
      }

      id = R.id.video_render_legacy;
      SurfaceView videoRenderLegacy = ViewBindings.findChildViewById(rootView, id);
      if (videoRenderLegacy == null) {
        break missingId;
      }

      id = R.id.video_renderer_layout;
      FrameLayout videoRendererLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoRendererLayout == null) {
        break missingId;
      }

      id = R.id.wsv_game_act;
      WifiSignalView wsvGameAct = ViewBindings.findChildViewById(rootView, id);
      if (wsvGameAct == null) {
        break missingId;
      }

      // This line is reached only when every lookup returned a view. The rootView cast is the
      // final check and throws ClassCastException if the root is not a FrameLayout.
      return new ActivityGameBinding((FrameLayout) rootView, bvGameAct, dmvDownMenu, dmvGameSetting,
          fbMouseMode, flyLayoutContainer, flyTouchPanel, ivDownMenu, ivGameSetting, ivMouseIcon,
          loading, sflyCapacity, tvQos, tvShowInfo, videoRender, videoRenderLegacy,
          videoRendererLayout, wsvGameAct);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message shows the
    // layout id rather than a number. It throws Resources.NotFoundException if no resource has
    // that id.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException here means the layout lacks a required view, not that a null argument
    // was passed in.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
