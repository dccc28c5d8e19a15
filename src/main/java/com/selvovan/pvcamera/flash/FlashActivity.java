/*
 * Runs the app's launch sequence: user privacy consent, guide pages shown once after a version
 * increase, and the opening ad. onResume shows the privacy dialog until
 * CameraSharePreferenceHelper records consent. After consent it initializes third-party SDKs via
 * MainApplication and posts watershed one second later. watershed either builds the ViewPager2
 * guide, whose buttons lead to jumpIn, or chooses between AdActivity and jumpIn; when online it
 * asks FlashPresenter for ad info and decides in onGetInfoSuccess or onGetInfoFailed. The ad path
 * shares four cached strings in CameraSharePreferenceHelper (mdCode, file URL, duration, file
 * type) and a file named ad_file, which DownloadFileManager fills and removeAdCacheFile clears.
 */
package com.selvovan.pvcamera.flash;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.net.DownloadFileManager;
import com.selvovan.UIKit.net.model.AdInfoModel;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.UIKit.utils.LanguageUtils;
import com.selvovan.UIKit.utils.NavigationBarUtil;
import com.selvovan.UIKit.utils.NetUtils;
import com.selvovan.UIKit.utils.ScreenUtils;
import com.selvovan.UIKit.utils.StringUtils;
import com.selvovan.UIKit.widget.PagerIndicator;
import com.selvovan.UIKit.widget.TipDialog;
import com.selvovan.UIKit.ota.MD5Utils;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.shareperference.Preferences;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.FileUtils;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.pvcamera.MainApplication;
import com.selvovan.pvcamera.R;
import com.selvovan.pvcamera.ad.AdActivity;
import com.selvovan.pvcamera.flash.adapter.ScreenGuidePagerAdapter;
import com.selvovan.pvcamera.module_user.ui.LoginAgreementActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

import me.drarebex.icamera.sp.CameraSharePreferenceHelper;

/**
 * @Description: 启动页：用户隐私协议、版本升级后的引导页、开屏广告
 */
public class FlashActivity extends AbsMvpActivity<FlashPresenter> implements FlashMvpView, View.OnClickListener, PagerIndicator.IPagerChangedListener {

    private static final String TAG = FlashActivity.class.getSimpleName();
    private TipDialog mTipDialog = null;
    /**
     * Privacy dialog, reused by showUserPrivacy and set back to null only by closeDialog when it
     * was showing.
     */
    Dialog dialog = null;
    /**
     * Stays null until the guide pages are built; onResume checks it so that watershed is not
     * posted again while the guide is on screen.
     */
    private ViewPager2 mViewPager2;
    private TextView mJumpOverTv;
    private TextView mJumpToMainTv;
    private PagerIndicator mPagerIndicator;


    /**
     * Guide page images; their count bounds the positions accepted by updateIndexSelect.
     */
    private static final int[] drawableArray = {
            R.mipmap.screen_guide_1,
            R.mipmap.screen_guide_2,
    };

    @Override
    protected void initActions() {
    }

    @Override
    protected void initData() {
        // Turns off Jzvd playback progress saving and clears any progress already stored, so no
        // saved position carries into later playback.
        Jzvd.SAVE_PROGRESS = false;
        LogUtils.d("--clear--", "onCreate()");
        JZUtils.clearSavedProgress(BaseApplication.getInstanceApp(), "");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutResId() {
        // Puts the window into full screen at the moment the layout id is requested.
        NavigationBarUtil.showFullScreen(getWindow());
        return R.layout.activity_flash;
    }

    /**
     * Decides the next screen. The current version code is stored in both branches, so the guide
     * shows once per version increase. For example, stored 5 and installed 6 shows the guide and
     * stores 6; the next launch compares 6 with 6 and takes the ad branch.
     */
    private void watershed() {

        int versionCode = AppUtils.getVersionCode(this);
        if (versionCode > CameraSharePreferenceHelper.getInstance().getLocalVersionCode()) {
            CameraSharePreferenceHelper.getInstance().setLocalVersionCode(versionCode);
            initGuideByType();
        } else {
            CameraSharePreferenceHelper.getInstance().setLocalVersionCode(versionCode);
            // Without write-storage permission the ad is skipped entirely and the normal route is
            // taken.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                jumpIn();
            } else {
                if (NetUtils.isNetworkAvailable()) {
                    requestAdInfoData();
                } else {
                    // Offline, the cached ad is shown only if all four cached fields are set and
                    // the file on disk passes the md5 check; otherwise the normal route is taken.
                    CameraSharePreferenceHelper sharePreferenceHelper = CameraSharePreferenceHelper.getInstance();
                    boolean isLocalDataOK = checkLocalData(sharePreferenceHelper);
                    boolean isLocalFileOK = checkLocalFileAvailable(sharePreferenceHelper);
                    if (isLocalDataOK && isLocalFileOK) {
                        jumpInAdPage();
                    } else {
                        jumpIn();
                    }
                }

            }

        }

    }

    private void initGuideByType() {
        initGuidePictures();
    }

    private void initGuideVideo() {

    }

    private void initGuideGif() {

    }

    /**
     * Shows the cached ad in AdActivity and finishes this screen with no transition animation.
     */
    private void jumpInAdPage() {
        Intent intent = new Intent(this, AdActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    private void jumpIn() {
        // The install_guide flag defaults to true, so the install guide route is used until that
        // flag is stored as false; either route finishes this screen without animation.
        boolean isFirstEnter = Preferences.getInstance(getApplicationContext()).getBoolean("install_guide", true);
        if (isFirstEnter) {
            RouterUtil.Main.getInstallGuideActivity();
        } else {
            RouterUtil.Main.getMainActivity();
        }
        finish();
        overridePendingTransition(0, 0);
    }


    @Override
    public void onClick(View view) {
        // The skip button on the first page and the enter button on later pages both end the guide
        // the same way.
        int id = view.getId();
        if (id == R.id.guide_jump_over_tv) {
            jumpIn();
        } else if (id == R.id.guide_jump_to_main_tv) {
            jumpIn();
        }
    }

    @Override
    protected void onDestroy() {
        // The indicator exists only once the guide was built; this detaches the listener
        // registered in setListener.
        if (mPagerIndicator != null) {
            mPagerIndicator.setPagerChangedListener(null);
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. While consent is missing, the dialog is shown again, because
        // onPause dismisses it.
        if (!CameraSharePreferenceHelper.getInstance().getUserPrivacyStatus()) {
            showUserPrivacy();
        } else if (mViewPager2 == null) {
            ((MainApplication) getApplication()).initThirdSdkAfterAgree();
            // Consent was already given, so SDKs are initialized and the next screen is decided
            // after one second, unless the guide is already showing.
            findViewById(R.id.slash_root_layout).postDelayed(() -> watershed(), 1000);
        }
    }

    /**
     * Requests storage and phone-state permissions and sorts the results into two name lists
     * separated by 、. watershed runs only when both lists stay empty.
     */
    private void requestBasicPermission() {
        RxPermissions rxPermissions = new RxPermissions(FlashActivity.this);
        StringBuilder rationalePermissionName = new StringBuilder();
        StringBuilder deniedPermissionName = new StringBuilder();
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE).subscribe(new Observer<Permission>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Permission permission) {
                // requestEach emits one Permission per requested name. The rationale flag
                // separates a plain denial, which can be asked again, from one where the user
                // chose not to be asked again.
                if (permission.granted) {
                    Log.d(TAG, "权限：" + permission.name + " 已开启");
                } else if (permission.shouldShowRequestPermissionRationale) {
                    Log.d(TAG, "权限：" + permission.name + " 权限拒绝，但没有选中 不再询问");
                    // The contains check stops a display name from being appended twice when two
                    // permissions map to the same name.
                    if (!rationalePermissionName.toString().contains(StringUtils.getPermissionName(permission.name)))
                        rationalePermissionName.append(StringUtils.getPermissionName(permission.name)).append("、");
                } else {
                    Log.d(TAG, "权限：" + permission.name + " 权限拒绝，并且选中 不再询问");
                    if (!deniedPermissionName.toString().contains(StringUtils.getPermissionName(permission.name)))
                        deniedPermissionName.append(StringUtils.getPermissionName(permission.name)).append("、");
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "permission  onError");
            }

            @Override
            public void onComplete() {
                // Permanently denied names win over plain denials when both exist; in either case
                // the dialog's action calls jumpIn.
                if (TextUtils.isEmpty(rationalePermissionName) && TextUtils.isEmpty(deniedPermissionName)) {
                    Log.d(TAG, "permission.name ,权限已经允许");
                    findViewById(R.id.slash_root_layout).postDelayed(() -> watershed(), 1000);
                } else if (!TextUtils.isEmpty(deniedPermissionName)) {
                    showTipDialog(deniedPermissionName, 0);
                } else if (!TextUtils.isEmpty(rationalePermissionName)) {
                    showTipDialog(rationalePermissionName, 1);
                }
            }
        });
    }

    /**
     * Precondition: permissionName ends with the 、 separator, which substring drops, e.g.
     * "Storage、Phone、" becomes "Storage、Phone". onComplete passes only non-empty builders, so the
     * length is at least one.
     */
    private void showTipDialog(StringBuilder permissionName, int state) {
        // Any tip dialog still showing is dismissed first, so only one exists at a time.
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
        if (state == 0) {
            mTipDialog = new TipDialog(this, getString(R.string.General_28) + permissionName.toString().substring(0, permissionName.length() - 1), 3, getString(R.string.General_2), getString(R.string.Shooting_Tips_15), null, () -> jumpIn());
            mTipDialog.show();
        } else if (1 == state) {
            mTipDialog = new TipDialog(this, getString(R.string.General_28) + permissionName.toString().substring(0, permissionName.length() - 1), 3, getString(R.string.General_2), getString(R.string.Shooting_Tips_15), null, () -> jumpIn());
            mTipDialog.show();
        }
    }

    /**
     * Reveals the guide layout and binds its pager, buttons and indicator; from here on
     * mViewPager2 is non-null.
     */
    private void initGuidePictures() {
        findViewById(R.id.gudie_root_layout).setVisibility(View.VISIBLE);
        mViewPager2 = findViewById(R.id.guide_view_pager);
        mJumpOverTv = findViewById(R.id.guide_jump_over_tv);
        mJumpToMainTv = findViewById(R.id.guide_jump_to_main_tv);
        mPagerIndicator = findViewById(R.id.bottom_pagerindicator);
        mViewPager2.setAdapter(new ScreenGuidePagerAdapter(this, drawableArray));
        mPagerIndicator.setViewPager2(mViewPager2);
        setListener();
    }

    private void setListener() {
        mJumpToMainTv.setOnClickListener(this);
        mJumpOverTv.setOnClickListener(this);
        mPagerIndicator.setViewPager2(mViewPager2);
        mPagerIndicator.setPagerChangedListener(this);
    }

    /**
     * Only positions 0 to drawableArray.length - 1 are handled. Page 0 shows the skip button and
     * makes the enter button INVISIBLE; any later page shows enter and removes skip with GONE.
     * With two images, swiping to index 1 reveals enter. The visibility checks avoid redundant
     * updates.
     */
    private void updateIndexSelect(int position) {
        if (position >= 0 && position <= drawableArray.length - 1) {
            if (position > 0) {
                if (mJumpToMainTv.getVisibility() != View.VISIBLE) {
                    mJumpToMainTv.setVisibility(View.VISIBLE);
                    mJumpOverTv.setVisibility(View.GONE);
                }
            } else {
                if (mJumpToMainTv.getVisibility() == View.VISIBLE) {
                    mJumpToMainTv.setVisibility(View.INVISIBLE);
                    mJumpOverTv.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    @Override
    public void onPagerChanged(int index) {
        updateIndexSelect(index);
    }


    /*################################   AD 广告页    #################################*/
    private void requestAdInfoData() {
        // Passes country code, language, the fixed platform string and an empty monitor value, in
        // that order, as the four positional arguments of queryOpeningInfo. The screen size is
        // only logged.
        String countryCode = LanguageUtils.getCountryCode();
        String countryLanguge = LanguageUtils.getCountryLanguge();
        Log.d("DownloadFileManager", "screenWidth=" + ScreenUtils.getScreenWidth(this) + " screenHeight=" + ScreenUtils.getScreenHeight(this));
        String system = "android";

        getPresenter().queryOpeningInfo(countryCode, countryLanguge, system, "");
    }

    @Override
    public void onGetInfoSuccess(AdInfoModel adInfoModel) {
        Log.d(TAG, "onGetInfoSuccess    model=" + adInfoModel.toString());
        checkAdInfo(adInfoModel);
    }

    @Override
    public void onGetInfoFailed(int code, String message) {
        Log.d(TAG, "onGetInfoFailed    code=" + code);
        //无广告信息，清除文件防止占内存
        if (code == -100) {
            removeAdCacheFile();
        }
        jumpIn();
    }

    /**
     * Compares the server ad with the cached one. If the cached data is complete and the file is
     * verified, the cached ad shows now, and a different non-empty server URL is downloaded for a
     * later launch. Otherwise the server info is saved and downloaded while the normal route is
     * taken, so a new ad is first shown on a later launch.
     */
    private void checkAdInfo(AdInfoModel adInfoModel) {
        String mdCode = adInfoModel.getMdCode();
        String openVideo = adInfoModel.getOpenVideo();
        String duration = adInfoModel.getDuration();
        String fileType = adInfoModel.getFileType();
        // For png or jpg ads the image URL replaces the video URL, so openVideo holds whichever
        // file will be downloaded.
        if (!TextUtils.isEmpty(fileType) && (fileType.equals("png") || fileType.equals("jpg"))) {
            openVideo = adInfoModel.getOpenImage();
        }

        CameraSharePreferenceHelper sharePreferenceHelper = CameraSharePreferenceHelper.getInstance();
        String localMdCode = sharePreferenceHelper.getAdMdCode();
        String localOpenVideoUrl = sharePreferenceHelper.getAdOpenFileUrl();
        String localDuration = sharePreferenceHelper.getAdDuration();
        String localFileType = sharePreferenceHelper.getAdFileType();

        Log.d("DownloadFileManager", "local save sp data   localMdCode=" + localMdCode + " localOpenVideoUrl=" + localOpenVideoUrl +
                " localDuration=" + localDuration + " localFileType=" + localFileType);


        boolean isLocalDataOK = checkLocalData(sharePreferenceHelper);
        if (isLocalDataOK) {
            boolean isLocalFileOK = checkLocalFileAvailable(sharePreferenceHelper);
            if (isLocalFileOK) {
                jumpInAdPage();
                Log.d("DownloadFileManager", "  22");
                // localOpenVideoUrl is non-empty here because checkLocalData passed. finish()
                // inside jumpInAdPage does not end this method, so the download still starts.
                if (!TextUtils.isEmpty(openVideo) && !localOpenVideoUrl.equals(openVideo)) {
                    Log.d("DownloadFileManager", "  33");
                    DownloadFileManager.getInstance().startDownloadFile(mdCode, openVideo, duration, fileType, true);
                }
            } else {
                jumpIn();
                Log.d("DownloadFileManager", "  44");
                DownloadFileManager.getInstance().saveNewAdInfo(mdCode, openVideo, duration, fileType);
                DownloadFileManager.getInstance().startDownloadFile(mdCode, openVideo, duration, fileType, false);
            }
        } else {
            DownloadFileManager.getInstance().saveNewAdInfo(mdCode, openVideo, duration, fileType);
            LogUtils.d("DownloadFileManager", " 111 run  downlaod     openVideoUrl=" + openVideo);
            DownloadFileManager.getInstance().startDownloadFile(mdCode, openVideo, duration, fileType, false);
            jumpIn();
        }
    }

    private boolean checkLocalData(CameraSharePreferenceHelper sharePreferenceHelper) {
        ///本地缓存的信息数据
        String localMdCode = sharePreferenceHelper.getAdMdCode();
        String localOpenVideoUrl = sharePreferenceHelper.getAdOpenFileUrl();
        String localDuration = sharePreferenceHelper.getAdDuration();
        String localFileType = sharePreferenceHelper.getAdFileType();
        // True only when all four cached ad strings are non-empty; one missing value makes the
        // whole cache unusable.
        return !TextUtils.isEmpty(localMdCode) && !TextUtils.isEmpty(localOpenVideoUrl) &&
                !TextUtils.isEmpty(localDuration) && !TextUtils.isEmpty(localFileType);
    }

    /**
     * Uses the video path for mp4 and the image path for any other non-empty type; an empty type
     * returns false. The file passes only if it exists and the cached mdCode matches
     * MD5Utils.encode of it, ignoring letter case.
     */
    private boolean checkLocalFileAvailable(CameraSharePreferenceHelper sharePreferenceHelper) {
        //广告本地md5
        String localMdCode = sharePreferenceHelper.getAdMdCode();
        boolean result = false;
        String localFileType = sharePreferenceHelper.getAdFileType();
        if (!TextUtils.isEmpty(localFileType)) {
            String saveFileName;
            if (localFileType.equals("mp4")) {
                saveFileName = FileManager.getAdvertiseVideoPath("ad_file");
            } else {
                saveFileName = FileManager.getAdvertiseImagePath("ad_file");
            }
            LogUtils.d("DownloadFileManager", " getPath    advertiseFilePath=" + saveFileName);
            //广告本地文件路径
            File localFile = new File(saveFileName);
            boolean isFileExists = FileUtils.isFileExists(localFile);
            //广告本地文件md5
            String fileMd5Code = MD5Utils.encode(localFile);
            boolean checkResult = localMdCode.equalsIgnoreCase(fileMd5Code);
            LogUtils.d("DownloadFileManager", "  result     fileExists=" + isFileExists +
                    "  md5Code=" + fileMd5Code + "  checkResult=" + checkResult);

            result = checkResult && isFileExists;
        }

        return result;

    }

    /*################################   user privacyDialog   #################################*/
    private void showUserPrivacy() {
        // Dismisses any showing dialog before building a fresh content view; an instance that was
        // not showing is reused.
        closeDialog();
        if (dialog == null) {
            dialog = new Dialog(this, R.style.custom_dialog_style);
        }
        View view = getLayoutInflater().inflate(R.layout.layout_flash_user_privacy_dialog, null);
        TextView flash_user_protocol = view.findViewById(R.id.flash_user_protocol);
        flash_user_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView flash_user_policy = view.findViewById(R.id.flash_user_policy);
        flash_user_policy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Both links open LoginAgreementActivity with the same two strings. The last argument is
        // true for the protocol link and false for the policy link.
        flash_user_protocol.setOnClickListener(v -> LoginAgreementActivity.jumpToWebViewActivity(this, getString(R.string.APP_Link_2), getString(R.string.APP_Link_5), true));
        flash_user_policy.setOnClickListener(v -> LoginAgreementActivity.jumpToWebViewActivity(this, getString(R.string.APP_Link_2), getString(R.string.APP_Link_5), false));
        TextView user_privacy_cancel_tv = view.findViewById(R.id.user_privacy_cancel_tv);
        TextView user_privacy_agree_tv = view.findViewById(R.id.user_privacy_agree_tv);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.getPaint().setFakeBoldText(true);

        user_privacy_cancel_tv.setOnClickListener(view1 -> {
            // Declining finishes the screen without recording consent, so the dialog appears again
            // on the next start.
            closeDialog();
            finish();
        });
        user_privacy_agree_tv.setOnClickListener(view1 -> {
            closeDialog();
            // Consent is stored before SDK initialization and before watershed, so later resumes
            // skip the dialog.
            CameraSharePreferenceHelper.getInstance().setUserPrivacyStatus(true);

            ((MainApplication) getApplication()).initThirdSdkAfterAgree();
            findViewById(R.id.slash_root_layout).postDelayed(() -> watershed(), 1000);
        });

        // 设置成点击窗口外部无法取消弹窗
        dialog.setCancelable(false);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Centers the dialog and sizes it to its content.
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        lp.dimAmount = 1.0f;
        dialog.show();
    }


    /**
     * dialog is set to null only when it was showing; a hidden instance stays for reuse.
     */
    private void closeDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because the dialog is dismissed here, onResume shows it again while consent is missing.
        closeDialog();
    }

    @Override
    protected FlashPresenter createPresenter(Context context) {
        return new FlashPresenter(context);
    }


    /**
     * fileType is read before the cached fields are cleared, since it selects which file to
     * delete. png or jpg deletes the image path; anything else, including an empty type, deletes
     * the video path.
     */
    private void removeAdCacheFile() {
        CameraSharePreferenceHelper sharePreferenceHelper = CameraSharePreferenceHelper.getInstance();
        String fileType = sharePreferenceHelper.getAdFileType();
        sharePreferenceHelper.setAdMdCode("");
        sharePreferenceHelper.setAdOpenFileUrl("");
        sharePreferenceHelper.setAdDuration("");
        sharePreferenceHelper.setAdFileType("");

        String mdFilePath;
        String videoFilePath = FileManager.getAdvertiseVideoPath("ad_file");
        if (!TextUtils.isEmpty(fileType) && (fileType.equals("png") || fileType.equals("jpg"))) {
            mdFilePath = FileManager.getAdvertiseImagePath("ad_file");
        } else {
            mdFilePath = videoFilePath;
        }
        File advertiseFile = new File(mdFilePath);
        if (advertiseFile.exists()) {
            advertiseFile.delete();
        }
    }
}
