/*
 * Shows a layout of the caller's choice in place of the rows when the adapter is empty. setAdapter
 * wraps the caller's adapter in WrapAdapter, which reports a single row of a reserved view type
 * while isShowStateView holds, and otherwise passes every call through unchanged. Any change the
 * inner adapter announces becomes a full refresh of the wrapper. The wrapper also attaches the
 * item click listener while binding, and BaseByViewHolder reads the child click listener from this
 * view.
 */
package com.selvovan.UIKit.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows a state (empty) view in place of the list while its adapter holds no items
 * and the state view is enabled. The adapter given to setAdapter is wrapped; item positions stay the
 * same.
 */
public class ByRecyclerView extends RecyclerView {
    /**
     * A view type reserved for the empty view; the inner adapter must not return this value from
     * its own getItemViewType.
     */
    private static final int TYPE_STATE_VIEW = 0x7f0fffff;
    /**
     * 0 means no layout, and isShowStateView then never shows the empty view.
     */
    private int mEmptyLayoutId;
    private boolean mIsStateViewEnabled = true;
    private WrapAdapter mWrapAdapter;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }

    public ByRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ByRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Refreshes the wrapper right away, so the new layout is used on the next pass if the list is
     * empty.
     */
    public void setEmptyView(int layoutId) {
        mEmptyLayoutId = layoutId;
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /** Turns the state view on or off; the second flag (keep header and footer) has no header here. */
    public void setStateViewEnabled(boolean isStateViewEnabled, boolean isShowHeaderOrFooter) {
        mIsStateViewEnabled = isStateViewEnabled;
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Every non-null adapter is wrapped anew, so the listeners and the empty view apply to any
        // adapter set later as well.
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    /** This list has no header, footer, refresh header or load-more rows: positions are the adapter's. */
    public int getCustomTopItemViewCount() {
        return 0;
    }

    public boolean isHeaderView(int position) {
        return false;
    }

    public boolean isFootView(int position) {
        return false;
    }

    public boolean isRefreshHeader(int position) {
        return false;
    }

    public boolean isLoadMoreView(int position) {
        return false;
    }

    /**
     * Asks the wrapper for the type without checking the position; while the empty view shows,
     * every position reports true.
     */
    public boolean isStateView(int position) {
        return mWrapAdapter != null && mWrapAdapter.getItemViewType(position) == TYPE_STATE_VIEW;
    }

    private boolean isShowStateView(Adapter inner) {
        // All three conditions must hold; for example, an enabled view with a layout set and one
        // item shows the list, not the empty view.
        return mIsStateViewEnabled && mEmptyLayoutId != 0 && inner.getItemCount() == 0;
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> mInner;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter<? extends ViewHolder> inner) {
            mInner = (Adapter<ViewHolder>) inner;
            // Every change becomes notifyDataSetChanged, because the row count can jump between
            // the single empty row and the real count, so ranges of the inner adapter cannot be
            // passed on as they are.
            mInner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // Forwarded so the inner adapter sees its RecyclerView as if it were attached
            // directly.
            mInner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            // One row for the empty view, otherwise exactly the inner count; for example, inner
            // counts 0, 0 and 5 give 1, 1 and 5 while the empty view is enabled with a layout set.
            return isShowStateView(mInner) ? 1 : mInner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return isShowStateView(mInner) ? TYPE_STATE_VIEW : mInner.getItemViewType(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_STATE_VIEW) {
                View view = LayoutInflater.from(parent.getContext()).inflate(mEmptyLayoutId, parent, false);
                // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract; this
                // view needs no binding.
                return new ViewHolder(view) {
                };
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The empty-view row is never bound, so the inner adapter only sees positions that
            // exist in its own data.
            if (getItemViewType(position) != TYPE_STATE_VIEW) {
                mInner.onBindViewHolder(holder, position);
                // The click listener is attached during binding, so a listener set later only
                // reaches rows bound after that.
                if (mOnItemClickListener != null) {
                    holder.itemView.setOnClickListener(v -> {
                        if (mOnItemClickListener != null) {
                            // Reads the position when the click happens, not at bind time, so it
                            // stays correct after moves; the listener is checked again because it
                            // may have been cleared meanwhile.
                            mOnItemClickListener.onClick(v, holder.getAdapterPosition());
                        }
                    });
                }
            }
        }
    }
}
