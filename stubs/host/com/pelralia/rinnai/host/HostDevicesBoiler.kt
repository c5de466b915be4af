// How the stand-in boilers apply the commands their screens send, where a command is not simply the new value of
// its field. G55/G56 furnaces: each "31" (toggle) flips one bit of the hex operationMode the screens read (bit 0
// power, 1 heating/winter, 2 rapid hot water, 3 energy saving, 4 outdoor, 5 heating timer, 6 rapid heating), reported
// without leading zeros ("B", "4B"), as their screens compare it;
// roomTempControl flips heatingBurningControl between "30" (water temperature) and "31" (room temperature); power
// off leaves "0", power on "1" (hot water only); they report a reservationMode sent as "04 00 40 00 ..." without
// the leading zeros ("4 0 40 0 ..."), as their screen reads it. G-Builder and Q85/Q55/Q86 boilers: heatingSwitch / hotWaterSwitch
// / rapidHeating / ecoMode / outdoorMode "31" flip bit 16 / 17 / 8 / 22 / 23 of operationMode. OT: summerWinter "01"/"00" sets/clears bit 7 (summer).
// G58 family (G58/G53/NG58/G68): tempSetting is hot water (4 hex) then heating (4 hex), kept as hotWaterTempSetting and
// heatTempSetting; heatingReservationSetting is reported as cycleReservationSetting, and switching it on ("31") ends
// rapid heating and any operation mode but energy saving ("02"). Thermostats (RTC-626): power "01"/"00" sets/clears bit 7 of operationMode.
package com.pelralia.rinnai.host

private val furnaces = setOf("0F060G55", "0F06000C", "0F06001B")
private val builders = setOf("0F060B0B", "0F060001", "0F060008", "0F06000F")
private const val OT = "0F090009"
internal val webBoilers = setOf("0F060016", "0F060023", "0F060021", "0F060017")
private val thermostats = setOf("0F090004", "0F090015")
private val toggleBits = mapOf("summerWinter" to 1, "rapidHotWater" to 2, "energySavingMode" to 3, "outdoorMode" to 4,
    "heatingTiming" to 5, "rapidHeating" to 6)
private val builderBits = mapOf("heatingSwitch" to 16, "hotWaterSwitch" to 17, "rapidHeating" to 8, "ecoMode" to 22, "outdoorMode" to 23)

/** Applies command [id] = [data] to boiler [d]; false when it is no such command (stored as sent). */
internal fun boilerCommand(d: HostDevice, id: String, data: String): Boolean {
    val was = d.state["operationMode"] ?: "0"
    val mode = was.toIntOrNull(16) ?: 0
    fun mode(m: Int) { d.state["operationMode"] = Integer.toHexString(m).uppercase().padStart(if (d.classID in furnaces) 1 else was.length, '0') }
    when {
        d.classID == OT && id == "summerWinter" -> mode(if (data == "01") mode or 0x80 else mode and 0x80.inv())
        d.classID in thermostats && id == "power" -> mode(if (data == "01") mode or 0x80 else mode and 0x80.inv())
        d.classID in webBoilers && id == "tempSetting" && data.length >= 8 -> {
            d.state["hotWaterTempSetting"] = data.substring(0, 4); d.state["heatTempSetting"] = data.substring(4, 8)
        }
        d.classID in webBoilers && id == "heatingReservationSetting" -> {
            if (data == "31") { if (d.state["operationMode"] != "02") d.state["operationMode"] = "00"; d.state["rapidHeatingSetting"] = "00" }
            d.state["cycleReservationSetting"] = data
        }
        d.classID in builders && data == "31" && id in builderBits -> mode(mode xor (1 shl builderBits[id]!!))
        d.classID in furnaces && id == "reservationMode" ->
            data.split(" ").joinToString(" ") { it.trimStart('0').ifEmpty { "0" } }.let { d.state[id] = it; return true }
        d.classID !in furnaces || data != "31" -> return false
        id == "power" -> d.state["operationMode"] = if (mode and 1 != 0) "0" else "1"
        id == "roomTempControl" -> d.state["heatingBurningControl"] = if (d.state["heatingBurningControl"] == "30") "31" else "30"
        id in toggleBits -> mode(mode xor (1 shl toggleBits[id]!!))
        else -> return false
    }
    d.state[id] = data
    return true
}

/** The reservation-mode field a boiler schedule type (saveScheduleHour / getScheduleInfo) is held in on the device,
 *  or null for other types: a saved schedule reaches the device, which reports it. The web screens (G58 family, C35)
 *  save heating as type "2" and hot water as "1", and the E75 family its hot water as "1". */
internal fun boilerScheduleField(type: String): String? =
    Regex("(G56_|Q85_|Q55_|C66_)?(HEAT_OVEN|HOT_WATER)|2|1").matchEntire(type)?.let {
        if (it.groupValues[2] == "HEAT_OVEN" || type == "2") "heatingReservationMode" else "hotWaterReservationMode"
    }
