/*
 * Binds pages for the home banner view. Each page loads its image from a fixed base URL joined
 * with the model's image path, with rounded corners. The default banner image shows while loading,
 * on error, or when the path is empty.
 */
package com.selvovan.pvcamera.module_home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.selvovan.UIKit.net.model.BannerDataModel;
import com.selvovan.pvcamera.module_home.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import java.util.List;

public class HomeBannerAdapter extends BaseBannerAdapter<BannerDataModel> {
    List<BannerDataModel> arrayList;
    Context mContext;
    /**
     * Prefix for every banner image URL. getImageSrc() is appended directly with no separator
     * added, so any needed slash must come from the path itself.
     */
    String fileHeaderUrl = "https://banner-files.example";

    public HomeBannerAdapter(Context context, List<BannerDataModel> arrayList) {
        this.arrayList = arrayList;
        this.mContext = context;
    }

    @Override
    protected void bindData(BaseViewHolder<BannerDataModel> holder, BannerDataModel data, int position, int pageSize) {
        ImageView imageView = holder.findViewById(R.id.header_banner_image);
        if (TextUtils.isEmpty(data.getImageSrc())){
            holder.setImageResource(R.id.header_banner_image,R.mipmap.home_banner_default);
        }else {
            // Memory caching stays on while disk caching is off, so an image not held in memory is
            // fetched again. Corners are rounded with a radius of 20 pixels.
            Glide.with(mContext).load(fileHeaderUrl + data.getImageSrc()).skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).placeholder(R.mipmap.home_banner_default)
                    .error(R.mipmap.home_banner_default).into(imageView);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.home_header_adapter_item_layout;
    }
}
