/*
 * Holds one shared instance that loads an avatar URL into an ImageView, cropped to a circle.
 */
package com.selvovan.UIKit.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 头像加载
 */
public class ImageManager {

    private static final ImageManager INSTANCE = new ImageManager();

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    public void loadCircleAvatar(String url, ImageView imageView) {
        // Uses the view's own context, so the request follows the lifecycle of whatever hosts the
        // view.
        Glide.with(imageView.getContext()).load(url).circleCrop().into(imageView);
    }
}
