/*
 * Report request body with only non-null fields, so callers must pass imgs, even as an empty list.
 */
package com.elvedor.android.bean

data class PPCommonReportRequest(
        var user_id: Long, // 用户id
        var type: String, // 举报类型
        var imgs: List<String>, // 举报截图
        var text: String, // 举报描述
        var category: String // 举报分类id
)
