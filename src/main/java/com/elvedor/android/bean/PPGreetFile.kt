/*
 * One stored greeting. greet_type selects text, voice or video, audio_time only means something
 * for voice, and status carries the review state as a string.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

/*
	"id": "",	//问候语id
	"content": "你好"	//问候语内容
	"greet_type": ""	//text/voice/video
	"audio_time": 1	// 问候语语音时长，仅当 greet_type为 voice 时有效
	"status": ""	// Created/Final/Pending/Block 创建/最终/审核中/禁用
 */
class PPGreetFile : BaseResult() {
    var id: String? = null
    var content: String? = null
    var greet_type: String? = null
    var audio_time: Int? = null
    var status: String? = null
}
