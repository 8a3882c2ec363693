/*
 * Top-level constants: a string key, paging limits, and one second in milliseconds.
 */
package com.welnotix.android.fragment

const val TYPE_KEY = "type"
const val PAGE_SIZE = 10
const val MAX_PAGES = 8
const val ONE_SECOND_MILLIS = 1000L
