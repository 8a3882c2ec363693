/*
 * Returns the Audience payload and never null. When mData is missing, an empty Audience is created
 * and kept in mData.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.Audience;

public class AudienceListResult extends DataResult<Audience> {
    private static final long serialVersionUID = -7121490784328817017L;

    /** Same as getData. */
    public Audience getData_2() {
        return getData();
    }

    public Audience getData() {
    	if (mData == null) {
    		mData = new Audience();
    	}
        return mData;
    }
}
