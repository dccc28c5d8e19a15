/*
 * Backs a RecyclerView with three fixed video asset names, one per page, and plays each page's
 * video as it is bound. onBindViewHolder opens the asset as an AssetFileDescriptor, hands it to
 * the page's MyVideoPlayer and starts playback at once. The descriptor is kept on the holder so
 * the next bind can close it. Open failures are only printed, and the page is left unplayed.
 */
package com.selvovan.follow.view;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.follow.R;

import java.io.IOException;
import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter {
    ArrayList<String> arrayList = new ArrayList<>();

    /**
     * List order sets page order: position 0 plays the first guide.
     */
    public MyAdapter() {
        arrayList.add("tracing_guide01.mp4");
        arrayList.add("tracing_guide02.mp4");
        arrayList.add("tracing_guide03.mp4");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        return new ListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListViewHolder listViewHolder = (ListViewHolder) holder;
        AssetManager assetManager = holder.itemView.getContext().getAssets();
        try {
            // openFd needs the asset stored uncompressed in the APK; otherwise it throws an
            // IOException, which lands in the catch below.
            AssetFileDescriptor assetFileDescriptor = assetManager.openFd(arrayList.get(position));
            // Logged by toString: Gson cannot reflect into java.io.FileDescriptor on a JVM host.
            Log.w("lzq", "assetFileDescriptor:" + assetFileDescriptor);
            listViewHolder.player.setPlayFd(assetFileDescriptor);
            listViewHolder.player.playFd();
            // The previous page's descriptor is released once the new source is set.
            AssetFileDescriptor previousDescriptor = listViewHolder.assetFileDescriptor;
            listViewHolder.assetFileDescriptor = assetFileDescriptor;
            if (previousDescriptor != null) {
                // The close comes after setPlayFd, so the player's stored source is never the
                // closed descriptor.
                previousDescriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is one constant view type, so all pages share one holder pool.
        return 2;
    }


    public static class ListViewHolder extends RecyclerView.ViewHolder {

        private MyVideoPlayer player;

        /**
         * Holds the descriptor currently given to this holder's player; it is null until the first
         * bind.
         */
        private AssetFileDescriptor assetFileDescriptor;

        ListViewHolder(View itemView) {
            super(itemView);
            player = itemView.findViewById(R.id.video_player);
        }
    }
}
