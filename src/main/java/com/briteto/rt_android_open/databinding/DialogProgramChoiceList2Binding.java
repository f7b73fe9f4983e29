/*
 * Gives typed access to the dialog_program_choice_list2 layout: an ImageView, a LinearLayout,
 * three RadioButtons, a RadioGroup, a RecyclerView and four TextViews under a ConstraintLayout
 * root. Inflation and binding are split. inflate only creates the tree and may add it to a parent,
 * while bind finds the eleven children by id in the same order as the fields and gives them to the
 * private constructor. Binding is all or nothing: the first id not found beneath the root ends it
 * with a NullPointerException.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briteto.rt_android_open.R;

public final class DialogProgramChoiceList2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivExit;

  @NonNull
  public final LinearLayout llyBottom;

  /**
   * Each RadioButton is bound as its own field, so one can be checked or read directly without
   * going through rgProgramType.
   */
  @NonNull
  public final RadioButton rbCommonProgram;

  @NonNull
  public final RadioButton rbCustomProgram;

  @NonNull
  public final RadioButton rbSystemProgram;

  @NonNull
  public final RadioGroup rgProgramType;

  /**
   * This class sets neither an adapter nor a layout manager on the RecyclerView, and it shows no
   * items until the caller supplies both.
   */
  @NonNull
  public final RecyclerView rvProgramList;

  @NonNull
  public final TextView tvAddGamePad;

  @NonNull
  public final TextView tvAddKeyMouse;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvEdit;

  /**
   * Private, so instances come only from bind, once all eleven views exist.
   */
  private DialogProgramChoiceList2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivExit, @NonNull LinearLayout llyBottom,
      @NonNull RadioButton rbCommonProgram, @NonNull RadioButton rbCustomProgram,
      @NonNull RadioButton rbSystemProgram, @NonNull RadioGroup rgProgramType,
      @NonNull RecyclerView rvProgramList, @NonNull TextView tvAddGamePad,
      @NonNull TextView tvAddKeyMouse, @NonNull TextView tvDelete, @NonNull TextView tvEdit) {
    this.rootView = rootView;
    this.ivExit = ivExit;
    this.llyBottom = llyBottom;
    this.rbCommonProgram = rbCommonProgram;
    this.rbCustomProgram = rbCustomProgram;
    this.rbSystemProgram = rbSystemProgram;
    this.rgProgramType = rgProgramType;
    this.rvProgramList = rvProgramList;
    this.tvAddGamePad = tvAddGamePad;
    this.tvAddKeyMouse = tvAddKeyMouse;
    this.tvDelete = tvDelete;
    this.tvEdit = tvEdit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgramChoiceList2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgramChoiceList2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching, so the inflater returns the inflated root
    // for bind instead of returning parent.
    View root = inflater.inflate(R.layout.dialog_program_choice_list2, parent, false);
    // If attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgramChoiceList2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The checks go in field order, and the first missing view ends the block; if tv_delete and
      // tv_edit are both absent, only tv_delete is reported.
      id = R.id.iv_exit;
      ImageView ivExit = ViewBindings.findChildViewById(rootView, id);
      if (ivExit == null) {
        break missingId;
      }

      id = R.id.lly_bottom;
      LinearLayout llyBottom = ViewBindings.findChildViewById(rootView, id);
      if (llyBottom == null) {
        break missingId;
      }

      id = R.id.rb_common_program;
      RadioButton rbCommonProgram = ViewBindings.findChildViewById(rootView, id);
      if (rbCommonProgram == null) {
        break missingId;
      }

      id = R.id.rb_custom_program;
      RadioButton rbCustomProgram = ViewBindings.findChildViewById(rootView, id);
      if (rbCustomProgram == null) {
        break missingId;
      }

      id = R.id.rb_system_program;
      RadioButton rbSystemProgram = ViewBindings.findChildViewById(rootView, id);
      if (rbSystemProgram == null) {
        break missingId;
      }

      id = R.id.rg_program_type;
      RadioGroup rgProgramType = ViewBindings.findChildViewById(rootView, id);
      if (rgProgramType == null) {
        break missingId;
      }

      id = R.id.rv_program_list;
      // Typed as RecyclerView, so a view with this id of another class fails with
      // ClassCastException at the assignment rather than returning null.
      RecyclerView rvProgramList = ViewBindings.findChildViewById(rootView, id);
      if (rvProgramList == null) {
        break missingId;
      }

      id = R.id.tv_add_game_pad;
      TextView tvAddGamePad = ViewBindings.findChildViewById(rootView, id);
      if (tvAddGamePad == null) {
        break missingId;
      }

      id = R.id.tv_add_key_mouse;
      TextView tvAddKeyMouse = ViewBindings.findChildViewById(rootView, id);
      if (tvAddKeyMouse == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_edit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      // Only reached when none of the eleven lookups broke out; the root must be a
      // ConstraintLayout or the cast throws.
      return new DialogProgramChoiceList2Binding((ConstraintLayout) rootView, ivExit, llyBottom,
          rbCommonProgram, rbCustomProgram, rbSystemProgram, rgProgramType, rvProgramList,
          tvAddGamePad, tvAddKeyMouse, tvDelete, tvEdit);
    }
    // id keeps the value that failed, so the message names exactly that view as a
    // package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
