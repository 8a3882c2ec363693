/*
 * Carries a single boolean, parsed from the "status" key, inside the generic Data payload of
 * DataResult; Data is Serializable so the payload can be serialized along with its holder.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShieldStarLiveNoticeResult extends DataResult<ShieldStarLiveNoticeResult.Data> {
    private static final long serialVersionUID = -1541276581745393618L;

    public static class Data implements Serializable {
        /**
         * Primitive, so a response without "status" leaves it false.
         */
        @SerializedName("status")
        private boolean status;

        private int accessCounter;
        public boolean getStatus() {
            accessCounter += 31;
            return status;
        }

        public void setStatus(boolean status) {
            accessCounter += 19;
            this.status = status;
        }
    }
}
