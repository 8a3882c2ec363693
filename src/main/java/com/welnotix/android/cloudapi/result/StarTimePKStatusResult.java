/*
 * Gson result with three flat top-level keys, "surplus", "id" and "status", next to whatever
 * BaseResult carries. The setters let callers build or patch one without parsing.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class StarTimePKStatusResult extends BaseResult {
    @SerializedName("surplus")
    private int surplus;

    /**
     * A missing key leaves id null, while surplus and status fall back to 0.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("status")
    private int status;

    public void setSurplus(int surplus) {
        this.surplus = surplus;
    }

    public int getSurplus() {
        return surplus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
