/*
 * Holds a list of PPCalRecordsInfo items. A null list stays distinct from an empty one.
 */
package com.elvedor.android.bean

class PPCalRecordsListInfo{

    private var item: List<PPCalRecordsInfo>? = null

    fun getItem(): List<PPCalRecordsInfo>? {
        return item
    }

    fun setItem(item: List<PPCalRecordsInfo>?) {
        this.item = item
    }

}
