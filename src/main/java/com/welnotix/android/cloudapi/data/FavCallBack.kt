/*
 * Pairs a star id, zero by default, with an action string that is empty by default.
 */
package com.welnotix.android.cloudapi.data

class FavCallBack {

    var starId:Long = 0
    var callBackAction = ""
}
