/*
 * Holds the fate-matchmaker status as one Serializable value, so it can travel whole inside
 * PPFateMatchStatusResult.
 */
package com.elvedor.android.bean

import java.io.Serializable

/**
 * Constructor defaults give 0 or false when a caller omits those arguments, but the five nullable
 * Int fields, pick_bill and pick_id have no defaults and must always be passed.
 */
class PPFateMatchStatusData
/**
 * @param use_free_match 0/1 表示是否使用过免费(试玩)缘分红娘次数
 * @param day_total_free_match 表示每日试玩可免费入头的总次数
 * @param day_free_match_inr_unit 缘分红娘系列商品的免费入头时间单位，0表示秒,1表示分钟
 * @param day_free_match_inr_count 表示免费入头时间为时间单位的多少个,默认是一分钟
 * @param day_free_match_max_count 每日试玩可入头的最大次数, 为0时说明不可见次数，为无限制
 */
    (var use_free_match: Int = 0,
     var day_total_free_match: Int = 0,
     var day_free_match_inr_unit: Int?, var day_free_match_inr_count: Int?, var day_free_match_max_count: Int?,
     var match_timeout: Int = 0,
     /**
      * 匹配冷却时间，秒,
      */
     var match_cooling_time: Int?, var can_get_free_match: Boolean = false,
     /**
      * 最后一次匹配的时间戳
      */
     var cooling_time: Long = 0, var pick_bill: Int?, var has_pending: Boolean = false, var pick_id: String?) : Serializable {


}
