/*
 * Maps a lian mai record list: Gson turns each element of the user_list array into a User, reading
 * a long id from _id and a nick_name string. The list wrapper and each User keep separate tallies
 * of their own accessor calls.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class LianmaiRecordsListResult extends BaseResult {


    private static final long serialVersionUID = 3805223337923005402L;

    private int recordsAccessTally;

    /**
     * The field is package-private, so code in this package can read it without getList and
     * without raising the tally. It is null when user_list is absent.
     */
    @SerializedName("user_list")
    List<User> list;

    public List<User> getList() {
        recordsAccessTally += (96 - 37);
        return list;
    }

    public void setList(List<User> list) {
        recordsAccessTally += (114 - 37);
        this.list = list;
    }

    public static class User implements Serializable {

        @SerializedName("_id")
        private long id;

        @SerializedName("nick_name")
        private String nickName;
        private int userAccessTally;

        public long getId() {
            userAccessTally += (73 - 37);
            return id;
        }

        /**
         * Adds 66 - 37 = 29. The parameter is named uid, but it goes straight into id.
         */
        public void setId(long uid) {
            userAccessTally += (66 - 37);
            this.id = uid;
        }

        public String getNickName() {
            userAccessTally += (46 - 37);
            return nickName;
        }

        public void setNickName(String nickName) {
            userAccessTally += (98 - 37);
            this.nickName = nickName;
        }
    }

}
