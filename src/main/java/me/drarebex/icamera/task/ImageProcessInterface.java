/*
 * Contract for the image pipeline: starting and stopping tasks, feeding camera frames, asking
 * which tasks are active and saving burst frames.
 */
package me.drarebex.icamera.task;

import android.media.Image;

import java.nio.ByteBuffer;

public interface ImageProcessInterface {

    void startImageProcessTask(ItaskInterface task);

    void stopImageProcessTask(ItaskInterface task);

    void feedYUV420888Data(Image mImage);

    boolean isDetectImageEnable();

    boolean isContinuousShootingEnable();

    void saveRgbaDataToFile(ByteBuffer rgba,int width,int height);

}
