/*
 * Outer holder whose data wraps a PPCalRecordsListInfo. Unlike its neighbours, it does not extend
 * BaseResult.
 */
package com.elvedor.android.bean

class PPCalRecordsDataInfo{

    private var data: PPCalRecordsListInfo? = null

    fun getData(): PPCalRecordsListInfo? {
        return data
    }

    fun setData(data: PPCalRecordsListInfo?) {
        this.data = data
    }
}
