/*
 * How many broadcast horns the user holds (data.horn); a missing data object reads as none.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class HornResult extends BaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private int horn;

        public int getHorn() { return horn; }
        public void setHorn(int horn) { this.horn = horn; }
    }
}
