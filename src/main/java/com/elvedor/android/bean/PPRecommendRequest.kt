/*
 * Mutable request body for recommendation queries, with all fields nullable, including the paging
 * values page_num and page_size.
 */
package com.elvedor.android.bean

class PPRecommendRequest {
    var recommend_ids: List<String>? = null
    var labels: List<String>? = null
    var user_id: Long? = null
    var page_num: Int? = null     //页码
    var page_size: Int? = null    //每页条目
    var type: String? = null
    var nick_name: String? = null
}
