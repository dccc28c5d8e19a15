/*
 * Lets an activity switch between fragments in one container by hiding and showing them instead of
 * replacing them, and starts activities by class. addFragmentToActivity adds each fragment hidden
 * and synchronously, then showFragment or replaceFragment flip visibility. Each fragment therefore
 * keeps its view and state while hidden.
 */
package com.selvovan.UIKit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment 切换与 Activity 跳转
 */
public class ActivityUtils {

    /**
     * Adds the fragment hidden into the container, unless it is already added (e.g. restored).
     */
    public static void addFragmentToActivity(FragmentManager fm, Fragment fragment, int containerId) {
        // The isAdded check stops a second add of the same instance, which FragmentManager rejects
        // with an exception.
        if (fragment == null || fragment.isAdded()) {
            return;
        }
        // commitNow applies the add before returning, so a following isAdded check or show sees
        // the fragment. Hiding it in the same transaction keeps it from appearing visible first.
        fm.beginTransaction().add(containerId, fragment).hide(fragment).commitNow();
    }

    public static void showFragment(FragmentManager fm, Fragment fragment) {
        if (fragment != null) {
            // commit is asynchronous, so the show takes effect on a later main-loop pass rather
            // than before this method returns.
            fm.beginTransaction().show(fragment).commit();
        }
    }

    /**
     * Hides the old fragment and shows the new one, adding it first if needed.
     */
    public static void replaceFragment(FragmentManager fm, Fragment oldFragment, Fragment newFragment, int containerId) {
        // The same instance on both sides means there is nothing to switch. A null new fragment is
        // ignored, while a null old fragment only skips the hide.
        if (newFragment == null || oldFragment == newFragment) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (oldFragment != null) {
            ft.hide(oldFragment);
        }
        // The fragment is added only on first use. Hide, add and show go in one transaction so the
        // swap appears at once.
        if (!newFragment.isAdded()) {
            ft.add(containerId, newFragment);
        }
        ft.show(newFragment).commit();
    }

    public static void goToActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // A non-activity context has no task to start into, so the platform requires
        // FLAG_ACTIVITY_NEW_TASK in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void goToActivity(Context context, Class<?> cls, String key, Parcelable value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
