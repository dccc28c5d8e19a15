/*
 * Operations the pipeline calls on a task, covering lifecycle notices, listener setup, detection
 * input and burst-frame saving; BaseImageProcessTask gives no-op defaults, so subclasses override
 * only their own.
 */
package me.drarebex.icamera.task;

import java.nio.ByteBuffer;

import me.drarebex.icamera.listener.CameraBurstCaptureListener;
import me.drarebex.icamera.listener.CameraMnnDetectResultListener;

public interface ItaskInterface {

    // 设置mnn检测 检测结果（矩形框坐标等,miss等等参数）
    void setMnnDetectResultListener(CameraMnnDetectResultListener detectResultListener);

    // 任务开始
    void onTaskStarted();

    // 任务结束
    void onTaskFinished();

    // 发送数据到mnn检测引擎
    void sendRgbaToDetectMnnEngine(byte[] rgba,int width,int height);

    void setBurstCaptureListener(CameraBurstCaptureListener l);


    void saveRgbaToFile(ByteBuffer rgba,int width,int height);

}
