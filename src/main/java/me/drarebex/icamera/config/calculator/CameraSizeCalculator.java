package me.drarebex.icamera.config.calculator;

import android.util.ArrayMap;

import java.util.List;

import me.drarebex.icamera.config.size.AspectRatio;
import me.drarebex.icamera.config.size.Size;

/**
 * Picks picture, preview and video sizes from the supported lists given to init. Size queries take
 * a maxMemory limit. The change methods replace the expected ratio, size or media quality.
 * getSupportRatios and changeExpectAspectRatio each come in two forms: with or without a memory
 * limit, and by ratio type or by AspectRatio.
 */
public interface CameraSizeCalculator {

    /**
     * 初始化配置
     * @param ratio 初始比例
     * @param rawSize 原始帧数据尺寸
     * @param mediaQualityType 视频质量
     * @param pictureSizes 支持的照片尺寸
     * @param previewSizes 支持的预览尺寸
     * @param videoSizes 支持的视频尺寸
     */
    void init(AspectRatio ratio, Size rawSize, int mediaQualityType, List<Size> pictureSizes, List<Size> previewSizes, List<Size> videoSizes);

    /**
     * 照相尺寸
     * @param maxMemory 内存
     * @return 照相尺寸
     */
    Size getPictureSize(int maxMemory);

    /**
     * 预览尺寸
     * @param maxMemory 内存
     * @return 预览尺寸
     */
    Size getPicturePreviewSize(int maxMemory);

    /**
     * 视频尺寸
     * @param maxMemory 内存
     * @return 视频尺寸
     */
    Size getVideoSize(int maxMemory);

    /**
     * 视频预览尺寸
     * @param maxMemory 内存
     * @return 视频预览尺寸
     */
    Size getVideoPreviewSize(int maxMemory);

    /**
     * 获取支持录像和预览的尺寸数组
     * @param sizes 支持的视频尺寸
     * @return 支持的尺寸
     */
    List<Size> getVideoAndPreviewSupportSizes(List<Size> sizes);

    /**
     * 缩放宽高
     * @param width 宽
     * @param height 高
     * @return 缩放后宽高
     */
    Size resizeDstWidthAndDstHeight(int width, int height);

    /**
     * 计算目标宽高
     * @param width 宽
     * @param height 高
     * @return 缩放后宽高
     */
    Size calculateDstWidthAndDstHeight(int width, int height);

    /**
     * 计算比例
     * @param pictureSize 照片尺寸
     * @param previewSize 预览尺寸
     * @return 比例
     */
    int calculateCameraSizeRatio(int pictureSize, int previewSize);

    /**
     * 获取支持的比例尺寸
     * @param sizeList 支持的尺寸列表
     * @return 比例尺寸集合
     */
    ArrayMap<Integer, Size> getSupportRatios(List<Size> sizeList);

    /**
     * 获取支持的比例尺寸
     * @param sizeList 支持的尺寸列表
     * @param maxMemory 内存
     * @return 比例尺寸
     */
    ArrayMap<Integer, Size> getSupportRatios(List<Size> sizeList, int maxMemory);

    /**
     * 更改视频质量
     * @param mediaQualityType 视频质量
     */
    void changeMediaQuality(int mediaQualityType);

    /**
     * 更改期望比例
     * @param ratioType 比例
     */
    void changeExpectAspectRatio(int ratioType);

    /**
     * 更改期望比例
     * @param ratio 比例
     */
    void changeExpectAspectRatio(AspectRatio ratio);

    /**
     * 更改期望尺寸
     * @param srcSize 原始尺寸
     */
    void changeExpectSize(Size srcSize);
}
