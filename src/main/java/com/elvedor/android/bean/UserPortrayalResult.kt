/*
 * BaseResult subclass carrying three nullable strings, named by round, null until assigned.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * <pre>
 *     desc   : 用户画像结果
 * </pre>
 */
class UserPortrayalResult : BaseResult() {
    var round_one: String? = null
    var round_two: String? = null
    var round_three: String? = null
}
