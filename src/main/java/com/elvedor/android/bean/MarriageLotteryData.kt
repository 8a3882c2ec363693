/*
 * Mutable holder for one lottery result: an id, a type with its label, a sign, a text, an
 * explanation, and an integer star that defaults to 0.
 */
package com.elvedor.android.bean

class MarriageLotteryData {
    var lot_id: String? = null

    var type: String? = null

    var type_str: String? = null

    var sign: String? = null

    var text: String? = null

    var explanation: String? = null

    var star: Int = 0
}
