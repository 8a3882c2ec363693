/*
 * Parses an "items" array of award entries, each with a type string, an id and a num. getItems()
 * never returns null. When the response had no "items" key, it creates an empty ArrayList, stores
 * it and returns it, so callers can loop without a check and later adds go into the stored list.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskAwardResult extends BaseResult implements Serializable {

    @SerializedName("items")
    private List<Items> items;

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public List<Items> getItems() {
        // A list passed to setItems is kept as given, and a null one is replaced here on the next
        // read.
        if (null == items){
            items = new ArrayList<Items>();
        }
        return items;
    }

    public class Items{

        @SerializedName("type")
        private String type;

        @SerializedName("id")
        private int id;

        @SerializedName("num")
        private int num;

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }
    }

}
