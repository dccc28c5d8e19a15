/*
 * Base for ListView-style adapters that owns the item list. In getView it reuses the holder stored
 * in a recycled row's tag or asks the subclass for a new one, then passes row, holder and position
 * to onBindViewHolder. The tag key comes from getHolderKey, and a key that is not a resource id
 * falls back to the plain tag slot.
 */
package com.selvovan.UIKit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvovan.common_base.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsAdapter<T> extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    protected final ArrayList<T> mList = new ArrayList<>();

    public AbsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Returns the live list, not a copy, and changes show up only after notifyDataSetChanged.
     */
    public List<T> getList() {
        return mList;
    }

    protected LayoutInflater getInflater() {
        return mInflater;
    }


    protected Context getContext() {
        return mContext;
    }

    protected String getString(int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions give null; with three items, both 3 and -1 do.
        if (position >= 0 && position <= mList.size() - 1) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the item's place in the list, not the item.
        return position;
    }

    public abstract AbsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType);

    public abstract void onBindViewHolder(View convertView, AbsViewHolder holder, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsViewHolder holder;
        int viewType = getItemViewType(position);
        int holderKey = getHolderKey(viewType);
        if (!(convertView == null)) {
            if (isResourceId(holderKey)) {
                holder = (AbsViewHolder) convertView.getTag(holderKey);
            } else {
                holder = (AbsViewHolder) convertView.getTag();
            }
        } else {
            holder = onCreateViewHolder(parent, viewType);
            convertView = holder.getConvertView();
            if (isResourceId(holderKey)) {
                convertView.setTag(holderKey, holder);
            } else {
                convertView.setTag(holder);
            }
        }

        // Also covers a recycled row that has no holder under the key; a new holder and a new row
        // replace it.
        if (holder == null) {
            holder = onCreateViewHolder(parent, viewType);
            convertView = holder.getConvertView();
            if (isResourceId(holderKey)) {
                convertView.setTag(holderKey, holder);
            } else {
                convertView.setTag(holder);
            }
        }

        onBindViewHolder(convertView, holder, position);
        return convertView;
    }

    protected int getHolderKey(int viewType) {
        //noinspection ResourceType
        return R.id.normal_adapter_item_id;
    }

    private boolean isResourceId(int id) {
        // Matches the View.setTag(int, Object) rule that a key needs a package byte of at least 2
        // in its top 8 bits. For example, 0x7f0a0001 >>> 24 is 0x7f, so it is used as a key, while
        // 0 falls back to plain setTag.
        return (id >>> 24) >= 0x02;
    }
}
