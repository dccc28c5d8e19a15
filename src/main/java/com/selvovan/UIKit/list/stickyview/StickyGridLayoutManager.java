/*
 * Draws a pinned copy of the current group's header over a grid list. The layout manager owns one
 * item decoration, which it adds to the RecyclerView on attach and removes on detach. On every
 * frame, onDrawOver walks back from the first visible position to the nearest header, binds that
 * header into a private view holder, and measures and lays it out against the list's width. It
 * then draws the header at the top, shifted up by any following header that has reached its bottom
 * edge. The adapter passed in is the one asked for item types and bindings.
 */
package com.selvovan.UIKit.list.stickyview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid whose header rows (view type 1 of the given adapter) stick: the header of the group at the
 * top of the list is drawn over it, pushed up by the next header as it arrives.
 */
public class StickyGridLayoutManager extends GridLayoutManager {
    /**
     * Only items whose adapter view type equals this value count as headers; it is also the type
     * used to create the pinned holder.
     */
    private static final int TYPE_HEADER = 1;
    /**
     * Fixed at construction. Header detection and the pinned copy both read this adapter, not
     * parent.getAdapter().
     */
    private final RecyclerView.Adapter mAdapter;
    /**
     * One instance for the manager's lifetime, so the decoration and its cached holder survive
     * detach and reattach.
     */
    private final StickyDecoration mDecoration = new StickyDecoration();

    public StickyGridLayoutManager(Context context, int spanCount, int orientation, RecyclerView.Adapter adapter) {
        super(context, spanCount, orientation, false);
        mAdapter = adapter;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Removing first keeps a second attach from adding the same decoration twice.
        view.removeItemDecoration(mDecoration);
        view.addItemDecoration(mDecoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeItemDecoration(mDecoration);
        super.onDetachedFromWindow(view, recycler);
    }

    /**
     * Bounds-checked so the backward walk and child positions outside the adapter (for example
     * NO_POSITION, which is -1) count as non-headers.
     */
    private boolean isHeader(int position) {
        return position >= 0 && position < mAdapter.getItemCount() && mAdapter.getItemViewType(position) == TYPE_HEADER;
    }

    /**
     * Draws after the children, so the pinned header covers whatever list content lies under it.
     */
    private class StickyDecoration extends RecyclerView.ItemDecoration {
        private RecyclerView.ViewHolder mHolder;

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int first = findFirstVisibleItemPosition();
            // Skips drawing when nothing is laid out, or when the RecyclerView has since been
            // given another layout manager while this decoration is still attached.
            if (first == RecyclerView.NO_POSITION || parent.getLayoutManager() != StickyGridLayoutManager.this) {
                return;
            }
            // Walks back from the first visible item to its group's header. For example, with
            // headers at 0 and 7 and first visible 10, header becomes 7. With no header at or
            // before it, nothing is drawn.
            int header = first;
            while (header >= 0 && !isHeader(header)) {
                header--;
            }
            if (header < 0) {
                return;
            }
            View view = bindHeader(parent, header);
            int offset = 0;
            // Finds a later header that has moved into the pinned header's area. With a pinned
            // height of 80 and the next header's top at 50, offset becomes -30, so the pinned copy
            // slides up as the next one arrives. Offset never goes above 0.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int pos = parent.getChildAdapterPosition(child);
                if (pos > header && isHeader(pos) && child.getTop() < view.getHeight()) {
                    offset = Math.min(offset, child.getTop() - view.getHeight());
                }
            }
            c.save();
            // Only the left padding is applied. The top of the copy sits at the list's top edge
            // plus offset.
            c.translate(parent.getPaddingLeft(), offset);
            view.draw(c);
            c.restore();
        }

        @SuppressWarnings("unchecked")
        private View bindHeader(RecyclerView parent, int position) {
            // The holder is created once and then rebound on every frame, so only one pinned view
            // ever exists.
            if (mHolder == null) {
                mHolder = mAdapter.createViewHolder(parent, TYPE_HEADER);
            }
            View view = mHolder.itemView;
            mAdapter.bindViewHolder(mHolder, position);
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // A positive fixed height in the header's layout params is honoured exactly. Otherwise
            // the view takes its own wanted height.
            int heightSpec = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            // The layout runs at 0,0 because the canvas translation in onDrawOver places the view.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            return view;
        }
    }
}
