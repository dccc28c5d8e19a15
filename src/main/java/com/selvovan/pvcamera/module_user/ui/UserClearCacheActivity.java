/*
 * Shows the sizes of two cache directories, the APK download folder and the video edit folder, and
 * deletes them after the user confirms. Each click maps to a clear type: 1 for the download
 * folder, 2 for the video edit folder, 3 for both. show builds the confirmation dialog, whose
 * confirm callback runs setClearType and then setDataSizeText so the labels change at once. Sizes
 * are also recomputed in onResume.
 */
package com.selvovan.pvcamera.module_user.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.UIKit.widget.TipDialog;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.utils.FileUtils;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.presenter.UserClearCachePresenter;

/**
 * 清除缓存
 */

public class UserClearCacheActivity extends AbsMvpActivity<UserClearCachePresenter> implements View.OnClickListener {

    private TextView tv_title;
    /**
     * Displays the size of the video edit folder.
     */
    private TextView video_edit_size;
    /**
     * Displays the size of the APK download folder; its view also acts as a click target for
     * clearing it.
     */
    private TextView apk_down_size;

    @Override
    protected UserClearCachePresenter createPresenter(Context context) {
        return new UserClearCachePresenter(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.iv_user_back).setOnClickListener(v -> finish());
        tv_title = findViewById(R.id.tv_user_titlebar_title);
        tv_title.setText(getString(R.string.Universal_5));
        // Several views in a row share this listener, so the value text, the arrow and the row
        // layout all lead to the same clear type.
        findViewById(R.id.tv_else_cache_value).setOnClickListener(this);
        findViewById(R.id.else_arrow).setOnClickListener(this);
        findViewById(R.id.ll_user_general_setting_clear_else).setOnClickListener(this);
        findViewById(R.id.tv_fw_cache_value).setOnClickListener(this);
        findViewById(R.id.fw_arrow).setOnClickListener(this);
        findViewById(R.id.ll_user_general_setting_clear_fw).setOnClickListener(this);
        findViewById(R.id.ll_user_general_video_edit_else).setOnClickListener(this);
        findViewById(R.id.tv_clear_all).setOnClickListener(this);
        video_edit_size = findViewById(R.id.tv_else_cache_video_edit);
        apk_down_size = findViewById(R.id.tv_else_cache_value);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_clear_cache;
    }

    @Override
    protected void initActions() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        //刷新缓存大小显示
        setDataSizeText();
    }
    @Override
    public void onClick(View v) {

        int i = v.getId();
        // Both the "else" row and the "fw" row map to type 1, which empties the APK download
        // folder.
        if (i == R.id.tv_else_cache_value
                || i == R.id.else_arrow
                || i == R.id.ll_user_general_setting_clear_else) {
            show(1);
        } else if (i == R.id.tv_fw_cache_value
                || i == R.id.fw_arrow
                || i == R.id.ll_user_general_setting_clear_fw) {
            show(1);

        } else if (i == R.id.tv_else_cache_video_edit
                || i == R.id.else_video_edit
                || i == R.id.ll_user_general_video_edit_else) {
            show(2);

        } else if (i == R.id.tv_clear_all) {
            show(3);
        }
    }
    /**
     * A new dialog is built on each call; deletion happens only in the confirm callback, so a
     * cancel or a touch outside changes nothing.
     */
    public void show(final int clearType) {
        TipDialog dialog = new TipDialog(this, getString(R.string.Privacy_28), getString(R.string.General_2), getString(R.string.General_1), null, () -> {
            // Delete first, then recompute, so the sizes shown reflect the emptied folders.
            setClearType(clearType);
            setDataSizeText();
            UMengEventUtils.toMyClearClick(UserClearCacheActivity.this);
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void setClearType(int clearType) {
        // Any value other than 1, 2 or 3 deletes nothing.
        switch (clearType) {
            case 1:
                FileUtils.deleteAllInDir(FileManager.getApkDownLoadDir());
                break;
            case 2:
                FileUtils.deleteAllInDir(FileManager.getVideoEditDir());//视频剪辑
                break;
            case 3:
                //视频编辑
                FileUtils.deleteAllInDir(FileManager.getVideoEditDir());

                //缓存文件
                FileUtils.deleteAllInDir(FileManager.getApkDownLoadDir());

                break;
        }
    }

    private void setDataSizeText() {
         // getDirSize already returns display text, which is set unchanged.
         String dirSize = FileUtils.getDirSize(FileManager.getApkDownLoadDir()) ;
        apk_down_size.setText(dirSize);

        String vdieo = FileUtils.getDirSize(FileManager.getVideoEditDir());
        video_edit_size.setText(vdieo);

    }
}
