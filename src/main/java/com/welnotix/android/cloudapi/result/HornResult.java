/*
 * The user's broadcast horn count, as the send-broadcast screen reads it (data.horn).
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class HornResult extends BaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements java.io.Serializable {
        private Long horn;

        public Long getHorn() {
            return horn;
        }

        public void setHorn(Long horn) {
            this.horn = horn;
        }
    }
}
