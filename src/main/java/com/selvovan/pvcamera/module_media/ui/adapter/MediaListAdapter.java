/*
 * Displays media grouped by creation date in one flat list, where rows of asset type 99 are group
 * titles and the rest are thumbnails, and it manages multi-select. mDataList is the displayed list
 * with titles placed before their items, mGroupMap maps a createData key to that group's items,
 * and mSelects collects the chosen items. In select mode a tap toggles an item and a title's
 * select text toggles its whole group. Outside select mode a tap opens the preview. After each
 * change, a set BtnEnableListener receives collectedShowState and isWorkCanUseFun.
 */
package com.selvovan.pvcamera.module_media.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.UIKit.list.ByRecyclerView;
import com.selvovan.UIKit.list.adapter.BaseByRecyclerViewAdapter;
import com.selvovan.UIKit.list.adapter.BaseByViewHolder;
import com.selvovan.UIKit.utils.ImageLoader_mg10;
import com.selvovan.lib_common.contants.FileTypeConstant;
import com.selvovan.lib_common.utils.TimeUtils;
import com.selvovan.pvcamera.module_media.R;
import com.selvovan.pvcamera.module_media.bean.MediaBean;
import com.selvovan.pvcamera.module_media.ui.activity.MediaPreviewActivity;
import com.selvovan.pvcamera.module_media.util.MediaDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaListAdapter extends BaseByRecyclerViewAdapter<MediaBean, BaseByViewHolder<MediaBean>> {
    private ArrayList<MediaBean> mDataList;
    private Context mContext;

    private ImageLoader_mg10.Options mOptions;
    private Map<String, List<MediaBean>> mGroupMap;
    /**
     * Values 2, 3 and 4 pick special branches in the two button-state checks; any other value,
     * including the default 1, takes the general branch.
     */
    private int mMediaType = 1;//all

    public void setCurrentMediaType(int type) {
        mMediaType = type;
    }

    private ArrayList<MediaBean> mOriginList;

    public MediaListAdapter(Context context, ArrayList<MediaBean> dataList,
                            boolean isSelect, ArrayList<MediaBean> mediaList,
                            Map<String, List<MediaBean>> groupMap) {
        super(dataList);
        mContext = context;
        mDataList = dataList;
        mIsSelectFlag = isSelect;
        mOriginList = mediaList;
        mGroupMap = groupMap;
        mSelects = new ArrayList<>();
        // The same image is used both while loading and on failure.
        mOptions = new ImageLoader_mg10.Options().placeholder(R.mipmap.icon_default_image)
                .error(R.mipmap.icon_default_image);
    }

    @Override
    public int getItemViewType(int position) {
        // asset type 99 marks a group title row
        if (getItemData(position).getAssetType() == 99) {
            // Type 1 is a title and type 2 is content; onCreateViewHolder and the click listener
            // both test these same values.
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Item clicks are wired only for a GridLayoutManager; with any other layout manager this
        // adapter installs no click handling.
        if (layoutManager instanceof GridLayoutManager) {
            ((ByRecyclerView) recyclerView).setOnItemClickListener((view, position) -> {
                if (getItemViewType(position) == 2) {
                    if (mIsSelectFlag)
                        updateSelectStatus(position);
                    else {
                        // The preview reads its list from MediaDataManager, so it is stored before
                        // the activity starts, and the start index is the tapped bean's position
                        // in mOriginList.
                        MediaDataManager.getInstance().setMediaPreData(mOriginList);
                        MediaPreviewActivity.goInTo(mContext, mOriginList.indexOf(mDataList.get(position)));
                    }
                }
            });
        }
    }

    @Override
    public BaseByViewHolder<MediaBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (1 == viewType) {
            return new TitleHolder(parent, R.layout.media_item_list_title);
        } else {
            return new ViewHolder(this, parent, R.layout.media_item_list_content);
        }
    }

    private class TitleHolder extends BaseByViewHolder<MediaBean> {
        TitleHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        protected void onBaseBindView(BaseByViewHolder<MediaBean> holder, MediaBean bean, final int position) {
            // A selected group shows Media_7 in red and an unselected one shows Media_6 in white;
            // the control is visible only in select mode.
            holder.setText(R.id.media_title, bean.getCreateData())
                    .setText(R.id.media_group_select, bean.isSelected() ? holder.itemView.getContext().getString(R.string.Media_7) : holder.itemView.getContext().getString(R.string.Media_6))
                    .setTextColor(R.id.media_group_select, bean.isSelected() ? holder.itemView.getContext().getResources().getColor(R.color.color_red) : holder.itemView.getContext().getResources().getColor(R.color.color_white))
                    .setVisible(R.id.media_group_select, mIsSelectFlag);
            holder.getView(R.id.media_group_select).setOnClickListener(v -> notifyGroupSelectStatus(position));
        }
    }

    /**
     * Static, so it reaches the adapter's load options through the reference passed in.
     */
    private static class ViewHolder extends BaseByViewHolder<MediaBean> {
        private MediaListAdapter mMediaListAdapter;

        ViewHolder(MediaListAdapter adapter, ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            mMediaListAdapter = adapter;
        }

        @Override
        protected void onBaseBindView(BaseByViewHolder<MediaBean> holder, MediaBean bean, int position) {
            holder.setText(R.id.media_time, TimeUtils.returnMediaTime(bean.getDuration()))
                    .setVisible(R.id.media_time, FileTypeConstant.isMediaTypeVideo(bean.getAssetType()))
                    .setVisible(R.id.media_check, bean.isSelected())
                    .setVisible(R.id.media_like_icon, bean.getCollected() == 1);
            ImageView imageView = (ImageView) holder.getView(R.id.media_image);
            String imagePath = bean.getThmPath();
            // Falls back from the thumbnail to the video path for videos, or to the image path
            // otherwise.
            if (TextUtils.isEmpty(imagePath))
                imagePath = FileTypeConstant.isMediaTypeVideo(bean.getAssetType()) ? bean.getVideoPath() : bean.getImagePath();
            if (mMediaListAdapter != null)
                ImageLoader_mg10.loadUrl(holder.itemView.getContext(), "file://" + imagePath, imageView, mMediaListAdapter.mOptions);
        }
    }

    // the group title sits directly before the first item of its group
    private void notifyTitleSelectStatus(int currentPosition, int currentIndex, boolean state) {
        int index = currentPosition - currentIndex - 1;
        mDataList.get(index).setSelected(state);
        notifyItemChanged(index);
    }

    public void notifyGroupSelectStatus(int currentPosition) {
        MediaBean titleBean = mDataList.get(currentPosition);
        if (titleBean != null) {
            String createData = titleBean.getCreateData();
            // The title's flag flips first, and every item in the group is then set to match it.
            titleBean.setSelected(!titleBean.isSelected());
            if (mGroupMap.containsKey(createData)) {
                List<MediaBean> itemList = mGroupMap.get(createData);
                // An empty group leaves the title flipped but triggers no refresh or listener
                // call.
                if (itemList == null || itemList.size() == 0) return;
                for (int idx = 0; idx < itemList.size(); idx++) {
                    MediaBean listBean = itemList.get(idx);
                    listBean.setSelected(titleBean.isSelected());
                    // Items are added or removed only when their membership actually changes, so
                    // mSelects gets no duplicates.
                    if (mSelects.contains(listBean)) {
                        if (!titleBean.isSelected())
                            mSelects.remove(listBean);
                    } else {
                        if (titleBean.isSelected())
                            mSelects.add(listBean);
                    }
                }
                // Refreshes the title plus the group's rows, assuming they sit right after it in
                // the list.
                notifyItemRangeChanged(currentPosition, itemList.size() + 1);

                if (mEnableListener != null) {
                    boolean collected = collectedShowState();
                    boolean isWorkCanUse = isWorkCanUseFun();
                    mEnableListener.btnEnable(collected, isWorkCanUse);
                }
            }
        }
    }

    private ArrayList<MediaBean> mSelects;

    private void updateSelectStatus(int position) {
        MediaBean dataBean = mDataList.get(position);
        dataBean.setSelected(!dataBean.isSelected());
        notifyItemChanged(position);
        // Items whose createData has no group get their row toggled, but mSelects and the listener
        // are left untouched.
        List<MediaBean> dataList = mGroupMap.get(dataBean.getCreateData());
        if (dataList == null) return;
        int listSize = dataList.size();
        int groupSelectCount = 0;
        // Counts after the toggle. For example, in a group of 3 with 2 selected, tapping the third
        // gives 3 == listSize and the title turns on.
        for (int idx = 0; idx < listSize; idx++) {
            MediaBean bean = dataList.get(idx);
            if (bean.isSelected())
                groupSelectCount++;
        }
        // Membership in mSelects tells which way the item just flipped. On removal, a count of
        // listSize - 1 means the group had been fully selected, so the title turns off.
        if (mSelects.contains(dataBean)) {
            mSelects.remove(dataBean);
            if (groupSelectCount == listSize - 1)
                notifyTitleSelectStatus(position, dataList.indexOf(dataBean), false);
        } else {
            mSelects.add(dataBean);
            if (groupSelectCount == listSize)
                notifyTitleSelectStatus(position, dataList.indexOf(dataBean), true);
        }

        if (mEnableListener != null) {
            boolean collected = collectedShowState();
            boolean isWorkCanUse = isWorkCanUseFun();
            mEnableListener.btnEnable(collected, isWorkCanUse);
        }
    }

    private boolean mIsSelectFlag;

    /**
     * Entering or leaving select mode clears every flag, titles included, and empties the
     * selection before redrawing.
     */
    public void setSelect(boolean isSelect) {
        mIsSelectFlag = isSelect;
        for (int idx = 0; idx < mDataList.size(); idx++) {
            MediaBean bean = mDataList.get(idx);
            bean.setSelected(false);
        }
        mSelects.clear();
        notifyDataSetChanged();
    }

    public ArrayList<MediaBean> getSelectList() {
        return mSelects;
    }

    /**
     * Returns true only when the selection holds at least one bean that counts for the current
     * type and no counted bean is uncollected. Type 3 counts videos and type 2 counts non-videos.
     * Type 4 is true for any selection, and other types count every bean. Example: with type 3,
     * {photo, collected video} gives true; adding an uncollected video gives false.
     */
    public boolean collectedShowState() {
        boolean result = true;
        boolean isSelect = false;
        if (mSelects != null && mSelects.size() > 0) {
            for (MediaBean bean : mSelects) {
                boolean isVideo = FileTypeConstant.isMediaTypeVideo(bean.getAssetType());
                int collected = bean.getCollected();
                if (mMediaType == 3) {
                    if (isVideo) {
                        isSelect = true;
                        if (collected == 0) {
                            result = false;
                            break;
                        }
                    }
                } else if (mMediaType == 2) {
                    if (!isVideo) {
                        isSelect = true;
                        if (collected == 0) {
                            result = false;
                            break;
                        }
                    }
                } else {
                    if (mMediaType == 4) {//收藏
                        isSelect = true;
                        break;
                    } else {
                        isSelect = true;
                        if (collected == 0) {
                            result = false;
                            break;
                        }
                    }
                }
            }
        } else {
            result = false;
        }
        return isSelect && result;
    }

    /**
     * Returns true once any selected bean qualifies: a video for type 3, a non-video for type 2, a
     * bean with collected == 1 for type 4, and any bean for other types. An empty selection gives
     * false.
     */
    public boolean isWorkCanUseFun() {
        boolean isShare = false;
        if (mSelects != null && mSelects.size() > 0) {
            for (MediaBean bean : mSelects) {
                boolean isVideo = FileTypeConstant.isMediaTypeVideo(bean.getAssetType());
                if (mMediaType == 3) {
                    if (isVideo) {
                        isShare = true;
                        break;
                    }
                } else if (mMediaType == 2) {
                    if (!isVideo) {
                        isShare = true;
                        break;
                    }
                } else {
                    if (mMediaType == 4) {//收藏
                        if (bean.getCollected() == 1) {
                            isShare = true;
                            break;
                        }
                    } else {
                        isShare = true;
                        break;
                    }
                }
            }
        }
        return isShare;
    }

    private BtnEnableListener mEnableListener;

    public interface BtnEnableListener {
        /**
         * Receives collectedShowState and isWorkCanUseFun after every selection change made
         * through a tap.
         */
        void btnEnable(boolean collectable, boolean canShare);
    }

    public void setBtnEnableListener(BtnEnableListener enableListener) {
        mEnableListener = enableListener;
    }
}
