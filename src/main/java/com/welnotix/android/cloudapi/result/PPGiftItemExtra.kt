/*
 * Medal details from a result, all optional.
 */
package com.welnotix.android.cloudapi.result

import android.text.TextUtils

// 自定义的勋章实体类
data class PPGiftItemExtra(
    var special_desc: String?,// 勋章简介
    var special_img: String?,// 勋章图标地址
    var special_name: String?) {// 勋章名称

    /**
     * True if any field is non-empty; null counts as empty.
     */
    fun hasValue(): Boolean {
        return !TextUtils.isEmpty(special_name) || !TextUtils.isEmpty(special_desc) || !TextUtils.isEmpty(special_img)
    }
}
