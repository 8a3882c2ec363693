/*
 * Immutable data class wrapping a nullable last_lover of type LastLoveUser.
 */
package com.elvedor.android.bean

data class LoveStoryLastLoverInfo(val last_lover: LastLoveUser?)
