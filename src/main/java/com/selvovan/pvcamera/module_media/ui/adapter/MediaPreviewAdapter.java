/*
 * Pages through media beans in full-size preview, one item per page. Videos show a plain ImageView
 * with their thumbnail, falling back to the video path when no thumbnail is set. Other media show
 * a PhotoView loaded from the image path. Taps on either view are forwarded to the optional
 * ItemClick with the holder's adapter position at tap time.
 */
package com.selvovan.pvcamera.module_media.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.UIKit.photo.PhotoView;
import com.selvovan.UIKit.utils.ImageLoader_mg10;
import com.selvovan.lib_common.contants.FileTypeConstant;
import com.selvovan.pvcamera.module_media.R;
import com.selvovan.pvcamera.module_media.bean.MediaBean;

import java.util.List;

public class MediaPreviewAdapter extends RecyclerView.Adapter<MediaPreviewAdapter.ListViewHolder> {
    private List<MediaBean> mData;
    private Context context;

    public MediaPreviewAdapter(Context context, List<MediaBean> list) {
        this.context = context;
        mData = list;
    }

    public static class ListViewHolder extends RecyclerView.ViewHolder {
        private PhotoView mPreview;
        private ImageView mVideoPreview;

        ListViewHolder(View itemView) {
            super(itemView);
            mPreview = itemView.findViewById(R.id.media_preview);
            mVideoPreview = itemView.findViewById(R.id.video_preview);
        }
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.media_item_preview, parent, false);
        return new ListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        // Both views live in the same item layout; each bind hides one of them, since recycled
        // holders can switch between videos and images.
        if (FileTypeConstant.isMediaTypeVideo(mData.get(position).getAssetType())) {
            holder.mPreview.setVisibility(View.GONE);
            holder.mVideoPreview.setVisibility(View.VISIBLE);
            loadImage(holder.mVideoPreview, true, position);
            holder.itemView.setOnClickListener(v -> {
                if (mItemClick != null) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // follows later moves; a holder no longer bound reports
                    // RecyclerView.NO_POSITION.
                    mItemClick.onItemClick(holder.getAdapterPosition());
                }
            });
        } else {
            holder.mPreview.setVisibility(View.VISIBLE);
            holder.mVideoPreview.setVisibility(View.GONE);
            loadImage(holder.mPreview, false, position);
            // Image items take taps through the PhotoView's photo-tap callback rather than the
            // item view's click listener.
            holder.mPreview.setOnPhotoTapListener((view, x, y) -> {
                if (mItemClick != null) {
                    mItemClick.onItemClick(holder.getAdapterPosition());
                }
            });
        }
    }

    private void loadImage(ImageView imageView, boolean isVideo, int position) {
        MediaBean mediaBean = mData.get(position);
        String imagePath;
        if (isVideo) {
            imagePath = mediaBean.getThmPath();
            if (TextUtils.isEmpty(imagePath)) {
                imagePath = mediaBean.getVideoPath();
            }
        } else {
            imagePath = mediaBean.getImagePath();
        }
        ImageLoader_mg10.loadUrl(imageView.getContext(), "file://" + imagePath, imageView);
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no pages are shown.
        return mData != null ? mData.size() : 0;
    }

    private ItemClick mItemClick;

    public void setOnItemClick(ItemClick listener) {
        mItemClick = listener;
    }

    public interface ItemClick {
        void onItemClick(int position);
    }
}
