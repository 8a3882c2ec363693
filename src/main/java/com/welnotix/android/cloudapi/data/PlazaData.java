/*
 * Holds the data for the plaza screen: a stage room list, recommended rooms, hot rooms, labels and
 * gm_room banners, along with a banner result, a category result and an update timestamp. The list
 * fields with SerializedName take their values from the JSON keys named there. The banner,
 * category and hot room fields have setters and no such annotation. Every list getter avoids
 * returning null, but in two ways: some store a new empty list in the field, and others hand back
 * a fresh empty list without keeping it. toString renders the whole object through JSONUtils.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.result.BannerResult;
import com.welnotix.android.cloudapi.result.CategorieResult;
import com.welnotix.android.cloudapi.result.RoomLableListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plaza 中心数据
 */
public class PlazaData extends BaseResult implements Serializable {
    /**
     * Pins the Java serialization version, so stored instances still deserialize as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 4756360590877172727L;

    // 舞台房间列表
    @SerializedName("stage_recomm")
    private List<RoomListResult.Data> mRoomStageList;

    private CategorieResult categorieResult;

    // 幻灯片
    private BannerResult mBannerResult;

    private List<RoomListResult.Data> mHotRoomList;

    @SerializedName("recommed_rooms")
    private List<RoomListResult.Data> mRecommandRoomList;

    // 更新数据时间戳
    private long updateTimeStamp;

    @SerializedName("labels")
    private List<RoomLableListResult.Data> mLabelsList;

    @SerializedName("gm_room")
    public List<GMBanner> mGMRoom;

    /**
     * On the first call with a null field, creates an empty list and keeps it, so anything a
     * caller adds to the returned list stays in this object.
     */
    public List<RoomListResult.Data> getRoomStageList() {
        if (mRoomStageList == null) {
            mRoomStageList = new ArrayList<RoomListResult.Data>();
        }
        return mRoomStageList;
    }

    public BannerResult getBannerResult() {
        return mBannerResult;
    }

    public void setBannerResult(BannerResult mBannerResult) {
        this.mBannerResult = mBannerResult;
    }

    /**
     * Follows the same rule as getRoomStageList: a null list is replaced by an empty one that is
     * kept in the field.
     */
    public List<RoomListResult.Data> getHotRoomList() {
        if (mHotRoomList == null) {
            mHotRoomList = new ArrayList<RoomListResult.Data>();
        }
        return mHotRoomList;
    }

    public CategorieResult getCategorieResult() {
        return categorieResult;
    }

    public void setCategorieResult(CategorieResult categorieResult) {
        this.categorieResult = categorieResult;
    }

    public void setHotRoomList(List<RoomListResult.Data> mHotRoomList) {
        this.mHotRoomList = mHotRoomList;
    }

    /**
     * mGMRoom is public, so direct reads can still see null; this getter first stores an empty
     * list in its place.
     */
    public List<GMBanner> getGMRoom() {
        if (mGMRoom == null) {
            mGMRoom = new ArrayList<GMBanner>();
        }
        return mGMRoom;
    }

    public void setGMRoom(List<GMBanner> mGMRoom) {
        this.mGMRoom = mGMRoom;
    }


    public void setRecommandRoomList(List<RoomListResult.Data> mRecommandRoomList) {
        this.mRecommandRoomList = mRecommandRoomList;
    }

    /**
     * Unlike getRoomStageList, a null field gives a new empty list on every call and never saves
     * it, so the field stays null and items added to the result are not kept.
     */
    public List<RoomListResult.Data> getRecommandRoomList() {
        return mRecommandRoomList == null ? new ArrayList<RoomListResult.Data>() : mRecommandRoomList;
    }

    /**
     * Uses the same fallback as getRecommandRoomList: the empty list is not stored.
     */
    public List<RoomLableListResult.Data> getLabelsList() {
        return mLabelsList == null ? new ArrayList<RoomLableListResult.Data>() : mLabelsList;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    /**
     * Returns the JSONUtils JSON text of this object instead of the default identity string, so
     * string concatenation shows the contents.
     */
    @Override
    public String toString() {
        return JSONUtils.toJson(this);
    }
}
