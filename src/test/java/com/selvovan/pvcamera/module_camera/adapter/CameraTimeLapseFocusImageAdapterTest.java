/*
 * Checks the time-lapse focus image adapter inside a real horizontal RecyclerView holding two
 * image items and one add item. The test clicks both images and expects only the last image before
 * the add item to end up selected, showing its delete icon with its number hidden. It then taps
 * that delete icon and the add control, and checks that the listener received each call with its
 * adapter position, in order.
 */
package com.selvovan.pvcamera.module_camera.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.adapter.itemmodel.CameraTimeLapseImageItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraTimeLapseFocusImageAdapterTest {

    /**
     * Only normal image items get a 16x16 bitmap; the add item carries just its type and an index.
     */
    private static CameraTimeLapseImageItemModel item(int type, int index) {
        CameraTimeLapseImageItemModel m = new CameraTimeLapseImageItemModel();
        m.setType(type);
        m.setImageIndex(index);
        if (type == CameraTimeLapseFocusImageAdapter.TYPE_ITEM_NOMAL_IMAGE) {
            m.setBitmap(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        }
        return m;
    }

    /** Only the last image before the add item can be selected; it then shows its delete icon, and the add and delete controls report their item. */
    @Test
    public void lastImageSelectsAndControlsReportItems() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<CameraTimeLapseImageItemModel> list = new ArrayList<>();
        list.add(item(CameraTimeLapseFocusImageAdapter.TYPE_ITEM_NOMAL_IMAGE, 1));
        list.add(item(CameraTimeLapseFocusImageAdapter.TYPE_ITEM_NOMAL_IMAGE, 2));
        list.add(item(CameraTimeLapseFocusImageAdapter.TYPE_ITEM_ADD_IMAGE, 0));
        CameraTimeLapseFocusImageAdapter adapter = new CameraTimeLapseFocusImageAdapter(activity, list);
        final List<String> events = new ArrayList<>();
        adapter.setItemClickListener(new CameraTimeLapseFocusImageAdapter.OnItemClickListener() {
            @Override
            public void onItemDeleted(CameraTimeLapseImageItemModel itemModel, int position) {
                // Events are recorded as "del" or "add" plus the position, in call order, so the
                // final string also checks the sequence.
                events.add("del" + position);
            }

            @Override
            public void onItemAdded(CameraTimeLapseImageItemModel itemModel, int position) {
                events.add("add" + position);
            }
        });
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        rv.setAdapter(adapter);
        // The view is measured and laid out by hand at 1000x200, so the adapter binds all three
        // children before getChildAt is used.
        activity.setContentView(rv, new FrameLayout.LayoutParams(1000, 200));
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 200);

        // Both images are clicked, but only the second, the one just before the add item, may end
        // up selected.
        rv.getChildAt(0).performClick();
        rv.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // After the looper runs, the view is measured and laid out again, so view holders rebound
        // after the selection show its state.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 200);
        assertFalse(list.get(0).isSelected());
        assertTrue(list.get(1).isSelected());
        View second = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_time_lapse_image_del).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.tv_time_lapse_image_num).getVisibility());
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_time_lapse_image_add).getVisibility());

        second.findViewById(R.id.iv_time_lapse_image_del).performClick();
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_time_lapse_image_add).performClick();
        // Position 1 is the selected image whose delete icon was tapped, and position 2 is the add
        // item.
        assertEquals("[del1, add2]", events.toString());
    }
}
