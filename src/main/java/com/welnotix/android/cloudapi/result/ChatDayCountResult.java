/*
 * Daily chat counters and limits from the server. The unannotated fields bind to JSON keys
 * matching their names: contacted, limit_infos, day_msg_count, day_new_count, limit_key and
 * recharge. The collection getters replace a missing collection with an empty one and store it, so
 * later calls and additions see the same instance. Each LimitInfosBean describes one limit tier,
 * and day_msg_count maps a long key to a per-key message count.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatDayCountResult extends BaseResult {

    private List<Long> contacted;
    private List<LimitInfosBean> limit_infos;
    /**
     * The JSON object keys are strings, and Gson converts each one to a Long key when parsing.
     */
    private Map<Long,ChatInfo> day_msg_count;
    private long day_new_count;

    private int limit_key;
    /**
     * A double, so fractional amounts are kept. 0.0 when absent.
     */
    private double recharge;

    public List<Long> getContacted() {
        if (contacted == null) {
            contacted = new ArrayList<>();
        }
        return contacted;
    }

    public void setContacted(List<Long> contacted) {
        this.contacted = contacted;
    }

    public Map<Long,ChatInfo> getDay_msg_count() {
        if (day_msg_count == null) {
            day_msg_count = new HashMap<>();
        }
        return day_msg_count;
    }

    public void setDay_msg_count(Map<Long,ChatInfo>  day_msg_count) {
        this.day_msg_count = day_msg_count;
    }

    public long getDay_new_count() {
        return day_new_count;
    }

    public void setDay_new_count(long day_new_count) {
        this.day_new_count = day_new_count;
    }

    public List<LimitInfosBean> getLimit_infos() {
        // Has no setter, so this list is filled only by parsing or by adding to the returned list.
        if (limit_infos == null) {
            limit_infos = new ArrayList<>();
        }
        return limit_infos;
    }


    public int getLimit_key() {
        return limit_key;
    }

    public void setLimit_key(int limit_key) {
        this.limit_key = limit_key;
    }

    public double getRecharge() {
        return recharge;
    }

    public void setRecharge(double recharge) {
        this.recharge = recharge;
    }

    /**
     * Single count per map entry. It stays 0 when the entry has no "count".
     */
    public static class ChatInfo{
        private long count;

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }
    }

    public static class LimitInfosBean {
        /**
         * These initializers run through the implicit no-arg constructor, so a tier whose JSON
         * lacks "hasLimit" stays limited (true), and one lacking "isSupport" stays false.
         */
        private boolean hasLimit = true;
        /**
         * The JSON key is "isSupport", the field name, even though the accessors are named
         * isSupport and setSupport.
         */
        private boolean isSupport = false;
        private double recharge;
        private long day_new_limit;
        private long day_msg_limit;

        public boolean isSupport() {
            return isSupport;
        }

        public void setSupport(boolean support) {
            isSupport = support;
        }

        public boolean isHasLimit() {
            return hasLimit;
        }

        public void setHasLimit(boolean hasLimit) {
            this.hasLimit = hasLimit;
        }

        public double getRecharge() {
            return recharge;
        }

        public void setRecharge(double recharge) {
            this.recharge = recharge;
        }

        public long getDay_new_limit() {
            return day_new_limit;
        }

        public void setDay_new_limit(long day_new_limit) {
            this.day_new_limit = day_new_limit;
        }

        public long getDay_msg_limit() {
            return day_msg_limit;
        }

        public void setDay_msg_limit(long day_msg_limit) {
            this.day_msg_limit = day_msg_limit;
        }
    }
}
