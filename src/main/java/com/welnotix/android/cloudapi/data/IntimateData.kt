/*
 * Per-relation intimacy record holding relation id, level and value, plus a sent_time that
 * defaults to 0. toString leaves sent_time out.
 */
package com.welnotix.android.cloudapi.data

class IntimateData {

    var relation_id: String? = null
    var level: Int? = null
    var intimate_val: Long? = null
    var sent_time: Long = 0

    override fun toString(): String {
        return "IntimateData(relation_id=$relation_id, level=$level, intimate_val=$intimate_val)"
    }


}
