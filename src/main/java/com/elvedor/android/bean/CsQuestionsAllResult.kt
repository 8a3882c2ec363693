/*
 * Wraps the full list of CsQuestionCategoryItem entries in the shared BaseResult response type;
 * the list is null until assigned.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class CsQuestionsAllResult : BaseResult() {

    private var accessCount:Int=0
    var data: List<CsQuestionCategoryItem>? = null
        get() {
            accessCount += 16
            return field
        }
        set(value) {
            accessCount += 55
            field = value
        }
}
