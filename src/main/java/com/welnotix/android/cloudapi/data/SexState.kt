/*
 * Parcelable result telling whether the user's sex was changed.
 */
package com.welnotix.android.cloudapi.data

import android.os.Parcel
import android.os.Parcelable

class SexState : com.welnotix.android.sdk.lib.request.BaseResult(), Parcelable {
    /**
     * 用户性别是否已修改
     */
    var update: Boolean? = null;

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes one int and not update; Creator reads exactly one int back, so both sides must change
     * together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1);
    }

    class Creator : Parcelable.Creator<SexState> {
        override fun createFromParcel(parcel: Parcel): SexState {
            parcel.readInt()
            return SexState();
        }

        override fun newArray(size: Int): Array<SexState?> {
            return arrayOfNulls(size);
        }
    }

    companion object {
        /**
         * JvmField makes CREATOR the static field that Android's unparcelling looks up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SexState> = Creator()
    }

}
