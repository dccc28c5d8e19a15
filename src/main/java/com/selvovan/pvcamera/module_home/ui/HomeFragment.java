/*
 * Drives the home screen: a BLE device header, an OTA upgrade strip, an auto-scrolling banner and
 * two tabbed video lists under a collapsible app bar with pull-to-refresh. initView wires the
 * views in a fixed order, and initData asks the HomePresenter for banner and page data, which
 * return through the HomeMvpView callbacks, and also checks the server for a newer app build.
 * Device activation, OTA prompts and push alias/tag binding are driven by presenter callbacks,
 * BleConnectLayout listener calls and RxBus events. HomeCache holds the shared state this class
 * writes: current tab index, app bar expand state and the computed content center line.
 */
package com.selvovan.pvcamera.module_home.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.ble.util.BleHeartbeatManager;
import com.selvovan.UIKit.ble.widget.BleConnectLayout;
import com.selvovan.UIKit.list.FragmentOnKeyDownListener;
import com.selvovan.UIKit.mvp.fragment.AbsMvpFragment;
import com.selvovan.UIKit.net.NetApi;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.UIKit.net.model.AppNewestInfo;
import com.selvovan.UIKit.net.model.BannerDataModel;
import com.selvovan.UIKit.net.model.HomePageModel;
import com.selvovan.UIKit.net.model.VideoItemModel;
import com.selvovan.UIKit.net.response.BaseResponse;
import com.selvovan.UIKit.ota.OtaConstants;
import com.selvovan.UIKit.ota.OtaInfo;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.UIKit.utils.LocationUtils;
import com.selvovan.UIKit.utils.NetUtils;
import com.selvovan.UIKit.utils.NetworkChangeReceiver;
import com.selvovan.UIKit.utils.PhoneMemoryUtils;
import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.UIKit.utils.ScreenUtils;
import com.selvovan.UIKit.utils.StringUtils;
import com.selvovan.UIKit.utils.ToastUtils;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.UIKit.widget.TipCameraPopupWindow;
import com.selvovan.UIKit.widget.TipDialog;
import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.ble.base.utils.BleUtils;
import com.selvovan.ble.manage.bean.BleFirmwareVersionBean;
import com.selvovan.lib_ali_push.manager.AliPushManager;
import com.selvovan.lib_ali_push.manager.NotificationManagerUtils;
import com.selvovan.lib_ali_push.manager.PushTagUtils;
import com.selvovan.lib_common.contants.AppUseConstant;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;
import com.selvovan.lib_common.shareperference.Preferences;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.lib_common.utils.NoFastClickUtil;
import com.selvovan.lib_share.ShareUtil;
import com.selvovan.pvcamera.module_home.R;
import com.selvovan.pvcamera.module_home.adapter.HomeBannerAdapter;
import com.selvovan.pvcamera.module_home.adapter.HomeFloatingBarAdapter;
import com.selvovan.pvcamera.module_home.cache.HomeCache;
import com.selvovan.pvcamera.module_home.presenter.HomePresenter;
import com.selvovan.pvcamera.module_home.view.HomeMvpView;
import com.selvovan.pvcamera.region_api.Region_api;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.zhpan.bannerview.BannerViewPager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.drarebex.icamera.sp.CameraSharePreferenceHelper;

/**
 * 首页
 *
 * @class HomeFragment.java
 */
public class HomeFragment extends AbsMvpFragment<HomePresenter> implements HomeMvpView, View.OnClickListener,
        BleConnectLayout.BleConnectLayoutListener, FragmentOnKeyDownListener, NetworkChangeReceiver.NetStateChangeObserver {
    private static final String TAG = HomeFragment.class.getSimpleName();
    private static final int PERMISSION_LOCATION_FLAG = 100;//定位权限请求码
    private static final int PERMISSION_CAMERA_FLAG = 101;//相机权限请求码
    private static final int PERMISSION_NOT_ASKING_ON_FLAG = 102;//拒后不再询问 有选中
    private static final int PERMISSION_NOT_ASKING_OFF_FLAG = 103;//拒后不再询问 没有选中
    public BleConnectLayout mBleLayout;
    private TextView mTvAppName;
    private ImageView mIvShrink;
    private TextView mIvFAQ;
    /**
     * Set only when requestActivateSet sends the user to login; onResume checks it together with
     * the login state to resume activation once the user comes back logged in.
     */
    private boolean mIsGoInToLoginFlag = false;
    private TipDialog mTipDialog = null;
    /**
     * Held so the permission subscription can dispose itself from its completion callback.
     */
    private Disposable mPermissionDisposable;
    /**
     * Captured in onSubscribe of queryNewestApp so onDestroy can cancel a pending version query.
     */
    private Disposable mNewestAppDisposable;
    private boolean backFromPermissionSetting = false;//是否是从权限设置页面回来
    /**
     * The same list instance is handed to HomeBannerAdapter and the pager, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<BannerDataModel> mBannerListData = new ArrayList<>();
    private Context mContext;

    // 消息推送
    private TipDialog mNotifyTipDialog = null;

    private BannerViewPager<BannerDataModel> mBannerViewPager;
    private PopupWindow mPopupWindow;

    /**
     * Non-null while the mandatory-upgrade dialog exists; used as a guard so repeated version
     * replies never stack dialogs.
     */
    private TipDialog forceDialog = null;
    /**
     * Same guard role as forceDialog, for the optional-upgrade dialog.
     */
    private TipDialog newestDialog = null;
    /**
     * Holds the country code from the last geocoded address, despite the field name.
     */
    private String countryName;
    private View mBleRootLayout;
    private View ota_layout;
    private TipDialog mTipUpgradeDialog = null;

    /**
     * Tab 0 list; its data comes from the first HomePageModel.
     */
    private HomeVideoFragment mTeachingFragment;
    /**
     * Tab 1 list; its data comes from the second HomePageModel.
     */
    private HomeVideoFragment mGuideFragment;


    private AppBarLayout mAppBarLayout;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Bundle keys read by the web page route; getWebBundle and the banner click build bundles with
     * them.
     */
    public static final String PARAM_URL = "param_url";
    public static final String PARAM_NEED_BACK = "param_need_back";
    public static final String PARAM_TITLE = "param_title";

    @Override
    protected HomePresenter createPresenter(Context context) {
        return new HomePresenter(context);
    }

    @Override
    protected int getResource() {
        return R.layout.home_layout;
    }

    @Override
    protected void initView() {
        // Cached because later callbacks such as getCenterLineHeight and the banner setup need a
        // Context.
        mContext = getContext();
        // Registers the @Subscribe methods below (codes 207, 208, 215, 403, 600); onDestroy
        // unregisters them.
        RxBus.get().register(this);
        mTvAppName = getContentView().findViewById(R.id.tv_app_name);
        mIvShrink = getContentView().findViewById(R.id.iv_home_shrink);
        mIvFAQ = getContentView().findViewById(R.id.iv_home_faq);
        ota_layout = getContentView().findViewById(R.id.ota_tip_layout);

        initBleHeader();
        // 按顺序 其中有些依赖这里的 mBleRootLayout的值
        initAppBar();
        // initTabViewPager hands mAppBarLayout to both child fragments, so initAppBar must run
        // first or they would receive null.
        initTabViewPager();
        initBannerViewPager();
        // Run last so the center line reflects the visibility of both the BLE header and the OTA
        // strip.
        getCenterLineHeight();
    }

    //通知未开启时提示去设置
    private void toTipDialog() {
        // onResume calls this every time notifications are off, so any previous dialog is
        // dismissed first to avoid stacking copies.
        if (mNotifyTipDialog != null && mNotifyTipDialog.isShowing()) {
            mNotifyTipDialog.dismiss();
            mNotifyTipDialog = null;
        }
        // The confirm action opens this app's notification settings; the dialog is made
        // non-cancelable so it can only be left through a button.
        mNotifyTipDialog = new TipDialog(getActivity(), getString(R.string.General_37), 1, getString(R.string.General_2), getString(R.string.General_7), null, () -> NotificationManagerUtils.openNotificationSettingsForApp(mContext));
        mNotifyTipDialog.setCancelable(false);
        mNotifyTipDialog.setCanceledOnTouchOutside(false);
        mNotifyTipDialog.show();
    }

    //ble
    private void initBleHeader() {
        // mBleLayout is looked up inside mBleRootLayout, so the root must be found first;
        // mBleRootLayout's visibility is later used to show or hide the whole header.
        mBleRootLayout = getContentView().findViewById(R.id.home_ble_layout);
        mBleLayout = mBleRootLayout.findViewById(R.id.bcl_home_rv_header_ble);
        mBleLayout.setConnectListener(this);
    }

    @Override
    protected void initData() {
        mTvAppName.setText(R.string.home_app_name);
        // 获取Banner数据
        getPresenter().getHeaderBannerData();
        // 请求最新的app
        queryNewestApp();
        // 获取首页数据
        getHomePageData();
        //注册监听网络状态
        NetworkChangeReceiver.registerObserver(this);
    }

    private void getHomePageData() {
        getPresenter().getHomePageData();
    }

    @Override
    protected void initActions() {
        mIvFAQ.setOnClickListener(this);
        mIvShrink.setOnClickListener(this);
    }

    /**
     * Despite its name, isUnBind being true means a device code is known: the alias is set; when
     * false the alias is removed and the tag unbound. setDeviceCode and unbindTag set the flag
     * right before calling this.
     */
    private void bindAliasAndTag() {
        if (AppUseConstant.isUnBind) {
            AliPushManager.getInstance().setAlias(BaseApplication.getInstanceApp(), AppUseConstant.ALIAS);
        } else {
            AliPushManager.getInstance().removeAlias(BaseApplication.getInstanceApp(), AppUseConstant.ALIAS);
            AliPushManager.getInstance().unBindTag(BaseApplication.getInstanceApp(), 1, PushTagUtils.getTag());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d(TAG, "onStart");
        // The flag is set when the user is sent to system settings from the permission dialog; it
        // is only cleared here and not otherwise acted on.
        if (backFromPermissionSetting) {
            backFromPermissionSetting = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //判断通知栏是否关闭
        if (!NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
            toTipDialog();
        }

        // Finishes the login loop started in requestActivateSet: only if that method set the flag
        // and a login now exists is activation retried.
        if (mIsGoInToLoginFlag && BaseApplication.getInstanceApp().isLogin()) {
            // 激活
            requestActivateSet();
        }

        // 无设备或无需升级时 重置 ota 提示和设备控件
        BleDevice bleDevice = DevicesBusinessHelper.getInstance().getBleDevice();
        // The device UI is reset when there is no device, or when a device exists with no pending
        // upgrade; a device whose name marks it as a DFU bootloader is never reset here, even
        // without a pending upgrade.
        boolean isDeviceClear = (null == bleDevice);
        if (!isDeviceClear) {
            isDeviceClear = !OtaConstants.NOW_IS_NEED_UPGRADE;
            if (BleUtils.isBleOtaDfuBootloader(bleDevice.getBleName())) {
                isDeviceClear = false;
            }
        }
        if (isDeviceClear) {
            hideOtaInfo();//设备控件重置
            mBleLayout.resetOta(false);
        }

        // When the follow recording service is running, control jumps to its main activity;
        // otherwise a leftover ST01 mode 1 is cleared back to 0 and the header is told the device
        // disconnected, after re-attaching this fragment as its listener.
        if (null != getActivity() && isServiceRunning()) {
            RouterUtil.Follow.getFollowMainActivity();
        } else {
            if (1 == BleHeartbeatManager.getInstance().getSt01Mode()) {
                mBleLayout.setConnectListener(this);
                //重置模式
                BleHeartbeatManager.getInstance().setSt01Mode(0);
                mBleLayout.deviceDisconnectedResult();
            }
        }
        MobclickAgent.onPageStart("HomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment");
    }

    //判断Followe是否存活
    private boolean isServiceRunning() {
        // Scans every running service for the follow recording service by class name; an empty or
        // null list means it is not running.
        ActivityManager manager = (ActivityManager) requireActivity().getApplicationContext().
                getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null || serviceList.size() == 0) return false;
        for (int i = 0; i < serviceList.size(); i++) {
            ActivityManager.RunningServiceInfo service = serviceList.get(i);
            if ("com.selvovan.follow.RecordService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations from initView and initData and closes dialogs and the popup so
        // nothing outlives the fragment.
        RxBus.get().unRegister(this);
        if (mBleLayout != null) mBleLayout.removeRegisterListener();
        if (mBannerViewPager != null) {
            mBannerViewPager.onDestroy();
        }
        if (newestDialog != null && newestDialog.isShowing()) {
            newestDialog.dismiss();
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        NetworkChangeReceiver.unRegisterObserver(this);
        if (mNewestAppDisposable != null && !mNewestAppDisposable.isDisposed()) {
            mNewestAppDisposable.dispose();
        }
        super.onDestroy();
    }

    //摄像头显示提示
    private void setCameraTipLayout() {
        Preferences action = Preferences.getInstance(getApplicationContext());
        // Defaults to true, so the guide popup is shown when the key was never written; nothing in
        // this class sets it.
        boolean firstGuide = action.getBoolean("first_guide", true);
        if (firstGuide) {
            // Posted 50 ms later rather than shown inline, giving the layout a moment before
            // startShowGuide anchors to mBleLayout.
            AppUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 进行弹开 气泡显示
                    startShowGuide();
                }
            }, 50);
        }
    }

    /**
     * true shows the BLE header, restarts scanning and hides the shrink icon; false stops any
     * running scan, hides the header and shows the shrink icon. The center line is recomputed
     * because the header's 98 dp is added or removed.
     */
    private void workHeaderShowState(boolean isFlag) {
        if (null != mBleRootLayout) {
            if (isFlag) {
                if (null != mBleLayout) {
                    mBleLayout.reBleScan();
                }
            } else {
                if (BleManager.getInstance().isScanning()) {
                    BleManager.getInstance().stopScan();
                }
            }

            if (null != mBleRootLayout) {
                mBleRootLayout.setVisibility(isFlag ? View.VISIBLE : View.GONE);
                getCenterLineHeight();
            }
        }
        if (null != mIvShrink) {
            mIvShrink.setVisibility(isFlag ? View.GONE : View.VISIBLE);
        }
    }

    @Subscribe(code = 207, threadMode = ThreadMode.MAIN)
    public void bleGpsOpenNotify() {
        // RxBus code 207 opens the system location settings screen.
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(locationIntent);
    }

    @Subscribe(code = 208, threadMode = ThreadMode.MAIN)
    public void bleOpenNotify() {
        // RxBus code 208 asks BleManager to turn Bluetooth on.
        BleManager.getInstance().turnOnBlueTooth(getActivity());
    }

    @Subscribe(code = 600, threadMode = ThreadMode.MAIN)
    public void jumpToCameraActivity() {
        // RxBus code 600 requests storage, camera and audio permissions; the camera opens only
        // from the permission completion callback when all were granted.
        requestPermissionGranted(PERMISSION_CAMERA_FLAG);
    }

    @Subscribe(code = 215, threadMode = ThreadMode.MAIN)
    public void bleOtaUpgradingDisConnected() {
        // RxBus code 215: after an OTA disconnect the header restarts its BLE scan.
        if (mBleLayout != null)
            mBleLayout.reBleScan();
    }

    @Subscribe(code = 403, threadMode = ThreadMode.MAIN)
    public void getVersionCode(BleFirmwareVersionBean gimBean) {
        LogUtils.d("lzqFirm", gimBean.getGimFirmwareVersion());
        // Push tags are refreshed after a firmware version arrives, except while an OTA upgrade is
        // running.
        if (!OtaConstants.IS_OTA_UPGRADING) { // ota 升级状态不修改 tag
            bindTag();
        }
    }

    /**
     * 开始显示蒙层
     */
    private void startShowGuide() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // A popup cannot be shown on a finishing activity, so the guide is skipped then.
        if (requireActivity().isFinishing()) {
            return;
        }
        if (mBleLayout != null) {
            mPopupWindow = new TipCameraPopupWindow(requireActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // A null window token means mBleLayout is not attached yet and showAsDropDown would
            // fail, so the show is deferred to the attach callback.
            if (mBleLayout.getWindowToken() != null) {
                mPopupWindow.showAsDropDown(mBleLayout);
            } else {
                mBleLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        mPopupWindow.showAsDropDown(mBleLayout);
                        //源码里OnAttachStateChangeListener可以执行多次，避免多次执行，移除刚才的Listener
                        mBleLayout.removeOnAttachStateChangeListener(this);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
            }
        }
        // The dimmed 0.6 background is applied whether or not the popup was created.
        TipCameraPopupWindow.setBackgroundAlpha(requireActivity(), 0.6f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_home_shrink) {
            workHeaderShowState(true);
        } else if (id == R.id.iv_home_faq) {
            // The help video URL is opened with the down bar flag false; getWebBundle sets no
            // title.
            RouterUtil.Web.getWebActivity(getWebBundle(getString(R.string.help_video_url), false));//跳转到帮助视频页面
            //record
            UMengEventUtils.toTutorialClick(getActivity());
        }
    }

    @Override
    public void onLocationNoGranted() {
        // Called by the BLE header when it needs location; on full grant the permission callback
        // re-triggers deviceDisconnectedResult and starts address lookup.
        requestPermissionGranted(PERMISSION_LOCATION_FLAG);
    }

    @Override
    public void onNotEnabledClick() {
        // The header's not-enabled action collapses the BLE header and shows the shrink icon.
        workHeaderShowState(false);
    }

    @Override
    public void showDownloadEnter(OtaInfo otaInfo, int type) {
        // Showing the strip adds 44 dp to the top area, so the center line is recomputed right
        // after.
        ota_layout.setVisibility(View.VISIBLE);
        getCenterLineHeight();
        AppUseConstant.OTA_UPDATE_ENTRY = "Home";
        // Clicking the strip opens the OTA screen with 1 as the mode argument when type is 4002
        // and 0 for any other type.
        ota_layout.setOnClickListener(view -> RouterUtil.Home.getOtaActivity(DevicesBusinessHelper
                .getInstance().getBleDevice(), otaInfo, (4002 == type ? 1 : 0), AppUseConstant.OTA_UPDATE_ENTRY));
        //进行弹出提醒 并且在本地进行记录 是否弹过了
        if (4000 == type) { //ota的请求
            // Only type 4000 may also pop the upgrade dialog; other types just show the strip.
            getOtaVersionShowUpdateView(otaInfo);
        }
    }

    @Override
    public void hideDownLoadEnter() {
        hideOtaInfo();
    }

    public void hideOtaInfo() {
        // Acts only when the strip is visible, so repeated calls do not recompute the center line
        // or touch the dialog.
        if (ota_layout != null && ota_layout.getVisibility() == View.VISIBLE) {
            ota_layout.setVisibility(View.GONE);
            getCenterLineHeight();
            if (mTipUpgradeDialog != null && mTipUpgradeDialog.isShowing()) {
                mTipUpgradeDialog.dismiss();
            }
        }
    }

    @Override
    public void requestActivateSet() {
        // The flag is cleared first and set again only when login is needed, so a later resume
        // retries activation at most once per login trip.
        String userId_2 = BaseApplication.getInstanceApp().getUserId_2();
        // 去登陆
        mIsGoInToLoginFlag = false;
        if (TextUtils.isEmpty(userId_2)) {
            mIsGoInToLoginFlag = true;
            RouterUtil.User.getLoginActivity();
        } else {
            // 有登陆，有设备,开始走激活流程
            if (null != mBleLayout) {
                mBleLayout.workActiveStart();
            }
        }
    }

    @Override
    public void getDevicePsnCodeSuccess() {
        // Starts the real activation request and a simulated progress run together;
        // bleDeviceActivateEnd cancels the simulated run.
        if (null != mPresenter) {
            mPresenter.requestBleDeviceActive();
            mPresenter.imitateBleActivateProcess();
        }
    }

    @Override
    public void bleDeviceActivateEnd() {
        if (null != mPresenter) {
            mPresenter.cancelImitateBleActivateProcess();
        }
    }

    @Override
    public void setDeviceCode() {
        // Stores the device PSN code as the push alias and marks it bound before binding.
        AppUseConstant.isUnBind = true;
        AppUseConstant.ALIAS = PushTagUtils.getPsnCode();
        bindAliasAndTag();
    }

    @Override
    public void unbindTag() {
        AppUseConstant.isUnBind = false;
        bindAliasAndTag();
    }

    @Override
    public void workNewsGuide() {
        // The guide only starts when this tab is visible to the user; setUserVisibleHint covers
        // the other entry point.
        if (getUserVisibleHint()) {
            setCameraTipLayout();
        }
    }

    private void bindTag() {
        AliPushManager.getInstance().setTags(BaseApplication.getInstanceApp(), PushTagUtils.getTag());
    }

    private void initLocation() {
        // The callback stays registered until onStop removes and clears it, so addresses arriving
        // before then are handled.
        LocationUtils.getInstance(BaseApplication.getInstanceApp()).setAddressCallback(new LocationUtils.AddressCallback() {
            @Override
            public void onGetAddress(Address address) {
                // Guarded on the country name but stores the country code under the "gps"
                // preference key.
                if (null != address.getCountryName()) {
                    countryName = address.getCountryCode();
                    LogUtils.d("定位地址", countryName);
                    Preferences action = Preferences.getInstance(getApplicationContext());
                    action.putString("gps", countryName);
                }
            }

            @Override
            public void onGetLocation(double latitude, double longitude) {
                LogUtils.d("定位经纬度", latitude + longitude + "");
            }
        });
    }


    @Override
    public void bleActivateSuccess() {
        if (null != mPresenter) {
            if (null != mBleLayout) {
                //update uis
                mBleLayout.setCurrentActivateStage(3001);
                mBleLayout.addActivateCmdTimeout();
            }
            //再来设置IMEI
            BleDevice bleDevice = DevicesBusinessHelper.getInstance().getBleDevice();
            if (null != bleDevice) {
                // Only sent when a device is still connected; the argument values are passed to
                // the presenter unchanged.
                mPresenter.requestGetGimInform(bleDevice, 1, 44, 1, 200L);//设置设备code
            }
        }
    }

    @Override
    public void bleActivateFail() {
        if (null != mBleLayout) {
            mBleLayout.workActiveFail();
        }
    }

    @Override
    public void bleActivateProgress(int pProgress) {
        if (null != mBleLayout) {
            mBleLayout.setActiveProgress(pProgress);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(TAG, "onStop");
        // Both removes the current callback and clears all, so initLocation must run again before
        // addresses are delivered.
        LocationUtils.getInstance(BaseApplication.getInstanceApp()).removeAddressCallback(LocationUtils.getInstance(BaseApplication.getInstanceApp()).getAddressCallback());
        LocationUtils.getInstance(BaseApplication.getInstanceApp()).clearAddressCallback();
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d(TAG, "onHiddenChanged,hidden = " + hidden);
        // Hiding the fragment releases every playing video.
        onHomeFragmentHideShow(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.d(TAG, "isVisibleToUser " + isVisibleToUser);
        if (isVisibleToUser) {
            setCameraTipLayout();
        }
    }

    //启动相机页面
    private void gotoCameraActivity() {
        // Only insufficient free space stops the navigation; with no device a toast is shown and
        // the router still receives the null device.
        BleDevice isBleDevice = DevicesBusinessHelper.getInstance().getBleDevice();
        if (isBleDevice == null) {
            ToastUtils.shortToast(R.string.Equipment_Tips_4);
        }
        if (!PhoneMemoryUtils.checkFreeSpace()) {
            ToastUtils.shortToast(requireActivity().getString(R.string.Shooting_Settings_75));
            return;
        }

        RouterUtil.Camera.getCameraMainActivity(isBleDevice);
    }

    // 计算首页内容区域的中轴线高度
    private void getCenterLineHeight() {
        // Top area in dp: 44 base, plus 44 when the OTA strip is visible, plus 98 when the BLE
        // header is visible.
        int tempTopHeight = 44;
        if (ota_layout != null && ota_layout.getVisibility() == View.VISIBLE) {
            tempTopHeight += 44;
        }
        if (mBleRootLayout != null && mBleRootLayout.getVisibility() == View.VISIBLE) {
            tempTopHeight += 98;
        }
        int mContentTopLineHeight = ScreenUtils.dpToPx(mContext, tempTopHeight);
        int mContentBottomRealyHeight = ScreenUtils.dpToPx(mContext, 56);
        // Midpoint between top area and the 56 dp bottom area. Example at density 3 with both
        // strips shown: top 186 dp = 558 px, bottom 168 px, screen 2340 px gives (2340 - 558 -
        // 168) / 2 + 558 = 1365.
        int mContentCenterLineHeight = ((ScreenUtils.getScreenHeight(mContext) - mContentTopLineHeight - mContentBottomRealyHeight) / 2) + mContentTopLineHeight;
        LogUtils.d(TAG, " tempTopHeight=" + tempTopHeight + " mContentCenterLineHeight=" + mContentCenterLineHeight);
        HomeCache.getInstance().setHomeContentLineHeight(mContentCenterLineHeight);
    }

    /**
     * 请求定位，存储，相机等权限
     *
     * @param requestCode 请求code
     */
    @SuppressLint("CheckResult")
    private void requestPermissionGranted(final int requestCode) {
        // requestEach emits one result per requested permission and then completes, so the two
        // builders are filled before the completion block decides what to do.
        RxPermissions rxPermissions = new RxPermissions(requireActivity());
        final StringBuilder notOpenPermission = new StringBuilder();//存放用户点击拒绝的权限
        final StringBuilder permissionContent = new StringBuilder();//存放用户拒绝并选中不再询问的权限
        // Location requests fine and coarse location; every other request code asks for storage
        // read/write, camera and audio.
        mPermissionDisposable = rxPermissions
                .requestEach(PERMISSION_LOCATION_FLAG == requestCode ?
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION}
                                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO})
                .subscribe(permission -> {
                    if (permission.granted) {
                        // 用户已经同意该权限
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                        Log.d(TAG, "权限：" + permission.name + " 权限拒绝，但没有选中 不再询问");
                        // Names are joined with a trailing separator; the contains check keeps a
                        // display name from being added twice when two permissions share it.
                        if (!notOpenPermission.toString().contains(StringUtils.getPermissionName(permission.name))) {
                            notOpenPermission.append(StringUtils.getPermissionName(permission.name)).append("、");
                        }
                    } else {
                        // 用户拒绝了该权限，并且选中『不再询问』
                        Log.d(TAG, "权限：" + permission.name + " 权限拒绝，并且选中 不再询问");
                        if (!permissionContent.toString().contains(StringUtils.getPermissionName(permission.name))) {
                            permissionContent.append(StringUtils.getPermissionName(permission.name)).append("、");
                        }
                    }
                }, throwable -> Log.d(TAG, "permission  onError"), () -> {
                    // 所有请求的权限都允许
                    if (TextUtils.isEmpty(notOpenPermission) && TextUtils.isEmpty(permissionContent)) {
                        Log.d(TAG, "permission.name ,权限已经允许");
                        if (PERMISSION_LOCATION_FLAG == requestCode) {
                            if (null != mBleLayout) {
                                mBleLayout.deviceDisconnectedResult();
                            }
                            //定位权限允许打开，再获取地址信息
                            initLocation();
                        } else {
                            gotoCameraActivity();
                        }
                    } else if (!TextUtils.isEmpty(permissionContent)) { // 用户点击拒绝，并且选中不再询问
                        showTipDialog(permissionContent, requestCode, PERMISSION_NOT_ASKING_ON_FLAG);
                    } else if (!TextUtils.isEmpty(notOpenPermission)) {// 此时说明用户只是单纯的点击拒绝，没有选中不再询问
                        showTipDialog(notOpenPermission, requestCode, PERMISSION_NOT_ASKING_OFF_FLAG);
                    }
                    if (mPermissionDisposable != null && !mPermissionDisposable.isDisposed()) {
                        mPermissionDisposable.dispose();
                    }
                });
    }

    /**
     * 展示拒绝之后说明框
     *
     * @param sequence    拒绝权限名字
     * @param flagAsking  权限请求code
     * @param permisionCF 拒绝类型标记
     */
    private void showTipDialog(StringBuilder sequence, int flagAsking, int permisionCF) {
        // Only one explanation dialog exists at a time; a previous one is dismissed before the new
        // one is built.
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
        if (PERMISSION_NOT_ASKING_ON_FLAG == permisionCF) { // 权限拒绝，并且选择不在询问
            // The substring drops the trailing separator, e.g. "Camera、Microphone、" becomes
            // "Camera、Microphone"; callers only pass non-empty builders, so length - 1 is never
            // negative. This branch routes the user to app settings.
            mTipDialog = new TipDialog(getActivity(), getString(R.string.General_28) + sequence.substring(0, sequence.length() - 1), 3, getString(R.string.General_2), getString(R.string.General_7), null, () -> {
                AppUtils.toSelfSetting(requireActivity());
                backFromPermissionSetting = true;
            });
            mTipDialog.show();
        } else if (PERMISSION_NOT_ASKING_OFF_FLAG == permisionCF) {// 权限拒绝，没有选择不再询问
            // A plain refusal offers a retry that re-runs requestPermissionGranted with the same
            // request code.
            mTipDialog = new TipDialog(getActivity(), getString(R.string.General_28) + sequence.substring(0, sequence.length() - 1), getString(R.string.General_2), getString(R.string.General_18), null, () -> requestPermissionGranted(flagAsking));
            mTipDialog.show();
        }
    }

    public static Bundle getWebBundle(String url, boolean isShowDownBar) {
        Bundle b = new Bundle();
        b.putString(PARAM_URL, url);
        b.putBoolean(PARAM_NEED_BACK, isShowDownBar);
        return b;
    }

    /**
     * 请求查询最新app信息
     */
    public void queryNewestApp() {
        NetApi api = NetManager.getInstance().getNetApi();
        String appVersion = AppUtils.getVersion(getApplicationContext());
        Log.w("lzq", "appVersion:" + appVersion);
        // The current version name is sent with the platform "android"; work runs on the IO
        // scheduler and results come back on the main thread.
        api.requeryNewestApp(appVersion, "android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<AppNewestInfo>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mNewestAppDisposable = d;
                    }

                    @Override
                    public void onNext(BaseResponse<AppNewestInfo> value) {
                        if (null == value) {
                            return;
                        }
                        if (null == value.data) {
                            return;
                        }
                        // Only the first download entry is used; isMandatoryUpgrade equal to 1
                        // chooses the non-cancelable dialog, any other value the optional one.
                        if (value.data.getIsUpdate().equals("1")) {//1：有新版本升级
                            if (value.data.getAppDownloadList().size() > 0) {
                                if (value.data.getAppDownloadList().get(0).getIsMandatoryUpgrade() == 1) {
                                    showForceDialog(value.data.getAppDownloadList().get(0).getAppDownAddr(), value.data.getAppDownloadList().get(0).getFileKey());
                                } else {
                                    showNormalUpgrade(value.data.getAppDownloadList().get(0).getAppDownAddr(), value.data.getAppDownloadList().get(0).getFileKey());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w(TAG, "onError:" + e.getMessage());

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 强制更新弹出框
     *
     * @param url 下载路径
     */
    public void showForceDialog(String url, String fileKey) {
        // Returns while a dialog already exists; the dismiss listener clears the field so a later
        // reply can show it again.
        if (forceDialog != null) {
            return;
        }
        forceDialog = new TipDialog(getActivity(), getString(R.string.About_9), 3, "", getString(R.string.About_7), null, () -> {
            new Region_api().showForceUpdate(getActivity(), url, fileKey);
        });
        forceDialog.setOnDismissListener(dialog -> forceDialog = null);
        forceDialog.setCancelable(false);
        forceDialog.show();
    }

    public void showNormalUpgrade(String url, String fileKey) {
        if (newestDialog != null) {
            return;
        }
        // Unlike the forced dialog this one is cancelable, and both share the same download
        // action.
        newestDialog = new TipDialog(getActivity(), getString(R.string.About_5), getString(R.string.About_7), null, () -> {
            new Region_api().showForceUpdate(getActivity(), url, fileKey);
        });
        newestDialog.setOnDismissListener(dialog -> newestDialog = null);
        newestDialog.setCancelable(true);
        newestDialog.show();
    }

    private void initBannerViewPager() {
        mBannerViewPager = mContentView.findViewById(R.id.banner_view_pager);
        // Offline the list is seeded with one default BannerDataModel so the pager is created with
        // an item; online it stays empty until onGetBannerDataSuccess fills it.
        if (!NetUtils.isNetworkAvailable()) {
            initBannerListData();
        }
        mBannerViewPager.setPageMargin(PhoneUtils.dip2px(mContext, 8.0F));
        mBannerViewPager.setRevealWidth(PhoneUtils.dip2px(mContext, 8.0F));
        // Auto-advances every 3000 ms with a 1000 ms scroll animation.
        mBannerViewPager.setInterval(3000);
        mBannerViewPager.setScrollDuration(1000);

        mBannerViewPager.setIndicatorSlideMode(2);
        mBannerViewPager.setPageStyle(0);
        mBannerViewPager.setIndicatorStyle(4);
        mBannerViewPager.setIndicatorSliderRadius(PhoneUtils.dip2px(mContext, 6));
        mBannerViewPager.setIndicatorSliderColor(getContext().getColor(R.color.white_alpha_60),
                getContext().getColor(R.color.color_white));

        mBannerViewPager.setOnPageClickListener((clickedView, position) -> onBannerItemClick(position));
        mBannerViewPager.setLifecycleRegistry(getLifecycle());
        mBannerViewPager.setAdapter(new HomeBannerAdapter(mContext, mBannerListData));
        // The pager is created with the shared list; later updates call refreshData with the same
        // instance.
        mBannerViewPager.create(mBannerListData);
        mBannerViewPager.disallowInterceptTouchEvent(true);
    }

    /**
     * 获取顶部Banner成功
     *
     * @param dataList 数据
     */
    @Override
    public void onGetBannerDataSuccess(List<BannerDataModel> dataList) {
        if (dataList != null) {
            // Empty or null results leave the current banners untouched.
            if (dataList.size() > 0) {
                mBannerListData.clear();
                mBannerListData.addAll(dataList);
                // 刷新
                mBannerViewPager.refreshData(mBannerListData);
                // Toggles the current page after refreshing, e.g. from item 0 to 1, and from any
                // other item back to 0.
                int index = mBannerViewPager.getCurrentItem() == 0 ? 1 : 0;
                mBannerViewPager.setCurrentItem(index);
            }
        }
    }

    @Override
    public void onGetBannerDataFail(int errorCode, String message) {
        // On failure the banner falls back to the single default item, replacing any earlier data.
        initBannerListData();
        mBannerViewPager.refreshData(mBannerListData);
    }

    private void onBannerItemClick(int position) {
        // Rapid repeated taps are dropped, and positions outside the list are ignored.
        if (NoFastClickUtil.isFastClick()) {
            return;
        }

        if (mBannerListData.isEmpty())
            return;

        if (position > mBannerListData.size() - 1)
            return;

        BannerDataModel banner = mBannerListData.get(position);
        String openType = banner.getOpenType();
        String link = banner.getLink();
        String param = banner.getParam();
        String title = banner.getTitle();
        // Both an open type and a link are required; a missing one makes the tap do nothing.
        if (TextUtils.isEmpty(openType) || TextUtils.isEmpty(link)) {
            return;
        }

        // "1" opens the in-app web page with back and title, "2" a WeChat mini program, "3" an
        // external view intent, "4" the mall with only the URL; other types are ignored.
        switch (openType) {
            case "1":
                Bundle bundle = new Bundle();
                bundle.putString(HomeFragment.PARAM_URL, link);
                bundle.putBoolean(HomeFragment.PARAM_NEED_BACK, true);
                bundle.putString(HomeFragment.PARAM_TITLE, title);
                RouterUtil.Web.getWebActivity(bundle);
                break;
            case "2":
                jumpToWechat(link, param, title);
                break;
            case "3":
                jumpServiceWebView(link);
                break;

            case "4":
                Bundle shopSrcBundle = new Bundle();
                shopSrcBundle.putString(PARAM_URL, link);
                gotoShop(shopSrcBundle);
                break;

            default:
                break;
        }
    }

    private void gotoShop(Bundle shopSrcBundle) {
        RouterUtil.User.getMallActivity(shopSrcBundle);
    }

    private void jumpToWechat(String link, String param, String title) {
        // 跳转到小程序里
        if (ShareUtil.getApi().isWXAppInstalled()) {
            ShareUtil.launchMiniProgram(param);
        } else {
            jumpServiceWebView(link);
        }
    }

    private void jumpServiceWebView(String link) {
        // Any app that handles ACTION_VIEW for this URI receives it.
        Uri uri = Uri.parse(link);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    private void initBannerListData() {
        // Clears in place when the list exists so the adapter keeps seeing the same instance.
        if (mBannerListData == null) {
            mBannerListData = new ArrayList<>();
        } else {
            mBannerListData.clear();
        }
        BannerDataModel model = new BannerDataModel();
        mBannerListData.add(model);
    }

    /**
     * 拿到首页Banner下方的两个标签内的数据
     */
    @Override
    public void getHomePageDataSuccess(List<HomePageModel> list) {
        // Needs at least two models: index 0 feeds the teaching tab and index 1 the guide tab;
        // fewer leaves the lists unchanged but still ends the refresh.
        if (list.size() >= 2) {//当前Fragment的数量是2
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            // Re-binds the fields to the fragments the child FragmentManager actually holds, when
            // exactly two exist, and gives them their tab index and app bar again.
            if (fragments.size() == 2) {
                Fragment fragment1 = fragments.get(0);
                Fragment fragment2 = fragments.get(1);
                if (fragment1 instanceof HomeVideoFragment) {
                    mTeachingFragment = (HomeVideoFragment) fragment1;
                    mTeachingFragment.setTabIndex(0);
                    mTeachingFragment.setAppBarLayout(mAppBarLayout);
                }
                if (fragment2 instanceof HomeVideoFragment) {
                    mGuideFragment = (HomeVideoFragment) fragment2;
                    mGuideFragment.setTabIndex(1);
                    mGuideFragment.setAppBarLayout(mAppBarLayout);
                }
            }
            // Any state other than expanded (0) expands the app bar before new data is shown.
            if (HomeCache.getInstance().getAppBarLayoutState() != 0) {
                mAppBarLayout.setExpanded(true);
            }
            if (mTeachingFragment != null) {
                List<VideoItemModel> teachingList = list.get(0).getVideoEntitys();
                mTeachingFragment.setVideoAdapterData(teachingList);
            }

            if (mGuideFragment != null) {
                List<VideoItemModel> guideList = list.get(1).getVideoEntitys();
                mGuideFragment.setVideoAdapterData(guideList);
            }
            // 清空保存进度
            Jzvd.SAVE_PROGRESS = false;
            JZUtils.clearSavedProgress(BaseApplication.getInstanceApp(), "");
        }

        if (mSwipeRefreshLayout != null) {
            // Ends the pull-to-refresh started in onRefresh; the failure callback does the same.
            mSwipeRefreshLayout.finishRefresh();
        }
    }

    /**
     * 拿到首页Banner下方的两个标签内的数据失败
     */
    @Override
    public void getHomePageDataFailed(int errorCode, String message) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.finishRefresh();
        }
    }

    //OTA
    private void getOtaVersionShowUpdateView(OtaInfo newOtaProfile) {
        // An open dialog blocks a second one.
        if (mTipUpgradeDialog != null && mTipUpgradeDialog.isShowing()) {
            return;
        }
        // 与本地记录的版本不同时才提示
        String bigVersion = newOtaProfile.getBigVersion();
        String spKeyOtaVersion = CameraSharePreferenceHelper.getInstance().getSpKeyOtaVersion();
        // Prompts only for a non-empty version that differs from the one saved locally; it is
        // saved only when the user ticks the dialog's checkbox.
        if (!TextUtils.isEmpty(bigVersion) && !bigVersion.equals(spKeyOtaVersion)) {

            mTipUpgradeDialog = new TipDialog(getContext(),
                    getString(R.string.OTA_3),
                    getString(R.string.OTA_26),
                    1,
                    getString(R.string.General_2),
                    getString(R.string.General_22),
                    () -> {
                        //判断checkbox的选中状态，是否要update到sp
                        updateLocalOtaVersion(bigVersion);
                        // Cleared after updateLocalOtaVersion, which reads the checkbox from this
                        // field; reversing the two would read a null dialog.
                        mTipUpgradeDialog = null;
                    }, () -> {
                // The upgrade button also records the version if ticked, then opens the OTA screen
                // with mode 0.
                updateLocalOtaVersion(bigVersion);
                AppUseConstant.OTA_UPDATE_ENTRY = "Home";
                RouterUtil.Home.getOtaActivity(DevicesBusinessHelper.getInstance()
                        .getBleDevice(), newOtaProfile,
                        0, AppUseConstant.OTA_UPDATE_ENTRY);
            }, true);
            mTipUpgradeDialog.show();
        }
    }

    private void updateLocalOtaVersion(String bigVersion) {
        // Reads the checkbox from mTipUpgradeDialog, so the field must still hold the dialog when
        // this runs.
        boolean checkStatus = mTipUpgradeDialog.getCheckStatus();
        if (checkStatus) {
            CameraSharePreferenceHelper.getInstance().setSpKeyOtaVersion(bigVersion);
        }
    }

    private void initAppBar() {
        mAppBarLayout = mContentView.findViewById(R.id.home_app_bar_layout);
        mSwipeRefreshLayout = mContentView.findViewById(R.id.home_swipe_frfresh_layout);
        // 监听AppBarLayout滑动，判断是AppBarLayout处于展开还是折叠
        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // Offset 0 means fully expanded: state 0 and refresh enabled. Reaching the full scroll
            // range is collapsed (state 1) and leaves the refresh flag as last set; any offset
            // between is state 2 with refresh disabled so pull-to-refresh does not fight the app
            // bar.
            if (verticalOffset == 0) {
                // 展开
                mSwipeRefreshLayout.setEnabled(true);
                HomeCache.getInstance().setAppBarLayoutState(0);
            } else if (Math.abs(verticalOffset) >= (appBarLayout.getTotalScrollRange())) {
                // 折叠
                HomeCache.getInstance().setAppBarLayoutState(1);
            } else {
                // 折叠到展开的中间状态
                HomeCache.getInstance().setAppBarLayoutState(2);
                mSwipeRefreshLayout.setEnabled(false);
            }
        });

        mSwipeRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load more is closed at once; only pull-to-refresh reloads data.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reloads banner and page data, resets HomeCache and returns to the first tab;
                // getHomePageDataSuccess or getHomePageDataFailed finishes the refresh.
                getPresenter().getHeaderBannerData();
                getHomePageData();
                HomeCache.getInstance().resetCache();
                TabLayout.Tab tab = mTabLayout.getTabAt(0);
                if (tab != null) {
                    tab.select();
                }
            }
        });
    }

    private void initTabViewPager() {
        mTabLayout = mContentView.findViewById(R.id.home_tablayout);
        mViewPager = mContentView.findViewById(R.id.home_bottom_viewpager);
        List<Fragment> fragmentList = new ArrayList<>();
        mTeachingFragment = new HomeVideoFragment();
        mTeachingFragment.setTabIndex(0);
        mTeachingFragment.setAppBarLayout(mAppBarLayout);
        mGuideFragment = new HomeVideoFragment();
        mGuideFragment.setTabIndex(1);
        mGuideFragment.setAppBarLayout(mAppBarLayout);
        fragmentList.add(mTeachingFragment);
        fragmentList.add(mGuideFragment);
        // Fragments are created here, but getHomePageDataSuccess looks them up again from the
        // child FragmentManager.
        HomeFloatingBarAdapter pagerAdapter = new HomeFloatingBarAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(pagerAdapter);
        // The two listeners keep tabs and pages in sync in both directions; the tab listener also
        // runs onTopTabSelected.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                onTopTabSelected(tab);
            }
        });
        // Starts at tab 0 so key and network handlers pick the teaching list until a tab is
        // selected.
        HomeCache.getInstance().setCurrentTabIndex(0);
    }

    private void onTopTabSelected(TabLayout.Tab tab) {
        // Switching tabs releases all videos first, so nothing keeps playing from the hidden list.
        Jzvd.releaseAllVideos();
        int index = tab.getPosition();
        HomeCache.getInstance().setCurrentTabIndex(index);
        // Only when the app bar is fully expanded are both lists reset to their default position.
        if (HomeCache.getInstance().getAppBarLayoutState() == 0) {
            if (mTeachingFragment != null) {
                mTeachingFragment.updateListPositionDefault();
            }
            if (mGuideFragment != null) {
                mGuideFragment.updateListPositionDefault();
            }
        }
    }

    private void onHomeFragmentHideShow(boolean hidden) {
        if (hidden) {// 释放所有视频资源
            Jzvd.releaseAllVideos();
        }
    }

    @Override
    public void onFragmentKeyDown(int keyCode, KeyEvent event) {
        int index = HomeCache.getInstance().getCurrentTabIndex();
        // Only volume up is handled, sent to the list of the current tab index; other indexes and
        // keys are ignored.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (index == 0) {
                mTeachingFragment.updateRound(true);
            } else if (index == 1) {
                mGuideFragment.updateRound(true);
            }
        }
    }

    @Override
    public void onConnectMobileNetwork() {
        int curIndex = HomeCache.getInstance().getCurrentTabIndex();
        // Index 0 notifies the teaching list; any other index notifies the guide list.
        if (curIndex == 0) {
            if (mTeachingFragment != null) {
                mTeachingFragment.onPlayWhenMobileNetwork();
            }
        } else {
            if (mGuideFragment != null) {
                mGuideFragment.onPlayWhenMobileNetwork();
            }
        }
    }

    @Override
    public void bleConnectLayoutBgChange(boolean whetherIsHot) {

    }
}
