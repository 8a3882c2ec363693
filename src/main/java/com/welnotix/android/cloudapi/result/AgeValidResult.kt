/*
 * Response holding one non-null boolean result besides the inherited BaseResult fields.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

data class AgeValidResult(
        val result: Boolean
) : BaseResult()
