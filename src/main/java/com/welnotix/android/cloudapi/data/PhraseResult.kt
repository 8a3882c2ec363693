/*
 * Response envelope carrying a PhraseData payload, which stays null until set.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class PhraseResult : BaseResult() {
    var data: PhraseData? = null
}
