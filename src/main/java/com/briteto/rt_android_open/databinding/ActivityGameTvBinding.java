/*
 * Gives typed access to the nine child views of the activity_game_tv layout, and this layout has
 * no battery, signal, menu or mouse controls. inflate builds the layout and passes its root to
 * bind. bind resolves every required id before the private constructor stores the views in final
 * fields. If any id is not found, bind throws a NullPointerException that names it, and no
 * instance is returned.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briteto.jyengine.JySurfaceView;
import com.briteto.rt_android_open.R;

public final class ActivityGameTvBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout only after all lookups succeed, so a root of any other type
   * fails with ClassCastException at that point.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flyLayoutContainer;

  @NonNull
  public final FrameLayout flyTouchPanel;

  @NonNull
  public final FrameLayout loading;

  /**
   * Typed as a plain FrameLayout here, so the view with id sfly_capacity in this layout may be any
   * FrameLayout, and only FrameLayout methods are reachable through this field.
   */
  @NonNull
  public final FrameLayout sflyCapacity;

  @NonNull
  public final TextView tvQos;

  @NonNull
  public final TextView tvShowInfo;

  @NonNull
  public final JySurfaceView videoRender;

  @NonNull
  public final SurfaceView videoRenderLegacy;

  @NonNull
  public final FrameLayout videoRendererLayout;

  /**
   * The constructor is private, so only bind creates instances, after it has checked every view
   * for null.
   */
  private ActivityGameTvBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flyLayoutContainer, @NonNull FrameLayout flyTouchPanel,
      @NonNull FrameLayout loading, @NonNull FrameLayout sflyCapacity, @NonNull TextView tvQos,
      @NonNull TextView tvShowInfo, @NonNull JySurfaceView videoRender,
      @NonNull SurfaceView videoRenderLegacy, @NonNull FrameLayout videoRendererLayout) {
    this.rootView = rootView;
    this.flyLayoutContainer = flyLayoutContainer;
    this.flyTouchPanel = flyTouchPanel;
    this.loading = loading;
    this.sflyCapacity = sflyCapacity;
    this.tvQos = tvQos;
    this.tvShowInfo = tvShowInfo;
    this.videoRender = videoRender;
    this.videoRenderLegacy = videoRenderLegacy;
    this.videoRendererLayout = videoRendererLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGameTvBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the LayoutParams of the root element are not resolved until the view is
    // attached elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the inflater size the root for that parent. The
    // manual addView that follows requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_game_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is added to parent before bind runs, so a missing id throws after the root is
    // already attached.
    return bind(root);
  }

  @NonNull
  public static ActivityGameTvBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error below.
    int id;
    // The lookup order below is fixed, and the first missing view ends the block.
    missingId: {
      // Each id is assigned before its lookup. For example, if loading is absent, the lookups for
      // fly_layout_container and fly_touch_panel succeed and id ends as R.id.loading.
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

      id = R.id.loading;
      FrameLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.sfly_capacity;
      FrameLayout sflyCapacity = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only when all nine lookups returned a view.
      return new ActivityGameTvBinding((FrameLayout) rootView, flyLayoutContainer, flyTouchPanel,
          loading, sflyCapacity, tvQos, tvShowInfo, videoRender, videoRenderLegacy,
          videoRendererLayout);
    }
    // Resolves the id to its package:type/entry resource name for the message, and throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
