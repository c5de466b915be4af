// Stands in for the cloud's bath-role endpoints of the gas water heaters (furnace/service/Device.kt: bathtubRoleList,
// addBathtubRole, updateBathtubRole, deleteBathtubRole, selectedBathtubRole): each device's bath roles (name, avatar,
// temperature and water in the device's hex) as the cloud keeps them, computed from what the app sent.
package com.pelralia.rinnai.host

import java.util.Collections
import java.util.WeakHashMap

/** Bath roles by device record (a reset re-seeds the records, and with them drops their roles). */
private val bathRoles: MutableMap<HostDevice, MutableList<MutableMap<String, Any>>> = Collections.synchronizedMap(WeakHashMap())

internal fun hotWaterApi(api: String, p: Map<String, String>, u: HostUser?): Reply? {
    fun mine(d: HostDevice) = u != null && (d.owner == u.phone || u.phone in d.sharedWith)
    fun role(): Pair<HostDevice, MutableMap<String, Any>>? = synchronized(bathRoles) {
        bathRoles.entries.filter { mine(it.key) }.firstNotNullOfOrNull { (d, roles) -> roles.firstOrNull { it["roleId"] == p["roleId"] }?.let { d to it } }
    }
    return when (api) {
        "V1/device/bathtubRoleList" -> {
            val d = HostCloud.devices[p["deviceId"] ?: ""]?.takeIf(::mine) ?: return fail("设备不存在")
            ok(bathRoles[d]?.map { HashMap(it) } ?: emptyList<Any>())
        }
        "V1/device/addBathtubRole" -> {
            val d = HostCloud.devices[p["deviceId"] ?: ""]?.takeIf(::mine) ?: return fail("设备不存在")
            val name = p["roleName"] ?: ""
            if (name.isEmpty() || name.length > 4) return fail("名称为1-4个字")
            val id = addHostBathRole(d, p)
            ok(HashMap(bathRoles[d]!!.first { it["roleId"] == id }))
        }
        "V1/device/updateBathtubRole" -> {
            val (_, r) = role() ?: return fail("角色不存在")
            listOf("roleName", "roleSn", "hotWaterTempSetting", "bathWaterInjectionSetting").forEach { k -> p[k]?.let { r[k] = it } }
            ok()
        }
        "V1/device/deleteBathtubRole" -> {
            val (d, r) = role() ?: return fail("角色不存在")
            bathRoles[d]?.remove(r)
            ok()
        }
        "V1/device/selectedBathtubRole" -> {
            val (d, r) = role() ?: return fail("角色不存在")
            bathRoles[d]?.forEach { it["isSelected"] = it === r }
            ok()
        }
        else -> null
    }
}

internal fun hostBathRoles(d: HostDevice): List<Map<String, Any>> = bathRoles[d]?.map { HashMap(it) } ?: emptyList()

internal fun addHostBathRole(d: HostDevice, p: Map<String, String>): String {
    val r = mutableMapOf<String, Any>("roleId" to "r" + HostCloud.nextId(), "roleName" to (p["roleName"] ?: ""), "roleSn" to (p["roleSn"] ?: "0"),
        "hotWaterTempSetting" to (p["hotWaterTempSetting"] ?: ""), "bathWaterInjectionSetting" to (p["bathWaterInjectionSetting"] ?: ""),
        "isSelected" to false)
    bathRoles.getOrPut(d) { mutableListOf() } += r
    return r["roleId"] as String
}
