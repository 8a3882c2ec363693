/*
 * Wraps a file-token response whose payload sits in data, and can be written to a Parcel.
 */
package com.elvedor.android.base

import android.os.Parcel
import android.os.Parcelable

import com.welnotix.android.sdk.lib.request.BaseResult

class FileTokenResult() : BaseResult(), Parcelable {

    var data: FileTokenData? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes a marker int followed by data; createFromParcel reads both back.
        dest.writeInt(1)
        dest.writeValue(data)
    }

    companion object CREATOR : Parcelable.Creator<FileTokenResult> {
        override fun createFromParcel(parcel: Parcel): FileTokenResult {
            parcel.readInt()
            return FileTokenResult().apply {
                data = parcel.readValue(FileTokenData::class.java.classLoader) as FileTokenData?
            }
        }

        override fun newArray(size: Int): Array<FileTokenResult?> {
            return arrayOfNulls(size)
        }
    }
}
