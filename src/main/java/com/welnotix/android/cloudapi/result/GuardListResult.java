/*
 * Models a guard-list response whose "data" object holds two lists of Guard: the current guards
 * ("curr_guards") and the last champions ("last_champion"). Both list getters replace a missing
 * array with an empty list. getData passes the nested field and the Data class to
 * ReflectUtils.getOrCreate instead of returning the field directly.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Guard;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuardListResult extends BaseResult {
    private static final long serialVersionUID = 4911143505957206018L;

    public static class Data implements Serializable {
        private static final long serialVersionUID = -8924517964612349595L;

        @SerializedName("curr_guards")
        private List<Guard> currentGuardList;
        @SerializedName("last_champion")
        private List<Guard> lastChampionList;

        public List<Guard> getCurrentGuardList() {
            // When "curr_guards" was absent, each call returns a new empty ArrayList that is never
            // stored in the field, so anything added to it is lost on the next call.
            return this.currentGuardList == null ? new ArrayList<Guard>() : this.currentGuardList;
        }

        public List<Guard> getLastChampionList() {
            // Same fallback as getCurrentGuardList: a missing "last_champion" array gives a fresh,
            // unstored empty list on every call.
            return this.lastChampionList == null ? new ArrayList<Guard>() : this.lastChampionList;
        }

    }
    
    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return ReflectUtils.getOrCreate(this.mData, Data.class);
    }
}
