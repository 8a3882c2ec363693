/*
 * Response model whose index is -1 unless the constructor is given another value.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

data class NewUserTreasureResult(var index:Int = -1): BaseResult()
