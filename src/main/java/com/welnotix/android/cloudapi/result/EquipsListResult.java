/*
 * Holds a server response that carries a list of EquipsEntity entries next to the shared
 * BaseResult fields; the list stays null until it is set.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.EquipsEntity;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class EquipsListResult extends BaseResult implements Serializable {

    private List<EquipsEntity> items;

    public List<EquipsEntity> getItems() {
        return items;
    }

    public void setItems(List<EquipsEntity> items) {
        this.items = items;
    }
}
