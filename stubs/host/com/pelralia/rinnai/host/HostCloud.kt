// Stands in for the app's cloud data: the accounts, bound devices, schedules, messages and fault-code table that the
// vendor's REST service and device cloud hold. Plain in-memory records; HostRest answers from them, HostDevices
// reports from and into them. Nothing here is canned: every reply is computed from what was seeded or sent.
package com.pelralia.rinnai.host

import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

fun md5Hex(s: String): String =
    MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

class HostUser(
    val phone: String,
    /** md5 of the password, as the app sends it (compared case-insensitively). */
    var password: String,
    /** identity levels this account holds; the first is its own role ("0" home user, "1" commercial). */
    var identities: List<String> = listOf("0"),
    val id: String = "u" + HostCloud.nextId(),
) {
    val tokens: MutableSet<String> = ConcurrentHashMap.newKeySet()
    var nickName = "用户" + phone.takeLast(4)
    var sex = "1"
    var address = ""
    var provinceId = ""
    var cityId = ""
    var districtId = ""
    var avatar = ""
    var occupation = ""
    var realName = ""
    var ezvizToken = ""
}

class HostDevice(
    val id: String,
    val mac: String,
    var name: String,
    val classID: String,
    val authCode: String,
    /** phone of the owner (master); others see it through [sharedWith]. */
    var owner: String,
    /** field id -> hex data: what the device last reported; V1/device/processParameter answers it. */
    val state: MutableMap<String, String> = ConcurrentHashMap(),
) {
    @Volatile var online: String = "1"
    val sharedWith: MutableMap<String, Long> = ConcurrentHashMap()
    /** schedule type (e.g. "E32_HOT_WATER", "0") -> byteStr. */
    val schedules: MutableMap<String, String> = ConcurrentHashMap()
    var province = ""
    var city = ""
    var location = ""
    var roomType = ""
    var remark = ""
    var barCode = ""
    /** mac of the device this one is bound to (a thermostat's furnace, a heat-pump room's master), or null. */
    var parentMac: String? = null
    /** metered use the cloud logged: hour "yyyy-MM-dd HH" -> (gas m³, water L) (V1/device/gasWaterConsumption). */
    val usage: MutableMap<String, Pair<Double, Double>> = ConcurrentHashMap()
    /** times the cooker's manual was opened (V1/afterSales/statist type 2) */
    var manualViews = 0
}

class HostMessage(
    val id: String,
    /** 1 share, 2 replace, 3 maintain, 4 trouble, 5 system (the app's statistic keys). */
    val type: Int,
    val phone: String,
    val title: String,
    val content: String,
    val deviceId: String = "",
    val deviceName: String = "",
    val time: Long = System.currentTimeMillis(),
) {
    @Volatile var read = false
    /** share: 1 offered, 2 accepted (V1/message/updateShareStatus); sharePerson = the owner who shared. */
    @Volatile var status = 1
    var sharePerson = ""
    /** system: operationType 1 opens [url]. */
    var url = ""
    var operationType = 0
}

class HostFaultCode(val id: String, val productType: Int, val content: String, val isControl: Boolean, val faultCode: String, val classID: String)

object HostCloud {
    private val seq = AtomicLong(1000)
    fun nextId(): Long = seq.incrementAndGet()

    val users: MutableMap<String, HostUser> = ConcurrentHashMap()           // by phone
    val devices: MutableMap<String, HostDevice> = ConcurrentHashMap()       // by id
    val messages: MutableList<HostMessage> = CopyOnWriteArrayList()
    val faultCodes: MutableList<HostFaultCode> = CopyOnWriteArrayList()
    /** commercial projects by id (HostRestCommercial). */
    val groups: MutableMap<String, HostGroup> = ConcurrentHashMap()
    @Volatile var faultVersion = "1"
    /** city -> weather (now, range, kind, 4-day forecast (today first) of (date, range, kind)) the weather call answers for a device there. */
    val weather: MutableMap<String, Weather> = ConcurrentHashMap()
    class Weather(val temperature: String, val range: String, val kind: String, val forecast: List<Triple<String, String, String>>)
    /** phone -> last verification code sent (SMS or voice). */
    val codes: MutableMap<String, String> = ConcurrentHashMap()

    fun userByToken(token: String): HostUser? = users.values.firstOrNull { token.isNotEmpty() && token in it.tokens }
    fun deviceByMac(mac: String): HostDevice? = devices.values.firstOrNull { it.mac.equals(mac, true) }
    fun devicesOf(phone: String): List<HostDevice> =
        devices.values.filter { it.owner == phone || phone in it.sharedWith }.sortedBy { it.id }

    fun addUser(phone: String, password: String, identities: List<String> = listOf("0")): HostUser =
        HostUser(phone, md5Hex(password), identities).also { users[phone] = it }

    fun addDevice(owner: String, mac: String, name: String, classID: String, state: Map<String, String> = emptyMap()): HostDevice =
        HostDevice("d" + nextId(), mac, name, classID, "AC" + mac.takeLast(6), owner).also {
            it.online = "0"   // until its stand-in connects
            it.state.putAll(state)
            it.barCode = it.state.remove("barCode") ?: ""   // the cloud's record, not a device field
            devices[it.id] = it
        }

    fun clear() {
        users.clear(); devices.clear(); messages.clear(); faultCodes.clear(); codes.clear(); groups.clear()
    }

    /** version of the web page at WEB_URL (its version.json) */
    const val webVersion = "3.10.1"
    /** The newest app release and TFT firmware the cloud offers; the app compares them with its own and the TFT's version. */
    const val appVersion = "3.10.1"
    const val tftFirmware = "2.1.0"
    /** Product names the list sends as classIDName (the app's own table has the rest). */
    val productNames = mapOf("0F060G55" to "RBS-**G55系列", "02720E32" to "RUS-R**E32系列", "0F060016" to "RBS-**G58系列", "0F070006" to "RWTS-**软水系列",
        "0F070005" to "RWTS-**商用系列")
    /** classID -> (productType, productName) for V1/product/getList. */
    val productTypes = mapOf("0F060G55" to (0 to "壁挂炉"), "02720E32" to (1 to "热水器"), "0F060016" to (0 to "壁挂炉"), "0F070006" to (11 to "软水机"),
        "0F070005" to (10 to "饮水机"))
    /** The area table (id, parent id, name) V1/area answers; V1/area/version is [areaVersion]. */
    val areas = listOf(Triple("440000", null, "广东省"), Triple("440100", "440000", "广州市"), Triple("440106", "440100", "天河区"),
        Triple("110000", null, "北京市"), Triple("110100", "110000", "北京市"), Triple("110105", "110100", "朝阳区"))
    const val areaVersion = 1

    const val PHONE = "13800000000"
    const val PASSWORD = "rinnai123"
    const val COMMERCIAL_PHONE = "13800000001"

    /** The seeded world: see the README section of the report (two accounts, four devices of different products). */
    fun seed() {
        clear()
        seq.set(1000)   // same ids after every reset: users u1001, u1002; devices d1003..d1006
        weather["广州市"] = Weather("22", "18~25℃", "晴", listOf(Triple("周一", "18~25℃", "晴"), Triple("周二", "17~24℃", "多云"), Triple("周三", "16~21℃", "小雨"), Triple("周四", "15~20℃", "阴")))
        addUser(PHONE, PASSWORD)
        addUser(COMMERCIAL_PHONE, PASSWORD, listOf("1"))
        // G55 wall-hung furnace (heating + hot water); reports faults in faultCode.
        addDevice(PHONE, "F0FE6B000001", "客厅壁挂炉", "0F060G55", mapOf(
            "power" to "01", "operationMode" to "3", "summerWinter" to "01", "hotWaterTempSetting" to "2A",
            "heatingTempSettingNM" to "3C", "heatingTempSettingHES" to "32", "roomTempSettingNM" to "14",
            "roomTempSettingHES" to "12", "roomTempRecogTemp" to "15", "heatingOutWaterTempControl" to "30",
            "burningState" to "30", "faultCode" to "00", "roomTempControl" to "00", "energySavingMode" to "00",
            "outdoorMode" to "00", "rapidHeating" to "00", "heatingBurningControl" to "30", "childLock" to "00",
            "reservationMode" to "1 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0"))
        // E32 gas water heater; faults in errorCode, hot water schedule "E32_HOT_WATER".
        addDevice(PHONE, "F0FE6B000002", "卫生间热水器", "02720E32", mapOf(
            "power" to "01", "operationMode" to "00", "hotWaterTempSetting" to "28", "burningState" to "00",
            "errorCode" to "00", "hotWaterUseableSign" to "01", "waterFlowState" to "00", "cycleModeSetting" to "00"))
        // G58 furnace; schedule type "0" with named heating/hot-water fields.
        addDevice(PHONE, "F0FE6B000003", "书房壁挂炉", "0F060016", mapOf(
            "power" to "01", "operationMode" to "00", "hotWaterTempSetting" to "2D", "heatingTempSetting" to "3C",
            "summerWinter" to "01", "burningState" to "00", "errorCode" to "00", "temperatureUnit" to "00",
            "rapidHeatingSetting" to "00"))
        // Water softener.
        addDevice(PHONE, "F0FE6B000004", "厨房软水机", "0F070006", mapOf(
            "power" to "01", "operationMode" to "0", "errorCode" to "00", "burningState" to "00",
            "firstFilterRemainingLife" to "0", "secondFilterRatedFlow" to "1a", "secondFilterTotalFlow" to "0a",
            "secondFilterTotalDay" to "03", "secondFilterRatedDay" to "09", "turnOnHour" to "02,00", "rssi" to "20"))
        devices.values.forEach {
            it.schedules.putAll(mapOf("E32_HOT_WATER" to "000000", "0" to "000000"))
            it.province = "广东省"; it.city = "广州市"; it.location = "113.26,23.13"
        }
        listOf("0F060G55" to 0, "02720E32" to 1, "0F060016" to 0, "0F070006" to 11, "0F060B0B" to 0).forEach { (cls, pt) ->
            faultCodes += HostFaultCode("f" + nextId(), pt, "点火失败", false, "11", cls)
            faultCodes += HostFaultCode("f" + nextId(), pt, "熄火", false, "12", cls)
        }
        messages += HostMessage("m" + nextId(), 5, PHONE, "欢迎", "欢迎使用")
    }

    fun newToken(user: HostUser): String = UUID.randomUUID().toString().replace("-", "").also { user.tokens += it }
}
