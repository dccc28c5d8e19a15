/*
 * Shows burst images whose select marks feed a running selection list and a delete-state callback.
 * The holder binds each bean's selected flag onto the burst_select view and registers that view as
 * a child click target. The listener set in onAttachedToRecyclerView then flips the view, copies
 * the flag into the bean and into mSelectList, and reports the new count. The RecyclerView must be
 * a ByRecyclerView, because attaching casts it to one.
 */
package com.selvovan.pvcamera.module_media.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvovan.UIKit.list.ByRecyclerView;
import com.selvovan.UIKit.list.adapter.BaseByRecyclerViewAdapter;
import com.selvovan.UIKit.list.adapter.BaseByViewHolder;
import com.selvovan.pvcamera.module_media.R;
import com.selvovan.pvcamera.module_media.bean.BurstInfo;

import java.util.ArrayList;
import java.util.List;

public class BurstAdapter extends BaseByRecyclerViewAdapter<BurstInfo, BaseByViewHolder<BurstInfo>> {
    /**
     * Holds beans in the order they were selected; getSelect hands out this same list object, so
     * callers see later changes.
     */
    private ArrayList<BurstInfo> mSelectList = new ArrayList<>();

    public BurstAdapter(List<BurstInfo> dataList) {
        super(dataList);
    }

    @Override
    public BaseByViewHolder<BurstInfo> onCreateViewHolder(ViewGroup view, int itemType) {
        return new ViewHolder(view, R.layout.media_item_burst);
    }

    public ArrayList<BurstInfo> getSelect() {
        return mSelectList;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        ((ByRecyclerView) recyclerView).setOnItemChildClickListener((view, position) -> {
            // The view's own state drives the toggle and the bean copies it; on rebind the view is
            // restored from bean.isSelected().
            view.setSelected(!view.isSelected());
            boolean isSelected = view.isSelected();
            getData().get(position).setSelected(isSelected);
            if (isSelected) {
                mSelectList.add(getData().get(position));
            } else {
                // Removes the first element equal to the bean, using BurstInfo's equals.
                mSelectList.remove(getData().get(position));
            }
            if (mDeleteListener != null) {
                // For example, selecting two images and then deselecting one reports (true, 1);
                // deselecting every image reports (false, 0).
                mDeleteListener.deleteState(!mSelectList.isEmpty(), mSelectList.size());
            }
        });
    }

    public interface DeleteStateListener {
        void deleteState(boolean btnEnable, int deleteCount);
    }

    private DeleteStateListener mDeleteListener;

    public void setDeleteStateListener(DeleteStateListener listener) {
        mDeleteListener = listener;
    }

    public static class ViewHolder extends BaseByViewHolder<BurstInfo> {
        public ViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        protected void onBaseBindView(BaseByViewHolder<BurstInfo> holder, BurstInfo bean, int position) {
            // Without this registration the child click listener set on attach would never fire
            // for the select mark.
            holder.addOnClickListener(R.id.burst_select);
            holder.getView(R.id.burst_select).setSelected(bean.isSelected());

            ImageView imageView = (ImageView) holder.getView(R.id.burst_image);
            // Disk caching is off while the memory cache stays on, so an image not still in memory
            // is decoded again from its path.
            Glide.with(imageView.getContext())
                    .load(bean.getImagePath())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }
    }
}
