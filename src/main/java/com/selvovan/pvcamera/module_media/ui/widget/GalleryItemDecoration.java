/*
 * Sizes each gallery item to the parent width minus 38dp. The first and last items get wider outer
 * margins. This is done by rewriting the child's layout params during the offset pass, not through
 * outRect.
 */
package com.selvovan.pvcamera.module_media.ui.widget;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GalleryItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Example: a 1080px parent at density 3 loses 114px, so each item is 966px wide; an edge
        // item's 19dp outer margin is half of that 38dp.
        int itemWidth = parent.getWidth() - dp2px(38); // item的宽度

        if (parent.getAdapter() != null) {
            // The margin is 19dp on the outer side of the first or last adapter position and 2dp
            // elsewhere, so neighbouring items sit 4dp apart.
            int firstMargin = dp2px(parent.getChildAdapterPosition(view) == 0 ? 19 : 2); // 第一个item左边距
            int lastMargin = dp2px(parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 ? 19 : 2); // 最后一个item右边距
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            layoutParams.setMargins(firstMargin, 0, lastMargin, 0); // 设置左右外边距，结合第一个和最后一个item实现边距
            layoutParams.width = itemWidth;
            view.setLayoutParams(layoutParams);
        }
    }

    private int dp2px(float dpVal) {
        // Uses the system display density and adds 0.5 before truncating to round, e.g. 19dp at
        // density 2.75 is 52.25, and adding 0.5 then truncating gives 52px.
        return (int) (dpVal * Resources.getSystem().getDisplayMetrics().density + .5f);
    }
}
