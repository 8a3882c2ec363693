/*
 * ViewModel of LiveData fields that screens observe and post to, with person info, photos and user
 * id as data and the Void fields as bare signals.
 */
package com.elvedor.android.manager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.data.Photo

class PPPersonalModel : ViewModel() {
    val personInfo = MutableLiveData<PersonInfoData>()
    val personInfoFailureLiveData = MutableLiveData<PersonInfoData?>()
    /**
     * A Void LiveData can only hold null, so observers react to the post itself.
     */
    val refreshSignal = MutableLiveData<Void>()
    val toastMessage = MutableLiveData<String>()
    val finishSignal = MutableLiveData<Void>()
    val selectedPhoto = MutableLiveData<Photo>()
    val uploadedPhoto = MutableLiveData<Photo>()
    val userId = MutableLiveData<Long>()
}
