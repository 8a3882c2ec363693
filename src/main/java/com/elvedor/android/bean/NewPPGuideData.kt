/*
 * Mutable record of a user's status flags, made up of charm_level, auth_time, a miss_information
 * text and a row of has_ booleans.
 */
package com.elvedor.android.bean

class NewPPGuideData {

    var charm_level: String? = null
    var auth_time: Long? = null
    var information_full: Boolean = false
    var miss_information: String? = null
    var has_greet: Boolean = false
    var has_manual_hello: Boolean = false
    var has_system_hello: Boolean = false
    var has_upload_crbt: Boolean = false
    /**
     * Every other has_ flag defaults to false, but has_pretty_match is nullable, so null marks a
     * value that was never set, which is distinct from false.
     */
    var has_pretty_match: Boolean? = null
    var has3_greet: Boolean = false
    var has_pretty: Boolean = false
    var has_used_crbt: Boolean = false
    var has_open_hovel: Boolean = false
    var has_photo: Boolean = false
    var has_dynamic: Boolean = false

    /**
     * Prints every field by name and value in declaration order, in the style of data-class
     * output. Any new field must be added here by hand or it will not appear.
     */
    override fun toString(): String {
        return "NewPPGuideData(charm_level=$charm_level, auth_time=$auth_time, information_full=$information_full, miss_information=$miss_information, has_greet=$has_greet, has_manual_hello=$has_manual_hello, has_system_hello=$has_system_hello, has_upload_crbt=$has_upload_crbt, has_pretty_match=$has_pretty_match, has3_greet=$has3_greet, has_pretty=$has_pretty, has_used_crbt=$has_used_crbt, has_open_hovel=$has_open_hovel, has_photo=$has_photo, has_dynamic=$has_dynamic)"
    }

}
