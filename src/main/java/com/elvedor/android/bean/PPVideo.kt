/*
 * Wraps a single nullable url string, which stays null until set.
 */
package com.elvedor.android.bean

class PPVideo {
    var url: String? = null
}
