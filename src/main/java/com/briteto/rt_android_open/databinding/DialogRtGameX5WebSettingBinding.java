/*
 * Binds the dialog_rt_game_x5_web_setting layout: a ConstraintLayout root holding a round progress
 * bar with id rpb_main and a web view with id web_setting, exposed as public final fields. The
 * inflate overloads inflate that layout and pass the result to bind. bind resolves each id under
 * the root in order and either returns the binding or throws, naming the first id it failed to
 * find.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miretix.chrome.ChromeWebView;
import com.miretix.widget.RoundProgressBar;
import com.briteto.rt_android_open.R;

public final class DialogRtGameX5WebSettingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RoundProgressBar rpbMain;

    @NonNull
    public final ChromeWebView webSetting;

    private DialogRtGameX5WebSettingBinding(@NonNull ConstraintLayout rootView,
            @NonNull RoundProgressBar rpbMain, @NonNull ChromeWebView webSetting) {
        this.rootView = rootView;
        this.rpbMain = rpbMain;
        this.webSetting = webSetting;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRtGameX5WebSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means the inflater creates no layout params for the root, so the
        // layout_ attributes on its top element are ignored; use the three-argument form when a
        // container is known.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRtGameX5WebSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_rt_game_x5_web_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogRtGameX5WebSettingBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which names it in the error.
        int id;
        missingId: {
            id = R.id.rpb_main;
            RoundProgressBar rpbMain = ViewBindings.findChildViewById(rootView, id);
            if (rpbMain == null) {
                break missingId;
            }

            id = R.id.web_setting;
            ChromeWebView webSetting = ViewBindings.findChildViewById(rootView, id);
            if (webSetting == null) {
                break missingId;
            }

            // The cast runs last, after both children are found, so a root that is not a
            // ConstraintLayout fails here with a ClassCastException rather than with the
            // missing-view error.
            return new DialogRtGameX5WebSettingBinding((ConstraintLayout) rootView, rpbMain,
                    webSetting);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
