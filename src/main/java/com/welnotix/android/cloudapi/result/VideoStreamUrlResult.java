/*
 * Carries one stream URL string read from the response's data key; with no setter it is filled by
 * deserialization, and the getter returns null if the key is absent.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class VideoStreamUrlResult extends BaseResult {
    private static final long serialVersionUID = 8165824422617933342L;

    @SerializedName("data")
    private String mVideoStreamUrl;

    public String getVideoStreamUrl() {
        return mVideoStreamUrl;
    }
}
