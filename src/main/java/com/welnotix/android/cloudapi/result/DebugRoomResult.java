/*
 * Specialises DataResult so the data key parses into a Data object whose only value, the ext
 * string, is exposed through getExtra().
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DebugRoomResult extends DataResult<DebugRoomResult.Data> {
    private static final long serialVersionUID = 2930520110318255050L;

    public static class Data implements Serializable {
        private int debugRoomDataCallCount;
        @SerializedName("ext")
        private String mExtra;

        /**
         * Returns null when ext is absent.
         */
        public String getExtra() {
            debugRoomDataCallCount +=26;
            return this.mExtra;
        }

    }

}
