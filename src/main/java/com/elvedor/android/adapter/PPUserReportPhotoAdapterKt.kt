/*
 * Holds the sentinel string that PPUserReportPhotoAdapter treats as its add-photo cell.
 */
@file:JvmName("PPUserReportPhotoAdapterKt")

package com.elvedor.android.adapter

const val ADD_PHOTO_MARKER = "-1"
