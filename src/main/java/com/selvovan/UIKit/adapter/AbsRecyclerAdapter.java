/*
 * Base RecyclerView adapter that keeps the context it was built with and an inflater made from it
 * once, which subclasses use to inflate rows and read strings.
 */
package com.selvovan.UIKit.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbsRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Context mContext;
    private LayoutInflater mInflater;

    public AbsRecyclerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    protected LayoutInflater getInflater() {
        return mInflater;
    }

    protected Context getContext() {
        return mContext;
    }

    protected String getString(int resId) {
        return getContext().getString(resId);
    }
}
