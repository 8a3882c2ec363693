/*
 * Parses a task list response with title, desc and an int status at top level, plus an "items"
 * array. Each item carries id, name, type, award, progress, complete and its own status. Progress
 * and complete stay as strings, and no number is parsed from them here. getItems() stores an empty
 * ArrayList in place of a missing "items" key and returns it, so it never returns null.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskListResult extends BaseResult implements Serializable{

    @SerializedName("title")
    private String title;

    @SerializedName("desc")
    private String desc;

    /**
     * This top-level status is separate from each item's status field; a missing key reads as 0
     * for both.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("items")
    private List<Items> items;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    /**
     * The null check runs on every read, so a null passed to setItems is also replaced by an empty
     * list here.
     */
    public List<Items> getItems() {
        if (null == items) {
            items = new ArrayList<Items>();
        }
        return items;
    }

    public class Items{
        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        /**
         * type has a getter but no setter, so it is only filled from parsed JSON.
         */
        @SerializedName("type")
        private String type;

        @SerializedName("award")
        private String award;

        @SerializedName("progress")
        private String progress;

        @SerializedName("complete")
        private String complete;

        @SerializedName("status")
        private int status;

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

        public String getType() {
            return type;
        }

        public void setAward(String award) {
            this.award = award;
        }

        public String getAward() {
            return award;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public String getProgress() {
            return progress;
        }

        public void setComplete(String complete) {
            this.complete = complete;
        }

        public String getComplete() {
            return complete;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

}
