/*
 * Holds a list of PPFamilyListItemInfo entries with a total count.
 */
package com.elvedor.android.bean

class PPFamilyListInfo {
    var list: List<PPFamilyListItemInfo>? = null
    var total: Int? = null
}
