package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 阶段信息中的用户排行列表包装
 */
data class StageInfoUserWrap(
    var items: List<UserInfoRank>
) : BaseResult()
