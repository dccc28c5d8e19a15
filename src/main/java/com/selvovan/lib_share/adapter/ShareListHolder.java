/*
 * Inflates the share_list_item layout into a row and shows a PlayformMode's image resource in its
 * ImageView; ShareListAdapter creates holders through createHolder and calls onBindViewHolder for
 * each position.
 */
package com.selvovan.lib_share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvovan.UIKit.adapter.AbsRecyclerViewHolder;
import com.selvovan.lib_share.R;
import com.selvovan.lib_share.mode.PlayformMode;

public class ShareListHolder extends AbsRecyclerViewHolder {
    private ImageView mItemIv;
    private PlayformMode playformBean;
    
    public ShareListHolder(Context context, View itemView, ShareListAdapter adapter) {
        super(itemView);
        
        mItemIv = itemView.findViewById(R.id.share_list_item_iv);
    }
    
    public static ShareListHolder createHolder(ShareListAdapter adapter, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row to itself later.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.share_list_item, parent, false);
        return new ShareListHolder(parent.getContext(), itemView, adapter);
    }
    
    public final void onBindViewHolder(PlayformMode data) {
        this.playformBean = data;
        // Null data returns early and leaves whatever image the recycled row showed before.
        if (playformBean == null) return;
    
        mItemIv.setImageResource(playformBean.getResId());
    }
}
