/*
 * Colour sets for each thermostat text element. TextView.stateWithColor reads them and picks on,
 * off or offline by device state.
 */
package com.pelralia.rinnai.thermostat.ex

enum class StateColorEnum(val v: StateColor) {
    /**
     * The name keeps the same dark grey whether on or off; only offline lightens it.
     */
    NAME(
        StateColor(
            on = "#5B5B5B",
            off = "#5B5B5B",
            offline = "#B3B3B3",
            error = "#5B5B5B"
        )
    ),//名称
    Temp(
        StateColor(
            on = "#28B4AD",
            off = "#B3B3B3",
            offline = "#DBDCDC",
            error = "#B3B3B3"
        )
    ),//室内温度
    /**
     * The setpoint shows teal when on and dark grey when off, unlike room Temp, which turns light
     * grey.
     */
    SETTemp(
        StateColor(
            on = "#28B4AD",
            off = "#5B5B5B",
            offline = "#DBDCDC",
            error = "#5B5B5B"
        )
    ),//设置温度
    TempUnit(
        StateColor(
            on = "#5B5B5B",
            off = "#B3B3B3",
            offline = "#DBDCDC",
            error = "#B3B3B3"
        )
    ),//温度单位
    SETTempUnit(
        StateColor(
            on = "#5B5B5B",
            off = "#B3B3B3",
            offline = "#B3B3B3",
            error = "#B3B3B3"
        )
    ),//设置温度单位
    SETFONT(
        StateColor(
            on = "#808080",
            off = "#B3B3B3",
            offline = "#DBDCDC",
            error = "#DBDCDC"
        )
    ),//温度设置字样 加减按钮
    /**
     * The toggle stays teal both on and off and turns grey only when offline.
     */
    ROOMTOGGLE(
        StateColor(
            on = "#28B4AD",
            off = "#28B4AD",
            offline = "#B3B3B3",
            error = "#B3B3B3"
        )
    ),//温度设置 开关

}
