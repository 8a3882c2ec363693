/*
 * Extends the room-list result and keeps its own "items" list, plus an optional tip with an id and
 * text. It also holds a client-side index that never goes through either serializer.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LableListResult extends RoomListResult {
    private static final long serialVersionUID = -3677005155545290116L;
    /**
     * Transient fields are skipped by Gson and by Java serialization, so after either one this
     * reads 0.
     */
    private transient int index = 0;
    @SerializedName("items")
    private List<Data> mLableDataList;

    private TipData tip;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public TipData getTip() {
        return tip;
    }

    public void setTip(TipData tip) {
        this.tip = tip;
    }

    @Override
    public boolean isAllDataLoaded() {
        // Loading counts as done when the page is empty or shorter than getSize(). For example,
        // with a size of 20: 20 items gives false, while 13 or 0 items gives true.
        return getDataList().size() == 0 || getDataList().size() < getSize();
    }

    @Override
    public List<Data> getDataList() {
        // Created lazily and stored, so this never returns null and later additions stay in the
        // result.
        if (mLableDataList == null) {
            mLableDataList = new ArrayList<Data>();
        }
        return mLableDataList;
    }

    public static class TipData implements Serializable {
        private int id;
        private String text;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
