/*
 * Parcelable wrapper that carries one device MAC string, for example in intent extras or
 * arguments.
 */
package com.pelralia.rinnai.ripple.view.control

import android.os.Parcel
import android.os.Parcelable

data class MacData(val mac: String) : Parcelable {
    /**
     * Must read in the same order writeToParcel writes; a null string throws.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mac)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MacData> {
        override fun createFromParcel(parcel: Parcel): MacData {
            return MacData(parcel)
        }

        override fun newArray(size: Int): Array<MacData?> {
            return arrayOfNulls(size)
        }
    }
}
