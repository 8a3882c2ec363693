/*
 * Holds one page of room entries. The list sits under data.items, page and size are tracked on
 * this object, and total is read from the response. getDataList creates any missing container, so
 * callers always get a list. isAllDataLoaded compares that list with the page size to tell whether
 * paging has reached the end.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomItemListResult extends BaseResult {

    @SerializedName("data")
    private Data mData;

    /**
     * Not bound to a JSON key by annotation; it is filled through setPage, and mSize likewise
     * through setSize.
     */
    private int mPage;

    private int mSize;

    @SerializedName("total")
    private int mTotal;

    private long updateTimeStamp;

    /**
     * True if the page is empty or shorter than size. For example, with size 20, 15 items give
     * true and 20 items give false. If size was never set it is 0, so any non-empty list gives
     * false.
     */
    public boolean isAllDataLoaded() {
        return (getDataList().size() == 0 || getDataList().size() < this.getSize());

    }

    @Override
    public void setPage(int page) {
        mPage = page;
    }

    @Override
    public int getPage() {
        return mPage;
    }

    @Override
    public int getSize() {
        return mSize;
    }

    @Override
    public void setSize(int size) {
        mSize = size;
    }

    /**
     * Synchronized on this object so two threads cannot both create a Data.
     */
    public synchronized List<RoomListResult.Data> getDataList() {
        if (null == mData) {
            mData = new Data();
        }
        return mData.getDataList();
    }

    public void setDataList(List<RoomListResult.Data> dataList) {
        if (null == mData) {
            mData = new Data();
        }
        mData.setDataList(dataList);
    }
    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = -6586805627205738763L;

        @SerializedName("items")
        private List<RoomListResult.Data> mDataList;

        public List<RoomListResult.Data> getDataList() {
            if (mDataList == null) {
                mDataList = new ArrayList<>();
            }
            // A new synchronized wrapper over the same backing list is made on every call. Each
            // wrapper locks on itself, so a caller iterating should hold the lock of the one
            // wrapper it uses.
            return Collections.synchronizedList(mDataList);
        }

        public void setDataList(List<RoomListResult.Data> dataList) {
            mDataList = dataList;
        }
    }
}
