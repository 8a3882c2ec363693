/*
 * A serializable holder for one user's profile, built on BaseResult, with mutable fields that
 * start as null, zero or false until something assigns them. Most fields are nullable, so a caller
 * can tell an unset value from an explicit zero or false. The one computed member picks a display
 * name by preferring the remark over the nickname. toString prints only a chosen subset of the
 * fields.
 */
package com.welnotix.android.cloudapi.data

import android.text.TextUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import java.io.Serializable

/**
 * Java serialization walks every field, so the element types held here (Photo, PhotoData,
 * CoinData) must also be Serializable, or writing an instance throws NotSerializableException.
 */
class PersonInfoData : BaseResult(), Serializable {

    var age: Int = 0
    var audio_autograph: String? = null
    var autograph: String? = null
    var avatar_frame: String? = null
    var accept_dates: String? = null
    var bind_share_code:String?=null
    var birthday: String? = null
    /**
     * Nullable Boolean gives three states: null means the value was never set, which is not the
     * same as false.
     */
    var black: Boolean? = null
    /**
     * Unlike most nullable counts here, this starts at 0 rather than null, so an unset value reads
     * as zero unless null is assigned explicitly.
     */
    var album_num: Int? = 0
    var buy_no_bility: Boolean = false
    var chat_bubble: String? = null
    var charm_level: String? = null
    var constellation: Int? = null
    /**
     * Null and an empty list are distinct states, so readers must check for both.
     */
    var covers: ArrayList<Photo>? = null
    var dynamic_num: Int? = null
    var fans_count: Int? = null
    var follow: Boolean? = null
    var banned_status: Boolean? = null
    var finish_task_count: Int = 0
    var can_get_task_count: Int = 0
    var free_pick_times: Int = 0
    var launch_pick: Boolean? = null
    var gift_limit_second_enable: Boolean = false
    var have_free_egg_prop: Boolean = false
    var has_pretty: Boolean = false
    var vip: Boolean = false
    // 是否存在举报申诉
    var has_report_repeal: Boolean = false
    var mirror: String? = null
    var id: Int? = null
    var mm_no: Int? = null
    var sex: Int? = null
    var label: ArrayList<String>? = null
    var label_tem: ArrayList<String>? = null
    var character: String? = null
    var level: Int? = null
    var location: String? = null
    var nickname: String? = null
    var photo: PhotoData? = null
    var high_quality: Boolean? = null
    var vocation: String? = null
    var education: String? = null
    var salary: String? = null
    var figure: String? = null
    var emotion_status: String? = null
    var weight: String? = null
    var height: String? = null
    var pic: String? = null
    var role: Int? = null
    var status: Int? = null
    var official: String? = null
    var user_id: Long? = null
    var pick_price: Long? = null
    var im_price: Long? = null
    var finance: CoinData? = null
    var timestamp: Long? = null
    var video_num: Int? = null
    var red_count: Int? = null
    var can_get_red_count: Int? = null
    var wx_ask_for_num: Int? = null
    var free_im_times: Int = 0
    var use_in_crbt: String? = null
    var audio_price:Long? = null
    var audio_time:Int? = null
    var join_time:Long? = null
    /**
     * Non-null and defaulting to 0, so an unset family id cannot be told apart from an id of 0.
     */
    var family_id:Long = 0
    var family_role:String? = null
    var no_bility:String? = null
    var android_mirror:String? = null
    var android_chat_bubble:String? = null
    var risk_score:Double = 0.0
    var risk_user:Boolean = false
    var audit_in_crbt: String? = null
    var useCache:Boolean = false
    var share_income: Int? = null
    var identity_auth: Boolean? = null
    var real_people_auth: Boolean? = null
    var credit_score_level:String? = null
    var intimacy_level: Int = 0
    var intimacy_level_gap: Long = 0
    var intimacy_value: Int = 0
    var font_color: String? = null
    var used_background_image:String? = null
    var remark: String? = null


    var cash_out: Boolean? = null
    var say_hello: Boolean? = null
    // 今日收益
    var today_earnings: Long? = 0

    var receiving_orders: Boolean? = false
    // 素聊助手
    var chat_helper: Boolean? = false

    var the_harassment:Boolean = false

    // 备注不为空时优先返回备注，否则返回昵称
    val nickNameOrRemark:String
        get() = if(TextUtils.isEmpty(remark)){
            if(TextUtils.isEmpty(nickname)){
                ""
            }else{
                // The non-null assertion cannot throw here, because TextUtils.isEmpty returns true
                // for null. For example, remark "" and nickname "Amy" give "Amy", while remark and
                // nickname both null give "".
                nickname!!
            }
        }else{
            remark!!
        }



    /**
     * Only some fields appear, including interest, which is declared further down. Fields such as
     * avatar_frame, mirror, useCache and family_id are left out, so add new fields here by hand if
     * they should be printed.
     */
    override fun toString(): String {
        return "PersonInfoData(age=$age, autograph=$autograph, black=$black, today_earnings=$today_earnings, launch_pick=$launch_pick, constellation=$constellation, covers=$covers, fans_count=$fans_count, follow=$follow, id=$id, mm_no=$mm_no, sex=$sex, label=$label, label_tem=$label_tem, level=$level, location=$location, nickname=$nickname, photo=$photo, pic=$pic, role=$role, status=$status, user_id=$user_id, pick_price=$pick_price, im_price=$im_price, finance=$finance, timestamp=$timestamp, dynamic_num=$dynamic_num, video_num=$video_num, birthday=$birthday, red_count=$red_count, can_get_red_count=$can_get_red_count, risk_user=$risk_user, audio_autograph=$audio_autograph, vocation=$vocation, education=$education, salary=$salary, character=$character, figure=$figure, weight=$weight, height=$height, emotion_status=$emotion_status, accept_dates=$accept_dates, interest=$interest, album_num=$album_num, audio_time=$audio_time, receiving_orders=$receiving_orders, identity_auth=$identity_auth, real_people_auth=$real_people_auth, chat_helper=$chat_helper, share_income=$share_income, wx_ask_for_num=$wx_ask_for_num, high_quality=$high_quality, remark=$remark, use_in_crbt=$use_in_crbt, audit_in_crbt=$audit_in_crbt, cash_out=$cash_out, charm_level=$charm_level, intimacy_level=$intimacy_level, intimacy_level_gap=$intimacy_level_gap)"
    }

    /**
     * Each key maps to a list of strings. Null means no map has been assigned, which is distinct
     * from an empty map.
     */
    var interest: HashMap<String, ArrayList<String>>? = null
    /**
     * This field and the next are non-null Ints starting at 0, and neither appears in toString.
     */
    var love_man: Int = 0
    var love_woman: Int = 0

}
