/*
 * Shows the About screen with the app version, two rows that open web pages through the router,
 * and an upgrade row. Tapping the upgrade row first checks free storage, then either queries the
 * server for the newest release or, if an earlier query cached a newer release on the version_info
 * view's tag, offers the upgrade dialog directly. That tag carries state between the query and the
 * next tap: onNext stores the AppNewestInfo there when an update exists, and UI_app(true) clears
 * it. Each dialog field also serves as a guard against showing twice and is reset to null by its
 * dismiss listener, while queryDisposable lets onDestroy cancel an in-flight query.
 */
package com.selvovan.pvcamera.module_user.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.net.NetApi;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.UIKit.net.model.AppNewestInfo;
import com.selvovan.UIKit.net.response.BaseResponse;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.UIKit.utils.PhoneMemoryUtils;
import com.selvovan.UIKit.widget.TipDialog;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.presenter.UserAboutPresenter;
import com.selvovan.pvcamera.region_api.Region_api;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UserAboutActivity extends AbsMvpActivity<UserAboutPresenter> implements View.OnClickListener {

    private ImageView ivUserAboutAvatar;
    private TextView tvUserAboutVersion;

//应用升级dialog
    private TipDialog downloadDialog,newestDialog;
    /**
     * Low-storage warning; it stays non-null while shown, which makes showMemoryDialog return
     * early.
     */
    private TipDialog mTipDialog ;
    /**
     * Its text shows the update status and its tag holds the pending AppNewestInfo, or null when
     * no newer release is known.
     */
    private TextView version_info;
    /**
     * Set in onSubscribe of the latest query so onDestroy can cancel it.
     */
    private Disposable queryDisposable;

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.iv_user_back).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_user_titlebar_title);
        tvTitle.setText(R.string.About_1);

        ivUserAboutAvatar = findViewById(R.id.iv_user_about_avatar);
        tvUserAboutVersion = findViewById(R.id.tv_user_about_version);

        // Builds the label from name and code, e.g. name 1.2.0 and code 12 give "V1.2.0(12)".
        tvUserAboutVersion.setText("V" +AppUtils.getVersionName() +"(" + AppUtils.getVersionCode(UserAboutActivity.this) + ")");
        ivUserAboutAvatar.setImageResource(R.mipmap.app_icon_round_connor);
        version_info = findViewById(R.id.version_info);
        findViewById(R.id.ll_user_about_1).setOnClickListener(this);
        findViewById(R.id.ll_user_about_2).setOnClickListener(this);
        findViewById(R.id.ll_user_about_4).setOnClickListener(this);
    }


    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_about;
    }

    @Override
    protected void initActions() {

    }

    @Override
    protected UserAboutPresenter createPresenter(Context context) {
        return new UserAboutPresenter(context);
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a late response from reaching onNext, which updates views and opens
        // dialogs on this activity.
        if (queryDisposable != null) {
            queryDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (R.id.iv_user_back == id) {
            finish();

        } else if (R.id.ll_user_about_1 == id) {
            Bundle bundle = WebActivity.getWebBundle(getString(R.string.APP_Link_1), true, "");
            RouterUtil.Web.getWebActivity(bundle);

        } else if (R.id.ll_user_about_2 == id) {

            Bundle bundle = WebActivity.getWebBundle(getString(R.string.APP_Link_5), true, "");
            RouterUtil.Web.getWebActivity(bundle);
        }
    else if (R.id.ll_user_about_4 == id) {
        showMemoryDialog();
    }
    }

    private void  showMemoryDialog(){
        // A warning already on screen blocks the whole flow, including the version query.
        if (mTipDialog != null) {
            return;
        }
        // 存储空间不足
        if (!PhoneMemoryUtils.checkFreeSpace()) {
            mTipDialog  =  new TipDialog(this, getString(R.string.Home_6), 3, "", getString(R.string.General_1), null, () -> {
                mTipDialog.dismiss();
            });
            // Clearing the field on dismiss lets the next tap show the warning again.
            mTipDialog.setOnDismissListener(dialog -> mTipDialog = null);
            mTipDialog.setCancelable(true);
            mTipDialog.show();

            return ;
        }
        // No tag means no newer release is known yet, so the server is asked; a tag left by a
        // previous query skips the network and goes straight to the upgrade prompt.
        if(version_info.getTag() == null) {
            queryNewestApp();
        }
        else {//不是最新的进行更新
            showUpgradeDialog((AppNewestInfo) version_info.getTag());
        }
    }
    /**
     * true marks the app as current and drops any cached release; false only changes the text, so
     * the caller sets the tag afterwards.
     */
    public void  UI_app(boolean flag){
       if(flag){
           version_info.setTag(null);
           version_info.setText(getString(R.string.About_10));
       }else{
           version_info.setText(getString(R.string.About_9));
       }
    }

    /**
     * 查询最新App版本
     */
    public void queryNewestApp() {
        NetApi netApi = NetManager.getInstance().getNetApi();
        String version = AppUtils.getVersion(getApplicationContext());
        Log.w("devlog","appversion:"+ version);
        // The request runs on the io scheduler and results are delivered on the main thread,
        // because onNext changes views and shows dialogs.
        netApi.requeryNewestApp(version,"android").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<AppNewestInfo>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept so onDestroy can dispose the subscription.
                        queryDisposable = disposable;

                    }

                    @Override
                    public void onNext(BaseResponse<AppNewestInfo> response) {
                        Log.w("devlog","onNext:"+new Gson().toJson(response));
                        // A missing response or missing data is treated the same as being up to
                        // date.
                        if (response == null ) {
                            UI_app(true);
                            return ;
                        } else if (response.data == null){
                                UI_app(true);
                            return ;
                        }
                        if (response.data != null) {
                            // An update flag of "1" means a newer release: the text changes and
                            // the info is cached on the tag, so the upgrade dialog appears on the
                            // next tap of the row rather than on this one.
                            if (response.data.getIsUpdate().equals("1")) {//有新版本
                                UI_app(false);
                                version_info.setTag(response.data);
                            } else {//已经最新版本
                                UI_app(true);
                                // Otherwise the tag is cleared and the user is told the app is
                                // current.
                                showNewestDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the tag stays as it was, so the next tap queries
                        // again if no release was cached.
                        Log.w("devlog","onError:"+ e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void showNewestDialog() {
        // Prevents a second copy while one is showing; the dismiss listener below clears the
        // field.
        if (newestDialog != null) {
            return;
        }

        newestDialog = new TipDialog(UserAboutActivity.this, getString(R.string.About_10), getString(R.string.General_1), null, null);
        newestDialog.setOnDismissListener(dialog -> newestDialog = null);
        newestDialog.show();
    }

    /**
     * 显示更新升级
     */
    public void showUpgradeDialog(AppNewestInfo data) {
        // Only one upgrade prompt at a time; the field is cleared on dismiss.
        if (downloadDialog != null) {
            return;
        }




        // 确认下载
        downloadDialog = new TipDialog(UserAboutActivity.this, getString(R.string.About_5), getString(R.string.About_6), getString(R.string.About_7), null,
                () -> {
                    // Confirming hands the cached release info on to the download step.
                    showAppDownLoadDialog(data);
                });


        downloadDialog.setOnDismissListener(dialog -> downloadDialog = null);
        downloadDialog.show();
    }


    /**
     * 显示应用版本下载dialog
     *
     */
    public void showAppDownLoadDialog(AppNewestInfo data) {

        Region_api region_api = new Region_api();
        // Only the first entry of the download list is used, for both its address and its file
        // key.
        region_api.showForceUpdate(UserAboutActivity.this, data.getAppDownloadList().get(0).getAppDownAddr(),data.getAppDownloadList().get(0).getFileKey());


    }
}
