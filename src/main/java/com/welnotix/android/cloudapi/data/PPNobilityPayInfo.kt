/*
 * Plain mutable holder for a nobility purchase: level, buy type, days, money.
 */
package com.welnotix.android.cloudapi.data

class PPNobilityPayInfo {
    var nobilityLevel = "";
    var nobilityBuyType = "";
    var open = true
    var day = 0
    var money = ""
}
