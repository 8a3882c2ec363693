/*
 * Response wrapper whose data is a PPGreetData, so the greeting items sit one level down under
 * data.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

/**
{
"data": {
"id": "",	//问候语id
"content": "你好"	//问候语内容
"greet_type": ""	//text/voice/video
"audio_time": 1	// 问候语语音时长，仅当 greet_type为 voice 时有效

},
"errno": 0	//0表示正常
}
 */
class PPGreetResult : BaseResult() {
    var data: PPGreetData? = null

}
