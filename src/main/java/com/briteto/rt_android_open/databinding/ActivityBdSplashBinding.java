/*
 * View binding for activity_bd_splash. It inflates the layout or wraps an existing root, and
 * exposes the root FrameLayout together with the splash_container frame found inside it. If
 * splash_container is absent, bind throws a NullPointerException that names the id.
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

import com.briteto.rt_android_open.R;

public final class ActivityBdSplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout splashContainer;

  private ActivityBdSplashBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout splashContainer) {
    this.rootView = rootView;
    this.splashContainer = splashContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBdSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBdSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added by hand, so the method returns the layout's own
    // root; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_bd_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBdSplashBinding bind(@NonNull View rootView) {
    // With only one view to find, no labeled block is needed: the id is looked up once and named
    // directly in the error.
    FrameLayout splashContainer = ViewBindings.findChildViewById(rootView, R.id.splash_container);
    if (splashContainer == null) {
      String missingId = rootView.getResources().getResourceName(R.id.splash_container);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the layout's root to be a FrameLayout, or it throws ClassCastException.
    return new ActivityBdSplashBinding((FrameLayout) rootView, splashContainer);
  }
}
