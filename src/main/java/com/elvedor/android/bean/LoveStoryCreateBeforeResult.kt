/*
 * Response type extending BaseResult that carries a LoveStoryCreateBefore payload, which stays
 * null until assigned.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class LoveStoryCreateBeforeResult : BaseResult() {

    var data: LoveStoryCreateBefore? = null

}
