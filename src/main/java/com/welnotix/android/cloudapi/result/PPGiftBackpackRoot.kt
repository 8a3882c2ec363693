package com.welnotix.android.cloudapi.result

/**
 * 背包礼物列表封装类（根）
 */
data class PPGiftBackpackRoot(
    /**
     * List<PPGiftItem>
     */
    var gifts: List<PPGiftItem>?)
