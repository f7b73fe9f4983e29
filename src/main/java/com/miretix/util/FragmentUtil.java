/*
 * Static fragment helpers. setAnimations stores a FragmentManager and the enter and exit animation
 * ids in static fields, which showAndhide reads later, so setAnimations must run first.
 * setArguments builds a Bundle from boxed values chosen by simple class name. addFragment and
 * replaceFragment create a fragment from its class through its no-argument constructor and use
 * fixed slide animations.
 */
package com.miretix.util;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miretix.library.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 1. Fragment传参
 * 2. Fragment切换
 * 3. Fragment动画
 */

public class FragmentUtil {
    /**
     * Shared by every caller, so a later setAnimations call for another host replaces the manager
     * and the animations for all later switches.
     */
    private static FragmentManager fm;
    private static int enter,exit;

    public static void setAnimations(Object activityOrFragment,int enter,int exit){
        if(activityOrFragment instanceof FragmentActivity){
            fm = ((FragmentActivity) activityOrFragment).getSupportFragmentManager();
        }else if(activityOrFragment instanceof Fragment){
            fm = ((Fragment) activityOrFragment).getChildFragmentManager();
        }else {
            // An object that is neither an activity nor a fragment leaves the earlier manager and
            // animations in place.
            return;
        }
        FragmentUtil.enter = enter;
        FragmentUtil.exit = exit;
    }

    /**
     * Does nothing until setAnimations has set a manager, or when showFragment is null. Otherwise
     * it hides each given fragment and shows the chosen one in a single committed transaction.
     */
    public static void showAndhide(Fragment showFragment, Fragment... hideFragments) {
        if (fm != null && showFragment != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            for (int i = 0; i < hideFragments.length; i++) {
                transaction.hide(hideFragments[i]);
            }
            transaction.setCustomAnimations(enter, exit).show(showFragment).commit();
        }
    }

    /**
     * Values are dispatched on getSimpleName. Types other than String, Integer, Boolean, Float,
     * Long and Double are silently dropped, and a null value throws. For example, {"id": 5,
     * "name": "a"} gives putInt and putString. The new Bundle replaces any earlier arguments.
     */
    public static void setArguments(Fragment fragment,HashMap<String,Object> args){
        Bundle bundle=new Bundle();
        for (Map.Entry<String,Object> entry:args.entrySet()) {
            String key=entry.getKey();
            Object value=entry.getValue();
            String typeName=value.getClass().getSimpleName();
            if("String".equals(typeName)){
                bundle.putString(key, (String) value);
            }else if("Integer".equals(typeName)){
                bundle.putInt(key, (Integer) value);
            }else if("Boolean".equals(typeName)){
                bundle.putBoolean(key, (Boolean) value);
            }else if("Float".equals(typeName)){
                bundle.putFloat(key, (Float) value);
            }else if("Long".equals(typeName)){
                bundle.putLong(key, (Long) value);
            }else if("Double".equals(typeName)){
                bundle.putDouble(key, (Double) value);
            }
        }
        fragment.setArguments(bundle);
    }

    /**
     * Takes a single pair and replaces the arguments, so calling it twice keeps only the second
     * pair.
     */
    public static void setArguments(Fragment fragment,String key,Object value){
        Bundle bundle=new Bundle();
        String typeName=value.getClass().getSimpleName();
        if("String".equals(typeName)){
            bundle.putString(key, (String) value);
        }else if("Integer".equals(typeName)){
            bundle.putInt(key, (Integer) value);
        }else if("Boolean".equals(typeName)){
            bundle.putBoolean(key, (Boolean) value);
        }else if("Float".equals(typeName)){
            bundle.putFloat(key, (Float) value);
        }else if("Long".equals(typeName)){
            bundle.putLong(key, (Long) value);
        }else if("Double".equals(typeName)){
            bundle.putDouble(key, (Double) value);
        }
        fragment.setArguments(bundle);
    }

    /**
     * newInstance needs an accessible no-argument constructor. On failure the stack trace is
     * printed and nothing is committed. The back-stack entry lets Back remove the added fragment.
     */
    public static void addFragment(FragmentManager fm, @IdRes int container, Class<? extends Fragment> name) {
        try {
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.enter_right, R.anim.exit_right)
                    .add(container, name.newInstance())
                    .addToBackStack(null)
                    .commit();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever occupies the container and adds no back-stack entry, so Back cannot
     * restore the previous fragment.
     */
    public static void replaceFragment(FragmentManager fm, @IdRes int container, Class<? extends Fragment> name) {
        try {
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.enter_right, R.anim.exit_right)
                    .replace(container, name.newInstance())
                    .commit();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }
}
