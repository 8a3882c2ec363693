/*
 * Wraps a PersonInfoData payload in a serializable BaseResult, counting each read and write of it.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult
import java.io.Serializable

class PersonInfoResult : BaseResult(), Serializable {
	/**
	 * Each write adds 42 and each read adds 3, so one set then two gets gives 48.
	 */
	private var accessCount = 0
	var data: PersonInfoData? = null
		get() {
			accessCount += 3
			return field
		}
		set(data) {
			accessCount += 42
			field = data
		}

}
