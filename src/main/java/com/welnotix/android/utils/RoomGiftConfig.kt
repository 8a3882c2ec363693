/*
 * Builds the gift panel's tab contents and sends gifts from a live room. Server categories are
 * joined with the cached id-to-gift map and the bag counts. Each gift is cloned, tagged with its
 * tab, given local corner labels and a lock state, and filtered through isGiftAvailable. Sending
 * is done in two steps: a check function picks a TYPE_ code from free, bag or coin balance, then a
 * dispatcher routes that code to one request helper. Success paths update cached counts and post
 * DataChangeNotification events, and failure paths show toasts. sendGift stores the gift as the
 * temporary gift so that recordSentGift can later update the recent-send statistics, which drive
 * the recommend tab and the favorite and wealthy corners.
 */
package com.welnotix.android.utils

import android.text.TextUtils
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.GiftAPI
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.MultipleGiftResult
import com.welnotix.android.cloudapi.result.PPGiftListData
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.cloudapi.result.RedPacketListResult
import com.welnotix.android.cloudapi.result.RoomGiftListResult
import com.welnotix.android.fragment.live.mobile.grouptoast.GroupToastUtil
import com.welnotix.android.framework.ShowConfig
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.ModuleID
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.modules.live.LiveModule
import com.welnotix.android.framework.modules.live.RoomGiftType
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.utils.AppUtils
import com.welnotix.android.framework.utils.LevelUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils

/**
 * TYPE_ codes are the values checkGiftSend and checkMultipleGiftSend pass to their listeners and
 * that sendGiftByType and sendMultipleGiftsByType branch on. Both sides must keep the same
 * numbers.
 */
private const val TYPE_FREE_GIFT = 1

private const val TYPE_BAG_GIFT = 2

private const val TYPE_GOD_OF_WEALTH = 3

private const val TYPE_COIN_GIFT = 4

private const val TYPE_BELL_GIFT = 5

//该分类只在特定房间类型中显示
private const val CAT_ID_ROOM_LIMITED = 22

private const val SEND_MODE_ONE = 1

private const val SEND_MODE_TWO = 2

private const val SEND_MODE_THREE = 3

private const val SEND_MODE_FOUR = 4

const val TAB_INDEX_ONE = 1

const val TAB_INDEX_TWO = 2

/**
 * The bag tab is always added first by buildRoomGiftTabs, and gift.tabName equal to this value is
 * how checkGiftSend recognises a gift that is paid from bag stock rather than coins.
 */
const val TAB_BAG = "背包"

/**
 * A category with this name whose sub_group contains TAB_COMMON has its gift list replaced by the
 * recent-sent gifts, and only gifts in it receive the favorite and wealthy corners.
 */
const val TAB_RECOMMEND = "推荐"

const val TAB_COMMON = "常用"

/**
 * Only gifts in a category with this name can get the newly-unlocked corner.
 */
const val TAB_PRIVILEGE = "特权"

/**
 * Server-supplied corner texts equal to CORNER_HEADLINE or CORNER_CHARM keep priority:
 * appendCatGifts will not overlay a favorite or wealthy corner on such a gift.
 */
const val CORNER_HEADLINE = "头条"

const val CORNER_CHARM = "魅力"

const val CORNER_FAVORITE = "最爱"

const val CORNER_WEALTHY = "壕气"

/**
 * Label text used when a bag gift expires within one to three days. buildBagItems prefixes it with
 * the day count; a gift with one day left is labelled "今日到期" instead.
 */
const val CORNER_EXPIRING_TODAY = "日到期"

const val CORNER_NEWLY_OBTAINED = "新获得"

const val CORNER_NEWLY_UNLOCKED = "新解锁"

const val CORNER_UNLOCK = "解锁"

/**
 * Values written to gift.localCornerType. An untouched gift keeps a value that hasCornerType
 * treats as no corner, since it only accepts values above zero.
 */
const val CORNER_TYPE_FAVORITE = 1

const val CORNER_TYPE_WEALTHY = 2

const val CORNER_TYPE_EXPIRING = 3

const val CORNER_TYPE_NEW_OBTAINED = 4

const val CORNER_TYPE_NEW_UNLOCKED = 5

/**
 * Written by the lock check, which runs after every other corner rule, so a locked gift always
 * ends up with this type whatever was set before.
 */
const val CORNER_TYPE_LOCKED = 6

/**
 * Parent id given to every bag gift in buildBagItems. Category gifts instead get a parent id
 * derived from their category id.
 */
const val BAG_PARENT_ID = "004"

fun getSendModeOne() = SEND_MODE_ONE

fun getSendModeTwo() = SEND_MODE_TWO

fun getSendModeThree() = SEND_MODE_THREE

fun getSendModeFour() = SEND_MODE_FOUR

/**
 * Fetches the red packet gift list. On success the result is stored with Cache.setRedPacketList;
 * on failure the cache is left unchanged. Both callbacks cast the result to RedPacketListResult.
 */
fun requestRedPacketGifts() {
    GiftAPI.redPacketList().execute(object : RequestCallback<RedPacketListResult> {
        override fun onRequestSuccess(baseResult: RedPacketListResult?) {
            handleRedPacketSuccess(baseResult as RedPacketListResult)
        }

        override fun onRequestFailure(baseResult: RedPacketListResult?) {
            handleRedPacketFailure(baseResult as RedPacketListResult)
        }

        private fun handleRedPacketSuccess(result: RedPacketListResult?) {
            Cache.setRedPacketList(result)
        }

        private fun handleRedPacketFailure(result: RedPacketListResult?) {

        }
    })
}

/**
 * Fills the three output collections in step: tabList gets tab names in display order, pageMap
 * maps each name to its rows, and tabIdList gets a category id only for the first category of each
 * name. The bag tab is always first. A category is shown only when the user level lies inside its
 * level window.
 */
fun buildRoomGiftTabs(result: RoomGiftListResult, tabList: MutableList<String>, pageMap: MutableMap<String, MutableList<TypeViewData>>, tabIdList: MutableList<String>) {
    val map = Cache.getRoomGiftMap()
    // Recent gifts are turned into bare CatGiftsBean entries holding only gift_id. appendCatGifts
    // then resolves them through the cached gift map like any server entry.
    val list = getRecentSentGifts()

    //添加最近送礼列表
    val tempList = mutableListOf<RoomGiftListResult.CatsBean.CatGiftsBean>()
    if (list.isNotEmpty()) {
        for (gift in list) {
            val giftBean = RoomGiftListResult.CatsBean.CatGiftsBean()
            giftBean.gift_id = gift.id
            tempList.add(giftBean)
        }
    }

    // Level windows are inclusive on both ends. For example, level 12 passes a window of 10..12,
    // and level_up of -1 removes the upper bound.
    val userLevel = LevelUtils.getUserLevel(UserUtils.getUserInfoResult().data)

    //添加背包
    tabList.add(TAB_BAG)
    pageMap[TAB_BAG] = buildBagItems()

    //添加其他Tab
    for (catsBean in result.cats) {
        if (userLevel >= catsBean.level_down && userLevel <= catsBean.level_up ||
                userLevel >= catsBean.level_down && catsBean.level_up == -1L) {
            // This overwrites cat_gifts on the server result object itself. Any later reader of
            // the same RoomGiftListResult sees the recent gifts instead of the server list.
            if (catsBean.name == TAB_RECOMMEND && catsBean.sub_group.contains(TAB_COMMON) && tempList.size > 0) {
                catsBean.cat_gifts = tempList
            }
            // Categories sharing a name are merged into one tab. Their rows are appended to the
            // existing page, and no second id is added to tabIdList.
            if (!tabList.contains(catsBean.name)) {
                tabList.add(catsBean.name)
                val catItems = mutableListOf<TypeViewData>()
                pageMap[catsBean.name] = appendCatGifts(catItems, catsBean, map, userLevel)
                tabIdList.add(catsBean.id.toString())
            } else {
                val items = pageMap[catsBean.name] ?: mutableListOf()
                pageMap[catsBean.name] = appendCatGifts(items, catsBean, map, userLevel)
            }
        }
    }
}

/**
 * Rebuilds the rows for one tab from the cached category list, for example to refresh a single
 * page. Unlike buildRoomGiftTabs it applies no level window, and it returns null when no category
 * list is cached. Every category with the given name is appended in order.
 */
fun buildTabItems(tabName: String): MutableList<TypeViewData>? {
    // The level here comes from getLevelInfo(...).level, while buildRoomGiftTabs uses
    // LevelUtils.getUserLevel. Both feed the same lock comparison in appendCatGifts.
    val userLevel = LevelUtils.getLevelInfo(UserUtils.getUserInfoResult().data).level.toLong()
    val result = Cache.getRoomGiftList() ?: return null
    val map = Cache.getRoomGiftMap()
    val list = getRecentSentGifts()

    //添加最近送礼列表
    val tempList = mutableListOf<RoomGiftListResult.CatsBean.CatGiftsBean>()
    if (list.isNotEmpty()) {
        for (gift in list) {
            val giftBean = RoomGiftListResult.CatsBean.CatGiftsBean()
            giftBean.gift_id = gift.id
            tempList.add(giftBean)
        }
    }

    val roomTabItems = mutableListOf<TypeViewData>()
    if (result.cats != null) {
        for (catsBean in result.cats!!) {
            // Same replacement of the recommend/common list by recent gifts as in
            // buildRoomGiftTabs. It mutates the cached result, so it must run before the name
            // match for that tab to show recent gifts.
            if (catsBean.name == TAB_RECOMMEND && catsBean.sub_group.contains(TAB_COMMON) && tempList.size > 0) {
                catsBean.cat_gifts = tempList
            }
            if (catsBean.name == tabName) {
                appendCatGifts(roomTabItems, catsBean, map, userLevel)
            }
        }
    }
    return roomTabItems
}

/**
 * Appends one category's rows to items and returns the same list. The order is an optional title
 * row, the gift rows, and for activity categories a head row inserted at index 0. Gifts missing
 * from the map are skipped. Each gift is a clone, so the corner and lock fields set here never
 * touch the cached map entries.
 */
private fun appendCatGifts(items: MutableList<TypeViewData>, catsBean: RoomGiftListResult.CatsBean, map: Map<Long, GiftListResult.Gift>, userLevel: Long): MutableList<TypeViewData> {
    // Both are read from the recent-send map. They only matter for the recommend/common sub-group,
    // where they pick the favorite and wealthy corners.
    val maxPriceGift = getMaxPriceGift() //最高价礼物
    val mostSentGift = getMostSentGift() //最频繁送的礼物
    val newUnlockMap = Cache.getNewUnlockGiftMap()
    LogUtils.logDebug("gift", "加入 ${catsBean.name}  ${maxPriceGift?.id}   ${catsBean.sub_group}")
    if (!TextUtils.isEmpty(catsBean.sub_group)) {
        items.add(TypeViewData(TitleItem().apply { title = catsBean.sub_group }, catsBean.sub_group))
    }
    var itemHeadGifts: MutableList<TypeViewData>? = null
    catsBean.cat_gifts?.forEachIndexed { _, catGifts ->
        val gift = map[catGifts.gift_id]?.cloneGift()
        gift?.let {
            gift.tabName = catsBean.name
            gift.subGroupName = catsBean.sub_group
            // Parent id is the category id minus one as a string; for example, category 7 gives
            // "6". appendFilteredCatGifts uses the unshifted id.
            gift.setParentId(StringUtils.fromLong(catsBean.id - 1L))
            if (catsBean.name == TAB_RECOMMEND && catsBean.sub_group.contains(TAB_COMMON)) {
                // A null favorite maps to id 0, so no gift is marked unless the recent-send map
                // holds a paid gift.
                if (gift.id == (mostSentGift?.id ?: 0L) && gift.corner_text != CORNER_HEADLINE && gift.corner_text != CORNER_CHARM) {
                    gift.isCorner_enabled = true
                    gift.local_corner_color = "#ffffffff"
                    gift.local_corner_text = CORNER_FAVORITE
                    gift.localCornerType = CORNER_TYPE_FAVORITE
                    LogUtils.logDebug("gift", "最爱礼物是${gift.name}  ${gift.id}")
                }
                // This also compares against the server corner_text, so a gift that is both
                // most-sent and priciest gets the wealthy label written over the favorite one.
                if (gift.id == (maxPriceGift?.id ?: 0L) && gift.corner_text != CORNER_HEADLINE &&
                        gift.corner_text != CORNER_CHARM && gift.corner_text != CORNER_FAVORITE) {
                    gift.isCorner_enabled = true
                    gift.local_corner_color = "#ffffffff"
                    gift.local_corner_text = CORNER_WEALTHY
                    gift.localCornerType = CORNER_TYPE_WEALTHY
                    LogUtils.logDebug("gift", "壕气礼物是${gift.name}  ${gift.id}")
                }
            }
            if (catsBean.name == TAB_PRIVILEGE && newUnlockMap?.get(gift.id) != null) {
                gift.isCorner_enabled = true
                gift.local_corner_color = "#ffffffff"
                gift.local_corner_text = CORNER_NEWLY_UNLOCKED
                gift.localCornerType = CORNER_TYPE_NEW_UNLOCKED
            }
            // A level_limit of 0 or less means unlocked. Otherwise the gift is locked while
            // userLevel is below it. For example, level_limit 20 with user level 15 locks the
            // gift, sets a dark corner at position 2, and labels it with the level name followed
            // by CORNER_UNLOCK.
            if (userLevel < gift.level_limit && gift.level_limit > 0) {
                gift.isLocked = true
                gift.isCorner_enabled = true
                gift.local_corner_color = "#FF292929"
                gift.local_corner_pos = 2
                gift.local_corner_text = "${LevelUtils.getLevelName(gift.level_limit)}" + CORNER_UNLOCK
                gift.localCornerType = CORNER_TYPE_LOCKED
            }
            //活动分类的前6个礼物放入头部
            if (!TextUtils.isEmpty(catsBean.activity_name) && (itemHeadGifts?.size ?: 0) < 6) {
                val headGifts = itemHeadGifts ?: mutableListOf<TypeViewData>().also { itemHeadGifts = it }
                if (isGiftAvailable(gift)) headGifts.add(TypeViewData(NormalItem(), gift))
            } else if (isGiftAvailable(gift)) {
                items.add(TypeViewData(NormalItem(), gift))
            }
        }
    }
    val headGifts = itemHeadGifts
    // The head row goes in front of everything, including the sub-group title added at the start.
    if (!TextUtils.isEmpty(catsBean.activity_name) && headGifts != null && headGifts.size > 0) {
        items.add(0, TypeViewData(HeadItem(), headGifts))
    }
    return items
}

/**
 * A gift is shown only if it is not bound to another user (user_id of 0 or less, or equal to the
 * current user) and not bound to another room (room id of 0 or less, or equal to the current
 * room). Red packet gifts are then hidden in multi and mobile rooms, bell gifts in multi rooms,
 * and every other gift needs isForSale. The red packet test is checked before the bell test.
 */
fun isGiftAvailable(gift: GiftListResult.Gift): Boolean {
    return ((gift.user_id <= 0 || gift.user_id == UserUtils.getUserId())
            && (gift.getmRoomId() <= 0 || gift.getmRoomId() == LiveCommonData.getRoomId())) &&
            when {
                isRedPacketGift(gift) -> LiveCommonData.getRoomType() != LiveCommonData.ROOM_TYPE_MULTI && LiveCommonData.getRoomType() != LiveCommonData.ROOM_TYPE_MOBILE
                isBellGift(gift) -> LiveCommonData.getRoomType() != LiveCommonData.ROOM_TYPE_MULTI
                else -> gift.isForSale
            }
}

/**
 * Returns the activity_name of the last category with this name that has one, or an empty string
 * when none has one or nothing is cached.
 */
fun getTabActivityName(tabName: String): String {
    var activityName = ""
    val result = Cache.getRoomGiftList()
    if (result?.cats != null) {
        for (catsBean in result.cats) {
            if (catsBean.name == tabName) {
                if (!TextUtils.isEmpty(catsBean.activity_name)) {
                    activityName = catsBean.activity_name
                }
            }
        }
    }
    return activityName
}

/**
 * Favorite, wealthy and locked have their own backgrounds. Every other type, including expiring,
 * newly obtained and newly unlocked, falls back to the new-get background.
 */
fun getCornerIconRes(gift: GiftListResult.Gift): Int {
    var cornerIconRes = R.drawable.icon_gift_newget_bg
    when (gift.localCornerType) {
        CORNER_TYPE_FAVORITE -> cornerIconRes = R.drawable.icon_gift_fav_bg
        CORNER_TYPE_WEALTHY -> cornerIconRes = R.drawable.icon_gift_haoqi_bg
        CORNER_TYPE_LOCKED -> cornerIconRes = R.drawable.icon_gift_unlock_bg
    }
    return cornerIconRes
}

fun hasCornerType(gift: GiftListResult.Gift) = gift.localCornerType > 0

/**
 * Turns the cached bag counts into BagGiftItem rows in bag-map order. Only ids present in the gift
 * map with a positive count are used. The gift whose id equals checkedId is pre-selected, and the
 * default of 0 selects none. The expiring corner is set first and the newly obtained corner
 * afterwards, so a gift that is both shows as newly obtained.
 */
fun buildBagItems(checkedId: Long = 0): MutableList<TypeViewData> {
    val map = Cache.getRoomGiftMap()
    val result = Cache.getBagGiftList()
    val newGetGiftMap = Cache.getNewGetGiftMap()
    val items = mutableListOf<TypeViewData>()
    var numCount = 0
    if (result?.getData()?.getBagMap() != null) {
        val bagMap = result.data.bagMap
        numCount = bagMap[LiveModule.catEarGiftId] ?: 0
        // When a free count is held, it is written into the cached bag map under the cat-ear id.
        // The cached entry therefore shows LiveModule.freeGiftCont instead of the server count.
        if (LiveModule.freeGiftCont > 0) {
            bagMap[LiveModule.catEarGiftId] = LiveModule.freeGiftCont.toInt()
        }
        var hasOfflineGift = false
        for ((giftId, num) in bagMap) {
            val gift = map[giftId]?.cloneGift()
            gift?.let {
                if (num > 0) {
                    gift.isChecked = checkedId == giftId
                    gift.bagNum = num
                    gift.tabName = TAB_BAG
                    gift.setParentId(BAG_PARENT_ID)

                    //即将到期的礼物
                    if (gift.offline_time > 0) {
                        // Remaining time is measured against the device clock. Only positive
                        // remainders that TimeUtils.toDays turns into 1 to 3 days get the expiring
                        // corner; for example, 2 days left gives the label "2日到期".
                        val leftTime = gift.offline_time - System.currentTimeMillis()
                        LogUtils.logDebug("bagGift", "time ${gift.name} $leftTime=${gift.offline_time}-${System.currentTimeMillis()}" + "  ${TimeUtils.toDays(leftTime)}")
                        if (leftTime > 0) {
                            val leftDays = TimeUtils.toDays(leftTime)
                            if (leftDays in 1..3) {
                                var leftDayStr = "${leftDays}日到期"
                                hasOfflineGift = true
                                when (leftDays) {
                                    1L -> {
                                        // Writes hasOfflineGift to Preferences under a key
                                        // suffixed with the current user id. The value is true,
                                        // since this gift is expiring.
                                        Preferences.edit().putBoolean("HAS_BAG_OFFLINE_GIFT${UserUtils.getUserId()}", hasOfflineGift).commit()
                                        leftDayStr = "今日到期"
                                    }
                                    3L ->
                                        Preferences.edit().putBoolean("HAS_BAG_OFFLINE_GIFT${UserUtils.getUserId()}", hasOfflineGift).commit()
                                }
                                gift.isCorner_enabled = true
                                gift.local_corner_color = "#ffffffff"
                                gift.local_corner_text = leftDayStr
                                gift.localCornerType = CORNER_TYPE_EXPIRING
                            }
                        }
                    }

                    //新获得礼物
                    if (newGetGiftMap?.get(gift.id) != null) {
                        gift.isCorner_enabled = true
                        gift.local_corner_color = "#ffffffff"
                        gift.local_corner_text = CORNER_NEWLY_OBTAINED
                        gift.localCornerType = CORNER_TYPE_NEW_OBTAINED
                    }

                    items.add(TypeViewData(BagGiftItem(), gift))
                }
            }
        }
    }
    return items
}

fun getTypeFreeGift() = TYPE_FREE_GIFT

fun getTypeBagGift() = TYPE_BAG_GIFT

fun getTypeGodOfWealth() = TYPE_GOD_OF_WEALTH

fun getTypeCoinGift() = TYPE_COIN_GIFT

fun getTypeBellGift() = TYPE_BELL_GIFT

/**
 * Decides how a send will be paid and reports through exactly one listener call. Bag gifts use the
 * free count for the cat-ear gift and bag stock for the rest. Other gifts check the coin balance
 * against count times coinPrice. When the bag map is not cached, a non-cat-ear bag gift gets no
 * callback at all.
 */
fun checkGiftSend(roomId: Long, gift: GiftListResult.Gift, count: Long, listener: OnCheckGiftSendListener?) {
    if (gift.tabName == TAB_BAG) {
        if (LiveModule.isCatEarGift(gift.id)) {
            if (LiveModule.freeGiftCont >= count) {
                listener?.onGiftSendCount(TYPE_FREE_GIFT)
            } else {
                listener?.onGiftSendCheck()
            }
        } else {
            val bagMap = Cache.getBagGiftList()?.data?.bagMap
            if (bagMap != null) {
                // A gift id missing from the bag map counts as 0, so it always takes the
                // not-enough path.
                val giftNum = bagMap[gift.id] ?: 0
                //1- 个数够背包送
                //2- 背包也不够提示不足
                if (giftNum >= count) listener?.onGiftSendCount(TYPE_BAG_GIFT)
                else listener?.onGiftSendCheck()
            }
        }
    } else {
        val needCount = count * gift.coinPrice
        val coin = UserUtils.getUserInfoResult().data.finance.coinCount
        if (coin >= needCount) {
            // The god-of-wealth gift is recognised by its name matching a string resource, not by
            // id. It is checked before the bell test.
            if (BaseApplication.getApplication().getString(R.string.god_of_wealth) == gift.name) {
                listener?.onGiftSendCount(TYPE_GOD_OF_WEALTH)
            } else {
                if (isBellGift(gift)) {
                    listener?.onGiftSendCount(TYPE_BELL_GIFT)
                } else {
                    listener?.onGiftSendCount(TYPE_COIN_GIFT)
                }
            }
        } else {
            // The shortfall is divided by 100 and rounded up. For example, coinPrice 300 and count
            // 2 need 600; with 150 coins the value is ceil(450 / 100) = 5.
            listener?.onGiftSendAmount(Math.ceil((needCount - coin) / 100.toDouble()))
        }
    }
}

/**
 * Returns true when any entry of GiftUtils.getRedPacketList() has the same id. It returns false
 * for a null gift or when that list is null.
 */
fun isRedPacketGift(gift: GiftListResult.Gift?): Boolean {
    if (gift == null) return false
    var isRedPacketGift = false
    GiftUtils.getRedPacketListResult()?.apply {
        for (listGift in listData) {
            if (gift.id == listGift.id) isRedPacketGift = true
        }
    }
    return isRedPacketGift
}

/**
 * Same id lookup against GiftUtils.getBellGiftList(). A null list or null listData gives false.
 */
fun isBellGift(gift: GiftListResult.Gift?): Boolean {
    if (gift == null) return false
    var isBellGift = false
    GiftUtils.getBellGiftListResult()?.apply {
        listData?.let { gifts ->
            for (listGift in gifts) {
                if (gift.id == listGift.id) isBellGift = true
            }
        }
    }
    return isBellGift
}

/**
 * 余额是否足够
 */
fun hasEnoughCoins(price: Long): Boolean {
    val coinCount = UserUtils.getUserInfoResult().data.finance.coinCount
    return coinCount >= price
}

/**
 * Entry point for a single send. The gift is stored as the temporary gift before the check, so
 * recordSentGift can find it later. A coin shortfall posts the pay dialog event with the rounded
 * amount, a bag shortfall shows a toast, and a passed check goes straight to sendGiftByType.
 */
fun sendGift(roomId: Long, gift: GiftListResult.Gift, count: Long, callback: RequestCallback<BaseResult>? = null) {
    Cache.setTemporaryGift(gift)
    checkGiftSend(roomId, gift, count, object : OnCheckGiftSendListener {
        override fun onGiftSendAmount(amount: Double) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, PayMoneyBean(amount.toLong()))
        }

        override fun onGiftSendCheck() {
            PromptUtils.showToastResource(R.string.bag_gift_not_enough)
        }

        override fun onGiftSendCount(type: Int) {
            sendGiftByType(type, roomId, gift, count, callback)
        }
    })
}

/**
 * Routes a TYPE_ code to its request helper. The roomId parameter is passed as the receiver to
 * each helper. The room argument is the current room for free and bag gifts; for paid types it is
 * the main room when inside a sub room. An unknown code does nothing.
 */
fun sendGiftByType(type: Int, roomId: Long, gift: GiftListResult.Gift, count: Long, callback: RequestCallback<BaseResult>? = null) {
    if (type == TYPE_FREE_GIFT) {
        sendCountedGift(LiveCommonData.getRoomId(), roomId, count, gift, callback)
    } else if (type == TYPE_BAG_GIFT) {
        sendGiftAlternative(LiveCommonData.getRoomId(), gift.id, gift.name, roomId, count, callback)
    } else if (type == TYPE_GOD_OF_WEALTH) {
        val staticId = if (LiveCommonData.isSubRoom()) LiveCommonData.getMainRoomId() else LiveCommonData.getRoomId()
        sendLiveGift(staticId, gift.id, gift.name, gift.coinPrice, roomId, count, callback)
    } else if (type == TYPE_BELL_GIFT) {
        val staticId = if (LiveCommonData.isSubRoom()) LiveCommonData.getMainRoomId() else LiveCommonData.getRoomId()
        sendGiftBatch(staticId, gift.id, gift.name, gift.coinPrice, roomId, count, callback)
    } else if (type == TYPE_COIN_GIFT) {
        val staticId = if (LiveCommonData.isSubRoom()) LiveCommonData.getMainRoomId() else LiveCommonData.getRoomId()
        sendGiftWithFlag(staticId, gift.id, gift.name, gift.coinPrice, roomId, count, callback)
    }
}

/**
 * Sends free gifts. Nothing happens, and callback is never called, when there is no access token.
 * The caller's callback runs before the local bookkeeping. Success lowers the free count in
 * deductFreeGift, and failure triggers a fresh bag request so the counts resync with the server.
 */
fun sendCountedGift(roomId: Long, receiverId: Long, count: Long, gift: GiftListResult.Gift,
                    callback: RequestCallback<BaseResult>? = null, pk: Boolean? = false) {
    val accessToken = UserUtils.getAccessToken()
    if (!StringUtils.isEmpty(accessToken)) {
        GiftAPI.consumeFreeGift(accessToken, roomId, receiverId, count)
                .enqueue(accessToken, object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult) {
                        callback?.onRequestSuccess(result)
                        deductFreeGift(count, gift)
                    }

                    override fun onRequestFailure(result: BaseResult) {
                        callback?.onRequestFailure(result)
                        sendRequestBagGifts()
                    }
                })
    }
}

/**
 * Sends from bag stock, asking for effects unless the user has hidden them. Success subtracts
 * count from the cached bag entry. Failure shows the result through showGiftListSendError, which
 * handles the need-VIP code separately.
 */
fun sendGiftAlternative(roomId: Long, giftId: Long, giftName: String, receiverId: Long,
                        count: Long, callback: RequestCallback<BaseResult>? = null) {
    val accessToken = UserUtils.getAccessToken()
    if (!StringUtils.isEmpty(accessToken)) {
        GiftAPI.bagGift(accessToken, roomId, giftId, receiverId, count, !ShowConfig.isGiftEffectHidden())
                .enqueue(UserUtils.getAccessToken(), object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult) {
                        callback?.onRequestSuccess(result)
                        deductBagGift(giftId, count)
                    }

                    override fun onRequestFailure(result: BaseResult) {
                        callback?.onRequestFailure(result)
                        result?.let { showGiftListSendError(result) }
                    }
                })
    }
}

/**
 * Bell gifts are capped at 10 per request. A larger count shows a toast and returns before any
 * request, without calling callback. Success and failure otherwise follow the coin-gift path.
 */
fun sendGiftBatch(roomId: Long, giftId: Long, giftName: String, price: Long,
                  receiverId: Long, count: Long, callback: RequestCallback<BaseResult>? = null) {
    if (count > 10) {
        PromptUtils.showToast("铃铛单次最多只能送10个")
        return
    }
    val accessToken = UserUtils.getAccessToken()
    if (!StringUtils.isEmpty(accessToken)) {
        GiftAPI.sendBellGift(accessToken, roomId, receiverId, giftId, count)
                .enqueue(accessToken, object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult) {
                        callback?.onRequestSuccess(result)
                        finishGiftSend(price)
                    }

                    override fun onRequestFailure(result: BaseResult) {
                        callback?.onRequestFailure(result)
                        result?.let { handleInsufficientCoins(result, price) }
                    }
                })
    }
}

/**
 * Coin gift send. Effects are requested unless hidden, and a null pk is sent as false. Success
 * runs finishGiftSend with the unit price, and failure may open the pay dialog with that price.
 */
fun sendGiftWithFlag(roomId: Long, giftId: Long, giftName: String, price: Long,
                     receiverId: Long, count: Long, callback: RequestCallback<BaseResult>? = null, pk: Boolean? = false) {
    val accessToken = UserUtils.getAccessToken()
    if (!StringUtils.isEmpty(accessToken)) {
        GiftAPI.sendGift(accessToken, roomId, giftId, receiverId, count, !ShowConfig.isGiftEffectHidden(), pk
                ?: false)
                .enqueue(UserUtils.getAccessToken(), object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult) {
                        callback?.onRequestSuccess(result)
                        finishGiftSend(price)
                    }

                    override fun onRequestFailure(result: BaseResult) {
                        callback?.onRequestFailure(result)
                        result?.let { handleInsufficientCoins(result, price) }
                    }
                })
    }
}

/**
 * God-of-wealth send. The request carries only token, room and count; giftId, giftName and
 * receiverId are not sent. Nothing is sent when the token is null.
 */
fun sendLiveGift(roomId: Long, giftId: Long, giftName: String?, price: Long,
                 receiverId: Long, count: Long, callback: RequestCallback<BaseResult>? = null) {
    UserUtils.getAccessToken()?.let { token ->
        GiftAPI.sendFortune(token, roomId, count)
                .enqueue(UserUtils.getAccessToken(), object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(baseResult: BaseResult) {
                        callback?.onRequestSuccess(baseResult)
                        finishGiftSend(price)
                    }

                    override fun onRequestFailure(result: BaseResult) {
                        callback?.onRequestFailure(result)
                        result?.let { handleInsufficientCoins(result, price) }
                    }
                })
    }
}

/**
 * Shows a toast only when AppUtils.handleResultCode returns false: a network message, else the
 * server message, else a generic failure. It then always posts ISSUE_SEND_GIFT_FAILED and
 * refreshes the user info.
 */
private fun showSendGiftError(result: BaseResult) {
    if (!AppUtils.handleResultCode(result.code)) {
        if (result.isUnableConnectServer()) {
            PromptUtils.showToastResource(com.faceunity.R.string.internet_error)
        } else if (!TextUtils.isEmpty(result.serverMsg)) {
            PromptUtils.showToast(result.serverMsg)
        } else {
            PromptUtils.showToastResource(R.string.send_gift_failure)
        }
    }
    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_SEND_GIFT_FAILED)
    RequestUtils.refreshUserInfoWithOptions(BaseApplication.getApplication(), false, false, true, false, true, false)
}

/**
 * Posts the pay dialog event with the gift price when the code is either not-enough-money variant.
 * Every failure then goes on to showSendGiftError.
 */
private fun handleInsufficientCoins(result: BaseResult, price: Long) {
    if (result.code == ResultCode.NOT_ENOUGH_MONEY.code || result.code == ResultCode.NOT_ENOUGH_MONEY_NEW.code) {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, PayMoneyBean(price))
    }
    showSendGiftError(result)
}

/**
 * The free count is lowered in memory. For example, 10 held and 3 sent leaves 7. The price of 0
 * keeps finishGiftSend from showing the fans-group prompts.
 */
private fun deductFreeGift(count: Long, gift: GiftListResult.Gift) {
    LiveModule.freeGiftCont -= count
    finishGiftSend(0L)
    CommandCenter.getInstance().sendToModule(Command(CommandID.REQUEST_BAG_GIFTS_SUCCESS), ModuleID.USER_SYSTEM)
}

/**
 * Posts send-completed and refreshes user info after every successful send. The fans-group prompt
 * needs a price above zero and an open group. Members get a gift toast; non-members get the join
 * tip once, because the shown flag is set right after posting.
 */
private fun finishGiftSend(price: Long) {
    DataChangeNotification.getInstance().notifyChanged(IssueKey.SEND_GIFT_COMPLETED)
    RequestUtils.refreshUserInfoWithOptions(BaseApplication.getApplication(), true, false, false, false, false, false)
    //付费礼物送出后提示粉丝团
    if (price > 0 && LiveCommonData.isFansGroupOpen()) {
        if (LiveCommonData.isFansGroupMember()) {
            GroupToastUtil.getInstance().onFirstGift(LiveCommonData.getRoomId())
        } else if (!LiveCommonData.isJoinGroupTipShown()) {
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_MOBILE_SHOW_JOIN_GROUP_TIP)
            LiveCommonData.setJoinGroupTipShown(true)
        }
    }
}

private fun sendRequestBagGifts() {
    CommandCenter.getInstance().send(Command(CommandID.REQUEST_BAG_GIFTS))
}

/**
 * Lowers the cached count for one bag gift and writes the result back. For example, 5 held and 3
 * sent leaves 2. At 0 or below it posts the not-enough event, but the entry is kept; buildBagItems
 * skips non-positive counts. Gift ids not in the map are left unchanged, but the result is still
 * saved and the success command still runs.
 */
private fun deductBagGift(giftId: Long, count: Long) {
    DataChangeNotification.getInstance().notifyChanged(IssueKey.SEND_GIFT_COMPLETED)
    val result = Cache.getBagGiftList()
    if (result != null) {
        val bagMap = result.data.bagMap
        if (bagMap != null && bagMap[giftId] != null) {
            // The Int count is widened to Long before subtracting, because count is Long, then
            // narrowed back for storage.
            bagMap[giftId] = (bagMap[giftId]!!.toLong() - count).toInt()
            if (bagMap[giftId]!! <= 0) {
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_BAG_GIFT_NOTENOUGH)
            }
        }
        Cache.setBagGiftList(result)
    }
    CommandCenter.getInstance().sendToModule(Command(CommandID.REQUEST_BAG_GIFTS_SUCCESS), ModuleID.USER_SYSTEM)
}

/**
 * Used for bag sends. A connection failure only shows the network toast. Other unhandled codes
 * show the need-VIP, server or generic message and then post the gift-list dialog event.
 */
private fun showGiftListSendError(result: BaseResult) {
    if (!AppUtils.handleResultCode(result.code)) {
        if (result.isUnableConnectServer()) {
            PromptUtils.showToastResource(com.faceunity.R.string.internet_error)
        } else {
            if (ResultCode.ERROR_NEED_VIP.code == result.code) {
                PromptUtils.showToastResource(R.string.need_vip)
            } else if (!TextUtils.isEmpty(result.serverMsg)) {
                PromptUtils.showToast(result.serverMsg)
            } else {
                PromptUtils.showToastResource(R.string.send_gift_failure)
            }
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_GIFT_LIST_DIALOG_NOTIFY)
        }
    }
}

/**
 * Bag gift to several receivers in one request, retried up to 3 times. The server returns a
 * success flag per receiver id. Each missing or false flag gets a failure toast. Only successful
 * receivers are deducted: 3 receivers with count 2 and 2 successes subtract 4. callback always
 * runs after the bookkeeping.
 */
fun sendMultiRoomGift(roomType: RoomGiftType, starList: List<GiftUserInterface>, gift: GiftListResult.Gift,
                      count: Long, roomId: Long, callback: RequestCallback<BaseResult>? = null) {
    val accessToken = UserUtils.getAccessToken()
    if (accessToken != null) {
        GiftAPI.bagMultipleGift(accessToken, starList, gift.id, count, roomId, roomType.giftMultipleType)
                .setRetryCount(3).enqueue(accessToken, object : RequestCallback<MultipleGiftResult> {
                    override fun onRequestSuccess(result: MultipleGiftResult?) {
                        handleMultipleSuccess(result as MultipleGiftResult)
                    }

                    override fun onRequestFailure(result: MultipleGiftResult?) {
                        handleMultipleFailure(result as MultipleGiftResult)
                    }

                    private fun handleMultipleSuccess(result: MultipleGiftResult?) {
                        var successCount = 0
                        if (result != null) {
                            for (user in starList) {
                                val isSuccess = result.result[user.giftUserId]
                                if (isSuccess != null && isSuccess) {
                                    successCount++
                                } else {
                                    PromptUtils.showToast("${user.giftUserNickName}赠送失败")
                                }
                            }
                            // Deduction happens only when a result object exists, even if
                            // successCount is 0. Then deductBagGift still posts send-completed and
                            // saves the cache.
                            deductBagGift(gift.id, successCount * count)
                        }
                        callback?.onRequestSuccess(result)
                    }

                    private fun handleMultipleFailure(result: MultipleGiftResult?) {
                        result?.let { handleInsufficientCoins(result, gift.coinPrice) }
                        callback?.onRequestFailure(result)
                    }

                })
    }
}

/**
 * Same flow as sendMultiRoomGift, using the PK bag endpoint without a room-type code. A receiver
 * counts as failed when its flag is missing or false.
 */
fun sendMultiGift(starList: List<GiftUserInterface>, gift: GiftListResult.Gift, count: Long,
                  roomId: Long, callback: RequestCallback<BaseResult>? = null) {
    val accessToken = UserUtils.getAccessToken()
    if (accessToken != null) {
        GiftAPI.bagMultiplePkGift(accessToken, starList, gift.id, count, roomId).setRetryCount(3)
                .enqueue(accessToken, object : RequestCallback<MultipleGiftResult> {
                    override fun onRequestSuccess(result: MultipleGiftResult?) {
                        handleMultipleSuccess(result as MultipleGiftResult)
                    }

                    override fun onRequestFailure(result: MultipleGiftResult?) {
                        handleMultipleFailure(result as MultipleGiftResult)
                    }

                    private fun handleMultipleSuccess(result: MultipleGiftResult?) {
                        var successCount = 0
                        if (result != null) {
                            for (user in starList) {
                                val isSuccess = result.result[user.giftUserId]
                                if (isSuccess == null || !isSuccess) {
                                    PromptUtils.showToast("${user.giftUserNickName}赠送失败")
                                } else {
                                    successCount++
                                }
                            }
                            deductBagGift(gift.id, successCount * count)
                        }
                        callback?.onRequestSuccess(result)
                    }

                    private fun handleMultipleFailure(result: MultipleGiftResult?) {
                        result?.let { handleInsufficientCoins(result, gift.coinPrice) }
                        callback?.onRequestFailure(result)
                    }
                })
    }
}

/**
 * Coin gift to several receivers in one request with the room-type code, retried up to 3 times. No
 * bag stock is touched. notifyMultipleGiftResult reports per-receiver failures and refreshes the
 * balance.
 */
fun sendMultiGiftWithType(roomType: RoomGiftType, starList: List<GiftUserInterface>, gift: GiftListResult.Gift,
                          count: Long, roomId: Long, callback: RequestCallback<BaseResult>? = null) {
    val accessToken = UserUtils.getAccessToken()
    if (accessToken != null) {
        GiftAPI.sendMultipleGift(accessToken, starList, gift.id, count, roomId, roomType.giftMultipleType)
                .setRetryCount(3).enqueue(accessToken, object : RequestCallback<MultipleGiftResult> {
                    override fun onRequestSuccess(result: MultipleGiftResult?) {
                        handleMultipleSuccess(result as MultipleGiftResult)
                    }

                    override fun onRequestFailure(result: MultipleGiftResult?) {
                        handleMultipleFailure(result as MultipleGiftResult)
                    }

                    private fun handleMultipleSuccess(result: MultipleGiftResult?) {
                        if (result != null) notifyMultipleGiftResult(result, starList)
                        callback?.onRequestSuccess(result)
                    }

                    private fun handleMultipleFailure(result: MultipleGiftResult?) {
                        result?.let { handleInsufficientCoins(result, gift.coinPrice) }
                        callback?.onRequestFailure(result)
                    }
                })
    }
}

/**
 * PK-room coin gift to several receivers. Same result handling as sendMultiGiftWithType, plus
 * debug logs of the receiver list on both paths.
 */
fun sendPkRoomGift(starList: List<GiftUserInterface>, gift: GiftListResult.Gift, count: Long,
                   roomId: Long, callback: RequestCallback<BaseResult>? = null) {
    val accessToken = UserUtils.getAccessToken()
    if (accessToken != null) {
        GiftAPI.sendMultiplePkGift(accessToken, starList, gift.id, count, roomId)
                .setRetryCount(3).enqueue(accessToken, object : RequestCallback<MultipleGiftResult> {
                    override fun onRequestSuccess(result: MultipleGiftResult?) {
                        handleMultipleSuccess(result as MultipleGiftResult)
                    }

                    override fun onRequestFailure(result: MultipleGiftResult?) {
                        handleMultipleFailure(result as MultipleGiftResult)
                    }

                    private fun handleMultipleSuccess(result: MultipleGiftResult?) {
                        if (result != null) notifyMultipleGiftResult(result, starList)
                        callback?.onRequestSuccess(result)
                        LogUtils.logDebug("pk房送礼 success", starList.toString())
                    }

                    private fun handleMultipleFailure(result: MultipleGiftResult?) {
                        result?.let { handleInsufficientCoins(result, gift.coinPrice) }
                        LogUtils.logDebug("pk房送礼 failed", "${starList}result${result?.message}")
                        callback?.onRequestFailure(result)
                    }
                })
    }
}

/**
 * Posts send-completed before checking flags, so listeners refresh even when some receivers
 * failed. Each receiver with a missing or false flag gets its own toast, and user info is
 * refreshed at the end.
 */
fun notifyMultipleGiftResult(result: MultipleGiftResult, starList: List<GiftUserInterface>) {
    DataChangeNotification.getInstance().notifyChanged(IssueKey.SEND_GIFT_COMPLETED)
    for (user in starList) {
        val isSuccess = result.result[user.giftUserId]
        if (isSuccess == null || !isSuccess) {
            PromptUtils.showToast(user.giftUserNickName + "赠送失败")
        }
    }
    RequestUtils.refreshUserInfoWithOptions(BaseApplication.getApplication(), true, false, false, false, false, false)
}

/**
 * Marks every newly obtained entry as looked and writes the map back. The write also happens when
 * the map is null.
 */
fun markNewGetGiftsLooked() {
    val map = Cache.getNewGetGiftMap()
    if (map != null) {
        for (entry in map.entries) {
            entry.value.setHasLooked(true)
        }
    }
    Cache.setNewGetGiftMap(map)
}

/**
 * Same as markNewGetGiftsLooked, for the newly unlocked map.
 */
fun markNewUnlockGiftsLooked() {
    val map = Cache.getNewUnlockGiftMap()
    if (map != null) {
        for (entry in map.entries) {
            entry.value.setHasLooked(true)
        }
    }
    Cache.setNewUnlockGiftMap(map)
}

/**
 * Updates the recent-send statistics from the temporary gift stored by sendGift or
 * sendMultipleGifts, and does nothing if none is stored. A first send stores that gift object with
 * count 1; later sends bump the stored entry. Either way the time is refreshed.
 */
fun recordSentGift() {
    val gift = Cache.getTemporaryGift() ?: return
    val sendMap = Cache.getRecentSendGiftMap() ?: linkedMapOf()
    var recentGift = sendMap[gift.id]
    if (recentGift == null) {
        gift.sendCount = 1
        recentGift = gift
    } else {
        recentGift.sendCount++
    }
    recentGift.sendTime = System.currentTimeMillis()
    sendMap[gift.id] = recentGift
    Cache.setRecentSendGiftMap(sendMap)
}

/**
 * Picks up to five paid gifts for the recent list. It starts from the newest five by send time,
 * then swaps in the most-sent and priciest gifts if they fell outside. Example: newest A,B,C,D,E
 * with most-sent F outside gives A,B,C,D,F. Priciest G, if also outside, then replaces that last
 * entry. The result is sorted by coinPrice ascending.
 */
fun getRecentSentGifts(): MutableList<GiftListResult.Gift> {
    val map = Cache.getRecentSendGiftMap()
    LogUtils.logDebug("gift", "最近送礼：$map")
    val timeMap = sortedMapOf<Long, GiftListResult.Gift>()
    var maxPriceGift: GiftListResult.Gift? = null
    var maxCountGift: GiftListResult.Gift? = null
    map?.forEach { _, gift ->
        val entryGift = gift.cloneGift()
        // Only paid gifts enter the time map. Keys are send times, so two gifts with the same time
        // keep only the later one iterated.
        if (entryGift.coinPrice > 0) timeMap[entryGift.sendTime] = entryGift
        // Both trackers use <=, so on a tie the gift iterated later wins. Free gifts are never
        // picked.
        if ((maxPriceGift?.coinPrice ?: 0) <= entryGift.coinPrice && entryGift.coinPrice > 0) {
            maxPriceGift = entryGift
        }
        if ((maxCountGift?.sendCount ?: 0) <= entryGift.sendCount && entryGift.coinPrice > 0) {
            maxCountGift = entryGift
        }
    }
    LogUtils.logDebug("gift", "时间戳排序：$timeMap")
    LogUtils.logDebug("gift", "最爱：${maxCountGift?.name}  壕气：${maxPriceGift?.name}")
    val timeGiftList = mutableListOf<GiftListResult.Gift>()
    if (timeMap.isNotEmpty()) {
        timeMap.forEach { key, value -> timeGiftList.add(value) }
        timeGiftList.reverse()
        LogUtils.logDebug("gift", "时间戳倒叙：${timeGiftList.size}:$timeGiftList")
    }

    //最近送的礼物最多取前5个
    val subList = timeGiftList.subList(0, if (timeGiftList.size < 5) timeGiftList.size else 5)
    LogUtils.logDebug("gift", "截取前五个：${subList.size}:$subList")

    val compareFindMap = mutableMapOf<Long, GiftListResult.Gift>()
    subList.forEach {
        val key = it.id
        compareFindMap[key] = it
    }
    LogUtils.logDebug("gift", "存入findMap：${compareFindMap.size}:$compareFindMap")
    val maxCountCompare = (maxCountGift != null && compareFindMap[maxCountGift?.id] != null)
    val maxPriceCompare = (maxPriceGift != null && compareFindMap[maxPriceGift?.id] != null)
    LogUtils.logDebug("gift", "最爱：$maxCountCompare   壕气：$maxPriceCompare")
    when {
        !maxCountCompare && maxCountGift != null && subList.size > 0 -> {
            subList.removeAt(subList.size - 1)
            subList.add(maxCountGift!!)
            LogUtils.logDebug("gift", "截取最爱：${subList.size}:$subList")
        }
    }
    when {
        // Makes room for the priciest gift. The last entry is dropped when the most-sent gift was
        // missing and has just been appended; otherwise the second-to-last entry is dropped,
        // keeping the last. With a single entry nothing is dropped.
        !maxPriceCompare && maxPriceGift != null -> {
            when {
                !maxCountCompare && subList.size > 0 -> subList.removeAt(subList.size - 1)
                subList.size > 1 -> subList.removeAt(subList.size - 2)
            }
            subList.add(maxPriceGift!!)
            LogUtils.logDebug("gift", "截取壕气：${subList.size}:$subList")
        }
    }
    // The time map is reused keyed by gift id. This drops a duplicate when the most-sent and
    // priciest gift are the same one; the list is then rebuilt and reversed, and its final order
    // comes from the coinPrice sort.
    timeMap.clear()
    for (sentGift in subList) {
        timeMap[sentGift.id] = sentGift
    }
    subList.clear()
    timeMap.forEach { key, gift -> subList.add(gift) }
    subList.reverse()
    if (subList.size > 1) {
        subList.sortBy { it.coinPrice }
    }
    return subList
}

/**
 * Returns the cached gift object (not a clone) with the highest positive coinPrice in the
 * recent-send map. On a tie the one iterated last wins, and null means no paid gift has been sent.
 */
fun getMaxPriceGift(): GiftListResult.Gift? {
    var maxPriceGift: GiftListResult.Gift? = null
    Cache.getRecentSendGiftMap()?.forEach { key, gift ->
        val entryGift = gift.coinPrice
        if ((maxPriceGift?.coinPrice ?: 0) <= entryGift && entryGift > 0) {
            maxPriceGift = gift
        }
    }
    return maxPriceGift
}

/**
 * Returns the paid gift with the highest sendCount. On a tie the one iterated last wins. Same
 * source and null rule as getMaxPriceGift.
 */
fun getMostSentGift(): GiftListResult.Gift? {
    var maxCountGift: GiftListResult.Gift? = null
    Cache.getRecentSendGiftMap()?.forEach { key, gift ->
        val entryGift = gift.sendCount
        if ((maxCountGift?.sendCount ?: 0) <= entryGift && gift.coinPrice > 0) {
            maxCountGift = gift
        }
    }
    return maxCountGift
}

/**
 * Builds plain gift lists per tab, where pageMap, tabNameList and tabIdList grow together on a
 * tab's first appearance. A category is kept if it is not the room-limited one (or the room is PK
 * or multi) and the user level fits its window. Gifts whose ids are in filterGiftIdList are left
 * out.
 */
fun fillFilteredGiftTabs(result: RoomGiftListResult, pageMap: MutableMap<String, MutableList<GiftListResult.Gift>>, tabNameList: MutableList<String>,
                         tabIdList: MutableList<String>, filterGiftIdList: MutableList<Long>) {
    val map = Cache.getRoomGiftMap()
    val userLevel = LevelUtils.getUserLevel(UserUtils.getUserInfoResult().data)
    val staticId = LiveCommonData.getRoomType()
    for (catsBean in result.cats) {
        if (catsBean.id != CAT_ID_ROOM_LIMITED || staticId == LiveCommonData.ROOM_TYPE_PK || staticId == LiveCommonData.ROOM_TYPE_MULTI) {
            if (userLevel >= catsBean.level_down && userLevel <= catsBean.level_up || userLevel >= catsBean.level_down && catsBean.level_up == -1L) {
                val tabTitle = catsBean.name
                var tabItem = pageMap[tabTitle]
                if (tabItem == null) {
                    tabItem = mutableListOf()
                    pageMap[tabTitle] = appendFilteredCatGifts(tabItem, catsBean, map, userLevel, filterGiftIdList)
                    tabNameList.add(tabTitle)
                    tabIdList.add(catsBean.id.toString())
                } else {
                    pageMap[tabTitle] = appendFilteredCatGifts(tabItem, catsBean, map, userLevel, filterGiftIdList)
                }
                continue
            } else {
                LogUtils.logDebug("Gift", "${catsBean.name} 不在显示金额范围内")
            }
        }
    }
}

/**
 * Adds a tab for each PP category name not already in pageMap, taking its list from
 * Cache.getPpGiftTabMap(). Every such name must be present in that map, since the lookup uses !!.
 */
fun fillPpGiftTabs(result: PPGiftListData, pageMap: MutableMap<String, MutableList<GiftListResult.Gift>>,
                   tabNameList: MutableList<String>, tabIdList: MutableList<String>) {
    val map = Cache.getPpGiftTabMap()
    val catsBeans = result.categories
    catsBeans?.forEach { catsBean ->
        val tabName = catsBean.name
        if (pageMap[tabName] == null) {
            pageMap[tabName] = map[tabName]!!
            tabNameList.add(tabName)
            tabIdList.add(catsBean.id.toString())
        }
    }
}

/**
 * Appends one category's gifts to giftList and returns it. It sets the same tab, sub-group,
 * newly-unlocked and lock fields as appendCatGifts, with a "#333333" lock color and the unshifted
 * category id as parent id. A gift is added only if available, not filtered, and not already in
 * the list by equals.
 */
private fun appendFilteredCatGifts(giftList: MutableList<GiftListResult.Gift>, catsBean: RoomGiftListResult.CatsBean, map: Map<Long, GiftListResult.Gift>, userLevel: Long, filterGiftIdList: MutableList<Long>): MutableList<GiftListResult.Gift> {
    val newUnlockMap = Cache.getNewUnlockGiftMap()
    catsBean.cat_gifts?.forEach { catGifts ->
        val gift = map[catGifts.gift_id]?.cloneGift()
        gift?.let {
            gift.tabName = catsBean.name
            gift.subGroupName = catsBean.sub_group
            gift.setParentId(catsBean.id.toString())
            if (catsBean.name == TAB_PRIVILEGE && newUnlockMap?.get(gift.id) != null) {
                gift.isCorner_enabled = true
                gift.local_corner_color = "#ffffffff"
                gift.local_corner_text = CORNER_NEWLY_UNLOCKED
                gift.localCornerType = CORNER_TYPE_NEW_UNLOCKED
            }
            if (userLevel < gift.level_limit && gift.level_limit > 0) {
                gift.isLocked = true
                gift.isCorner_enabled = true
                gift.local_corner_color = "#333333"
                gift.local_corner_pos = 2
                gift.local_corner_text = "${LevelUtils.getLevelName(gift.level_limit)}" + CORNER_UNLOCK
                gift.localCornerType = CORNER_TYPE_LOCKED

            }
            if (isGiftAvailable(gift) && !filterGiftIdList.contains(gift.id) && !giftList.contains(gift)) {
                giftList.add(gift)
            }
        }
    }
    return giftList
}

/**
 * Builds the bag list as Gift objects. A gift is checked when its id equals the roomId argument.
 * Like buildBagItems, it writes the free count into the cached bag map.
 */
fun buildBagGifts(roomId: Long = 0): MutableList<GiftListResult.Gift> {
    val map = Cache.getRoomGiftMap()
    val result = Cache.getBagGiftList()
    val newGetGiftMap = Cache.getNewGetGiftMap()
    val items = mutableListOf<GiftListResult.Gift>()
    var numCount = 0
    if (result?.data?.bagMap != null) {
        val bagMap = result.data.bagMap
        numCount = bagMap[LiveModule.catEarGiftId] ?: 0
        if (LiveModule.freeGiftCont > 0) {
            bagMap[LiveModule.catEarGiftId] = LiveModule.freeGiftCont.toInt()
        }
        for ((giftId, num) in bagMap) {
            val gift = map[giftId]?.cloneGift()
            // A null count is treated as 0, so the entry is skipped.
            val giftNum = num ?: 0
            gift?.let {
                if (giftNum > 0) {
                    gift.isChecked = roomId == giftId
                    gift.bagNum = giftNum
                    gift.tabName = TAB_BAG
                    gift.cat_name = TAB_BAG
                    gift.gift_type = GiftListResult.Gift.BagGift
                    items.add(gift)
                }
            }
        }
    }
    // Orders the bag in three groups. First come expiring gifts, soonest offline_time first, then
    // paid gifts by coinPrice highest first, then free gifts by id ascending. For example, paid
    // prices 10, 50, 20 come out as 50, 20, 10.
    val offlineSortList = mutableListOf<GiftListResult.Gift>()
    val normalList = mutableListOf<GiftListResult.Gift>()
    val nameList = mutableListOf<GiftListResult.Gift>()
    items.forEach { gift ->
        when {
            gift.offline_time > 0 -> { offlineSortList.add(gift) }
            gift.coinPrice > 0 -> { normalList.add(gift) }
            else -> {
                nameList.add(gift)
            }
        }
    }
    if (offlineSortList.size > 1) offlineSortList.sortBy {
        it.offline_time
    }
    if (normalList.size > 1) normalList.sortBy { it.coinPrice }
    normalList.reverse()
    if (nameList.size > 1) nameList.sortBy { it.id }
    items.clear()
    items.addAll(offlineSortList)
    items.addAll(normalList)
    items.addAll(nameList)
    return items
}

/**
 * Multi-receiver version of checkGiftSend, where every amount is scaled by the receiver count. For
 * example, 3 receivers and count 2 need 6. Unlike the single check, a cat-ear gift with too little
 * free count falls back to bag stock before reporting not enough. The room type passes through to
 * the listener unchanged.
 */
fun checkMultipleGiftSend(userList: List<GiftUserInterface>, gift: GiftListResult.Gift, count: Long, type: RoomGiftType,
                          listener: OnMultipleCheckGiftSendListener?) {
    val totalNeedCount = count * userList.size
    if (gift.tabName == TAB_BAG) {
        when (LiveModule.isCatEarGift(gift.id)) {
            true -> {
                if (LiveModule.freeGiftCont >= totalNeedCount) listener?.onMultipleGiftSendCount(TYPE_FREE_GIFT, type)
                else {
                    val bagMap = Cache.getBagGiftList()?.data?.bagMap
                    if (bagMap != null) {
                        val giftNum = bagMap[gift.id] ?: 0
                        //1- 个数够背包送
                        //2- 背包也不够提示不足
                        if (giftNum >= totalNeedCount) listener?.onMultipleGiftSendCount(
                            TYPE_BAG_GIFT,
                            type
                        )
                        else listener?.onMultipleGiftSend(type)
                    }
                }
            }
            else -> {
                val bagMap = Cache.getBagGiftList()?.data?.bagMap
                if (bagMap != null) {
                    val giftNum = bagMap[gift.id] ?: 0
                    //1- 个数够背包送
                    //2- 背包也不够提示不足
                    if (giftNum >= totalNeedCount) listener?.onMultipleGiftSendCount(
                        TYPE_BAG_GIFT,
                        type
                    )
                    else listener?.onMultipleGiftSend(type)
                }
            }
        }
    } else {
        // The coin need is total count times price. For example, 6 × 300 = 1800; with 500 coins
        // the amount is ceil(1300 / 100) = 13.
        val needCount = totalNeedCount * gift.coinPrice
        val coin = UserUtils.getUserInfoResult().data.finance.coinCount
        if (coin >= needCount) {
            if (BaseApplication.getApplication().getString(R.string.god_of_wealth) == gift.name) {
                listener?.onMultipleGiftSendCount(TYPE_GOD_OF_WEALTH, type)
            } else {
                if (isBellGift(gift)) {
                    listener?.onMultipleGiftSendCount(TYPE_BELL_GIFT, type)
                } else {
                    listener?.onMultipleGiftSendCount(TYPE_COIN_GIFT, type)
                }
            }
        } else {
            listener?.onMultipleGiftSendAmount(Math.ceil((needCount - coin) / 100.toDouble()), type)
        }
    }
}

/**
 * Multi-receiver entry point. It stores the temporary gift first, then runs checkMultipleGiftSend.
 * A coin shortfall shows a balance toast as well as posting the pay dialog event, and a passed
 * check forwards to sendMultipleGiftsByType with pk.
 */
fun sendMultipleGifts(userList: List<GiftUserInterface>, gift: GiftListResult.Gift, count: Long,
                      type: RoomGiftType, builder: SendGiftBuilder, callback: RequestCallback<BaseResult>? = null,
                      pk: Boolean? = false) {
    Cache.setTemporaryGift(gift)
    checkMultipleGiftSend(userList, gift, count, type, object : OnMultipleCheckGiftSendListener {
        override fun onMultipleGiftSendAmount(amount: Double, type: RoomGiftType) {
            PromptUtils.showToast("柠檬币余额不足")
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, PayMoneyBean(amount.toLong()))
        }

        override fun onMultipleGiftSend(type: RoomGiftType) {
            PromptUtils.showToastResource(R.string.bag_gift_not_enough)
        }

        override fun onMultipleGiftSendCount(checkType: Int, roomType: RoomGiftType) {
            sendMultipleGiftsByType(checkType, userList, gift, count, roomType, builder, callback, pk)
        }
    })
}

/**
 * Sends according to the check result. Free, god-of-wealth and bell gifts go out as one request
 * per receiver, so callback may run once per receiver. Bag and coin gifts use per-receiver
 * requests only in SINGLE_ROOM and one batched request otherwise. The builder's receiverId is
 * passed in the room position to every helper.
 */
fun sendMultipleGiftsByType(checkType: Int, userList: List<GiftUserInterface>, gift: GiftListResult.Gift, count: Long,
                            type: RoomGiftType, sendGiftBuilder: SendGiftBuilder, callback: RequestCallback<BaseResult>? = null,
                            pk: Boolean? = false) {
    val receiverId = sendGiftBuilder.receiverId
    if (checkType == TYPE_FREE_GIFT) {
        for (user in userList) {
            sendCountedGift(receiverId, user.giftUserId, count, gift, callback)
        }
    } else if (checkType == TYPE_BAG_GIFT) {
        when (type) {
            RoomGiftType.SINGLE_ROOM -> {
                for (user in userList) {
                    sendGiftAlternative(receiverId, gift.id, gift.name, user.giftUserId, count, callback)
                }
            }
            else -> {
                sendMultiRoomGift(type, userList, gift, count, receiverId, callback)
            }
        }
    } else if (checkType == TYPE_GOD_OF_WEALTH) {
        for (user in userList) {
            sendLiveGift(receiverId, gift.id, gift.name, gift.coinPrice, user.giftUserId, count, callback)
        }
    } else if (checkType == TYPE_BELL_GIFT) {
        for (user in userList) {
            // Each receiver's request is checked against the 10-bell cap separately, so an
            // over-limit count shows the toast once per receiver.
            sendGiftBatch(receiverId, gift.id, gift.name, gift.coinPrice, user.giftUserId, count, callback)
        }
    } else if (checkType == TYPE_COIN_GIFT) {
        when (type) {
            RoomGiftType.SINGLE_ROOM -> {
                for (user in userList) {
                    sendGiftWithFlag(receiverId, gift.id, gift.name, gift.coinPrice, user.giftUserId, count, callback, pk)
                }
            }
            else -> {
                sendMultiGiftWithType(type, userList, gift, count, receiverId, callback)
            }
        }
    }
}

fun registerGiftRefreshListener(tag: String, listener: OnCheckGiftRefreshListener?) {
}

fun getGiftPageSize() = 9

fun releaseGiftConfig() {}
