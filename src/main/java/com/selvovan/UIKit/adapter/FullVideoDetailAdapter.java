/*
 * Binds video entries to rows of a full-screen list. Each row shows a formatted time point, the
 * title and a play icon, and the selected entry gets the playing icon, highlight colours and the
 * selected background.
 */
package com.selvovan.UIKit.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvovan.UIKit.net.model.VideoDetailModel;
import com.selvovan.common_base.R;
import com.selvovan.lib_common.utils.TimeUtils;

import java.util.List;

/**
 * 目录滚动类
 */
public class FullVideoDetailAdapter extends BaseQuickAdapter<VideoDetailModel, BaseViewHolder> {

    public FullVideoDetailAdapter(List<VideoDetailModel> data) {
        super(R.layout.item_full_video_column, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, VideoDetailModel item) {
        // A null item leaves the row as it was last bound.
        if (item == null) return;
        ConstraintLayout mConstraintClItem = viewHolder.getView(R.id.cl_full_video);
        ImageView mIvPlay = viewHolder.getView(R.id.iv_full_play);
        TextView mTvTime = viewHolder.getView(R.id.tv_full_time);
        TextView mTvContent = viewHolder.getView(R.id.tv_full_content);

        // point must be a decimal integer string, because parseInt throws on anything else. When
        // point is empty, the time text is cleared.
        if (!StringUtil.isEmpty(item.getPoint())) {
            mTvTime.setText(TimeUtils.formatVideoTime(Integer.parseInt(item.getPoint())));
        } else {
            mTvTime.setText("");
        }

        // A null or empty title shows as blank text.
        mTvContent.setText(StringUtil.isEmpty(item.getTitle()) ? "" : item.getTitle());
        // Taps on the row and on the play icon go to the adapter's item-child-click listener, not
        // its item-click listener.
        viewHolder.addOnClickListener(R.id.cl_full_video);
        viewHolder.addOnClickListener(R.id.iv_full_play);

        // Both branches set the icon, both text colours and the background, so a recycled row
        // never keeps the previous item's selection look.
        if (item.isSelected()) {
            mIvPlay.setImageResource(R.mipmap.icon_video_playing);
            mTvTime.setTextColor(mContext.getColor(R.color.color_ffc10a));
            mTvContent.setTextColor(mContext.getColor(R.color.color_ffc10a));
            mConstraintClItem.setBackgroundResource(R.drawable.shape_video_column_selected_bg);
        } else {
            mIvPlay.setImageResource(R.mipmap.icon_video_play);
            mTvTime.setTextColor(mContext.getColor(R.color.color_white));
            mTvContent.setTextColor(mContext.getColor(R.color.color_white));

            mConstraintClItem.setBackgroundResource(R.drawable.shape_full_video_bg);
        }
    }

}
