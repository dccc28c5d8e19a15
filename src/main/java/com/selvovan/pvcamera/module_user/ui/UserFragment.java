/*
 * Runs the user tab. On every resume it reads the stored user record from GreenDao and fills the
 * account label, the message entry and the avatar, or shows logged-out defaults when no record
 * exists. Row clicks lead to other screens, and most of them send the user to login when no record
 * is stored. The avatar goes through getHead, which reuses a file named after the last URL segment
 * if one exists, or else downloads the image with Glide and saves it, then shows it
 * circle-cropped. The after-sales row first asks for external storage write permission and opens
 * the web page only when nothing was denied; otherwise it shows a TipDialog.
 */
package com.selvovan.pvcamera.module_user.ui;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.UserData;
import com.selvovan.UIKit.mvp.fragment.AbsMvpFragment;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.UIKit.utils.ActivityUtils;
import com.selvovan.UIKit.utils.StringUtils;
import com.selvovan.UIKit.widget.TipDialog;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.FileUtils;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.model.CountryManager;
import com.selvovan.pvcamera.module_user.presenter.UserPresenter;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class UserFragment extends AbsMvpFragment<UserPresenter> implements View.OnClickListener {
    private ImageView ivUserAvatar;
    private TextView tvUserTag;
    private TextView tvVersion;
    /**
     * Message entry, visible only while a user record is stored; resetUserData switches it on each
     * resume.
     */
    private View user_message;

    @Override
    protected UserPresenter createPresenter(Context context) {
        return new UserPresenter(context);
    }

    @Override
    protected void initView() {
        ivUserAvatar = getContentView().findViewById(R.id.iv_user_avatar);
        tvUserTag = getContentView().findViewById(R.id.tv_user_tag);
        tvVersion = getContentView().findViewById(R.id.tv_project_version);
        user_message = getContentView().findViewById(R.id.user_message);
        String versionName = AppUtils.getVersionName();
        // A null or empty version name becomes an empty string before it reaches the label.
        if(TextUtils.isEmpty(versionName)){
            versionName = "";
        }
        tvVersion.setText(versionName);

        getContentView().findViewById(R.id.ll_user_info).setOnClickListener(this);
        getContentView().findViewById(R.id.ll_account_security).setOnClickListener(this);
        getContentView().findViewById(R.id.ll_universal).setOnClickListener(this);
        getContentView().findViewById(R.id.ll_user_about).setOnClickListener(this);
        getContentView().findViewById(R.id.ll_user_info).setOnClickListener(this);

        getContentView().findViewById(R.id.ll_after_support).setOnClickListener(this);
        getContentView().findViewById(R.id.ll_privacy).setOnClickListener(this);
        getContentView().findViewById(R.id.user_message).setOnClickListener(this);
        CountryManager.getInstance().getCountrys();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    protected void initActions() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereading the record on every resume lets changes made while another screen was on top,
        // such as after LoginActivity or UserInfoEditActivity2_0, appear here.
        resetUserData();
        // Paired with onPageEnd in onPause so analytics counts only the time this fragment is in
        // the foreground.
        MobclickAgent.onPageStart("UserFragment");
    }

    /**
     * The label prefers the phone number, then the email; if both are empty the label keeps its
     * previous text. The avatar is only changed when a head image path exists, so a logged-in user
     * without one keeps whatever image the view already shows.
     */
    public void resetUserData() {
        UserData userData = GreenDaoManager.getInstance().getUserData();
        if (userData != null) {
            if (!TextUtils.isEmpty(userData.getUserphone())) {
                tvUserTag.setText(userData.getUserphone());
            } else if (!TextUtils.isEmpty(userData.getUseremail())) {
                tvUserTag.setText(userData.getUseremail());
            }
            user_message.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(userData.getHeadImage())) {
                Log.w("dev","userData.getHeadImage:"+userData.getHeadImage());
                // The stored head image value is a path, and it is joined to a fixed base URL
                // before loading.
                getHead("https://bucket.example"+userData.getHeadImage());
            }
        } else {
            // Logged-out state: the label shows the prompt string, the message entry is hidden and
            // the avatar goes back to the default image.
            tvUserTag.setText(getString(R.string.User_Info_19));
            user_message.setVisibility(View.GONE);
            ivUserAvatar.setImageResource(R.mipmap.user_avatar_default);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserFragment");
    }


    @Override
    protected int getResource() {
        return R.layout.layout_user;
    }

    @Override
    public void onClick(View v) {
        // Each row is matched by view id. Rows that need an account read the stored record at
        // click time instead of trusting what resetUserData saw, so a record removed since the
        // last resume still leads to login.
        int id = v.getId();
        if (R.id.ll_user_info == id) {
            UserData userData = GreenDaoManager.getInstance().getUserData();
            Log.w("dev","gson:"+new Gson().toJson(userData));
            if (userData == null) {
                ActivityUtils.goToActivity(getContext(), LoginActivity.class);
            } else {
                // The record is passed under the extra key "user_info"; account security and
                // messages use the same key.
                ActivityUtils.goToActivity(getContext(), UserInfoEditActivity2_0.class, "user_info", userData);
            }
        } else if (R.id.ll_account_security == id) {
            UserData userData = GreenDaoManager.getInstance().getUserData();
            if (userData != null) {
                ActivityUtils.goToActivity(getContext(), ACountAndSafetyActivity.class, "user_info", userData);
            } else {
                ActivityUtils.goToActivity(getContext(), LoginActivity.class);
            }
        } else if (R.id.ll_universal == id) {
            ActivityUtils.goToActivity(getContext(), UserGeneralSettingActivity.class);
        } else if (R.id.ll_privacy == id) {
            if (GreenDaoManager.getInstance().getUserData() != null) {
                ActivityUtils.goToActivity(getContext(), UserPrivacyActivity.class);
            } else {
                RouterUtil.User.getLoginActivity();
            }
        } else if (R.id.ll_user_about == id) {
            ActivityUtils.goToActivity(getContext(), UserAboutActivity.class);
        } else if (R.id.ll_after_support == id) {
            if (GreenDaoManager.getInstance().getUserData() != null) {
                // After-sales support is gated twice: first on a stored user, then on the
                // permission result in requestFilePermission.
                requestFilePermission();
            } else {
                RouterUtil.User.getLoginActivity();
            }
        } else if (R.id.user_message == id) {
            UserData userData = GreenDaoManager.getInstance().getUserData();
            if (userData == null) {
                RouterUtil.User.getLoginActivity();
            } else {
                ActivityUtils.goToActivity(getContext(), MessageActivity.class, "user_info", userData);
            }
        }

    }


    /**
     * Opens the after-sales URL string resource in the web activity; the false and empty-string
     * arguments go to WebActivity.getWebBundle as they stand.
     */
    private void jumpInWeb() {
        RouterUtil.Web.getWebActivity(WebActivity.getWebBundle(getString(R.string.after_sell_url), false, ""));
    }


    /**
     * Shared between getHead and its asynchronous Glide callback: the callback saves to whatever
     * path this field holds when the bitmap arrives.
     */
    String local_head_location = null;
    // Shows the avatar from the local cache, downloading and caching it first when it is missing.
    public void getHead(String heard_url) {
        boolean local_chaced = false;
        if(heard_url!=null) {
            // The cache name is the last '/'-separated segment. For example, a URL ending in
            // /head/123.jpg maps to FileManager.getAvatarPath("123.jpg"), so a new file name for
            // the same user downloads again. A URL made only of slashes splits to an empty array
            // and leaves the field unchanged.
            String[] spit = heard_url.split("/");
            if(spit!=null && spit.length>0) {
                String share_out_name = spit[spit.length-1];
                local_head_location = FileManager.getAvatarPath(share_out_name);
                File file = new File(local_head_location);
                if(file.exists()) {
                    local_chaced = true;
                }
            }
        }
        if(!local_chaced) {
            Log.w("dev","!local_chaced :"+heard_url);
            // SimpleTarget receives the full decoded bitmap, which is written to the cache path
            // and then loaded back from that file. Both branches therefore show the avatar through
            // loadCircleAvatar. If the download fails, nothing overrides onLoadFailed, so nothing
            // is cached and the view keeps its current image.
            Glide.with(UserFragment.this).asBitmap().load(heard_url)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Log.w("dev","onResourceReady");
                            FileUtils.saveBitmap(resource, local_head_location);
                            loadCircleAvatar(local_head_location,ivUserAvatar);
                        }
                    });
        }else {
            Log.w("dev","local_chaced");
            loadCircleAvatar(local_head_location,ivUserAvatar);
        }
    }
    /**
     * Loads the model into a 150x150 circle, with the same edit icon as placeholder and error
     * image. A thumbnail request at one tenth size runs alongside the full load, and dontAnimate
     * skips the crossfade.
     */
    public void loadCircleAvatar(String value, ImageView iv) {
        Log.w("dev","loadCircleAvatar  "+value);
        Glide.with(iv.getContext()).load(value)
                .placeholder(R.mipmap.user_avatar_edit)
                .error(R.mipmap.user_avatar_edit)
                .centerCrop()
                .override(150, 150)
                .circleCrop()
                .thumbnail(0.1f)
                .dontAnimate()
                .into(iv);
    }

    private void requestFilePermission() {
        // RxPermissions is built from the hosting activity, so the request is skipped when the
        // fragment has none.
        FragmentActivity activity = getActivity();

        if(activity == null) {
            return;
        }

        RxPermissions rxPermissions = new RxPermissions(activity);
        // requestEach emits one Permission per requested name and then completes. The outcome is
        // decided in onComplete, after every result has been collected.
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)//权限请求
                .subscribe(new Observer<Permission>() {
                    // Buffers of readable permission names that belong to this single request.
                    // Each name is followed by the separator '、', and the contains checks add a
                    // name only once.
                    private StringBuilder deniedSb = new StringBuilder();
                    private StringBuilder rationaleSb = new StringBuilder();

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Permission permission) {
                        if (permission.granted) {
                            LogUtils.d("UserFragment", "权限：" + permission.name + " 已开启");
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            if (rationaleSb.toString().contains(StringUtils.getPermissionName(permission.name))) {
                                return;
                            }
                            rationaleSb.append(StringUtils.getPermissionName(permission.name));
                            rationaleSb.append("、");
                        } else {
                            if (deniedSb.toString().contains(StringUtils.getPermissionName(permission.name))) {
                                return;
                            }
                            deniedSb.append(StringUtils.getPermissionName(permission.name));
                            deniedSb.append("、");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; no dialog is shown and no page is opened.
                        Log.d("UserFragment", "error...e=" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        // Decision order: if nothing was denied, the web page opens. Otherwise a
                        // permanent denial, where no rationale is offered, shows the settings
                        // dialog (type 0), and a rationale denial shows the ask-again dialog (type
                        // 1).
                        if (TextUtils.isEmpty(rationaleSb) && TextUtils.isEmpty(deniedSb)) {
                            // Checked again because the result can arrive after the fragment has
                            // been detached.
                            if (getActivity() == null)
                                return;
                            jumpInWeb();
                        } else if (!TextUtils.isEmpty(deniedSb)) {
                            showTipDialog(deniedSb, 0);
                        } else if (!TextUtils.isEmpty(rationaleSb)) {
                            showTipDialog(rationaleSb, 1);
                        }

                    }
                });
    }

    /**
     * Holds at most one dialog; a dialog still showing is dismissed before it is replaced.
     */
    private TipDialog mTipDialog = null;

    private void showTipDialog(StringBuilder deniedSb, int type) {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }
        if (type == 0) {
            // The substring drops the trailing separator, so "Storage、" becomes "Storage". An
            // empty buffer would give an index of -1 and throw, but onComplete only passes a
            // non-empty one.
            mTipDialog = new TipDialog(getContext(),
                    getString(R.string.General_28) + deniedSb.toString().substring(0, deniedSb.length() - 1),
                    3, getString(R.string.General_2), getString(R.string.General_7),
                    null, () -> {
                // Sends the user to this app's system settings page, since a permanently denied
                // permission cannot be requested again from inside the app.
                AppUtils.toSelfSetting(requireContext());

            });
            mTipDialog.show();
        } else if (1 == type) {
            mTipDialog = new TipDialog(getContext(),
                    getString(R.string.General_28) + deniedSb.toString().substring(0, deniedSb.length() - 1),
                    getString(R.string.General_2), getString(R.string.General_18)
                    , null, () -> {
                // Retrying runs the whole request again, which can end in another dialog.
                requestFilePermission();
            });
            mTipDialog.show();
        }
    }



}
