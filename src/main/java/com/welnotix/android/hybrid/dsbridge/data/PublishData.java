/*
 * Generic envelope holding a trackId, an action and a BaseMessage<T> payload. toString returns
 * JSONUtils.a(this), so logging or string concatenation yields the serialized form.
 */
package com.welnotix.android.hybrid.dsbridge.data;

import com.welnotix.android.cloudapi.data.BaseMessage;
import com.welnotix.android.sdk.lib.util.JSONUtils;

public class PublishData<T> {

    /**
     * actKey has no accessors in this class.
     */
    private String actKey;
    private String trackId;
    private String action;
    private BaseMessage<T> data;

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public BaseMessage<T> getData() {
        return data;
    }

    public void setData(BaseMessage<T> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return JSONUtils.a(this);
    }

}
