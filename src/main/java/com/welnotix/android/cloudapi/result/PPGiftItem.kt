/*
 * Holds one gift's display, pricing and privilege fields next to fields for a single send, such as
 * sender, receiver, count and time, in one mutable value.
 */
package com.welnotix.android.cloudapi.result

/**
 * Generated equals and hashCode compare every constructor property, so equal ids with different
 * fromId or timestamp are unequal; nullable fields without defaults must be passed explicitly.
 */
data class PPGiftItem(
    var localGiftType: Int?,
    var id: Int?,
    var name: String?,
    var sort: Int?,
    var ratio: Int?,
    var price: Int?,
    var img_url: String?,
    var special_url: String?,
    var special_format: String?,
    var tag: String?,
    var tag_font_color: String?,
    var tag_background_color: String?,
    var desc: String?,
    var timestamp: Long?,
    var number: Long?,
    var extra: PPGiftItemExtra?,
    var no_bility_privilege: Boolean = false,
    var no_bility_unlock: Boolean = false,
    var no_bility_unlock_level: String?,
    var no_bility_unlock_level_desc: String?,
    var lucky: Boolean?,
    var blind_box: Boolean?,
    var fromId: Long = 0,
    var toId: Long = 0,
    var nickname: String? = null,
    var toNickname: String? = null,
    var sendAvatar: String? = null,
    var true_love_val: Int? = 0,
    var show_target: Int? = null,
    var to_target: Int? = null,
    var currency_type: Int = 0,
    var happy_price: Int? = null,
    var isInBag: Int = 0
)
