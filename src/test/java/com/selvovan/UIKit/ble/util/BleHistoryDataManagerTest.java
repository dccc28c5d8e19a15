/*
 * Saves, updates, queries and deletes gimbal connection history through BleHistoryDataManager.
 * Results arrive through callbacks, which run() turns into returned lists.
 */
package com.selvovan.UIKit.ble.util;

import static com.selvovan.ble.gimbal.GimbalLink.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.dao.bean.BleHistoryData;
import com.selvovan.ble.base.model.BleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BleHistoryDataManagerTest {

    /**
     * Starts the action with an empty reference, waits until a callback has stored a list in it,
     * and returns that list. The action itself returns nothing.
     */
    private List<BleHistoryData> run(java.util.function.Consumer<AtomicReference<List<BleHistoryData>>> action) {
        AtomicReference<List<BleHistoryData>> result = new AtomicReference<>();
        action.accept(result);
        assertTrue(await(() -> result.get() != null));
        return result.get();
    }

    @Test
    public void connectionHistoryIsStoredReplacedListedAndDeleted() {
        BleHistoryDataManager manager = BleHistoryDataManager.getInstance();
        BleDevice device = new BleDevice("C4:64:E3:10:00:01", "MG10-0001-1");

        // Saving "MG10-0001-1" stores the short name "MG10-0001", which drops the part after the
        // last dash, with active state 0.
        List<BleHistoryData> saved = run(r -> manager.workBleHistoryDataSave(device, 0, 1, null, (s, list) -> r.set(list)));
        assertEquals(1, saved.size());
        assertEquals("MG10-0001", saved.get(0).getShortName());
        assertEquals(0, saved.get(0).getActiveState());

        // Saving the same device again with state 1 and the earlier list updates its one row: the
        // size stays 1 and the state becomes 1.
        List<BleHistoryData> activated = run(r -> manager.workBleHistoryDataSave(device, 1, 1, saved, (s, list) -> r.set(list)));
        assertEquals(1, activated.size());
        assertEquals(1, activated.get(0).getActiveState());
        assertEquals(1, run(r -> manager.worBleHistoryDataQuery(1, (s, list) -> r.set(list))).size());

        // Deleting the device leaves an empty list.
        assertTrue(run(r -> manager.workBleHistoryDataDelete(device, 3, (s, list) -> r.set(list))).isEmpty());
    }

    @Test
    public void nameWithoutDashIsStored() {
        BleDevice device = new BleDevice("C4:64:E3:10:00:09", "M");
        List<BleHistoryData> saved = run(r -> BleHistoryDataManager.getInstance().workBleHistoryDataSave(device, 0, 1, null, (s, list) -> r.set(list)));
        // anyMatch checks only that a row named "M" exists, not how many rows there are.
        assertTrue(saved.stream().anyMatch(d -> "M".equals(d.getBleName())));
    }
}
