/*
 * Answers sign-feature lookups from two sources: sign configuration JSON and the cached room
 * lists. The JSON helpers all start from getSignData. They parse its text as one top-level object
 * and scan each top-level value, which may be a single object or an array of objects, for entries
 * that match a show index, a gift type, or a key and id. Any parse failure ends the scan. The room
 * helpers prefer live rooms from the cached favourite-star list and fall back to the cached plaza
 * recommendations, so their results depend entirely on what Cache already holds.
 */
package com.welnotix.android.widget.sign;

import android.app.Activity;

import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.data.PlazaData;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.cloudapi.result.JsonObjectSerializable;
import com.welnotix.android.cloudapi.result.LiveRoomInfo;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.CheckUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SignUtils {

    /**
     * 根据showIndex查找Json
     */
    public static JSONObject findJsonByShowIndex(int keyIndex) {
        // Returns the first entry, in the key iteration order of org.json, whose show_index equals
        // keyIndex. Missing sign data, no match and any exception while parsing all give null.
        JsonObjectSerializable s = getSignData();

        if (s != null) {
            try {
                JSONObject globalJson = new JSONObject(s.getString());
                Iterator<String> it = globalJson.keys();
                while (it.hasNext()) {
                    final String key = it.next();
                    String value = globalJson.getString(key);
                    // The substring test is a cheap filter that avoids parsing values whose text
                    // cannot hold a show_index field. It does not prove that every element of an
                    // array has one.
                    if (value.contains("show_index")) {
                        Object obj = new JSONTokener(value).nextValue();
                        if (obj instanceof JSONObject) {
                            JSONObject json = (JSONObject) obj;
                            if (json.optInt("show_index") == keyIndex) {
                                return json;
                            }
                        } else if (obj instanceof JSONArray) {
                            JSONArray array = (JSONArray) obj;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array
                                        .getJSONObject(i);
                                // optInt yields 0 for a missing field, so a keyIndex of 0 also
                                // matches an array element such as {"name":"a"} that has no
                                // show_index at all.
                                if (json.optInt("show_index") == keyIndex) {
                                    return json;
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
    /**
     * Picks a room id in three steps: a random live room among cached favourites, else the first
     * recommended plaza room that is live and not a GM room, else 0. It also returns 0 when the
     * try block throws.
     */
    public static long getRandomLiveRoomId() {
        final FavStarListResult r = Cache.getFavStarList();
        final List<FavStar.StarInfo> favRoomList = new ArrayList<>();
        // hasLiveRoom ends up true exactly when favRoomList is non-empty.
        boolean hasLiveRoom = false;
        if (r != null) {

            // Favourites come from getData_2 of the cached result. A null result or null data
            // leaves favRoomList empty and forces the plaza fallback.
            final FavStar favStar = r.getData_2();
            if (favStar != null) {
                final List<FavStar.StarInfo> allList = favStar.getStarInfoList();
                for (int i = 0; i < allList.size(); i++) {
                    if (allList.get(i).getRoom().isLive()) {
                        hasLiveRoom = true;
                        favRoomList.add(allList.get(i));
                    }
                }
            }
        }
        try {
            if (hasLiveRoom) {
                // The index is Math.random scaled by the list size and truncated by the
                // int cast. For example, with exactly one live favourite the index is always 0.
                return favRoomList.get((int) (Math.random() * favRoomList.size())).getRoom().getId();
            } else {
                PlazaData plazaData = Cache.getPlazaData();
                if (plazaData != null) {
                    final List<RoomListResult.Data> list = plazaData.getRecommandRoomList();
                    for (int i = 0; i < list.size(); i++) {
                        // Recommendations are scanned in list order and the first live non-GM
                        // entry wins, so this fallback is deterministic.
                        if (list.get(i).getIsLive() && !list.get(i).isGmRoom()) {
                            return list.get(i).getId();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;

    }

    /**
     * Follows the same favourite-then-plaza order as getRandomLiveRoomId but returns a room
     * object. It returns null instead of 0 when nothing qualifies or the try block throws.
     */
    public static LiveRoomInfo getRandomLiveRoom() {
        final FavStarListResult r = Cache.getFavStarList();
        final List<FavStar.StarInfo> favRoomList = new ArrayList<>();
        boolean hasLiveRoom = false;
        if (r != null) {

            final FavStar favStar = r.getData_2();
            if (favStar != null) {
                final List<FavStar.StarInfo> allList = favStar.getStarInfoList();
                for (int i = 0; i < allList.size(); i++) {
                    if (allList.get(i).getRoom().isLive()) {
                        hasLiveRoom = true;
                        favRoomList.add(allList.get(i));
                    }
                }
            }
        }
        try {
            if (hasLiveRoom) {
                return (LiveRoomInfo) favRoomList.get((int) (Math.random() * favRoomList.size()));
            } else {
                PlazaData plazaData = Cache.getPlazaData();
                if (plazaData != null) {
                    final List<RoomListResult.Data> list = plazaData.getRecommandRoomList();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getIsLive() && !list.get(i).isGmRoom()) {
                            return list.get(i);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取推荐的房间（先找到活动房，然后找到推荐里面的活动房）
     */
    public static LiveRoomInfo getRecommendRoom() {
        // A GM room in the plaza cache always wins, and the first one is taken. Otherwise the
        // first recommended room whose corner id is 100 is returned, and failing that a
        // pseudo-random recommended room. The result is null when there is no plaza cache or its
        // recommended list is empty.
        PlazaData plazaData = Cache.getPlazaData();
        if (plazaData != null) {
            if (!plazaData.getGMRoom().isEmpty()) {
                //有gm房，直接返回GM房给调用者
                return (LiveRoomInfo) plazaData.getGMRoom().get(0);
            } else {
                final List<RoomListResult.Data> list = plazaData.getRecommandRoomList();
                // This guard must stay ahead of the random pick below, which calls get on the list
                // and would throw on an empty one.
                if (CheckUtils.isEmpty(list)) {
                    return null;
                }
                for (RoomListResult.Data data : list) {
                    if (data.getCorner().getId() == 100) {
                        return data;
                    }
                }
                // Uses the same scaled-and-truncated index as the favourite pick. It is reached
                // only when no entry has corner id 100.
                return list.get((int) (Math.random() * list.size()));
            }
        }
        return null;
    }

    /**
     * 根据礼物类型存储的key获取json
     *
     * @param giftType 礼物类型
     */
    public static List<SignGiftItem> getGiftItemsByType(int giftType) {
        // Keeps every entry whose giftType equals the requested type or is 0. For giftType 2,
        // entries typed 2 and 0 are kept and type 1 is dropped. Entries with no giftType read as 0
        // and are therefore always kept.
        List<SignGiftItem> list = new ArrayList<>();
        JsonObjectSerializable s = getSignData();

        if (s != null) {
            try {
                JSONObject globalJson = new JSONObject(s.getString());
                Iterator<String> it = globalJson.keys();
                while (it.hasNext()) {
                    final String key = it.next();
                    String value = globalJson.getString(key);
                    // Only values whose text mentions giftType are parsed at all.
                    if (value.contains("giftType")) {
                        Object obj = new JSONTokener(value).nextValue();
                        if (obj instanceof JSONObject) {
                            JSONObject json = (JSONObject) obj;
                            int type = json.optInt("giftType");
                            if (type == giftType || type == 0) {
                                list.add(new SignGiftItem(json));
                            }
                        } else if (obj instanceof JSONArray) {
                            JSONArray array = (JSONArray) obj;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array
                                        .getJSONObject(i);
                                int type = json.optInt("giftType");
                                if (type == giftType || type == 0) {
                                    list.add(new SignGiftItem(json));
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {

            }
        }

        // An exception mid-scan is swallowed, so the caller receives whatever items were collected
        // before the failure. The result is never null.
        return list;
    }

    /**
     * 根据ID找出礼物
     */
    public static SignGiftItem findGiftItem(String key, int id) {
        // Looks only at the top-level value stored under key. A single object there is returned
        // whatever its id is. For an array, the first element whose id equals id is returned; for
        // example, [{"id":1},{"id":2}] with id 2 gives the second. Otherwise the result is null.
        JsonObjectSerializable s = getSignData();

        if (s != null) {
            try {
                JSONObject globalJson = new JSONObject(s.getString());
                Iterator<String> it = globalJson.keys();
                while (it.hasNext()) {
                    final String akey = it.next();
                    String value = globalJson.getString(akey);
                    if (akey.equals(key)) {
                        Object obj = new JSONTokener(value).nextValue();
                        if (obj instanceof JSONObject) {
                            JSONObject json = (JSONObject) obj;
                            return new SignGiftItem(json);
                        } else if (obj instanceof JSONArray) {
                            JSONArray array = (JSONArray) obj;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array
                                        .getJSONObject(i);
                                if (json.optInt("id") == id) {
                                    return new SignGiftItem(json);
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {

            }
        }

        return null;
    }

    /**
     * Overload with no dismiss callback; both overloads end in the same flag update.
     */
    public static void dismissSignDialog(Activity activity) {
        dismissSignDialog(activity, null);
    }

    /**
     * The only effect is clearing the sign-dialog-showing flag held in LiveCommonData.
     */
    public static void dismissSignDialog(Activity activity, SignGiftDialog.DismissCallBack callBack) {
        LiveCommonData.setSignDialogShowing(false);
    }

    /**
     * Feeds every JSON helper in this class; a null return means no sign data, which they turn
     * into a null result or an empty list.
     */
    public static JsonObjectSerializable getSignData() {
        return null;
    }

    /**
     * Holds one gift entry's display fields, filled once from its JSON entry.
     */
    public static class SignGiftItem {
        public String image;
        public String name;
        public int showIndex;
        public int giftType;

        /**
         * The JSON key img maps to image. Missing fields fall back to the optString and optInt
         * defaults, an empty string and 0, so a partial entry still builds.
         */
        public SignGiftItem(JSONObject json) {
            image = json.optString("img");
            name = json.optString("name");
            showIndex = json.optInt("show_index");
            giftType = json.optInt("giftType");
        }
    }
}
