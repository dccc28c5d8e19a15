/*
 * Renders rows of a video's column list with BaseQuickAdapter. Each row shows a formatted time
 * from the item's point value, its title, and a more button that appears only when the item has a
 * URL. Selected items get the playing icon, a highlight color and a selected background. Clicks on
 * the row root, the more area and the play icon are registered as child clicks for the adapter's
 * click listener to handle.
 */
package com.selvovan.pvcamera.module_home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvovan.UIKit.net.model.VideoDetailModel;
import com.selvovan.lib_common.utils.TimeUtils;
import com.selvovan.pvcamera.module_home.R;

import java.util.List;

public class VideoDetailColumnAdapter extends BaseQuickAdapter<VideoDetailModel, BaseViewHolder> {
    public VideoDetailColumnAdapter(List<VideoDetailModel> lists) {
        super(R.layout.item_video_column, lists);
    }
    @Override
    protected void convert(BaseViewHolder helper, VideoDetailModel item) {
        // A null item returns before any view is touched, so a recycled row keeps whatever it last
        // displayed.
        if(item == null)
            return;

        View columnVideoRootView;
        columnVideoRootView = helper.getView(R.id.view_video_root);
        ImageView mIvColumnPlay;
        mIvColumnPlay = helper.getView(R.id.iv_column_play);
        TextView columnTime, columnDetail;
        columnTime = helper.getView(R.id.tv_video_time);
        columnDetail = helper.getView(R.id.tv_video_detail);
        View viewMore;
        viewMore = helper.getView(R.id.view_more);
        ImageView ivMore;
        ivMore = helper.getView(R.id.iv_video_more);

        // point is parsed as an int and passed to TimeUtils.formatVideoTime. An empty point clears
        // the text so a recycled row doesn't keep an old time.
        if (!StringUtil.isEmpty(item.getPoint())) {
            columnTime.setText(TimeUtils.formatVideoTime(Integer.parseInt(item.getPoint())));
        } else {
            columnTime.setText("");
        }

        // INVISIBLE rather than GONE keeps the row's layout the same whether or not the more
        // button shows.
        if (!StringUtil.isEmpty(item.getUrl())) {
            viewMore.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.VISIBLE);
        }else{
            viewMore.setVisibility(View.INVISIBLE);
            ivMore.setVisibility(View.INVISIBLE);
        }

        columnDetail.setText(StringUtil.isEmpty(item.getTitle()) ? "" : item.getTitle());
        // These only register child click ids; the click listener set on the adapter decides what
        // each one does.
        helper.addOnClickListener(R.id.view_video_root);
        helper.addOnClickListener(R.id.view_more);
        helper.addOnClickListener(R.id.iv_column_play);

        // Both branches set the icon, both text colors and the background, so a recycled row never
        // keeps the other state's look. mContext comes from BaseQuickAdapter.
        if (item.isSelected()) {
            mIvColumnPlay.setImageResource(R.mipmap.icon_video_playing);
            columnTime.setTextColor(mContext.getColor(R.color.color_ffc10a));
            columnDetail.setTextColor(mContext.getColor(R.color.color_ffc10a));
            columnVideoRootView.setBackgroundResource(R.drawable.shape_video_column_selected_bg);
        } else {
            mIvColumnPlay.setImageResource(R.mipmap.icon_video_play);
            columnTime.setTextColor(mContext.getColor(R.color.color_white));
            columnDetail.setTextColor(mContext.getColor(R.color.color_white));
            columnVideoRootView.setBackgroundResource(R.drawable.shape_video_column_normal_bg);
        }
    }
}
