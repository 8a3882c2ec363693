/*
 * Receives the outcome of a share sent through one of the share APIs.
 */
package com.elvedor.android.wxapi.api;

import com.elvedor.android.wxapi.ShareResult;

public interface ApiCallback {
    void onShareResult(ShareResult result);
}
