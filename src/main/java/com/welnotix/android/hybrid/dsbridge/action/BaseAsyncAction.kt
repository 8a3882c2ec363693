/*
 * Base for actions that finish later: the plain call returns its input unchanged, while subclasses
 * work through the handler overload.
 */
package com.welnotix.android.hybrid.dsbridge.action

import com.welnotix.android.hybrid.dsbridge.CompletionHandler
import com.welnotix.android.hybrid.dsbridge.data.CallData

abstract class BaseAsyncAction : BaseAction{
    override fun call(callData: CallData<*>): CallData<*> {
        return callData
    }
    abstract fun call(callData: CallData<*>, handler: CompletionHandler<Any>): CallData<*>
}
