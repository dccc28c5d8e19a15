package com.selvovan.UIKit.list;

import android.view.KeyEvent;

/**
 * A fragment that gets the key presses of its host activity.
 */
public interface FragmentOnKeyDownListener {
    void onFragmentKeyDown(int keyCode, KeyEvent event);
}
