/*
 * Wraps a response whose "data" object Gson maps into the inner Data class. Data holds a level,
 * total and daily intimacy values with their top values, and per-task status or progress values.
 * getmData returns the stored field as is, so it is null whenever the response had no data object,
 * and callers must check before reading task values. Inside Data, every annotation names the same
 * key as its field. The mapping therefore matches default naming, but it stays fixed if a field is
 * renamed. Missing keys leave numbers at 0.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class LoveGroupTaskInfoResult extends BaseResult {

    /**
     * There is no lazy default here. This stays null until Gson fills it or setmData is called.
     */
    @SerializedName("data")
    private Data mData;

    public Data getmData() {
        return mData;
    }

    public void setmData(Data mData) {
        this.mData = mData;
    }

    /**
     * Data is a non-static inner class, so constructing one in code needs an enclosing result, as
     * in result.new Data().
     */
    public class Data {

        @SerializedName("_id")
        private String _id;
        @SerializedName("timestamp")
        private long timestamp;
        @SerializedName("level")
        private int level;
        @SerializedName("day_intimate_top")
        private float day_intimate_top;
        @SerializedName("day_intimate")
        private float day_intimate;
        /**
         * Task 5 is modelled with a float progress and its own float top value, next to an int
         * finish status. Tasks 1, 2 and 4 carry only int values.
         */
        @SerializedName("task5_process")
        private float task5_process;
        @SerializedName("task5_intimate_top")
        private float task5_intimate_top;
        /**
         * The int status fields read 0 when their key is absent, so an unsent status looks the
         * same as a sent 0.
         */
        @SerializedName("task5_finish_status")
        private int task5_finish_status;
        @SerializedName("intimate")
        private float intimate;
        @SerializedName("task4_talk_status")
        private int task4_talk_status;
        @SerializedName("intimate_top")
        private float intimate_top;
        @SerializedName("task2_nofree_status")
        private int task2_nofree_status;
        @SerializedName("task1_into_room")
        private int task1_into_room;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public float getDay_intimate_top() {
            return day_intimate_top;
        }

        public void setDay_intimate_top(float day_intimate_top) {
            this.day_intimate_top = day_intimate_top;
        }

        public float getDay_intimate() {
            return day_intimate;
        }

        public void setDay_intimate(float day_intimate) {
            this.day_intimate = day_intimate;
        }

        public void setTask5_process(float task5_process) {
            this.task5_process = task5_process;
        }

        public float getTask5_process() {
            return task5_process;
        }

        public void setTask5_intimate_top(float task5_intimate_top) {
            this.task5_intimate_top = task5_intimate_top;
        }

        public float getTask5_intimate_top() {
            return task5_intimate_top;
        }

        public void setTask5_finish_status(int task5_finish_status) {
            this.task5_finish_status = task5_finish_status;
        }

        public int getTask5_finish_status() {
            return task5_finish_status;
        }

        public void setIntimate(float intimate) {
            this.intimate = intimate;
        }

        public float getIntimate() {
            return intimate;
        }

        public void setTask4_talk_status(int task4_talk_status) {
            this.task4_talk_status = task4_talk_status;
        }

        public int getTask4_talk_status() {
            return task4_talk_status;
        }

        public void setIntimate_top(float intimate_top) {
            this.intimate_top = intimate_top;
        }

        public float getIntimate_top() {
            return intimate_top;
        }

        public void setTask2_nofree_status(int task2_nofree_status) {
            this.task2_nofree_status = task2_nofree_status;
        }

        public int getTask2_nofree_status() {
            return task2_nofree_status;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String get_id() {
            return _id;
        }

        public void setTask1_into_room(int task1_into_room) {
            this.task1_into_room = task1_into_room;
        }

        public int getTask1_into_room() {
            return task1_into_room;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public long getTimestamp() {
            return timestamp;
        }

    }

}
