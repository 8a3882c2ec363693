/*
 * Defines the string names that tag reported events: each value is copied into an EventParam's
 * event or event_type field and sent with the record to the report endpoint. The quoted text, not
 * the Kotlin identifier, is what the server receives. Constants are grouped loosely by feature,
 * and several groups pair a request-result name with a room-broadcast socket name for the same
 * action. MemeReporter refers to tinker by name but writes the lianmai and requestLianMai_* values
 * as literals, so those strings must be kept in step by hand.
 */
package com.welnotix.android.framework.utils.report

/**
 * Identifiers follow the callback or request they trace, so their casing is mixed. Renaming an
 * identifier changes nothing that is reported, but editing a quoted value breaks continuity with
 * events already collected under the old text.
 */
const val ZEGO_INIT = "zeog_init"                                           //zego初始化
const val ZEGO_LOGIN = "zego_login"                                     //zego登陆
const val zego_setUser = "zego_setUser"                                 //zego设置用户
const val onDisconnect = "onDisconnect"                                 //ZegoSDK断开链接回调
const val onReconnect = "onReconnect"                                   //ZegoSDK重新链接登陆回调
const val onKickOut = "onKickOut"
const val requestLianMai_random_agree = "requestLianMai_random_agree"  //随机连麦连麦
const val lianmai_start_socket = "lianmai_start_socket"               //房间广播连麦开始
const val requestLianMai_agree = "requestLianMai_agree"              //普通连麦同意
const val lianmai_agree_socket = "lianmai_agree_socket"             //房间广播连麦同意
const val onStreamUpdated = "onStreamUpdated"                        //ZegoSDK更新房间流
const val publish_stream_config = "publish_stream_config"               //推流设置
const val lianmai_stream_update = "lianmai_stream_update"              //连麦和私密随机连麦图片创建
const val lianmai_stream_update_fail = "lianmai_stream_update_fail"   //连麦和私密随机连麦图片失败
const val openAudienceMic_success = "openAudienceMic_success"         //开始私密
const val openAudienceMic_fail = "openAudienceMic_fail"               //开始私密失败
const val lianmai_audiostream_update = "lianmai_audiostream_update"   //混流回调
const val lianmai_audiostream_update_fail = "lianmai_audiostream_update_fail"
const val lianmai_stop_socket = "lianmai_stop_socket"                   //关闭连麦房间广播
/**
 * MemeReporter.reportRequestLianMaiStop writes this same text as a literal event_type, together
 * with the literal "lianmai", so a change here must be mirrored there. requestLianMai_cancel has
 * the same pairing with reportRequestLianMaiCancel.
 */
const val requestLianMai_stop = "requestLianMai_stop"                //关闭连麦结果上报
const val requestLianMaiStart = "requestLianMaiStart"                //开启连麦结果上报
const val requestCloseAudienceMic = "requestCloseAudienceMic"       //关闭私密
const val requestLianMai_cancel = "requestLianMai_cancel"          //取消邀请普通连麦
const val lianmai_cancel_socket = "lianmai_cancel_socket"             //房间广播取消连麦
const val socket_status = "socket_status"

//连麦模块
const val lianmai = "lianmai" //连麦事件
const val stage_heartbeat = "stage_heartbeat" //服务上报心跳事件
const val mobile_bind = "mobile_bind" //手机号绑定
const val invite_pk = "invite_pk" //发起pk
const val invite_pk_socket = "invite_pk_socket" //发起pk socket回调
const val invite_pk_accept = "invite_pk_accept" //接受pk
const val invite_pk_refuse = "invite_pk_refuse" //拒绝pk
const val lianmai_refuse_socket = "lianmai_refuse_socket" //房间广播pk拒绝


const val gift_config = "gift_config" //房间广播礼物配置
const val gift_play = "gift_play" //房间广播播放礼物
const val gift_play_receive = "gift_play_receive" //房间广播播放礼物接收

const val im_connect_error = "im_connect_error" //IM初始化报错
const val im_send_error = "im_send_error" //IM发送报错
const val im_rongyun = "im_rongyun"

const val tinker_checked = "tinker_checked" //热更新检测
const val tinker_info = "tinker_info" //热更新信息
/**
 * MemeReporter.tinekrReport uses this as the event field and takes event_type from its caller, for
 * instance tinker_checked or tinker_info.
 */
const val tinker = "tinker"


const val pk_view = "pk_view" //pk界面
const val REPORT_SDK = "REPORT_SDK"                                     //REPORT_SDK

const val REPORT_SDK_EVENT = "REPORT_SDK_EVENT"                         //REPORT_SDK_EVENT

/**
 * The value has a _00 suffix that the identifier lacks, so reported records carry RY_REPORT_00.
 */
const val RY_REPORT = "RY_REPORT_00"                                    //RY_REPORT_00
/**
 * These two are declared with val rather than const val, so they are ordinary top-level
 * properties. They cannot be used where a compile-time constant is required, such as annotation
 * arguments, and Java callers reach them through generated getters rather than inlined fields.
 */
val BEAUTY_LOAD = "beauty_load"                                        //美颜资源文件
val BEAUTY_ZIP_ERROR = "beauty_zip_error"
const val EMBED_UDID = "EMBED_UDID"
const val APP_START_TRACK = "APP_START_TRACK"
const val gift_play_error = "gift_play_error"
const val APP_LOG_OUT_TRACK = "APP_LOG_OUT_TRACK" //退出登录
const val APP_INIT_EXCEPTION = "APP_INIT_EXCEPTION" //初始化异常
/**
 * EMBED_REPORT_UUID and EMBED_REPORT_PAY carry a _RESULT suffix in their values that their
 * identifiers lack. EMBED_UDID and EMBED_OPEN_APP_RESULT keep the value identical to the name.
 */
const val EMBED_REPORT_UUID = "EMBED_REPORT_UUID_RESULT" //补充上报
const val EMBED_OPEN_APP_RESULT = "EMBED_OPEN_APP_RESULT" //补充上报
const val EMBED_REPORT_PAY = "EMBED_REPORT_PAY_RESULT" //补充上报
const val FLINT_ANDROID_REQUEST_FAILURE = "FLINT_ANDROID_REQUEST_FAILURE"//接口报错
const val PROCESS_ACCESS_TOKEN_EXPIRED = "process_access_token_expired"    //access token
const val PROCESS_ACCESS_TOKEN_EXPIRED_TYPE = "process_access_token_expired_type"
const val USER_START_LIVE_VIDEO = "USER_START_LIVE_VIDEO"                 //用户开始直播

/**
 * socket相关上报
 */

const val socket_connect = "socket_connect"//socket连接上报
const val socket_disconnect = "socket_disconnect"//socket连接断开
const val socket_reconnect = "socket_reconnect"//socket重连上报
const val socket_connecterror = "socket_connecterror"//socket连接失败上报

/**
 * 弱网相关上报
 */
const val SOCKET_INVITE_V3 = "SOCKET_INVITE_V3" //弱网邀请上报
const val SOCKET_AGREE_V3 = "SOCKET_AGREE_V3"    //弱网接受上报
const val SOCKET_DISAGREE_V3 = "SOCKET_DISAGREE_V3" //弱网拒绝上报
const val SOCKET_MIXFLOW_V3 = "SOCKET_MIXFLOW_V3"  //混流成功上报
const val SOCKET_END_V3 = "SOCKET_END_V3"         //弱网结束上报
const val SOCKET_BROKE_V3 = "SOCKET_BROKE_V3"
const val USER_PUBLISHSTREAM = "USER_PUBLISHSTREAM" //弱网推流

/**
 * begin_live and start_live carry the same note but are different strings, so they tag distinct
 * events and one cannot stand in for the other.
 */
const val begin_live="begin_live"//开播
const val start_live="start_live"//开播



/**
 * 弱网推流上报
 */
const val USER_PUSHSTREAM_V3="USER_PUSHSTREAM_V3"//弱网推流上报

const val mix_stream="mix_stream"//混流开始
/**
 * The identifier is upper case, but reports carry the lower-case value "log".
 */
const val LOG="log"
const val mix_audio_stream = "mix_audio_stream" //混音
const val live_module = "live_module" //直播间模块上报
const val pk_view_requestLianMaiInfo = "pk_view_requestLianMaiInfo"
const val live_module_requestStarInfo = "live_module_requestStarInfo"
const val USER_LIANMAI_V3 = "USER_LIANMAI_V3" //普通连麦上报
const val oom_info = "oom_info" //OOM上报
const val LOG_BLOCK ="log_block" //卡顿监控上报 存SD卡
const val LOG_PATH ="log_path"
const val webView_error = "webView_error"
const val webView = "webView"
const val user_task = "user_task"                         // 任务上报
const val MATCHING_WEB = "matching_web"                   // 匹配页面
const val user_task_watch = "user_task_watch"             // 任务监听(在个人中心)
const val USER_REFUSE = "USER_REFUSE"
const val USER_INVITE = "USER_INVITE"
const val USER_TAKE_ANCHOR = "USER_TAKE_ANCHOR"
const val USER_LEAVE_ANCHOR = "USER_LEAVE_ANCHOR"
const val USER_START_HOT_CHAT = "USER_START_HOT_CHAT"
