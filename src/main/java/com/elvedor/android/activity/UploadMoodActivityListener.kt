/*
 * What the mood-upload fragment asks of its host activity: request the picture permissions, and
 * close once the upload is done.
 */
package com.elvedor.android.activity

interface UploadMoodActivityListener {
    fun requestPermission()

    fun finishActivity()
}
