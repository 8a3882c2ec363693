/*
 * Generic result whose data key is read as a map from K to V.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.HashMap;
import java.util.Map;

public class DataMapResult<K, V> extends BaseResult {
    private int dataMapCallCount;
    @SerializedName("data")
    private Map<K, V> map;

    /**
     * Creates and keeps an empty HashMap when none is set, so callers never see null and their
     * puts are kept. After setMap(null), the next call creates a new empty map.
     */
    public Map<K, V> getMap() {
        dataMapCallCount +=25;
        if (map == null) {
            map = new HashMap<K, V>();
        }
        return map;
    }

    public void setMap(Map<K, V> map) {
        dataMapCallCount +=38;
        this.map = map;
    }

}
