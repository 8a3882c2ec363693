/*
 * Carries pick and chat pricing settings: unit prices, free-time counts, balance, payment list,
 * prompt text lists, charm values and gift bag offers. A few fields are non-null with defaults,
 * but most are nullable, so readers must check each one. Parcelable is implemented as a single int
 * marker, so a parceled copy is rebuilt from defaults.
 */
package com.welnotix.android.cloudapi.data

import android.os.Parcel
import android.os.Parcelable

import com.welnotix.android.sdk.lib.request.BaseResult

class PickParamsData : BaseResult(), Parcelable {
    var pick_unit_price: Int? = null
    /**
     * Non-null and starts at 0, unlike im_free_times, which stays null until set.
     */
    var free_times: Int = 0
    /**
     * Nullable, but it starts at 0, not null, when never assigned.
     */
    var balance: Long? = 0

    var im_free_times: Int? = null
    var im_unit_price: Int? = null
    var pay_list: ArrayList<PPPayListInfo>? = null
    var chat_free_status: Int = 0

    var fate_speed_match_times: Int? = 0   //匹配党免费匹配次数

    var pick_system_text: ArrayList<String>? = null
    var pick_remind_text: ArrayList<String>? = null
    var pick_pending_text: ArrayList<String>? = null
    var be_on_tv: Boolean? = null

    var current_charm: String? = null
    var pay_num: Int? = 0
    var pay_sign: Int? = 2
    var take_in_egg_game: Boolean = true  //是否上架扭蛋梦工厂
    var christmas_bag: ChristmasBag? = null   //圣诞节大礼包
    var new_user_gift_bag: NewUserGiftBag? = null  // 新用户礼包
    var have_new_user_activity :Boolean? = null  // 是否存在新用户礼包活动
    var current_charm_level: String? = null  //当前魅力等级
    var audio_price : Int? = null

    /**
     * Prints every declared field, with lists and bags shown by their own toString, grouped by
     * prices and then counts rather than in declaration order.
     */
    override fun toString(): String {
        return "PickParamsData(pick_unit_price=$pick_unit_price, audio_price=$audio_price, free_times=$free_times, im_unit_price=$im_unit_price, im_free_times=$im_free_times, balance=$balance, pick_pending_text=$pick_pending_text, pick_remind_text=$pick_remind_text, pick_system_text=$pick_system_text, pay_num=$pay_num, pay_sign=$pay_sign, pay_list=$pay_list, fate_speed_match_times=$fate_speed_match_times, have_new_user_activity=$have_new_user_activity, current_charm=$current_charm, current_charm_level=$current_charm_level, new_user_gift_bag=$new_user_gift_bag, christmas_bag=$christmas_bag, be_on_tv=$be_on_tv, take_in_egg_game=$take_in_egg_game, chat_free_status=$chat_free_status)"
    }

    // Only a marker is written; fields are not carried through the parcel
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PickParamsData> {
        override fun createFromParcel(parcel: Parcel): PickParamsData {
            // The returned copy holds only defaults: free_times 0, balance 0, pay_num 0, pay_sign
            // 2, take_in_egg_game true, and the rest null.
            parcel.readInt()
            return PickParamsData()
        }

        override fun newArray(size: Int): Array<PickParamsData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PickParamsData> = Creator()
    }
}
