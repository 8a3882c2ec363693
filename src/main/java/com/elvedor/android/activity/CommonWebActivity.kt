/*
 * Declares top-level string constants used as keys by code in this package.
 */
package com.elvedor.android.activity

const val STATUS_BAR_COLOR_KEY = "STATUS_BAR_COLOR"
const val REQUEST_URL_KEY = "REQUEST_URL"
const val SHOW_IMMERSIVE_KEY = "SHOW_IMMERSIVE"
