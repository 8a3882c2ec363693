/*
 * Holds one analytics or log event as a serializable record, and toString renders it as JSON
 * through JSONUtils. Callers build it directly or through liveEvent, then set the remaining
 * device, network and stream fields before serializing.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import java.io.Serializable

class EventParam : Serializable {

    var app:String = "memejiaoyou_android"

    var app_version:String = ""

    var env:String = "test"

    var level:String = "debug"

    /**
     * Read from UserUtils when the object is constructed, so a later login or logout does not
     * change an existing instance.
     */
    var user_id:String = UserUtils.getUserId().toString()

    @set:JvmName("assignEvent")
    var event:String = ""

    @set:JvmName("assignEventType")
    var event_type:String = ""

    @set:JvmName("assignTimeStamp")
    var timeStamp:String = ""

    /**
     * Creation time in milliseconds, fixed at construction, while timeStamp stays empty unless it
     * is set.
     */
    var timeLong:Long = System.currentTimeMillis()

    var androidVersion:String = ""

    var androidModel:String = ""

    var deviceBrand:String = ""

    var screenSize:String = ""

    @set:JvmName("assignContent")
    var content:String = ""

    var socketType:String = ""

    var room_id:String = ""

    var channel:String = ""

    var bugly_version:String = ""

    var downloadKbs:String? = "0L"

    var uploadKbs:String? = "0L"

    var netWork_type:String? = "NULL"

    var supportH265:Boolean = false

    @set:JvmName("assignPushH265")
    var pushH265:Boolean = false

    @set:JvmName("assignStreamId")
    var streamId:String? = null

    // 是否是陪陪
    var isPeiPei:Boolean =false

    // 陪陪ID
    var pickId:String? = null


    override fun toString(): String {
        return JSONUtils.toJsonString(this)
    }

    // Setters in the call form the reporting code uses (Java and Kotlin alike).
    fun setEvent(value: String?) { event = value ?: "" }
    fun setEvent_type(value: String?) { event_type = value ?: "" }
    fun setTimeStamp(value: Any?) { timeStamp = value?.toString() ?: "" }
    fun setContent(value: String?) { content = value ?: "" }
    fun setPushH265(value: Boolean) { pushH265 = value }
    fun setStreamId(value: String?) { streamId = value }

    companion object {

        /**
         * Tags the event as PPLiveVideo and copies the current pick state and
         * LiveCommonData.pickId at call time.
         */
        fun liveEvent(event:String, content:String):EventParam{
            val eventParam = EventParam()
            eventParam.event = event
            eventParam.event_type = "PPLiveVideo"
            eventParam.content = content
            eventParam.isPeiPei = UserUtils.isPickedStar()
            eventParam.pickId = LiveCommonData.pickId
            return eventParam
        }
    }

}
