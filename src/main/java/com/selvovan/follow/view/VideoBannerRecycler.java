/*
 * Horizontal video carousel built on MyAdapter. A PagerSnapHelper snaps each fling to a single
 * page. When scrolling settles, the first visible position is compared with lastPostion, and a
 * change is sent to the PageSelectListener. playPlayer uses the same check to start or resume the
 * first child's video and pause the others. Both paths update lastPostion, so once one has handled
 * a new position the other sees no change. All drawing is clipped to a rounded rectangle.
 */
package com.selvovan.follow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.follow.R;

public class VideoBannerRecycler extends RecyclerView {

    /**
     * The value -1 means no page has been seen yet, so the first settled position counts as a
     * change.
     */
    private int lastPostion = -1;
    private int position = 0;
    MyAdapter adapter = new MyAdapter();


    public VideoBannerRecycler(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        setAdapter(adapter);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(VideoBannerRecycler.this);
        scrollTo(0, 0);

        VideoBannerRecycler.this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state is handled, so a page is reported once per settle rather
                // than on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.w("lzq", "onScrollStateChanged");
                    RecyclerView.LayoutManager manager1 = VideoBannerRecycler.this.getLayoutManager();
                    if (manager1 instanceof LinearLayoutManager) {
                        int manager = ((LinearLayoutManager) manager1).findFirstVisibleItemPosition();
                        Log.w("lzq", "first:" + manager);
                        if (lastPostion != manager) {
                            // pageSelectListener must be set before the first settle, because it
                            // is called without a null check.
                            pageSelectListener.pageSelected(manager);
                        }
                        lastPostion = manager;
                    }
                }
            }
        });

        this.setRecyclerListener(new RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                // This assumes every recycled item layout contains a video_player view.
                Log.w("lzq", " onViewRecycled view tag:" + holder.itemView.findViewById(R.id.video_player).getTag());

            }
        });
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(16);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.RIGHT);
    }

    private Paint paint;

    private View currentPlayer;


    @Override
    public void onDraw(Canvas canvas) {
        // Create a path in the shape (or any shape you like) you want to use for clipping
        Path clippingPath = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        clippingPath.addRoundRect(rect, 60, 60, Path.Direction.CW);
        // onDraw clips the list's own drawing with radius 60, and dispatchDraw clips the pages
        // with radius 50. Each clip must be set before its super call.
        canvas.clipPath(clippingPath, Region.Op.INTERSECT);

        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Create a path in the shape (or any shape you like) you want to use for clipping
        Path clippingPath = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        clippingPath.addRoundRect(rect, 50, 50, Path.Direction.CW);
        canvas.clipPath(clippingPath, Region.Op.INTERSECT);
        super.dispatchDraw(canvas);
    }

    public void playPlayer() {
        RecyclerView.LayoutManager manager1 = VideoBannerRecycler.this.getLayoutManager();
        if (manager1 instanceof LinearLayoutManager) {
            int manager = ((LinearLayoutManager) manager1).findFirstVisibleItemPosition();
            Log.w("lzq", "first:" + manager);
            if (lastPostion != manager) {
                Log.w("lzq", "current:" + manager);
                // The first child view is treated as the current page, and every later child is
                // paused.
                MyVideoPlayer player = (MyVideoPlayer) getChildAt(0).findViewById(R.id.video_player);
                // If the player is already playing, continuePlay changes nothing. Otherwise playFd
                // restarts the page's descriptor from the beginning, because startPlay resets and
                // prepares it again.
                if (player.isPlaying()) {
                    Log.w("lzq", "continuePlay");
                    player.continuePlay();
                } else {
                    Log.w("lzq", "playFd");
                    player.playFd();
                }
                for (int i = 1; i < getChildCount(); i++) {
                    MyVideoPlayer player2 = (MyVideoPlayer) getChildAt(i).findViewById(R.id.video_player);
                    player2.pausePlay();
                }
            }
            lastPostion = manager;
        }
    }

    /**
     * Jumps without animation and does not update lastPostion.
     */
    public void setOnPagerPosition(int pos) {
        getLayoutManager().scrollToPosition(pos);
    }

    /**
     * Returns -1 (NO_POSITION) when no item is laid out.
     */
    public int getOnPagerPosition() {
        return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
    }

    PageSelectListener pageSelectListener;

    public void setPageSelectListener(PageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
    }
}
