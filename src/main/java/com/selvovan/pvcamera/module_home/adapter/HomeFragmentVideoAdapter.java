/*
 * Feeds the home video list into a RecyclerView. It keeps its own copy of the items and creates
 * HomeFramgeVideoViewHolder instances that share one play listener. On bind, it hands each holder
 * its item and position and sets a click handler on the whole row.
 */
package com.selvovan.pvcamera.module_home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.jzvd.Jzvd;

import com.selvovan.UIKit.adapter.AbsRecyclerAdapter;
import com.selvovan.UIKit.net.model.VideoItemModel;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentVideoAdapter extends AbsRecyclerAdapter<HomeFramgeVideoViewHolder> {
    private static final String TAG = HomeFragmentVideoAdapter.class.getSimpleName();

    /**
     * List数据
     */
    private List<VideoItemModel> mDataArray = new ArrayList<>();

    /***当前播放的视频**/
    private int videoPlayIndex = -1;

    private Jzvd.OnItemClickPlayListener mOnItemClickPlayListener;

    public HomeFragmentVideoAdapter(Context context, List<VideoItemModel> lists, Jzvd.OnItemClickPlayListener listener) {
        super(context);
        // A null or empty list leaves the internal list empty. Items are copied into mDataArray,
        // so later changes to the caller's list don't reach the adapter.
        if (lists != null && lists.size() > 0) {
            mDataArray.clear();
            mDataArray.addAll(lists);
        }
        mOnItemClickPlayListener = listener;
    }

    /**
     * An empty list is ignored, keeping the current items and skipping the refresh. A non-empty
     * list replaces every item and redraws all rows.
     */
    public void updateList(List<VideoItemModel> lists) {
        if (lists.size() > 0) {
            mDataArray.clear();
            mDataArray.addAll(lists);
            this.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public HomeFramgeVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return HomeFramgeVideoViewHolder.createHolder(this, parent, mOnItemClickPlayListener);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeFramgeVideoViewHolder holder, int position) {
        holder.onBindViewHolder(mDataArray.get(position), position);
        // The handler captures the bind-time position and item, so it stays tied to them until the
        // row is bound again.
        holder.itemView.setOnClickListener((View v) ->
        {
            holder.controlVideoPlay(position, mDataArray.get(position));
        });
    }

    @Override
    public int getItemCount() {
        return mDataArray.size();
    }
}
