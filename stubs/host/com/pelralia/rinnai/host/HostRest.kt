// Stands in for the vendor's REST cloud (Constant.BASE_URL .../app/, WEB_URL /disk/index.html, DOWNLOAD /downloadFile/)
// on http://127.0.0.1:18080: the endpoints of furnace/service/{Account,Device,User,Message,ClientManager}, answered
// from HostCloud in the Bean<T>{success,data,message,code} shape, with the `Authorization: Basic <token>` check the
// app's KitInterceptor sends. Also serves /host/... control calls used by StandIns (tests) in the parent JVM.
package com.pelralia.rinnai.host

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

internal class Reply(val success: Boolean, val data: Any? = null, val message: String? = null, val code: Int? = null)

internal fun ok(data: Any? = null, message: String = "成功") = Reply(true, data, message, 200)
internal fun fail(message: String, code: Int = 500) = Reply(false, null, message, code)

/** The endpoints of the other areas, one file each (HostRest<Area>.kt): each answers its own calls, null to others. */
internal val areaApis: List<(String, Map<String, String>, HostUser?) -> Reply?> = listOf(::messageApi, ::settingApi, ::commercialApi, ::hotWaterApi, ::qrApi)

class HostRest(private val port: Int = 18080) {
    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private var server: HttpServer? = null
    /** control calls (/host/...) handled by the process that owns the broker and devices. */
    var control: ((String, Map<String, String>) -> Any?)? = null

    fun start() {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 50)
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "host-rest").apply { isDaemon = true } }
        s.createContext("/") { ex -> handle(ex) }
        s.start()
        server = s
    }

    fun stop() {
        server?.stop(0); server = null
    }

    private fun params(ex: HttpExchange): Map<String, String> {
        val out = LinkedHashMap<String, String>()
        fun parse(q: String?) = q?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val i = it.indexOf('=')
            val k = URLDecoder.decode(if (i < 0) it else it.substring(0, i), "UTF-8")
            val v = if (i < 0) "" else URLDecoder.decode(it.substring(i + 1), "UTF-8")
            out[k] = if (out.containsKey(k)) out[k] + "," + v else v   // repeated fields (ids) join with ','
        }
        parse(ex.requestURI.rawQuery)
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        when {
            type.startsWith("application/x-www-form-urlencoded") -> parse(body)
            type.startsWith("application/json") && body.isNotBlank() ->
                @Suppress("UNCHECKED_CAST")
                (gson.fromJson(body, Map::class.java) as Map<String, Any?>).forEach { (k, v) -> out[k] = v?.toString() ?: "" }
            type.startsWith("multipart/form-data") ->   // the part names (a file part's bytes are not kept)
                Regex("name=\"([^\"]+)\"").findAll(body).forEach { out.putIfAbsent(it.groupValues[1], "") }
        }
        return out
    }

    private fun send(ex: HttpExchange, status: Int, body: String, type: String = "application/json;charset=UTF-8") {
        val bytes = body.toByteArray()
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            val p = params(ex)
            when {
                path.startsWith("/host/") -> send(ex, 200, gson.toJson(control?.invoke(path.removePrefix("/host/"), p)))
                path == "/disk/version.json" -> send(ex, 200, """{"version":"${HostCloud.webVersion}"}""")
                path.startsWith("/disk/") -> send(ex, 200, "<html><body><p>stand-in web page ${path}</p></body></html>", "text/html;charset=UTF-8")
                path.startsWith("/downloadFile/manual-") -> send(ex, 200, manualPdf("Manual " + path.substringAfter("manual-").removeSuffix(".pdf")), "application/pdf")
                path.startsWith("/downloadFile/") -> send(ex, 404, "")
                path.startsWith("/app/") -> {
                    val api = path.removePrefix("/app/")
                    val auth = ex.requestHeaders.getFirst("Authorization") ?: ""
                    val user = if (auth.startsWith("Basic ")) HostCloud.userByToken(auth.removePrefix("Basic ").trim()) else null
                    val reply = app(api, p, user)
                    println("rest ${ex.requestMethod} $api ${p.filterKeys { it != "password" }} -> ${reply.success} ${reply.message}")
                    send(ex, 200, gson.toJson(reply))
                }
                else -> send(ex, 404, "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            try { send(ex, 500, gson.toJson(fail("stand-in error: $e"))) } catch (_: Exception) {}
        } finally {
            ex.close()
        }
    }

    private val open = setOf("V1/login", "V2/authPermission", "V1/getVerificationCode", "V1/getVoiceVerificationCode",
        "V1/checkVerificationCode", "V1/register", "V1/reset")

    private fun identityName(level: String) = when (level) { "0" -> "普通用户"; "1" -> "商用客户经理"; else -> "身份$level" }

    private fun loginOf(u: HostUser, level: String, token: String) = mapOf(
        "ezvizToken" to u.ezvizToken, "token" to token, "id" to u.id, "nickName" to u.nickName, "address" to u.address,
        "provinceId" to u.provinceId, "cityId" to u.cityId, "districtId" to u.districtId, "avatar" to u.avatar,
        "occupation" to u.occupation, "sex" to u.sex, "realName" to u.realName, "identityLevel" to level)

    /** One element of V1/device/list, in the fields bean.Device / DeviceEntity read. */
    internal fun deviceOf(d: HostDevice, phone: String): Map<String, Any?> = mapOf(
        "id" to d.id, "mac" to d.mac, "name" to d.name, "classID" to d.classID, "authCode" to d.authCode,
        "online" to d.online, "share" to (d.owner != phone), "isMaster" to (d.owner == phone),
        "sharePerson" to (if (d.owner != phone) d.owner else ""), "owner" to d.owner,
        "province" to d.province, "city" to d.city, "location" to d.location, "roomType" to d.roomType,
        "remark" to d.remark, "barCode" to d.barCode, "deviceType" to d.classID, "classIDName" to HostCloud.productNames[d.classID],
        "parentMac" to d.parentMac,
        "childMac" to HostCloud.devices.values.filter { it.parentMac == d.mac }.joinToString(",") { it.mac }.ifEmpty { null }, "bindShare" to (d.owner != phone))

    private fun app(api: String, p: Map<String, String>, user: HostUser?): Reply {
        if (api !in open && user == null) return fail("请重新登录", 401)
        if (api in HostCloud.refused) return fail("服务器繁忙")
        val u = user
        fun dev(): HostDevice? = p["deviceId"]?.let { HostCloud.devices[it] }?.takeIf { u != null && (it.owner == u.phone || u.phone in it.sharedWith) }
        return when (api) {
            // ---- account (Account.kt)
            "V1/login" -> {
                val acc = HostCloud.users[p["username"] ?: ""] ?: return fail("用户不存在")
                if (!acc.password.equals(p["password"] ?: "", true)) return fail("密码错误")
                val level = p["identityLevel"]?.takeIf { it in acc.identities } ?: acc.identities.first()
                ok(loginOf(acc, level, HostCloud.newToken(acc)))
            }
            "V2/authPermission" -> {
                val acc = HostCloud.users[p["username"] ?: ""] ?: return fail("用户不存在")
                ok(acc.identities.map { mapOf("identityLevel" to it, "description" to identityName(it)) })
            }
            "V1/getVerificationCode", "V1/getVoiceVerificationCode" -> {
                val phone = p["phone"] ?: ""
                if (!Regex("1\\d{10}").matches(phone)) return fail("手机号格式不正确")
                HostCloud.codes[phone] = (100000 + kotlin.random.Random.nextInt(900000)).toString()
                ok(null, "验证码已发送")
            }
            "V1/checkVerificationCode" ->
                if (HostCloud.codes[p["phone"] ?: ""]?.let { it == p["code"] } == true) ok() else fail("验证码错误")
            "V1/register" -> {
                val phone = p["username"] ?: ""
                if (HostCloud.users.containsKey(phone)) return fail("该手机号已注册")
                if (HostCloud.codes[phone] == null) return fail("请先获取验证码")
                HostCloud.users[phone] = HostUser(phone, p["password"] ?: "")
                ok()
            }
            "V1/reset" -> {
                val acc = HostCloud.users[p["username"] ?: ""] ?: return fail("用户不存在")
                if (HostCloud.codes[acc.phone] == null) return fail("请先获取验证码")
                acc.password = p["password"] ?: ""
                acc.tokens.clear()
                ok()
            }
            // ---- user (User.kt)
            "V1/user" -> {
                u!!
                p["sex"]?.let { u.sex = it }; p["nickName"]?.let { u.nickName = it }; p["occupation"]?.let { u.occupation = it }
                p["provinceId"]?.let { u.provinceId = it }; p["cityId"]?.let { u.cityId = it }; p["districtId"]?.let { u.districtId = it }
                p["address"]?.let { u.address = it }; p["realName"]?.let { u.realName = it }
                p["password"]?.takeIf { it.isNotEmpty() }?.let { u.password = it }
                ok()
            }
            "V1/erase" -> {
                u!!
                HostCloud.users.remove(u.phone)
                HostCloud.devices.values.removeIf { it.owner == u.phone }
                HostCloud.devices.values.forEach { it.sharedWith.remove(u.phone) }
                HostCloud.messages.removeIf { it.phone == u.phone }
                ok()
            }
            "V1/user/avatar" -> {
                if (!p.containsKey("file")) return fail("请选择图片")
                u!!.avatar = "avatar/${u.id}-${HostCloud.nextId()}.jpg"
                ok(mapOf("avatar" to u.avatar))
            }
            "V1/area/version" -> ok(mapOf("version" to HostCloud.areaVersion))
            "V1/area" -> ok(mapOf("list" to HostCloud.areas.map { (id, pid, name) -> mapOf("id" to id, "pid" to pid, "name" to name) }))
            "V1/appVersion" -> HostCloud.appVersion.let { ok(mapOf("type" to "android", "code" to it, "url" to "http://127.0.0.1:18080/downloadFile/rinnai-$it.apk")) }
            "V1/tftFirmware" -> HostCloud.tftFirmware.let { ok(mapOf("type" to "tft", "code" to it, "url" to "http://127.0.0.1:18080/downloadFile/tft-$it.bin")) }
            "V1/product/getList" -> ok(mapOf("list" to HostCloud.productTypes.map { (cls, t) ->
                mapOf("productType" to t.first, "productName" to t.second, "classID" to cls, "classIDName" to HostCloud.productNames[cls])
            }))
            // ---- devices (Device.kt)
            "V1/device/list" -> ok(mapOf("list" to HostCloud.devicesOf(u!!.phone).map { deviceOf(it, u.phone) }))
            "V1/device/processParameter" -> {
                val d = dev() ?: return fail("设备不存在")
                ok(HashMap(d.state).apply { put("locations", d.location); put("remark", d.remark); put("barCode", d.barCode)
                    // a cooker pushes every 10 minutes until its owner picks another interval (updateFlowParameter timeCell)
                    if (d.classID == "0F050020") putIfAbsent("timeCell", "10") })
            }
            "V1/device/updateProcessParameter" -> {
                val d = dev() ?: return fail("设备不存在")
                // a field sent empty is left as it was (the app sends all three, and fills only those it changes)
                p["remark"]?.ifEmpty { null }?.let { d.remark = it }; p["locations"]?.ifEmpty { null }?.let { d.location = it }
                p["barCode"]?.ifEmpty { null }?.let { d.barCode = it }
                ok(mapOf("remark" to d.remark, "locations" to d.location, "barCode" to d.barCode))
            }
            "V1/device/updateFlowParameter" -> {   // by deviceId, or by mac (JSON body of the add-device flow and the cooker)
                val d = dev() ?: HostCloud.deviceByMac(p["mac"] ?: "")?.takeIf { it in HostCloud.devicesOf(u!!.phone) } ?: return fail("设备不存在")
                p.filterKeys { it != "deviceId" && it != "mac" }.forEach { (k, v) -> d.state[k] = v }
                // a cooker's service life: eight years from its purchase date (yyyy-MM-dd)
                p["buyTime"]?.takeIf { it.length >= 4 }?.let { d.state["lifespanTime"] = "${it.take(4).toInt() + 8}${it.drop(4)}" }
                ok(p + d.state.filterKeys { it == "lifespanTime" })
            }
            "V1/device/schedule/getScheduleInfo" -> {
                val d = HostCloud.deviceByMac(p["mac"] ?: "")?.takeIf { it in HostCloud.devicesOf(u!!.phone) } ?: return fail("设备不存在")
                val type = p["type"] ?: ""
                val byteStr = d.schedules[type] ?: boilerScheduleField(type)?.let { d.state[it] } ?: "000000"
                ok(mapOf("mac" to d.mac, "type" to type, "byteStr" to byteStr,
                    "heatingReservationMode" to (d.schedules["2"] ?: d.state["heatingReservationMode"] ?: byteStr),
                    "hotWaterReservationMode" to (d.schedules["1"] ?: d.state["hotWaterReservationMode"] ?: byteStr)))
            }
            "V1/device/schedule/saveScheduleHour" -> {
                val d = HostCloud.deviceByMac(p["mac"] ?: "")?.takeIf { it in HostCloud.devicesOf(u!!.phone) } ?: return fail("设备不存在")
                d.schedules[p["type"] ?: ""] = p["byteStr"] ?: ""
                (boilerScheduleField(p["type"] ?: "") ?: heaterScheduleField(p["type"] ?: ""))?.let { control?.invoke("report", mapOf("mac" to d.mac, it to (p["byteStr"] ?: ""))) }
                ok()
            }
            "V1/device/update" -> {
                val d = dev() ?: return fail("设备不存在")
                d.name = p["name"] ?: d.name
                ok()
            }
            "V1/device/updateRoom" -> {
                val d = dev() ?: return fail("设备不存在")
                d.name = p["name"] ?: d.name; d.roomType = p["roomType"] ?: d.roomType
                ok()
            }
            "V1/device/delete" -> {
                val d = dev() ?: return fail("设备不存在")
                if (d.owner == u!!.phone) HostCloud.devices.remove(d.id) else d.sharedWith.remove(u.phone)
                ok()
            }
            "V1/device/save" -> {
                val mac = p["mac"] ?: return fail("缺少mac")
                if (HostCloud.deviceByMac(mac) != null) return fail("设备已被绑定")
                val classID = p["deviceType"]?.takeIf { it.isNotEmpty() } ?: (if (scannedTfts.remove(mac.uppercase())) "0F0B0007" else "0F060G55")
                // a new G58-family furnace reports its whole state once it is online, as the seeded one does
                val d = HostCloud.addDevice(u!!.phone, mac, p["name"] ?: mac, classID, if (classID in webBoilers) HostCloud.g58State else emptyMap())
                d.province = p["province"] ?: ""; d.city = p["city"] ?: ""
                control?.invoke("device-added", mapOf("id" to d.id))
                ok(mapOf("id" to d.id))
            }
            "V1/device/share" -> {
                val d = dev() ?: return fail("设备不存在")
                val to = p["username"] ?: ""
                if (!HostCloud.users.containsKey(to)) return fail("用户不存在")
                if (to == d.owner) return fail("不能分享给自己")
                d.sharedWith[to] = System.currentTimeMillis()
                HostCloud.messages += HostMessage("m" + HostCloud.nextId(), 1, to, "设备分享", "${d.owner} 分享了 ${d.name}", d.id, d.name).also { it.sharePerson = d.owner }
                ok()
            }
            "V1/device/sharedPerson" -> {
                val d = dev() ?: return fail("设备不存在")
                ok(mapOf("list" to d.sharedWith.map { (phone, time) ->
                    val s = HostCloud.users[phone]
                    mapOf("userId" to (s?.id ?: ""), "shareTime" to time, "nickName" to (s?.nickName ?: ""), "avatar" to (s?.avatar ?: ""), "username" to phone)
                }))
            }
            "V1/device/cancelShare" -> {
                val d = dev() ?: return fail("设备不存在")
                val phone = HostCloud.users.values.firstOrNull { it.id == p["userId"] }?.phone
                d.sharedWith.remove(phone ?: "")
                ok()
            }
            "V1/device/updateTempCtrlFirst", "V1/device/updateHpUnitWatching" -> {
                val d = dev() ?: return fail("设备不存在")
                d.state[if (api.endsWith("TempCtrlFirst")) "tempCtrlFirst" else "hpUnitWatching"] = p["flag"] ?: ""
                ok()
            }
            "V2/faultCode/getCodes" -> {
                val cls = p["classID"] ?: ""
                ok(mapOf("list" to HostCloud.faultCodes.filter { cls.isEmpty() || it.classID == cls }.map {
                    mapOf("id" to it.id, "productType" to it.productType, "content" to it.content, "isControl" to it.isControl,
                        "faultCode" to it.faultCode, "classID" to it.classID)
                }))
            }
            "V1/getWeather" -> {
                val d = dev() ?: return fail("设备不存在")
                val w = HostCloud.weather[d.city] ?: return fail("暂无天气")
                ok(mapOf("city_name" to d.city, "temp_range" to w.range, "weather" to w.kind, "temperature" to w.temperature,
                    "forecast" to w.forecast.map { (date, range, kind) ->
                        mapOf("date" to date, "temp_range" to range, "weather" to kind, "temperature" to "", "power" to "", "wind" to "")
                    }))
            }
            "V1/user/location" -> {
                val lon = p["longitude"]?.toDoubleOrNull() ?: return fail("缺少经纬度")
                val lat = p["latitude"]?.toDoubleOrNull() ?: return fail("缺少经纬度")
                // the nearest city: a degree of longitude shrinks with the cosine of the latitude
                val city = HostCloud.cityPlaces.minByOrNull { (_, at) ->
                    Math.pow((at.first - lon) * Math.cos(Math.toRadians(lat)), 2.0) + Math.pow(at.second - lat, 2.0)
                }!!.key.let { id -> HostCloud.areas.first { it.first == id } }
                ok(mapOf("province" to HostCloud.areas.first { it.first == city.second }.third, "city" to city.third))
            }
            "V1/faultCode/version" -> ok(mapOf("version" to HostCloud.faultVersion))
            // ---- messages (Message.kt)
            "V1/message/statistic/count" -> ok((1..5).associate { t ->
                t.toString() to HostCloud.messages.count { it.phone == u!!.phone && it.type == t && !it.read }
            })
            "V1/message/statistic/clear" -> {
                val t = p["msgType"]?.toIntOrNull() ?: 0
                HostCloud.messages.filter { it.phone == u!!.phone && (t == 0 || it.type == t) && (p["deviceId"].isNullOrEmpty() || it.deviceId == p["deviceId"]) }
                    .forEach { it.read = true }
                ok()
            }
            "V1/message/system/list", "V1/message/device/list", "V1/message/share/list" -> {
                val types = when (api) { "V1/message/system/list" -> setOf(5); "V1/message/share/list" -> setOf(1); else -> setOf(p["type"]?.toIntOrNull() ?: -1) }
                val since = p["time"]?.toLongOrNull() ?: 0L   // the app asks only for messages from its newest stored time on
                ok(mapOf("list" to HostCloud.messages.filter { it.phone == u!!.phone && it.type in types && it.time >= since && (p["deviceId"].isNullOrEmpty() || it.deviceId == p["deviceId"]) }
                    .map { m -> mapOf("id" to m.id, "time" to m.time, "title" to m.title, "content" to m.content, "url" to m.url, "status" to m.status,
                        "sharePersonUsername" to m.sharePerson, "sharedPersonUsername" to m.phone, "type" to m.type, "operationType" to m.operationType, "deviceId" to m.deviceId,
                        "deviceName" to (HostCloud.devices[m.deviceId]?.name ?: m.deviceName), "isShow" to 0, "sharedPersonAvatar" to "", "remark" to null, "parentDeviceId" to null, "deviceType" to HostCloud.devices[m.deviceId]?.classID) }))
            }
            "V1/message/remove", "V1/message/batchRemove" -> {
                val ids = (p["ids"] ?: p["id"] ?: "").split(',').toSet()
                HostCloud.messages.removeIf { it.phone == u!!.phone && it.id in ids }
                ok()
            }
            else -> areaApis.firstNotNullOfOrNull { it(api, p, u) } ?: fail("stand-in: no such endpoint $api", 404)
        }
    }
}
