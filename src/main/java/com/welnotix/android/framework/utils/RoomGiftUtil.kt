/*
 * Finds the gifts newly unlocked by a level rise. It walks the cached room gift categories, keeps
 * only the one named CATEGORY_NAME, and looks up each of its gift ids in the cached gift map. A
 * gift is kept when its level_limit lies between originalLevel and currentLevel, both ends
 * included. The result replaces whatever new-unlock map was stored before.
 */
package com.welnotix.android.framework.utils

import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.RoomGiftListResult
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.sdk.lib.util.LogUtils

const val CATEGORY_NAME = "特权"

// 记录新解锁的礼物
fun cacheUnlockedGifts( originalLevel : Long , currentLevel :Long ) {
    val roomGiftListResult = Cache.getRoomGiftList()
    val cats = roomGiftListResult?.cats
    val allRoomGifts = Cache.getRoomGiftMap()
    // A LinkedHashMap keeps the category's gift order, and a gift id that appears twice is stored
    // only once.
    val giftMap: MutableMap<Long, GiftListResult.Gift> = LinkedHashMap()
    if (cats != null) {
        for (cat in cats) {
            if (CATEGORY_NAME == cat.name) {
                val catGiftsList = cat.cat_gifts
                if (catGiftsList != null) {
                    for (catGifts in catGiftsList) {
                        val gift = allRoomGifts[catGifts?.gift_id]

                        LogUtils.logError("saveNewUnLockGift",  "${((gift?.level_limit ?: 0L) >= originalLevel && (gift?.level_limit ?: 0L) <= currentLevel)} "
                                + " " + gift?.level_limit
                                + "  " + originalLevel + "   " + currentLevel)
                        // Example: raising the level from 5 to 8 keeps gifts with limits 5 and 8,
                        // but drops those with limits 4 or 9.
                        if (gift != null && gift.level_limit >= originalLevel && gift.level_limit <= currentLevel) {
                            giftMap[gift.id] = gift
                        }
                    }
                }
            }
        }
    }
    // Always runs, so an empty map is stored when no categories or matching gifts are cached.
    Cache.setNewUnlockGiftMap(giftMap)
}
