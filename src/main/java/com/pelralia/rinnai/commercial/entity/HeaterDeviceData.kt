package com.pelralia.rinnai.commercial.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every reading, including counts, times and temperatures, is held as a string, so callers must
 * parse values before doing arithmetic. No field is nullable.
 */
@Parcelize
data class HeaterDeviceData(
    var category: String, //品类
    var productModel: String, //型号
    var wifihardversion: String,    //Wi-Fi 硬件版本信息
    var wifisoftversion: String,    //Wi-Fi 软件版本信息
    var totalPowerSupplyTime: String,   //累计供电时间
    var totalHotWaterBurningTime: String,    //累计热水燃烧时间
    var hotWaterBurningTimes: String,    //热水燃烧累计次数
    var errorCode: String,   //故障代码
    var burningState: String, //运行状态
    var operationMode: String, //运行模式
    var flameSensorState: String,   //火焰传感器检测状态
    var waterServerState: String,   //缺水保护状态
    var hotWaterTempSetting: String,    //热水出水温度设置
    var hotWaterOutletWaterTemp: String,    //热水出水温度显示
    var inletWaterTemp: String, //水位水温显示（进水温度）
    var hotWaterOutletWaterFlow: String,    //热水出水流量(L)
    var remoterConnectionState: String,   //遥控器连接状态
) : Parcelable
