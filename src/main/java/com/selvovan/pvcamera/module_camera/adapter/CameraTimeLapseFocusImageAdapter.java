/*
 * Supplies a RecyclerView with time-lapse image item models, using the holder's createHolder
 * factory for rows and handing each row its model to bind. The adapter keeps its own copy of the
 * models, filled by the constructor or replaced by updataList, which then redraws the whole list.
 * Tapping a row can only mark the last image item as selected; this adapter sets that flag but
 * never clears it. The delete and add buttons in each row pass their model and position to the one
 * listener set with setItemClickListener, and do nothing while no listener is set.
 */
package com.selvovan.pvcamera.module_camera.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.selvovan.UIKit.adapter.AbsRecyclerAdapter;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.adapter.itemmodel.CameraTimeLapseImageItemModel;
import com.selvovan.pvcamera.module_camera.adapter.viewholder.CameraTimeLapseFocusImageHolder;

import java.util.ArrayList;
import java.util.List;

public class CameraTimeLapseFocusImageAdapter extends AbsRecyclerAdapter<CameraTimeLapseFocusImageHolder>{
    private static final String TAG = CameraTimeLapseFocusImageAdapter.class.getSimpleName();

    /**
     * The adapter owns this list: callers' lists are copied element by element, so later changes
     * to them show only after updataList.
     */
    private List<CameraTimeLapseImageItemModel> mModelList = new ArrayList<>();
    private OnItemClickListener mListener;

    public static final int TYPE_ITEM_ADD_IMAGE = 1;
    public static final int TYPE_ITEM_NOMAL_IMAGE = 2;

    public CameraTimeLapseFocusImageAdapter(Context context, List<CameraTimeLapseImageItemModel> list) {
        super(context);

        // A null or empty list leaves the adapter with no items.
        if (list != null && list.size() > 0) {
            mModelList.clear();
            mModelList.addAll(list);
        }
    }

    public void updataList(List<CameraTimeLapseImageItemModel> list) {
        // A null list is ignored: the previous items stay shown and no refresh happens. An
        // empty list clears the adapter.
        if (list != null) {
            mModelList.clear();
            mModelList.addAll(list);

            notifyDataSetChanged();
        }
    }

    @Override
    public CameraTimeLapseFocusImageHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        return CameraTimeLapseFocusImageHolder.createHolder(this, viewGroup);
    }

    @Override
    public void onBindViewHolder(CameraTimeLapseFocusImageHolder viewHolder, final int position) {

        viewHolder.onBindViewHolder(mModelList.get(position));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With one item or none, taps are ignored. Example: with four items whose last is
                // an add item, index becomes 2, so only a tap on position 2 selects.
                if (mModelList.size() > 1) {
                    // Only the last image item (before a trailing "add" item) can be selected
                    int index = mModelList.size() - 1;
                    // A trailing add item is skipped so the selectable item is always an image,
                    // never the add button.
                    if (mModelList.get(mModelList.size() - 1).getType() == CameraTimeLapseFocusImageAdapter.TYPE_ITEM_ADD_IMAGE) {
                        index = mModelList.size() - 2;
                    }

                    if (position == index) {
                        mModelList.get(position).setSelected(true);
                        notifyItemChanged(position);
                    }
                }
            }
        });

        // Every row gets this handler; the holder shows the delete icon only on selected image
        // items.
        viewHolder.itemView.findViewById(R.id.iv_time_lapse_image_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is the one captured at bind time.
                    mListener.onItemDeleted(mModelList.get(position), position);
                }
            }
        });

        viewHolder.itemView.findViewById(R.id.tv_time_lapse_image_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    Log.d(TAG, "onItemAdded...");
                    mListener.onItemAdded(mModelList.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mModelList.size();
    }

    /**
     * Ids equal positions, so an item's id changes when items before it are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks for the per-row delete and add buttons; both receive the row's model and its
     * bind-time position.
     */
    public interface OnItemClickListener {
        void onItemDeleted(CameraTimeLapseImageItemModel itemModel, int position);

        void onItemAdded(CameraTimeLapseImageItemModel itemModel, int position);
    }
}
