/*
 * A user's sex as the backend codes it (sex field): BOY 1, Girl 2.
 */
package com.elvedor.android.bean

enum class Sex(var desc: String, var sex: Int) {
    BOY("男", 1),
    Girl("女", 2),
}
