/*
 * Paged list of blocked users built on DataResult. The inherited untyped mData is turned into a
 * typed Data object by ReflectUtils.convert every time getData_2 or getData is called, so repeated
 * calls convert again rather than reusing a cached result. page and size are ordinary fields with
 * no annotation, so Gson fills them from "page" and "size" keys or callers set them.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BlackListResult extends DataResult {
    private static final long serialVersionUID = 3805223337923005402L;

    /**
     * Returns a freshly converted Data object on each call. Edits made to the returned object are
     * not written back to mData.
     */
    public Data getData_2() {
        return ReflectUtils.convert(mData, Data.class);
    }

    public class Data implements Serializable {
        private static final long serialVersionUID = -1411308394371684190L;
        @SerializedName("users")
        private List<User> mUserList;

        public List<User> getUserList() {
            // When "users" was absent, this returns a new empty list that is not stored. Anything
            // added to that list is lost on the next call.
            return mUserList == null ? new ArrayList<User>() : mUserList;
        }

        public void setUserList(List<User> userList) {
            mUserList = userList;
        }

    }

    /**
     * Inner, non-static class, like Data. The "_id" key maps to a numeric long id.
     */
    public class User implements Serializable {
        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getPriv() {
            return priv;
        }

        public void setPriv(String priv) {
            this.priv = priv;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public Finance getFinance() {
            return finance;
        }

        public void setFinance(Finance finance) {
            this.finance = finance;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        @SerializedName("_id")
        private long id;
        @SerializedName("priv")
        private String priv;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("finance")
        private Finance finance;
        @SerializedName("pic")
        private String pic;
    }

    @Override
    public Object getData() {
        // Overrides the inherited accessor so that generic callers receive the typed Data rather
        // than the raw mData.
        return getData_2();
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getSize() {
        return size;
    }

    public boolean isAllDataLoaded() {
        // Treats a page as the last one when it holds fewer users than the page size. For example,
        // size 20 with 15 users returns true, and 20 users returns false. With size 0 it always
        // returns false.
        return getData_2().getUserList().size() < getSize();
    }

    private int page;
    private int size;
}
