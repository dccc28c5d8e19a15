/*
 * Loads a URL into an ImageView with Glide, either plainly or with placeholder and error images
 * set through a small builder.
 */
package com.selvovan.UIKit.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

/**
 * 媒体图片加载（Glide），可带占位图/错误图
 */
public class ImageLoader_mg10 {

    /**
     * The fluent setters return the same instance. A field left at 0 counts as not set, because 0
     * is the platform's null resource id.
     */
    public static class Options {
        int placeholder;
        int error;

        public Options placeholder(int resId) {
            placeholder = resId;
            return this;
        }

        public Options error(int resId) {
            error = resId;
            return this;
        }
    }

    public static void loadUrl(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadUrl(Context context, String url, ImageView imageView, Options options) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        // When both ids are 0, this behaves like the plain loadUrl. options must not be null,
        // since its fields are read directly.
        if (options.placeholder != 0) {
            request = request.placeholder(options.placeholder);
        }
        if (options.error != 0) {
            request = request.error(options.error);
        }
        request.into(imageView);
    }
}
