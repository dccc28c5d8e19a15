/*
 * Hosts three tabs (home, profile, mall) behind a bottom navigation bar, keeping their fragments
 * in a SparseArray keyed by menu item id. initView either builds the fragments or takes them back
 * from saved state, adds all three to one container and shows the current one. After that, a
 * selection listener swaps fragments, sets their visible hints and keeps the counters that
 * back-key handling reads. RxBus events 1000 and 1001 jump back to the last home or profile tab,
 * or to the mall. initData loads the stored user off the main thread to set the login flag and
 * restores the saved time-lapse indices.
 */
package com.selvovan.pvcamera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.UserData;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.UIKit.utils.ActivityUtils;
import com.selvovan.UIKit.utils.StringUtils;
import com.selvovan.UIKit.utils.ToastUtils;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.UIKit.widget.TipDialog;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_home.ui.HomeFragment;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.drarebex.icamera.sp.CameraSharePreferenceHelper;

public class MainActivity extends AbsMvpActivity<MainPresenter> implements MainMvpView {
    private static final String TAG = MainActivity.class.getName();

    /**
     * Bundle keys. onSaveInstanceState stores the selected tab id and the three fragments under
     * these, and initView reads them back with the same keys.
     */
    private static final String SAVED_CURRENT_ID = "currentId";
    private static final String HOME_FRAGMENT_KEY = "home_fragment";
    private static final String MINE_FRAGMENT_KEY = "mine_fragment";
    private static final String MALL_FRAGMENT_KEY = "mall_fragment";
    private static final String MEDIA_FRAGMENT_KEY = "media_fragment";

    /**
     * Tab fragments keyed by menu item id. Later code calls get(tab_menu_mall) without a null
     * check, so initView must have put all three entries.
     */
    private final SparseArray<Fragment> mFragmentsMap = new SparseArray<>();
    private BottomNavigationView mBottomView;
    private Fragment mCurrentFragment;
    /**
     * Holds a menu item id, not a position. It stays -1 until initView sets it, so a selection
     * before that finds no old fragment to replace.
     */
    private int mCurrentFragmentIndex = -1;
    /**
     * Set on the first visit to the profile tab while logged out and never cleared, so the login
     * screen is opened at most once per activity instance.
     */
    private boolean mIsShowLogin = false;
    /**
     * Written by the selection listener on every tab change, holding the outgoing and incoming
     * fragments for replaceFragment.
     */
    Fragment fragmentOld;
    Fragment fragmentNew;
    /**
     * At most one dialog is kept: showTipDialog dismisses a showing one before creating the next.
     */
    private TipDialog mTipDialog = null;
    /**
     * Raised by each home or profile selection and reset to 0 by the mall branch and getGoShop.
     * exit() finishes only once it reaches 2.
     */
    private int num = 0;
    /**
     * Set to 0 after home and 2 after profile, and left unchanged by the mall, so setBottomView
     * returns to whichever of the two was used last.
     */
    private int selectPosition;

    @Override
    protected MainPresenter createPresenter(Context context) {
        return new MainPresenter(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mBottomView = findViewById(R.id.home_bottom_view);
        // A null tint list shows the icons in their own colors instead of tinting them.
        mBottomView.setItemIconTintList(null);
        // Runs on each selection. It replaces the old fragment with the new one, then applies
        // per-tab hints and counters. Returning true lets the item show as selected.
        mBottomView.setOnNavigationItemSelectedListener(item -> {
            fragmentOld = mFragmentsMap.get(mCurrentFragmentIndex);
            fragmentNew = mFragmentsMap.get(item.getItemId());
            mCurrentFragmentIndex = item.getItemId();
            // The profile fragment is still switched in below; only the first logged-out visit
            // also routes to login.
            if (mCurrentFragmentIndex == R.id.tab_menu_profile) {
                if (!BaseApplication.getInstanceApp().isLogin() && !mIsShowLogin) {
                    mIsShowLogin = true;
                    RouterUtil.User.getLoginActivity();
                }
            }
            ActivityUtils.replaceFragment(getSupportFragmentManager(), fragmentOld, fragmentNew, R.id.home_container);
            // Home hides the mall hint, counts toward exit and marks the home fragment visible.
            if (mCurrentFragmentIndex == R.id.tab_menu_home) {
                //友盟统计底部bar
                UMengEventUtils.toTabClickHome(this);
                selectPosition = 0;
                mFragmentsMap.get(R.id.tab_menu_mall).setUserVisibleHint(false);
                num = num + 1;
                // Tests the fragment captured in initView, not the one just selected.
                if(mCurrentFragment instanceof HomeFragment){
                    mCurrentFragment.setUserVisibleHint(true);
                }
            }
            if(mCurrentFragmentIndex == R.id.tab_menu_profile){
                //友盟统计底部bar
                UMengEventUtils.toTabClickMy(this);
                selectPosition = 2;
                mFragmentsMap.get(R.id.tab_menu_mall).setUserVisibleHint(false);
                num = num + 1;
                if(mCurrentFragment instanceof HomeFragment){
                    mCurrentFragment.setUserVisibleHint(false);
                }
            }
            // The mall hides the bottom bar and resets num, so two more home or profile selections
            // are needed before exit() will finish.
            if(mCurrentFragmentIndex == R.id.tab_menu_mall){
                mBottomView.setVisibility(View.GONE);
                mFragmentsMap.get(R.id.tab_menu_mall).setUserVisibleHint(true);
                num = 0;
                if(mCurrentFragment instanceof HomeFragment){
                    mCurrentFragment.setUserVisibleHint(false);
                }
            }
            return true;

        });
        // After recreation the fragment manager hands back the saved instances by key. New
        // fragments are created only for keys that were not saved, so a tab is never left without
        // a fragment.
        if (savedInstanceState != null) {
            Log.d(TAG, "savedInstanceState !!!=== null");
            Fragment fragmentHome = getSupportFragmentManager().getFragment(savedInstanceState, HOME_FRAGMENT_KEY);
            Fragment fragmentMine = getSupportFragmentManager().getFragment(savedInstanceState, MINE_FRAGMENT_KEY);
            Fragment fragmentMall = getSupportFragmentManager().getFragment(savedInstanceState, MALL_FRAGMENT_KEY);
            if (fragmentHome == null) fragmentHome = RouterUtil.Home.getHomeFragment();
            if (fragmentMine == null) fragmentMine = RouterUtil.User.getUserFragment();
            if (fragmentMall == null) fragmentMall = RouterUtil.User.getMallFragment();
            mFragmentsMap.clear();
            mFragmentsMap.put(R.id.tab_menu_home, fragmentHome);
            mFragmentsMap.put(R.id.tab_menu_profile, fragmentMine);
            mFragmentsMap.put(R.id.tab_menu_mall, fragmentMall);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragmentHome, R.id.home_container);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragmentMine, R.id.home_container);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragmentMall, R.id.home_container);
            // Falls back to the home tab when no id was saved.
            mCurrentFragmentIndex = savedInstanceState.getInt(SAVED_CURRENT_ID, R.id.tab_menu_home);
        } else {
            Log.d(TAG, "savedInstanceState === null");
            // On a fresh start the map is empty, so all three fragments are created here.
            if(mFragmentsMap.size() != 3){
                mFragmentsMap.clear();
                mFragmentsMap.put(R.id.tab_menu_home, RouterUtil.Home.getHomeFragment());
                mFragmentsMap.put(R.id.tab_menu_profile, RouterUtil.User.getUserFragment());
                mFragmentsMap.put(R.id.tab_menu_mall, RouterUtil.User.getMallFragment());
            }
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mFragmentsMap.get(R.id.tab_menu_home), R.id.home_container);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mFragmentsMap.get(R.id.tab_menu_profile), R.id.home_container);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mFragmentsMap.get(R.id.tab_menu_mall), R.id.home_container);
            mCurrentFragmentIndex = R.id.tab_menu_home;
        }
        // mCurrentFragment is set only here, so it keeps pointing at the start tab's fragment
        // after later tab changes.
        mCurrentFragment = mFragmentsMap.get(mCurrentFragmentIndex);
        ActivityUtils.showFragment(getSupportFragmentManager(), mFragmentsMap.get(mCurrentFragmentIndex));
        // The mall is added to the container like the others but begins with its visible hint
        // false.
        mFragmentsMap.get(R.id.tab_menu_mall).setUserVisibleHint(false);
        // Enables the @Subscribe methods for codes 1000 and 1001. onDestroy unregisters them.
        RxBus.get().register(this);
    }

    /**
     * 回到首页
     */
    @Subscribe(code = 1000, threadMode = ThreadMode.MAIN)
    public void getGoHome() {
        // Goes back to the last home or profile tab through selectPosition.
        setBottomView(selectPosition);
    }


    /**
     * Clicks the tab's view, shows the bar again (the mall branch hides it) and sets the hints. 2
     * selects profile; every other value selects home.
     */
    private void setBottomView(int tab){
        if(tab == 2) {
            findViewById(R.id.tab_menu_profile).performClick();
            mBottomView.setVisibility(View.VISIBLE);
            mFragmentsMap.get(R.id.tab_menu_mall).setUserVisibleHint(false);
            if(mCurrentFragment instanceof HomeFragment){
                mCurrentFragment.setUserVisibleHint(false);
            }
        }else{
            findViewById(R.id.tab_menu_home).performClick();
            mBottomView.setVisibility(View.VISIBLE);
            mFragmentsMap.get(R.id.tab_menu_mall).setUserVisibleHint(false);
            if(mCurrentFragment instanceof HomeFragment){
                mCurrentFragment.setUserVisibleHint(true);
            }
        }
    }

    /**
     * 切换到商城并隐藏底部栏
     */
    @Subscribe(code = 1001, threadMode = ThreadMode.MAIN)
    public void getGoShop(Bundle bundle) {
        // Resets the exit counter and selects the mall; the bundle argument is not read.
        num = 0;
        findViewById(R.id.tab_menu_mall).performClick();
        mBottomView.setVisibility(View.GONE);
    }

    /**
     * Saves each non-null tab fragment by reference through the fragment manager, plus the
     * selected menu id. A skipped fragment is recreated by initView on restore. The puts must come
     * before super so they are part of the saved bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "savedInstanceState save instance");
        Fragment fh = mFragmentsMap.get(R.id.tab_menu_home);
        if (fh != null) getSupportFragmentManager().putFragment(outState, HOME_FRAGMENT_KEY, fh);
        Fragment fm = mFragmentsMap.get(R.id.tab_menu_profile);
        if (fm != null) getSupportFragmentManager().putFragment(outState, MINE_FRAGMENT_KEY, fm);
        Fragment fs = mFragmentsMap.get(R.id.tab_menu_mall);
        if (fs != null) getSupportFragmentManager().putFragment(outState, MALL_FRAGMENT_KEY, fs);

        outState.putInt(SAVED_CURRENT_ID, mCurrentFragmentIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initActions() {

    }

    @Override
    protected void initData() {
        // Starts the asynchronous login check, then restores the time-lapse choice; neither step
        // waits on the other.
        checkLoginStatus();
        getLastTimeLapseIndex();
    }


    @Override
    protected boolean isKeepScreenOn() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 申请基础权限
     */
    private void requestBasicPermission() {
        RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity instance
        // requestEach emits one Permission per requested permission, then completes.
        rxPermissions
                .requestEach(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                )
                .subscribe(new Observer<Permission>() {
                    //存放被拒绝但未选中不再询问的权限
                    StringBuilder rememberSb = new StringBuilder();
                    //存放被拒绝且选中不再询问的权限
                    StringBuilder denied = new StringBuilder();
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Permission permission) {
                        // Each granted permission posts 213 on RxBus, so granting both posts it
                        // twice.
                        if (permission.granted) {
                            Log.d(TAG, "权限：" + permission.name + " 已开启");
                            RxBus.get().post(213);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            Log.d(TAG, "权限：" + permission.name + " 权限拒绝，但没有选中 不再询问");
                            // A name already listed is skipped, so each name appears at most once.
                            if (rememberSb.toString().contains(StringUtils.getPermissionName(permission.name))) {
                                return;
                            }
                            // Every name is followed by '、'. showTipDialog drops the last
                            // character to remove the trailing separator.
                            rememberSb.append(StringUtils.getPermissionName(permission.name));
                            rememberSb.append("、");
                        } else {
                            Log.d(TAG, "权限：" + permission.name + " 权限拒绝，并且选中 不再询问");
                            if (denied.toString().contains(StringUtils.getPermissionName(permission.name))) {
                                return;
                            }
                            denied.append(StringUtils.getPermissionName(permission.name));
                            denied.append("、");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "permission  onError");
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, " permission complete ");
                        // Nothing was denied, so no dialog is shown.
                        if (TextUtils.isEmpty(rememberSb) && TextUtils.isEmpty(denied)) {
                            Log.d(TAG, " permission success ");
                            return;
                        }
                        // Permanent denial wins. Status 0 sends the user to the app's settings;
                        // only when nothing was permanently denied does status 1 offer to ask
                        // again.
                        if (!TextUtils.isEmpty(denied)) {
                            //被选中NotAskAgain
                            showTipDialog(denied, 0);
                        } else if (!TextUtils.isEmpty(rememberSb)) {
                            showTipDialog(rememberSb, 1);
                        }
                    }
                });
    }

    //region 登录

    private Disposable mUserDisposable;

    /**
     * 读取本地保存的用户数据并更新登录状态
     */
    public void checkLoginStatus() {
        // Reads the stored user on an io thread and delivers the result to onLoginResult on the
        // main thread, where an error counts as logged out. The result is true only for a stored
        // user with a non-null phone, whatever the email. With no stored user it emits false
        // without completing.
        mUserDisposable = Observable.create((ObservableEmitter<Boolean> emitter) -> {
            UserData mUserData = GreenDaoManager.getInstance().getUserData();
            if (mUserData == null) {
                emitter.onNext(false);
                return;
            }
            String mPhone = mUserData.getUserphone();
            String mEmail = mUserData.getUseremail();
            // The user id and data are set on the application even when the phone is null and the
            // result is false.
            BaseApplication.getInstanceApp().setUserId(mUserData.getUserId());
            BaseApplication.getInstanceApp().setUserData(mUserData);
            LogUtils.e(TAG, " MainActivity    userphone =" + mPhone + "....useremail=" + mEmail);
            emitter.onNext(mPhone != null);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginResult, e -> onLoginResult(false));
    }

    /**
     * Writes the flag that the profile tab checks before opening login.
     */
    public void onLoginResult(boolean isSuccess) {
        LogUtils.w(TAG, " MainActivity  onLoginResult()  isLogin =" + isSuccess);
        BaseApplication.getInstanceApp().setLogin(isSuccess);
    }
    //endregion

    @Override
    protected void onDestroy() {
        // Disposing drops a login result still pending when the activity goes away.
        if (mUserDisposable != null && !mUserDisposable.isDisposed()) {
            mUserDisposable.dispose();
            mUserDisposable = null;
        }
        RxBus.get().unRegister(this);
        DevicesBusinessHelper.getInstance().destroy();
        super.onDestroy();
    }

    /**
     * Status 0 opens a dialog whose action goes to the app's settings, status 1 one whose action
     * asks again, and any other status shows nothing. permissions must be non-empty, because the
     * substring end is length - 1; for example "A、" becomes "A".
     */
    private void showTipDialog(StringBuilder permissions, int status) {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
        if (status == 0) {
            mTipDialog = new TipDialog(MainActivity.this,
                    getString(R.string.General_28)
                            + permissions.toString().substring(0, permissions.length() - 1),
                    3,
                    getString(R.string.General_2),
                    getString(R.string.General_7),
                    null,
                    () -> AppUtils.toSelfSetting(this));
            mTipDialog.show();
        } else if (1 == status) {
            //被拒绝，未选中不再询问
            mTipDialog = new TipDialog(MainActivity.this,
                    getString(R.string.General_28) + permissions.toString().substring(0, permissions.length() - 1),
                    getString(R.string.General_2),
                    getString(R.string.General_18),
                    null,
                    this::requestBasicPermission);
            mTipDialog.show();

        }
    }

    /**
     * The value is stored as "interval_duration", so "3_5" gives interval index 3 and duration
     * index 5. A part that does not parse becomes 0, and a string that does not split into exactly
     * two parts ("3_5_1", or "3_" which splits to one) leaves the cache unchanged.
     */
    private void getLastTimeLapseIndex() {
        String timeLapseIndex = CameraSharePreferenceHelper.getInstance().getCameraTimelapseIndex();
        if (!TextUtils.isEmpty(timeLapseIndex)
                && timeLapseIndex.contains("_")) {
            String[] timeLapse = timeLapseIndex.split("_");
            if (timeLapse.length == 2) {
                int mInterval = StringUtils.getParseInt(timeLapse[0], 0);
                int mDuration = StringUtils.getParseInt(timeLapse[1], 0);
                Log.e("review_timelapse", "  get last mInterval=" + mInterval
                        + "  mDuration=" + mDuration);
                CameraCache.getInstance().setTimeLapseIntervalIndex(mInterval);
                CameraCache.getInstance().setTimeLapseDurationIndex(mDuration);
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches the default handling. It first returns to the last home or profile
        // tab, then exit() either shows a toast or ends the process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBottomView(selectPosition);
            exit();

            return false;
        }
        // Other keys go to the displayed home fragment and are reported as unhandled. The mall
        // gets none: its onKeyDown finishes the activity for any key but a web-view back.
        Fragment shownFragment = mFragmentsMap.get(mCurrentFragmentIndex);
        if(shownFragment instanceof HomeFragment){
            ((HomeFragment)shownFragment).onFragmentKeyDown(keyCode, event);

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a toast while num is below 2. Otherwise finish() followed by System.exit(0) ends the
     * whole process, not only this activity.
     */
    public void exit(){
        if(num < 2){
            ToastUtils.shortToast(R.string.General_38);
        }else{
            finish();
            System.exit(0);
        }

    }
}
