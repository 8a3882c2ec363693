/*
 * Gives request callbacks defaults: start and completion do nothing and errors are only logged, so
 * subclasses override just what they need.
 */
package com.welnotix.android.framework.utils.retrofit

import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils

abstract class NetCallBack<T : BaseResult?> : RequestCallback<T> {
    open fun onStart() {}
    open fun onError(error: String) {
        LogUtils.logError("request", "callBack onError $error")
    }

    open fun onComplete() {}
}
