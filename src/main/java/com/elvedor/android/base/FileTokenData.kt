/*
 * Holds the upload token, domain and file key from a response, and can be written to a Parcel.
 */
package com.elvedor.android.base

import android.os.Parcel
import android.os.Parcelable

import com.welnotix.android.sdk.lib.request.BaseResult

class FileTokenData() : BaseResult(), Parcelable {
    /**
     * 上传token
     */
    var token: String? = null

    /**
     * 上传域名
     */
    var domain: String? = null

    /**
     * 文件Key
     */
    var filekey: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A marker int is written first, followed by token, domain and filekey, which
        // createFromParcel reads back in the same order.
        dest.writeInt(1)
        dest.writeString(token)
        dest.writeString(domain)
        dest.writeString(filekey)
    }

    companion object CREATOR : Parcelable.Creator<FileTokenData> {
        override fun createFromParcel(parcel: Parcel): FileTokenData {
            parcel.readInt()
            return FileTokenData().apply {
                token = parcel.readString()
                domain = parcel.readString()
                filekey = parcel.readString()
            }
        }

        override fun newArray(size: Int): Array<FileTokenData?> {
            return arrayOfNulls(size)
        }
    }
}
