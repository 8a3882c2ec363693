/*
 * Immutable data class holding a single nullable flag named ok.
 */
package com.elvedor.android.bean

data class LoveStoryCreateBefore(val ok: Boolean?)
