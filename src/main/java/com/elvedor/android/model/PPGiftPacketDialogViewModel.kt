/*
 * Backs a gift-sending dialog. It checks a gift request against the backpack count or the coin
 * balance, then sends a group or private gift on an IO coroutine. Every outcome goes out as an
 * (int code, message) pair on one shared result stream. Callback-style API requests are wrapped in
 * suspend functions so the public methods can await them. The class also loads a person's info and
 * a family mute list into LiveData. Kick, mute, unmute and report-withdrawal calls answer only
 * with toasts, and a successful withdrawal reloads the person info.
 */
package com.elvedor.android.model

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.result.PPGiftItem
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.bean.PPFamilyMemberDataInfo
import com.elvedor.android.bean.PPFamilyMemberInfo
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.utils.SingleEventLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.suspendCancellableCoroutine

class PPGiftPacketDialogViewModel : ViewModel() {
    /**
     * Carries every send outcome: 0 for success, -1 when the backpack is short, -2 when coins are
     * short, -3 for an exception, -4 when there is no recipient, or the server's max-gift code
     * with the spendable coin amount as text.
     */
    private val sendResult = SingleEventLiveData<Pair<Int, String>>()
    private val sendResultData = sendResult

    /**
     * Exposed as read-only LiveData, so only this class writes results; JvmName fixes the getter
     * name seen from Java.
     */
    @JvmName("getSendResultLiveData")
    fun getSendResultLiveData(): LiveData<Pair<Int, String>> = sendResultData

    private val muteList = MutableLiveData<List<PPFamilyMemberInfo>>()
    private val muteListData = muteList

    @JvmName("getMuteListLiveData")
    fun getMuteListLiveData(): LiveData<List<PPFamilyMemberInfo>> = muteListData

    private val personInfo = MutableLiveData<PersonInfoData>()
    private val personInfoData = personInfo

    @JvmName("getPersonInfoLiveData")
    fun getPersonInfoLiveData(): LiveData<PersonInfoData> = personInfoData

    /**
     * Posts only non-null results, so a null answer leaves the previous person info in place.
     */
    fun requestPersonInfo(userId: Long) {
        viewModelScope.launch {
            val data = fetchPersonInfo(userId)
            data?.also {
                personInfo.postValue(it)
            }
        }
    }

    // The gift dialog's call forms: the result and person-info streams, and one sendGift name
    // for the group (list of receivers) and the private (one receiver) send.
    fun getGiftResult(): LiveData<Pair<Int, String>> = getSendResultLiveData()

    fun getPersonInfo(): LiveData<PersonInfoData> = getPersonInfoLiveData()

    fun sendGift(selectGiftItem: PPGiftItem, giftCount: Long, sendToUsers: List<String>, familyId: String) =
        sendGroupGift(selectGiftItem, giftCount, sendToUsers, familyId)

    fun sendGift(selectGiftItem: PPGiftItem, giftCount: Long, sendToUserId: String, enterFrom: String, pickId: String) =
        sendPrivateGift(selectGiftItem, giftCount, sendToUserId, enterFrom, pickId)

    fun sendGroupGift(selectGiftItem: PPGiftItem, giftCount: Long, sendToUsers: List<String>, familyId: String) {
        // Validation failures are set with value synchronously, so this method must be called on
        // the main thread; the network outcome arrives later through postValue from the IO thread.
        if (sendToUsers.isEmpty()) {
            sendResult.value = Pair(-4, "获取赠送用户失败，请关闭赠送礼物弹窗后重新打开")
            return
        }
        // The balance check uses the count for all recipients, e.g. 3 users × 2 gifts = 6, while
        // the request itself sends giftCount (2) together with the user list.
        val totalAmount = (sendToUsers.size * giftCount)
        val amountValidation = checkGiftBalance(selectGiftItem, totalAmount)
        if (amountValidation.first < 0) {
            sendResult.value = amountValidation
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val id = selectGiftItem.id?.toString() ?: ""
                val self = "0"
                val friend = "1"
                // localGiftType 1 marks a backpack gift and is sent as type "1"; any other value,
                // null included, sends "0".
                val type = if (selectGiftItem.localGiftType == 1) {
                    friend
                } else {
                    self
                }
                val from = "2"
                val cardId = ""
                val targetUid = ""
                val builder = StringBuilder()
                // Joins the ids with a trailing comma, e.g. ["7","9"] becomes "7,9,".
                sendToUsers.forEach {
                    builder.append(it).append(",")
                }
                val targetUserIds = builder.toString()
                val familyId = familyId
                val amountStr = giftCount.toString()
                // requestSendGift returns a pair for success and for the max-gift code, and throws
                // for any other failure, which the catch below turns into -3.
                sendResult.postValue(requestSendGift(id, amountStr, cardId, type, from, targetUid, targetUserIds, familyId))
            } catch (e: Exception) {
                e.printStackTrace()
                sendResult.postValue(Pair(-3, e.message ?: "发送礼物失败"))
            }
        }
    }

    fun sendPrivateGift(selectGiftItem: PPGiftItem, giftCount: Long, sendToUserId: String, enterFrom: String, pickId: String) {
        if (TextUtils.isEmpty(sendToUserId)) {
            sendResult.value = Pair(-4, "获取赠送用户失败，请关闭赠送礼物弹窗后重新打开")
            return
        }
        val amountValidation = checkGiftBalance(selectGiftItem, giftCount)
        if (amountValidation.first < 0) {
            sendResult.value = amountValidation
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val id = selectGiftItem.id?.toString() ?: ""
                val self = "0"
                val friend = "1"
                val type = if (selectGiftItem.localGiftType == 1) {
                    friend
                } else {
                    self
                }
                val familyId = ""
                var targetUserIds = ""
                val amountStr = giftCount.toString()
                // sendToUserId fills the targetUid slot and pickId fills the cardId slot. The
                // intimacy refresh event is posted only when requestSendGift returns without
                // throwing, which includes the max-gift case.
                sendResult.postValue(requestSendGift(id, amountStr, sendToUserId, type, enterFrom, pickId, targetUserIds, familyId))
                LiveEventBus.get("CHECK_REFRESH_ABOUT_INTIMACY_DATA", String::class.java).post(
                    "gift")
            } catch (e: Exception) {
                e.printStackTrace()
                sendResult.postValue(Pair(-3, e.message ?: "发送礼物失败"))
            }
        }
    }

    /**
     * Uses plain suspendCoroutine, so the listener must resume exactly once and the wait is not
     * cancellable.
     */
    private suspend fun fetchPersonInfo(targetId: Long): PersonInfoData? {
        return suspendCoroutine { cont ->
            PPUserGroupData.getInstance().requestPersonInfo(targetId.toString(), object : PPUserGroupData.OnPersonInfoListener {
                override fun onResult(personInfoData: PersonInfoData?) {
                    cont.resume(personInfoData)
                }
            })
        }
    }

    private suspend fun requestSendGift(
        id: String,
        amount: String,
        targetUid: String,
        type: String,
        from: String,
        cardId: String,
        targetUserIds: String,
        familyId: String,
    ): Pair<Int, String> {
        // Cancelling the awaiting coroutine also cancels the HTTP request through
        // invokeOnCancellation.
        return suspendCancellableCoroutine { cont ->
            val request = RetrofitRepo.getPPApiService().sendGift(id, amount, targetUid, type, from, cardId, targetUserIds, familyId)
            request.enqueue(object : RequestCallback<BaseResult?> {
                override fun onRequestSuccess(baseResult: BaseResult?) {
                    cont.resume(Pair(0, ""))
                }

                override fun onRequestFailure(baseResult: BaseResult?) {
                    // The max-gift code resumes normally with can_spend_coin as text (0 if null),
                    // so the caller gets that server code as the first value instead of -3.
                    if (baseResult != null && ResultCode.ERROR_CODE_MAX_GIFT.code == baseResult.code) {
                        cont.resume(Pair(ResultCode.ERROR_CODE_MAX_GIFT.code, (baseResult.errorObject.can_spend_coin ?: 0).toString()))
                    } else {
                        cont.resumeWithException(RuntimeException(baseResult?.serverMsg ?: "送礼失败"))
                    }
                }
            })
            cont.invokeOnCancellation {
                request.cancelAction()
            }
        }
    }

    /**
     * Returns (0, "") when the gift is affordable, otherwise a negative code that the send methods
     * forward unchanged. Backpack case: with number 5 and amount 6 the result is -1. Coin case:
     * price 10 × 6 = 60 passes with a balance of 60 and gives -2 with 59. A missing price, count
     * or balance counts as 0.
     */
    fun checkGiftBalance(selectGiftItem: PPGiftItem, amount: Long): Pair<Int, String> {
        // Backpack gifts are limited by the stored count, others by the coin balance
        return if (selectGiftItem.localGiftType != null && selectGiftItem.localGiftType == 1) {
            val totalCount = selectGiftItem.number ?: 0
            if (totalCount >= amount) {
                Pair(0, "")
            } else {
                Pair(-1, "背包剩余礼物数量不足${amount}个")
            }
        } else {
            val userBalance = UserUtils.getUserInfoResult()?.data_2?.finance?.coinCount ?: 0
            val totalCount = (selectGiftItem.price ?: 0) * amount
            if (totalCount <= userBalance) {
                Pair(0, "")
            } else {
                Pair(-2, "柠檬余额不足")
            }
        }
    }

    /**
     * An empty familyId skips the request. Failures and empty lists leave the LiveData unchanged,
     * so observers keep the previous list.
     */
    fun requestFamilyMuteList(familyId: String) {
        if (familyId.isEmpty()){
            return
        }
        viewModelScope.launch {
            val data = fetchFamilyMuteList(familyId)
            if (data?.isNotEmpty() == true) {
                muteList.value = data!!
            }
        }
    }

    /**
     * A failure resolves to null instead of throwing, so requestFamilyMuteList needs no try.
     */
    private suspend fun fetchFamilyMuteList(familyId: String): List<PPFamilyMemberInfo>? {
        return suspendCancellableCoroutine { cont ->
            val request = RetrofitRepo.getPPApiService().getFamilyMuteList(familyId)
            request.enqueue(object : RequestCallback<PPFamilyMemberDataInfo?> {
                override fun onRequestSuccess(baseResult: PPFamilyMemberDataInfo?) {
                    val familyMemberList = baseResult?.data?.list
                    cont.resume(familyMemberList)
                }

                override fun onRequestFailure(baseResult: PPFamilyMemberDataInfo?) {
                    cont.resume(null)
                }
            })
            cont.invokeOnCancellation {
                request.cancelAction()
            }
        }
    }

    /**
     * The result is shown only as a toast and no LiveData is updated.
     */
    fun kickOutFamily(familyId: String, userId: String) {
        RetrofitRepo.getPPApiService().kickFamilyMember(familyId, userId).enqueue(object : RequestCallback<BaseResult?> {
            override fun onRequestSuccess(baseResult: BaseResult?) {
                PromptUtils.showToast("踢出成功")
            }

            override fun onRequestFailure(baseResult: BaseResult?) {
                PromptUtils.showToast(baseResult?.serverMsg ?: "踢出失败")
            }
        })
    }

    fun chatMute(familyId: String, userId: String) {
        // Passes a fixed duration of 60 to the mute API.
        RetrofitRepo.getPPApiService().muteFamilyChat(familyId, userId, 60).enqueue(object : RequestCallback<BaseResult?> {
            override fun onRequestSuccess(baseResult: BaseResult?) {
                PromptUtils.showToast("禁言成功")
            }

            override fun onRequestFailure(baseResult: BaseResult?) {
                PromptUtils.showToast(baseResult?.serverMsg ?: "禁言失败")
            }

        })
    }

    fun removeMute(familyId: String, userId: String) {
        RetrofitRepo.getPPApiService().removeFamilyMute(familyId, userId).enqueue(object : RequestCallback<BaseResult?> {
            override fun onRequestSuccess(baseResult: BaseResult?) {
                PromptUtils.showToast("成功解除禁言")
            }

            override fun onRequestFailure(baseResult: BaseResult?) {
                PromptUtils.showToast(baseResult?.serverMsg ?: "解除禁言失败")
            }

        })
    }

    /**
     * On success this reloads the person info, which requires userId to parse as a Long.
     */
    fun repealReport(userId: String) {
        RetrofitRepo.getPPApiService().repealReport(userId).enqueue(object : RequestCallback<BaseResult?> {
            override fun onRequestSuccess(baseResult: BaseResult?) {
                PromptUtils.showToast("撤诉成功")
                requestPersonInfo(userId.toLong())
            }

            override fun onRequestFailure(baseResult: BaseResult?) {
                PromptUtils.showToast(baseResult?.serverMsg ?: "撤诉失败")
            }
        })
    }
}
