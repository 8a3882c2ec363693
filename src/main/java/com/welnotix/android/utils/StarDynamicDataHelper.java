/*
 * Keeps one process-wide holder for a star dynamics feed and splices live-room entries into it.
 * updateRoomList loads the rooms to promote and resets both the cursor and the set of rooms
 * already shown. mergeWithAds stores each page and returns a copy with an unseen room after every
 * seven items, each taken by nextDynamicItem, which moves the shared cursor forward.
 * getDynamicItem and getDynamicList read the stored unmerged dynamics, so their positions do not
 * count the inserted rooms.
 */
package com.welnotix.android.utils;

import android.text.TextUtils;

import com.welnotix.android.cloudapi.result.RoomItemListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarDynamicInfoResult;
import com.welnotix.android.cloudapi.result.StarDynamicResult;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.CheckUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.Singleton;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StarDynamicDataHelper {

    private static final String TAG = StarDynamicDataHelper.class.getSimpleName();
    private static final int AD_INTERVAL = 7;
    private static final Singleton<StarDynamicDataHelper> INSTANCE_HOLDER = new Singleton<StarDynamicDataHelper>() {
        @Override
        protected StarDynamicDataHelper create() {
            return new StarDynamicDataHelper();
        }
    };

    private volatile List<StarDynamicResult.DynamicData> dynamicList;
    private List<RoomListResult.Data> roomList;
    private StarDynamicInfoResult.DynamicData dynamicInfo;
    private Set<String> shownRoomIds;
    /**
     * Index of the next room to try; it only moves forward and goes back to 0 when a new room list
     * arrives.
     */
    private volatile int roomCursor = 0;

    public static StarDynamicDataHelper getInstance() {
        return INSTANCE_HOLDER.get();
    }

    public void updateRoomList(RoomItemListResult roomItemListResult) {
        if (CheckUtils.isEmpty(roomItemListResult)) {
            return;
        }
        roomList = roomItemListResult.getDataList();
        // A new list also clears the shown-room set, so rooms shown from the previous list can
        // appear again.
        shownRoomIds = new HashSet<String>(roomList.size());
        roomCursor = 0;
    }

    private StarDynamicResult.DynamicData toDynamicData(RoomListResult.Data room) {
        StarDynamicResult.DynamicData dynamicData = new StarDynamicResult.DynamicData();
        String cover = room.getAppCoverUrl();
        // The app cover is preferred, with the general cover as fallback. The same URL serves as
        // both image and avatar, and the item is square at the configured dynamic item size.
        if (StringUtils.isEmpty(cover)) {
            cover = room.getCoverUrl();
        }
        dynamicData.setUrl(cover);
        dynamicData.setAvatar(cover);
        int size = DisplayUtils.toAutoSizePixels(ShowConfig.getDynamicItemSize());
        dynamicData.setHeight(size);
        dynamicData.setWidth(size);
        dynamicData.setNickName(room.getNickName());
        dynamicData.setRoomId(roomIdOf(room));
        return dynamicData;
    }

    private String roomIdOf(RoomListResult.Data room) {
        String roomId = null;
        // XY rooms are identified by their XY star id and other rooms by their own id; this string
        // is the key checked against shownRoomIds.
        if (room.getLiveType() == LiveCommonData.LIVE_TYPE_XY) {
            roomId = String.valueOf(room.getXyStarId());
        } else {
            roomId = String.valueOf(room.getId());
        }
        LogUtils.logDebug(TAG, "roomid = " + roomId);
        return roomId;
    }

    public List<StarDynamicResult.DynamicData> mergeWithAds(List<StarDynamicResult.DynamicData> data, boolean isLoadMore) {
        if (CheckUtils.isEmpty(data)) {
            return data;
        }
        if (CheckUtils.isEmpty(roomList)) {
            storeDynamicList(data, isLoadMore);
            return data;
        }
        // The incoming page is stored before any merge, so the stored list never contains room
        // entries.
        storeDynamicList(data, isLoadMore);
        // Once every room has been tried, pages pass through unchanged.
        if (roomCursor >= roomList.size()) {
            return data;
        }
        // For 15 items adCount is 2: slices 0-7 and 7-14 are each followed by a room, and slice
        // 14-15 ends the loop, giving up to 17 items. For 14 items the second slice reaches the
        // end and breaks, so only one room is added.
        int adCount = data.size() / AD_INTERVAL;
        int mergeSize = adCount + data.size();
        List<StarDynamicResult.DynamicData> mergedList = new ArrayList<StarDynamicResult.DynamicData>(mergeSize);
        int fromIndex;
        int endIndex;
        // 每AD_INTERVAL条动态后插入一个未展示过的直播间
        for (int i = 0; i < adCount + 1; i++) {
            fromIndex = i * AD_INTERVAL;
            endIndex = fromIndex + AD_INTERVAL;
            if (endIndex > data.size()) {
                endIndex = data.size();
            }
            mergedList.addAll(data.subList(fromIndex, endIndex));
            if (endIndex == data.size()) {
                break;
            }
            StarDynamicResult.DynamicData adItem = nextDynamicItem();
            if (adItem != null) {
                mergedList.add(adItem);
            }
        }
        return mergedList;
    }

    private void storeDynamicList(List<StarDynamicResult.DynamicData> data, boolean isLoadMore) {
        if (isLoadMore) {
            dynamicList.addAll(data);
        } else {
            dynamicList = data;
        }
    }

    private StarDynamicResult.DynamicData nextDynamicItem() {
        //最多尝试10次,跳过已展示过的直播间
        for (int i = 0; i < 10; i++) {
            // Each attempt uses up a room even when it is skipped; after 10 already-shown rooms in
            // a row null is returned, and those rooms are not tried again.
            if (roomCursor >= roomList.size()) {
                return null;
            }
            RoomListResult.Data room = roomList.get(roomCursor++);
            //retry when this is a shown room
            if (shownRoomIds.contains(roomIdOf(room))) {
                continue;
            }
            StarDynamicResult.DynamicData adItem = toDynamicData(room);
            // Recording the id keeps this room from being inserted again until updateRoomList
            // resets the set.
            shownRoomIds.add(adItem.getRoomId());
            return adItem;
        }
        return null;
    }


    public StarDynamicResult.DynamicData getDynamicItem(int position) {

        if (CheckUtils.isEmpty(dynamicList)) {
            return null;
        }

        // Positions outside the stored list give null instead of throwing.
        if (position < 0 || position >= dynamicList.size()) {
            return null;
        }

        StarDynamicResult.DynamicData dynamicData = dynamicList.get(position);

        if (TextUtils.isEmpty(dynamicData.getRoomId())) {
        }
        return dynamicData;
    }

    public List<StarDynamicResult.DynamicData> getDynamicList() {
        if (CheckUtils.isEmpty(dynamicList)) {
            // A null or empty list yields a new empty list on every call rather than the stored
            // one, so adding to it changes nothing held here.
            return new ArrayList<StarDynamicResult.DynamicData>();
        }

        return dynamicList;
    }

    public void release() {
        if (INSTANCE_HOLDER != null) {
            INSTANCE_HOLDER.release();
        }
    }

    public void setDynamicInfo(StarDynamicInfoResult.DynamicData data) {
        dynamicInfo = data;
    }


    public StarDynamicInfoResult.DynamicData getDynamicInfo() {
        return dynamicInfo;
    }
}
