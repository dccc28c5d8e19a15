/*
 * Gives list rows a holder built from a layout id, plus chainable helpers that look up child views
 * by id on each call. A subclass implements onBaseBindView, which BaseByRecyclerViewAdapter calls
 * for each bind. addOnClickListener forwards clicks on a child view to the listener held by the
 * enclosing ByRecyclerView.
 */
package com.selvovan.UIKit.list.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.UIKit.list.ByRecyclerView;

/**
 * Holder inflated from a layout id; binds one bean through onBaseBindView. Views registered with
 * addOnClickListener report to the ByRecyclerView's item child click listener.
 */
public abstract class BaseByViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseByViewHolder(ViewGroup parent, int layoutId) {
        // Inflates without attaching (false), since RecyclerView adds the item view to the parent
        // itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    protected abstract void onBaseBindView(BaseByViewHolder<T> holder, T bean, int position);

    public View getView(int viewId) {
        // findViewById returns null for an id that is not in the row, and the helpers below then
        // throw a NullPointerException.
        return itemView.findViewById(viewId);
    }

    /**
     * Throws a ClassCastException if the id names a view that is not a TextView.
     */
    public BaseByViewHolder<T> setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public BaseByViewHolder<T> setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    /** Shown, or invisible (keeping its space). */
    public BaseByViewHolder<T> setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseByViewHolder<T> addOnClickListener(int viewId) {
        // The parent and its listener are looked up at click time, so the click reaches whatever
        // listener the ByRecyclerView holds then; inside any other parent, the click is ignored.
        getView(viewId).setOnClickListener(v -> {
            ViewParent parent = itemView.getParent();
            if (parent instanceof ByRecyclerView && ((ByRecyclerView) parent).getOnItemChildClickListener() != null) {
                ((ByRecyclerView) parent).getOnItemChildClickListener().onItemChildClick(v, getAdapterPosition());
            }
        });
        return this;
    }
}
