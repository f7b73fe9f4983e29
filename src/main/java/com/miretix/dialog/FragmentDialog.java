/*
 * Shows a dialog fragment whose layout comes from getLayoutId and whose body hosts a set of child
 * fragments in one container, with only the first visible at start. onStart sizes the window from
 * the screen and applies any gravity requested earlier. It also caches the window and its
 * attributes, so the sizing and background methods work only after the dialog has started.
 * showFrag and hideFrag switch child fragments by the ids given in getFragmentIds.
 */
package com.miretix.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

/**
 * Fragment Manager DialogFragment
 */
public abstract class FragmentDialog extends AppCompatDialogFragment {

    private View rootView;
    private WindowManager.LayoutParams attributes;
    private Window window;
    /**
     * Gravity requested before onStart; kept so onStart can apply it once the window exists.
     */
    private Integer pendingGravity;
    private FragmentManager fm;
    /**
     * Child fragments keyed by the matching entry of getFragmentIds.
     */
    private SparseArray<Fragment> fragMap = new SparseArray<>();

    protected FragmentDialog(FragmentManager manager) {
        fm = manager;
    }

    @Override
    public void onStart() {
        super.onStart();
        window = Objects.requireNonNull(getDialog()).getWindow();
        attributes = window.getAttributes();
        window.setBackgroundDrawableResource(android.R.color.transparent); // 使背景透明
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取屏幕尺寸
        // Landscape takes 70% of each side: 1920x1080 gives 1344x756. Portrait uses 80% of the
        // width, and the height is scaled by width/height. For 1080x1920, the ratio is 0.5625, the
        // integer part 1920*3/5 is 1152, and the size becomes 864x648.
        if (dm.widthPixels > dm.heightPixels) {
            attributes.width = dm.widthPixels * 7 / 10;
            attributes.height = dm.heightPixels * 7 / 10;
        } else {
            float ratio = (float) dm.widthPixels / dm.heightPixels;
            attributes.width = dm.widthPixels * 4 / 5;
            attributes.height = (int) (dm.heightPixels * 3 / 5 * ratio);
        }
        if (pendingGravity != null) {
            attributes.gravity = pendingGravity;
        }
        window.setAttributes(attributes); // 设置生效
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; rendering receives the view before the child fragments are
        // added.
        rootView = inflater.inflate(getLayoutId(), null);
        rendering(rootView);
        addFragments();
        return rootView;
    }

    private void addFragments() {
        // getFragments and getFragmentIds are read at the same index, so the id array needs at
        // least as many entries as the fragment array.
        if (getFragments() != null && getFragments().length > 0) {
            FragmentTransaction ftFrag = getChildFragmentManager().beginTransaction();
            for (int i = 0; i < getFragments().length; i++) {
                Fragment frag = getFragments()[i];
                ftFrag.add(getFrameLayoutId(), frag);
                if (i == 0) {
                    ftFrag.show(frag);
                } else {
                    ftFrag.hide(frag);
                }
                fragMap.put(getFragmentIds()[i], frag);
            }
            // If commit throws, for example once state has been saved, the code falls back to
            // commitAllowingStateLoss.
            try {
                ftFrag.commit();
            } catch (Exception e) {
                ftFrag.commitAllowingStateLoss();
            }
        }
    }

    protected abstract int getLayoutId();

    protected abstract void rendering(View rootView);

    public void show() {
        // Shows only when not already visible. The tag is the simple class name of the attached
        // context, or empty before attachment.
        if (!isVisible()) {
            String tag = "";
            if (getContext() != null) {
                tag = getContext().getClass().getSimpleName();
            }
            super.show(fm, tag);
        }
    }

    public void cancel() {
        if (isVisible()) {
            dismiss();
        }
    }

    /**
     * fragId must be one of the ids from getFragmentIds, since the lookup returns null for any
     * other. Returns this for chaining.
     */
    public FragmentDialog showFrag(int fragId) {
        if (fragMap.get(fragId).isHidden()) {
            getChildFragmentManager().beginTransaction().show(fragMap.get(fragId)).commitAllowingStateLoss();
        }
        return this;
    }

    public FragmentDialog hideFrag(int fragId) {
        if (!fragMap.get(fragId).isHidden()) {
            getChildFragmentManager().beginTransaction().hide(fragMap.get(fragId)).commitAllowingStateLoss();
        }
        return this;
    }

    protected abstract Fragment[] getFragments();

    protected abstract int getFrameLayoutId();

    protected abstract int[] getFragmentIds();

    /**
     * Valid only after onCreateView has set rootView.
     */
    public final <T extends View> T getView(int viewId) {
        return rootView.findViewById(viewId);
    }

    /**
     * 设置Dialog位置，默认是居中
     *
     * GRAVITY:
     * 1	typical
     * Gravity.TOP
     * Gravity.BOTTOM
     * Gravity.LEFT
     * Gravity.RIGHT
     * 2	vertical
     * Gravity.CENTER_VERTICAL 竖直居中
     * Gravity.FILL_VERTICAL	竖直填充
     * 3	horizontal
     * Gravity.CENTER_HORIZONTAL	水平居中
     * Gravity.FILL_HORIZONTAL	水平填充
     * 4	center
     * Gravity.CENTER	居中
     * Gravity.FILL	填充
     *
     * @param gravity Dialog 位置值
     */
    public FragmentDialog setGravity(int gravity) {
        // Stored even when the window already exists, so onStart applies it again on later starts.
        pendingGravity = gravity;
        if (attributes != null && window != null) {
            attributes.gravity = gravity;
            window.setAttributes(attributes);
        }
        return this;
    }

    /**
     * Dialog宽度为屏幕的宽
     *
     * @return this
     */
    public FragmentDialog setMaxWidth() {
        // Needs the window cached by onStart; the height is left as it is.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        attributes.width = dm.widthPixels;
        window.setAttributes(attributes);
        return this;
    }

    /**
     * Dialog宽高距离界面两边的像素值
     *
     * @param widthSpace  dialog宽度两边的像素值
     * @param heightSpace dialog高度两边的像素值
     * @return this
     */
    public FragmentDialog setBothSideSpace(int widthSpace, int heightSpace) {
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, on a 1080-pixel-wide screen a widthSpace of 100 gives a width of 980 px.
        attributes.width = dm.widthPixels - widthSpace;
        attributes.height = dm.heightPixels - heightSpace;
        window.setAttributes(attributes);
        return this;
    }

    /**
     * Dialog背景色透明
     *
     * @return this
     */
    public FragmentDialog setBgTransparent() {
        window.setBackgroundDrawableResource(android.R.color.transparent);
        return this;
    }

}
