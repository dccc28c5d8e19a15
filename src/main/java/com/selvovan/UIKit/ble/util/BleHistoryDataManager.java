/*
 * Saves, lists and deletes records of connected BLE devices through GreenDaoManager. Each
 * operation is an RxJava 2 Observable that does the database work on the io scheduler and delivers
 * the full refreshed list to a BleHistoryDataListener on the Android main thread. The caller's
 * operateState is never used by the database work. It is handed back unchanged, so one listener
 * can tell which request answered. A save first removes earlier records with the same address; a
 * delete reloads only when the delete reports success. A failed query reports null to the
 * listener, while save and delete errors are only logged.
 */
package com.selvovan.UIKit.ble.util;

import android.text.TextUtils;

import com.selvovan.UIKit.ble.listener.BleHistoryDataListener;
import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.BleHistoryData;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.lib_common.utils.LogUtils;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Description : 连接蓝牙历史操作类
 */

public class BleHistoryDataManager {

    /**搜索历史连接数据*/
    public static final int BLE_HISTORY_DATA_SEARCH = 1;
    /**更新现有连接的数据*/
    public static final int BLE_HISTORY_DATA_UPDATE = 2;
    /**删除历史数据*/
    public static final int BLE_HISTORY_DATA_DELETE = 3;

    private static final String TAG = BleHistoryDataManager.class.getName();

    private BleHistoryDataManager(){}

    private static class SingleHelper {
        private static BleHistoryDataManager INSTANCE = new BleHistoryDataManager();
    }

    public static BleHistoryDataManager getInstance(){
        return SingleHelper.INSTANCE;
    }

    /**
     * 保存连接上的Ble历史数据
     */
    public void workBleHistoryDataSave(final BleDevice bleDevice, final int activeState, final int operateState, final List<BleHistoryData> bleHistoryDataList, final BleHistoryDataListener dataListener){
        //保存历史连接信息
        if(bleDevice != null){
            final String bleName = bleDevice.getBleName();
            final String bleAddress = bleDevice.getBleAddress();
            // A record needs both name and address. If either is empty, nothing is saved and the
            // listener is never called.
            if(TextUtils.isEmpty(bleName) || TextUtils.isEmpty(bleAddress)){
                return;
            }
            io.reactivex.Observable
                    .create((ObservableOnSubscribe<List<BleHistoryData>>)
                            e -> {
                                //判断是否之前连接过该设备,有就删除
                                if(bleHistoryDataList != null && bleHistoryDataList.size() > 0){
                                    // Duplicates are found in the caller-supplied list, not by
                                    // querying the database, so a stale list can miss an existing
                                    // record. Each match is deleted by its stored name rather than
                                    // by address.
                                    for(BleHistoryData bleHistoryData : bleHistoryDataList){
                                        //MAC地址相等
                                        if(bleAddress.equals(bleHistoryData.getBleAddress())){
                                            //不关心结果
                                            GreenDaoManager.getInstance().deleteBleHistoryData(bleHistoryData.getBleName());
                                        }
                                    }
                                }
                                BleHistoryData bleHistoryData = new BleHistoryData();
                                //设置Ble的全称名称
                                bleHistoryData.setBleName(bleName);
                                //-号判断处理后的短名(-后面识别码有1位)
                                int bleNameDashIndex = bleName.lastIndexOf("-");
                                // The short name is set only when the last '-' is the
                                // second-to-last character. For example, "Cam-7" (length 5, dash
                                // at 3 = 5 - 2) gives "Cam", while "Cam-17" (dash at 3, not 4)
                                // leaves the short name unset.
                                int bleNameDashInclude = 2;
                                if(bleNameDashIndex >= 0 && bleNameDashIndex == (bleName.length() - bleNameDashInclude)){
                                    //设置完全长度去除-号和后面的识别码后的短名称
                                    bleHistoryData.setShortName(bleName.substring(0, bleName.length() - bleNameDashInclude));
                                }
                                //设置BleMac地址
                                bleHistoryData.setBleAddress(bleAddress);
                                //设置激活标识码
                                bleHistoryData.setActiveState(activeState);
                                // Re-queries after saving, so the listener receives every stored
                                // record, including the one just written.
                                GreenDaoManager.getInstance().saveBleHistoryData(bleHistoryData);
                                e.onNext(GreenDaoManager.getInstance().queryAllBleHistoryData());
                                e.onComplete();
                            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultObserver<List<BleHistoryData>>() {
                        @Override
                        public void onNext(List<BleHistoryData> bleHistoryDataList) {
                            LogUtils.i(TAG, "ble history data save success");
                            if(dataListener != null){
                                dataListener.queryBleHistoryData(operateState, bleHistoryDataList);
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            // A failed save only logs; the listener hears nothing for this
                            // operateState.
                            LogUtils.i(TAG, "ble history data save error");
                        }
                        @Override
                        public void onComplete() {}
                    });
        }
    }

    /**
     * 查询连接的Ble历史数据
     */
    public void worBleHistoryDataQuery(final int operateState, final BleHistoryDataListener dataListener){
        io.reactivex.Observable
                .create((ObservableOnSubscribe<List<BleHistoryData>>)
                        e -> {
                            // Loads all records with no filter.
                            e.onNext(GreenDaoManager.getInstance().queryAllBleHistoryData());
                            e.onComplete();
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<List<BleHistoryData>>() {
                    @Override
                    public void onNext(List<BleHistoryData> bleHistoryDataList) {
                        LogUtils.i(TAG, "ble history data query success");
                        if(dataListener != null){
                            dataListener.queryBleHistoryData(operateState, bleHistoryDataList);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // A failed query still calls the listener, with a null list, so listeners
                        // must handle null.
                        LogUtils.i(TAG, "ble history data query error = " + e.getMessage());
                        if(dataListener != null){
                            dataListener.queryBleHistoryData(operateState, null);
                        }
                    }
                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * 删除连接的Ble历史数据,需要删除成功后刷新历史连接数据
     */
    public void workBleHistoryDataDelete(final BleDevice bleDevice, final int operateState, final BleHistoryDataListener dataListener){
        //删除历史连接信息
        if(bleDevice != null){
            final String bleName = bleDevice.getBleName();
            // An empty name returns without deleting anything or calling the listener.
            if(TextUtils.isEmpty(bleName)){
                return;
            }
            io.reactivex.Observable
                    .create((ObservableOnSubscribe<List<BleHistoryData>>)
                            e -> {
                                //删除该设备的历史记录,成功后重新查询
                                boolean isDelete = GreenDaoManager.getInstance().deleteBleHistoryData(bleName);
                                // When the delete returns false, the null passed here is rejected
                                // by RxJava 2 and routed to onError as a NullPointerException. In
                                // that case only the error log appears and the listener is not
                                // called.
                                e.onNext(isDelete ? GreenDaoManager.getInstance().queryAllBleHistoryData() : null);
                                e.onComplete();
                            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultObserver<List<BleHistoryData>>() {
                        @Override
                        public void onNext(List<BleHistoryData> bleHistoryDataList) {
                            LogUtils.i(TAG, "ble history data delete success");
                            if(dataListener != null){
                                dataListener.queryBleHistoryData(operateState, bleHistoryDataList);
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            LogUtils.i(TAG, "ble history data delete error = " + e.getMessage());
                        }
                        @Override
                        public void onComplete() {}
                    });
        }
    }



}
