/*
 * Response type wrapping a single boolean result on top of BaseResult.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

data class CollectStageResult(
	var result: Boolean
): BaseResult()
