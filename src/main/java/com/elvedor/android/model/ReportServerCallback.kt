/*
 * Resumes the coroutine suspended in reportServer, with the result on success or with a
 * RuntimeException on failure.
 */
package com.elvedor.android.model

import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ReportServerCallback(private val continuation: CancellableContinuation<BaseResult>) : RequestCallback<BaseResult> {

    override fun onRequestSuccess(result: BaseResult) {
        continuation.resume(result)
    }

    override fun onRequestFailure(result: BaseResult?) {
        // A null result or serverMsg gives an empty message, which the caller replaces with its
        // own text.
        continuation.resumeWithException(RuntimeException(result?.serverMsg ?: ""))
    }

}
