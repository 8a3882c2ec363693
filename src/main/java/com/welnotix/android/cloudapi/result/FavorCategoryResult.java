/*
 * Holds a response that lists favorite categories, each with a name and a numeric _id. The list is
 * returned as stored, so it is null when nothing was set.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;

public class FavorCategoryResult extends BaseResult {
    private ArrayList<FavorCategory> data;

    public ArrayList<FavorCategory> getData() {
        return this.data;
    }

    public void setData(ArrayList<FavorCategory> data) {
        this.data = data;
    }

    /**
     * One category entry. The _id field and its get_id and set_id accessors keep the underscore
     * name as it stands.
     */
    public static class FavorCategory {
        private String name;
        private long _id;

        public long get_id() {
            return _id;
        }

        public void set_id(long _id) {
            this._id = _id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
