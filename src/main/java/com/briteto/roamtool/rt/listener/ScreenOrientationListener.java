/*
 * Turns raw sensor angles from OrientationEventListener into one of four snapped orientations and
 * tells one registered observer when that value changes. Each sensor callback goes through
 * getOrientation, which always falls through to the angle bands in getRealRole because
 * getCustomOrientation is passed -1. The last reported value is held in mOrientation, so the
 * observer hears only changes.
 */
package com.briteto.roamtool.rt.listener;

import android.app.Activity;
import android.view.OrientationEventListener;
import android.view.Surface;

import java.lang.reflect.Field;

public class ScreenOrientationListener extends OrientationEventListener {
    private int mOrientation;
    private Activity mActivity;
    private OnOrientationChangedListener mOnOrientationChangedListener;
    private static final String TAG = "logs";
    private Object mOLegacy;
    private Field mFieldRotation;

    public interface OnOrientationChangedListener {
        /**
         * 观察者实现接口
         */
        void onOrientationChanged(int currentOrientation);
    }

    public void setOnOrientationChangedListener(
            OnOrientationChangedListener listener) {
        this.mOnOrientationChangedListener = listener;
    }

    public ScreenOrientationListener(Activity context) {
        super(context);
        this.mActivity = context;
    }

    /**
     * The result is 0, 90, 180 or 270 when x lies inside a band, otherwise -1.
     */
    public int getOrientation(int x) {
        mActivity.getWindowManager().getDefaultDisplay().getRotation();
        // -1 matches none of the Surface.ROTATION_* cases, so this always returns -1 and the angle
        // bands below decide.
        int orientation = getCustomOrientation(-1);
        if (orientation == -1) {
            orientation = getRealRole(x);
        }
        return orientation;
    }

    @Override
    public void onOrientationChanged(int x) {
        // A device lying flat reports ORIENTATION_UNKNOWN, and it is dropped here so it never
        // reaches the observer.
        if (x == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int orientation = getOrientation(x);
        // mOrientation starts at 0, so an upright first reading (say x = 5) fires nothing, while x
        // = 45 maps to -1 and is passed to the observer as a change.
        if (mOrientation != orientation) {
            mOrientation = orientation;
            if (mOnOrientationChangedListener != null) {
                mOnOrientationChangedListener.onOrientationChanged(orientation);
            }
        }
    }


    private int getCustomOrientation(int rotation) {
        int orientation = -1;

        switch (rotation) {
            case Surface.ROTATION_0:
                orientation = 0;
                break;
            case Surface.ROTATION_90:
                orientation = 90;
                break;
            case Surface.ROTATION_180:
                orientation = 180;
                break;
            case Surface.ROTATION_270:
                orientation = 270;
                break;
        }

        return orientation;
    }

    /**
     * Each band is 20 degrees wide with open ends, e.g. 350 and 10 both give -1 while 351 and 9
     * give 0, so most angles in between give -1.
     */
    public int getRealRole(int x) {
        int orientation = -1;
        if (x > 350 || x < 10) {
            orientation = 0;
        } else if (x > 80 && x < 100) {
            orientation = 90;
        } else if (x > 170 && x < 190) {
            orientation = 180;
        } else if (x > 260 && x < 280) {
            orientation = 270;
        }

        return orientation;
    }
}
