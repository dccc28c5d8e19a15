/*
 * Serves pager fragments by position from a caller-supplied list, keeping the list reference
 * without copying it.
 */
package com.selvovan.pvcamera.module_home.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the home video tabs, one fragment per tab.
 */
public class HomeFloatingBarAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public HomeFloatingBarAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when it has no fragment for it yet, so
        // replacing a list entry later does not swap a page that already exists.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The count follows the list size at every call.
        return mFragments.size();
    }
}
