/*
 * Holds the current connection route and maps room type codes to names and to online or offline
 * icons.
 */
@file:JvmName("ThermostatExKt")

package com.pelralia.rinnai.heating_furnace

import com.pelralia.rinnai.furnace.R

var connectDeviceWay = ConnectDeviceWay.Main

/**
 * Any code other than "0", "1" or "2", including "3", falls to 厨房.
 */
fun getRoomName(type: String) = when(type){
    "1" -> "卧室"
    "2" -> "餐厅"
    "0" -> "客厅"
    else -> "厨房"
}

/**
 * Null and empty keys give the dining room icon; other unknown codes look up as null.
 */
val onlineRoomImgMap = mapOf(
    "1" to R.drawable.icon_room_bedroom,
    "2" to R.drawable.icon_room_livingroom,
    "3" to R.drawable.icon_room_kitchen,
    "0" to R.drawable.icon_room_diningroom,
    "" to R.drawable.icon_room_diningroom,
    null to R.drawable.icon_room_diningroom
)

val notOnlineRoomImgMap = mapOf(
    "1" to R.drawable.icon_room_bedroom_off,
    "2" to R.drawable.icon_room_livingroom_off,
    "3" to R.drawable.icon_room_kitchen_off,
    "0" to R.drawable.icon_room_diningroom_off,
    "" to R.drawable.icon_room_diningroom_off,
    null to R.drawable.icon_room_diningroom_off
)
