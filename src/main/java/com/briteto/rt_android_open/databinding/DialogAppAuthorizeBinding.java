/*
 * Binds the dialog_app_authorize layout: its ConstraintLayout root plus two buttons, a nested
 * ConstraintLayout and two text views, each kept in a public final field. Both inflate overloads
 * inflate the layout and hand the root to bind. bind looks up the five children by id in a fixed
 * order and either builds the binding from all of them or throws, naming the first id it could not
 * find. The private constructor sets every field once, so a binding either holds every view or is
 * never created.
 */
package com.briteto.rt_android_open.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briteto.rt_android_open.R;

public final class DialogAppAuthorizeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btAccept;

    @NonNull
    public final Button btReject;

    @NonNull
    public final ConstraintLayout policyContent;

    @NonNull
    public final TextView tvAuthorize;

    @NonNull
    public final TextView tvHeadline;

    private DialogAppAuthorizeBinding(@NonNull ConstraintLayout rootView, @NonNull Button btAccept,
            @NonNull Button btReject, @NonNull ConstraintLayout policyContent,
            @NonNull TextView tvAuthorize, @NonNull TextView tvHeadline) {
        this.rootView = rootView;
        this.btAccept = btAccept;
        this.btReject = btReject;
        this.policyContent = policyContent;
        this.tvAuthorize = tvAuthorize;
        this.tvHeadline = tvHeadline;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAppAuthorizeBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root gets no layout params from the inflater, so its layout_*
        // attributes apply only when a container adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAppAuthorizeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can create fitting layout params. Attachment
        // happens in the next step, so the returned view is the layout root rather than parent.
        View root = inflater.inflate(R.layout.dialog_app_authorize, parent, false);
        // parent must be non-null whenever attachToParent is true, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAppAuthorizeBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be named in the exception.
        int id;
        // Any break leaves this labelled block before the return and falls through to the throw,
        // with id still set to the lookup that failed. For example, if bt_accept is found but
        // bt_reject is not, id is R.id.bt_reject and only that view is reported.
        missingId: {
            id = R.id.bt_accept;
            Button btAccept = ViewBindings.findChildViewById(rootView, id);
            if (btAccept == null) {
                break missingId;
            }

            id = R.id.bt_reject;
            Button btReject = ViewBindings.findChildViewById(rootView, id);
            if (btReject == null) {
                break missingId;
            }

            id = R.id.policy_content;
            ConstraintLayout policyContent = ViewBindings.findChildViewById(rootView, id);
            if (policyContent == null) {
                break missingId;
            }

            id = R.id.tv_authorize;
            TextView tvAuthorize = ViewBindings.findChildViewById(rootView, id);
            if (tvAuthorize == null) {
                break missingId;
            }

            id = R.id.tv_headline;
            TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
            if (tvHeadline == null) {
                break missingId;
            }

            // Reaching this point means all five lookups succeeded. The root cast throws
            // ClassCastException if the layout root is not a ConstraintLayout.
            return new DialogAppAuthorizeBinding((ConstraintLayout) rootView, btAccept, btReject,
                    policyContent, tvAuthorize, tvHeadline);
        }
        // getResourceName turns the numeric id into its package:type/entry name for a readable
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
