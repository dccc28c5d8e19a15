/*
 * Shows one full image per page: each position maps to the drawable resource at the same index of
 * the array passed in, so the page count is the array length. onCreateViewHolder inflates the item
 * layout without attaching it to the parent, and onBindViewHolder only swaps that page's image.
 */
package com.selvovan.pvcamera.flash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.pvcamera.R;

public class ScreenGuidePagerAdapter extends RecyclerView.Adapter<ScreenGuidePagerAdapter.ViewHolder> {

    private LayoutInflater mInflater;

    private int[] drawableArray;

    public ScreenGuidePagerAdapter(Context context, int [] drawableArray) {
        mInflater = LayoutInflater.from(context);
        this.drawableArray = drawableArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.activity_screen_guide_item, parent, false);
        return
                new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position comes from the pager and is below getItemCount, so it always indexes inside
        // the array.
        holder.mGuideItemIv.setImageResource(drawableArray[position]);
    }

    @Override
    public int getItemCount() {
        return drawableArray.length;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mGuideItemIv;

        ViewHolder(View view) {
            super(view);
            // The ImageView is found once here and reused on every rebind of this holder.
            mGuideItemIv = view.findViewById(R.id.screen_list_item_iv);
        }
    }
}
