/*
 * Static View helpers for building and replacing LayoutParams, waiting for a measured size,
 * collecting descendants, hit-testing touches in screen coordinates, and showing, hiding or
 * measuring the soft keyboard. Each LayoutParams method ends with view.setLayoutParams so the
 * change triggers a new layout. The listener-based methods register global layout listeners.
 * getWidthAndHeight removes its listener after the first callback, while getKeyBoardHeight keeps
 * its listener and reports only changes.
 */
package com.miretix.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * View布局参数、遍历、软键盘工具
 */
public class HolderUtil {

    public interface HolderCallback {
        void onHolderCallback(int width, int height);
    }

    public interface OnKeyBoardHeightListener {
        void onKeyBoardHeight(int height);
    }

    /**
     * 设置宽高、权重、对齐方式；按父布局类型生成对应的LayoutParams
     */
    public static void setLayoutParams(View view, int width, int height, float weight, int gravity) {
        ViewGroup.LayoutParams old = view.getLayoutParams();
        ViewGroup.LayoutParams lp;
        // The parent type selects the LayoutParams subclass. FrameLayout parents get gravity;
        // LinearLayout parents get weight and gravity; weight is not used for FrameLayout.
        if (view.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, height);
            // A gravity of 0 leaves the default gravity in place.
            if (gravity != 0) flp.gravity = gravity;
            lp = flp;
        } else if (view.getParent() == null || view.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width, height, weight);
            if (gravity != 0) llp.gravity = gravity;
            lp = llp;
        } else {
            // Other parents keep their existing params object and only change its size, so weight
            // and gravity are not applied. Margins survive because the object is the same.
            lp = old != null ? old : new ViewGroup.LayoutParams(width, height);
            lp.width = width;
            lp.height = height;
        }
        // Newly built params start with zero margins, so the old margins are copied across. For
        // example, an 8px left margin survives a resize inside a LinearLayout.
        if (lp != old && old instanceof ViewGroup.MarginLayoutParams && lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams o = (ViewGroup.MarginLayoutParams) old;
            ((ViewGroup.MarginLayoutParams) lp).setMargins(o.leftMargin, o.topMargin, o.rightMargin, o.bottomMargin);
        }
        view.setLayoutParams(lp);
    }

    /**
     * 设置外边距（无LayoutParams时新建）
     */
    public static void setMargin(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams old = view.getLayoutParams();
        ViewGroup.MarginLayoutParams lp;
        // Existing MarginLayoutParams are changed in place, which keeps any parent-specific
        // fields.
        if (old instanceof ViewGroup.MarginLayoutParams) {
            lp = (ViewGroup.MarginLayoutParams) old;
        } else if (old != null) {
            // The copy keeps width and height but not fields specific to the old subclass.
            lp = new ViewGroup.MarginLayoutParams(old);
        } else {
            // A view with no params gets LinearLayout params with WRAP_CONTENT on both sides.
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.setMargins(left, top, right, bottom);
        view.setLayoutParams(lp);
    }

    /**
     * 设置宽高
     */
    public static void setHolderSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /**
     * 布局完成后回调宽高
     */
    public static void getWidthAndHeight(final View view, final HolderCallback callback) {
        // A view that is already measured is answered at once. One positive side is enough, so a
        // view with zero width and positive height reports immediately.
        if (view.getWidth() > 0 || view.getHeight() > 0) {
            callback.onHolderCallback(view.getWidth(), view.getHeight());
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before the callback, so later layout passes do not
                // report again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.onHolderCallback(view.getWidth(), view.getHeight());
            }
        });
    }

    /**
     * Activity的内容根布局
     */
    public static View getRootLayout(Activity activity) {
        // android.R.id.content is the frame that holds the layout passed to setContentView.
        return activity.findViewById(android.R.id.content);
    }

    /**
     * 所有子孙View（包含容器）
     */
    public static List<View> getRootLayoutView(ViewGroup root, List<View> list) {
        return getRootLayoutView(root, list, null);
    }

    /**
     * 所有子孙View（包含容器），type不为空时只取该类型
     */
    public static List<View> getRootLayoutView(ViewGroup root, List<View> list, Class<?> type) {
        // Depth-first, pre-order: each child is added before its own descendants, and the root
        // itself is not added. The same list is filled and returned, so one list can accumulate
        // results across calls.
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            // isInstance also matches subclasses; for example, an EditText matches TextView.class.
            if (type == null || type.isInstance(v)) {
                list.add(v);
            }
            if (v instanceof ViewGroup) {
                getRootLayoutView((ViewGroup) v, list, type);
            }
        }
        return list;
    }

    /**
     * 所有叶子View（不含容器）
     */
    public static ArrayList<View> getSubView(ViewGroup viewGroup, ArrayList<View> list) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            if (v instanceof ViewGroup) {
                // Containers are walked but never added, so an empty ViewGroup contributes
                // nothing.
                getSubView((ViewGroup) v, list);
            } else {
                list.add(v);
            }
        }
        return list;
    }

    /**
     * 触摸点（屏幕坐标）是否在View内，extra为四周扩展的像素
     */
    public static boolean isTouchInView(View view, MotionEvent ev, int extra) {
        // Invisible or gone views never match.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The bounds grow by extra on every side. For example, a view at (100,200) of size 50x40
        // with extra 10 accepts x from 90 to 159 and y from 190 to 249.
        Rect rect = new Rect(location[0] - extra, location[1] - extra,
                location[0] + view.getWidth() + extra, location[1] + view.getHeight() + extra);
        // Raw coordinates are screen-based, matching getLocationOnScreen.
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    public static void showKeyBoard(Context context, EditText editText) {
        // Focus is requested first because showSoftInput acts on the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Any view in the target window will do, because only its window token is used.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 监听软键盘高度（收起时为0）
     */
    public static void getKeyBoardHeight(Activity activity, final OnKeyBoardHeightListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so the first layout pass always reports, even a height of 0.
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // Root height minus the bottom of the visible frame is the height covered at the
                // bottom of the screen.
                int height = decorView.getRootView().getHeight() - rect.bottom;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    WindowInsets insets = decorView.getRootWindowInsets();
                    // On API 23 and later, the stable bottom inset is subtracted so a navigation
                    // bar alone does not read as a keyboard. For example, 900px covered with a
                    // 120px inset gives 780.
                    if (insets != null) height -= insets.getStableInsetBottom();
                }
                // Clamps to 0 when the inset exceeds the covered area.
                if (height < 0) height = 0;
                // Global layout fires on many unrelated layouts, so only changes are reported.
                if (height != lastHeight) {
                    lastHeight = height;
                    listener.onKeyBoardHeight(height);
                }
            }
        });
    }
}
