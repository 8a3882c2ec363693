/*
 * Follows voice playback started from the profile. Both stop and completion hide the fragment's
 * voice animation, and start does nothing.
 */
package com.elvedor.android.fragment

import android.net.Uri

import io.rong.imkit.manager.IAudioPlayListener

class PPPersonalInfoFragmentMCustomIAudioPlayListener1(private val fragment: PPPersonalInfoFragment) :
    IAudioPlayListener {
    override fun onStart(uri: Uri) {
    }

    override fun onStop(uri: Uri) {
        //停止动画
        fragment.dismissVoiceAnim()
    }

    override fun onComplete(uri: Uri) {
        //完成动画
        fragment.dismissVoiceAnim()
    }
}
