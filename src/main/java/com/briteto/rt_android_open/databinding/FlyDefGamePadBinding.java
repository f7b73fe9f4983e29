/*
 * Binds the fly_def_game_pad layout, whose FrameLayout root holds fifteen controls: two
 * BaseRemovableRockerView views, twelve TBBtnView views and one VirtualDirectionView. Callers
 * inflate it, or pass an already-built tree to bind, and then reach each control through its
 * public final field. bind resolves the fifteen ids in a fixed order. It either builds the binding
 * or throws a NullPointerException naming the first id it could not find, so a partly matching
 * layout never yields a binding with null fields.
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
import com.briteto.rt_android_open.ui.widget.BaseRemovableRockerView;
import com.briteto.rt_android_open.ui.widget.TBBtnView;
import com.briteto.rt_android_open.ui.widget.VirtualDirectionView;

public final class FlyDefGamePadBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final BaseRemovableRockerView rrvLeft;

    @NonNull
    public final BaseRemovableRockerView rrvRight;

    @NonNull
    public final TBBtnView tbA;

    @NonNull
    public final TBBtnView tbB;

    @NonNull
    public final TBBtnView tbBack;

    @NonNull
    public final TBBtnView tbLb;

    @NonNull
    public final TBBtnView tbLs;

    @NonNull
    public final TBBtnView tbLt;

    @NonNull
    public final TBBtnView tbRb;

    @NonNull
    public final TBBtnView tbRs;

    @NonNull
    public final TBBtnView tbRt;

    @NonNull
    public final TBBtnView tbStart;

    @NonNull
    public final TBBtnView tbX;

    @NonNull
    public final TBBtnView tbY;

    @NonNull
    public final VirtualDirectionView vdvDpad;

    /**
     * Twelve of the parameters share the TBBtnView type, so a call that swaps two of them still
     * compiles and silently wires, say, tbX to the view found under tb_y; bind must pass them in
     * exactly this order.
     */
    private FlyDefGamePadBinding(@NonNull FrameLayout rootView,
            @NonNull BaseRemovableRockerView rrvLeft, @NonNull BaseRemovableRockerView rrvRight,
            @NonNull TBBtnView tbA, @NonNull TBBtnView tbB, @NonNull TBBtnView tbBack,
            @NonNull TBBtnView tbLb, @NonNull TBBtnView tbLs, @NonNull TBBtnView tbLt,
            @NonNull TBBtnView tbRb, @NonNull TBBtnView tbRs, @NonNull TBBtnView tbRt,
            @NonNull TBBtnView tbStart, @NonNull TBBtnView tbX, @NonNull TBBtnView tbY,
            @NonNull VirtualDirectionView vdvDpad) {
        this.rootView = rootView;
        this.rrvLeft = rrvLeft;
        this.rrvRight = rrvRight;
        this.tbA = tbA;
        this.tbB = tbB;
        this.tbBack = tbBack;
        this.tbLb = tbLb;
        this.tbLs = tbLs;
        this.tbLt = tbLt;
        this.tbRb = tbRb;
        this.tbRs = tbRs;
        this.tbRt = tbRt;
        this.tbStart = tbStart;
        this.tbX = tbX;
        this.tbY = tbY;
        this.vdvDpad = vdvDpad;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FlyDefGamePadBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout_ attributes from the XML are not turned into
        // layout params; a caller that adds the root to a container later should use the
        // three-argument form.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FlyDefGamePadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachRoot stays false even when attachToParent is true. Passing true here would make
        // inflate return the parent instead of the root, and bind would then search and cast the
        // parent. The addView below is the single place the root gets attached.
        View root = inflater.inflate(R.layout.fly_def_game_pad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FlyDefGamePadBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which names it in the error.
        int id;
        // The lookups run rrv_left, rrv_right, then the tb_ ids from tb_a to tb_y, then vdv_dpad.
        // With tb_back and vdv_dpad both absent, the block breaks at tb_back, so the error names
        // only that one and a second run is needed to reveal the next.
        missingId: {
            id = R.id.rrv_left;
            BaseRemovableRockerView rrvLeft = ViewBindings.findChildViewById(rootView, id);
            if (rrvLeft == null) {
                break missingId;
            }

            id = R.id.rrv_right;
            BaseRemovableRockerView rrvRight = ViewBindings.findChildViewById(rootView, id);
            if (rrvRight == null) {
                break missingId;
            }

            id = R.id.tb_a;
            TBBtnView tbA = ViewBindings.findChildViewById(rootView, id);
            if (tbA == null) {
                break missingId;
            }

            id = R.id.tb_b;
            TBBtnView tbB = ViewBindings.findChildViewById(rootView, id);
            if (tbB == null) {
                break missingId;
            }

            id = R.id.tb_back;
            TBBtnView tbBack = ViewBindings.findChildViewById(rootView, id);
            if (tbBack == null) {
                break missingId;
            }

            id = R.id.tb_lb;
            TBBtnView tbLb = ViewBindings.findChildViewById(rootView, id);
            if (tbLb == null) {
                break missingId;
            }

            id = R.id.tb_ls;
            TBBtnView tbLs = ViewBindings.findChildViewById(rootView, id);
            if (tbLs == null) {
                break missingId;
            }

            id = R.id.tb_lt;
            TBBtnView tbLt = ViewBindings.findChildViewById(rootView, id);
            if (tbLt == null) {
                break missingId;
            }

            id = R.id.tb_rb;
            TBBtnView tbRb = ViewBindings.findChildViewById(rootView, id);
            if (tbRb == null) {
                break missingId;
            }

            id = R.id.tb_rs;
            TBBtnView tbRs = ViewBindings.findChildViewById(rootView, id);
            if (tbRs == null) {
                break missingId;
            }

            id = R.id.tb_rt;
            TBBtnView tbRt = ViewBindings.findChildViewById(rootView, id);
            if (tbRt == null) {
                break missingId;
            }

            id = R.id.tb_start;
            TBBtnView tbStart = ViewBindings.findChildViewById(rootView, id);
            if (tbStart == null) {
                break missingId;
            }

            id = R.id.tb_x;
            TBBtnView tbX = ViewBindings.findChildViewById(rootView, id);
            if (tbX == null) {
                break missingId;
            }

            id = R.id.tb_y;
            TBBtnView tbY = ViewBindings.findChildViewById(rootView, id);
            if (tbY == null) {
                break missingId;
            }

            id = R.id.vdv_dpad;
            VirtualDirectionView vdvDpad = ViewBindings.findChildViewById(rootView, id);
            if (vdvDpad == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups returned non-null. The cast to FrameLayout is
            // unchecked until here, so a tree with a different root type throws ClassCastException
            // at this point.
            return new FlyDefGamePadBinding((FrameLayout) rootView, rrvLeft, rrvRight, tbA, tbB,
                    tbBack, tbLb, tbLs, tbLt, tbRb, tbRs, tbRt, tbStart, tbX, tbY, vdvDpad);
        }
        // getResourceName gives the full name in the form package:id/entry, so the message ends
        // with, for example, :id/tb_lt when that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
