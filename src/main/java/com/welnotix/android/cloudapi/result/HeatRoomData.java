/*
 * Holds one page of heat-ranked rooms. items wraps a total and a list of RoomListResult.Data,
 * while page and size live in this class's own fields and override BaseResult's accessors.
 * isAllDataLoaded compares the number of items on the page with size to decide whether further
 * pages remain.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class HeatRoomData extends BaseResult {
    private int mPage;
    private int mSize;
    private long updateTimeStamp;
    private HeatRoomData.ItemsBeanX items;

    public boolean isAllDataLoaded() {
        // True when the page is empty or shorter than the requested size. For example, size 20
        // with 12 items returns true, meaning this is the last page. items must be set before
        // calling.
        return this.items.getItems().size() == 0 || this.items.getItems().size() < this.getSize();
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

    public HeatRoomData.ItemsBeanX getItems() {
        return items;
    }

    public void setItems(HeatRoomData.ItemsBeanX items) {
        this.items = items;
    }

    public static class ItemsBeanX extends BaseResult {
        private int total;
        private List<RoomListResult.Data> items;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RoomListResult.Data> getItems() {
            // Stores an empty list when none was parsed, so isAllDataLoaded reads size 0 instead
            // of dereferencing null.
            if (items == null) {
                items = new ArrayList<>();
            }
            return items;
        }

        public void setItems(List<RoomListResult.Data> items) {
            this.items = items;
        }
    }
}
