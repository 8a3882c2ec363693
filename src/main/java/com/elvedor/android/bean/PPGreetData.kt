/*
 * Greeting list result, where items holds the PPGreetFile entries from the sample as a
 * java.util.ArrayList and is null until assigned.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

import java.util.ArrayList

/**
"items": [
(PPGreetFile
"id": "",	//问候语id
"content": "你好"	//问候语内容
"greet_type": ""	//text/voice/video
"audio_time": 1	// 问候语语音时长，仅当 greet_type为 voice 时有效
"status": ""	// Created/Final/Pending/Block 创建/最终/审核中/禁用

)
*/
class PPGreetData : BaseResult() {

    var items: ArrayList<PPGreetFile>? = null

}
