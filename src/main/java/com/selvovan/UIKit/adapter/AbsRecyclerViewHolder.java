/*
 * Base RecyclerView holder whose final helpers take the context from itemView, so strings and
 * resources come from whichever context inflated the row.
 */
package com.selvovan.UIKit.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbsRecyclerViewHolder extends RecyclerView.ViewHolder {
    public AbsRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    protected final Context getContext() {
        return itemView.getContext();
    }

    protected final String getString(int resId) {
        return getContext().getString(resId);
    }

    protected final Resources getResource() {
        return getContext().getResources();
    }
}
