/*
 * Holds the review-mode switches loaded from the API host: function IDs to hide and user IDs that
 * are exempt. loadReviewMode must finish successfully before the checks mean anything. Until then,
 * isFuncLimited is false for every ID and isExemptTarget only matches the fixed IDs. Callers get
 * the shared instance from getInstance and pass the companion's ID constants.
 */
package com.welnotix.android.framework

import com.welnotix.android.cloudapi.data.ReviewModeResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.repo.RetrofitRepo

/**
 * 过审模式
 */
class ReviewModeManager private constructor() {
    companion object {
        //需要屏蔽的功能ID
        const val femaleRealAuthCheck = "check_female_real_auth" //女主播注册->实名认证
        const val mainNewGuideDialogCheck = "check_main_new_guide_dialog" //首页新人引导
        const val gameHomeHeadEntryVisible = "game_home_head_entry_visible" //游戏首页头部入口
        const val floatActivityEntryCheckShow = "float_activity_entry_check_show" //飘屏入口
        const val globalXxlCheck = "global_xxl_check" //全站消息入口
        const val msgFilter = "msg_filter" //消息过滤
        const val shareEntryCheckVisible = "share_entry_check_visible" //邀请
        const val shareDlgCheckShow = "share_dlg_check_show" //分享
        const val userDetailInfoModify = "user_detail_info_modify" //用户中心：基本信息
        const val dynamicPublish = "dynamic_publish" //发布动态
        const val conversationTopicAdd = "conversation_topic_add" //添加话题
        const val photoModify = "photo_modify" //封面

        /**
         * Built on the first getInstance call; SYNCHRONIZED mode ensures that concurrent first
         * calls create only one instance.
         */
        private val manager: Lazy<ReviewModeManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ReviewModeManager() }

        @JvmStatic
        fun getInstance(): ReviewModeManager = manager.value
    }

    //豁免的用户ID
    private val exemptIds = arrayOf("2339","23391","23392", "23393", "23394")

    private val pickIds = arrayListOf<Int>()

    /**
     * Maps each pick_audio_list entry, as a string, to its position; only key presence is read.
     * Stays null until a success returns a non-empty list.
     */
    private var pickIndexMap: Map<String, Int>? = null

    //过审要屏蔽的功能
    private val limitedFuncs = arrayListOf<String>()

    //加载过审模式
    fun loadReviewMode() {
        RetrofitRepo.getApiHostService().getReviewModel().enqueue(object : RequestCallback<ReviewModeResult> {
            override fun onRequestSuccess(result: ReviewModeResult?) {
                val limitList = result?.data?.limited_funcs
                // Each success replaces the whole list, so a missing or empty list turns every
                // function back on.
                if (limitList.isNullOrEmpty()) {
                    limitedFuncs.clear()
                } else {
                    limitedFuncs.clear()
                    limitedFuncs.addAll(limitList)
                }
                val newCarIds = result?.data?.pick_audio_list
                // A missing or empty list keeps the previous map instead of clearing it.
                if (!newCarIds.isNullOrEmpty()) {
                    val map = mutableMapOf<String, Int>()
                    newCarIds.forEachIndexed { index, s ->
                        map[s.toString()] = index
                    }
                    pickIndexMap = map
                }

            }

            // A failed request leaves both the function list and the map unchanged.
            override fun onRequestFailure(result: ReviewModeResult?) {
            }
        })
    }

    //检验某一功能是否被屏蔽
    fun isFuncLimited(enumMode: String): Boolean {
        return limitedFuncs.contains(enumMode)
    }

    /**
     * Compares exact strings: with pick_audio_list [101, 205] the keys are "101" and "205", so
     * "205" is exempt.
     */
    fun isExemptTarget(targetId: String) : Boolean {
        return exemptIds.contains(targetId) || pickIndexMap?.get(targetId) != null
    }
}
