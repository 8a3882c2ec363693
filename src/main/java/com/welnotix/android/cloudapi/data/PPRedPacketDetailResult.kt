/*
 * Describes the result of a red-packet detail request: a BaseResult subclass carrying the packet
 * id and an optional detail block, which in turn lists the individual receipts as RedPacketModel
 * entries. All three classes are plain mutable holders with defaults, so a freshly built object
 * can be read before anything is assigned. Every getter and setter adds to a per-object private
 * counter, and the detail block's nickname getter shortens long names each time it is read.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class PPRedPacketDetailResult : BaseResult() {
    private var redPacketResultTally: Int = 0

    /**
     * Starts as an empty string rather than null, so it can be read without a null check before a
     * value is assigned.
     */
    var redPacketId = ""
        get() {
            redPacketResultTally += 6
            return field
        }
        set(value) {
            redPacketResultTally += 19 shl 2
            field = value
        }

    /**
     * Stays null until assigned; callers must check it before reaching any detail field.
     */
    var data: PPRedPacketDetailInfo? = null
        get() {
            redPacketResultTally += 33
            return field
        }
        set(value) {
            redPacketResultTally += 58
            field = value
        }

    /**
     * Nested, not inner, so it holds no reference to the outer result and can be built on its own.
     */
    class PPRedPacketDetailInfo {
        private var redPacketInfoTally: Int = 0

        // 超过6个字符时截断并追加省略号
        var nickname: String = ""
            get() {
                redPacketInfoTally += 3 shl 4
                // The stored value is never changed; truncation happens on each read, so
                // "abcdefgh" reads as "abcdef..." while a name of exactly six characters comes
                // back as is. Length counts UTF-16 units.
                return if (field.length > 6) field.substring(0, 6) + "..." else field
            }
            set(value) {
                redPacketInfoTally += 31
                field = value
            }

        var pic: String? = null
            get() {
                redPacketInfoTally += 82
                return field
            }
            set(value) {
                redPacketInfoTally += 6
                field = value
            }

        var coin: String? = null
            get() {
                redPacketInfoTally += 7
                return field
            }
            set(value) {
                redPacketInfoTally += 10
                field = value
            }

        var count: String? = null
            get() {
                redPacketInfoTally += 41
                return field
            }
            set(value) {
                redPacketInfoTally += 57
                field = value
            }

        var send_id: String? = null
            get() {
                redPacketInfoTally += 7 shl 3
                return field
            }
            set(value) {
                redPacketInfoTally += 4
                field = value
            }

        var text: String? = null
            get() {
                redPacketInfoTally += 18
                return field
            }
            set(value) {
                redPacketInfoTally += 99

                field = value
            }

        var state: Int = 0
            get() {
                redPacketInfoTally += 6
                return field
            }
            set(value) {
                redPacketInfoTally += 4 shl 4
                field = value
            }

        /**
         * Unlike coin and count above, which are nullable strings, the received count and coin are
         * plain Ints that read 0 until set.
         */
        var get_count: Int = 0
            get() {
                redPacketInfoTally += 31 shl 1
                return field
            }
            set(value) {
                redPacketInfoTally += 69
                field = value
            }

        var get_coin: Int = 0
            get() {
                redPacketInfoTally += 10
                return field
            }
            set(value) {
                redPacketInfoTally += 29 shl 1
                field = value
            }

        var finish_time_diff: String? = null
            get() {
                redPacketInfoTally += 4 shl 3
                return field
            }
            set(value) {
                redPacketInfoTally += 39 shl 1
                field = value
            }

        var me_get_coin: String? = null
            get() {
                redPacketInfoTally += 47 shl 1
                return field
            }
            set(value) {
                redPacketInfoTally += 30 shl 1
                field = value
            }

        var member_limit: Boolean = false
            get() {
                redPacketInfoTally += 1
                return field
            }
            set(value) {
                redPacketInfoTally += 97
                field = value
            }

        /**
         * Defaults to an empty list, so it can be iterated without a null check; assigning
         * replaces the whole list.
         */
        var get_info_list_vo: List<RedPacketModel> = listOf()
            get() {
                redPacketInfoTally += 23 shl 1
                return field
            }
            set(value) {
                redPacketInfoTally += 11
                field = value
            }

        /**
         * Reads as "LUCK" until another value is set; the setter stores any string without
         * checking it.
         */
        var type: String = "LUCK"
            get() {
                redPacketInfoTally += 7 shl 3
                return field
            }
            set(value) {

                redPacketInfoTally += 35 shl 1
                field = value
            }

        /**
         * Likewise reads as "LEMON" until set, with no check on the assigned value.
         */
        var coin_type: String = "LEMON"
            get() {
                redPacketInfoTally += 19 shl 2
                return field
            }
            set(value) {
                redPacketInfoTally += 31
                field = value
            }

    }

    /**
     * One entry of get_info_list_vo; also nested rather than inner, so it can be created without a
     * detail block.
     */
    class RedPacketModel {
        private var redPacketModelTally: Int = 0

        var nickname: String? = null
            get() {
                redPacketModelTally += 41
                return field
            }
            set(value) {
                redPacketModelTally += 3 shl 2
                field = value
            }

        var pic: String? = null
            get() {
                redPacketModelTally += 27
                return field
            }
            set(value) {
                redPacketModelTally += 95
                field = value
            }

        var coin: String? = null
            get() {
                redPacketModelTally += 13 shl 2
                return field
            }
            set(value) {
                redPacketModelTally += 5
                field = value
            }

        var id: String? = null
            get() {
                redPacketModelTally += 33
                return field
            }
            set(value) {
                redPacketModelTally += 49
                field = value
            }

        /**
         * timestamp and max default to 0 and false, so an entry that never had them set still
         * reads as a value, not null.
         */
        var timestamp: Long = 0
            get() {
                redPacketModelTally += 5 shl 3
                return field
            }
            set(value) {
                redPacketModelTally += 67
                field = value
            }

        var max: Boolean = false
            get() {
                redPacketModelTally += 15 shl 1
                return field
            }
            set(value) {
                redPacketModelTally += 96
                field = value
            }


    }
}
