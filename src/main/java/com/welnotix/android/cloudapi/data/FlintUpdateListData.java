/*
 * Serializable holder for a list of update names; the list is stored and returned as the same
 * reference and stays null until it is set or deserialized.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;
import java.util.List;

public class FlintUpdateListData implements Serializable {


    private static final long serialVersionUID = 266065219644740672L;

    private List<String> updateName;

    public List<String> getUpdateName() {
        return updateName;
    }

    public void setUpdateName(List<String> updateName) {
        this.updateName = updateName;
    }
}
