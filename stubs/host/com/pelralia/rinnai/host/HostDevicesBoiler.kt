// How the stand-in G55/G56 furnaces apply the "31" (toggle) commands their screens send: each command flips one bit
// of the hex operationMode the screens read (bit 0 power, 1 heating/winter, 2 rapid hot water, 3 energy saving,
// 4 outdoor, 5 heating timer, 6 rapid heating); roomTempControl flips heatingBurningControl between "30" (water
// temperature) and "31" (room temperature). Power off leaves "0", power on "1" (hot water only).
package com.pelralia.rinnai.host

private val furnaces = setOf("0F060G55", "0F06000C", "0F06001B")
private val toggleBits = mapOf("summerWinter" to 1, "rapidHotWater" to 2, "energySavingMode" to 3, "outdoorMode" to 4,
    "heatingTiming" to 5, "rapidHeating" to 6)

/** Applies command [id] = [data] to furnace [d]; false when it is no furnace toggle (stored as sent). */
internal fun furnaceToggle(d: HostDevice, id: String, data: String): Boolean {
    if (d.classID !in furnaces || data != "31") return false
    val mode = d.state["operationMode"]?.toIntOrNull(16) ?: 0
    when (id) {
        "power" -> d.state["operationMode"] = if (mode and 1 != 0) "0" else "1"
        "roomTempControl" -> d.state["heatingBurningControl"] = if (d.state["heatingBurningControl"] == "30") "31" else "30"
        else -> d.state["operationMode"] = Integer.toHexString(mode xor (1 shl (toggleBits[id] ?: return false))).uppercase()
    }
    return true
}
