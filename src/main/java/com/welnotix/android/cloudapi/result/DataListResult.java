/*
 * A backend answer whose "data" is a list of T; subclasses name the item type.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataListResult<T> extends BaseResult implements Serializable {
    @SerializedName("data")
    private List<T> dataList;

    /** The parsed items; an empty list when the answer had none. */
    public List<T> getDataList() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    /** Page asked for; set by the caller before the request, not parsed. */
    private transient int page;

    /** Page size asked for; a page shorter than it is the last one. */
    private transient int size = 20;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /** True when this page was shorter than the page size, so there is nothing more to load. */
    public boolean isAllDataLoaded() {
        return getDataList().size() < getSize();
    }
}
