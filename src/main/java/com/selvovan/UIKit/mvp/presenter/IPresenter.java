/*
 * Lifecycle contract for presenters, following Activity and Fragment callbacks plus view attach
 * and detach; AbsPresenter gives each method a default.
 */
package com.selvovan.UIKit.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.selvovan.UIKit.mvp.view.IMvpView;

public interface IPresenter<V extends IMvpView> {
    void onPreCreate(Bundle savedInstanceState, Bundle persistentState);

    void onAttachView(V view);

    void onCreate(Bundle savedInstanceState, Bundle persistentState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart();

    void onResume();

    void setUserVisibleHint(boolean isVisibleToUser);

    /**
     * AbsPresenter calls this only when combined hint-and-resume visibility changes.
     */
    void onFragmentVisible(boolean visible);

    boolean onInterceptBackPressed();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onDestroy();

    void onDetachView();
}
