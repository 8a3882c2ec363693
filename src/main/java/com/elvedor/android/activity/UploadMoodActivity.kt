/*
 * Declares two string constants, MOOD_TYPE and PUBLISH_TYPE, each holding its own name.
 */
package com.elvedor.android.activity

const val MOOD_TYPE = "MOOD_TYPE"

const val PUBLISH_TYPE = "PUBLISH_TYPE"
