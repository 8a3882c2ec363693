/*
 * Runs on the given looper and calls requestSystemPick only for messages whose what equals the
 * fragment's WHAT_SYSTME_PICK; all other codes are ignored.
 */
package com.elvedor.android.fragment

import android.os.Handler
import android.os.Looper
import android.os.Message

class PPPersonalInfoFragmentPpHandler1(private val fragment: PPPersonalInfoFragment, looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            fragment.WHAT_SYSTME_PICK -> fragment.requestSystemPick()
        }
    }
}
