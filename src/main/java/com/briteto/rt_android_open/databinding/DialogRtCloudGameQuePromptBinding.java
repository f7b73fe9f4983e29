/*
 * Binds the dialog_rt_cloud_game_que_prompt layout, giving typed fields for a RadiusImageView,
 * three AppCompatTextViews, a LinearLayoutCompat, a NestedScrollView and a plain View under a
 * ConstraintLayout root. inflate creates the tree and passes its root to bind, which looks up the
 * seven children in field order and builds the object with the private constructor. A child
 * missing from beneath the root ends binding with a NullPointerException naming that id.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miretix.widget.RadiusImageView;
import com.briteto.rt_android_open.R;

/**
 * getRoot from ViewBinding returns the top ConstraintLayout, the view to set as dialog content or
 * add to a container.
 */
public final class DialogRtCloudGameQuePromptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadiusImageView acIvUseAccelerateCard;

  @NonNull
  public final AppCompatTextView acTvCancel;

  @NonNull
  public final AppCompatTextView acTvContinue;

  @NonNull
  public final AppCompatTextView acTvTitle;

  /**
   * Bound apart from nsvFreeGameList, so its children can be changed through ViewGroup methods
   * without looking it up.
   */
  @NonNull
  public final LinearLayoutCompat llFreeGameList;

  @NonNull
  public final NestedScrollView nsvFreeGameList;

  /**
   * Typed only as View, so just View methods such as setVisibility are available on it without a
   * cast.
   */
  @NonNull
  public final View vLine;

  /**
   * Private; bind calls it only after all seven views were found.
   */
  private DialogRtCloudGameQuePromptBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadiusImageView acIvUseAccelerateCard, @NonNull AppCompatTextView acTvCancel,
      @NonNull AppCompatTextView acTvContinue, @NonNull AppCompatTextView acTvTitle,
      @NonNull LinearLayoutCompat llFreeGameList, @NonNull NestedScrollView nsvFreeGameList,
      @NonNull View vLine) {
    this.rootView = rootView;
    this.acIvUseAccelerateCard = acIvUseAccelerateCard;
    this.acTvCancel = acTvCancel;
    this.acTvContinue = acTvContinue;
    this.acTvTitle = acTvTitle;
    this.llFreeGameList = llFreeGameList;
    this.nsvFreeGameList = nsvFreeGameList;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRtCloudGameQuePromptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRtCloudGameQuePromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout parameters from the parent but
    // returns the root itself, which bind needs.
    View root = inflater.inflate(R.layout.dialog_rt_cloud_game_que_prompt, parent, false);
    // A true attachToParent needs a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRtCloudGameQuePromptBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Ids in this layout are camel-case, such as acIvUseAccelerateCard, and the error message
      // reports them in that form.
      id = R.id.acIvUseAccelerateCard;
      RadiusImageView acIvUseAccelerateCard = ViewBindings.findChildViewById(rootView, id);
      if (acIvUseAccelerateCard == null) {
        break missingId;
      }

      id = R.id.acTvCancel;
      AppCompatTextView acTvCancel = ViewBindings.findChildViewById(rootView, id);
      if (acTvCancel == null) {
        break missingId;
      }

      id = R.id.acTvContinue;
      AppCompatTextView acTvContinue = ViewBindings.findChildViewById(rootView, id);
      if (acTvContinue == null) {
        break missingId;
      }

      id = R.id.acTvTitle;
      AppCompatTextView acTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (acTvTitle == null) {
        break missingId;
      }

      id = R.id.llFreeGameList;
      LinearLayoutCompat llFreeGameList = ViewBindings.findChildViewById(rootView, id);
      if (llFreeGameList == null) {
        break missingId;
      }

      id = R.id.nsvFreeGameList;
      NestedScrollView nsvFreeGameList = ViewBindings.findChildViewById(rootView, id);
      if (nsvFreeGameList == null) {
        break missingId;
      }

      id = R.id.vLine;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // Runs only when every lookup succeeded; a root that is not a ConstraintLayout makes the
      // cast throw ClassCastException.
      return new DialogRtCloudGameQuePromptBinding((ConstraintLayout) rootView,
          acIvUseAccelerateCard, acTvCancel, acTvContinue, acTvTitle, llFreeGameList,
          nsvFreeGameList, vLine);
    }
    // id holds the one lookup that returned null, and getResourceName gives its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
