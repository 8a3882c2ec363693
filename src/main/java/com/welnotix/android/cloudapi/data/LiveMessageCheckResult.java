/*
 * Wraps the server's answer to a live-message check, adding a data payload to the common
 * BaseResult fields; Result.display tells the caller whether the message may be shown.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class LiveMessageCheckResult extends BaseResult {
    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    private Result data;

    public static class Result {
        /**
         * A primitive boolean, so a payload without this flag reads as false.
         */
        private boolean display;

        public boolean isDisplay() {
            return display;
        }

        public void setDisplay(boolean display) {
            this.display = display;
        }
    }
}
