/*
 * Lists the modes a device can report, each with a display label in modelName and a shorter label
 * in simpleName. getDeviceMode fills a set of these from a DeviceEntity.
 */
package com.pelralia.rinnai.ripple.view.control.machine

@Suppress("unused")
enum class DeviceMode(val modelName: String, private val simpleName: String = modelName) {

    UNKNOW("- -"),

    NORMAL_MODE("普通模式","普通"),

    SHOWER_MODE("淋浴模式","淋浴"),

    BATH_MODE("浴缸模式","浴缸"),

    KITCHEN_MODE("厨房模式","厨房"),

    LOW_MODE("低温模式","低温"),

    NORMAL_CYCLE("标准循环"),

    COMFORT_CYCLE("舒适循环"),

    ECHO_CYCLE("节能循环"),

    ADD_PUSH("增压模式","增压"),

    CIRCLE_ONCE("一键循环","循环"),

    CIRCLE_RESERVE("循环预约"),

    OUTDOOR("外出模式","外出"),

    ECHO("节能模式","节能"),

    HEAT_ECHO("节能采暖"),

    HEAT_RAPID("快速采暖"),

    HEAT_RESERVE("采暖预约"),

    WATER_RAPID("快速热水"),

    SUMMER_NORMAL("夏季普通"),

    WATER_MICRO_BUBBLE("微气泡"),

    WATER_MASSAGE_E73("冷热冲"),

    WATER_MASSAGE("水温按摩"),

    RO_WATER("制水"),

    RO_ALERT("滤芯预警"),

    RO_WASH3("冲洗"),

    RO_OVER("滤芯到期"),

    RO_WASH5("冲洗"),

    RO_IDLE("待机"),

    DISP_SLP("休眠"),

    DISP_LOC("禁用"),

    DISP_DRN("排水"),

    SOFT_WORK("工作中"),

    SOFT_REGEN("再生"),

    SOFT_ERROR("故障"),

    SOFT_OFF("关机"),

    SOFT_SALT("缺盐"),

    USUALLY_WATER("常开保温")

}
