package com.pelralia.rinnai.commercial.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes all constructor properties, private ones included; heaterList elements must be
 * Parcelable too.
 */
@Parcelize
data class SubSystemInfo(
    private var deviceType: String,//子系统设备类型
    var subSystemName: String,//子系统名称
    private var subSystemType: String,//子系统类型 000000：离线 00：关机 01：运行中 02：待机 03：故障
    var subSystemState: String,//子系统状态 0001:子系统有加热 0002:子系统加热完成 0011:子系统有供热 0012:子系统供热结束
    var subSystemWaterFlow: String,//子系统实时流量
    var tankWaterTemp: String,//子系统实时水箱水温（初始值为默认设置温度）
    var heaterList: List<HeaterDevice>//子系统内设备列表
) : Parcelable
