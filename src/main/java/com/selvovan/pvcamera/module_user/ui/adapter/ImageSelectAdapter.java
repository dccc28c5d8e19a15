/*
 * BaseQuickAdapter inflates layoutResId for each grid cell and calls convert with that cell's
 * ImageBean, and convert's only job is to set the iv_item_content image through Glide.
 */
package com.selvovan.pvcamera.module_user.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.model.ImageBean;

import java.util.List;

/**
 * Grid adapter that shows each image's thumbnail and shows the default image for rows whose
 * thumbnail path is empty.
 */
public class ImageSelectAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {
    public ImageSelectAdapter(int layoutResId, List<ImageBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageBean item) {
        ImageView content = helper.getView(R.id.iv_item_content);
        // A null item leaves the ImageView untouched, so a recycled cell keeps whatever image it
        // showed last.
        if(item != null){
            String path = item.getThumbnailPath();
            if(!TextUtils.isEmpty(path)){
                // The default image is both the placeholder and the error fallback, and skipping
                // Glide's memory cache means each bind decodes again instead of reusing an
                // in-memory bitmap for the same path.
                Glide.with(mContext).load(path).placeholder(R.mipmap.image_item_default).error(R.mipmap.image_item_default).skipMemoryCache(true).into(content);
            } else {
                Glide.with(mContext).load(R.mipmap.image_item_default).into(content);
            }
        }
    }
}
