/*
 * Say-hello payload in which add_msg_id defaults to empty, add_cupid_list to false, and greet
 * stays null until set.
 */
package com.elvedor.android.bean

class PPSayHelloData {
    var add_msg_id: String = ""
    var add_cupid_list: Boolean = false
    var greet: List<PPSayHelloGreetItem>? = null
}
