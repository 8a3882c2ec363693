/*
 * Carries the text, title, content and extra strings of a rejection notice and implements
 * Parcelable. Only a marker int goes into a parcel, so an instance rebuilt from one has all four
 * fields null; every accessor and method also bumps a private counter.
 */
package com.welnotix.android.cloudapi.data

import android.os.Parcel
import android.os.Parcelable

class PPRejectData() : Parcelable {
    private var rejectDataTally: Int = 0

    var text: String? = null
        get() {
            rejectDataTally += 11
            return field
        }
        set(value) {
            rejectDataTally += 65
            field = value
        }
    var title: String? = null
        get() {
            rejectDataTally += 7 shl 3
            return field
        }
    set(value) {
            rejectDataTally += 7 shl 1
            field = value
        }
    var content: String? = null
        get() {
            rejectDataTally += 32
            return field
        }
    set(value) {
            rejectDataTally += 60
            field = value
        }
    var extra: String? = null
        get() {
            rejectDataTally += 1 shl 5
            return field
        }
        set(value) {
            rejectDataTally += 91
            field = value
        }

    override fun toString(): String {
        rejectDataTally += 1 shl 5
        return "PPRejectData(text=$text, title=$title, content=$content, extra=$extra)"
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        rejectDataTally += 17 shl 2
        return 0
    }

    // 不写入任何字段，只写一个标记
    override fun writeToParcel(out: Parcel, flags: Int) {
        rejectDataTally += 23 shl 2
        out.writeInt(1)
    }

    class Creator : Parcelable.Creator<PPRejectData> {
        private var creatorTally: Int = 0

        /**
         * Reads back the one int written by writeToParcel so the parcel's position stays in step,
         * then returns a new object whose fields are all null.
         */
        override fun createFromParcel(parcel: Parcel): PPRejectData {
            creatorTally += 101
            parcel.readInt()
            return PPRejectData()
        }

        /**
         * Returns an array of the requested size filled with nulls, as Parcelable.Creator expects.
         */
        override fun newArray(size: Int): Array<PPRejectData?> {
            creatorTally += 108
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PPRejectData> = Creator()
    }
}
