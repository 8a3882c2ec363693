/*
 * Paged list of star records whose paging and list handling come from DataListResult, typed to
 * Data. Each Data entry is read-only once Gson fills it. It holds a string id, profile fields, a
 * nested Star with a timestamp, three long totals, and a grey-mark flag. Star is the only part
 * with a setter.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Finance;

import java.io.Serializable;

public class BrokerStarsListResult extends DataListResult<BrokerStarsListResult.Data> {
    private static final long serialVersionUID = -155319837150187017L;

    public static class Data implements Serializable {
        private static final long serialVersionUID = -3234619495966497444L;
        /**
         * Read as a String here, unlike the numeric ids in the other result classes.
         */
        @SerializedName("_id")
        private String mId;
        @SerializedName("pic")
        private String mPic;
        @SerializedName("nick_name")
        private String mNickName;
        @SerializedName("finance")
        private Finance mFinance;
        @SerializedName("star")
        private Star mStar;
        /**
         * Along with day_total and bean_total, these are stored as long so large totals do not
         * overflow an int. A missing key leaves 0.
         */
        @SerializedName("second_total")
        private long mSecondTotal;
        @SerializedName("day_total")
        private long mDayTotal;
        @SerializedName("bean_total")
        private long mBeanTotal;
        /**
         * Defaults to false when the key is absent.
         */
        @SerializedName("grey_mark")
        private boolean mGreyMark;

        public String getId() {
            return mId;
        }

        public String getPic() {
            return mPic;
        }

        public String getNickName() {
            return mNickName;
        }

        public Finance getFinance() {
            return mFinance;
        }

        public Star getStar() {
            return mStar;
        }

        public long getSecondTotal() {
            return mSecondTotal;
        }

        public long getDayTotal() {
            return mDayTotal;
        }

        public long getBeanTotal() {
            return mBeanTotal;
        }

        public boolean getGreyMark() {
            return mGreyMark;
        }
    }

    public static class Star implements Serializable {
        private static final long serialVersionUID = -4289528979209157645L;
        @SerializedName("timestamp")
        private long mTimestamp;

        public long getTimestamp() {
            return mTimestamp;
        }

        public void setTimestamp(long timestamp) {
            mTimestamp = timestamp;
        }
    }
}
