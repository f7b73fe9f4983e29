/*
 * View binding for the activity_authorize layout. It inflates the layout or wraps a root that is
 * already inflated, then looks up the logo image, the web view, the progress-bar frame and the
 * round progress bar by id, and exposes them as final fields. bind fails fast, throwing
 * NullPointerException that names the first id it cannot find, so a returned binding holds no null
 * view.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miretix.chrome.ChromeWebView;
import com.miretix.widget.RoundProgressBar;
import com.briteto.rt_android_open.R;

public final class ActivityAuthorizeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView auLogo;

  @NonNull
  public final ChromeWebView cwvMain;

  @NonNull
  public final FrameLayout flyRpbMain;

  @NonNull
  public final RoundProgressBar rpbMain;

  private ActivityAuthorizeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView auLogo, @NonNull ChromeWebView cwvMain,
      @NonNull FrameLayout flyRpbMain, @NonNull RoundProgressBar rpbMain) {
    this.rootView = rootView;
    this.auLogo = auLogo;
    this.cwvMain = cwvMain;
    this.flyRpbMain = flyRpbMain;
    this.rpbMain = rpbMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthorizeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthorizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand returns the layout's own root rather than
    // the parent, while the parent still supplies layout params; attachToParent true with a null
    // parent throws from addView.
    View root = inflater.inflate(R.layout.activity_authorize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthorizeBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the constructor and reaching
    // the error code below. Getting to the return means all four views were found.
    missingId: {
      id = R.id.au_logo;
      AppCompatImageView auLogo = ViewBindings.findChildViewById(rootView, id);
      if (auLogo == null) {
        break missingId;
      }

      id = R.id.cwv_main;
      ChromeWebView cwvMain = ViewBindings.findChildViewById(rootView, id);
      if (cwvMain == null) {
        break missingId;
      }

      id = R.id.fly_rpb_main;
      FrameLayout flyRpbMain = ViewBindings.findChildViewById(rootView, id);
      if (flyRpbMain == null) {
        break missingId;
      }

      id = R.id.rpb_main;
      RoundProgressBar rpbMain = ViewBindings.findChildViewById(rootView, id);
      if (rpbMain == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityAuthorizeBinding((ConstraintLayout) rootView, auLogo, cwvMain,
          flyRpbMain, rpbMain);
    }
    // getResourceName turns the int id into "package:id/name" form, so a missing web view is
    // reported with a name ending in id/cwv_main.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
