// The cloud's answers for device settings, sharing and thermostat binding (furnace/service/Device.kt, User.kt):
// bindable devices and binding, unbinding a room, a furnace's auto temperature, gas/water statistics, firmware versions. Part of HostRest.
package com.pelralia.rinnai.host

import java.time.LocalDate

/** Furnace classes a thermostat (0F090004 / 0F090015) can be bound to. */
private val heatingClasses = setOf("0F060G55", "0F06000C", "0F06001B", "0F060002", "0F060014", "0F060B0B", "0F060001", "0F060008", "0F06000F",
    "0F060016", "0F060023", "0F060017", "0F060021", "0F060028")
private val thermostatClasses = setOf("0F090004", "0F090015")
private const val HEAT_PUMP_THERMOSTAT = "0F090011"

/** The firmware the cloud offers per product: classID -> (type, code, url). */
internal val firmwareCatalogue = mapOf(
    "0F090004" to listOf(Triple("wifi", "2.1.0", "http://127.0.0.1:18080/downloadFile/wifi-2.1.0.bin")),
    "0F060G55" to listOf(Triple("wifi", "2.1.0", "http://127.0.0.1:18080/downloadFile/wifi-2.1.0.bin")),
    "0F090011" to listOf(Triple("wifi", "2.1.0", "http://127.0.0.1:18080/downloadFile/wifi-2.1.0.bin")))

internal fun settingApi(api: String, p: Map<String, String>, u: HostUser?): Reply? {
    fun dev(): HostDevice? = p["deviceId"]?.let { HostCloud.devices[it] }?.takeIf { u != null && (it.owner == u.phone || u.phone in it.sharedWith) }
    return when (api) {
        "V1/device/bindableList" -> {
            val d = dev() ?: return fail("设备不存在")
            val mine = HostCloud.devicesOf(u!!.phone).filter { it.owner == u.phone && it.id != d.id }
            val can = when (d.classID) {
                in thermostatClasses -> mine.filter { it.classID in heatingClasses }
                HEAT_PUMP_THERMOSTAT -> if (d.state["controllerNumber"] == "00")
                    mine.filter { it.classID == HEAT_PUMP_THERMOSTAT && it.parentMac == null && it.state["controllerNumber"] != "00" }
                else mine.filter { it.classID == HEAT_PUMP_THERMOSTAT && it.state["controllerNumber"] == "00" }
                in heatingClasses -> mine.filter { it.classID in thermostatClasses && it.parentMac == null }
                else -> emptyList()
            }
            ok(can.map { mapOf("roomType" to it.roomType, "name" to it.name, "deviceType" to it.classID, "id" to it.id, "mac" to it.mac) })
        }
        "V1/device/bind" -> {
            val parent = HostCloud.deviceByMac(p["mac"] ?: "")?.takeIf { it in HostCloud.devicesOf(u!!.phone) } ?: return fail("设备不存在")
            val children = (p["deviceIds"] ?: "").split(',').filter { it.isNotEmpty() }.map { HostCloud.devices[it] ?: return fail("设备不存在") }
            if (children.isEmpty()) return fail("请选择设备")
            children.forEach { it.parentMac = parent.mac }
            ok()
        }
        "V1/device/unbind" -> {
            val d = dev() ?: return fail("设备不存在")
            d.parentMac = null
            ok()
        }
        "V1/device/autoAdjustTemperature" -> {
            val d = dev() ?: return fail("设备不存在")
            d.state["autoAdjustTemperature"] = p["autoAdjustTemperature"] ?: ""
            p["topValue"]?.let { d.state["autoAdjustTemperatureTopValue"] = it }
            p["bottomValue"]?.let { d.state["autoAdjustTemperatureBottomValue"] = it }
            ok()
        }
        "V1/device/gasWaterConsumption" -> {
            val d = dev() ?: return fail("设备不存在")
            val date = p["date"] ?: ""
            val pick: (Pair<Double, Double>) -> Double = if (p["searchType"] == "2") { it -> it.second } else { it -> it.first }
            // hour keys "yyyy-MM-dd HH"; a day lists 24 hours, a month its days, a year 12 months
            fun sum(prefix: String) = d.usage.filterKeys { it.startsWith(prefix) }.values.sumOf(pick)
            fun fmt(v: Double) = if (v == 0.0) "0" else String.format("%.2f", v)
            val slots = when (p["dateType"]) {
                "1" -> (0..23).map { "$date ${it.toString().padStart(2, '0')}" }
                "2" -> (1..LocalDate.parse("$date-01").lengthOfMonth()).map { "$date-${it.toString().padStart(2, '0')}" }
                "3" -> (1..12).map { "$date-${it.toString().padStart(2, '0')}" }
                else -> return fail("dateType错误")
            }
            ok(mapOf("total" to fmt(sum(date)), "consumption" to slots.map { fmt(sum(it)) }))
        }
        "V1/afterSales/statist" -> {
            val d = HostCloud.deviceByMac(p["mac"] ?: "")?.takeIf { it in HostCloud.devicesOf(u!!.phone) } ?: return fail("设备不存在")
            if (p["type"] == "2") d.manualViews += 1   // type "2": the manual is opened (type "1": the use record)
            // the cooker's burner counters as it reported them; the hours it burned, as logged; where its manual is
            ok(listOf("lTotalBurningTimes", "rTotalBurningTimes", "lTotalBurningTime", "rTotalBurningTime").associateWith { d.state[it] ?: "0" } +
                mapOf("instruction" to "http://${StandIns.HOST}:${StandIns.REST_PORT}/downloadFile/manual-${d.classID}.pdf", "timeList" to d.usage.keys.sorted()))
        }
        "V1/firmware" -> {
            val d = HostCloud.deviceByMac(p["mac"] ?: "") ?: return ok(emptyList<Any>())
            ok(firmwareCatalogue[d.classID].orEmpty().map { (type, code, url) -> mapOf("type" to type, "code" to code, "url" to url) })
        }
        else -> null
    }
}
