/*
 * Binds the views of the rt_dialog_hangup layout to typed final fields, following the same path as
 * the game-setting binding. Inflate builds the tree, bind looks up seven required child ids in
 * order, and the private constructor stores them. A missing id stops bind at the first gap with a
 * NullPointerException naming that resource. The root must be a ConstraintLayout for the final
 * cast to succeed.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briteto.rt_android_open.R;

public final class RtDialogHangupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each field references a view inside rootView's tree and is assigned exactly once by the
   * constructor.
   */
  @NonNull
  public final TextView hangupCancel;

  @NonNull
  public final LinearLayout hangupEmpty;

  @NonNull
  public final TextView hangupOk;

  @NonNull
  public final RadioGroup hangupTime;

  @NonNull
  public final LinearLayout hangupTitle;

  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final Space space;

  private RtDialogHangupBinding(@NonNull ConstraintLayout rootView, @NonNull TextView hangupCancel,
      @NonNull LinearLayout hangupEmpty, @NonNull TextView hangupOk,
      @NonNull RadioGroup hangupTime, @NonNull LinearLayout hangupTitle,
      @NonNull ScrollView scrollview, @NonNull Space space) {
    this.rootView = rootView;
    this.hangupCancel = hangupCancel;
    this.hangupEmpty = hangupEmpty;
    this.hangupOk = hangupOk;
    this.hangupTime = hangupTime;
    this.hangupTitle = hangupTitle;
    this.scrollview = scrollview;
    this.space = space;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RtDialogHangupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RtDialogHangupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned root is the layout's own view, while a
    // non-null parent still supplies layout params. Attaching is done manually below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.rt_dialog_hangup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RtDialogHangupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out here with id naming the missing view. For example, without
    // R.id.scrollview the first five lookups succeed and the exception reports scrollview.
    missingId: {
      id = R.id.hangup_cancel;
      TextView hangupCancel = ViewBindings.findChildViewById(rootView, id);
      if (hangupCancel == null) {
        break missingId;
      }

      id = R.id.hangup_empty;
      LinearLayout hangupEmpty = ViewBindings.findChildViewById(rootView, id);
      if (hangupEmpty == null) {
        break missingId;
      }

      id = R.id.hangup_ok;
      TextView hangupOk = ViewBindings.findChildViewById(rootView, id);
      if (hangupOk == null) {
        break missingId;
      }

      id = R.id.hangup_time;
      RadioGroup hangupTime = ViewBindings.findChildViewById(rootView, id);
      if (hangupTime == null) {
        break missingId;
      }

      id = R.id.hangup_title;
      LinearLayout hangupTitle = ViewBindings.findChildViewById(rootView, id);
      if (hangupTitle == null) {
        break missingId;
      }

      id = R.id.scrollview;
      ScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      // Reached only once all seven views were found; the cast throws ClassCastException if the
      // layout's root is some other view type.
      return new RtDialogHangupBinding((ConstraintLayout) rootView, hangupCancel, hangupEmpty,
          hangupOk, hangupTime, hangupTitle, scrollview, space);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
