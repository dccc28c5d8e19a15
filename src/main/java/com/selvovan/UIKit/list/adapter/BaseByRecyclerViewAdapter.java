/*
 * Keeps a list of beans and lets each holder bind its own row. getItemCount and onBindViewHolder
 * both read the same list, and the holder's onBaseBindView receives the bean at that position.
 */
package com.selvovan.UIKit.list.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a bean list whose holders bind themselves (BaseByViewHolder.onBaseBindView).
 */
public abstract class BaseByRecyclerViewAdapter<T, K extends BaseByViewHolder<T>> extends RecyclerView.Adapter<K> {
    private final List<T> mData;

    public BaseByRecyclerViewAdapter(List<T> data) {
        // A null list becomes an empty one; a given list is kept by reference, so later changes to
        // it show after the caller notifies the adapter.
        mData = data == null ? new ArrayList<>() : data;
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public T getItemData(int position) {
        return mData.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        holder.onBaseBindView(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
