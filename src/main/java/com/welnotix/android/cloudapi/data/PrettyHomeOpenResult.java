/*
 * Wraps a single open flag in a data object under a BaseResult response.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class PrettyHomeOpenResult extends BaseResult {

    private PrettyOpenResult data;

    public PrettyOpenResult getData() {
        return data;
    }

    public void setData(PrettyOpenResult data) {
        this.data = data;
    }

    public static class PrettyOpenResult {
        /**
         * Defaults to false, and getData itself can return null, so reading getData().isOpen()
         * needs a null check on data first.
         */
        private boolean open;

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }
    }
}
