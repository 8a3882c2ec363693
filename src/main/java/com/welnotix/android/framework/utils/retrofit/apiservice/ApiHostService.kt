/*
 * Declares the Retrofit endpoints on the main backend host, covering status reports, user and
 * family lookups, app configuration checks and chat or mini-game syncing. Retrofit builds the
 * implementation from these annotations, and each method returns a RetrofitRequest, which as a
 * non-Call return type only works if the Retrofit instance has a matching call adapter. Paths that
 * begin with "/" resolve against the host root and drop any path in the base URL, while
 * "public/t_hex" and "zone/user_info/{cute_num}" are appended to the base URL's own path. Query
 * values are URL-encoded by Retrofit, and a null user_id passed to getPersonInfo leaves that
 * parameter out of the URL entirely.
 */
package com.welnotix.android.framework.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.data.BatchPersonsInfoResult
import com.welnotix.android.cloudapi.data.ExclusiveCSInfoResult
import com.welnotix.android.cloudapi.data.FirstOpenResult
import com.welnotix.android.cloudapi.data.IntimateMaxUserResult
import com.welnotix.android.cloudapi.data.LiveMessageCheckResult
import com.welnotix.android.cloudapi.data.PPFamilyInfoResult
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.cloudapi.data.ReviewModeResult
import com.welnotix.android.cloudapi.result.TimeStampResult
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.framework.utils.retrofit.RetrofitRequest
import com.welnotix.android.sdk.lib.request.BaseResult
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 后台接口主机模块
 */
interface ApiHostService {

    /**
     * Posts a JSON body that the caller has already built to the host root and reads the reply as
     * a BaseResult. Both fixed headers go out on every call. Retrofit lets the Content-Type
     * declared here override the media type the RequestBody was created with, so the body must
     * already contain UTF-8 JSON text.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("/")
    fun malog(@Body jsonBody: RequestBody): RetrofitRequest<BaseResult>


    /**
     * 获取时间戳
     */
    @GET("public/t_hex")
    fun timeStamp(): RetrofitRequest<TimeStampResult>

    /**
     * 在线上报，请求头携带rong-key
     */
    @GET("/data/online")
    fun onLine(@Header("rong-key") rongKey: String): RetrofitRequest<BaseResult>


    /**
     * 判断直播间状态
     */
    @GET("/call/pick/sys-pick-check")
    fun checkLiveMessageValid(@Query("id") id: String): RetrofitRequest<LiveMessageCheckResult>


    /**
     * 获取批量获取用户信息
     */
    @GET("/user/batch-info")
    fun getUserBatchInfo(@Query("user_ids") user_ids: String): RetrofitRequest<BatchPersonsInfoResult>

    /**
     * 获取用户信息
     */
    @GET("/pick_star/info")
    fun getPersonInfo(
        @Query("access_token") token: String,
        @Query("user_id") user_id: Long?
    ): RetrofitRequest<PersonInfoResult>




    /**
     * 获取用户信息
     */
    @GET("/user/info")
    fun getPersonInfo2(
        @Query("user_id") user_id: Long
    ): RetrofitRequest<PersonInfoResult>

    /**
     * 秘密圈用户信息
     */
    @GET("zone/user_info/{cute_num}")
    fun zoneUserInfo(@Path("cute_num") cuteNum: Long): RetrofitRequest<ZoneUserInfoResult>

    /**
     * 获取亲密度最高用户信息
     */
    @GET("/expend/maxUserRecent")
    fun getIntimateMaxUser(): RetrofitRequest<IntimateMaxUserResult>



    /**
     * 获取审核模式接口
     */
    @GET("/common/audit-modes-v2")
    fun getReviewModel(): RetrofitRequest<ReviewModeResult>


    /**
     * udid上传
     */
    @GET("/data/udid")
    fun reportUdid(@Query("udid") udid:String): RetrofitRequest<BaseResult>


    /**
     * 是否是首次打开app
     */
    @GET("/common/first-open")
    fun isFirstOpen(): RetrofitRequest<FirstOpenResult>

    /**
     * 判断公会和家族ID是否在
     */
    @GET("/family/page")
    fun getFamilyInfo(@Query("id") id: String): RetrofitRequest<PPFamilyInfoResult>

    /**
     * 上报支付完成
     */
    @GET("/data/pay/callback")
    fun reportPay(): RetrofitRequest<BaseResult>



    /**
     * 上报风控token
     */
    @GET("/user/avlyun-risk-report")
    fun reportRiskControlToken(@Query("token") token:String): RetrofitRequest<BaseResult>


    /**
     * 订单流水进行聊天峰置顶
     */
    @POST("/chat/top")
    fun syncChatTop(@Body body: RequestBody): RetrofitRequest<BaseResult>


    /**
     * 查询用户专属客服
     */
    @GET("/pick-css/api/anon/chamberlain/info")
    fun queryExclusiveCSInfo(@Query("userId") userId: String): RetrofitRequest<ExclusiveCSInfoResult>



    /**
     * 游戏信息绑定messageId
     */
    @GET("/play-activity/small-game/update-msg-id")
    fun uploadInviteGameMessageId(@Query("invite_id") inviteId: String,
                          @Query("msg_id") msgId: String): RetrofitRequest<BaseResult>


}
