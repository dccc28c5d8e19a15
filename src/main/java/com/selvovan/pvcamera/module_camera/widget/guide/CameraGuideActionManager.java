/*
 * Forwards int guide codes from any caller to a single registered ICameraGudieListener through a
 * process-wide singleton. Callers get the instance with getInstance, a listener registers with
 * addCameraGuideListener, and sendAction, sendAutoRemoveAction and sendLayoutGuideAction each pass
 * their code to the matching listener callback. The constants below are the codes meant to be
 * sent, but the manager forwards any int unchecked. With no listener registered, or after
 * removeCameraGuideListener, every send call does nothing.
 */
package com.selvovan.pvcamera.module_camera.widget.guide;

import com.selvovan.pvcamera.module_camera.widget.guide.listener.ICameraGudieListener;

public class CameraGuideActionManager {
    /**
     * 开始跳过引导教程
     */
    public static int GUIDE_ACTION_CODE_START_JUMPOVER = 0;

    /**
     * 取消跳过引导教程
     */
    public static int GUIDE_ACTION_CODE_JUMPOVER_CANCEL = 1;

    /**
     * 继续跳过引导教程
     */
    public static int GUIDE_ACTION_CODE_JUMPOVER_OK = 2;
    /**
     * 跳过引导后-引导第一页
     */
    public static int GUIDE_ACTION_CODE_START_START = 3;
    /**
     * 跳过引导后-引导带进度条显示页面
     */
    public static int GUIDE_ACTION_CODE_PROGRESS_JUMPOVER = 4;

    /**
     * 引导过程中完成操作-点击下一步按钮后设置下一页
     */
    public static int GUIDE_ACTION_CODE_COMPLETE_NEXT = 5;

    /**
     * 引导过程中完成操作-重新加载初始状态
     */
    public static int GUIDE_ACTION_CODE_COMPLETE_RELOAD = 6;

    /**
     * 纵横切换按钮-HV_CHANGE
     */
    public static int GUIDE_ACTION_CODE_HV_CHANGE = 7;

    /**
     * 镜头切换按钮-LensSwitching
     */
    public static int GUIDE_ACTION_CODE_LENS_SWITCHING = 8;
    /**
     * 第三个引导页面开启开关-GESTURE_SWITCH_ON
     */
    public static int GUIDE_ACTION_CODE_GESTURE_SWITCH_ON = 9;

    /**
     * 第四个引导页面手势跟随-GESTURE_START_FOLLOW
     */
    public static int GUIDE_ACTION_CODE_GESTURE_START_FOLLOW = 10;

    /**
     * 第五个引导页面手势拍照-GESTURE_TAKE_PHOTO
     */
    public static int GUIDE_ACTION_CODE_GESTURE_TAKE_PHOTO = 11;

    /**
     * 拍照手势动作完成
     */
    public static int GUIDE_ACTION_CODE_GESTURE_TAKE_PHOTO_COMPLETE = 12;


    /**
     * 第6个引导页面手势开始录像,变化的是内部功能不做手势检测了
     */
    public static int GUIDE_ACTION_CODE_GESTURE_START_RECORD = 13;
    /**
     * 手势录像完成是，界面变化
     */
    public static int GUIDE_ACTION_CODE_GESTURE_START_RECORD_COMPLETE = 14;

    /**
     * gesture record stop action
     * 第7个引导页面手势停止录像,用户不操作内部已经默认开始了
     */
    public static int GUIDE_ACTION_CODE_GESTURE_STOP_RECORD = 15;
    /**
     * 错误重置按钮点击后被加载,切换横竖屏时执行
     */
    public static int GUIDE_ACTION_CODE_ERROR_RELOAD = 16;

    /**
     * 引导手势布局开始状态
     */
    public static int GUIDE_ACTION_LAYOUT_START = 100;

    /**
     * 引导手势布局完成
     */
    public static int GUIDE_ACTION_LAYOUT_COMPLETE = 105;

    /**
     * Created lazily by getInstance and never cleared, so all callers share one instance.
     */
    private static CameraGuideActionManager mInstance;

    /**
     * Holds one listener only; registering another replaces the previous one rather than adding to
     * it.
     */
    ICameraGudieListener mICameraGudieListener;

    private CameraGuideActionManager() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create their own instance.
     */
    public static synchronized CameraGuideActionManager getInstance() {
        if (mInstance == null)
            mInstance = new CameraGuideActionManager();
        return mInstance;
    }

    public void addCameraGuideListener(ICameraGudieListener mICameraGudieListener) {
        this.mICameraGudieListener = mICameraGudieListener;
    }

    /**
     * Clears whatever listener is held, whichever object registered it.
     */
    public void removeCameraGuideListener() {
        this.mICameraGudieListener = null;
    }

    /**
     * The null check makes a send before registration a no-op instead of a NullPointerException.
     */
    public void sendAction(int action) {
        if (mICameraGudieListener != null)
            this.mICameraGudieListener.onHandleAction(action);
    }

    public void sendAutoRemoveAction(int action){
        if (mICameraGudieListener != null)
            this.mICameraGudieListener.onHandleRemoveAction(action);
    }
    /**
     * Meant for layout codes such as GUIDE_ACTION_LAYOUT_START (100) and
     * GUIDE_ACTION_LAYOUT_COMPLETE (105), though any int is passed through unchanged.
     */
    public void sendLayoutGuideAction(int action){
        if (mICameraGudieListener != null)
            this.mICameraGudieListener.onHandleLayoutGuideAction(action);
    }

}
