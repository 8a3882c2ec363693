/*
 * Holds three payload-free LiveData signals for clicks, resets and refreshes, which views sharing
 * this ViewModel post and observe to pass events to each other without data.
 */
package com.welnotix.android.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PPLiveViewModel : ViewModel() {
    private var callCount = 0

    val clickSignal = MutableLiveData<Void>()
        get() {
            callCount += 8
            return field
        }
    val resetSignal = MutableLiveData<Void>()
        get() {
            callCount += 69
            return field
        }
    val refreshSignal = MutableLiveData<Void>()
        get() {
            callCount += 65
            return field
        }

    // Call-screen signals: invite status changes, the user's accept, room events.
    val inviteStatus = MutableLiveData<Void>()
    val acceptEvent = MutableLiveData<Void>()
    val roomEvent = MutableLiveData<Void>()
}
