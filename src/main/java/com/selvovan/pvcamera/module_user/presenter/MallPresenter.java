/*
 * Answers the pending upload callbacks that MallFragment keeps in static fields with the outcome
 * of a started activity, turning an "img_path" extra into a file Uri. Each callback answered here
 * is set back to null so that a later request does not reuse it.
 */
package com.selvovan.pvcamera.module_user.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.pvcamera.module_user.ui.fragment.MallFragment;
import com.selvovan.pvcamera.module_user.view.MallView;

import java.io.File;

public class MallPresenter extends AbsPresenter<MallView> {

    public MallPresenter(Context context) {
        super(context);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //选择文件类型根据自己需求来定，默认是image类型.
        super.onActivityResult(requestCode, resultCode, intent);
        Log.w("lzqWeb", "onActivityResult");
        // Stays null unless the returned intent carries a non-empty path, so cancelled and empty
        // picks both reach the callbacks as null.
        Uri result = null;
        if (requestCode == 10000) {
            // With neither callback pending, the result has nowhere to go.
            if (MallFragment.mUploadMessage == null && MallFragment.mUploadMessageAboveL == null){
                return;
            }
            if (resultCode == Activity.RESULT_OK && intent != null) {

                String path = intent.getStringExtra("img_path");

                if (!TextUtils.isEmpty(path)) {
                    result = Uri.fromFile(new File(path));
                    intent.setDataAndType(result, "image/jpeg");
                }

                // The newer callback takes precedence, and this branch does not reset
                // mUploadMessageAboveL itself.
                if(MallFragment. mUploadMessageAboveL != null){

                    MallFragment.onActivityResultAboveL(requestCode, resultCode, intent);
                } else if (MallFragment.mUploadMessage != null) {
                    MallFragment.mUploadMessage.onReceiveValue(result);
                    MallFragment.mUploadMessage = null;
                }
            } else {
                // A failed or intent-less result answers both callbacks with null.
                if(MallFragment.mUploadMessage != null){
                    MallFragment.mUploadMessage.onReceiveValue(null);
                    MallFragment.mUploadMessage = null;
                }
                if(MallFragment.mUploadMessageAboveL != null){
                    MallFragment.mUploadMessageAboveL.onReceiveValue(null);
                    MallFragment.mUploadMessageAboveL = null;
                }
            }
        }
        else {
            // Other request codes answer only one callback with null, checking mUploadMessage
            // first.
            if (MallFragment.mUploadMessage != null) {
                MallFragment.mUploadMessage.onReceiveValue(null);
                MallFragment.mUploadMessage = null;
            }else if(MallFragment.mUploadMessageAboveL != null){
                MallFragment.mUploadMessageAboveL.onReceiveValue(null);
                MallFragment.mUploadMessageAboveL = null;
            }
        }
    }
}
