/*
 * Parcelable bundle of a heater's name and MAC address with its current running data.
 */
package com.pelralia.rinnai.commercial.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HeaterDevice(
    var heaterName: String, //热水器名字
    var macAddress: String,
    var heaterInfo: HeaterDeviceData //获取热水器当前运行的信息
) : Parcelable
