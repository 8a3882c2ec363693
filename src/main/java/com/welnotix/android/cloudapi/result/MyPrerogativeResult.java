/*
 * Describes a list reply whose entries are Data items, parsed by Gson through DataListResult. Each
 * item carries a title, a description, icon urls for the normal and active states, an order, a
 * type, a label and a link. index is the only value a caller can write after parsing, so items can
 * be stamped with a position without touching the server fields.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyPrerogativeResult extends DataListResult<MyPrerogativeResult.Data> {

    private static final long serialVersionUID = 4035503340486427160L;

    public static class Data implements Serializable {

        @SerializedName("_id")
        private long mId;
        @SerializedName("title")
        private String mTitle;
        @SerializedName("desc")
        private String mDesc;
        @SerializedName("link_url")
        private String mLinkUrl;
        /**
         * Read from the reply's "order" key and separate from index; nothing in this class sorts
         * by either value.
         */
        @SerializedName("order")
        private int mOrder;
        @SerializedName("icon_url")
        private String mIconUrl;
        @SerializedName("type")
        private int mType;
        @SerializedName("active_icon_url")
        private String mActiveIconUrl;
        @SerializedName("is_active")
        private boolean mActive;
        @SerializedName("label")
        private String mLable;
        /**
         * Not tied to any key and set only through setIndex; it starts at 0, so an item that was
         * never stamped reads as position 0.
         */
        private int index;

        public String getTitle() {
            return mTitle;
        }

        public String getDesc() {
            return mDesc;
        }

        public int getOrder() {
            return mOrder;
        }

        public String getIconUrl() {
            return mIconUrl;
        }

        public int getType() {
            return mType;
        }

        public String getActiveIconUrl() {
            return mActiveIconUrl;
        }

        public boolean isActive() {
            return mActive;
        }

        public String getLable() {
            return mLable;
        }

        public String getLinkUrl() {
            return mLinkUrl;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
