/*
 * Holds the request and result codes for the photo screen and an action string for refreshing
 * private photos.
 */
@file:JvmName("PhotoActivityKt")

package com.elvedor.android.activity

const val PHOTO_REQUEST_CODE = 10001
const val PHOTO_RESULT_CODE = 10002

const val PRIVATE_REFRESH_ACTION = "photo_private_refresh"
