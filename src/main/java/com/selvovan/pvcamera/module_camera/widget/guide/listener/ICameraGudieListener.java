package com.selvovan.pvcamera.module_camera.widget.guide.listener;

/**
 * Each method receives the int code passed to the matching CameraGuideActionManager send method.
 */
public interface ICameraGudieListener {
    /**
     * 引导事件监听
     * @param actionCode
     */
    public void onHandleAction(int actionCode);

    /**
     * 引导事件移除
     * @param actionCode
     */
    public void onHandleRemoveAction(int actionCode);

    /**
     * 设置手势引导布局的变化监听
     * @param actionCode
     */
    public void onHandleLayoutGuideAction(int actionCode);
}
