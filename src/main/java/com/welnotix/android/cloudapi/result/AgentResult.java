/*
 * Wraps the JSON list under "data" of agents, each an id and a nick name.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class AgentResult extends BaseResult implements Serializable {
    private static final long serialVersionUID = 9020746562688583552L;
    @SerializedName("data")
    private ArrayList<Agent> mData;

    public ArrayList<Agent> getListData() {
        // mData stays null when "data" is missing. An empty list is then created once and kept, so
        // callers can iterate without a null check.
        if (mData == null)
            mData = new ArrayList<Agent>();
        return mData;
    }

    public static class Agent implements Serializable {
        private static final long serialVersionUID = 4237785562463431472L;

        /**
         * Missing keys leave mID at 0 and mName null.
         */
        @SerializedName("_id")
        private long mID;

        @SerializedName("nick_name")
        private String mName;

        public long getID() {
            return mID;
        }

        public String getName() {
            return mName;
        }
    }
}
