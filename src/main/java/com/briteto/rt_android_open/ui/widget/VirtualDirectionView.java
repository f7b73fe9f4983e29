/*
 * Direction pad built from eight 40 dp image views: four arrows centered on the edges of the
 * parent and four diagonal touch areas in its corners. The arrows use state lists that swap images
 * while pressed, while the diagonals have no image but still take touches. Touch handling can be
 * wired one view at a time with setOnTouch, or all at once with setOnKeyboardTouch, which tags
 * each child with a direction string and gives every child one shared listener. clearTouch removes
 * the listeners from the eight views by walking the ID list that init stores.
 */
package com.briteto.rt_android_open.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.miretix.myinterface.OnMultiTouchEvent;
import com.briteto.rt_android_open.R;

public class VirtualDirectionView extends BaseRemovableDirectionView {
    public static final int ID_IV_DPAD_UP = generateViewId();
    public static final int ID_IV_DPAD_LEFT = generateViewId();
    public static final int ID_IV_DPAD_RIGHT = generateViewId();
    public static final int ID_IV_DPAD_DOWN = generateViewId();
    public static final int ID_IV_DPAD_UP_LEFT = generateViewId();
    public static final int ID_IV_DPAD_UP_RIGHT = generateViewId();
    public static final int ID_IV_DPAD_DOWN_LEFT = generateViewId();
    public static final int ID_IV_DPAD_DOWN_RIGHT = generateViewId();
    /**
     * Set in init and read by clearTouch; it holds the eight direction IDs in the order the views
     * are added.
     */
    private int[] ids;

    public VirtualDirectionView(Context context) {
        super(context);
        init();
    }

    public VirtualDirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ids = new int[]{ID_IV_DPAD_UP, ID_IV_DPAD_LEFT,
                ID_IV_DPAD_RIGHT, ID_IV_DPAD_DOWN,
                ID_IV_DPAD_UP_LEFT, ID_IV_DPAD_UP_RIGHT,
                ID_IV_DPAD_DOWN_LEFT, ID_IV_DPAD_DOWN_RIGHT};
        // 斜向方向键没有图片
        Drawable[] bgs = new Drawable[]{
                getDrawable(R.drawable.bg_gamepad_direction_up_sel, R.drawable.bg_gamepad_direction_up),
                getDrawable(R.drawable.bg_gamepad_direction_left_sel, R.drawable.bg_gamepad_direction_left),
                getDrawable(R.drawable.bg_gamepad_direction_right_sel, R.drawable.bg_gamepad_direction_right),
                getDrawable(R.drawable.bg_gamepad_direction_down_sel, R.drawable.bg_gamepad_direction_down),
                null,
                null,
                null,
                null,
        };
        int width = dip2px(getContext(), 40f);
        int height = dip2px(getContext(), 40f);
        // The 10 dp padding on every side leaves 20 dp of the 40 dp view for the image, while the
        // whole 40 dp still receives touches.
        int padding = dip2px(getContext(), 10f);
        for (int i = 0; i < ids.length; i++) {
            int imgResId = ids[i];
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(width, height);
            ImageView iv = new ImageView(getContext());
            iv.setId(imgResId);
            // Clickable makes the view itself take touch events and enter the pressed state, which
            // the arrow state lists need; this also holds for the imageless diagonals.
            iv.setClickable(true);
            iv.setPadding(padding, padding, padding, padding);
            iv.setAdjustViewBounds(true);
            if (bgs[i] != null) {
                iv.setImageDrawable(bgs[i]);
            }
            // A view constrained to both opposite sides of the parent is centered between them, so
            // up and down sit in the horizontal middle and left and right in the vertical middle.
            if (imgResId == ID_IV_DPAD_UP) {
                lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            } else if (imgResId == ID_IV_DPAD_LEFT) {
                lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            } else if (imgResId == ID_IV_DPAD_RIGHT) {
                lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            } else if (imgResId == ID_IV_DPAD_DOWN) {
                lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            } else if (imgResId == ID_IV_DPAD_UP_LEFT) {
                lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            } else if (imgResId == ID_IV_DPAD_UP_RIGHT) {
                lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            } else if (imgResId == ID_IV_DPAD_DOWN_LEFT) {
                lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            } else if (imgResId == ID_IV_DPAD_DOWN_RIGHT) {
                lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            }
            addView(iv, lp);
        }
    }

    public View setOnTouch(int id, OnTouchListener listener) {
        View view = findViewById(id);
        view.setOnTouchListener(listener);
        return view;
    }

    /**
     * Walks every child, not just the eight IDs; a child with any other ID gets the empty-string
     * tag and the same listener.
     */
    public void setOnKeyboardTouch(OnMultiTouchEvent event) {
        for (int i = 0; i < getChildCount(); i++) {
            int id = getChildAt(i).getId();
            String direction = "";
            if (id == ID_IV_DPAD_UP) {
                direction = "up";
            } else if (id == ID_IV_DPAD_LEFT) {
                direction = "left";
            } else if (id == ID_IV_DPAD_RIGHT) {
                direction = "right";
            } else if (id == ID_IV_DPAD_DOWN) {
                direction = "down";
            } else if (id == ID_IV_DPAD_UP_LEFT) {
                // Diagonal tags join two directions with a comma, and the order is not uniform:
                // up-left is "left,up" while up-right is "up,right".
                direction = "left,up";
            } else if (id == ID_IV_DPAD_UP_RIGHT) {
                direction = "up,right";
            } else if (id == ID_IV_DPAD_DOWN_LEFT) {
                direction = "left,down";
            } else if (id == ID_IV_DPAD_DOWN_RIGHT) {
                direction = "right,down";
            }
            // Tag and listener go on the same child, so the one shared listener can read the
            // direction from whichever view it is handed.
            getChildAt(i).setTag(direction);
            getChildAt(i).setOnTouchListener(event);
        }
    }

    public void clearTouch() {
        for (int id : ids) {
            // Depends on init having filled ids and on all eight views still being children; if
            // one has been removed, findViewById returns null here.
            findViewById(id).setOnTouchListener(null);
        }
    }

    private StateListDrawable getDrawable(int selResId, int defResId) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed entry comes first, and the empty set after it matches every other state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(getContext(), selResId));
        stateListDrawable.addState(new int[]{}, ContextCompat.getDrawable(getContext(), defResId));
        return stateListDrawable;
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 40 dp at density 2.625 gives 105 + 0.5 = 105.5, which truncates to 105 px.
        return (int) (dpValue * scale + 0.5f);// 四舍五入取整
    }

    /**
     * One-method callback that receives a direction as a string.
     */
    public interface OnKeyboardTouch {
        void direction(String direction);
    }

}
