/*
 * Response type that adds a nullable status payload to the common BaseResult fields.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class UpdateResultStatusResult : BaseResult() {

    var data: UpdateResultStatus? = null
}
