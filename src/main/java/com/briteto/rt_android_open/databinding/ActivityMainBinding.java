/*
 * Gives typed access to the four child views of the activity_main layout, whose root is a
 * ConstraintLayout. inflate builds the layout and calls bind. bind checks that each child exists
 * before the private constructor stores it in a final field, and throws a NullPointerException
 * naming the first id it cannot find.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miretix.chrome.ChromeWebView;
import com.miretix.widget.RoundProgressBar;
import com.briteto.rt_android_open.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout after all lookups succeed, so a layout with a
   * different root type throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btrefresh;

  @NonNull
  public final ChromeWebView cwvMain;

  @NonNull
  public final FrameLayout flyRpbMain;

  @NonNull
  public final RoundProgressBar rpbMain;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull Button btrefresh,
      @NonNull ChromeWebView cwvMain, @NonNull FrameLayout flyRpbMain,
      @NonNull RoundProgressBar rpbMain) {
    this.rootView = rootView;
    this.btrefresh = btrefresh;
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
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the addView below needs a non-null parent. The parent is
    // otherwise used only to build the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error below.
    int id;
    missingId: {
      // id is assigned before each lookup, so after a break it names the missing view. For
      // example, if cwv_main is absent, id is R.id.cwv_main and the btrefresh lookup has already
      // succeeded.
      id = R.id.btrefresh;
      Button btrefresh = ViewBindings.findChildViewById(rootView, id);
      if (btrefresh == null) {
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

      // Reached only when all four views were found.
      return new ActivityMainBinding((ConstraintLayout) rootView, btrefresh, cwvMain, flyRpbMain,
          rpbMain);
    }
    // Converts the int id into its package:type/entry name so the message is readable. This throws
    // Resources.NotFoundException if the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
