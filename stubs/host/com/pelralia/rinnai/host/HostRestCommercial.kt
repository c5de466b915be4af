// Stand-in endpoints of the commercial area (furnace/service/ClientManager, the dispenser calls of Device, TFTService):
// project groups of a project manager and the water dispensers (classID 0F070005) in them, computed from HostCloud.
package com.pelralia.rinnai.host

import java.text.SimpleDateFormat
import java.util.Locale

/** A project (client group) of a commercial account; [macs] are the dispensers bound to it. */
class HostGroup(val id: String, val owner: String, var name: String, var type: String, var customerName: String,
                var contacts: String, var phone: String, var address: String) {
    val macs: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()
}

private const val DISPENSER = "0F070005"
private const val TFT = "0F0B0007"

/** An Ezviz camera bound to a TFT system. */
class HostCamera(val id: String, val sn: String, val validateCode: String, val name: String, val createTime: Long = System.currentTimeMillis())

/** Cameras per TFT (by the HostDevice object, so a reset drops them with the devices). */
private val cameras = java.util.Collections.synchronizedMap(java.util.WeakHashMap<HostDevice, MutableList<HostCamera>>())
/** TFT serials that passed V1/device/scan: V1/device/save binds them as TFTs. */
internal val scannedTfts: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

private fun HostDevice.hasError() = (state["errorCode"] ?: "00").trim('0').isNotEmpty()
private fun HostDevice.filterEnded() = listOf("firstFilterRemainingLife", "secondFilterRemainingLife", "thirdFilterRemainingLife",
    "forthFilterRemainingLife").any { (state[it] ?: "").toIntOrNull(16)?.let { life -> life <= 5 } == true }
/** A rented dispenser whose service ends within 7 days. */
private fun HostDevice.rentEnding(): Boolean {
    if (state["modelType"] != "1" && state["modelType"] != "01") return false
    val end = state["serviceEndTime"]?.let { runCatching { SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(it) }.getOrNull() } ?: return false
    return end.time - System.currentTimeMillis() < 7L * 24 * 3600 * 1000
}

/** The dispensers [u] sees in group [groupId] ("" = all of theirs). */
private fun dispensers(u: HostUser, groupId: String): List<HostDevice> {
    val mine = HostCloud.devicesOf(u.phone).filter { it.classID == DISPENSER }
    if (groupId.isEmpty()) return mine
    val g = HostCloud.groups[groupId]?.takeIf { it.owner == u.phone } ?: return emptyList()
    return mine.filter { it.mac in g.macs }
}

private fun groupOf(d: HostDevice) = HostCloud.groups.values.firstOrNull { d.mac in it.macs }

private fun counts(ds: List<HostDevice>) = mapOf("total" to ds.size, "errorCount" to ds.count { it.hasError() },
    "serviceEndTimeCount" to ds.count { it.rentEnding() }, "filterCount" to ds.count { it.filterEnded() })

private fun groupJson(g: HostGroup, u: HostUser) = mapOf("id" to g.id, "name" to g.name, "type" to g.type, "customerName" to g.customerName,
    "contacts" to g.contacts, "phone" to g.phone, "address" to g.address) + counts(dispensers(u, g.id))

internal fun commercialApi(api: String, p: Map<String, String>, u: HostUser?): Reply? {
    u ?: return null
    return when (api) {
        "V2/groupList" -> {
            val type = p["groupType"] ?: ""
            ok(mapOf("list" to HostCloud.groups.values.filter { it.owner == u.phone && (type.isEmpty() || it.type == type) }
                .sortedBy { it.id }.map { groupJson(it, u) }))
        }
        "V2/groupAdd" -> {
            val name = p["groupName"] ?: ""
            if (name.isEmpty()) return fail("项目名称不能为空")
            if (HostCloud.groups.values.any { it.owner == u.phone && it.name == name }) return fail("项目已存在")
            val g = HostGroup("g" + HostCloud.nextId(), u.phone, name, p["groupType"] ?: "", p["customerName"] ?: "", p["contacts"] ?: "",
                p["phone"] ?: "", p["address"] ?: "")
            HostCloud.groups[g.id] = g
            ok(groupJson(g, u))
        }
        "V2/groupUpdate" -> {
            val g = HostCloud.groups[p["groupId"] ?: ""]?.takeIf { it.owner == u.phone } ?: return fail("项目不存在")
            p["groupType"]?.let { g.type = it }; p["groupName"]?.let { g.name = it }; p["customerName"]?.let { g.customerName = it }
            p["contacts"]?.let { g.contacts = it }; p["phone"]?.let { g.phone = it }; p["address"]?.let { g.address = it }
            ok(groupJson(g, u))
        }
        "V2/groupDelete" -> {
            HostCloud.groups[p["groupId"] ?: ""]?.takeIf { it.owner == u.phone } ?: return fail("项目不存在")
            HostCloud.groups.remove(p["groupId"])
            ok(mapOf("list" to emptyList<Any>()))
        }
        "V2/deviceStatistics" -> ok(counts(dispensers(u, p["groupId"] ?: "")))
        "V2/deviceList" -> {
            val word = p["searchWord"] ?: ""
            val filtered = dispensers(u, p["groupId"] ?: "").filter {
                when (p["filterValue"]) { "1" -> it.hasError(); "2" -> it.rentEnding(); "3" -> it.filterEnded(); else -> true }
            }.filter { word.isEmpty() || word in it.barCode || word in it.mac || word in it.name }
            val limit = p["limit"]?.toIntOrNull() ?: 20
            val page = p["offset"]?.toIntOrNull() ?: 1
            ok(mapOf("list" to filtered.drop((page - 1) * limit).take(limit).map { d ->
                HashMap<String, Any?>(d.state).apply {
                    putAll(mapOf("id" to d.id, "mac" to d.mac, "name" to d.name, "classID" to d.classID, "authCode" to d.authCode,
                        "online" to d.online, "share" to (d.owner != u.phone), "barCode" to d.barCode, "remark" to d.remark,
                        "projectName" to (groupOf(d)?.name ?: ""), "filterEndTime" to d.filterEnded()))
                }
            }))
        }
        "V1/device/getMacByQrcode" -> {
            // The dispenser's QR code links to ...?SN=<mac>; the cloud answers the bar code bound to it.
            val sn = (p["qrcode"] ?: "").substringAfter("SN=", "").substringBefore('&')
            val d = HostCloud.deviceByMac(sn)?.takeIf { it.barCode.isNotEmpty() } ?: return fail("无法识别该二维码")
            ok(mapOf("BarCode" to d.barCode, "Mac" to d.mac))
        }
        // ---- TFT systems and their cameras (TFTService)
        "V1/device/scan" -> {
            val sn = p["sn"] ?: ""
            if (!Regex("[0-9A-Fa-f]{12}").matches(sn)) return fail("无效的序列号")
            if (HostCloud.deviceByMac(sn) != null) return fail("设备已被绑定")
            scannedTfts += sn.uppercase()
            ok()
        }
        "V1/camera/token" -> ok(u.ezvizToken.ifEmpty { "at." + md5Hex(u.phone).take(16) }.also { u.ezvizToken = it })
        "V1/camera/list", "V1/camera/add", "V1/camera/delete" -> {
            val d = HostCloud.devices[p["deviceId"] ?: ""]?.takeIf { it.classID == TFT && (it.owner == u.phone || u.phone in it.sharedWith) }
                ?: return fail("设备不存在")
            val list = cameras.getOrPut(d) { java.util.concurrent.CopyOnWriteArrayList() }
            val sn = p["sn"] ?: ""
            when (api) {
                "V1/camera/add" -> {
                    if (sn.isEmpty() || (p["validateCode"] ?: "").isEmpty()) return fail("请扫描正确的二维码")
                    if (list.any { it.sn == sn }) return fail("摄像头已添加")
                    list += HostCamera("c" + HostCloud.nextId(), sn, p["validateCode"]!!, p["name"] ?: "我的摄像头")
                    ok()
                }
                "V1/camera/delete" -> if (list.removeIf { it.sn == sn }) ok() else fail("摄像头不存在")
                else -> ok(list.map { mapOf("id" to it.id, "sn" to it.sn, "createTime" to it.createTime, "name" to it.name, "validateCode" to it.validateCode) })
            }
        }
        else -> null
    }
}
