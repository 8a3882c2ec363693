/*
 * One shop category: its type, sort order and nullable list of items.
 */
package com.welnotix.android.cloudapi.data

class Shop {
    var type: String? = null
    var sort: Int = 0
    var shops: List<ShopItem>? = null
}
