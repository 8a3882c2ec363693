/*
 * Lists room labels, each with an id, icon link, name and count from the response. Each label also
 * has an index and a last-item flag that have no JSON name and are filled only through their
 * setters.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RoomLableListResult extends DataListResult<RoomLableListResult.Data> {
    private static final long serialVersionUID = -6700901213056010209L;

    public static class Data implements Serializable {
        public long getId() {
            return mId;
        }

        public String getIconUrl() {
            return mIcon;
        }

        public String getName() {
            return mName;
        }

        public int getCount() {
            return count;
        }

        private static final long serialVersionUID = 4692040623172859645L;
        @SerializedName("id")
        private long mId;
        @SerializedName("icon")
        private String mIcon;
        @SerializedName("name")
        private String mName;
        @SerializedName("count")
        private int count;

        /**
         * -1 marks that no index has been assigned yet. setIndex stores any value without a range
         * check.
         */
        private int mIndex = -1;

        public void setIndex(int index) {
            this.mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }

        /**
         * Stays false until setIsLast is called, and nothing here keeps it in step with the item's
         * position in the list.
         */
        private boolean isLast = false;

        public void setIsLast(boolean isLast) {
            this.isLast = isLast;
        }

        public boolean isLast() {
            return this.isLast;
        }
    }
}
