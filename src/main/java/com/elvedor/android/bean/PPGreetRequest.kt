/*
 * Request body for submitting a greeting. Every field is nullable, audio_time applies only to
 * voice, and width and height apply only to video.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

/*
"greet_type": "text"	//text/voice/video
"content": ""			//问候语内容
"audio_time": 1		// 问候语语音时长，仅当 greet_type为 voice 时有效
"width": 100		//形象分，仅当 greet_type为 video 时有效
"height": 200		//颜值分，仅当 greet_type为 video 时有效
 */
class PPGreetRequest : BaseResult() {


    var greet_type: String? = null
    var content: String? = null
    var audio_time: Int? = null
    var width: Float? = null
    var height: Float? = null
}
