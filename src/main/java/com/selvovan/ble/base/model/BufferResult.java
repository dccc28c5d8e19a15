/*
 * Parcelable holder for received BLE data: a byte array plus a flag telling whether the data is
 * complete, written and read in the same order by writeToParcel and the Parcel constructor.
 */
package com.selvovan.ble.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 蓝牙数据接收结果
 */
public class BufferResult implements Parcelable {

    private boolean isComplete;

    private byte[] bufferData;

    public BufferResult() {
    }

    /**
     * Must read the flag byte first, then the array, matching writeToParcel; a null array written
     * there comes back null.
     */
    protected BufferResult(Parcel in) {
        isComplete = in.readByte() != 0;
        bufferData = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isComplete ? 1 : 0));
        dest.writeByteArray(bufferData);
    }

    public static final Creator<BufferResult> CREATOR = new Creator<BufferResult>() {
        @Override
        public BufferResult createFromParcel(Parcel in) {
            return new BufferResult(in);
        }

        @Override
        public BufferResult[] newArray(int size) {
            return new BufferResult[size];
        }
    };

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public byte[] getBufferData() {
        return bufferData;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show through getBufferData.
     */
    public void setBufferData(byte[] bufferData) {
        this.bufferData = bufferData;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the bytes as signed decimals, or null when there is no data.
        return "BufferResult{" +
                "isComplete=" + isComplete +
                ", bufferData=" + Arrays.toString(bufferData) +
                '}';
    }
}
