/*
 * Parcelable holder for a camera record whose fields are all nullable, so missing values can be
 * carried.
 */
package com.pelralia.rinnai.commercial.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CameraInfo(
    val id: String?,
    val sn: String?,
    val createTime: Long?,
    val name: String?,
    val validateCode: String?
) : Parcelable
