/*
 * Bundles a heater's name and MAC address with its status snapshot as one parcelable list entry.
 */
package com.pelralia.rinnai.commercial.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HeaterListDevice(
    val heaterName: String,//热水器名称
    val macAddress: String,//热水器的macAddress
    val heaterInfo: HeaterInfo
) : Parcelable
