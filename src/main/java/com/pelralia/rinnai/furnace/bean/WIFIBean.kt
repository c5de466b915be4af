package com.pelralia.rinnai.furnace.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * wifi配置信息
 * @param ptn 命令序号
 * @param deviceid wifi sdk deviceid
 * @param data wifi ssid
 * @param It wifi 密码
 * @param id client id
 */
data class WIFIBean(val ptn: String, val deviceid: String, val data: String, val It: String, val id: String) : Parcelable {
    /**
     * Reads in writeToParcel's order; a null string throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    /**
     * Order must match the Parcel constructor; swapped strings would not fail, just land in wrong
     * fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ptn)
        parcel.writeString(deviceid)
        parcel.writeString(data)
        parcel.writeString(It)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<WIFIBean> {
        override fun createFromParcel(parcel: Parcel): WIFIBean {
            return WIFIBean(parcel)
        }

        override fun newArray(size: Int): Array<WIFIBean?> {
            return arrayOfNulls(size)
        }
    }
}
