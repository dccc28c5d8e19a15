package com.selvovan.pvcamera.module_camera.adapter.itemmodel;

import android.graphics.Bitmap;

/**
 * One entry of the trajectory time-lapse key-frame list: type 1 is the "add" item, type 2 a key
 * frame with its index and preview bitmap.
 */
public class CameraTimeLapseImageItemModel extends AbsCameraTimeLapseItemModel {

    private int type;
    private int imageIndex;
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
