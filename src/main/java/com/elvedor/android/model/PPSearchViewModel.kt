/*
 * Holds one MediatorLiveData of strings, exposed as searchResults.
 */
package com.elvedor.android.model

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

class PPSearchViewModel : ViewModel() {
    val searchResults = MediatorLiveData<String>()
}
