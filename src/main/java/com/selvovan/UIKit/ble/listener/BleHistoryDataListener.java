/*
 * Callback that receives the history record list together with the caller's operation code.
 */
package com.selvovan.UIKit.ble.listener;

import com.selvovan.UIKit.dao.bean.BleHistoryData;

import java.util.List;

public interface BleHistoryDataListener {

    void queryBleHistoryData(int operateState, List<BleHistoryData> bleHistoryData);

}
