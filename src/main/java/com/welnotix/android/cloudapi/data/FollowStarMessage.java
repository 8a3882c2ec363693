/*
 * Holds server-sent follow prompts and picks one to show. getFollowStr makes its choice lazily and
 * caches it in followStr, so repeated calls return the same text while that cache is non-empty.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

public class FollowStarMessage implements Serializable {
    private static final long serialVersionUID = -3852970463756922648L;

    @SerializedName("list")
    private List<ListBean> list;
    private String followStr = null;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Draws an index in [0, size): with 3 entries, nextInt(3) gives 0, 1 or 2. A null entry or
     * empty message leaves the cache empty, so the next call draws again. With no list, the fixed
     * fallback text is cached.
     */
    public String getFollowStr() {
        if (StringUtils.isEmpty(followStr)) {
            if (list != null && list.size() > 0) {
                Random random = new Random();
                int size = random.nextInt(list.size());
                if (list.get(size) != null) {
                    followStr = list.get(size).getMessage();
                }
            } else {
                followStr = "点关注，不迷路";
            }
        }

        return followStr;
    }

    public static class ListBean implements Serializable {
        @SerializedName("message")
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
