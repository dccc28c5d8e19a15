/*
 * Holds one row of the time-lapse point list: its type, index, image path, preview bitmap and
 * selection flag. All are plain fields that callers set and read, with no logic of their own.
 */
package com.selvovan.pvcamera.module_camera.adapter.itemmodel;

import android.graphics.Bitmap;

/**
 * 延时摄影轨迹点列表项：type 1 为添加按钮，2 为轨迹点（预览截图）。
 */
public class CameraTimeLapseImageItemModel extends AbsCameraTimeLapseItemModel {

    /**
     * Stays 0, which is neither 1 nor 2, until setType is called.
     */
    private int type;
    private int imageIndex;
    private String imagePath;
    /**
     * The preview is kept in memory by the item; this class never recycles it.
     */
    private Bitmap bitmap;
    private boolean selected;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
