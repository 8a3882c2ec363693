/*
 * One greet entry, where greet_type and content default to empty strings and audio_time defaults
 * to 0.
 */
package com.elvedor.android.bean

class PPSayHelloGreetItem {
    var greet_type: String = ""
    var content: String = ""
    var audio_time: Int = 0
}
