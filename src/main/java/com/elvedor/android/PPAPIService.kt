/*
 * Declares the HTTP endpoints the app calls, one annotated method per endpoint, covering follows,
 * pick calls, photos, dynamics, families and their voice rooms, gifts, red packets, love stories
 * and small games. Retrofit reads each annotation to build the request: the verb and relative path
 * come from the method annotation, and each argument becomes a query key, form field, path segment
 * or request body. Most methods return RetrofitRequest parameterized with the result class the
 * response is parsed into, and one returns a plain Retrofit Call. The interface holds no state.
 * Any required order between calls, such as match then cancel or invite then accept, is kept by
 * the callers and the server, not here.
 */
package com.elvedor.android

import com.welnotix.android.cloudapi.data.AttireResult
import com.welnotix.android.cloudapi.data.CheckIntoRollResult
import com.welnotix.android.cloudapi.data.CompetitiveActivityBar
import com.welnotix.android.cloudapi.data.CsGetRedPacketResult
import com.welnotix.android.cloudapi.data.CsRedPacketResult
import com.welnotix.android.cloudapi.data.DivideCoinResult
import com.welnotix.android.cloudapi.data.GameFestivalResult
import com.welnotix.android.cloudapi.data.GameFestivalShareReportResult
import com.welnotix.android.cloudapi.data.GiftLimitResult
import com.welnotix.android.cloudapi.data.GroupChatHomeResult
import com.welnotix.android.cloudapi.data.GroupVoiceChatApplySeatListResult
import com.welnotix.android.cloudapi.data.GroupVoiceChatViewersResult
import com.welnotix.android.cloudapi.data.HappyGameHistoryResult
import com.welnotix.android.cloudapi.data.HappyGameUserInfoResult
import com.welnotix.android.cloudapi.data.InitmateResult
import com.welnotix.android.cloudapi.data.IntimacyHomeListResult
import com.welnotix.android.cloudapi.data.IntimacyLevelInfoResult
import com.welnotix.android.cloudapi.data.IntimacyMaxPeiResult
import com.welnotix.android.cloudapi.data.InviteCodeInfoResult
import com.welnotix.android.cloudapi.data.NewHandTaskResult
import com.welnotix.android.cloudapi.data.PPEndResultData
import com.welnotix.android.cloudapi.data.PPFamilyInfoResult
import com.welnotix.android.cloudapi.data.PPLimitTimeGiftInfoResult
import com.welnotix.android.cloudapi.data.PPLimitTimeGiftStatusResult
import com.welnotix.android.cloudapi.data.PPLoveHouseInfoResult
import com.welnotix.android.cloudapi.data.PPLoveHouseInviteListResult
import com.welnotix.android.cloudapi.data.PPLoveHouseListResult
import com.welnotix.android.cloudapi.data.PPPriceResult
import com.welnotix.android.cloudapi.data.PPRedPacketDetailResult
import com.welnotix.android.cloudapi.data.PPSexStateResult
import com.welnotix.android.cloudapi.data.PPVideoWallData
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.cloudapi.data.PhotoResult
import com.welnotix.android.cloudapi.data.PhraseAddResult
import com.welnotix.android.cloudapi.data.PhraseResult
import com.welnotix.android.cloudapi.data.PickParamsResult
import com.welnotix.android.cloudapi.data.PickRequestResult
import com.welnotix.android.cloudapi.data.PrettyHomeListResult
import com.welnotix.android.cloudapi.data.PrettyHomeOpenResult
import com.welnotix.android.cloudapi.data.PriceUpdateBody
import com.welnotix.android.cloudapi.data.SavingsJarConfigResult
import com.welnotix.android.cloudapi.data.SavingsJarWithdrawResult
import com.welnotix.android.cloudapi.data.SearchInfoResult
import com.welnotix.android.cloudapi.data.ServerTimeResult
import com.welnotix.android.cloudapi.data.SmallGameFestivalMqrqueeResult
import com.welnotix.android.cloudapi.data.SmallGameFinishInfoResult
import com.welnotix.android.cloudapi.data.SmallGameFinishInfoResultForNoFestival
import com.welnotix.android.cloudapi.data.SmallGameMatchingResult
import com.welnotix.android.cloudapi.data.UpdateResultStatusResult
import com.welnotix.android.cloudapi.result.PPGiftBackpackResult
import com.welnotix.android.cloudapi.result.PPGiftListResult
import com.welnotix.android.cloudapi.result.PPGiftPacketResult
import com.welnotix.android.framework.utils.retrofit.RetrofitRequest
import com.welnotix.android.sdk.lib.request.BaseResult
import com.elvedor.android.bean.AppUpdateInfoResult
import com.elvedor.android.bean.BanQuestionResult
import com.elvedor.android.bean.BannedLogResult
import com.elvedor.android.bean.CharmInfoResult
import com.elvedor.android.bean.CheckChatResult
import com.elvedor.android.bean.CheckPickInfo
import com.elvedor.android.bean.CsQuestionSearchResult
import com.elvedor.android.bean.CsQuestionsAllResult
import com.elvedor.android.bean.LoveStoryCommentlResult
import com.elvedor.android.bean.LoveStoryDetailResult
import com.elvedor.android.bean.LoveStoryLastLoverResult
import com.elvedor.android.bean.LoveStoryList
import com.elvedor.android.bean.LoveStoryRankResult
import com.elvedor.android.bean.LoveStoryTotalWishCountResult
import com.elvedor.android.bean.MarriageLotteryResult
import com.elvedor.android.bean.NewPPGuideResult
import com.elvedor.android.bean.PPActivityListInfo
import com.elvedor.android.bean.PPAppInfoResult
import com.elvedor.android.bean.PPChatUpResult
import com.elvedor.android.bean.PPCommonReportRequest
import com.elvedor.android.bean.PPDataTabListUserInfo
import com.elvedor.android.bean.PPDynamicDataInfo
import com.elvedor.android.bean.PPDynamicRequest
import com.elvedor.android.bean.PPFamilyDataInfo
import com.elvedor.android.bean.PPFamilyMemberDataInfo
import com.elvedor.android.bean.PPFateMatchStatus
import com.elvedor.android.bean.PPFateMatchStatusResult
import com.elvedor.android.bean.PPFriendsDataInfo
import com.elvedor.android.bean.PPFriendsTabDataInfo
import com.elvedor.android.bean.PPGreetRequest
import com.elvedor.android.bean.PPGreetResult
import com.elvedor.android.bean.PPLoveStoryCreateRequest
import com.elvedor.android.bean.PPOneKeyAccostDataInfo
import com.elvedor.android.bean.PPRecommendRequest
import com.elvedor.android.bean.PPRequestJoinFamilyDataInfo
import com.elvedor.android.bean.PPSayHelloResult
import com.elvedor.android.bean.PPSearchResultInfo
import com.elvedor.android.bean.PPUploadRequest
import com.elvedor.android.bean.PPUserResult
import com.elvedor.android.bean.PickHeartResult
import com.elvedor.android.bean.PickStarListInfo
import com.elvedor.android.bean.PrivateChatBgResult
import com.elvedor.android.bean.SensitiveWordChangerInfo
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * [PPAPIService]
 * 统一API
 */
interface PPAPIService {
    /**
     * This state-changing action is sent as a GET with the target under user_id. cancelFollow on
     * /follow/cancel reverses it with the same key.
     */
    @GET("/follow")
    fun follow(@Query("user_id") followUserId: String?): RetrofitRequest<BaseResult>

    @GET("/follow/cancel")
    fun cancelFollow(@Query("user_id") followUserId: String?): RetrofitRequest<BaseResult>

    /**
     * Takes no arguments, so nothing in this call chooses whose follow counts come back.
     */
    @GET("/follow/count")
    fun getFollowCount(): RetrofitRequest<PPFriendsTabDataInfo>

    @GET("/follow/list")
    fun getFollowList(
        @Query("type") type: String?,
        @Query("page") pageNum: Int,
        @Query("size") pageSize: Int
    ): RetrofitRequest<PPFriendsDataInfo>

    /**
     * blockUser and unblockUser follow the follow/cancelFollow pattern and send the target under
     * user_id. The Kotlin name blackUserId never appears in the request.
     */
    @GET("/follow/black")
    fun blockUser(@Query("user_id") blackUserId: String?): RetrofitRequest<BaseResult>

    @GET("/follow/black/cancel")
    fun unblockUser(@Query("user_id") blackUserId: String?): RetrofitRequest<BaseResult>

    /**
     * The whole PPCommonReportRequest object becomes the POST body through the converter the
     * Retrofit instance was built with. The parameter name key is not sent anywhere.
     */
    @POST("/common/report")
    fun reportCommon(
        @Body key: PPCommonReportRequest
    ): RetrofitRequest<BaseResult>

    /**
     * Only appVersion must be supplied. Kotlin fills the other arguments from their defaults
     * before Retrofit sees the call, so platform goes out as ANDROID. Every other key is still
     * written, because only null values are left out of a Retrofit query.
     */
    @GET("/common/version")
    fun getAppVersionInfo(
        @Query("app-version") appVersion: String?,
        @Query("platform") platform: String? = "ANDROID",
        @Query("channel") channel: String? = "",
        @Query("oaid") oaid: String? = "",
        @Query("device_id") deviceId: String? = "",
        @Query("update-tag") updateTag: String? = ""
    ): RetrofitRequest<PPAppInfoResult>

    /**
     * Takes no arguments and parses into AppUpdateInfoResult rather than PPAppInfoResult, so the
     * two version calls need separate result handling.
     */
    @GET("/common/version-v2")
    fun getAppVersionInfoV2(): RetrofitRequest<AppUpdateInfoResult>

    /**
     * The first query key is spelled accesson_token exactly as written. It is a different key from
     * the access_token used by other calls here, so the two cannot be merged by search and
     * replace.
     */
    @GET("/common/client-params")
    fun getClientParams(
        @Query("accesson_token") accessonToken: String?,
        @Query("user_id") userId: String?
    ): RetrofitRequest<PickParamsResult>

    /**
     * Filtering and paging come entirely from the PPRecommendRequest body. getRecommendPortrayal
     * returns the same PickStarListInfo type through a GET that carries only a page number.
     */
    @POST("/pick_star/page")
    fun getPickStarPage(
        @Body body: PPRecommendRequest
    ): RetrofitRequest<PickStarListInfo>

    /**
     * Parameters are ordered pageSize first, then pageNum, the reverse of most paging calls here.
     * A positional call getPickStarUserList(1, 20, ...) sends page_size=1 and page_num=20, so
     * naming the arguments avoids a silent swap.
     */
    @GET("/pick_star/user-list")
    fun getPickStarUserList(
        @Query("page_size") pageSize: Int,
        @Query("page_num") pageNum: Int,
        @Query("index") index: Int,
        @Query("last_login") lastLogin: String?
    ): RetrofitRequest<PPDataTabListUserInfo>

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's own path.
     * Paths that start with a slash replace that path instead, and the two forms reach the same
     * place only when the base URL has no path.
     */
    @GET("pick_star/searchUser")
    fun searchUser(
        @Query("access_token") accessToken: String?,
        @Query("keyword") key: String?
    ): RetrofitRequest<SearchInfoResult>

    /**
     * Greetings are read here and written by addPickStarGreet, updatePickStarGreet and
     * deletePickStarGreet. Those calls address a greeting by the id string, and add sends a
     * PPGreetRequest body rather than query keys.
     */
    @GET("/pick_star/greet")
    fun getPickStarGreet(): RetrofitRequest<PPGreetResult>

    /**
     * The Boolean is written into the start key as the text true or false. startPick below has the
     * same shape on its own path.
     */
    @GET("/pick_star/chatHelper")
    fun startChatHelper(@Query("start") start: Boolean): RetrofitRequest<BaseResult>

    @GET("/pick_star/startPick")
    fun startPick(@Query("start") start: Boolean): RetrofitRequest<BaseResult>

    @POST("/pick_star/add-greet")
    fun addPickStarGreet(@Body body: PPGreetRequest): RetrofitRequest<BaseResult>

    /**
     * audioTime is nullable, and passing null drops audio_time from the query entirely rather than
     * sending an empty value. id and content are always sent, URL-encoded.
     */
    @GET("/pick_star/update-greet")
    fun updatePickStarGreet(
        @Query("id") id: String?,
        @Query("content") content: String?,
        @Query("audio_time") audioTime: Int?
    ): RetrofitRequest<BaseResult>

    @GET("/pick_star/delete-greet")
    fun deletePickStarGreet(@Query("id") id: String?): RetrofitRequest<BaseResult>

    @GET("/pick_star/banner")
    fun getPickStarBanner(): RetrofitRequest<PPActivityListInfo>

    @GET("/pick_star/read-visitor")
    fun readVisitor(): RetrofitRequest<BaseResult>

    /**
     * userId is a Long here, while most user ids in this interface are Strings. Retrofit writes
     * either one as its text, so a numeric id reaches the server in the same form both ways.
     */
    @GET("/pick_star/info")
    fun getPickStarInfo(
        @Query("access_token") accessToken: String?,
        @Query("user_id") userId: Long
    ): RetrofitRequest<PersonInfoResult>

    @GET("/pick_star/lead-plan-info")
    fun getLeadPlanInfo(): RetrofitRequest<NewPPGuideResult>

    /**
     * The Kotlin pageNum is sent under the key page, with no page size. The result type is shared
     * with getPickStarPage.
     */
    @GET("/user/portrayal/recommend")
    fun getRecommendPortrayal(@Query("page") pageNum: Int): RetrofitRequest<PickStarListInfo>

    /**
     * The Int is sent under the short key vc, and the Kotlin name value is not used on the wire.
     */
    @GET("/user/exchange-lemon")
    fun exchangeLemon(@Query("vc") value: Int): RetrofitRequest<BaseResult>

    /**
     * This path uses an underscore (one_chatUp), while oneChatUp below uses a hyphen (one-chatUp).
     * This GET reads PPOneKeyAccostDataInfo, and the other is a POST that sends the chosen ids.
     */
    @GET("/chat/one_chatUp")
    fun getOneKeyAccostInfo(): RetrofitRequest<PPOneKeyAccostDataInfo>

    /**
     * The List<Long> is serialized by the configured converter as the whole request body, not as
     * repeated query keys.
     */
    @POST("/chat/one-chatUp")
    fun oneChatUp(@Body ids: List<Long>): RetrofitRequest<BaseResult>

    @GET("/chat/sayHello")
    fun sayHello(@Query("userId") toId: String?): RetrofitRequest<PPSayHelloResult>

    /**
     * check is nullable, and null leaves the key out of the query. The server then sees no check
     * at all, which is not the same request as sending check=false.
     */
    @GET("/chat/chatUp")
    fun chatUp(
        @Query("userId") toId: String?,
        @Query("check") check: Boolean?
    ): RetrofitRequest<PPChatUpResult>

    /**
     * state is sent under the key type and defaults to 0. pageNum and pageSize have no defaults
     * but accept null. Any null argument here is omitted from the URL, so getPhotoPage(id, null,
     * null, null) sends only user_id.
     */
    @GET("/photo/page")
    fun getPhotoPage(
        @Query("user_id") userId: Long,
        @Query("type") state: Int? = 0,
        @Query("page_num") pageNum: Int?,
        @Query("page_size") pageSize: Int?
    ): RetrofitRequest<PhotoResult>

    /**
     * Both id and type are Strings here, while getPhotoPage sends its type as an Int.
     */
    @GET("/photo/set")
    fun setPhoto(
        @Query("id") id: String?,
        @Query("type") type: String?
    ): RetrofitRequest<BaseResult>

    @GET("/photo/del")
    fun deletePhoto(@Query("id") id: String?): RetrofitRequest<BaseResult>

    @POST("/photo/add")
    fun addPhoto(
        @Body body: PPUploadRequest
    ): RetrofitRequest<BaseResult>

    /**
     * Takes only the photo id, and the outcome comes back as a bare BaseResult.
     */
    @GET("/photo/buy")
    fun buyPhoto(@Query("id") id: String?): RetrofitRequest<BaseResult>

    @GET("/intimate/highest")
    fun getIntimacyHighest(): RetrofitRequest<IntimacyMaxPeiResult>

    /**
     * Two ids go under the separate keys userId and ppUserId, both as Strings. Swapping the
     * arguments swaps which user the server treats as which, and the compiler cannot catch it.
     */
    @GET("/intimate/level-info")
    fun getIntimacyLevelInfo(@Query("userId") userId: String?, @Query("ppUserId") ppUserId: String?): RetrofitRequest<IntimacyLevelInfoResult>

    /**
     * Despite the parameter name, the body is a RequestBody built by the caller and sent as-is, so
     * the caller decides both its bytes and its media type.
     */
    @POST("/intimate/relationVal")
    fun getIntimateRelationValue(
        @Body accessToken: RequestBody
    ): RetrofitRequest<InitmateResult>

    /**
     * Uses camel-case paging keys pageNum and pageSize, unlike the page_num and page_size of the
     * /dynamic calls. It still shares the PPDynamicDataInfo result type with getDynamicPage.
     */
    @GET("/intimate/dynamic")
    fun getIntimateDynamic(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): RetrofitRequest<PPDynamicDataInfo>

    @POST("/dynamic/push")
    fun pushDynamic(
        @Body body: PPDynamicRequest
    ): RetrofitRequest<BaseResult>

    /**
     * userId is nullable and goes out as look_user_id, so passing null omits that key. Paging and
     * type are always sent.
     */
    @GET("/dynamic/page")
    fun getDynamicPage(
        @Query("look_user_id") userId: Long?,
        @Query("page_num") pageNum: Int,
        @Query("page_size") pageSize: Int,
        @Query("type") type: String?
    ): RetrofitRequest<PPDynamicDataInfo>

    /**
     * id is nullable. With null, the request carries no id key at all, and the same holds for
     * deleteDynamic.
     */
    @GET("/dynamic/likes")
    fun getDynamicLikes(@Query("id") id: Long?): RetrofitRequest<BaseResult>

    @GET("/dynamic/del")
    fun deleteDynamic(@Query("id") id: Long?): RetrofitRequest<BaseResult>

    /**
     * banned/logs and the safety-education paths below have no leading slash, so they resolve
     * against the base URL's path rather than its root.
     */
    @GET("banned/logs")
    fun getLogs(): RetrofitRequest<BannedLogResult>

    @GET("safety-education/credit-score-questions")
    fun getCreditScoreQuestions(): RetrofitRequest<BanQuestionResult>

    /**
     * A POST with no parameters and no body, so Retrofit sends an empty request body.
     */
    @POST("safety-education/credit-score-answer")
    fun answerCreditScoreQuestions(): RetrofitRequest<BaseResult>

    /**
     * Questions are fetched with answer_token. answerSafetyEducation then posts a RequestBody
     * whose content and media type are entirely up to the caller.
     */
    @GET("safety-education/questions")
    fun getSafetyEducationQuestions(
        @Query("answer_token") answerToken: String?
    ): RetrofitRequest<BanQuestionResult>

    @POST("safety-education/answer")
    fun answerSafetyEducation(
        @Body body: RequestBody
    ): RetrofitRequest<BaseResult>

    /**
     * start is a String here, while the other start flags in this interface take a Boolean.
     * Whatever text the caller passes is sent unchanged apart from URL encoding.
     */
    @GET("/user/start-the-harassment")
    fun startHarassment(@Query("start") start: String?): RetrofitRequest<BaseResult>

    /**
     * The Kotlin name page is sent under pageNum, with pageSize alongside, the same camel-case
     * style as getIntimateDynamic.
     */
    @GET("/intimate/list")
    fun getRelationList(
        @Query("pageNum") page: Int,
        @Query("pageSize") pageSize: Int
    ): RetrofitRequest<IntimacyHomeListResult>

    /**
     * The full PersonInfoData object becomes the body, so every field it holds at serialization
     * time is sent.
     */
    @POST("/user/update")
    fun updateUserInfo(
        @Body body: PersonInfoData
    ): RetrofitRequest<BaseResult>

    @GET("/user/doc")
    fun getUserDoc(): RetrofitRequest<PPUserResult>

    /**
     * pageNum goes out as page and pageSize as size, the same scheme as getVisitorList and
     * getFollowList.
     */
    @GET("/user/pick-record")
    fun getPickRecordList(
        @Query("page") pageNum: Int,
        @Query("size") pageSize: Int
    ): RetrofitRequest<PPDataTabListUserInfo>

    /**
     * remark travels in the query string, so Retrofit percent-encodes it. Spaces and non-ASCII
     * characters are sent encoded rather than rejected.
     */
    @GET("/user/set-remarks")
    fun setUserRemark(
        @Query("toId") toId: String?,
        @Query("remark") remark: String?
    ): RetrofitRequest<BaseResult>

    @GET("/user/delete-pick-record")
    fun deletePickRecordV2(@Query("id") id: String?): RetrofitRequest<BaseResult>

    @GET("/user/real-person-auth")
    fun authRealPerson(@Query("pic") pic: String?): RetrofitRequest<BaseResult>

    @GET("/user/get-bind-share-code")
    fun getBindShareCode(): RetrofitRequest<InviteCodeInfoResult>

    /**
     * Requires access_token explicitly, unlike getUserDoc and most /user calls, which take no
     * token argument.
     */
    @GET("/user/is-update-sex")
    fun getSexUpdateState(
        @Query("access_token") accessToken: String?
    ): RetrofitRequest<PPSexStateResult>

    /**
     * A RequestBody built by the caller is sent as-is, so its format is defined where it is built,
     * not here.
     */
    @POST("/user/portrayal")
    fun updatePortrayal(
        @Body portrayals: RequestBody
    ): RetrofitRequest<BaseResult>

    @GET("/new-user/activity-receive")
    fun receiveNewUserActivity(): RetrofitRequest<BaseResult>

    @GET("/pick_star/binding-pick-star")
    fun bindPickStar(): RetrofitRequest<BaseResult>

    @GET("/pick_star/visitor-list")
    fun getVisitorList(
        @Query("page") pageNum: Int,
        @Query("size") pageSize: Int
    ): RetrofitRequest<PPDataTabListUserInfo>

    /**
     * The new price goes in a PriceUpdateBody body. getPickStarPriceInfo below reads prices back
     * with only an access_token query.
     */
    @POST("/pick_star/update-price")
    fun updatePickStarPrice(@Body price: PriceUpdateBody): RetrofitRequest<BaseResult>

    @GET("/pick_star/price-info")
    fun getPickStarPriceInfo(
        @Query("access_token") accessToken: String?
    ): RetrofitRequest<PPPriceResult>

    /**
     * Uses the keys key, page_num and page_size. searchUser above reaches a different path with
     * keyword and access_token, and the two return different result types.
     */
    @GET("/pick_star/search")
    fun searchPickStar(
        @Query("key") keyword: String?,
        @Query("page_num") pageNum: Int,
        @Query("page_size") pageSize: Int
    ): RetrofitRequest<PPSearchResultInfo>

    /**
     * The url argument is sent percent-encoded inside the query string, so characters such as & or
     * ? in it cannot break the other parameters.
     */
    @GET("/relation/used-chat-background-img")
    fun useChatBackground(@Query("target_id") target_id: String?, @Query("url") url: String?
    ): RetrofitRequest<BaseResult>

    /**
     * The fixed query simple=true is part of the relative URL, so every call sends it and no
     * caller can change it.
     */
    @GET("/charm/info?simple=true")
    fun getCharmInfo(): RetrofitRequest<CharmInfoResult>

    @GET("/relation/get-chat-background-img")
    fun getPrivateChatBackground(
        @Query("target_id") target_id: String?
    ): RetrofitRequest<PrivateChatBgResult>

    @FormUrlEncoded
    @POST("/call/pick/receive-invite")
    fun receiveInvite(
            @Field("access_token") accessToken: String?,
            @Field("receive") receive: Boolean? = false,
            @Field("call_status") callStatus: String?,
            @Field("not_disturb") notDisturb: Boolean? = false,
            @Field("pick_id") pickId: String?
    ): RetrofitRequest<BaseResult>

    /**
     * Only pick_id is sent, and the answer parses into CheckPickInfo.
     */
    @GET("/call/pick/check")
    fun checkPick(
        @Query("pick_id") pick_id: String?
    ): RetrofitRequest<CheckPickInfo>

    /**
     * Hang-up returns PPEndResultData rather than a bare BaseResult, so its caller gets
     * end-of-call data back.
     */
    @GET("/call/pick/hang-up")
    fun hangupPickV2(
        @Query("access_token") accessToken: String?,
        @Query("pick_id") pick_id: String?
    ): RetrofitRequest<PPEndResultData>

    /**
     * Form-encoded, with Kotlin order pickId, status, accessToken, while receiveInvite starts with
     * the token. The field names, not the argument order, decide what the server receives.
     */
    @FormUrlEncoded
    @POST("/call/pick/update-call-status")
    fun updateCallStatus(
        @Field("pick_id") pickId: String?,
        @Field("call_status") status: String?,
        @Field("access_token") accessToken: String?
    ): RetrofitRequest<BaseResult>

    /**
     * state is sent under app_receive_type and check under app_check_click. Both are nullable and
     * left out when null, while pick_id is always sent.
     */
    @GET("/call/pick/invite-ack")
    fun inviteAck(
        @Query("pick_id") pick_id: String?,
        @Query("app_receive_type") state: Int?,
        @Query("app_check_click") check: Boolean?
    ): RetrofitRequest<BaseResult>

    /**
     * The search text is sent under title, with page and size as the paging keys.
     */
    @GET("help/problem/search")
    fun searchCsQuestions(
        @Query("title") text: String?,
        @Query("page") pageNum: Int,
        @Query("size") pageSize: Int
    ): RetrofitRequest<CsQuestionSearchResult>

    @GET("help/problem/getVisibleList")
    fun getCsQuestions(): RetrofitRequest<CsQuestionsAllResult>

    /**
     * A POST whose pid and action ride in the query string. Retrofit sends an empty body.
     */
    @POST("help/problem/action")
    fun csActionGreat(
        @Query("pid") pid: String?,
        @Query("action") action: String?
    ): RetrofitRequest<BaseResult>

    /**
     * The only method here that returns a plain Retrofit Call instead of RetrofitRequest. The
     * caller must execute or enqueue it and receives the body typed as a String rather than a
     * parsed result class. pickUserId is nullable and omitted when null.
     */
    @GET("/call/pick/system")
    fun getPickSystemCall(
        @Query("access_token") accessToken: String?,
        @Query("pick_user_id") pickUserId: Long?,
        @Query("action") action: String?
    ) : Call<String>

    @GET("/call/pick/heart")
    fun getPickHeart(
        @Query("pick_id") pickId: String?
    ) : RetrofitRequest<PickHeartResult>

    /**
     * Sends the id under id, not pick_id as the other /call/pick calls do.
     */
    @GET("/call/pick/reject-sys-pick")
    fun rejectSysPick(
        @Query("id") id: String?
    ) : RetrofitRequest<BaseResult>

    /**
     * A form-encoded POST combining the fixed access_token field with every entry of params.
     * Retrofit appends map entries as further fields, so a params key named access_token adds a
     * second field rather than replacing the first.
     */
    @FormUrlEncoded
    @POST("/call/pick/launch-invite")
    fun launchPickInvite(
        @Field("access_token") accessToken: String?,
        @FieldMap params: Map<String, String>
    ): RetrofitRequest<PickRequestResult>

    /**
     * The body is prepared by the caller, so this declaration fixes neither its shape nor its
     * media type.
     */
    @POST("/phrase/sync")
    fun syncHistoryAndQuestions(
        @Body data: RequestBody
    ): RetrofitRequest<BaseResult>

    @GET("/common/my-phrases-and-hot-topics")
    fun getMyPhrasesAndHotTopics(): RetrofitRequest<PhraseResult>

    /**
     * A DELETE with phraseId in the query and no body.
     */
    @DELETE("/phrase/delete")
    fun deletePhrase(@Query("phraseId") id: String?): RetrofitRequest<BaseResult>

    /**
     * Unlike deletePhrase, this returns PhraseAddResult, so the caller receives data about the
     * created phrase, not only a status.
     */
    @POST("/phrase/create")
    fun addPhrase(
        @Body data: RequestBody
    ): RetrofitRequest<PhraseAddResult>

    /**
     * Fetches /common/business-params for one user id into CheckChatResult. checkText below is the
     * separate per-message check.
     */
    @GET("/common/business-params")
    fun getCheckText(
        @Query("user_id") userId: String?
    ): RetrofitRequest<CheckChatResult>


    /**
     * content, toId and familyId are all required and all sent. content is percent-encoded into
     * the URL, so a long message makes a long URL.
     */
    @GET("/common/text-check")
    fun checkText(
            @Query("content") content: String?,
            @Query("toId") toId: String?,
            @Query("familyId") familyId: String?
    ): RetrofitRequest<SensitiveWordChangerInfo>

    /**
     * The id argument is sent under the key replay_id.
     */
    @GET("/message/confirm")
    fun confirmMessage(
        @Query("replay_id") id: String?,
        @Query("access_token") accessToken: String?
    ): RetrofitRequest<BaseResult>

    @GET("/common/now")
    fun getServerTime(): RetrofitRequest<ServerTimeResult>

    @GET("/common/open-app")
    fun openApp(): RetrofitRequest<BaseResult>

    /**
     * Both christmas-activity calls take the recipient under to_id, and only this one also takes a
     * gift_id.
     */
    @GET("/christmas-activity/request-gift-packet")
    fun getChristmasGiftPacket(
        @Query("to_id") toId: String?,
        @Query("gift_id") giftId: String?
    ): RetrofitRequest<BaseResult>

    @GET("/christmas-activity/bug-gift-bag")
    fun buyChristmasGiftBag(
        @Query("to_id") toId: String?
    ): RetrofitRequest<BaseResult>

    @GET("/attire/page")
    fun getAttirePage(@Query("type") type: String?): RetrofitRequest<AttireResult>

    /**
     * The path has no leading slash, unlike getAttirePage. id and toId are nullable Ints and are
     * omitted from the query when null.
     */
    @GET("attire/sendAttireTo")
    fun sendAttire(
        @Query("type") type: String?,
        @Query("id") id: Int?,
        @Query("toId") toId: Int?
    ): RetrofitRequest<BaseResult>

    /**
     * The reply text goes under the key replay, next to the request id.
     */
    @GET("/wxAskFor/replay")
    fun wxAskForReplay(
        @Query("id") id: String?,
        @Query("replay") replay: String?
    ): RetrofitRequest<BaseResult>

    @GET("/share-register/operation")
    fun getShareRegisterOperation(): RetrofitRequest<BaseResult>

    /**
     * url is percent-encoded into the query, and guide is written as true or false.
     */
    @GET("/crbt/add")
    fun addCrbt(
        @Query("url") url: String?,
        @Query("guide") guide: Boolean
    ): RetrofitRequest<BaseResult>

    /**
     * Uses camel-case pageNum and pageSize keys, and the result parses into PrettyHomeListResult.
     */
    @GET("/call/pretty/list")
    fun getPrettyList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): RetrofitRequest<PrettyHomeListResult>

    @GET("/call/pretty/isOpen")
    fun isPrettyOpen(): RetrofitRequest<PrettyHomeOpenResult>

    /**
     * A POST with no body that starts the match and returns PPFateMatchStatus. getFateMatchStatus
     * reads later state as the different type PPFateMatchStatusResult.
     */
    @POST("/call/pretty/fate-match")
    fun startFateMatch(): RetrofitRequest<PPFateMatchStatus>

    @GET("/call/pretty/fate-match-status")
    fun getFateMatchStatus(): RetrofitRequest<PPFateMatchStatusResult>

    /**
     * The HashMap is serialized as the body by the configured converter. cancelMatch sends the
     * same shape to fate-match-cancel, and the map's keys are set by the caller.
     */
    @POST("/call/pretty/fate-match-add")
    fun addFateMatch(
        @Body params: HashMap<String, String>
    ): RetrofitRequest<BaseResult>

    @POST("/call/pretty/fate-match-cancel")
    fun cancelMatch(
        @Body params: HashMap<String, String>
    ): RetrofitRequest<BaseResult>

    /**
     * The Kotlin name otherPerson is sent under the key userId.
     */
    @GET("/wxAskFor")
    fun getWxAskFor(
        @Query("userId") otherPerson: String?
    ): RetrofitRequest<BaseResult>

    /**
     * chamberlainReceive returns CsGetRedPacketResult, while chamberlainExistUnReceive returns
     * CsRedPacketResult. Their results are separate types and cannot be handled interchangeably.
     */
    @GET("/chamberlain/receive")
    fun chamberlainReceive(): RetrofitRequest<CsGetRedPacketResult>

    @GET("/chamberlain/existUnReceive")
    fun chamberlainExistUnReceive(): RetrofitRequest<CsRedPacketResult>

    @GET("/common/reportRepeal")
    fun reportRepeal(
        @Query("toId") toId: String?
    ): RetrofitRequest<BaseResult>

    /**
     * Requires access_token, while getKnapsack and getVideoWall below take no arguments.
     */
    @GET("/present/gift/list")
    fun getGiftList(
        @Query("access_token") accessToken: String?
    ): RetrofitRequest<PPGiftListResult>

    @GET("/present/gift/knapsack")
    fun getKnapsack(): RetrofitRequest<PPGiftBackpackResult>

    @GET("/present/gift/video-wall")
    fun getVideoWall(): RetrofitRequest<PPVideoWallData>

    /**
     * All eight non-null Strings are always sent, and memorialDayId and memorialDayState default
     * to null, so they are left out unless given. For example,
     * sendGift("1","3","9","a","b","p","9","f") sends gift_id=1, number=3, to_id=9, send_type=a,
     * send_from=b, pick_id=p, to_id_lists=9 and family_id=f, with no memorial keys.
     */
    @GET("/present/gift/send")
    fun sendGift(
        @Query("gift_id") giftId: String?,
        @Query("number") number: String?,
        @Query("to_id") toId: String?,
        @Query("send_type") type: String?,
        @Query("send_from") from: String?,
        @Query("pick_id") pickId: String?,
        @Query("to_id_lists") toIds: String?,
        @Query("family_id") familyId: String?,
        @Query("memorial_day_id") memorialDayId: String? = null,
        @Query("memorial_day_state") memorialDayState: String? = null
    ): RetrofitRequest<BaseResult>

    /**
     * A POST with no parameters and no body, so Retrofit sends an empty request body. isGiftLimit
     * reads the state back.
     */
    @POST("/present/gift/unset-limitv2")
    fun unsetLimit(): RetrofitRequest<BaseResult>

    @GET("/present/gift/isLimitv2")
    fun isGiftLimit(): RetrofitRequest<GiftLimitResult>

    @GET("/family/page")
    fun getFamilyDetail(@Query("id") id: String?): RetrofitRequest<PPFamilyInfoResult>

    /**
     * leaveFamily and quitFamily take the same single id but call different paths, so choosing
     * between them changes which server action runs.
     */
    @GET("/family/leave")
    fun leaveFamily(@Query("id") id: String?): RetrofitRequest<BaseResult>

    @GET("/family/quit")
    fun quitFamily(@Query("id") id: String?): RetrofitRequest<BaseResult>

    /**
     * to_id is a single String even though this is the batch call. Any list format inside it is
     * set by the caller.
     */
    @GET("/family/batch-kick")
    fun batchKick(
        @Query("id") id: String?,
        @Query("to_id") toId: String?
    ): RetrofitRequest<BaseResult>

    /**
     * removeMute and kick use id and uid, and chatMute adds an Int time under the key time.
     */
    @GET("/family/remove-mute")
    fun removeMute(
        @Query("id") id: String?,
        @Query("uid") uid: String?
    ): RetrofitRequest<BaseResult>

    @GET("/family/invite-pop")
    fun getFamilyInviteCount(): RetrofitRequest<PPRequestJoinFamilyDataInfo>

    @GET("/family/create-check")
    fun getCreateFamilyEnable(): RetrofitRequest<BaseResult>

    /**
     * The family id goes under family_id here, while most family calls use id.
     */
    @GET("/family/invite")
    fun inviteFamilyMember(
        @Query("family_id") id: String?,
        @Query("user_id") userId: String?
    ): RetrofitRequest<BaseResult>

    @GET("/family/chat-mute")
    fun chatMute(
        @Query("id") id: String?,
        @Query("uid") uid: String?,
        @Query("time") time: Int
    ): RetrofitRequest<BaseResult>

    @GET("/family/banner")
    fun getFamilyBanner(): RetrofitRequest<PPActivityListInfo>

    /**
     * The headers declare a JSON request and ask for JSON back. The filter itself arrives as a
     * RequestBody built by the caller.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("/family/list")
    fun getFamilyList(@Body params: RequestBody): RetrofitRequest<PPFamilyDataInfo>

    /**
     * memberType is substituted into the path and percent-encoded by Retrofit, so it names one
     * segment directly under /family. For example, abc yields /family/abc?id=....
     */
    @GET("/family/{memberType}")
    fun getMemberList(
        @Path("memberType") memberType: String,
        @Query("id") id: String?
    ): RetrofitRequest<PPFamilyMemberDataInfo>

    /**
     * role is sent as free text, and no check in this declaration limits its values.
     */
    @GET("/family/set-role")
    fun setRole(
        @Query("id") id: String?,
        @Query("uid") uid: String?,
        @Query("role") role: String?
    ): RetrofitRequest<BaseResult>

    /**
     * All four keys, including sentTime, are required Strings and are always sent.
     */
    @GET("/family/msg-recall")
    fun getMsgRecall(
        @Query("msgUID") msgUID: String?,
        @Query("sentTime") sentTime: String?,
        @Query("familyId") familyId: String?,
        @Query("senderId") senderId: String?
    ): RetrofitRequest<BaseResult>

    @GET("/family/sign")
    fun sign(@Query("id") id: String?): RetrofitRequest<BaseResult>

    @GET("/family/update-announcement")
    fun updateAnnouncement(
        @Query("id") id: String?,
        @Query("announcement") announcement: String?
    ): RetrofitRequest<BaseResult>

    @GET("/family/enter")
    fun onFamilyReady(@Query("id") id: String?): RetrofitRequest<BaseResult>

    @GET("/family/join")
    fun joinFamily(@Query("id") id: String?): RetrofitRequest<BaseResult>

    @GET("/family/mute-list")
    fun getMuteList(@Query("id") id: String?): RetrofitRequest<PPFamilyMemberDataInfo>

    @GET("/family/kick")
    fun kick(
        @Query("id") id: String?,
        @Query("uid") uid: String?
    ): RetrofitRequest<BaseResult>

    /**
     * The Kotlin name anchorId is sent under to_user_id.
     */
    @GET("/data/im-chat")
    fun getUserImChat(
        @Query("access_token") accessToken: String?,
        @Query("to_user_id") anchorId: String?
    ): RetrofitRequest<BaseResult>

    @GET("/family-room/join")
    fun joinChatRoom(@Query("id") id: String?): RetrofitRequest<BaseResult>

    /**
     * Leaving sends seat_status along with the room id. joinChatRoom sends only the id.
     */
    @GET("/family-room/leave")
    fun quitChatRoom(
        @Query("id") id: String?,
        @Query("seat_status") seatStatus: String?
    ): RetrofitRequest<BaseResult>

    @GET("/family-room/audiences")
    fun getRoomMemberCount(
        @Query("id") id: String?
    ): RetrofitRequest<GroupVoiceChatViewersResult>

    /**
     * roomOption, roomOpeSeat and roomOpSeat have close names but reach different endpoints.
     * operation-mode takes mode, operation-seat takes index and status, and operation-apply-seat
     * takes user_id and a pass decision.
     */
    @GET("/family-room/operation-mode")
    fun roomOption(
        @Query("room_id") roomId: String?,
        @Query("mode") mode: String?
    ): RetrofitRequest<BaseResult>

    @GET("/family-room/operation-seat")
    fun roomOpeSeat(
        @Query("room_id") roomId: String?,
        @Query("index") index: Int,
        @Query("status") status: String?
    ): RetrofitRequest<BaseResult>

    /**
     * Unlike the other family-room calls, this path has no leading slash, so it resolves against
     * the base URL's path.
     */
    @GET("family-room/apply-seat")
    fun upSeat(
        @Query("room_id") id: String?,
        @Query("index") index: Int
    ): RetrofitRequest<BaseResult>

    @GET("/family-room/apply-seat-list")
    fun getRoomSeatList(@Query("room_id") roomId: String?): RetrofitRequest<GroupVoiceChatApplySeatListResult>

    @GET("/family-room/operation-apply-seat")
    fun roomOpSeat(
        @Query("room_id") roomId: String?,
        @Query("user_id") ppUserId: String?,
        @Query("pass") pass: Boolean
    ): RetrofitRequest<BaseResult>

    /**
     * groupOpMic and roomOpAdminMic take the same three keys but call operation-audio and
     * operation-admin-audio respectively.
     */
    @GET("/family-room/operation-audio")
    fun groupOpMic(
        @Query("room_id") roomId: String?,
        @Query("user_id") ppUserId: String?,
        @Query("status") status: String?
    ): RetrofitRequest<BaseResult>

    @GET("/family-room/operation-admin-audio")
    fun roomOpAdminMic(
        @Query("room_id") roomId: String?,
        @Query("user_id") ppUserId: String?,
        @Query("status") status: String?
    ): RetrofitRequest<BaseResult>

    /**
     * Opening a room sends id and audio_status. deleteRoom closes it with only id.
     */
    @GET("/family-room/open")
    fun createRoom(
        @Query("id") id: String?,
        @Query("audio_status") audioStatus: String?
    ): RetrofitRequest<BaseResult>

    /**
     * roomInvite, roomForce and roomDownSeat all send the target under the key to, with the room
     * under id.
     */
    @GET("/family-room/inviteUpSeat")
    fun roomInvite(
        @Query("id") id: String?,
        @Query("to") ppUserId: String?
    ): RetrofitRequest<BaseResult>

    @GET("/family-room/receiveInvite")
    fun receiveRoomInvite(@Query("id") id: String?): RetrofitRequest<BaseResult>

    @GET("/family-room/forceUpSeat")
    fun roomForce(
        @Query("id") id: String?,
        @Query("to") ppUserId: String?
    ): RetrofitRequest<BaseResult>

    @GET("/family-room/pull-seat")
    fun roomDownSeat(
        @Query("id") id: String?,
        @Query("to") ppUserId: String?
    ): RetrofitRequest<BaseResult>

    @GET("/family-room/clear-bill")
    fun clearRoomBill(@Query("room_id") roomId: String?): RetrofitRequest<BaseResult>

    @GET("/family-room/close")
    fun deleteRoom(@Query("id") id: String?): RetrofitRequest<BaseResult>

    @GET("/play-activity/divide-coin/info")
    fun getDivideInfo(): RetrofitRequest<DivideCoinResult>

    /**
     * The love-story paths have no leading slash. All three paging arguments are nullable, and any
     * null is left out of the query.
     */
    @GET("love-story/page")
    fun getLoveStoryList(
        @Query("tab") tabPosition: Int?,
        @Query("pageNum") pageNum: Int?,
        @Query("pageSize") pageSize: Int?
    ): RetrofitRequest<LoveStoryList>

    @GET("love-story/detail")
    fun getLoveStoryDetail(
        @Query("loveStoryId") loveStoryId: String?
    ): RetrofitRequest<LoveStoryDetailResult>

    @POST("love-story/wish")
    fun wishLoveStory(
        @Body body: RequestBody
    ): RetrofitRequest<BaseResult>

    /**
     * onlyWish, pageNum and pageSize are nullable and omitted when null. loveStoryId is always
     * sent.
     */
    @GET("love-story/comment/page")
    fun getLoveStoryCommentList(
        @Query("loveStoryId") loveStoryId: String?,
        @Query("onlyWish") onlyWish: Boolean?,
        @Query("pageNum") pageNum: Int?,
        @Query("pageSize") pageSize: Int?
    ): RetrofitRequest<LoveStoryCommentlResult>

    @GET("love-story/total-wish-count")
    fun getLoveStoryTotalWishCount(): RetrofitRequest<LoveStoryTotalWishCountResult>

    /**
     * updateLoveStory uses PATCH and createLoveStory uses POST, but both send the same
     * PPLoveStoryCreateRequest body type.
     */
    @PATCH("love-story/update")
    fun updateLoveStory(
        @Body body: PPLoveStoryCreateRequest
    ): RetrofitRequest<BaseResult>

    @POST("love-story/create")
    fun createLoveStory(
        @Body body: PPLoveStoryCreateRequest
    ): RetrofitRequest<BaseResult>

    @GET("love-story/create-before")
    fun verifyBeforeCreateLoveStory(): RetrofitRequest<BaseResult>

    @GET("marriage-lot/seek")
    fun seekMarriageLottery(): RetrofitRequest<MarriageLotteryResult>

    /**
     * The headers declare JSON, and the packet details come from a RequestBody built by the
     * caller.
     */
    @Headers("Content-Type: application/json;charset=UTF-8", "Accept: application/json")
    @POST("/red-packet/send")
    fun sendRedPacket(
        @Body requestBody: RequestBody
    ): RetrofitRequest<BaseResult>

    /**
     * getRedPacketState, getRedPacketInfo and getRedPacket share the id key and the
     * PPRedPacketDetailResult type, and differ only by path.
     */
    @GET("/red-packet/state")
    fun getRedPacketState(
        @Query("id") id: String?
    ): RetrofitRequest<PPRedPacketDetailResult>

    @GET("/red-packet/info")
    fun getRedPacketInfo(
        @Query("id") id: String?
    ): RetrofitRequest<PPRedPacketDetailResult>

    @GET("/red-packet/get")
    fun getRedPacket(
        @Query("id") id: String?
    ): RetrofitRequest<PPRedPacketDetailResult>

    @GET("/true-love-hovel/list")
    fun getLoveHouseList(): RetrofitRequest<PPLoveHouseListResult>

    @GET("/true-love-hovel/state")
    fun getLoveHouseState(
        @Query("target_id") otherPerson: String?
    ): RetrofitRequest<PPLoveHouseInfoResult>

    @GET("/true-love-hovel/invite-join")
    fun joinLoveHouse(
        @Query("target_id") otherPerson: String?
    ): RetrofitRequest<BaseResult>

    /**
     * Sends only page_num. No page size is passed, so the server decides how many entries come
     * back.
     */
    @GET("/true-love-hovel/invite-list")
    fun getLoveHouseInviteList(
        @Query("page_num") pageIndex: Int
    ): RetrofitRequest<PPLoveHouseInviteListResult>

    /**
     * Reaches /true-love-hovel/open with target_id, whatever the Kotlin name suggests.
     */
    @GET("/true-love-hovel/open")
    fun openWechat(
        @Query("target_id") id: String?
    ): RetrofitRequest<BaseResult>

    /**
     * getLoveInfo reads SavingsJarConfigResult and drawSavingBox returns SavingsJarWithdrawResult,
     * both keyed by target_id.
     */
    @GET("/true-love-hovel/saving-box")
    fun getLoveInfo(
        @Query("target_id") otherPerson: String?
    ): RetrofitRequest<SavingsJarConfigResult>

    @GET("/true-love-hovel/draw-saving-box")
    fun drawSavingBox(
        @Query("target_id") otherPerson: String?
    ): RetrofitRequest<SavingsJarWithdrawResult>

    @GET("/family-room/page")
    fun getFamilyRoomDetail(@Query("id") id: String?): RetrofitRequest<GroupChatHomeResult>

    @GET("/present/gift/list/v2")
    fun getGiftPacketList(): RetrofitRequest<PPGiftPacketResult>

    /**
     * takePpTaskAward and getNovicePpTask both post a RequestBody built by the caller to different
     * award paths.
     */
    @POST("/every-day-task/get-award-v2")
    fun takePpTaskAward(
        @Body requestBody: RequestBody
    ): RetrofitRequest<BaseResult>

    @POST("/new-hand-task/get-award")
    fun getNovicePpTask(
        @Body requestBody: RequestBody
    ): RetrofitRequest<BaseResult>

    @GET("/new-hand-task/get-task-status")
    fun getNewSoldierTask(): RetrofitRequest<NewHandTaskResult>

    /**
     * The first version is a GET with type and mode keys. matchingV2 posts a body instead, and
     * both return SmallGameMatchingResult.
     */
    @GET("/play-activity/small-game/matching")
    fun matching(
        @Query("type") type: String?,
        @Query("mode") mode: String?
    ): RetrofitRequest<SmallGameMatchingResult>

    @POST("/play-activity/small-game/matching-v2")
    fun matchingV2(@Body body: RequestBody): RetrofitRequest<SmallGameMatchingResult>

    /**
     * The GET cancel requires an extra version key that matching does not send. cancelMatchingV2
     * takes a body instead.
     */
    @GET("/play-activity/small-game/cancel-matching")
    fun cancelMatching(
        @Query("type") type: String?,
        @Query("mode") mode: String?,
        @Query("version") version: String?
    ): RetrofitRequest<BaseResult>

    @POST("/play-activity/small-game/cancel-matching-v2")
    fun cancelMatchingV2(@Body body: RequestBody): RetrofitRequest<BaseResult>

    /**
     * This is the small-game-activity finish-info and returns SmallGameFinishInfoResult. The
     * small-game and small-game-kursaal finish-info calls below return
     * SmallGameFinishInfoResultForNoFestival.
     */
    @GET("/play-activity/small-game-activity/finish-info")
    fun festivalFinishInfo(@Query("invite_id") id: String?): RetrofitRequest<SmallGameFinishInfoResult>

    @GET("/play-activity/small-game/get-xxl-log-v2")
    fun smallGameXXLLog(): RetrofitRequest<SmallGameFestivalMqrqueeResult>

    @GET("/play-activity/small-game-activity/get-award")
    fun getSmallGameAward(@Query("id") id: String?): RetrofitRequest<BaseResult>

    // 设置自动下一局接口
    @GET("/play-activity/small-game-kursaal/session-automatic")
    fun setSessionAutomatic(@Query("open") open: Boolean?): RetrofitRequest<BaseResult>

    // 设置自动兑换欢乐豆
    @GET("/play-activity/small-game-kursaal/happy-bean-auto-exchange")
    fun setHappyBeanAutoExchange(@Query("open") open: Boolean?): RetrofitRequest<BaseResult>

    // 打开游戏领取登录接口
    @GET("/play-activity/small-game-kursaal/get-login-gift")
    fun openGameGetGift(): RetrofitRequest<BaseResult>

    // 游戏兑换商店接口
    @GET("/play-activity/small-game-kursaal/buy-shop")
    fun gameExchange(@Query("id") id: String?): RetrofitRequest<BaseResult>

    // 欢玩王国兑换商店欢乐豆接口
    @GET("/play-activity/small-game-kursaal/exchange-happy-bean")
    fun gameExchangeHappyBean(@Query("happy_bean") bean: Long?): RetrofitRequest<BaseResult>

    // 开启下一局
    @GET("/play-activity/small-game-kursaal/change-session")
    fun gameNext(@Query("session") sessionIndex: String?): RetrofitRequest<BaseResult>

    /**
     * Reads account data for the small-game-kursaal calls around it and takes no arguments.
     */
    @GET("/play-activity/small-game-kursaal/account-info")
    fun getHappyKingdomAccountInfo(): RetrofitRequest<HappyGameUserInfoResult>

    // 欢玩王国游戏结束结算接口
    @GET("/play-activity/small-game-kursaal/finish-info")
    fun smallGameFinish(@Query("invite_id") invite_id: String?): RetrofitRequest<SmallGameFinishInfoResultForNoFestival>

    // 欢玩王国游戏流水接口
    @GET("/play-activity/small-game-kursaal/histories")
    fun smallGameHistory(@Query("page") page: Int, @Query("size") size: Int): RetrofitRequest<HappyGameHistoryResult>

    //小游戏结算
    @GET("/play-activity/small-game/finish-info")
    fun gameResultSettlement(@Query("invite_id") invite_id: String?): RetrofitRequest<SmallGameFinishInfoResultForNoFestival>

    // 同意小游戏邀请
    @GET("/play-activity/small-game/accept")
    fun acceptGame(@Query("invite_id") id: String?): RetrofitRequest<BaseResult>

    // 拒绝小游戏邀请
    @GET("/play-activity/small-game/reject")
    fun rejectGame(@Query("invite_id") id: String?): RetrofitRequest<BaseResult>

    // 退出小游戏界面
    @GET("/play-activity/small-game/quit")
    fun quitGame(@Query("invite_id") id: String?): RetrofitRequest<BaseResult>

    // 退出小游戏界面
    @GET("/play-activity/small-game/leave-game-view")
    fun leaveGameView(@Query("invite_id") id: String?): RetrofitRequest<BaseResult>

    // 小游戏_结算结果确认
    @GET("/play-activity/small-game/result-status")
    fun confirmGameResult(@Query("invite_id") id: String?): RetrofitRequest<UpdateResultStatusResult>

    // 欢玩王国游戏结束结算接口
    @GET("/play-activity/small-game-kursaal/finish-info-v2")
    fun smallGameFinishV2(@Query("invite_id") invite_id: String?): RetrofitRequest<SmallGameFinishInfoResultForNoFestival>

    // 小游戏结算
    @GET("/play-activity/small-game/finish-info-v2")
    fun gameResultSettlementV2(@Query("invite_id") invite_id: String?): RetrofitRequest<SmallGameFinishInfoResultForNoFestival>

    // 小游戏_结算结果确认 v2
    @POST("/play-activity/small-game/update-result-status")
    fun confirmGameResultV2(@Body body: RequestBody): RetrofitRequest<UpdateResultStatusResult>

    // 小游戏_邀请游戏
    @POST("/play-activity/small-game/invite")
    fun makerGameInvitation(@Body body: RequestBody): RetrofitRequest<BaseResult>

    /**
     * The body is built by the caller, as with the other small-game POST calls.
     */
    @POST("/play-activity/small-game/cancel-by-invitee-id")
    fun cancelByInviteeId(@Body body: RequestBody): RetrofitRequest<BaseResult>

    /**
     * A GET with no arguments returning BaseResult. getCheckIntoRoll reads the matching state as
     * CheckIntoRollResult.
     */
    @GET("/play-activity/small-game-activity/buy-into-roll")
    fun getBuyIntoRoll(): RetrofitRequest<BaseResult>

    @GET("/play-activity/small-game-activity/check-into-roll")
    fun getCheckIntoRoll(): RetrofitRequest<CheckIntoRollResult>

    /**
     * Like the other love-story calls, this path has no leading slash.
     */
    @GET("love-story/lastLover")
    fun getLoveStoryLastLover(): RetrofitRequest<LoveStoryLastLoverResult>

    /**
     * This is /play-activity/common/client_params with an underscore, a different endpoint from
     * /common/client-params with a hyphen.
     */
    @GET("/play-activity/common/client_params")
    fun getGifestivalParams(): RetrofitRequest<GameFestivalResult>


    @GET("/play-activity/small-game-activity/share-inform")
    fun getGifestivalShareInform(@Query("source") source: Int): RetrofitRequest<GameFestivalShareReportResult>

    /**
     * A POST whose only data is the id query, so Retrofit sends an empty body.
     */
    @POST("/play-activity/competitive-activity/revive")
    fun getCompetitiveActivityPlayActivityCardContinue(@Query("id") id: String?): RetrofitRequest<BaseResult>

    @GET("/play-activity/competitive-activity/bar")
    fun getCompetitiveActivityPlayActivityBar(@Query("id") id: String?): RetrofitRequest<CompetitiveActivityBar>

    /**
     * getLimitGiftState takes no arguments, and getLimitTimeGiftInfo below sends a platform key.
     */
    @GET("/gift-bag/state")
    fun getLimitGiftState(): RetrofitRequest<PPLimitTimeGiftStatusResult>

    /**
     * The platform default is the literal Android, while getAppVersionInfo defaults to ANDROID.
     * Each endpoint sends its own literal.
     */
    @GET("/gift-bag/info")
    fun getLimitTimeGiftInfo(@Query("platform") platform: String? = "Android"): RetrofitRequest<PPLimitTimeGiftInfoResult>

    // ---- Endpoints the callers use that the interface lacked. Ids are taken as Any? because the
    // ---- callers pass them as String, Long or Int; Retrofit writes them as text. ----

    @POST("/play-activity/small-game/invite/cancel")
    fun cancelSmallGameByInvitee(@Body body: RequestBody): RetrofitRequest<BaseResult>

    @POST("/play-activity/small-game/invite")
    fun inviteSmallGame(@Body body: RequestBody): RetrofitRequest<BaseResult>

    @POST("/play-activity/small-game/invite")
    fun inviteGame(@Body body: RequestBody): RetrofitRequest<BaseResult>

    @POST("/play-activity/small-game/invite")
    fun gameInvite(@Body body: RequestBody): RetrofitRequest<BaseResult>

    @POST("/play-activity/small-game/invite")
    fun sendGameInvite(@Body body: RequestBody): RetrofitRequest<BaseResult>

    @POST("/play-activity/small-game/matching-v2")
    fun startSmallGameMatching(@Body body: RequestBody): RetrofitRequest<BaseResult>

    @POST("/play-activity/small-game/cancel-matching-v2")
    fun cancelSmallGameMatching(@Body body: RequestBody): RetrofitRequest<BaseResult>

    @GET("/play-activity/small-game/cancel-matching-by-type")
    fun cancelSmallGameMatchingByType(
        @Query("game_type") gameType: Any?,
        @Query("mode") mode: Any?,
        @Query("version") version: Any?
    ): RetrofitRequest<BaseResult>

    @GET("/play-activity/small-game/quit")
    fun quitSmallGame(@Query("invite_id") inviteId: Any?): RetrofitRequest<BaseResult>

    @POST("/play-activity/small-game/update-result-status")
    fun updateResultStatus(@Body body: Any): RetrofitRequest<UpdateResultStatusResult>

    @GET("/play-activity/small-game/finish-info")
    fun getSmallGameFinishInfo(@Query("invite_id") inviteId: Any?): RetrofitRequest<SmallGameFinishInfoResultForNoFestival>

    @GET("/play-activity/small-game-kursaal/finish-info")
    fun getKursaalGameFinishInfo(@Query("invite_id") inviteId: Any?): RetrofitRequest<SmallGameFinishInfoResultForNoFestival>

    @GET("/play-activity/small-game/festival/finish-info")
    fun getFestivalGameFinishInfo(@Query("invite_id") inviteId: Any?): RetrofitRequest<SmallGameFinishInfoResult>

    @GET("/play-activity/small-game/festival/marquee")
    fun getSmallGameFestivalMarquee(): RetrofitRequest<SmallGameFestivalMqrqueeResult>

    @GET("/play-activity/game-festival")
    fun getGameFestival(): RetrofitRequest<GameFestivalResult>

    @GET("/play-activity/game-festival/share")
    fun reportGameFestivalShare(@Query("type") type: Int): RetrofitRequest<GameFestivalShareReportResult>

    @GET("/play-activity/competitive")
    fun getCompetitiveActivity(@Query("activity_id") activityId: Any?): RetrofitRequest<CompetitiveActivityBar>

    @GET("/play-activity/competitive/revive")
    fun reviveCompetitive(@Query("competitive_id") competitiveId: Any?): RetrofitRequest<BaseResult>

    @GET("/happy-game/user-info")
    fun getHappyGameUserInfo(): RetrofitRequest<HappyGameUserInfoResult>

    @GET("/happy-game/history")
    fun getHappyGameHistory(@Query("page") page: Int, @Query("size") size: Int): RetrofitRequest<HappyGameHistoryResult>

    @GET("/happy-game/shop/exchange")
    fun exchangeShopItem(@Query("id") id: Any?): RetrofitRequest<BaseResult>

    @GET("/happy-game/login-gift/receive")
    fun receiveLoginGift(): RetrofitRequest<BaseResult>

    @POST("/greet/add")
    fun addGreet(@Body request: Any): RetrofitRequest<BaseResult>

    @GET("/greet/delete")
    fun deleteGreet(@Query("id") id: Any?): RetrofitRequest<BaseResult>

    @GET("/greet/edit")
    fun editGreet(@Query("id") id: Any?, @Query("content") content: Any?, @Query("time") time: Any?): RetrofitRequest<BaseResult>

    @GET("/greet/list")
    fun getGreetList(): RetrofitRequest<PPGreetResult>

    // ---- group voice chat ----

    @GET("/group-chat/home")
    fun getGroupChatHome(@Query("group_id") groupId: Any?): RetrofitRequest<GroupChatHomeResult>

    @GET("/group-chat/enter")
    fun voiceChatEnter(@Query("group_id") groupId: Any?): RetrofitRequest<BaseResult>

    @GET("/group-chat/quit")
    fun voiceChatQuit(@Query("group_id") groupId: Any?, @Query("param") param: Any?): RetrofitRequest<BaseResult>

    @GET("/group-chat/open")
    fun chatOpen(@Query("group_id") groupId: Any?, @Query("status") status: Any?): RetrofitRequest<BaseResult>

    @GET("/group-chat/close")
    fun chatClose(@Query("group_id") groupId: Any?): RetrofitRequest<BaseResult>

    @GET("/group-chat/seat/apply")
    fun applySeat(@Query("id") id: Any?, @Query("seat_index") seatIndex: Any?): RetrofitRequest<BaseResult>

    @GET("/group-chat/seat/pull")
    fun pullSeat(@Query("id") id: Any?, @Query("user_id") userId: Any?): RetrofitRequest<BaseResult>

    @GET("/group-chat/viewers")
    fun getViewersList(@Query("group_id") groupId: Any?): RetrofitRequest<GroupVoiceChatViewersResult>

    @GET("/group-chat/seat/invite")
    fun inviteToSeat(@Query("id") id: Any?, @Query("user_id") userId: Any?): RetrofitRequest<BaseResult>

    @GET("/group-chat/seat/force-up")
    fun forceUpToSeat(@Query("id") id: Any?, @Query("user_id") userId: Any?): RetrofitRequest<BaseResult>

    @GET("/group-chat/seat/clear-bill")
    fun clearSeatBill(@Query("id") id: Any?): RetrofitRequest<BaseResult>

    @GET("/group-chat/seat/status")
    fun updateSeatStatus(@Query("id") id: Any?, @Query("seat_index") seatIndex: Any?, @Query("status") status: Any?): RetrofitRequest<BaseResult>

    @GET("/group-chat/seat/audio-status")
    fun updateSeatAudioStatus(@Query("id") id: Any?, @Query("user_id") userId: Any?, @Query("status") status: Any?): RetrofitRequest<BaseResult>

    @GET("/group-chat/seat/admin-audio-status")
    fun adminUpdateSeatAudioStatus(@Query("id") id: Any?, @Query("user_id") userId: Any?, @Query("status") status: Any?): RetrofitRequest<BaseResult>

    @GET("/group-chat/seat/apply-list")
    fun getApplySeatList(@Query("id") id: Any?): RetrofitRequest<GroupVoiceChatApplySeatListResult>

    @GET("/group-chat/seat/apply-reply")
    fun replyApplySeat(@Query("id") id: Any?, @Query("user_id") userId: Any?, @Query("approved") approved: Any?): RetrofitRequest<BaseResult>

    @GET("/group-chat/seat/mode")
    fun switchSeatMode(@Query("id") id: Any?, @Query("mode") mode: Any?): RetrofitRequest<BaseResult>

    // ---- family ----

    @GET("/family/check-create")
    fun checkFamilyCreate(): RetrofitRequest<BaseResult>

    @GET("/family/info")
    fun getFamilyInfo(@Query("family_id") familyId: Any?): RetrofitRequest<PPFamilyInfoResult>

    @GET("/family/page")
    fun getFamilyPage(@Query("family_id") familyId: Any?): RetrofitRequest<PPFamilyInfoResult>

    @GET("/family/member/list")
    fun getFamilyMemberList(@Query("family_id") familyId: Any?): RetrofitRequest<PPFamilyMemberDataInfo>

    @GET("/family/{apiType}")
    fun getFamilyMembers(@Path("apiType") apiType: String, @Query("family_id") familyId: Any?): RetrofitRequest<PPFamilyMemberDataInfo>

    @GET("/family/mute/list")
    fun getFamilyMuteList(@Query("family_id") familyId: Any?): RetrofitRequest<PPFamilyMemberDataInfo>

    @GET("/family/sign")
    fun signFamily(@Query("family_id") familyId: Any?): RetrofitRequest<BaseResult>

    @GET("/family/announcement/update")
    fun updateFamilyAnnouncement(@Query("family_id") familyId: Any?, @Query("text") text: Any?): RetrofitRequest<BaseResult>

    @GET("/family/role/set")
    fun setFamilyRole(@Query("family_id") familyId: Any?, @Query("user_id") userId: Any?, @Query("role") role: Any?): RetrofitRequest<BaseResult>

    @GET("/family/join/info")
    fun requestJoinFamilyInfo(): RetrofitRequest<PPRequestJoinFamilyDataInfo>

    // ---- pick, match, person ----

    @GET("/pick/check-status")
    fun checkPickStatus(@Query("pick_id") pickId: Any?): RetrofitRequest<CheckPickInfo>

    @GET("/pick/heart/status")
    fun getPickHeartStatus(@Query("pick_id") pickId: Any?): RetrofitRequest<PickHeartResult>

    @GET("/pick/hang-up")
    fun hangUpPick(@Query("access_token") accessToken: Any?, @Query("pick_id") pickId: Any?): RetrofitRequest<BaseResult>

    @GET("/pick/invite/ack")
    fun pickInviteAck(@Query("pick_id") pickId: Any?, @Query("push_type") pushType: Any?, @Query("click_type") clickType: Any?): RetrofitRequest<BaseResult>

    @GET("/pick/invite/receive")
    fun receivePickInvite(
        @Query("access_token") accessToken: Any?,
        @Query("is_agree") isAgree: Any?,
        @Query("type") type: Any?,
        @Query("is_proxy") isProxy: Any?,
        @Query("pick_id") pickId: Any?
    ): RetrofitRequest<BaseResult>

    @GET("/pick/system/reject")
    fun rejectSystemPick(@Query("pick_id") pickId: Any?): RetrofitRequest<BaseResult>

    @GET("/pick/system/request")
    fun requestSystemPick(@Query("access_token") accessToken: Any?, @Query("star_id") starId: Any?, @Query("source") source: Any?): Call<String>

    @GET("/pick/params")
    fun getPickParams(@Query("access_token") accessToken: Any?, @Query("user_id") userId: Any?): RetrofitRequest<PickParamsResult>

    @POST("/fate/match")
    fun fateMatch(): RetrofitRequest<PPFateMatchStatus>

    @GET("/fate/match/status")
    fun fateMatchStatus(): RetrofitRequest<PPFateMatchStatusResult>

    @FormUrlEncoded
    @POST("/fate/match/cancel")
    fun cancelFateMatch(@FieldMap params: Map<String, String>): RetrofitRequest<BaseResult>

    @GET("/user/take-order")
    fun takeOrder(@Query("state") state: Boolean): RetrofitRequest<BaseResult>

    @GET("/user/sex-state")
    fun querySexState(@Query("access_token") accessToken: Any?): RetrofitRequest<PPSexStateResult>

    @GET("/user/person-info")
    fun getPersonInfo(@Query("access_token") accessToken: Any?, @Query("user_id") accountId: Any?): RetrofitRequest<PersonInfoResult>

    @GET("/user/person-info")
    fun getMyPersonInfo(@Query("access_token") accessToken: Any?, @Query("user_id") userId: Any?): RetrofitRequest<PersonInfoResult>

    @POST("/user/person-info/update")
    fun updatePersonInfo(@Body params: Any): RetrofitRequest<BaseResult>

    @GET("/user/pp-price")
    fun getPpPrice(@Query("access_token") accessToken: Any?): RetrofitRequest<PPPriceResult>

    @POST("/user/pp-price/update")
    fun updatePrice(@Body priceData: Any): RetrofitRequest<BaseResult>

    @GET("/user/tab-list")
    fun getTabListUser(@Query("page") page: Int, @Query("size") size: Int): RetrofitRequest<PPDataTabListUserInfo>

    @get:GET("/user/divide-coin")
    val divideCoin: RetrofitRequest<DivideCoinResult>

    @GET("/user/real-people-auth")
    fun submitRealPeopleAuth(@Query("pic") path: Any?): RetrofitRequest<BaseResult>

    @GET("/user/wechat/request")
    fun requestWechat(@Query("user_id") targetUserId: Any?): RetrofitRequest<BaseResult>

    @GET("/user/crbt/upload")
    fun uploadCrbt(@Query("url") url: Any?, @Query("guide") guide: Any?): RetrofitRequest<BaseResult>

    @GET("/user/invite-code/info")
    fun getInviteCodeInfo(): RetrofitRequest<InviteCodeInfoResult>

    @GET("/user/report/repeal")
    fun repealReport(@Query("user_id") targetId: Any?): RetrofitRequest<BaseResult>

    @GET("/user/intimacy/list")
    fun fetchIntimacyList(@Query("page") page: Int, @Query("size") size: Int): RetrofitRequest<IntimacyHomeListResult>

    @GET("/user/intimacy/max-pei")
    fun getIntimacyMaxPei(): RetrofitRequest<IntimacyMaxPeiResult>

    @GET("/user/one-key-accost")
    fun getOneKeyAccostList(): RetrofitRequest<PPOneKeyAccostDataInfo>

    @GET("/user/call-records")
    fun getCallRecords(@Query("page") page: Int, @Query("size") size: Int): RetrofitRequest<PPDataTabListUserInfo>

    @GET("/user/call-records/delete")
    fun deleteCallRecord(@Query("id") id: Any?): RetrofitRequest<BaseResult>

    @GET("/follow/clear-caches")
    fun clearCaches(): RetrofitRequest<PPFriendsTabDataInfo>

    @GET("/search/stars")
    fun searchStars(@Query("key") key: Any?, @Query("page") page: Int, @Query("size") size: Int): RetrofitRequest<PPSearchResultInfo>

    // ---- tasks, banners, config ----

    @get:GET("/task/new-hand")
    val newHandTask: RetrofitRequest<NewHandTaskResult>

    @POST("/task/new-hand/award")
    fun getNewHandTaskAward(@Body body: Any): RetrofitRequest<BaseResult>

    @POST("/task/every-day/award")
    fun getEveryDayTaskAward(@Body body: Any): RetrofitRequest<BaseResult>

    @GET("/activity/banner/list")
    fun getActivityBannerList(): RetrofitRequest<PPActivityListInfo>

    @GET("/activity/banner/second")
    fun getSecondBannerList(): RetrofitRequest<PPActivityListInfo>

    @GET("/common/config")
    fun getConfig(): RetrofitRequest<BaseResult>

    @GET("/common/app-update")
    fun getAppUpdateInfo(): RetrofitRequest<AppUpdateInfoResult>

    @GET("/user-center/prefetch")
    fun prefetchUserCenter(): RetrofitRequest<AppUpdateInfoResult>

    @GET("/common/share/report")
    fun reportShare(): RetrofitRequest<BaseResult>

    @GET("/common/new-pp-guide")
    fun getNewPPGuideInfo(): RetrofitRequest<NewPPGuideResult>

    @GET("/attire/list")
    fun getAttireList(@Query("type") type: String?): RetrofitRequest<AttireResult>

    // ---- customer service, credit ----

    @GET("/cs/questions")
    fun getAllCsQuestions(): RetrofitRequest<CsQuestionsAllResult>

    @GET("/cs/banned-logs")
    fun getBannedLogs(): RetrofitRequest<BannedLogResult>

    @GET("/cs/question/action")
    fun recordCsQuestionAction(@Query("id") id: Any?, @Query("action") action: Any?): RetrofitRequest<BaseResult>

    @GET("/cs/red-packet")
    fun getCsRedPacket(): RetrofitRequest<CsRedPacketResult>

    @GET("/credit/principle/questions")
    fun getCreditPrincipleQuestions(): RetrofitRequest<BanQuestionResult>

    // ---- love house, love story, dynamics, phrases ----

    @GET("/love-house/open")
    fun openLoveHouse(@Query("user_id") targetId: Any?): RetrofitRequest<BaseResult>

    @GET("/love-house/invite/join")
    fun joinLoveHouseInvite(@Query("user_id") targetId: Any?): RetrofitRequest<BaseResult>

    @GET("/love-house/marriage/lottery")
    fun marriageLottery(): RetrofitRequest<MarriageLotteryResult>

    @GET("/love-story/check-publish")
    fun checkPublishLoveStory(): RetrofitRequest<BaseResult>

    @get:GET("/love-story/rank")
    val loveStoryRank: RetrofitRequest<LoveStoryRankResult>

    @GET("/love-story/comments")
    fun loadLoveStoryComments(
        @Query("love_story_id") loveStoryId: Any?,
        @Query("is_wish") isWish: Boolean,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): RetrofitRequest<LoveStoryCommentlResult>

    @POST("/dynamic/publish")
    fun publishDynamic(@Body request: Any): RetrofitRequest<BaseResult>

    @POST("/dynamic/upload")
    fun uploadMood(@Body request: Any): RetrofitRequest<BaseResult>

    @POST("/common/upload/report")
    fun reportUpload(@Body request: Any): RetrofitRequest<BaseResult>

    @GET("/phrase/list")
    fun fetchPhraseList(): RetrofitRequest<PhraseResult>

    @POST("/phrase/topics/upload")
    fun uploadTopics(@Body body: RequestBody): RetrofitRequest<BaseResult>

    // ---- chat extras ----

    @GET("/gift/limit-time/status")
    fun getLimitTimeGiftStatus(): RetrofitRequest<PPLimitTimeGiftStatusResult>

    @GET("/savings-jar/config")
    fun getSavingsJarConfig(@Query("user_id") targetId: Any?): RetrofitRequest<SavingsJarConfigResult>

    @GET("/savings-jar/draw")
    fun drawSavingsJar(@Query("user_id") targetId: Any?): RetrofitRequest<SavingsJarWithdrawResult>

    @GET("/red-packet/detail")
    fun getRedPacketDetail(@Query("red_packet_id") redPacketId: Any?): RetrofitRequest<PPRedPacketDetailResult>

    @GET("/pretty-home/list")
    fun getPrettyHomeList(@Query("page") page: Int, @Query("size") size: Int): RetrofitRequest<PrettyHomeListResult>

    @GET("/pretty-home/open")
    fun getPrettyHomeOpen(): RetrofitRequest<PrettyHomeOpenResult>

    // ---- more endpoints the callers use (reached through getPPApiService()/ppApiService) ----

    @POST("/common/report/add")
    fun addReport(@Body request: PPCommonReportRequest): RetrofitRequest<BaseResult>

    @GET("/im/report")
    fun reportIm(@Query("access_token") accessToken: Any?, @Query("target_id") targetId: Any?): RetrofitRequest<BaseResult>

    @GET("/im/sensitive-word/check")
    fun checkSensitiveWord(@Query("text") text: Any?, @Query("target_id") targetId: Any?, @Query("group_id") groupId: Any?): RetrofitRequest<SensitiveWordChangerInfo>

    @GET("/im/message/recall")
    fun recallMessage(@Query("uid") uid: Any?, @Query("sent_time") sentTime: Any?, @Query("target_id") targetId: Any?, @Query("sender_id") senderId: Any?): RetrofitRequest<BaseResult>

    @GET("/im/group-message/withdraw")
    fun withdrawGroupMessage(@Query("uid") uid: Any?, @Query("sent_time") sentTime: Any?, @Query("target_id") targetId: Any?, @Query("sender_id") senderId: Any?): RetrofitRequest<BaseResult>

    @GET("/user/person-info")
    fun getUserInfo(@Query("access_token") accessToken: Any?, @Query("user_id") userId: Any?): RetrofitRequest<PersonInfoResult>

    @GET("/user/bind-peipei")
    fun bindPeipei(): RetrofitRequest<BaseResult>

    @GET("/user/photos")
    fun getPhotos(@Query("user_id") userId: Any?, @Query("type") type: Int, @Query("page") page: Int, @Query("size") size: Int): RetrofitRequest<PhotoResult>

    @GET("/user/photo/usage")
    fun setPhotoUsage(@Query("id") id: Any?, @Query("usage") usage: String?): RetrofitRequest<BaseResult>

    @GET("/user/photo/unlock")
    fun unlockPrivatePhoto(@Query("id") id: Any?): RetrofitRequest<BaseResult>

    @GET("/user/one-key-accost/send")
    fun oneKeyAccost(@Query("user_ids") userIds: Any?): RetrofitRequest<BaseResult>

    @GET("/user/new-user-activity")
    fun getNewUserActivity(): RetrofitRequest<BaseResult>

    @GET("/common/new-pp-guide/state")
    fun getNewPPGuideState(): RetrofitRequest<NewPPGuideResult>

    @GET("/chat/bg/list")
    fun getPrivateChatBgList(@Query("target_id") targetId: Any?): RetrofitRequest<PrivateChatBgResult>

    @GET("/chat/bg/set")
    fun setPrivateChatBg(@Query("target_id") targetId: Any?, @Query("bg_url") bgUrl: Any?): RetrofitRequest<BaseResult>

    @GET("/love-house/info")
    fun getLoveHouseInfo(@Query("user_id") targetId: Any?): RetrofitRequest<PPLoveHouseInfoResult>

    @GET("/gift-bag/status")
    fun limitTimeGiftStatus(): RetrofitRequest<PPLimitTimeGiftStatusResult>

    @GET("/gift-bag/info")
    fun limitTimeGiftInfo(): RetrofitRequest<PPLimitTimeGiftInfoResult>

    @GET("/credit/safe-education/questions")
    fun getSafeEducationQuestions(@Query("answer_token") answerToken: Any?): RetrofitRequest<BanQuestionResult>

    @POST("/credit/safe-education/finish")
    fun finishSafeEducationAnswer(@Body body: Any): RetrofitRequest<BaseResult>

    @GET("/credit/principle/finish")
    fun finishCreditPrincipleAnswer(): RetrofitRequest<BaseResult>

    @GET("/play-activity/into-roll/check")
    fun checkIntoRollRequest(): RetrofitRequest<CheckIntoRollResult>

    @GET("/play-activity/into-roll/buy")
    fun buyIntoRollRequest(): RetrofitRequest<BaseResult>

    @GET("/happy-game/session/exchange")
    fun submitSessionExchange(@Query("session_type") sessionType: Any?): RetrofitRequest<BaseResult>

    // ---- family members ----

    @GET("/family/member/data")
    fun getFamilyMemberData(@Query("family_id") familyId: Any?): RetrofitRequest<PPFamilyMemberDataInfo>

    @GET("/family/invite")
    fun inviteToFamily(@Query("family_id") familyId: Any?, @Query("user_id") userId: Any?): RetrofitRequest<BaseResult>

    @GET("/family/member/kick")
    fun kickFamilyMember(@Query("family_id") familyId: Any?, @Query("user_id") userId: Any?): RetrofitRequest<BaseResult>

    @GET("/family/member/kick")
    fun kickOutFamilyMember(@Query("family_id") familyId: Any?, @Query("user_id") userId: Any?): RetrofitRequest<BaseResult>

    @GET("/family/member/batch-kick")
    fun batchKickFamilyMembers(@Query("family_id") familyId: Any?, @Query("user_ids") userIds: Any?): RetrofitRequest<BaseResult>

    @GET("/family/member/mute")
    fun muteFamilyChat(@Query("family_id") familyId: Any?, @Query("user_id") userId: Any?, @Query("minutes") minutes: Int): RetrofitRequest<BaseResult>

    @GET("/family/member/mute")
    fun muteFamilyMember(@Query("family_id") familyId: Any?, @Query("user_id") userId: Any?, @Query("minutes") minutes: Int): RetrofitRequest<BaseResult>

    @GET("/family/member/unmute")
    fun removeFamilyMute(@Query("family_id") familyId: Any?, @Query("user_id") userId: Any?): RetrofitRequest<BaseResult>

    @GET("/family/member/unmute")
    fun unmuteFamilyMember(@Query("family_id") familyId: Any?, @Query("user_id") userId: Any?): RetrofitRequest<BaseResult>

    @GET("/family/member/role")
    fun updateMemberRole(@Query("family_id") familyId: Any?, @Query("user_id") userId: Any?, @Query("role") role: Any?): RetrofitRequest<BaseResult>
    // Endpoints the com.elvedor screens call (profile, album, family, love house, games, youth
    // and report flows); the results are read through the types the callers cast to.
    @GET("/pick_star/info")
    fun getPersonInfo(@Query("access_token") token: String?, @Query("user_id") accountId: Long?): RetrofitRequest<com.welnotix.android.cloudapi.data.PersonInfoResult>

    @POST("/user/update-info")
    fun updatePersonInfo(@Body info: com.welnotix.android.cloudapi.data.PersonInfoData): RetrofitRequest<BaseResult>

    @GET("/pick_star/pick-params")
    fun getPickParams(@Query("access_token") accessToken: String?, @Query("user_id") userId: String?): RetrofitRequest<com.welnotix.android.cloudapi.data.PickParamsResult>

    @FormUrlEncoded
    @POST("/call/pick/receive-sys-invite")
    fun receivePickInvite(
        @Field("access_token") accessToken: String?,
        @Field("agree") isAgree: Boolean,
        @Field("type") type: String?,
        @Field("is_proxy") isProxy: Boolean,
        @Field("pick_id") pickId: String?
    ): RetrofitRequest<BaseResult>


    @POST("/user/photo/report-upload")
    fun reportUpload(@Body request: com.elvedor.android.bean.PPUploadRequest): RetrofitRequest<BaseResult>

    @GET("/user/photo/usage")
    fun setPhotoUsage(@Query("id") id: String?, @Query("usage") usage: String): RetrofitRequest<BaseResult>

    @GET("/user/photo/unlock")
    fun unlockPrivatePhoto(@Query("id") id: String?): RetrofitRequest<BaseResult>

    @POST("/dynamic/mood")
    fun uploadMood(@Body request: com.elvedor.android.bean.PPUploadRequest): RetrofitRequest<BaseResult>

    @GET("/user/real-people-auth")
    fun submitRealPeopleAuth(@Query("pic") pic: String): RetrofitRequest<BaseResult>

    @GET("/call/record/delete")
    fun deleteCallRecord(@Query("id") id: String?): RetrofitRequest<BaseResult>

    @GET("/family/members")
    fun getFamilyMemberData(@Query("id") id: String): RetrofitRequest<BaseResult>

    @GET("/family/members")
    fun getFamilyMemberList(@Query("id") id: String?): RetrofitRequest<BaseResult>

    @GET("/family/set-role")
    fun updateMemberRole(@Query("id") id: String, @Query("uid") uid: String, @Query("role") role: String): RetrofitRequest<BaseResult>

    @GET("/true-love-hovel/info")
    fun getLoveHouseInfo(@Query("target_id") targetId: String?): RetrofitRequest<com.welnotix.android.cloudapi.data.PPLoveHouseInfoResult>

    @GET("/true-love-hovel/open")
    fun openLoveHouse(@Query("target_id") targetId: String): RetrofitRequest<BaseResult>

    @GET("/true-love-hovel/invite-open")
    fun inviteOpenLoveHouse(@Query("target_id") targetId: String): RetrofitRequest<BaseResult>


    @GET("/gift-bag/status")
    fun limitTimeGiftStatus(@Query("platform") platform: String = "Android"): RetrofitRequest<BaseResult>



    @GET("/play-activity/small-game-kursaal/change-session-type")
    fun submitSessionExchange(@Query("session") session: String?): RetrofitRequest<BaseResult>



    @GET("/play-activity/small-game/accept")
    fun acceptGameInvite(@Query("invite_id") inviteId: String?): RetrofitRequest<BaseResult>

    @GET("/play-activity/small-game/reject")
    fun rejectGameInvite(@Query("invite_id") inviteId: String?): RetrofitRequest<BaseResult>

    @POST("/play-activity/small-game/update-result-status")
    fun updateResultStatus(@Body body: RequestBody): RetrofitRequest<BaseResult>

    @GET("/play-activity/small-game/competitive-revive")
    fun reviveCompetitive(@Query("id") id: String?): RetrofitRequest<BaseResult>

    @GET("/play-activity/small-game/open-treasure-box")
    fun openTreasureBox(@Query("finish_task_id") finishTaskId: String?): RetrofitRequest<BaseResult>


    // ---- reached through RetrofitRepo.getInstance() ----

    @GET("/pick/invite/ack")
    fun sendInviteAck(@Query("pick_id") pickId: Any?, @Query("push_type") pushType: Any?, @Query("click_type") clickType: Any?): RetrofitRequest<BaseResult>

    @GET("/user/photos")
    fun getUserPhotos(@Query("user_id") userId: Any?, @Query("type") type: Int, @Query("page") page: Int, @Query("size") size: Int): RetrofitRequest<PhotoResult>

    @GET("/cs/gift-limit")
    fun getGiftLimitState(): RetrofitRequest<GiftLimitResult>

    @GET("/cs/gift-limit/cancel")
    fun cancelGiftLimit(): RetrofitRequest<BaseResult>

    @GET("/cs/red-packet/receive")
    fun receiveCsRedPacket(): RetrofitRequest<CsGetRedPacketResult>

    @GET("/im/chat/check")
    fun checkChat(@Query("target_id") targetId: Any?): RetrofitRequest<CheckChatResult>

    @GET("/im/sensitive-word/check")
    fun sensitiveCheck(@Query("text") text: Any?, @Query("target_id") targetId: Any?, @Query("group_id") groupId: Any?): RetrofitRequest<SensitiveWordChangerInfo>

    @GET("/user/anti-harassment")
    fun setAntiHarassment(@Query("open") open: Any?): RetrofitRequest<BaseResult>

    @GET("/user/call-helper")
    fun setCallHelper(@Query("open") open: Boolean): RetrofitRequest<BaseResult>

    @GET("/user/take-order")
    fun setTakeOrder(@Query("state") state: Boolean): RetrofitRequest<BaseResult>
}
