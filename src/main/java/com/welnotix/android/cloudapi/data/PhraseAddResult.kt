/*
 * Response envelope that pairs the BaseResult fields with one PhraseAddData payload.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class PhraseAddResult : BaseResult() {
    var data: PhraseAddData? = null
}
