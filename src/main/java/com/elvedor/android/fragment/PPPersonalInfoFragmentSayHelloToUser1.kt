/*
 * Handles the say-hello request for a target user. On success, the result and the target id as a
 * string go to sendGreetings. On failure, a toast shows the server message or a generic
 * network-error text.
 */
package com.elvedor.android.fragment

import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.bean.PPSayHelloResult

class PPPersonalInfoFragmentSayHelloToUser1(private val targetUserId: Long?) :
    RequestCallback<BaseResult> {
    override fun onRequestSuccess(result: BaseResult?) {
        // Both callbacks cast the BaseResult to PPSayHelloResult, and a null result stays null
        // through the cast.
        handleSayHelloSuccess(result as PPSayHelloResult?)
    }

    override fun onRequestFailure(result: BaseResult?) {
        handleSayHelloFailure(result as PPSayHelloResult?)
    }

    fun handleSayHelloSuccess(sayHelloResult: PPSayHelloResult?) {
        // A null targetUserId is passed on as a null string.
        sendGreetings(sayHelloResult, targetUserId?.toString())
    }

    fun handleSayHelloFailure(sayHelloResult: PPSayHelloResult?) {
        PromptUtils.showToast(sayHelloResult?.serverMsg ?: "网络请求错误")
    }
}
