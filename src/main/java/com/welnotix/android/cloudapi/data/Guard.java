/*
 * Holds one guard entry from a ranking and extends ChatUserInfo so it can stand in wherever a chat
 * user is expected. getId, getUserPic, getName and getLevel are overridden to read the guard's own
 * fields. Pic, nick name and finance pass through nonNull helpers before they are returned.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

/**
 * 守护实体类
 */
public class Guard extends ChatUserInfo implements Serializable {

    /**
     * Rank constants numbered 1 to 4; nothing in this class compares rank against them.
     */
    public static final int RANK_DRAGON = 1;
    public static final int RANK_TIGER = 2;
    public static final int RANK_BIRD = 3;
    public static final int RANK_TORTOISE = 4;

    private static final long serialVersionUID = 8215891757331020647L;

    @SerializedName("_id")
    private long id;

    @SerializedName("user_id")
    private long userId;

    @SerializedName("pic")
    private String pic;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("finance")
    private Finance finance;

    @SerializedName("curr_cost")
    private int currentCost;

    @SerializedName("rank")
    private int rank;

    @SerializedName("live")
    private int live;

    @SerializedName("last_rank")
    private int lastRank;// 上一次上榜的名次


    @Override
    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public String getUserPic() {
        return getPic();
    }

    public String getPic() {
        return ReflectUtils.nonNull(pic, String.class);
    }

    @Override
    public String getName() {
        return getNickName();
    }

    @Override
    public long getLevel() {
        // Level is not stored; it is computed on each call from the total coin spend in finance
        // via LevelUtils.
        return LevelUtils.getLevelInfo(getFinance().getCoinSpendTotal()).getLevel();
    }

    public String getNickName() {
        return StringUtils.nonNull(nickName);
    }

    public Finance getFinance() {
        return ReflectUtils.nonNull(finance, Finance.class);
    }

    public int getCurrentCost() {
        return currentCost;
    }

    public int getRank() {
        return rank;
    }

    public boolean isLive() {
        // Only the value 1 counts as live, so 0 or any other number gives false.
        return live == 1;
    }

    public int getLastRank() {
        return lastRank;
    }
}
