/*
 * Shows a list of PlayformMode items in a RecyclerView, creating each row through
 * ShareListHolder.createHolder and binding the item at that position into it. A click on a row
 * reports that item and its position to the listener registered with setItemClickListener; until
 * one is set, clicks do nothing.
 */
package com.selvovan.lib_share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selvovan.UIKit.adapter.AbsRecyclerAdapter;
import com.selvovan.lib_share.mode.PlayformMode;

import java.util.ArrayList;
import java.util.List;

public class ShareListAdapter extends AbsRecyclerAdapter<ShareListHolder> {
    private static final String TAG = ShareListAdapter.class.getSimpleName();
    private List<PlayformMode> mList;
    private OnItemClickListener mListener;
    private Context context;
    
    public ShareListAdapter(Context context, List<PlayformMode> list) {
        super(context);
        // The adapter keeps its own list of the given items, so later adds or removals on the
        // caller's list are not seen; a null or empty list leaves the adapter empty.
        mList = new ArrayList<PlayformMode>();
        if (list != null && list.size() > 0) {
            mList.clear();
            mList.addAll(list);
        }
    }
    
    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
    
    @Override
    public ShareListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ShareListHolder.createHolder(this, parent);
    }
    
    @Override
    public void onBindViewHolder(ShareListHolder holder, final int position) {
        holder.onBindViewHolder(mList.get(position));
        
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks on rows bound earlier.
                if (mListener != null) {
                    mListener.onItemCLick(mList.get(position), position);
                }
            }
        });
    }
    
    public void setItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
    
    public interface OnItemClickListener {
        void onItemCLick(PlayformMode item, int position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
}
