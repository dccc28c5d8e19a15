/*
 * Lets the user edit their profile: avatar, nickname, signature, and links to the phone and mail
 * confirmation screens. The avatar flow goes from a bottom popup to a combined storage and camera
 * permission request, then the camera or gallery, then the system crop screen. The cropped file is
 * uploaded as multipart form data, and the returned URL is sent in a full-profile update call.
 * Nickname and signature come back as result codes from child activities and go through the same
 * update call. The profile is then written to the local GreenDao store, which onResume reads back
 * so the view always shows the stored profile.
 */
package com.selvovan.pvcamera.module_user.ui;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.UserData;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.UIKit.net.SimpleObserver;
import com.selvovan.UIKit.net.exception.ApiException;
import com.selvovan.UIKit.net.model.UpLoadHeadModel;
import com.selvovan.UIKit.net.model.UserDataModel;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.UIKit.utils.StringUtils;
import com.selvovan.UIKit.utils.ToastUtils;
import com.selvovan.UIKit.widget.BaserUserPopWindow;
import com.selvovan.UIKit.widget.TipDialog;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.FileUtils;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.presenter.UserInfoEditPresenter2_0;
import com.selvovan.pvcamera.module_user.ui.customview.MediaPopFunCallBack;
import com.selvovan.pvcamera.module_user.ui.customview.MediaPopWindow;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserInfoEditActivity2_0 extends AbsMvpActivity<UserInfoEditPresenter2_0> implements View.OnClickListener {

    ImageView head_image;
    TextView phone_tv;
    TextView mail_tv;
    private ImageView phone_arrow;

    /**
     * 调用照相机返回图片文件
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    private static final int REQUEST_CODE_CROP = 500;// 裁剪
    private static final int REQUEST_CODE_PICK_PHOTO = 300;
    private static final int REQUEST_CODE_NICK = 400;
    private static final int REQUEST_CODE_DES = 401;
    /** Result codes of EditUserNameActivity ("user_nick") and UserDesActivity ("user_des"). */
    private static final int RESULT_NICK = 12;
    private static final int RESULT_DES = 0x0d;
    private TextView nick_tv;
    private TextView des_tv;

    BaserUserPopWindow userPopWindow;
    /**
     * 权限request
     */
    private static final int CAMERA_AND_READ_PERMISSIONS_REQUEST_CODE = 100;
    /**
     * Both request codes are matched only in onRequestPermissionsResult; the RxPermissions request
     * in requestFilePermission reports through its own stream instead.
     */
    private static final int MEDIA_PERMISSION = 101;
    /**
     * Current profile. onResume replaces it with the stored copy and successful updates replace it
     * with the server copy. While it is null, the phone, mail, nickname and signature actions are
     * skipped.
     */
    UserData mUserData;
    private final String Tag = getClass().getSimpleName();
    /**
     * The picker chosen before the permission request: 0 opens the album and 1 opens the camera.
     * It is read back in the permission stream's onComplete.
     */
    private int type = 0;
    /**
     * Crop output target. workCropFun fills at most one of this and mUploadImageFile, depending on
     * whether FileUtils.getHeadJpgFile returns a Uri or a File.
     */
    private Uri mUploadImageUri = null;
    private File mUploadImageFile = null;
    /**
     * MediaStore entry the camera writes into. It is kept in a field because the camera result
     * intent is not used to locate the photo.
     */
    Uri photoUri;
    /**
     * Only one permission dialog is kept; showTipDialog dismisses a showing one before creating
     * the next.
     */
    private TipDialog mTipDialog = null;
    /**
     * Root view the avatar popup is anchored to, captured in initView.
     */
    View parent;

    @Override
    public void onClick(View v) {

        // Phone and mail rows open their confirmation screens with the current profile, and only
        // when one is loaded. Nickname and signature rows open child screens whose result codes
        // onActivityResult handles.
        int id = v.getId();
        if (id == R.id.tv_user_phone || id == R.id.ll_user_phone) {

            if (mUserData != null) {
                RouterUtil.User.getUserPhoneConfirmActivity(mUserData);
            }
        } else if (id == R.id.tv_user_mail || id == R.id.ll_user_mail) {

            Log.w("lzq", "tomail:" + new Gson().toJson(mUserData));
            if (mUserData != null) {
                RouterUtil.User.getUserMailConfirmActivity(mUserData);
            }
        } else if (id == R.id.iv_avatar_edit) {
            editHead();
        } else if (id == R.id.ll_user_nick) {
            startActivityForResult(new Intent(this, EditUserNameActivity.class), REQUEST_CODE_NICK);
        } else if (id == R.id.ll_user_des) {
            startActivityForResult(new Intent(this, UserDesActivity.class), REQUEST_CODE_DES);
        }
    }

    /**
     * Both popup choices first ask for permissions and then close the popup. The actual camera or
     * album launch happens later, in the permission stream's onComplete.
     */
    public void editHead() {
        MediaPopFunCallBack mcallback = new MediaPopFunCallBack() {
            @Override
            public void openCamera() {

                askOpenCameraPermission();
                resetPopWindow();
            }

            @Override
            public void openAlbum() {

                askOpenAlbumPermission();
                resetPopWindow();
            }

        };
        // A new popup is built on every call and kept in the field, so resetPopWindow can dismiss
        // the one currently shown.
        userPopWindow = new MediaPopWindow(this, R.layout.user_bottom_popwin, mcallback);
        userPopWindow.showPopupWindow(parent);
    }

    @Override
    protected UserInfoEditPresenter2_0 createPresenter(Context context) {

        return new UserInfoEditPresenter2_0(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // The profile passed by the caller under "user_info" is only a starting value; onResume
        // overwrites it with the locally stored profile.
        mUserData = getIntent().getParcelableExtra("user_info");
        phone_tv = findViewById(R.id.tv_user_phone);
        head_image = findViewById(R.id.iv_avatar_edit);
        // The root view serves as the popup anchor, so the popup does not depend on which row was
        // tapped.
        parent = head_image.getRootView();
        mail_tv = findViewById(R.id.tv_user_mail);
        phone_arrow = findViewById(R.id.iv_enbale_arrow_phone);
        phone_arrow.setOnClickListener(this);
        mail_tv.setOnClickListener(this);
        findViewById(R.id.ll_user_mail).setOnClickListener(this);
        findViewById(R.id.ll_user_phone).setOnClickListener(this);
        phone_tv.setOnClickListener(this);
        mail_tv.setOnClickListener(this);
        nick_tv = findViewById(R.id.tv_user_nick);
        des_tv = findViewById(R.id.tv_user_des);
        findViewById(R.id.ll_user_nick).setOnClickListener(this);
        findViewById(R.id.ll_user_des).setOnClickListener(this);
        // The stored head image is a relative path, so it is prefixed with the media host before
        // being loaded or cached.
        if (mUserData != null && !TextUtils.isEmpty(mUserData.getHeadImage())) {
            getHead("https://media-storage.example" + mUserData.getHeadImage());
        }
        findViewById(R.id.iv_user_back).setOnClickListener(e -> finish());
        head_image.setOnClickListener(e -> editHead());
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The locally stored profile is the source of truth when the screen returns, for example
        // after the phone or mail confirmation screens.
        UserData stored = GreenDaoManager.getInstance().getUserData();
        Log.w("lzq", "onResume :" + new Gson().toJson(stored));
        // With nothing stored, the screen drops its profile, and later taps that need one do
        // nothing.
        if (stored == null) {
            mUserData = null;
            return;
        }
        // On first resume with no profile, the avatar is loaded directly. Otherwise
        // checkUserUpDate compares against the old profile and reloads only if the head image
        // changed, so it must run before mUserData is replaced.
        if (mUserData == null) {
            if (!TextUtils.isEmpty(stored.getHeadImage()))
                getHead("https://media-storage.example" + stored.getHeadImage());
        } else {
            checkUserUpDate(stored);
        }
        mUserData = stored;
        showNameAndDes();
        // A bound phone number replaces the placeholder text and hides the row arrow. An empty
        // number leaves the row as laid out.
        if (!TextUtils.isEmpty(mUserData.getUserphone())) {
            phone_tv.setText(mUserData.getUserphone());
            phone_arrow.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(mUserData.getUseremail())) {
            mail_tv.setText(mUserData.getUseremail());
        }
    }

    @Override
    protected void initActions() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResId() {

        return R.layout.layout_user_info_edit_2_0;
    }

    String local_head_location = null;

    /**
     * Caches avatars on disk by their file name. If a file with that name already exists, it is
     * shown without a download; otherwise Glide downloads the bitmap, saves it to that path and
     * then shows it.
     */
    public void getHead(String url) {

        boolean is_cached = false;
        if (url != null) {
            // The last path segment names the cache file; for example, ".../avatar/abc.jpg" maps
            // to FileManager.getAvatarPath("abc.jpg").
            String[] filenam = url.split("/");
            if (filenam != null && filenam.length > 0) {
                String file = filenam[filenam.length - 1];
                local_head_location = FileManager.getAvatarPath(file);
                File file1 = new File(local_head_location);
                if (file1.exists()) {
                    is_cached = true;
                }
            }

        }

        if (!is_cached) {
            Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                    // The callback reads local_head_location when the bitmap arrives, so the save
                    // path is the one set by the latest getHead call.
                    FileUtils.saveBitmap(resource, local_head_location);
                    loadCircleAvatar(local_head_location, head_image);
                }
            });
        } else {
            loadCircleAvatar(local_head_location, head_image);
        }
    }

    /**
     * Called after a popup choice so the popup does not stay over the permission dialog or the
     * next screen.
     */
    public void resetPopWindow() {

        if (userPopWindow != null && userPopWindow.isShowing()) {
            userPopWindow.dismiss();
        }
    }

    private void askOpenAlbumPermission() {

        type = 0;
        requestFilePermission(true);
    }

    private void askOpenCameraPermission() {

        type = 1;
        requestFilePermission(true);
    }

    /**
     * Requests storage and camera together for both pickers. Each granted permission is only
     * logged, and the names of refused ones are collected into two lists. If go is false, nothing
     * is opened when the stream completes.
     */
    private void requestFilePermission(boolean go) {

        final StringBuilder rationaleSb = new StringBuilder();
        final StringBuilder deniedSb = new StringBuilder();
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one Permission per requested name and then completes, so the decision
        // waits for onComplete.
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA).subscribe(new Observer<Permission>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Permission permission) {

                if (permission.granted) {
                    LogUtils.d(Tag, "权限：" + permission.name + " 已开启");
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // The contains checks keep a permission name from being listed twice in the
                    // dialog text.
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

                Log.d(Tag, "error...e=" + e.toString());
            }

            @Override
            public void onComplete() {

                // Only when neither list has entries does the screen open the album (type 0) or
                // the camera (type 1).
                if (TextUtils.isEmpty(rationaleSb) && TextUtils.isEmpty(deniedSb)) {

                    if (go) {

                        if (type == 0) {
                            pickPhoto();
                        } else {
                            openCamera();
                        }
                    }
                } else {
                    // A permission refused for good takes priority over one that can still be
                    // asked again, because only the settings screen can change it.
                    if (!TextUtils.isEmpty(deniedSb)) {
                        showTipDialog(deniedSb, 0);
                    } else if (!TextUtils.isEmpty(rationaleSb)) {
                        showTipDialog(rationaleSb, 1);
                    }
                }
            }
        });

    }


    /**
     * The parameter type hides the picker field of the same name. 0 shows a dialog that leads to
     * the app's system settings; 1 shows a dialog whose confirm asks again.
     */
    private void showTipDialog(StringBuilder sb, int type) {

        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
            mTipDialog = null;
        }

        // The substring drops the trailing "、" separator; for example, "A、B、" becomes "A、B".
        if (type == 0) {
            //权限被拒绝 请到设置去开启
            mTipDialog = new TipDialog(this, getString(R.string.General_28) + sb.toString().substring(0, sb.length() - 1), 3, getString(R.string.General_2), getString(R.string.General_7),
                    null, () -> {
                AppUtils.toSelfSetting(UserInfoEditActivity2_0.this);
            });
            mTipDialog.show();

        } else if (1 == type) {
            //权限被拒绝 重新申请
            mTipDialog = new TipDialog(this, getString(R.string.General_28) + sb.toString().substring(0, sb.length() - 1), getString(R.string.General_2), getString(R.string.General_18),
                    null, () -> {
                // The retry passes false, so it only asks again; the user has to pick camera or
                // album again afterwards.
                requestFilePermission(false);
            });
            mTipDialog.show();
        }
    }

    void openCamera() {

        // Inserting empty ContentValues creates a new image row in MediaStore. Its Uri is given to
        // the camera as the output, and the result is later read back from photoUri.
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //photoUri就是拍照后图片的输出路径
        ContentValues values = new ContentValues();
        photoUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Log.w("lzq", "photoUri:" + photoUri.getAuthority() + ",photoUri:" + photoUri.getPath());
        it.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        //跳转到拍摄界面
        startActivityForResult(it, REQUEST_CODE_CAMERA);

    }

    public void updateHeadUrl(String url) {

        Log.w("lzq", "updateHeadUrl : " + url);
        // The update is sent only for a non-empty URL that differs from the current head image.
        // Every other field is passed through unchanged because the update call takes the whole
        // profile.
        if (!TextUtils.isEmpty(url) && mUserData != null && !StringUtils.isequals(url, mUserData.getHeadImage())) {
            updateInfo(mUserData.getUserId(), url, mUserData.getNickname(), mUserData.getCountry(), mUserData.getBirthday(), mUserData.getSignature(), mUserData.getSex());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The nickname and signature screens return their own result codes instead of RESULT_OK,
        // so they are handled before the RESULT_OK check and whatever the request code. A
        // RESULT_NICK result takes the nickname from "user_nick" and keeps the signature;
        // RESULT_DES keeps the nickname and takes the signature from "user_des".
        if (mUserData != null && data != null && (resultCode == RESULT_NICK || resultCode == RESULT_DES)) {
            boolean nick = resultCode == RESULT_NICK;
            updateInfo(mUserData.getUserId(), mUserData.getHeadImage(), nick ? data.getStringExtra("user_nick") : mUserData.getNickname(),
                    mUserData.getCountry(), mUserData.getBirthday(), nick ? mUserData.getSignature() : data.getStringExtra("user_des"), mUserData.getSex());
            return;
        }
        // Cancelled camera, gallery or crop screens stop here.
        if (resultCode != RESULT_OK) {
            // 返回码不等于RESULT_OK不处理
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA) {

            Log.w("lzq", "onActivityResult:102");
            if (photoUri == null) {
                return;
            }
            // Both the camera and gallery paths turn the picked Uri into an absolute path and back
            // into a Uri before cropping. If either step yields nothing, the flow stops silently.
            String imagePath = FileManager.getImageAbsolutePath(this, photoUri);
            if (!TextUtils.isEmpty(imagePath)) {
                Uri uri = FileUtils.getUriFromPath(imagePath, getApplication());
                if (uri != null) {
                    workCropFun(uri);
                }
            }


        } else if (requestCode == REQUEST_CODE_PICK_PHOTO) {
            if (data == null || data.getData() == null) {
                return;
            }

            /*处理图库的Uri*/
            String path = FileManager.getImageAbsolutePath(this, data.getData());
            if (!TextUtils.isEmpty(path)) {

                Uri uri = FileUtils.getUriFromPath(path, getApplication());
                if (uri != null) {
                    workCropFun(uri);
                }
            }
        } else if (requestCode == REQUEST_CODE_CROP) {
            Log.w("lzq", "  requestCode == REQUEST_CODE_CROP ");
            // The crop screen is told not to return data, so the image is read from the output
            // target set in workCropFun.
            getHeadBitMap();
        }

    }

    private void workCropFun(Uri uri) {

        // Clearing both targets first keeps a previous crop's output from being uploaded if this
        // setup stops early.
        mUploadImageUri = null;
        mUploadImageFile = null;
        if (uri == null) {
            return;
        }
        //准备裁剪输出文件
        Object object = FileUtils.getHeadJpgFile();
        if (object instanceof Uri) {
            mUploadImageUri = (Uri) object;
        }
        if (object instanceof File) {
            mUploadImageFile = (File) object;
        }
        // The crop asks for a 1:1 aspect ratio scaled to 150x150 JPEG, the same size the avatar is
        // displayed at in loadCircleAvatar.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //临时赋予读取Uri的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // 设置图片来源和类型
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // On R and later only the Uri target is used, and it is skipped if getHeadJpgFile did not
        // return one. Earlier versions use the File target through a file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (mUploadImageUri != null)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUploadImageUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mUploadImageFile));// 裁剪后保存路径
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // face detection 关闭面部识别
        intent.putExtra("noFaceDetection", true);
        // 启动裁剪界面
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    public void getHeadBitMap() {

        File image = null;
        // The Uri target is turned back into a File, because uploadFile needs a File body. If
        // neither target resolves, a toast is shown and nothing is uploaded.
        if (mUploadImageUri != null) {
            image = FileManager.getMediaUri2File(mUploadImageUri);
        } else {
            image = mUploadImageFile;
        }
        if (image != null) {
            uploadFile(image, mUserData.getUserId());
        } else {
            ToastUtils.shortToast(R.string.Edit_197);
        }

    }

    private void pickPhoto() {

        //打开系统相册 创建意图
        Intent intent = new Intent(Intent.ACTION_PICK);
        // 设置取类型为图片
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // 启动activity 并返回
        startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For CAMERA_AND_READ_PERMISSIONS_REQUEST_CODE, the camera opens only when the first two
        // results are granted.
        if (requestCode == CAMERA_AND_READ_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
        } else if (requestCode == MEDIA_PERMISSION) {
            Log.w("lzq", "onRequestPermissionsResult ????? " + new Gson().toJson(permissions));
            boolean all_agreed = true;
            // For MEDIA_PERMISSION, any refusal blocks the album; an empty result array leaves
            // all_agreed true.
            for (int ii = 0;ii < grantResults.length;ii++) {
                if (grantResults[ii] != PackageManager.PERMISSION_GRANTED) {
                    all_agreed = false;
                    break;
                }
            }
            if (all_agreed)
                pickPhoto();
        }
    }


    public void loadCircleAvatar(String url, ImageView avatar) {
        // The placeholder and the error image are the same drawable. The image is center-cropped
        // to 150x150 and then circle-cropped, with a 10% thumbnail shown first and no fade.
        Glide.with(avatar.getContext())
                .load(url)
                .placeholder(R.mipmap.user_avatar_edit)
                .error(R.mipmap.user_avatar_edit)
                .centerCrop()
                .override(150, 150)
                .circleCrop()
                .thumbnail(0.1f)
                .dontAnimate()
                .into(avatar);

    }

    public void uploadFile(File file, String user_id) {
        Log.w("lzq", " uploadFile ");
        MultipartBody.Builder builder = new MultipartBody.Builder();

        // The form carries two parts, "userId" and "file", the second named after the local file.
        RequestBody body = RequestBody.create(MediaType.parse("files/*"), file);
        builder.setType(MultipartBody.FORM)
                .addFormDataPart("userId", user_id)
                .addFormDataPart("file", file.getName(), body);
        // The loading dialog shown here is dismissed in onNext or onError. onComplete does
        // nothing, since the dialog is already gone by then.
        showLoadingDialog(true);
        Log.w("lzq", "filename:" + file.getName());
        NetManager.getInstance().getNetApi()
                .postFile(builder.build().parts())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpLoadHeadModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UpLoadHeadModel response) {
                        dismissLoadingDialog();
                        // Only code 0 counts as success. A success without data leaves the profile
                        // unchanged and shows no message.
                        if (response.getCode() == 0) {
                            if (response.getData() != null) {
                                updateHeadUrl(response.getData().getUrl());
                            }

                        } else {
                            ToastUtils.shortToast(R.string.Register_Login_29);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        com.blankj.utilcode.util.LogUtils.d("--onError--", e.getMessage());
                        Toast.makeText(UserInfoEditActivity2_0.this.getApplicationContext(), R.string.Register_Login_29, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    public void updateInfo(String user_id, String headImage, String nikename, String country, String birthday, String signature, String sex) {
        Log.w("lzq", "updateInfo usser_id :" + user_id + " headImage: " + headImage + " nikename:" + nikename + " country:" + country + " birthday:" + birthday + " signature: " + signature + " sex： " + sex);
        showLoadingDialog(true);
        // The request goes out on the io scheduler and its result returns on the main thread,
        // since the success path touches views and the dialog.
        NetManager.getInstance().getNetApi().getUserInfo(user_id, headImage, nikename, country, birthday, signature, sex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<UserDataModel>() {
                    @Override
                    protected void onSucceed(UserDataModel response) {
                        Log.w("lzq", "修改完之后" + new Gson().toJson(mUserData));
                        UserData data = response.parseUserDaoBean(response);
                        // checkUserUpDate must see the old mUserData to detect a changed head
                        // image, so it runs before the assignment. The new profile is then
                        // persisted, which lets onResume restore it.
                        checkUserUpDate(data);
                        mUserData = data;
                        GreenDaoManager.getInstance().updateUserData(mUserData);
                        showNameAndDes();
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailed(ApiException e) {
                        super.onFailed(e);
                        Log.w("lzq", "birth net error ");
                        Toast.makeText(UserInfoEditActivity2_0.this.getApplicationContext(), "NET ERROR", Toast.LENGTH_SHORT).show();
                        dismissLoadingDialog();
                    }
                });
    }

    private void showNameAndDes() {
        // Needs mUserData to be set; onResume calls this only after its null check.
        nick_tv.setText(mUserData.getNickname());
        des_tv.setText(mUserData.getSignature());
    }

    public void checkUserUpDate(UserData userData) {
        // Reloads the avatar only when the head image path differs from the current profile's,
        // using the same host prefix as initView.
        if (!StringUtils.isequals(userData.getHeadImage(), mUserData.getHeadImage())) {
            getHead("https://media-storage.example" + userData.getHeadImage());
        }
    }
}
