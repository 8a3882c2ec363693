/*
 * Exposes the inherited untyped data as a FavStar and returns a new empty FavStar when no data is
 * present.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.FavStar;

public class FavStarListResult extends DataResult {

    private static final long serialVersionUID = 8613685576141051577L;

    @Override
    public FavStar getData() {
        return this.getData_2();
    }

    public FavStar getData_2() {
        return mData == null ? (new FavStar()) : (FavStar) mData;
    }

}
