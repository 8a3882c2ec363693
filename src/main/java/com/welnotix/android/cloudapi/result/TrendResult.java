/*
 * Gson response whose "data" array becomes a list of id/name pairs, held and returned as the same
 * list with no copying or checks.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class TrendResult extends BaseResult{
    public void setList(List<Info> list) {
        this.list = list;
    }

    public List<Info> getList() {
        return list;
    }

    @SerializedName("data")
    private List<Info> list;
    /**
     * Info is a non-static inner class, so code outside needs an enclosing TrendResult instance to
     * construct one directly.
     */
    public class Info{
        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
