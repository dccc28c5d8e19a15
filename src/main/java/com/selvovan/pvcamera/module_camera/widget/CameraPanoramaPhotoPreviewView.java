/*
 * Shows a panorama result overlay in one of two states: a compose progress bar, or a preview of
 * the saved photo loaded from a file path. Only one of the two child layouts is visible at a time,
 * and each show method hides the other one. A cancel button forwards to the listener passed in at
 * construction. onScreenDirectionChange resizes and rotates the preview, the progress layout and
 * the cancel button; it runs once during construction and again on each call.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selvovan.UIKit.photo.PhotoView;
import com.selvovan.UIKit.utils.ImageLoader_mg10;
import com.selvovan.UIKit.utils.ScreenUtils;
import com.selvovan.pvcamera.module_camera.R;

/**
 * Created from code only, because it needs the display orientation and a cancel listener.
 */
public class CameraPanoramaPhotoPreviewView extends FrameLayout {
    /**
     * 照片合成进度视图
     */
    private LinearLayout layoutPhotoCompose;
    /**
     * 照片合成进度条
     */
    private ProgressBar pbPhotoComposeProgress;
    /**
     * 照片预览视图
     */
    private FrameLayout layoutPhotoPreview;
    /**
     * 照片预览取消按钮
     */
    private ImageView ivPhotoPreviewCancel;
    /**
     * 图片预览区域
     */
    private PhotoView pvPhotoPreview;

    private Context mContext;
    /**
     * May be null, in which case the cancel button does nothing.
     */
    private PanoramaPhotoPreviewCancelListener mPanoramaPhotoPreviewCancelListener;

    public CameraPanoramaPhotoPreviewView(Context context, int displayOrientation, PanoramaPhotoPreviewCancelListener panoramaPhotoPreviewCancelListener) {
        super(context);
        mPanoramaPhotoPreviewCancelListener = panoramaPhotoPreviewCancelListener;
        initView(context, displayOrientation);
    }

    private void initView(Context context, int displayOrientation) {
        mContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_camera_panorama_photo_preview, this);
        layoutPhotoCompose = rootView.findViewById(R.id.ll_photo_compose_layout);
        layoutPhotoPreview = rootView.findViewById(R.id.fl_photo_preview_layout);
        ivPhotoPreviewCancel = rootView.findViewById(R.id.iv_photo_preview_cancel);
        pbPhotoComposeProgress = rootView.findViewById(R.id.pb_photo_compose_progress);
        pvPhotoPreview = rootView.findViewById(R.id.pv_photo_preview);

        ivPhotoPreviewCancel.setOnClickListener(v -> {
            if (mPanoramaPhotoPreviewCancelListener != null) {
                mPanoramaPhotoPreviewCancelListener.onCancelClick();
            }
        });

        // An empty handler consumes taps on the whole overlay so they do not reach views
        // underneath.
        rootView.setOnClickListener(v -> {
            // 拦截点击事件，防止穿透
        });
        onScreenDirectionChange(displayOrientation);
    }

    /**
     * description: 显示照片合成布局
     *
     * @param progress
     */
    public void onShowPhotoComposeLayout(int progress) {
        // Unlike setPhotoComposeProgress, this passes the progress value through without clamping.
        layoutPhotoPreview.setVisibility(GONE);
        layoutPhotoCompose.setVisibility(VISIBLE);
        pbPhotoComposeProgress.setProgress(progress);
    }

    /**
     * description: 显示照片预览布局
     *
     * @param photoFilePath
     */
    public void onShowPhotoPreviewLayout(String photoFilePath) {
        // An empty or null path is ignored and leaves both layouts as they were.
        if (TextUtils.isEmpty(photoFilePath)) {
            return;
        }
        layoutPhotoPreview.setVisibility(VISIBLE);
        layoutPhotoCompose.setVisibility(GONE);
        loadImage(photoFilePath);
    }

    /**
     * Counts as showing while attached to a parent, regardless of visibility.
     */
    public boolean isViewShowing() {
        return getParent() != null;
    }

    private void loadImage(String photoFilePath) {
        // The path is prefixed with the file scheme so the loader receives a file URI.
        ImageLoader_mg10.loadUrl(mContext, "file://" + photoFilePath, pvPhotoPreview);
    }

    /**
     * description: 屏幕方向切换
     *
     * @param degree
     */
    public void onScreenDirectionChange(int degree) {
        int offset = ScreenUtils.dpToPx(mContext, 16);
        int windowWidth = com.selvovan.lib_common.utils.ScreenUtils.getScreenWidth(mContext);
        int windowHeight = com.selvovan.lib_common.utils.ScreenUtils.getScreenHeight(mContext);

        switch (degree) {
            case 0: // up
            case 180: // down
                // At 0 or 180 the preview becomes a centred square whose side is the screen height
                // and is rotated 270 degrees. CENTER_INSIDE keeps the whole image visible without
                // enlarging it.
                FrameLayout.LayoutParams vrPanoramaPhotoPreviewParams = new FrameLayout.LayoutParams(windowHeight, windowHeight);
                vrPanoramaPhotoPreviewParams.gravity = Gravity.CENTER;
                pvPhotoPreview.setLayoutParams(vrPanoramaPhotoPreviewParams);
                pvPhotoPreview.setRotation(270);
                pvPhotoPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                layoutPhotoCompose.setRotation(270);


                int cancelIconWidth = ScreenUtils.dpToPx(mContext, 30);
                int cancelIconHeight = ScreenUtils.dpToPx(mContext, 30);
                FrameLayout.LayoutParams vrCancelParams = new FrameLayout.LayoutParams(cancelIconWidth, cancelIconHeight);
                // In the rotated layout the 30 dp cancel button sits top-left, inset 16 dp; the
                // other branch moves it top-right.
                vrCancelParams.gravity = Gravity.TOP | Gravity.LEFT;
                vrCancelParams.setMargins(offset, offset, 0, 0);
                ivPhotoPreviewCancel.setLayoutParams(vrCancelParams);
                break;
            default:
                // Other degrees use the full screen width and height with no rotation.
                FrameLayout.LayoutParams panoramaPhotoPreviewParams = new FrameLayout.LayoutParams(windowWidth, windowHeight);
                panoramaPhotoPreviewParams.gravity = Gravity.CENTER;
                pvPhotoPreview.setLayoutParams(panoramaPhotoPreviewParams);
                pvPhotoPreview.setRotation(0);
                pvPhotoPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                layoutPhotoCompose.setRotation(0);

                int cancelIconWidth1 = ScreenUtils.dpToPx(mContext, 30);
                int cancelIconHeight1 = ScreenUtils.dpToPx(mContext, 30);
                FrameLayout.LayoutParams cancelParams = new FrameLayout.LayoutParams(cancelIconWidth1, cancelIconHeight1);
                cancelParams.gravity = Gravity.TOP | Gravity.RIGHT;
                cancelParams.setMargins(0, offset, offset, 0);
                ivPhotoPreviewCancel.setLayoutParams(cancelParams);
                break;
        }
    }

    /**
     * description: 设置照片合成百分比
     *
     * @param progress
     */
    public void setPhotoComposeProgress(int progress) {
        // Clamped to 0..100, so 130 shows 100 and -5 shows 0.
        int tempProgress = Math.max(0, Math.min(100, progress)); // 0-100区间
        pbPhotoComposeProgress.setProgress(tempProgress);
    }

    /**
     * Callback for the cancel button in the preview overlay.
     */
    public interface PanoramaPhotoPreviewCancelListener {
        void onCancelClick();
    }
}
