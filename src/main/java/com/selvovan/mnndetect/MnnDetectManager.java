/*
 * Central singleton between the camera code and the native detector in MnnDetectJava. Camera mode
 * and work status are pushed in through setCurrentCameraMode and setCameraStatus; mnnDetect runs
 * detection on a frame only while the current mode allows it. dispatchMnnDetectResult turns the
 * returned handFlag into photo, video, panorama or follow callbacks on the registered
 * MnnDetectResultDispather, gated by work status and a shared 6 second interval.
 * checkMnnModelAndCopyFromAssets fills the model directory that mnnDetect passes to native code.
 */
package com.selvovan.mnndetect;

import android.util.Log;

import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.FileUtils;
import com.selvovan.mnndetect.listener.MnnDetectResultDispather;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MnnDetectManager {
    private static final String TAG = MnnDetectManager.class.getSimpleName();
    /**
     * Checked by mnnDetect, setCameraAngleAndFace and sendTouchRectangleData; if false they return
     * null or skip the native call.
     */
    private static final Boolean funEnable = true;
    private static final int VIDEO_MIN_DURING = 6 * 1000;//拍照或录像的最小间隔
    /**
     * Time of the last accepted photo or video gesture; photo, start-video and stop-video share
     * it, so any one of them blocks the others for VIDEO_MIN_DURING. Starting at 0 lets the first
     * gesture through.
     */
    private long mLastGestureVideoStartTime = 0;
    
    private MnnDetectResultDispather mnnDetectResultDispather;
    /**
     * Set by setCameraStatus: 0 allows photo, panorama photo and start-video gestures, 2 allows
     * only stop-video, and any other value blocks all of them; smart follow ignores it.
     */
    private int mCameraModeStatus = 0;//预览中
    /**
     * Set by setCurrentCameraMode; mnnDetect returns null while it is false.
     */
    private boolean mMnnDetectEnabled = false;
    private List<MnnDetectStatusChangedListener> mMnnDetectStatusChangedListenerArray = new ArrayList<>();
    
    public void setCameraStatus(int status) {
        Log.d(TAG, "设置相机工作状态：mCameraModeStatus = " + status);
        mCameraModeStatus = status;
    }
    
    /**
     * The instance is created on the first getInstance call, and JVM class initialization makes
     * that creation happen once even across threads.
     */
    static class LazyHolder {
        private static MnnDetectManager mInstance = new MnnDetectManager();
    }
    
    public static MnnDetectManager getInstance() {
        return MnnDetectManager.LazyHolder.mInstance;
    }
    
    private boolean isTakePhotoEnable() {
        return mCameraModeStatus == 0;
    }
    
    private boolean isStartVideoRecordEnable() {
        return mCameraModeStatus == 0;
    }
    
    private boolean isStopVideoRecordEnable() {
        return mCameraModeStatus == 2;
    }
    
    private boolean isPanoramaPhotoEnable() {
        return mCameraModeStatus == 0;
    }
    
    /**
     * Returns null when detection is off, otherwise the native result for this frame, computed
     * with the model directory and a fixed thread count of 2.
     */
    public MnnDetectResult mnnDetect(byte[] bytes, int w, int h) {
        if (!funEnable) {
            return null;
        }
        
        if (!isMnnDetectEnabled()) {
            return null;
        }
        
        String fileDir = FileManager.getMnnModelDir();
        Log.d(TAG, "发送检测数据 srcWidth = " + w + "  srcHeight = " + h + "  fileDir = " + fileDir);
        
        MnnDetectResult mnnDetectResult = MnnDetectJava.getMnnDetectResult(bytes, fileDir, w, h, 2);
        Log.d(TAG, "mnnDetect, result x = " + mnnDetectResult.x + " y = " + mnnDetectResult.y + "  w = " + mnnDetectResult.w + "  h = " + mnnDetectResult.h);
        Log.d(TAG, "mnnDetect, result score = " + mnnDetectResult.score + " command_hand_status = " + mnnDetectResult.command_hand_status + "  command_track_status = " + mnnDetectResult.command_track_status + "  " +
                "handFlag = " + mnnDetectResult.handFlag + " initFlag = " + mnnDetectResult.initFlag);
        return mnnDetectResult;
    }
    
    /**
     * 设置相机角度及其前后置
     *
     * @param orientation 方向
     * @param face        前后置
     */
    public void setCameraAngleAndFace(int orientation, int face) {
        if (funEnable) {
            Log.d(TAG, "setCameraAngleAndFace, angle = " + orientation + "  cameraFace = " + face);
            MnnDetectJava.setCameraParam(orientation, face);
        }
    }
    
    /**
     * 发送触屏数据
     */
    public void sendTouchRectangleData(float x, float y, float w, float h, float score, int track_status, int hand_status, int initflag,
                                       final int pictureWidth, final int pictureHeight) {
        if (funEnable) {
            Log.d(TAG, "发送jni   2坐标位置：   sendTouchRectangleData, x = " + x + " y = " + y + " w = " + w + " h = " + h + " pictureWidth = " + pictureWidth + " pictureHeight = " + pictureHeight);
            Log.d(TAG, "sendTouchRectangleData, score = " + score + " track_status = " + track_status + " hand_status = " + hand_status + " initflag = " + initflag);
            // The native argument order differs from this method's: picture width and height come
            // right after the rectangle, before score and the flags.
            MnnDetectJava.sendRectangleData(x, y, w, h, pictureWidth, pictureHeight, score, track_status, hand_status, initflag);
        }
    }
    
    /**
     * Unlike the calls above, this one is not gated by funEnable.
     */
    public void setMnnDetectControlParam(float score, int trackStatus, int handStatus, int initFlag) {
        Log.d(TAG, "setMnnDetectControlParam, score = " + score + " track_status =" + trackStatus + " hand_status = " + handStatus + " initflag = " + initFlag);
        MnnDetectJava.setControlParam(score, trackStatus, handStatus, initFlag);
    }
    
    public void setMnnDetectResultDispather(MnnDetectResultDispather dispather) {
        mnnDetectResultDispather = dispather;
    }
    
    /**
     * 分发检测结果对应的控制命令
     *
     * @param mnnDetectResult 检测结果
     */
    public void dispatchMnnDetectResult(MnnDetectResult mnnDetectResult, int currentCamera) {
        // Camera mode 4 handles only the photo gesture, as a panorama photo; modes 0 and 1 handle
        // photo, start/stop video and smart follow; any other mode, 5 included, dispatches
        // nothing. Without a dispatcher nothing is called.
        int handFlag = mnnDetectResult.handFlag;
        Log.d(TAG, "dispatchMnnDetectResult, handFlag = " + handFlag + " cameraMode = " + currentCamera);
        
        if (4 == currentCamera) {
            if (Contant.GESTURE_RESULT_START_PHOTO == handFlag) {
                // Panorama photos are not limited by VIDEO_MIN_DURING.
                if (!isPanoramaPhotoEnable()) {
                    Log.d(TAG, "dispatchMnnDetectResult, handFlag = 当前不可以全景拍照");
                    return;
                }
                if (mnnDetectResultDispather != null) {
                    mnnDetectResultDispather.onStartPanoramaPhoto();
                }
            }
            
        } else if (currentCamera == 0
                || 1 == currentCamera) {
            
            if (Contant.GESTURE_RESULT_START_PHOTO == handFlag) {//拍照
                if (!isTakePhotoEnable()) {
                    Log.d(TAG, "dispatchMnnDetectResult, handFlag = 当前不可以拍照");
                    return;
                }
                
                if (mnnDetectResultDispather != null && isTakePhotoEnable()) {
                    // With the last gesture at 10000 ms, an event at 15000 ms (5000 elapsed) is
                    // dropped, while one at 16001 ms passes and becomes the new reference time.
                    if (System.currentTimeMillis() - mLastGestureVideoStartTime > VIDEO_MIN_DURING) {
                        mLastGestureVideoStartTime = System.currentTimeMillis();
                        mnnDetectResultDispather.onTakePhoto();
                    } else {
                        Log.d(TAG, "dispatchMnnDetectResult, handFlag = 手势事件间隔太小");
                    }
                }
                
            } else if (Contant.GESTURE_RESULT_START_STOP_VIDEO == handFlag) {//开始或停止录像
                
                // Work status decides what the same gesture does: status 0 starts recording,
                // status 2 stops it, other statuses ignore it. Unlike the photo branch, a gesture
                // inside the interval is dropped without a log.
                if (mnnDetectResultDispather != null && isStartVideoRecordEnable()) {
                    if (System.currentTimeMillis() - mLastGestureVideoStartTime > VIDEO_MIN_DURING) {
                        mLastGestureVideoStartTime = System.currentTimeMillis();
                        mnnDetectResultDispather.onStartVideo();
                    }
                    
                } else if (mnnDetectResultDispather != null && isStopVideoRecordEnable()) {
                    if (System.currentTimeMillis() - mLastGestureVideoStartTime > VIDEO_MIN_DURING) {
                        mLastGestureVideoStartTime = System.currentTimeMillis();
                        mnnDetectResultDispather.onStopVideo();
                    }
                }
            } else if (Contant.GESTURE_RESULT_FACE_SMART_FOLLOW == handFlag) {
                // Follow gestures pass on the whole detection result, in any work status and
                // without the interval check.
                if(mnnDetectResultDispather != null){
                    mnnDetectResultDispather.onSmartTargetFollow(mnnDetectResult);
                }
            }
        }
    }
    
    /**
     * Modes 0, 1, 4 and 5 enable detection. Switching to any other mode while enabled notifies
     * every status listener and disables detection; for example mode 0 then 3 notifies and
     * disables, while 3 from the start changes nothing.
     */
    public void setCurrentCameraMode(int cameraMode) {
        boolean mnnDetectAvailable = 0 == cameraMode || 1 == cameraMode
                || 5 == cameraMode || 4 == cameraMode;
        
        if (mnnDetectAvailable) {
            mMnnDetectEnabled = true;
        }
        
        if (mMnnDetectEnabled && !mnnDetectAvailable) {
            if (mMnnDetectEnabled) {
                if (mMnnDetectStatusChangedListenerArray.size() > 0) {
                    for (MnnDetectStatusChangedListener mListener : mMnnDetectStatusChangedListenerArray) {
                        mListener.onMnnDetectedClosed();
                    }
                }
            }
            mMnnDetectEnabled = mnnDetectAvailable;
        }
    }
    
    public boolean isMnnDetectEnabled() {
        return mMnnDetectEnabled;
    }
    
    public void addMnnDetectStatusChangedListener(MnnDetectStatusChangedListener listener) {
        // A listener already present by equals is not added again, so each listener is notified
        // once per close.
        if (!mMnnDetectStatusChangedListenerArray.contains(listener)) {
            mMnnDetectStatusChangedListenerArray.add(listener);
        }
    }
    
    public void removeMnnDetectStatusChangedListener(MnnDetectStatusChangedListener listener) {
        mMnnDetectStatusChangedListenerArray.remove(listener);
    }
    
    public boolean checkMnnModelAndCopyFromAssets() {
        // Returns true when every asset under mnn_model already has a same-named file in the model
        // directory, or when the copy succeeds; false when either listing is null, the asset
        // folder is empty, the copy fails, or an exception is thrown.
        try {
            String[] assetFiles = AppUtils.getApp().getAssets().list("mnn_model");
            File destDir = new File(FileManager.getMnnModelDir());
            File[] appFiles = destDir.listFiles();
            // listFiles returns null when the directory does not exist or is not a directory, so a
            // missing model directory gives false instead of a copy.
            if (assetFiles == null || appFiles == null) {
                return false;
            }
            
            Log.d(TAG, "copyFileFromAssets, app files size = " + appFiles.length + "  app assets files size = " + assetFiles.length);
            boolean needCopyFilesFromAsset = false;
            if (assetFiles.length > 0) {
                if (appFiles.length > 0) {
                    List<String> list = new ArrayList<>();
                    for (File file : appFiles) {
                        list.add(file.getName());
                    }
                    
                    // Only names are compared: a present file with other content counts as
                    // present, and extra app files do not force a copy.
                    for (String assetFile: assetFiles) {
                        if(!list.contains(assetFile)){
                            needCopyFilesFromAsset = true;
                            break;
                        }
                    }
                } else {
                    needCopyFilesFromAsset = true;
                }
                
                Log.d(TAG, "needCopyFilesFromAsset = " + needCopyFilesFromAsset);
                if (needCopyFilesFromAsset) {
                    // One missing name clears the whole directory and copies every asset again,
                    // rather than just the missing ones.
                    FileUtils.deleteAllInDir(destDir);
                    long startTime = System.currentTimeMillis();
                    boolean result = FileUtils.copyFileFromAssets("mnn_model", FileManager.getMnnModelDir());
                    Log.d(TAG, "copy mnn model files cost time = " + (System.currentTimeMillis() - startTime));
                    return result;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }
    
    /**
     * 判断该摄像头模式是否需要单独的手势追踪线程存在
     *
     * @param mode 摄像头模式
     * @return true表示需要手势追踪，false不需要
     */
    public boolean isTargetFollowEnabledWithCameraMode(int mode) {
        // Modes 0, 1 and 5 need the follow thread; mode 4 enables detection but is not included
        // here.
        return mode == 0
                || 1 == mode
                || 5 == mode;
    }
    
    /**
     * Called from setCurrentCameraMode when detection turns off.
     */
    public interface MnnDetectStatusChangedListener {
        void onMnnDetectedClosed();
    }
}
