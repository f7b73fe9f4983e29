/*
 * Holds typed references to the check boxes, radio buttons, radio groups, seek bars and text views
 * of the dialog_game_setting2 layout so callers can reach them without repeated lookups. Both
 * inflate overloads build the view tree and hand its root to bind, which finds each required child
 * by id in a fixed order and passes them to the private constructor. bind can also be called on a
 * root that was inflated elsewhere. Every field is final and set once, so an instance stays tied
 * to the one tree it was bound to. The first lookup that finds nothing stops binding with a
 * NullPointerException that names the missing id.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briteto.rt_android_open.R;
import com.briteto.rt_android_open.ui.widget.MenuCheckBox;
import com.briteto.rt_android_open.ui.widget.MenuRadioBtn;

/**
 * Implementing ViewBinding lets code that only knows the interface reach the layout's top-level
 * ConstraintLayout through getRoot.
 */
public final class DialogGameSetting2Binding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, so the root cannot be swapped after binding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MenuCheckBox cbChatInfo;

  @NonNull
  public final MenuCheckBox cbControlInfo;

  @NonNull
  public final MenuCheckBox cbFrameInfo;

  @NonNull
  public final MenuCheckBox cbNetworkInfo;

  @NonNull
  public final LinearLayout llyTitle;

  /**
   * Radio buttons are bound as fields of their own next to the RadioGroup fields, so a single
   * option can be checked or read without searching a group for it.
   */
  @NonNull
  public final MenuRadioBtn mrb1080;

  @NonNull
  public final MenuRadioBtn mrb720;

  @NonNull
  public final MenuRadioBtn mrbAuto;

  @NonNull
  public final MenuRadioBtn mrbFit;

  @NonNull
  public final MenuRadioBtn mrbFull;

  /**
   * Groups are typed as plain RadioGroup, so their selection is read through RadioGroup methods
   * such as getCheckedRadioButtonId.
   */
  @NonNull
  public final RadioGroup rgCodec;

  @NonNull
  public final RadioGroup rgFaceScale;

  @NonNull
  public final RadioGroup rgFps;

  @NonNull
  public final RadioGroup rgResolution;

  @NonNull
  public final RadioGroup rgRightJoystick;

  @NonNull
  public final RadioGroup rgViberate;

  @NonNull
  public final MenuRadioBtn rgViberateOff;

  @NonNull
  public final MenuRadioBtn rgViberateOn;

  @NonNull
  public final MenuRadioBtn rightJoystick;

  @NonNull
  public final MenuRadioBtn rightJoystickScreen;

  /**
   * This class never sets the seek bars' ranges or starting progress, so whatever the inflated
   * views carry is what callers see.
   */
  @NonNull
  public final SeekBar sbBtnAlpha;

  @NonNull
  public final SeekBar sbMouseDelicacy;

  @NonNull
  public final SeekBar sbRightJoystickDelicacy;

  @NonNull
  public final TextView tvCloseGame;

  @NonNull
  public final TextView tvExitSetting;

  /**
   * Private, so the only way in is bind, and that means every argument was found in the tree
   * before any field is set.
   */
  private DialogGameSetting2Binding(@NonNull ConstraintLayout rootView,
      @NonNull MenuCheckBox cbChatInfo, @NonNull MenuCheckBox cbControlInfo,
      @NonNull MenuCheckBox cbFrameInfo, @NonNull MenuCheckBox cbNetworkInfo,
      @NonNull LinearLayout llyTitle, @NonNull MenuRadioBtn mrb1080, @NonNull MenuRadioBtn mrb720,
      @NonNull MenuRadioBtn mrbAuto, @NonNull MenuRadioBtn mrbFit, @NonNull MenuRadioBtn mrbFull,
      @NonNull RadioGroup rgCodec, @NonNull RadioGroup rgFaceScale, @NonNull RadioGroup rgFps,
      @NonNull RadioGroup rgResolution, @NonNull RadioGroup rgRightJoystick,
      @NonNull RadioGroup rgViberate, @NonNull MenuRadioBtn rgViberateOff,
      @NonNull MenuRadioBtn rgViberateOn, @NonNull MenuRadioBtn rightJoystick,
      @NonNull MenuRadioBtn rightJoystickScreen, @NonNull SeekBar sbBtnAlpha,
      @NonNull SeekBar sbMouseDelicacy, @NonNull SeekBar sbRightJoystickDelicacy,
      @NonNull TextView tvCloseGame, @NonNull TextView tvExitSetting) {
    this.rootView = rootView;
    this.cbChatInfo = cbChatInfo;
    this.cbControlInfo = cbControlInfo;
    this.cbFrameInfo = cbFrameInfo;
    this.cbNetworkInfo = cbNetworkInfo;
    this.llyTitle = llyTitle;
    this.mrb1080 = mrb1080;
    this.mrb720 = mrb720;
    this.mrbAuto = mrbAuto;
    this.mrbFit = mrbFit;
    this.mrbFull = mrbFull;
    this.rgCodec = rgCodec;
    this.rgFaceScale = rgFaceScale;
    this.rgFps = rgFps;
    this.rgResolution = rgResolution;
    this.rgRightJoystick = rgRightJoystick;
    this.rgViberate = rgViberate;
    this.rgViberateOff = rgViberateOff;
    this.rgViberateOn = rgViberateOn;
    this.rightJoystick = rightJoystick;
    this.rightJoystickScreen = rightJoystickScreen;
    this.sbBtnAlpha = sbBtnAlpha;
    this.sbMouseDelicacy = sbMouseDelicacy;
    this.sbRightJoystickDelicacy = sbRightJoystickDelicacy;
    this.tvCloseGame = tvCloseGame;
    this.tvExitSetting = tvExitSetting;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGameSetting2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build the root's layout parameters from, so the
    // root's layout_ attributes are not resolved until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGameSetting2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters from the
    // parent but still return the inflated root; passing true would return the parent, and bind
    // would then cast and search the wrong view.
    View root = inflater.inflate(R.layout.dialog_game_setting2, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGameSetting2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in the order below, and the first miss ends the block, so later ids are never
    // checked; if both lly_title and mrb_720 are absent, the error names lly_title.
    missingId: {
      id = R.id.cb_chat_info;
      // findChildViewById searches only beneath rootView, so a view with this id elsewhere in the
      // window does not satisfy the lookup.
      MenuCheckBox cbChatInfo = ViewBindings.findChildViewById(rootView, id);
      if (cbChatInfo == null) {
        break missingId;
      }

      id = R.id.cb_control_info;
      MenuCheckBox cbControlInfo = ViewBindings.findChildViewById(rootView, id);
      if (cbControlInfo == null) {
        break missingId;
      }

      id = R.id.cb_frame_info;
      MenuCheckBox cbFrameInfo = ViewBindings.findChildViewById(rootView, id);
      if (cbFrameInfo == null) {
        break missingId;
      }

      id = R.id.cb_network_info;
      MenuCheckBox cbNetworkInfo = ViewBindings.findChildViewById(rootView, id);
      if (cbNetworkInfo == null) {
        break missingId;
      }

      id = R.id.lly_title;
      LinearLayout llyTitle = ViewBindings.findChildViewById(rootView, id);
      if (llyTitle == null) {
        break missingId;
      }

      id = R.id.mrb_1080;
      MenuRadioBtn mrb1080 = ViewBindings.findChildViewById(rootView, id);
      if (mrb1080 == null) {
        break missingId;
      }

      id = R.id.mrb_720;
      MenuRadioBtn mrb720 = ViewBindings.findChildViewById(rootView, id);
      if (mrb720 == null) {
        break missingId;
      }

      id = R.id.mrb_auto;
      MenuRadioBtn mrbAuto = ViewBindings.findChildViewById(rootView, id);
      if (mrbAuto == null) {
        break missingId;
      }

      id = R.id.mrb_fit;
      MenuRadioBtn mrbFit = ViewBindings.findChildViewById(rootView, id);
      if (mrbFit == null) {
        break missingId;
      }

      id = R.id.mrb_full;
      MenuRadioBtn mrbFull = ViewBindings.findChildViewById(rootView, id);
      if (mrbFull == null) {
        break missingId;
      }

      id = R.id.rg_codec;
      RadioGroup rgCodec = ViewBindings.findChildViewById(rootView, id);
      if (rgCodec == null) {
        break missingId;
      }

      id = R.id.rg_face_scale;
      RadioGroup rgFaceScale = ViewBindings.findChildViewById(rootView, id);
      if (rgFaceScale == null) {
        break missingId;
      }

      id = R.id.rg_fps;
      RadioGroup rgFps = ViewBindings.findChildViewById(rootView, id);
      if (rgFps == null) {
        break missingId;
      }

      id = R.id.rg_resolution;
      RadioGroup rgResolution = ViewBindings.findChildViewById(rootView, id);
      if (rgResolution == null) {
        break missingId;
      }

      id = R.id.rg_right_joystick;
      RadioGroup rgRightJoystick = ViewBindings.findChildViewById(rootView, id);
      if (rgRightJoystick == null) {
        break missingId;
      }

      id = R.id.rg_viberate;
      RadioGroup rgViberate = ViewBindings.findChildViewById(rootView, id);
      if (rgViberate == null) {
        break missingId;
      }

      id = R.id.rg_viberate_off;
      MenuRadioBtn rgViberateOff = ViewBindings.findChildViewById(rootView, id);
      if (rgViberateOff == null) {
        break missingId;
      }

      id = R.id.rg_viberate_on;
      MenuRadioBtn rgViberateOn = ViewBindings.findChildViewById(rootView, id);
      if (rgViberateOn == null) {
        break missingId;
      }

      id = R.id.right_joystick;
      MenuRadioBtn rightJoystick = ViewBindings.findChildViewById(rootView, id);
      if (rightJoystick == null) {
        break missingId;
      }

      id = R.id.right_joystick_screen;
      MenuRadioBtn rightJoystickScreen = ViewBindings.findChildViewById(rootView, id);
      if (rightJoystickScreen == null) {
        break missingId;
      }

      id = R.id.sb_btn_alpha;
      SeekBar sbBtnAlpha = ViewBindings.findChildViewById(rootView, id);
      if (sbBtnAlpha == null) {
        break missingId;
      }

      id = R.id.sb_mouse_delicacy;
      SeekBar sbMouseDelicacy = ViewBindings.findChildViewById(rootView, id);
      if (sbMouseDelicacy == null) {
        break missingId;
      }

      id = R.id.sb_right_joystick_delicacy;
      SeekBar sbRightJoystickDelicacy = ViewBindings.findChildViewById(rootView, id);
      if (sbRightJoystickDelicacy == null) {
        break missingId;
      }

      id = R.id.tv_close_game;
      TextView tvCloseGame = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseGame == null) {
        break missingId;
      }

      id = R.id.tv_exit_setting;
      TextView tvExitSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvExitSetting == null) {
        break missingId;
      }

      // Reached only after all the lookups succeeded; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout, for example when bind is given an inner view instead
      // of the layout root.
      return new DialogGameSetting2Binding((ConstraintLayout) rootView, cbChatInfo, cbControlInfo,
          cbFrameInfo, cbNetworkInfo, llyTitle, mrb1080, mrb720, mrbAuto, mrbFit, mrbFull, rgCodec,
          rgFaceScale, rgFps, rgResolution, rgRightJoystick, rgViberate, rgViberateOff,
          rgViberateOn, rightJoystick, rightJoystickScreen, sbBtnAlpha, sbMouseDelicacy,
          sbRightJoystickDelicacy, tvCloseGame, tvExitSetting);
    }
    // id still holds the last id tried, which is the one that came back null; getResourceName
    // turns it into a package:type/entry string such as one ending in id/tv_exit_setting.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
