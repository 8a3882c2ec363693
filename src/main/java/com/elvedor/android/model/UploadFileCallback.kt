/*
 * Resumes the coroutine suspended in uploadFile, with a (url, format) pair on success or with an
 * exception on failure.
 */
package com.elvedor.android.model

import com.elvedor.android.base.UploadCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class UploadFileCallback(private val continuation: CancellableContinuation<Pair<String, String>>) : UploadCallback {

    override fun onUploadSuccess(code: Int, uploadFile: String?, format: String?) {
        // Returns without resuming if the waiting coroutine was already cancelled.
        if (continuation.isCancelled) return
        // A null url or format becomes an empty string, so the pair never holds null.
        continuation.resume(Pair(uploadFile ?: "", format ?: ""))
    }

    override fun onUploadFailure(message: String?) {
        if (continuation.isCancelled) return
        continuation.resumeWithException(RuntimeException(message))
    }

}
