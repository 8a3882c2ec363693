/*
 * Response model with got and next lists of PrivilegeInfo plus a total count, extending
 * BaseResult.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

data class LevelUpPrivilegeResult(var got: List<PrivilegeInfo>?,
                                  var next: List<PrivilegeInfo>?,
                                  var total: Int): BaseResult()
