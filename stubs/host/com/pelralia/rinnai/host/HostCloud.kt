// Stands in for the app's cloud data: the accounts, bound devices, schedules, messages and fault-code table that the
// vendor's REST service and device cloud hold. Plain in-memory records; HostRest answers from them, HostDevices
// reports from and into them. Nothing here is canned: every reply is computed from what was seeded or sent.
package com.pelralia.rinnai.host

import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product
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
    /** APIs that answer a failure until the next reset, as a cloud that refuses them would. */
    val refused: MutableSet<String> = ConcurrentHashMap.newKeySet()

    fun userByToken(token: String): HostUser? = users.values.firstOrNull { token.isNotEmpty() && token in it.tokens }
    fun deviceByMac(mac: String): HostDevice? = devices.values.firstOrNull { it.mac.equals(mac, true) }
    fun devicesOf(phone: String): List<HostDevice> =
        devices.values.filter { it.owner == phone || phone in it.sharedWith }.sortedBy { it.id }

    fun addUser(phone: String, password: String, identities: List<String> = listOf("0")): HostUser =
        HostUser(phone, md5Hex(password), identities).also { users[phone] = it }

    /** What a G58-family furnace reports of itself: its set-points and limits, and its reservation modes. */
    val g58State = mapOf(
        "power" to "01", "operationStatus" to "03", "operationMode" to "00", "hotWaterTempSetting" to "2D00", "heatTempSetting" to "3C00",
        "summerWinter" to "01", "burningState" to "00", "errorCode" to "00", "temperatureUnit" to "00",
        "rapidHeatingSetting" to "00", "temporaryCycleInsulationSetting" to "30", "cycleModeSetting" to "00",
        "tempSettingUpper" to "3C00", "tempSettinglower" to "2300", "heatingTempSettingUpper" to "5500", "heatingTempSettingLower" to "2300",
        "waterPressure" to "0F", "frozenState" to "30", "usuallyReservationSetting" to "30", "hotWaterReservationSetting" to "30",
        "heatingReservationSetting" to "30", "hotWaterReservationMode" to "0001DB2236DB0076148863000000000000",
        "heatingReservationMode" to "0102DB446CDB006E4818C6000000000000", "hotWaterReservationTime" to "000000",
        "heatingReservationTime" to "000000", "autoAdjustTemperature" to "0", "autoAdjustTemperatureTopValue" to "26",
        "autoAdjustTemperatureBottomValue" to "18", "autoAdjustTemperatureValue" to "22", "hpUnitWatching" to "0",
        "warmSpecial" to "0", "hasWaterTank" to "00")

    fun addDevice(owner: String, mac: String, name: String, classID: String, state: Map<String, String> = emptyMap()): HostDevice =
        HostDevice("d" + nextId(), mac, name, classID, "AC" + mac.takeLast(6), owner).also {
            it.online = "0"   // until its stand-in connects
            it.state.putAll(state)
            it.barCode = it.state.remove("barCode") ?: ""   // the cloud's record, not a device field
            devices[it.id] = it
        }

    fun clear() {
        users.clear(); devices.clear(); messages.clear(); faultCodes.clear(); codes.clear(); groups.clear(); refused.clear()
    }

    /** version of the web page at WEB_URL (its version.json) */
    const val webVersion = "3.10.1"
    /** The newest app release and TFT firmware the cloud offers; the app compares them with its own and the TFT's version. */
    const val appVersion = "3.10.1"
    const val tftFirmware = "2.1.0"
    /** The products the cloud sells: those the app's own table names (v2/util/Product, grouped in PRODUCT_ALL), in its order. */
    private val products = Product.values().filter { it.classId in PRODUCT_ALL }
    /** The cloud's name of each product type (Product.productType). */
    private val typeNames = mapOf(0 to "壁挂炉", 1 to "热水器", 2 to "净水器", 3 to "商用系统", 4 to "温控器", 5 to "灶具", 10 to "饮水机", 11 to "软水机")
    /** Product names the list sends as classIDName. */
    val productNames = products.associate { it.classId to it.aliasName }
    /** classID -> (productType, productName) for V1/product/getList. */
    val productTypes = products.associate { it.classId to (it.productType to (typeNames[it.productType] ?: "")) }
    /** The area table (id, parent id, name) V1/area answers; V1/area/version is [areaVersion]. */
    val areas = listOf(Triple("440000", null, "广东省"), Triple("440100", "440000", "广州市"), Triple("440106", "440100", "天河区"),
        Triple("440104", "440100", "越秀区"), Triple("440300", "440000", "深圳市"), Triple("440305", "440300", "南山区"), Triple("440304", "440300", "福田区"),
        Triple("110000", null, "北京市"), Triple("110100", "110000", "北京市"), Triple("110105", "110100", "朝阳区"), Triple("110108", "110100", "海淀区"),
        Triple("310000", null, "上海市"), Triple("310100", "310000", "上海市"), Triple("310115", "310100", "浦东新区"), Triple("310104", "310100", "徐汇区"),
        Triple("330000", null, "浙江省"), Triple("330100", "330000", "杭州市"), Triple("330106", "330100", "西湖区"), Triple("330102", "330100", "上城区"),
        Triple("330200", "330000", "宁波市"), Triple("330212", "330200", "鄞州区"),
        Triple("510000", null, "四川省"), Triple("510100", "510000", "成都市"), Triple("510107", "510100", "武侯区"), Triple("510104", "510100", "锦江区"))
    /** Where each city of [areas] lies (id -> longitude, latitude); V1/user/location answers the nearest. */
    val cityPlaces = mapOf("440100" to (113.26 to 23.13), "440300" to (114.06 to 22.54), "110100" to (116.40 to 39.90),
        "310100" to (121.47 to 31.23), "330100" to (120.16 to 30.27), "330200" to (121.55 to 29.87), "510100" to (104.07 to 30.57))
    const val areaVersion = 1

    const val PHONE = "13800000000"
    const val PASSWORD = "rinnai123"
    const val COMMERCIAL_PHONE = "13800000001"

    /** The seeded world (see the README): two accounts, four devices of different products. */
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
        // G58 furnace; schedule type "0" with named heating/hot-water fields (its reservation modes as it reports them).
        addDevice(PHONE, "F0FE6B000003", "书房壁挂炉", "0F060016", g58State)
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
