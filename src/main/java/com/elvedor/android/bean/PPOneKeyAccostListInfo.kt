/*
 * Holds a nullable list of PersonInfoData whose entries may also be null, so readers must check
 * both.
 */
package com.elvedor.android.bean

import com.welnotix.android.cloudapi.data.PersonInfoData

/**
 * 描述:一键开聊
 */
class PPOneKeyAccostListInfo {
    var list: List<PersonInfoData?>? = null
}
