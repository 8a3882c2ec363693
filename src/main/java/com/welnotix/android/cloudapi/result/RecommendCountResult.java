/*
 * Maps a response whose data object carries a count and a seconds value. getData gives callers
 * that object and falls back through ReflectUtils when data is absent.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.io.Serializable;

public class RecommendCountResult extends BaseResult {

    private static final long serialVersionUID = 2930520080318255050L;

    @SerializedName("data")
    private Data mData;

    /**
     * Passes mData and Data.class to ReflectUtils.instanceOrNew. mData itself is never assigned
     * here, so any fallback object is not kept on this result.
     */
    public Data getData() {
        return ReflectUtils.instanceOrNew(mData, Data.class);
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = -3701944129473370941L;

        @SerializedName("count")
        private int mCount;

        @SerializedName("sec")
        private long mSecond;

        public int getCount() {
            return mCount;
        }

        public long getSecond() {
            return mSecond;
        }
    }
}
