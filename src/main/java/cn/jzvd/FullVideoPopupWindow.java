/*
 * Shows a popup, 700dp wide and as tall as the screen, that lists video detail entries for the
 * given JzvdStd player and highlights the current one. Tapping an entry selects it, seeks the
 * player to that entry's point, starts playback, then posts event 1002 with the index. Over RxBus,
 * event 1003 reports the playback position and reselects the matching entry, and event 1004 clears
 * every highlight. The popup registers with the bus when built and unregisters only on dismiss.
 */
package cn.jzvd;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvovan.UIKit.adapter.FullVideoDetailAdapter;
import com.selvovan.UIKit.list.decoration.SpacesItemDecoration;
import com.selvovan.UIKit.net.model.VideoDetailModel;
import com.selvovan.UIKit.utils.DensityUtils;
import com.selvovan.UIKit.widget.CenterLayoutManager;
import com.selvovan.common_base.R;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;

import java.util.List;

public class FullVideoPopupWindow extends PopupWindow {

    private RecyclerView recyclerView;
    private List<VideoDetailModel> videoDetails;
    private Activity context;
    private View view;
    private FullVideoDetailAdapter fullVideoDetailAdapter;
    private ConstraintLayout clVideo;
    private JzvdStd jzvdStd;
    private CenterLayoutManager centerLayoutManager;

    public FullVideoPopupWindow(Activity context, List<VideoDetailModel> videoDetails, JzvdStd jzvdStd) {
        super(context);
        RxBus.get().register(this);
        this.context = context;
        this.videoDetails = videoDetails;
        this.jzvdStd = jzvdStd;
        // Inflated with a null parent, so the popup's size comes from the setWidth and setHeight
        // calls below, not from the layout root.
        view = LayoutInflater.from(context).inflate(R.layout.popup_full_video, null);
        setContentView(view);
        setBackgroundDrawable(null); // 去除背景
        int windowHeight = DensityUtils.getScreenHeight(context);
        setWidth(DensityUtils.dp2px(700));
        setHeight(windowHeight);
        setOutsideTouchable(true);
        setTouchable(true);
        initView();
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.rv_full_video);
        clVideo = view.findViewById(R.id.cl_full_root);
        fullVideoDetailAdapter = new FullVideoDetailAdapter(videoDetails);
        centerLayoutManager = new CenterLayoutManager(context);
        recyclerView.setLayoutManager(centerLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(0, 8));
        recyclerView.setAdapter(fullVideoDetailAdapter);
        fullVideoDetailAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<VideoDetailModel> data = adapter.getData();
                for (VideoDetailModel quickPlayStepModel : data) {
                    quickPlayStepModel.setSelected(false);
                }
                // Clearing every flag first leaves exactly one entry selected.
                data.get(position).setSelected(true);
                fullVideoDetailAdapter.notifyDataSetChanged();
                // Any child click moves the highlight, but only the play icon or the entry's root
                // view seeks and plays.
                if (view.getId() == R.id.iv_full_play || view.getId() == R.id.cl_full_video) {
                    seekToPlay(data,position);
                    // Only lists of six or more entries are scrolled to centre the tapped one;
                    // shorter lists are not scrolled.
                    if(videoDetails != null && videoDetails.size() >5 ){
                        centerLayoutManager.smoothScrollToPosition(recyclerView,new RecyclerView.State(),position);
                    }
                }

            }
        });
        // Tapping the root layout closes the popup, which also triggers the unregister below.
        clVideo.setOnClickListener(v->{
            dismiss();
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // This is the only place the popup leaves the bus; without it, bus events would
                // still reach the dismissed window.
                RxBus.get().unRegister(FullVideoPopupWindow.this);
            }
        });
    }

    private void seekToPlay(List<VideoDetailModel> data, int position) {
        // 跳转到所选节点的时间点（秒）并开始播放
        if(jzvdStd != null) {
            // The point holds whole seconds as text; an empty one skips both seeking and starting,
            // and non-numeric text makes parseLong throw.
            if (!StringUtil.isEmpty(data.get(position).getPoint())) {
                long seekToTime = Long.parseLong(data.get(position).getPoint());
                // A point of "90" seeks to 90 * 1000 = 90000 ms; with no media interface the seek
                // is skipped but startVideo still runs.
                if (jzvdStd.mediaInterface != null)
                    jzvdStd.mediaInterface.seekTo(seekToTime * 1000);
                jzvdStd.startVideo();
            }
        }
        // Posted with the tapped index even when no player is set or the point is empty.
        RxBus.get().post(1002,position);
    }
    @Subscribe(
            code = 1003,
            threadMode = ThreadMode.MAIN
    )
    public void playVideoDuration(Long duration) {
        if(videoDetails != null && videoDetails.size() > 0) {
            List<VideoDetailModel> data = fullVideoDetailAdapter.getData();
            int durationIndex = JZUtils.findCurrentDurationIndex(data, duration / 1000);
            for (int i = 0; i < data.size(); i++) {
                VideoDetailModel quickPlayStepModel = data.get(i);
                quickPlayStepModel.setSelected(false);
            }
            if (durationIndex != -1)
                data.get(durationIndex).setSelected(true);
            fullVideoDetailAdapter.notifyDataSetChanged();
        }
    }
    @Subscribe(
            code = 1004,
            threadMode = ThreadMode.MAIN
    )
    public void videoPlayComplete(){
        if(fullVideoDetailAdapter != null) {
            List<VideoDetailModel> data = fullVideoDetailAdapter.getData();
            for (int tag = 0; tag < data.size(); tag++) {
                VideoDetailModel quickPlayStepModel = data.get(tag);
                quickPlayStepModel.setSelected(false);
            }
            fullVideoDetailAdapter.notifyDataSetChanged();
        }
    }
}
