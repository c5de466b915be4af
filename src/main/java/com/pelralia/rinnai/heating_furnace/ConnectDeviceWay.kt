/*
 * Links each connection route to an Activity class, read through way; the shared connectDeviceWay
 * setting holds one of these values and starts as Main.
 */
package com.pelralia.rinnai.heating_furnace

import android.app.Activity

import com.pelralia.rinnai.furnace.ui.control.ControlMainActivity
import com.pelralia.rinnai.heating_furnace.room_manage.RoomManageActivity
import com.pelralia.rinnai.thermostat.ui.ThermostatControlActivity

enum class ConnectDeviceWay(val way: Class<out Activity>) {
    Main(ControlMainActivity::class.java),
    HeatRoomManage(RoomManageActivity::class.java),
    Thermostat(ThermostatControlActivity::class.java)
}
