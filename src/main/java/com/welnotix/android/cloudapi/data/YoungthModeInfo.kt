/*
 * Data class pairing a name with a video URL and a picture URL, all three non-null.
 */
package com.welnotix.android.cloudapi.data

data class YoungthModeInfo (var name:String, var videoUrl:String, var pictureUrl:String)
