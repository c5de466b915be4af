package com.pelralia.rinnai.commercial.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Values are raw device strings; the scaled ones divide by 10, so an outlet temperature of 253
 * means 25.3.
 */
@Parcelize
data class HeaterInfo(
    val errorCode: String,//热水器故障码 00 01 ··· FF（十六进制）
    val burningState: String,//燃烧状态 （00:熄火；00以外:燃烧中）
    val operationMode: String,//热水器运行模式 00 关机；01 故障；02 待机；03 运行
    private val flameSensorState: String,//火焰传感器状态 00 关； 00 以外 开
    private val waterServerState: String,//insideWorkState:内侧辅助动作中；0:未动作, 1:给排水动作中
    val hotWaterTempSetting: String,//出热水温度设定(1字节，无符号) 初始值40 范围为10-55
    val hotWaterOutletWaterTemp: String,//出热水出水温度(2字节，10进制，有符号) 值为当前温度的10倍
    val inletWaterTemp: String,//入水温度(2字节，10进制，有符号) 值为当前温度的10倍
    val hotWaterOutletWaterFlow: String//出热水出水流量(2字节，10进制，有符号) 值为当前流量的10倍
) : Parcelable
