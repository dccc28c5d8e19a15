/*
 * Pairs the shared header with an address and a map of named integer values. The map reference is
 * stored and returned directly, so a change made through either side shows in both, and it stays
 * null until set.
 */
package com.selvovan.ble.manage.bean;

import java.util.HashMap;

public class BleSetInformBean extends BleBaseBean{

    private int address;

    private HashMap<String, Integer> dataContent;

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public HashMap<String, Integer> getDataContent() {
        return dataContent;
    }

    public void setDataContent(HashMap<String, Integer> dataContent) {
        this.dataContent = dataContent;
    }

    @Override
    public String toString() {
        return super.toString() +
                "BleSetInformBean{" +
                "address=" + address +
                ", dataContent=" + dataContent +
                '}';
    }
}
