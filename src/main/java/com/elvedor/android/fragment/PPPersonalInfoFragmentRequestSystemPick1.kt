/*
 * A Retrofit string callback whose response and failure handlers are both empty, so every result
 * is discarded.
 */
package com.elvedor.android.fragment

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PPPersonalInfoFragmentRequestSystemPick1 : Callback<String> {
    override fun onResponse(call: Call<String>, response: Response<String>) {
    }

    override fun onFailure(call: Call<String>, t: Throwable) {
    }
}
