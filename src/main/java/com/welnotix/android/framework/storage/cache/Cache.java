/*
 * Caches app data in two tiers: an ObjectCache in the app cache directory holds most values, while
 * login infos, the access token, user info, the token result and the user profile are
 * Java-serialized into one file per key under ShowConfig.getDataPath(). init must run first: it
 * moves an older cache directory into the app cache dir, creates the ObjectCache over it, and
 * migrates the file-backed keys out of it. The file-backed values are also kept in static fields,
 * and the token is mirrored into SharedPreferences. Storing room or PP gift lists also rebuilds
 * lookup maps derived from them. A lazily built ExoPlayer SimpleCache is kept as well.
 */
package com.welnotix.android.framework.storage.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.gson.reflect.TypeToken;
import com.welnotix.android.cloudapi.config.PayType;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.data.PlazaData;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.cloudapi.result.AccountInfoResult;
import com.welnotix.android.cloudapi.result.BagGiftResult;
import com.welnotix.android.cloudapi.result.BellGiftListResult;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.cloudapi.result.GameStageInfoResult;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.JsonObjectSerializable;
import com.welnotix.android.cloudapi.result.LianMaiStatusResult;
import com.welnotix.android.cloudapi.result.LianmaiRecordsListResult;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.cloudapi.result.MobileBindStatusResult;
import com.welnotix.android.cloudapi.result.MobileGiftListResult;
import com.welnotix.android.cloudapi.result.MountListResult;
import com.welnotix.android.cloudapi.result.MyGuardStarListResult;
import com.welnotix.android.cloudapi.result.PPGiftListData;
import com.welnotix.android.cloudapi.result.PayCountResult;
import com.welnotix.android.cloudapi.result.RecentlyViewStarListResult;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.cloudapi.result.RoomGiftListResult;
import com.welnotix.android.cloudapi.result.UserArchiveResult;
import com.welnotix.android.cloudapi.result.UserBadgeResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.cloudapi.result.UserProfileResult;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.modules.live.RobotChatManager;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.core.cache.ObjectCache;
import com.welnotix.android.sdk.lib.request.GiftTokenResult;
import com.welnotix.android.sdk.lib.util.DebugUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.FileUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Every member is static, and most of them do nothing or return null or a default until init has
 * created objectCache.
 */
public final class Cache
{
	/**
	 * Null before init and after release; every accessor checks it, so calls made in that window
	 * are no-ops or yield null or defaults.
	 */
	private static volatile ObjectCache objectCache;
    /**
     * In-memory copy of the token, also mirrored in tokenPrefs under "token"; removeKey clears
     * both.
     */
    private volatile static String accessToken;
    /**
     * Lazily loaded from its file by getAccessTokenResult and set together with that file by
     * setAccessTokenResult.
     */
    private volatile static AccessTokenResult accessTokenResult;
    /**
     * Lazily loaded by getUserInfo; once set it is not re-read from disk until removeKey or
     * setUserInfo changes it.
     */
    private volatile static UserInfoResult userInfo;

    /**
     * Created on the first getPrettyCache call and reused afterwards.
     */
    private static SimpleCache prettyCache;
    /**
     * Keys registered by restoreFromDisk; removeKey only acts on keys present here, so file
     * deletion through remove2 works only after init. The values are empty strings; only key
     * membership is read.
     */
    private final static HashMap<String, String> loadedKeys = new HashMap<String, String>();

	/**
	 * Order matters: old files are copied into the cache dir before ObjectCache.create opens it,
	 * and restoreFromDisk needs objectCache to exist already.
	 */
	public static void init(Context context) {
        String cacheDirPath = context.getCacheDir().getAbsolutePath();

        moveCacheDir(cacheDirPath);

		Cache.objectCache = ObjectCache.create(0.05f, cacheDirPath);

        restoreFromDisk();
    }

    /**
     * Copies every top-level file from ShowConfig.getCachePath() into newCacheDir, keeping each
     * file name, then deletes the old directory. Nothing happens when storage is unavailable, when
     * the old directory cannot be resolved, or when it is empty.
     */
    private static void moveCacheDir(String newCacheDir) {
        if (!EnvironmentUtils.Storage.isAvailable()) {
            return;
        }
        String oldCacheDirPath = ShowConfig.getCachePath();
        // If the old path is the new directory or lies inside it, copying would target the same
        // files and the delete below would wipe the new cache, so it is skipped.
        if (oldCacheDirPath.startsWith(newCacheDir)) {
            return;
        }
        File oldCacheDir = FileUtils.getFile(oldCacheDirPath);
        if (oldCacheDir == null) {
            return;
        }
        File[] files = oldCacheDir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so null and
        // empty both mean nothing to move.
        if (files == null || files.length == 0) {
            return;
        }
        for (File cacheFile : files) {
            String fileName = cacheFile.getName();
            FileUtils.copyFile(newCacheDir + File.separator + fileName, cacheFile.getAbsolutePath());
        }
        // The old directory is removed once every file has been handed to copyFile.
        FileUtils.deleteDir(oldCacheDir);
    }

    /**
     * For each of the four file-backed keys, any value still in the object cache is written to its
     * own file (unless a file already exists) and removed from the object cache; the key is then
     * registered in loadedKeys whether or not it had a value. An exception stops the loop
     * silently, leaving the later keys unregistered.
     */
    private static void restoreFromDisk() {
        try {
            if (Cache.objectCache == null) {
                return;
            }
            // 这些键改为单独存文件，旧的对象缓存内容迁移后删除
            final String[] KEYS = {ObjectCacheID.LOGIN_INFOS.name(), ObjectCacheID.ACCESS_TOKEN.name(), ObjectCacheID.USER_INFO.name(), ObjectCacheID.ACCESS_TOKEN_RESULT.name()};
            for (final String key : KEYS) {
                // The null default makes an absent key read as null, which skips the migration for
                // that key.
                final Object cachedValue = readFromMemory(key, null);
                if (cachedValue != null) {
                    Object diskValue = readFromDisk(key, null);
                    // An existing file is kept and the cached copy is simply dropped, so a second
                    // init never overwrites file data with object-cache data.
                    if (diskValue == null) {
                        writeToDisk(key, cachedValue);
                    }
                    Cache.objectCache.remove(key);
                }
                loadedKeys.put(key, "");
            }

        } catch (Exception e) {
        }
    }

    /**
     * Serializes value with ObjectOutputStream into a file named after the key, replacing earlier
     * contents. A value that is not Serializable makes writeObject throw, and that error is only
     * printed; a null value writes a serialized null, which readFromDisk maps to its default.
     */
    private static void writeToDisk(final String key, Object value) {
        FileOutputStream out = null;
        ObjectOutputStream objOut = null;
        try {
            // The file name is the key itself, e.g. key USER_INFO becomes dataPath + separator +
            // "USER_INFO".
            File cache = new File(ShowConfig.getDataPath() + File.separator + key);
            out = new FileOutputStream(cache);
            objOut = new ObjectOutputStream(out);
            objOut.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (objOut != null) {
                    objOut.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the key's file and clears the matching static copy; for the token it also drops the
     * "token" preference, so getAccessToken cannot find it again. Keys not registered in
     * loadedKeys, such as USER_PROFILE, are ignored, so their files stay.
     */
    private static void removeKey(final String key) {
        if (!loadedKeys.containsKey(key)) {
            return;
        }
        try {
            FileUtils.deleteFile(ShowConfig.getDataPath() + File.separator + key);
            if (ObjectCacheID.ACCESS_TOKEN.name().equals(key)) {
                accessToken = null;
                tokenPrefs.edit().remove("token").apply();
            } else if (ObjectCacheID.USER_INFO.name().equals(key)) {
                userInfo = null;
            } else if (ObjectCacheID.ACCESS_TOKEN_RESULT.name().equals(key)) {
                accessTokenResult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns defaultValue when the file is missing, cannot be deserialized, or holds null. The
     * cast to T is unchecked, so a stored object of another type fails with ClassCastException
     * only where the caller assigns it; getUserInfo guards this with instanceof.
     */
    private static <T> T readFromDisk(final String key, final T defaultValue) {
        T result = defaultValue;
        FileInputStream in = null;
        ObjectInputStream objIn = null;
        try {
            File cache = new File(ShowConfig.getDataPath() + File.separator + key);
            if (!cache.exists()) {
                return defaultValue;
            }
            in = new FileInputStream(cache);
            objIn = new ObjectInputStream(in);
            result = (T) objIn.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (objIn != null) {
                    objIn.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A file holding a serialized null reads as defaultValue rather than null.
        return (result != null) ? result : defaultValue;
    }
	
	/**
	 * Only the object cache is cleared; file-backed values and their static copies stay.
	 */
	public static void clearAll()
	{
        if (Cache.objectCache != null)
        {
            Cache.objectCache.clearAll();
        }
	}
	
	/**
	 * After release, every accessor behaves as it did before init until init runs again.
	 */
	public static void release()
	{
        if (Cache.objectCache != null)
        {
            Cache.objectCache.release();
            Cache.objectCache = null;
        }
	}

    public static void removeById(final ObjectCacheID objectCacheID) {
        remove2(objectCacheID.name());
    }

	/**
	 * An empty key skips the object cache but still reaches removeKey, which ignores it because
	 * only the four file-backed key names are ever registered.
	 */
	public static void remove2(final String key)
	{
		if(Cache.objectCache != null && !StringUtils.isEmpty(key))
		{
            Cache.objectCache.remove(key);
		}
        removeKey(key);
	}

	public static void evictAll()
	{
        if (Cache.objectCache != null)
        {
            Cache.objectCache.evictAll();
        }
	}

    public static Object getObject(final String key)
    {
        return Cache.getWithDefault(key, null);
    }

	/**
	 * defValue is only passed on to ObjectCache.get; when the store is missing or get throws, the
	 * result is null.
	 */
	public static <T> T getWithDefault(final String key,T defValue)
	{
        if (Cache.objectCache != null)
        {
            try
            {
                return Cache.objectCache.get(key, defValue);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
		return null;
	}

	public static void putObject(final String key, final Object obj)
	{
        // Ten years in milliseconds: 1000 * 60 * 60 * 24 * 365 * 10 = 315,360,000,000. The leading
        // 1000L keeps the product in long; in int it would overflow past 2,147,483,647.
        putObjectWithExpiry(key, obj, 1000L * 60 * 60 * 24 * 365 * 10);
	}

	public static void putObjectWithExpiry(final String key, final Object obj,final long expiredTime)
	{
        if (Cache.objectCache != null)
        {
            Cache.objectCache.put(key, obj, expiredTime);
        }
    }

    /**
     * A null id is rejected with IllegalArgumentException instead of failing on name().
     */
    public static boolean containsId(final ObjectCacheID objectCacheID)
    {
        if (objectCacheID == null)
        {
            throw new IllegalArgumentException("method contain : objectCacheID: " + objectCacheID + " cannot be null!");
        }
        return contains(objectCacheID.name());
    }

	/**
	 * Only the object cache is consulted, so after migration keys such as USER_INFO report false
	 * even when their file exists.
	 */
	public static boolean contains(final String key)
	{
        if (Cache.objectCache != null)
        {
            return Cache.objectCache.contains(key);
        }
		return false;
	}

    public static long getAgeById(final ObjectCacheID objectCacheID)
    {
        return getAge(objectCacheID.name());
    }

	/**
	 * Yields 0 when the store is missing.
	 */
	public static long getAge(final String key)
	{
        if (Cache.objectCache != null)
        {
            return Cache.objectCache.getAge(key);
        }
		return 0;
	}

    /**
     * The private typed read used by the getters below; like getWithDefault, it returns null when
     * the store is missing or get throws, and its unchecked cast leaves type errors to the caller.
     */
    private static <T> T readFromMemory(final String key, T defValue)
    {
        if (Cache.objectCache != null)
        {
            try
            {
                return Cache.objectCache.get(key, defValue);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    // ----------------------- 以下都是Put和Get属性的方法 -----------------------

    public static PlazaData getPlazaData(){
        return readFromMemory(ObjectCacheID.PLAZA_DATA.name(),null);
    }

    /**
     * Looks the id up first in the room gift map built by cacheRoomGiftMaps, then falls back to a
     * linear scan of GIFT_LIST; null when neither has it.
     */
    public static GiftListResult.Gift findGiftById(final long giftId)
    {
        final Map<Long, GiftListResult.Gift> gifMap = getRoomGiftMap();
        if(gifMap != null)
        {
            GiftListResult.Gift gift = gifMap.get(giftId);
            if(gift != null)
                return gift;
        }

        final GiftListResult gifResult = getGiftList2();
        if(gifResult != null)
        {
            // getData() is dereferenced directly, so a stored GiftListResult is expected to carry
            // data.
            final List<GiftListResult.Gift> result = gifResult.getData().getGiftList();
            if(result != null)
            {
                for (GiftListResult.Gift gift : result) {
                    if (gift.getId() == giftId) {
                        return gift;
                    }
                }
            }
        }

        return null;
    }

    public static RoomGiftListResult getRoomGiftList() {
        return Cache.readFromMemory(ObjectCacheID.ROOM_GIFT_LIST.name(), null);
    }

    /**
     * The list and both maps derived from it are written together, so the id and tab lookups match
     * the list that was just stored.
     */
    public static void setRoomGiftList(final RoomGiftListResult roomGiftList) {
        if (Cache.objectCache != null) {
            Cache.objectCache.put(ObjectCacheID.ROOM_GIFT_LIST.name(), roomGiftList);
            cacheRoomGiftMaps(roomGiftList);
        }
    }

    /**
     * As with room gifts, the tab map is rebuilt right after the PP list is stored.
     */
    public static void setPpGiftList(final PPGiftListData ppGiftList) {
        if (Cache.objectCache != null) {
            Cache.objectCache.put(ObjectCacheID.PP_GIFT_LIST.name(), ppGiftList);
            cacheGiftTabMap(ppGiftList);
        }
    }

    public static PPGiftListData getPpGiftList() {
        return Cache.readFromMemory(ObjectCacheID.PP_GIFT_LIST.name(), null);
    }

    /**
     * Groups gifts by category name: for each category, every gift whose categoryId equals the
     * category id gets its tab name set and is added to that category's list. Example: categories
     * 1 "Hot" and 2 "Lucky", gifts A(1), B(2), C(1) give {"Hot": [A, C], "Lucky": [B]}. Gifts with
     * an unknown category are left out, empty categories map to empty lists, and a repeated
     * category name keeps the later list.
     */
    public static void cacheGiftTabMap(final PPGiftListData lisResult) {
        Map<String, ArrayList<GiftListResult.Gift>> giftTabList = new HashMap<String, ArrayList<GiftListResult.Gift>>();
        if (lisResult != null && Cache.objectCache != null) {
            for (int i = 0; i < lisResult.getCategories().size(); i++) {
                RoomGiftListResult.CatsBean bean = lisResult.getCategories().get(i);
                ArrayList<GiftListResult.Gift> gifts = new ArrayList<GiftListResult.Gift>();
                for (int j = 0; j < lisResult.getGifts().size(); j++) {
                    GiftListResult.Gift gift = lisResult.getGifts().get(j);
                    if (bean.getId() == gift.getCategoryId()) {
                        // setTabName changes the gift objects held by the PP list itself, not
                        // copies made here.
                        gift.setTabName(bean.getName());
                        gifts.add(gift);
                    }
                }
                giftTabList.put(bean.getName(), gifts);
            }
            Cache.objectCache.put(ObjectCacheID.PP_GIFTLIST_TABTOMAP.name(), giftTabList);
        }
    }

    public static void setGiftToken(final GiftTokenResult giftToken) {
        if (Cache.objectCache != null) {
            Cache.objectCache.put(ObjectCacheID.ROOM_GIFT_TOKEN.name(), giftToken);
        }
    }

    public static GiftTokenResult getGiftToken() {
        return Cache.readFromMemory(ObjectCacheID.ROOM_GIFT_TOKEN.name(), null);
    }

    /**
     * 缓存房间礼物列表Map到缓存中
     */
    public static void cacheRoomGiftMaps(final RoomGiftListResult lisResult) {
        // Builds two maps: gift id to gift from getGifts(), and gift id to category name from each
        // category's cat_gifts. A repeated id keeps the last gift, and a gift listed in several
        // categories ends up with the last category's name.
        if (lisResult != null && Cache.objectCache != null) {
            Map<Long, GiftListResult.Gift> roomGiftMap = new HashMap<Long, GiftListResult.Gift>();
            for (int i = 0; i < lisResult.getGifts().size(); i++) {
                GiftListResult.Gift gift = lisResult.getGifts().get(i);
                roomGiftMap.put(gift.getId(), gift);
            }

            Map<Long, String> roomGiftTabMap = new HashMap<Long, String>();
            for (int i = 0; i < lisResult.getCats().size(); i++) {
                RoomGiftListResult.CatsBean bean = lisResult.getCats().get(i);
                for (int j = 0; j < bean.getCat_gifts().size(); j++) {
                    RoomGiftListResult.CatsBean.CatGiftsBean grBean = bean.getCat_gifts().get(j);
                    roomGiftTabMap.put(grBean.getGift_id(), bean.getName());
                }

            }
            Cache.objectCache.put(ObjectCacheID.ROOM_GIFTLIST_TOMAP.name(), roomGiftMap);
            Cache.objectCache.put(ObjectCacheID.ROOM_GIFTLIST_TABTOMAP.name(), roomGiftTabMap);
        }
    }

    /**
     * 获取房间内礼物列表的Map对象
     */
    public static Map<Long, GiftListResult.Gift> getRoomGiftMap() {
        // When the map is absent, a new empty map is returned; it is not stored, so entries added
        // to it are lost.
        Map<Long, GiftListResult.Gift> roomGiftMap = Cache.readFromMemory(ObjectCacheID.ROOM_GIFTLIST_TOMAP.name(), null);
        if (roomGiftMap != null)
            return roomGiftMap;

        return new HashMap<Long, GiftListResult.Gift>();
    }

    /**
     * Same fallback as getRoomGiftMap: a fresh, unstored empty map.
     */
    public static Map<String, ArrayList<GiftListResult.Gift>> getPpGiftTabMap() {
        Map<String, ArrayList<GiftListResult.Gift>> roomGiftTabMap = Cache.readFromMemory(ObjectCacheID.PP_GIFTLIST_TABTOMAP.name(), null);
        if (roomGiftTabMap != null) {
            return roomGiftTabMap;
        }

        return new HashMap<String, ArrayList<GiftListResult.Gift>>();
    }

    public static Map<Long, String> getRoomGiftTabMap() {
        Map<Long, String> roomGiftTabMap = Cache.readFromMemory(ObjectCacheID.ROOM_GIFTLIST_TABTOMAP.name(), null);
        if (roomGiftTabMap != null)
            return roomGiftTabMap;

        return new HashMap<Long, String>();
    }

    public static GiftListResult getGiftList2()
    {
        return Cache.readFromMemory(ObjectCacheID.GIFT_LIST.name(),null);
    }

    public static void setGiftList(final GiftListResult giftList)
    {
        if (Cache.objectCache != null)
        {
            Cache.objectCache.put(ObjectCacheID.GIFT_LIST.name(), giftList);
        }
    }

    /**
     * 移动端的礼物列表
     */
    public static MobileGiftListResult getMobileGiftList()
    {
        return Cache.readFromMemory(ObjectCacheID.MOBILE_GIFT_LIST.name(),null);
    }

    /**
     * 移动端的礼物列表
     */
    public static void setMobileGiftList(final MobileGiftListResult giftList)
    {
        if (Cache.objectCache != null)
        {
            Cache.objectCache.put(ObjectCacheID.MOBILE_GIFT_LIST.name(), giftList);
        }
    }

    public static RedPacketListResult getRedPacketList() {
        return Cache.readFromMemory(ObjectCacheID.RED_PACKET_LIST.name(), null);
    }

    public static void setRedPacketList(final RedPacketListResult redPacketList) {
        if (Cache.objectCache != null)
        {
            Cache.objectCache.put(ObjectCacheID.RED_PACKET_LIST.name(), redPacketList);
        }
    }

    public static void setBadgeList(final List<UserBadgeResult.Data> badgeList) {
        if (Cache.objectCache != null)
        {
            Cache.objectCache.put(ObjectCacheID.BADGE_LIST.name(), badgeList);
        }
    }

    /**
     * The stored value is returned as the list type without a runtime check.
     */
    @SuppressWarnings("unchecked")
    public static List<UserBadgeResult.Data> getBadgeList(){
        return readFromMemory(ObjectCacheID.BADGE_LIST.name(), null);
    }

    /**
     * Linear scan by id; null for a missing list, an empty list, or an id of zero or less.
     */
    public static UserBadgeResult.Data findBadgeById(final int badgeId)
    {
        final List<UserBadgeResult.Data> badges = getBadgeList();
        if(badges != null && badgeId > 0 && badges.size() > 0)
        {
            for (UserBadgeResult.Data badge : badges) {
                if (badge.getmId() == badgeId) {
                    return badge;
                }
            }
        }
        return null;
    }

    public static BagGiftResult getBagGiftList() {
        return Cache.readFromMemory(ObjectCacheID.BAG_GIFT_LIST.name(), null);
    }

    public static BellGiftListResult getBellGiftList() {
        return Cache.readFromMemory(ObjectCacheID.BELL_GIFT_LIST.name(), null);
    }

    public static void setBellGiftList(BellGiftListResult result) {
        if (Cache.objectCache != null)
        {
            Cache.objectCache.put(ObjectCacheID.BELL_GIFT_LIST.name(), result);
        }
    }

    /**
     * updateNewBagGifts must run before the put, because it compares the incoming bag with the one
     * still stored. The entry expires after 3,600,000 ms, one hour on the same scale as
     * putObject's ten-year value.
     */
    public static void setBagGiftList(final BagGiftResult result) {
        if (Cache.objectCache != null)
        {
            updateNewBagGifts(result);
            Cache.objectCache.put(ObjectCacheID.BAG_GIFT_LIST.name(), result, 3600000);
        }
    }

    /**
     * 更新新收到的礼物
     */
    public static void updateNewBagGifts(final BagGiftResult bagGiftResult) {
        // A gift counts as newly received when its id is missing from the stored bag or its count
        // goes from 0 to above 0; such gifts found in the room gift map are flagged unseen and
        // merged into the NEW_GET_GIFT map. Example: stored {10:0, 11:2}, new {10:3, 11:5, 12:1}
        // adds 10 and 12 but not 11. With no stored bag yet, nothing is marked.
        final Map<Long, GiftListResult.Gift> roomGiftMap = getRoomGiftMap();
        final BagGiftResult localBagGiftResult = getBagGiftList();

        final Map<Long, Integer> localMap = (localBagGiftResult != null && localBagGiftResult.getData().getBagMap() != null) ? localBagGiftResult
                .getData().getBagMap() : null;
        final Map<Long, Integer> newMap = (bagGiftResult != null && bagGiftResult.getData().getBagMap() != null) ? bagGiftResult.getData()
                .getBagMap() : null;

        if (localMap == null || newMap == null || roomGiftMap == null)
            return;
        // Existing entries are kept, so gifts marked earlier stay listed until another caller
        // replaces the map.
        Map<Long, GiftListResult.Gift> newGetGiftsMap = Cache.getNewGetGiftMap();
        if (newGetGiftsMap == null) {
            newGetGiftsMap = new HashMap<>();
        }

        for (final Long giftId : newMap.keySet()) {
            final Integer oldAmount = localMap.get(giftId);
            final Integer newAmount = newMap.get(giftId);

            if (oldAmount == null || (oldAmount == 0 && newAmount > 0)) {
                GiftListResult.Gift gift = roomGiftMap.get(giftId);
                if (gift != null) {
                    gift.setHasLooked(false);
                    newGetGiftsMap.put(giftId, gift);
                }
            }
        }

        // Only a non-empty result is written, so a run that finds nothing leaves the stored map
        // untouched.
        if (newGetGiftsMap != null && newGetGiftsMap.size() > 0) {
            Cache.setNewGetGiftMap(newGetGiftsMap);
        }
    }

    public static ArrayList<GiftListResult.Gift> getLatestUsedGiftList()
    {
        return Cache.readFromMemory(ObjectCacheID.LATEST_USED_GIFT_LIST.name(), null);
    }

    /**
     * Uses the same ten-year expiry as putObject, but through the store directly.
     */
    public static void setLatestUsedGiftList(final ArrayList gifts)
    {
        if (Cache.objectCache != null)
        {
            /**
             * 10年后过期
             */
            Cache.objectCache.put(ObjectCacheID.LATEST_USED_GIFT_LIST.name(), gifts, 1000L * 60 * 60 * 24 * 365 * 10);
        }
    }

    public static GiftListResult.Gift getTemporaryGift()
    {
        return Cache.readFromMemory(ObjectCacheID.TEMPORARY_GIFT.name(), null);
    }

    public static void setTemporaryGift(final GiftListResult.Gift gift)
    {
        if (Cache.objectCache != null)
        {
            Cache.objectCache.put(ObjectCacheID.TEMPORARY_GIFT.name(), gift);
        }
    }

    public static void setNewGetGiftMap(final Map<Long, GiftListResult.Gift> giftMap) {
        if (Cache.objectCache != null)
        {
            Cache.objectCache.put(ObjectCacheID.NEW_GET_GIFT.name(), giftMap);
        }
    }

    public static Map<Long, GiftListResult.Gift> getNewGetGiftMap() {
        return readFromMemory(ObjectCacheID.NEW_GET_GIFT.name(), null);
    }

    public static void setRecentSendGiftMap(final Map<Long, GiftListResult.Gift> giftMap) {
        if (Cache.objectCache != null)
        {
            Cache.objectCache.put(ObjectCacheID.RECENT_SEND_GIFT.name(), giftMap);
        }
    }

    public static Map<Long, GiftListResult.Gift> getRecentSendGiftMap() {
        return readFromMemory(ObjectCacheID.RECENT_SEND_GIFT.name(), null);
    }

    public static void setNewUnlockGiftMap(final Map<Long, GiftListResult.Gift> giftMap){
        if (Cache.objectCache != null)
        {
            Cache.objectCache.put(ObjectCacheID.NEW_UNLOCK_GIFT.name(), giftMap);
        }
    }

    public static Map<Long, GiftListResult.Gift> getNewUnlockGiftMap(){
        return readFromMemory(ObjectCacheID.NEW_UNLOCK_GIFT.name(), null);
    }

    public static FavStarListResult getFavStarList()
    {
        return Cache.readFromMemory(ObjectCacheID.FAV_STAR_LIST.name(), null);
    }

    public static void setFavStarList(final FavStarListResult favStarList)
    {
        if (Cache.objectCache != null)
        {
            Cache.objectCache.put(ObjectCacheID.FAV_STAR_LIST.name(), favStarList);
        }
    }

    /**
     * Returns null for a missing list or an id of zero or less; otherwise it scans the star list,
     * comparing each entry's room star id.
     */
    public static FavStar.StarInfo findFavStarById(final long starId) {
        FavStarListResult result = Cache.getFavStarList();
        if (result == null || starId <= 0)
            return null;
        if (result.getData_2().getStarInfoList().size() > 0) {
            for (FavStar.StarInfo starInfo : result.getData_2().getStarInfoList()) {
                if (starInfo.getRoom().getStarId() == starId) {
                    return starInfo;
                }
            }
        }

        return null;
    }

    public static RecentlyViewStarListResult getRecentlyViewStarList()
    {
        return Cache.readFromMemory(ObjectCacheID.RECENTLY_VIEW_STAR_LIST.name(), null);
    }

    public static void setRecentlyViewStarList(final RecentlyViewStarListResult recentlyViewStarList)
    {
        if (Cache.objectCache != null)
        {
            Cache.objectCache.put(ObjectCacheID.RECENTLY_VIEW_STAR_LIST.name(), recentlyViewStarList);
        }
    }

    public static void removeRecentlyViewStarList()
    {
        if (Cache.objectCache != null)
        {
            Cache.objectCache.remove(ObjectCacheID.RECENTLY_VIEW_STAR_LIST.name());
        }
    }

    /**
     * getUserInfo和setUserInfo方法需要单独使用内存缓存，磁盘不一定存在缓存
     */
    public static UserInfoResult getUserInfo()
    {
        // Never returns null: on the first call it loads the file, and if the file is missing or
        // holds something other than a UserInfoResult, an empty UserInfoResult is kept instead.
        // Later calls return that same object without reading the disk.
        if (userInfo == null) {
            final Object obj = readFromDisk(ObjectCacheID.USER_INFO.name(), null);
            if (obj instanceof UserInfoResult) {
                userInfo = (UserInfoResult) obj;
            } else {
                userInfo = new UserInfoResult();
            }
        }
        return userInfo;
    }
	
	/**
	 * Memory and file are updated together; passing null clears both, and the next getUserInfo
	 * then falls back to an empty UserInfoResult.
	 */
	public static void setUserInfo(final UserInfoResult userInfoResult)
	{
        userInfo = userInfoResult;
        writeToDisk(ObjectCacheID.USER_INFO.name(), userInfoResult);
	}

    /**
     * The profile file is only read while objectCache exists, so before init or after release this
     * returns null even if the file is present; setUserProfile writes regardless.
     */
    public static UserProfileResult getUserProfile()
    {
        UserProfileResult result = null;

        if (Cache.objectCache != null)
        {
            result = readFromDisk(ObjectCacheID.USER_PROFILE.name(), null);
        }

        return result;
    }

    public static void setUserProfile(final UserProfileResult result)
    {
        writeToDisk(ObjectCacheID.USER_PROFILE.name(), result);
    }

    /**
     * Persists whatever object getUserInfo holds, for callers that changed the returned object in
     * place.
     */
    public static void refreshUserInfo()
    {
        writeToDisk(ObjectCacheID.USER_INFO.name(), getUserInfo());
    }

	/**
	 * Null when no file exists or it cannot be read.
	 */
	public static List<LoginInfo> getLoginInfos()
	{
        return readFromDisk(ObjectCacheID.LOGIN_INFOS.name(), null);
    }
	
	public static void setLoginInfos(final List<LoginInfo> infos)
	{
        writeToDisk(ObjectCacheID.LOGIN_INFOS.name(), infos);
    }

    /**
     * 更新头像
     */
    public static void updatePicUrl(final String picUrl)
    {
        final List<LoginInfo> infos = Cache.getLoginInfos();
        if (infos != null)
        {
            for (LoginInfo info : infos)
            {
                if (info.getUserInfoResult().getData_2().getId() == 0)
                    continue;
                if (info.getUserInfoResult().getData_2().getId() == UserUtils.getUserId())
                {
                    info.getUserInfoResult().getData_2().setPicUrl(picUrl);
                    break;
                }
            }
            Cache.setLoginInfos(infos);
        }
    }
	
    /**
     * Initialized when the class is first loaded, so BaseApplication.getApplication() must already
     * return the application before any Cache member is used.
     */
    private static final SharedPreferences tokenPrefs = BaseApplication.getApplication().getSharedPreferences("token_pp", Context.MODE_PRIVATE);

	/**
	 * Tries memory, then the "token" preference, then the older ACCESS_TOKEN file; a token found
	 * only in the file is copied into the preferences so later launches stop at that step. Never
	 * returns null: with no token it returns "", which is rechecked on every call because empty
	 * counts as missing.
	 */
	public static synchronized String getAccessToken()
	{
        if (!TextUtils.isEmpty(accessToken)) {
            return accessToken;
        }
        accessToken = tokenPrefs.getString("token", "");
        if (!TextUtils.isEmpty(accessToken)) {
            return accessToken;
        }

        accessToken = readFromDisk(ObjectCacheID.ACCESS_TOKEN.name(), null);
        if (!TextUtils.isEmpty(accessToken)) {
            tokenPrefs.edit().putString("token", accessToken).apply();
            return accessToken;
        } else {
            accessToken = "";
            return accessToken;
        }
    }

    /**
     * Updates memory and preferences only; the ACCESS_TOKEN file is left as it is.
     */
    public static synchronized void setAccessToken(final String accessToken)
	{
        Cache.accessToken = accessToken;
        tokenPrefs.edit().putString("token", accessToken).apply();
    }

    /**
     * Loaded from its file on first use; while no file exists it stays null and is re-read on each
     * call.
     */
    public static synchronized AccessTokenResult getAccessTokenResult()
    {
        if (accessTokenResult == null) {
            accessTokenResult = readFromDisk(ObjectCacheID.ACCESS_TOKEN_RESULT.name(), null);
        }
        return accessTokenResult;
    }

    public static synchronized void setAccessTokenResult(final AccessTokenResult atr)
    {
        accessTokenResult = atr;
        writeToDisk(ObjectCacheID.ACCESS_TOKEN_RESULT.name(), atr);
    }


    public static List<String> getRecentlyCities()
    {
        return readFromMemory(ObjectCacheID.RECENTLY_CITYS.name(), null);
    }

    /**
     * Keeps at most four cities, most recent first. Example: [A, B, C, D] plus E gives [E, A, B,
     * C]; [A, B, C, D] plus B moves B to the front, giving [B, A, C, D]. The list read from the
     * store is changed in place and then put back.
     */
    public static void addRecentCity(final String city)
    {
        if (Cache.objectCache != null)
        {
            boolean found = false;
            List<String> cities = getRecentlyCities();
            if (cities != null)
            {
                int i = 0;
                for (String cityName : cities)
                {
                    if (cityName.equals(city))
                    {
                        found = true;
                        break;
                    }
                    i++;
                }

                if (!found)
                {
                    // The oldest entry is dropped before inserting, so the list never grows past
                    // four.
                    if (cities.size() >= 4)
                    {
                        cities.remove(cities.size() - 1);
                    }
                    cities.add(0, city);
                }
                else
                {
                    cities.remove(i);
                    cities.add(0, city);
                }
            }
            else
            {
                cities = new ArrayList<String>(4);
                cities.add(city);
            }
            Cache.objectCache.put(ObjectCacheID.RECENTLY_CITYS.name(), cities);
        }
    }

	public static MountListResult getMountList(){
		return  readFromMemory(ObjectCacheID.MOUNT_MALL.name(), null);
	}
	
	public static void setMountList(final MountListResult mountListResult)
	{
        if (objectCache != null)
        {
            Cache.objectCache.put(ObjectCacheID.MOUNT_MALL.name(), mountListResult);
        }
    }

    public static void setUserList(final HashMap<String, UserArchiveResult> users)
    {
        if (Cache.objectCache != null)
        {
            objectCache.put(ObjectCacheID.USER_LIST.name(), users);
        }
    }

    /**
     * The empty-map default applies only when the store exists; with no store the result is null.
     */
    public static HashMap<String, UserArchiveResult> getUserList()
    {
        return readFromMemory(ObjectCacheID.USER_LIST.name(), new HashMap<String, UserArchiveResult>());
    }

    public static void setChatList(final ArrayList<UserArchiveResult> chats)
    {
        if (Cache.objectCache != null)
        {
            // The key is suffixed with the current user id, e.g. CHAT_LIST_NEW followed by 123, so
            // each account keeps its own chat list, and getChatList reads whichever account is
            // current.
            objectCache.put(ObjectCacheID.CHAT_LIST_NEW.name() + UserUtils.getUserId(), chats);
        }
    }

    public static ArrayList<UserArchiveResult> getChatList()
    {
        return readFromMemory(ObjectCacheID.CHAT_LIST_NEW.name() + UserUtils.getUserId(), new ArrayList<UserArchiveResult>());
    }
	

    /**
     * 获取已赞的照片状态
     */
    public static Map<String, HashSet<Long>> getPraisedPhotoState()
    {
        return readFromMemory(ObjectCacheID.PRAISED_PHOTO_STATE.name(), null);
    }

    public static void setPraisedPhotoState(final Map<String, HashSet<Long>> praisedPhotoState)
    {
        if (Cache.objectCache != null)
        {
            objectCache.put(ObjectCacheID.PRAISED_PHOTO_STATE.name(), praisedPhotoState);
        }
    }
    
    
    public static Set<Long> getFavStarIdList()
    {
        return readFromMemory(ObjectCacheID.FAV_STAR_ID_LIST.name(), null);
    }

    public static void setFavStarIdList(final Set<Long> favStarIdList)
    {
        if (Cache.objectCache != null)
        {
            objectCache.put(ObjectCacheID.FAV_STAR_ID_LIST.name(), favStarIdList);
        }
    }

    /**
     * The empty map appears only when the key is absent; with no store this returns null.
     */
    public static HashMap<String, String> getProperties()
    {
        return readFromMemory(ObjectCacheID.PROPERTIES_LIST.name(), new HashMap<String, String>());
    }

    public static void setProperties(final Map<String, String> properties)
    {
        if (objectCache != null)
            objectCache.put(ObjectCacheID.PROPERTIES_LIST.name(), properties);
    }

    public static AccountInfoResult getAccountInfo()
    {
        return readFromMemory(ObjectCacheID.ACCOUNT_INFO.name(), null);
    }

    public static void setAccountInfo(final AccountInfoResult result)
    {
        if (objectCache != null)
            objectCache.put(ObjectCacheID.ACCOUNT_INFO.name(), result);
    }

    public static MobileBindStatusResult getMobileBindStatus() {
        return readFromMemory(ObjectCacheID.MOBILE_BIND_STATUS.name(), null);
    }

    public static void setMobileBindStatus(final MobileBindStatusResult result) {
        if (objectCache != null)
            objectCache.put(ObjectCacheID.MOBILE_BIND_STATUS.name(), result);
    }

    public static Map<Long, Long> getDayLogin()
    {
        return readFromMemory(ObjectCacheID.DAY_LOGIN.name(), null);
    }

    public static void setDayLogin(final Map<Long, Long> daylogin)
    {
        if (objectCache != null)
            objectCache.put(ObjectCacheID.DAY_LOGIN.name(), daylogin);
    }

    public static void setGameNameList(final List<String> gameNameList)
    {
        if (objectCache != null)
            objectCache.put(ObjectCacheID.GAME_NAME_LIST.name(), gameNameList);
    }

    public static List<String> getGameNameList()
    {
        return readFromMemory(ObjectCacheID.GAME_NAME_LIST.name(), null);
    }

    /**
     * 获取我的守护列表
     */
    public static MyGuardStarListResult getMyGuardStars()
    {
        return readFromMemory(ObjectCacheID.MY_GUARD_STARS.name(),null);
    }

    /**
     * 设置我的守护列表
     */
    public static void setMyGuardStars(final MyGuardStarListResult result)
    {
        if (Cache.objectCache != null)
        {
            Cache.objectCache.put(ObjectCacheID.MY_GUARD_STARS.name(), result);
        }
    }

    public static void setLastPayBank(final PayType payType) {
        if (Cache.objectCache != null)
            Cache.objectCache.put(ObjectCacheID.LAST_PAY_BANK.name(), payType);
    }

    public static PayType getLastPayBank() {
        return readFromMemory(ObjectCacheID.LAST_PAY_BANK.name(), null);
    }

    /**
     * Accepts any key, so callers share this key space with the typed getters here.
     */
    public static JsonObjectSerializable getJsonObject(final String key)
    {
        return readFromMemory(key, null);
    }

    public static void setJsonObject(final String key, final JsonObjectSerializable value)
    {
        if (Cache.objectCache != null)
        {
            objectCache.put(key, value);
        }
    }

    public static void setGameStageInfo(final GameStageInfoResult result)
    {
        if (Cache.objectCache != null)
        {
            Cache.objectCache.put(ObjectCacheID.GAME_STAGE_PROPS_INFO.name(), result);
        }
    }

    public static GameStageInfoResult getGameStageInfo()
    {
        return readFromMemory(ObjectCacheID.GAME_STAGE_PROPS_INFO.name(), null);
    }

    public static void setLianMaiStatus(final LianMaiStatusResult result)
    {
        if (Cache.objectCache != null)
        {
            Cache.objectCache.put(ObjectCacheID.LIAN_MAI_STATUS_RESULT.name(), result);
        }
    }

    public static LianMaiStatusResult getLianMaiStatus()
    {
        return readFromMemory(ObjectCacheID.LIAN_MAI_STATUS_RESULT.name(), null);
    }

    public static void setLianMaiRecords(final LianmaiRecordsListResult result)
    {
        if (Cache.objectCache != null)
        {
            Cache.objectCache.put(ObjectCacheID.LIAN_MAI_RECORDS_RESULT.name(), result);
        }
    }

    public static LianmaiRecordsListResult getLianMaiRecords()
    {
        return readFromMemory(ObjectCacheID.LIAN_MAI_RECORDS_RESULT.name(), null);
    }

    public static void setRobotChatUser(final RobotChatManager.User user)
    {
        if (Cache.objectCache != null)
        {
            Cache.objectCache.put(ObjectCacheID.ROBOT_CHAT_MANAGER_USER.name(), user);
        }
    }

    public static RobotChatManager.User getRobotChatUser()
    {
        return readFromMemory(ObjectCacheID.ROBOT_CHAT_MANAGER_USER.name(), null);
    }

    public static void setPayCount(final PayCountResult result)
    {
        if (Cache.objectCache != null)
        {
            Cache.objectCache.put(ObjectCacheID.USER_PAY_COUNT.name(), result);
        }
    }

    /**
     * Never null: a fresh, unstored PayCountResult stands in when nothing is cached.
     */
    public static PayCountResult getPayCount()
    {
        PayCountResult payCountResult = readFromMemory(ObjectCacheID.USER_PAY_COUNT.name(),null);

        if(payCountResult==null)
        {
            payCountResult = new PayCountResult();
        }
        return payCountResult;
    }

    /**
     * 调试配置
     */
    public static void setDebugConfig(final DebugUtils.Config result)
    {
        if(Cache.objectCache != null)
        {
            Cache.objectCache.put(ObjectCacheID.DEBUG_CONFIG.name(), result);
        }
    }

    /**
     * 调试配置
     */
    public static DebugUtils.Config getDebugConfig()
    {
        return readFromMemory(ObjectCacheID.DEBUG_CONFIG.name(), null);
    }

    /**
     * Memoized result of getDefaultAvatar; while it is empty, the lookup runs again on every call.
     */
    private static String defaultAvatar = "";//默认头像

    /**
     * Walks the nested JSON user, regist, default, headimg; optString returns each nested object
     * as text, which is parsed again at the next level. Example:
     * {"user":{"regist":{"default":{"headimg":"x"}}}} yields "x". A missing level gives "", and
     * parsing "" throws, which is swallowed, so the result stays "" and is retried on the next
     * call.
     */
    /**
     * The public common properties (PROPERTIES_COMMON_PUBLIC) as key -> value text; nested objects
     * come back as their JSON text. Empty when nothing is cached or the JSON does not parse.
     */
    public static Map<String, Object> getGlobalConfig() {
        Map<String, Object> config = new HashMap<String, Object>();
        JsonObjectSerializable data = Cache.getJsonObject(ObjectCacheID.PROPERTIES_COMMON_PUBLIC.name());
        if (data != null && !StringUtils.isEmpty(data.getString())) {
            try {
                JSONObject json = new JSONObject(data.getString());
                java.util.Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    config.put(key, json.optString(key));
                }
            } catch (Exception ignored) {
            }
        }
        return config;
    }

    public static String getDefaultAvatar() {
        if (!TextUtils.isEmpty(defaultAvatar)) {
            return defaultAvatar;
        }
        JsonObjectSerializable jsonObjectSerializable = Cache.getJsonObject(ObjectCacheID.PROPERTIES_COMMON_PUBLIC.name());
        if (jsonObjectSerializable != null) {
            String jsonString = jsonObjectSerializable.getString();
            if (!StringUtils.isEmpty(jsonString)) {
                try {
                    String userJsonString = new JSONObject(jsonString).optString("user");
                    String registJsonString = new JSONObject(userJsonString).optString("regist");
                    String defaultJsonString = new JSONObject(registJsonString).optString("default");
                    String headimgString = new JSONObject(defaultJsonString).optString("headimg");
                    defaultAvatar = headimgString;
                    LogUtils.d("Cache", "defaultAvatar:" + defaultAvatar);
                } catch (Exception ignored) {
                }
            }
        }
        return defaultAvatar;
    }

    /**
     * An ExoPlayer SimpleCache in cacheDir/pretty, with an LRU limit of 100 << 20 = 104,857,600
     * bytes (100 MiB). SimpleCache locks its directory to a single instance, which is why the
     * first one is kept and reused.
     */
    public static SimpleCache getPrettyCache(Context context) {
        if (prettyCache == null) {
            File cachePath = new File(context.getCacheDir(), "pretty");
            prettyCache = new SimpleCache(cachePath, new LeastRecentlyUsedCacheEvictor(100 << 20), new ExoDatabaseProvider(context));
        }
        return prettyCache;
    }

    /**
     * null means the channel list has not been loaded yet; an empty list means there is no
     * restriction. Once loaded, it is kept for the life of the process.
     */
    private static List<String> pickChannels;
    /**
     * Allows the app channel when the pp_sys_pick_channel property is absent, blank or
     * unparseable, or when anything throws; otherwise the current channel must appear in the list.
     * Example: '["a","b"]' allows channel "b" and rejects "c". An exception leaves pickChannels
     * null, so the next call tries again.
     */
    public static boolean isChannelAllowed() {
        try {
            // 渠道列表为空时不做限制
            if (pickChannels != null) {
                if(pickChannels.isEmpty()) {
                    return true;
                }
                String currentChannel = EnvironmentUtils.Config.getChannel();
                return pickChannels.contains(currentChannel);
            }

            String pickChannelJsonString = getProperties().get("pp_sys_pick_channel");
            if (TextUtils.isEmpty(pickChannelJsonString)) {
                pickChannels = Collections.emptyList();
                return true;
            }
            // The unchecked cast relies on JSONUtils.fromJson returning a List of strings for this
            // TypeToken.
            pickChannels = (List<String>)JSONUtils.fromJson(pickChannelJsonString, new TypeToken<List<String>>(){}.getType());
            if (pickChannels == null) {
                pickChannels = Collections.emptyList();
                return true;
            }
            String currentChannel = EnvironmentUtils.Config.getChannel();
            return pickChannels.contains(currentChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
