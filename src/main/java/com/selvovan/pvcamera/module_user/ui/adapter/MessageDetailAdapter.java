/*
 * Shows the messages of one detail list followed by a trailing blank row. getItemCount adds one
 * slot past the data, getItemViewType marks that last position as type 1, onCreateViewHolder
 * inflates the empty layout for it, and onBindViewHolder binds only message rows. Each message row
 * hides its title, image and more-link group when the matching field is empty, loads the image URL
 * through Glide, and sends clicks to an optional listener.
 */
package com.selvovan.pvcamera.module_user.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvovan.UIKit.net.response.MsgDetailResponse;
import com.selvovan.UIKit.utils.StringUtils;
import com.selvovan.pvcamera.module_user.R;

import java.util.List;

public class MessageDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MsgDetailResponse.DataBean> dataList;
    private static int viewType = 0;

    private OnItemClickListener onItemClickListener;

    /**
     * Holder for the trailing blank row; nothing is bound into it, so it keeps no view references.
     */
    public static class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View view) {
            super(view);

        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private Group mGroupTextMore;
        private TextView mTextTitle;
        private ImageView mImageShow;
        private TextView mTextDate;

        private View divider;

        public ViewHolder(View view) {
            super(view);

            mGroupTextMore = view.findViewById(R.id.group_text_more);
            mTextTitle = view.findViewById(R.id.text_title);
            mImageShow = view.findViewById(R.id.image_show);
            mTextDate = view.findViewById(R.id.text_date);
            divider = view.findViewById(R.id.view_divide);
        }

    }

    public MessageDetailAdapter(List<MsgDetailResponse.DataBean> dataList) {
        this.dataList = dataList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Type 0 is a message row; every other type, which getItemViewType only ever returns as 1,
        // gets the empty layout.
        if (viewType == 0) {
            view = layoutInflater.inflate(R.layout.user_message_detail_item, parent, false);
            return new ViewHolder(view);
        } else {
            view = layoutInflater.inflate(R.layout.user_message_empty_item, parent, false);
            return new EmptyHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The EmptyHolder sits at index dataList.size(), so skipping it also keeps dataList.get
        // inside the list.
        if (holder instanceof ViewHolder) {
            final MsgDetailResponse.DataBean msg = dataList.get(position);
            ViewHolder myHolder = (ViewHolder) holder;
            // The more group is shown only when the message has a link.
            myHolder.mGroupTextMore.setVisibility(TextUtils.isEmpty(msg.getLink()) ? View.GONE :View.VISIBLE);
            myHolder.mTextTitle.setVisibility(TextUtils.isEmpty(msg.getTitle()) ? View.GONE :View.VISIBLE);

            myHolder.mTextTitle.setText(msg.getTitle());

            // A view hidden here may still hold an image from an earlier bind, but it is not
            // displayed.
            if (TextUtils.isEmpty(msg.getImage_url())) {
                myHolder.mImageShow.setVisibility(View.GONE);
            } else {
                myHolder.mImageShow.setVisibility(View.VISIBLE);
                Glide.with(holder.itemView.getContext()).load(msg.getImage_url()).into(myHolder.mImageShow);
            }

            myHolder.mTextDate.setText(msg.getSend_date());

            // The listener is read when the row is clicked and receives the message and its bound
            // position; the blank row gets no click handler.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(msg, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Example: with 3 messages, positions 0 to 2 give type 0 and position 3 gives type 1, the
        // blank row.
        return position == dataList.size() ? 1 : 0;
    }

    @Override
    public int getItemCount() {

        // one extra empty item after the messages
        if (StringUtils.isListValid(dataList)) {
            // With 3 messages this returns 4; a list rejected by isListValid shows no rows at all,
            // not even the blank one.
            return dataList.size() + 1;
        }
        return 0;
    }

    public interface OnItemClickListener {

        void onItemClick(MsgDetailResponse.DataBean data, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
