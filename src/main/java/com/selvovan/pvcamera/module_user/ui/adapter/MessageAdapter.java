/*
 * Lists message categories, one row per MessageBean, each showing a type icon, the date, title and
 * content of the bean's lastMessage, and a dot while unread_count is above zero. The adapter keeps
 * the caller's list and changes its beans in place in setReadAll, which clears unread counts for
 * every type or for one type and then rebinds all rows. Row clicks go to an optional
 * OnItemClickListener.
 */
package com.selvovan.pvcamera.module_user.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.UIKit.net.model.MessageBean;
import com.selvovan.UIKit.utils.StringUtils;
import com.selvovan.pvcamera.module_user.R;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private List<MessageBean> messageList;
    private OnItemClickListener onItemClickListener;

    /**
     * Holds the last value passed to setReadAll: "0" stands for every type, and any other value is
     * compared with MessageBean.type.
     */
    private String readType;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageHeader;
        private ImageView mImageDot;
        private TextView mTextDate;
        private TextView mTextTitle;
        private TextView mTextDesc;

        public ViewHolder(View view) {
            super(view);

            mImageHeader = view.findViewById(R.id.image_type);
            mImageDot = view.findViewById(R.id.image_dot);
            mTextDate = view.findViewById(R.id.text_item_date);
            mTextDesc = view.findViewById(R.id.text_item_desc);
            mTextTitle = view.findViewById(R.id.text_item_title);

        }

    }

    public MessageAdapter(List<MessageBean> messageList) {
        this.messageList = messageList;
    }

    /**
     * readType must be non-null when the list has items, since equals is called on it. Example:
     * with rows of types event_message and system_message, setReadAll("system_message") zeroes
     * only the second row, while setReadAll("0") zeroes both.
     */
    public void setReadAll(String readType) {
        this.readType = readType;
        if (StringUtils.isListValid(messageList)) {
            for (MessageBean messageBean : messageList) {
                if (this.readType.equals("0")) { // 全部已读

                    messageBean.unread_count = 0; // 所有的都设置成已读
                } else {
                    if (this.readType.equals(messageBean.type)) {
                        messageBean.unread_count = 0;
                    }
                }


            }

        }

        // This runs even when the list is rejected, and it redraws every row so each dot follows
        // its new count.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_message_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The bean is final so the click lambda keeps this row's bean.
        final MessageBean messageBean = messageList.get(position);

        // Types other than the three checked below keep this event icon, and a null type throws on
        // equals.
        int headerImage = R.mipmap.user_message_active;

        String messageType = messageBean.type;
        if (messageType.equals("event_message")) {
            headerImage = R.mipmap.user_message_active;
        } else if (messageType.equals("system_message")) {
            headerImage = R.mipmap.user_message_system;
        } else if (messageType.equals("user_message")) {
            headerImage = R.mipmap.user_message_user;
        }

        holder.mImageHeader.setImageResource(headerImage);
        // Every bean needs a non-null lastMessage, because its fields are read without a check.
        holder.mTextDate.setText(messageBean.lastMessage.send_date);
        holder.mTextDesc.setText(messageBean.lastMessage.content);
        holder.mTextTitle.setText(messageBean.lastMessage.title);
        // GONE takes the dot out of the layout, where INVISIBLE would keep its space.
        holder.mImageDot.setVisibility(messageBean.unread_count > 0 ? View.VISIBLE : View.GONE);

        // The listener field is read at click time, so a listener set after binding still receives
        // the row view, its bean and the bound position.
        holder.itemView.setOnClickListener(v -> {

            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.itemView, messageBean, position);
            }
        });

    }

    @Override
    public int getItemCount() {

        // When StringUtils.isListValid rejects the list, zero rows are reported, so
        // onBindViewHolder never reads it.
        if (StringUtils.isListValid(messageList)) {
            return messageList.size();
        }
        return 0;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, MessageBean data, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
