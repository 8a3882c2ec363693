/*
 * Response carrying one Data object with three long totals, typed through DataResult.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BrokerStarsTotalResult extends DataResult<BrokerStarsTotalResult.Data> {
    private static final long serialVersionUID = 7077891422343490332L;

    /**
     * Holds the same three total keys as each entry in BrokerStarsListResult.Data, but here as a
     * single aggregate. Absent keys read as 0.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 7382206546206818312L;
        @SerializedName("second_total")
        private long mSecondTotal;
        @SerializedName("day_total")
        private long mDayTotal;
        @SerializedName("bean_total")
        private long mBeanTotal;

        public long getSecondTotal() {
            return mSecondTotal;
        }

        public long getDayTotal() {
            return mDayTotal;
        }

        public long getBeanTotal() {
            return mBeanTotal;
        }
    }
}
