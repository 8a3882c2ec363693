/*
 * Reports the fixed item type 7 through ItemType.
 */
package com.welnotix.android.utils

class ChampionItem : ItemType {
    override fun getType(): Int {
        return 7
    }
}
