/*
 * Serializable BaseResult response carrying a PPFateMatchData as its data.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult
import java.io.Serializable

class PPFateMatchStatus : BaseResult(), Serializable {
    var data: PPFateMatchData? = null
}
