/*
 * Inflates one row of the time-lapse image strip and fills it from an item model, which the
 * adapter supplies through createHolder and onBindViewHolder. An add-type model shows only the add
 * button. An image model shows its bitmap and either its index number or, when selected, a delete
 * icon. Bitmaps load through Glide with a centre crop and rounded corners, and the image view's
 * tag prevents loading the same model twice. The hint text below the add button depends on the
 * adapter's item count, which is why the holder keeps a reference to its adapter.
 */
package com.selvovan.pvcamera.module_camera.adapter.viewholder;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvovan.UIKit.adapter.AbsRecyclerViewHolder;
import com.selvovan.UIKit.glide.transform.GlideRoundTransform;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.adapter.CameraTimeLapseFocusImageAdapter;
import com.selvovan.pvcamera.module_camera.adapter.itemmodel.CameraTimeLapseImageItemModel;

public class CameraTimeLapseFocusImageHolder extends AbsRecyclerViewHolder {
    private static final String TAG = CameraTimeLapseFocusImageHolder.class.getSimpleName();

    private ImageView ivTimeLapseImage;
    private TextView tvTimeLapseImageIndex;
    private ImageView ivTimeLapseImageDel;
    private TextView tvTimeLapseImageAdd;
    private TextView tvTimeLapseImageAddDesc;

    /**
     * Model from the most recent bind; null if the adapter passed null.
     */
    private CameraTimeLapseImageItemModel mItemModel;

    private Context mContext;

    private CameraTimeLapseFocusImageAdapter mAdapter;

    public CameraTimeLapseFocusImageHolder(Context context, View itemView, CameraTimeLapseFocusImageAdapter adapter) {
        super(itemView);

        mContext = context;
        mAdapter = adapter;

        ivTimeLapseImage = itemView.findViewById(R.id.iv_time_lapse_image);
        tvTimeLapseImageIndex = itemView.findViewById(R.id.tv_time_lapse_image_num);
        ivTimeLapseImageDel = itemView.findViewById(R.id.iv_time_lapse_image_del);
        tvTimeLapseImageAdd = itemView.findViewById(R.id.tv_time_lapse_image_add);
        tvTimeLapseImageAddDesc = itemView.findViewById(R.id.tv_time_lapse_image_add_desc);
    }


    public static CameraTimeLapseFocusImageHolder createHolder(CameraTimeLapseFocusImageAdapter adapter, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_camera_time_lapse_locus_layout, parent, false);
        return new CameraTimeLapseFocusImageHolder(parent.getContext(), view, adapter);
    }

    /**
     * A null model returns before any view changes, so the row keeps whatever the previous bind
     * left on it.
     */
    public final void onBindViewHolder(CameraTimeLapseImageItemModel itemModel) {
        this.mItemModel = itemModel;
        if (mItemModel == null) {
            return;
        }

        // The add tile hides the image, the index and the delete icon, so only the add button
        // remains.
        if (mItemModel.getType() == CameraTimeLapseFocusImageAdapter.TYPE_ITEM_ADD_IMAGE) {
            ivTimeLapseImage.setVisibility(View.GONE);
            tvTimeLapseImageIndex.setVisibility(View.GONE);
            ivTimeLapseImageDel.setVisibility(View.GONE);
            tvTimeLapseImageAdd.setVisibility(View.VISIBLE);
        } else {
            // A selected image swaps its index number for the delete icon; the two are never
            // visible together.
            if (mItemModel.isSelected()) {
                ivTimeLapseImageDel.setVisibility(View.VISIBLE);
                tvTimeLapseImageIndex.setVisibility(View.GONE);
            } else {
                ivTimeLapseImageDel.setVisibility(View.GONE);
                tvTimeLapseImageIndex.setVisibility(View.VISIBLE);
            }

            ivTimeLapseImage.setVisibility(View.VISIBLE);
            tvTimeLapseImageAdd.setVisibility(View.GONE);


            // The tag holds the hash of the model last loaded into the image, to skip reloading it
            int tagHashCode = 0;
            Integer tagObj = (Integer) ivTimeLapseImage.getTag();
            if (tagObj != null) {
                tagHashCode = tagObj.intValue();
            }

            int hashCode = mItemModel.hashCode();

            Log.d(TAG, "onBindViewHolder, tagHashCode = " + tagHashCode + "  hashCode = " + hashCode);

            // With a null bitmap nothing is loaded and the tag stays as it was, so the view keeps
            // its earlier picture.
            if (hashCode != tagHashCode && mItemModel.getBitmap() != null) {
                ivTimeLapseImage.setTag(hashCode);

                // Disk caching is turned off while the memory cache stays on, and the image is
                // centre-cropped before its corners are rounded.
                Glide.with(mContext).load(mItemModel.getBitmap())
                        .skipMemoryCache(false)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideRoundTransform(4))
                        .into(ivTimeLapseImage);
            }

            // The index text is set even while hidden, so it is ready when the item is not
            // selected.
            tvTimeLapseImageIndex.setText(String.valueOf(mItemModel.getImageIndex()));
        }


        // The count includes the add item. Example: when it is the only row the count is 1 and the
        // hint shows; once an image is added the count is 2 and the hint is hidden.
        if (mAdapter.getItemCount() > 1) {
            tvTimeLapseImageAddDesc.setVisibility(View.GONE);
        } else {
            tvTimeLapseImageAddDesc.setVisibility(View.VISIBLE);
        }
    }
}
