/*
 * Describes one game entry and maps a game type key to its display details. The entry holds the
 * type key, an entry image, a title and an optional url. The companion's lookups each run a `when`
 * over the type constants, giving a name, a remote picture, a local drawable, a bundled web page
 * address or a cache folder name. Unknown types give "", 0 or null, depending on the method. The
 * cache version is read as JSON from the cached properties.
 */
package com.elvedor.android.bean

import com.google.gson.reflect.TypeToken
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.sdk.lib.util.JSONUtils

/**
 * `type` is the key that the companion lookups compare against the constants below.
 */
data class FunnyGameBean(val type: String,//对应调用游戏SDK的类型
                         val imageUrl: String,//入口图片地址
                         val title: String,//名称
                         val url: String?
) {
    companion object {
        /**
         * 骰子类型
         */
        const val GAME_DICE = "dice"
        /**
         * 寻宝箱子
         */
        const val GAME_BOX = "box"
        /**
         * 捞金鱼
         */
        const val GAME_WATER = "water"
        /**
         * 猜拳游戏
         */
        const val GAME_MORA = "mora"
        /**
         * 砸金蛋
         */
        const val GAME_EGG = "egg"
        /*********************以下为小游戏 start********************/
        /**
         * 五子棋
         */
        const val GAME_GOBANG = "FIVE_IN_A_ROW"
        /**
         * 二人斗地主
         */
        const val TWO_LANDLORD_LITE = "TWO_LANDLORD_LITE"
        /**
         * 经典斗地主
         */
        const val THREE_LANDLORD_LITE = "THREE_LANDLORD_LITE"
        /**
         * 象棋
         */
        const val GAME_CHESS = "CHESS"
        /**
         * 桌球大战
         */
        const val GAME_BILLIARDS = "BILLIARDS"
        /*********************以上为小游戏 end********************/

        /**
         * 根据游戏类型返回对应的游戏名字
         */
        fun formatGameDesc(gameType: String?): String {
            // Null or empty input returns "" before the `when`. GAME_BOX, GAME_WATER and GAME_EGG
            // have no branch, so for example formatGameDesc("box") also gives "".
            if (gameType.isNullOrEmpty()) return ""
            return when (gameType) {
                GAME_DICE -> "趣味骰子"
                GAME_MORA -> "猜拳游戏"
                GAME_GOBANG -> "五子棋"
                TWO_LANDLORD_LITE -> "二人斗地主"
                THREE_LANDLORD_LITE -> "经典斗地主"
                GAME_CHESS -> "下象棋"
                GAME_BILLIARDS -> "桌球大战"
                else ->  ""
            }
        }

        /**
         * 根据游戏类型返回对应的游戏静态图(游戏列表游戏小图片地址)
         */
        fun getGamePic(gameType: String?): String {
            // Only dice, mora and the five small games have pictures. Dice and mora use https
            // addresses and the small games use http ones.
            if (gameType.isNullOrEmpty()) return ""
            return when (gameType) {
                GAME_DICE -> "https://res.gamecdn.example/message/funny_dice.png"
                GAME_MORA -> "https://res.gamecdn.example/message/funny_mora.png"
                GAME_GOBANG -> "http://res.gamecdn.example/image/pp/others/FiveInARow.png"
                TWO_LANDLORD_LITE -> "http://res.gamecdn.example/image/pp/others/DoubleFight%20Landlord.png"
                THREE_LANDLORD_LITE -> "http://res.gamecdn.example/image/pp/game/TripleFightLandlord.png"
                GAME_CHESS -> "http://res.gamecdn.example/image/pp/others/Chess.png"
                GAME_BILLIARDS -> "http://res.gamecdn.example/image/pp/others/Billiards.png"
                else ->  ""
            }
        }


        /**
         * Returns 0 for null, empty or unlisted types, so 0 means no drawable; dice and mora have
         * no local picture here.
         */
        fun getSmallGamePicRes(gameType: String?): Int {
            if (gameType.isNullOrEmpty()) return 0
            return when (gameType) {
                GAME_GOBANG -> R.drawable.samll_game_five_in_arow_img
                TWO_LANDLORD_LITE -> R.drawable.small_game_two_landlord_tite_img
                THREE_LANDLORD_LITE -> R.drawable.small_game_three_landlord_tite_img
                GAME_CHESS -> R.drawable.small_game_chess_img
                GAME_BILLIARDS -> R.drawable.game_matching_zuoqiu
                else -> 0
            }
        }


        /**
         * A null type matches no branch and reaches `else`. The null result then skips `let`, so
         * the method returns null. For example, CHESS gives "chess", which becomes the folder
         * segment just before index.html.
         */
        fun getSmallGameNativeResUrl(gameType: String?): String? {
            return when(gameType) {
                GAME_GOBANG -> "five_in_a_row"
                TWO_LANDLORD_LITE -> "two_landlord_lite"
                THREE_LANDLORD_LITE -> "three_landlord_lite"
                GAME_CHESS -> "chess"
                GAME_BILLIARDS -> "billiards"
                else -> null
            }?.let { res ->
                "https://appassets.androidplatform.net/smallgame/$res/index.html"
            }
        }

        /**
         * Returns the same folder names that getSmallGameNativeResUrl places in its page address,
         * without building the address.
         */
        fun getSmallGameNativeCacheDirName(gameType: String?): String? {
            return when(gameType) {
                GAME_GOBANG -> "five_in_a_row"
                TWO_LANDLORD_LITE -> "two_landlord_lite"
                THREE_LANDLORD_LITE -> "three_landlord_lite"
                GAME_CHESS -> "chess"
                GAME_BILLIARDS -> "billiards"
                else -> null
            }
        }


        /**
         * 从配置中获取小游戏文件缓存版本
         */
        fun getSmallGameFileCacheVersion(): SmallGameFileCacheVersion? {
            // A missing properties map or a missing key both give null here and end at the final
            // return null.
            val fileVersionString = Cache.getProperties()?.get("small_game_file_cache_version")
            if (fileVersionString != null) {
                // An empty stored string gives null rather than being handed to the JSON parser.
                return if (fileVersionString.isEmpty()) {
                    null
                }else {
                    // The anonymous TypeToken subclass keeps the generic type for Gson. The
                    // nullable cast lets a null parse result pass through as null.
                    val jsonType = object : TypeToken<SmallGameFileCacheVersion>() {}.type
                    JSONUtils.fromJson(fileVersionString, jsonType) as SmallGameFileCacheVersion?
                }
            }
            return null
        }
    }

}
