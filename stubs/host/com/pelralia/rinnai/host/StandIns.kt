// Entry point of the stand-ins for the app's cloud (REST service, MQTT broker, the appliances behind it). StandIns
// (used by StartApp and tests, in the app's JVM) starts them once, in a child JVM running StandInsMain, so Robolectric's
// per-sandbox class loaders never load Netty/Moquette and the servers outlive each test's sandbox; it then talks to
// them over HTTP (/host/... on the REST port) and makes this JVM trust the broker's certificate.
// Start by hand (for curl / mosquitto_sub): java -cp <test class path> com.pelralia.rinnai.host.StandInsMain
package com.pelralia.rinnai.host

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Clock
import java.util.concurrent.TimeUnit

object StandIns {
    const val HOST = "127.0.0.1"
    const val REST_PORT = 18080
    const val MQTT_PORT = 18883
    /** Seeded account (role "0", four devices) and a commercial one (role "1", none); both with password [PASSWORD]. */
    const val PHONE = HostCloud.PHONE
    const val COMMERCIAL_PHONE = HostCloud.COMMERCIAL_PHONE
    const val PASSWORD = HostCloud.PASSWORD
    /** macs of the seeded devices: G55 furnace, E32 water heater, G58 furnace, water softener. */
    val MACS = listOf("F0FE6B000001", "F0FE6B000002", "F0FE6B000003", "F0FE6B000004")

    private val gson = Gson()
    private var child: Process? = null

    /** Starts REST + broker + devices (seeded) unless they already answer; makes this JVM trust the broker. */
    @JvmStatic
    @Synchronized
    fun start() {
        if (!running()) {
            HostTls.ensure()
            val java = File(System.getProperty("java.home"), "bin/java").path
            val log = File("target/host-standins.log").absoluteFile.also { it.parentFile.mkdirs() }
            val log4j = File(log.parentFile, "host-log4j.properties").apply {   // broker warnings into the same log
                writeText("log4j.rootLogger=WARN, out\nlog4j.appender.out=org.apache.log4j.ConsoleAppender\n" +
                    "log4j.appender.out.layout=org.apache.log4j.PatternLayout\nlog4j.appender.out.layout.ConversionPattern=%d{HH:mm:ss} %-5p %c{1} - %m%n\n")
            }
            val p = ProcessBuilder(java, "-Xmx512m", "-Drinnai.host.tls=" + HostTls.store.path, "-Drinnai.host.watchParent=true",
                "-Dlog4j.configuration=" + log4j.toURI(), "-cp", System.getProperty("java.class.path"), StandInsMain::class.java.name)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start()
            child = p
            Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
            val until = Clock.systemUTC().millis() + 90_000   // the real clock, also inside a Robolectric sandbox
            while (!running()) {
                if (!p.isAlive) error("stand-ins exited (${p.exitValue()}); see $log")
                if (Clock.systemUTC().millis() > until) { p.destroy(); error("stand-ins did not start in 90 s; see $log") }
                Thread.sleep(200)
            }
        } else {
            // Already up (started by an earlier sandbox, test class or run): trust the certificate its broker uses.
            (call("tls") as String?)?.let { System.setProperty("rinnai.host.tls", it) }
        }
        HostTls.trustInThisJvm()
    }

    /** Stops the stand-ins (also those another run of this JVM started). */
    @JvmStatic
    @Synchronized
    fun stop() {
        if (running()) runCatching { call("stop") }
        child?.let { it.waitFor(10, TimeUnit.SECONDS); it.destroy() }
        child = null
    }

    fun running(): Boolean = runCatching { call("ping") == "ok" }.getOrDefault(false)

    // ---- what tests read and make happen (all through the child's /host/ calls)

    /** Back to the seeded world (users, devices and their state, messages); devices reconnect. */
    fun reset() {
        // Restarting the device clients can race the broker's clean-up of their old sessions: try again.
        repeat(2) { if (runCatching { call("reset") }.isSuccess) return; Thread.sleep(500) }
        call("reset")
    }
    /** The last verification code sent to [phone], or null. */
    fun code(phone: String): String? = call("code", "phone" to phone) as String?
    /** A device's current state (field id -> hex data), as the device stand-in holds it. */
    @Suppress("UNCHECKED_CAST")
    fun state(mac: String): Map<String, String> = call("state", "mac" to mac) as Map<String, String>
    /** Payloads the device received on set/ or get/, oldest first. */
    @Suppress("UNCHECKED_CAST")
    fun received(mac: String): List<String> = call("received", "mac" to mac) as List<String>
    /** The device changes [fields] and reports its whole state (J00 on inf/). */
    fun report(mac: String, vararg fields: Pair<String, String>) { call("report", "mac" to mac, *fields) }
    /** The device reports fault [code] (faultCode for G55/G56, errorCode otherwise); "00" clears it. */
    fun fault(mac: String, code: String) { call("fault", "mac" to mac, "code" to code) }
    /** The device goes offline (its will JA3 online "0" on sys/) / comes back (JA3 "1" + J00). */
    /** A new device [mac] of [classID], not yet in the cloud, waits for the app to give it the Wi-Fi. */
    fun pairing(mac: String, classID: String) { call("pairing", "mac" to mac, "classID" to classID) }
    /** How often the app reported the device's manual opened (after-sales statistics). */
    fun manualViews(mac: String): Int = (call("manual-views", "mac" to mac) as Double).toInt()
    fun offline(mac: String) { call("offline", "mac" to mac) }
    fun online(mac: String) { call("online", "mac" to mac) }
    /** Another phone logs in as [phone]: a JA4 with another epoch on its sys/ topic. */
    fun kick(phone: String = PHONE, epoch: Long = 1L) { call("kick", "phone" to phone, "epoch" to epoch.toString()) }
    /** The session of [phone] expires: its tokens stop working (replies "请重新登录", code 401). */
    fun expire(phone: String = PHONE) { call("expire", "phone" to phone) }
    /** The cloud answers [api] (as "V2/groupList") with a failure, "服务器繁忙", until the next reset. */
    fun refuse(api: String) { call("refuse", "api" to api) }
    fun addUser(phone: String, password: String, identity: String = "0") { call("user", "phone" to phone, "password" to password, "identity" to identity) }
    /** Binds a new device to [owner] and brings its stand-in online; returns its id. */
    fun addDevice(owner: String, mac: String, name: String, classID: String, vararg state: Pair<String, String>): String =
        call("device", "owner" to owner, "mac" to mac, "name" to name, "classID" to classID, *state) as String
    /** The user's devices as the cloud holds them (id, mac, name, classID, online, owner, province, city). */
    @Suppress("UNCHECKED_CAST")
    fun devices(phone: String = PHONE): List<Map<String, Any?>> = call("devices", "phone" to phone) as List<Map<String, Any?>>
    /** A message for [phone] (type 1 share … 5 system); a system one with [operationType] 1 links to [url]. Returns its id. */
    fun addMessage(phone: String, type: Int, title: String, content: String, url: String = "", operationType: Int = 0, deviceId: String = ""): String =
        call("message", "phone" to phone, "type" to type.toString(), "title" to title, "content" to content, "url" to url,
            "operationType" to operationType.toString(), "deviceId" to deviceId) as String
    /** The owner of [mac] shares it with [to], as V1/device/share does (the device is listed for [to], who gets a share message). */
    fun share(mac: String, to: String) { call("share", "mac" to mac, "to" to to) }
    /** [phone]'s messages as the cloud holds them (id, type, status, read). */
    @Suppress("UNCHECKED_CAST")
    fun messages(phone: String = PHONE): List<Map<String, Any?>> = call("messages", "phone" to phone) as List<Map<String, Any?>>
    /** An account as the cloud holds it (password md5, nickName, realName, occupation, sex, address ids, avatar), or null. */
    @Suppress("UNCHECKED_CAST")
    fun user(phone: String = PHONE): Map<String, Any?>? = call("account", "phone" to phone) as Map<String, Any?>?
    /** The cloud records [child] as bound under [parent] (a heat-pump room under its master thermostat, a thermostat under its furnace). */
    fun bind(child: String, parent: String) { call("bind", "mac" to child, "parent" to parent) }
    /** The cloud records [mac] as placed in [city] (whose weather V1/getWeather answers for it). */
    fun city(mac: String, city: String) { call("city", "mac" to mac, "city" to city) }
    /** The cloud logs [gas] m³ / [water] L used by [mac] in [hour] ("yyyy-MM-dd HH"). */
    fun addUsage(mac: String, hour: String, gas: Double, water: Double) { call("usage", "mac" to mac, "hour" to hour, "gas" to "$gas", "water" to "$water") }
    /** Adds a project of [owner] at [address] with the dispensers [macs] bound to it; returns its id. */
    fun addGroup(owner: String, name: String, type: String, vararg macs: String, address: String = ""): String =
        call("group", "owner" to owner, "name" to name, "type" to type, "macs" to macs.joinToString(","), "address" to address) as String
    /** The schedule byteStr of [type] the cloud holds for [mac] (saveScheduleHour), or null; first sets it to [byteStr]. */
    fun schedule(mac: String, type: String, byteStr: String? = null): String? =
        call("schedule", "mac" to mac, "type" to type, *listOfNotNull(byteStr?.let { "byteStr" to it }).toTypedArray()) as String?
    /** The bath roles the cloud holds for [mac] (roleId, roleName, roleSn, hotWaterTempSetting, bathWaterInjectionSetting, isSelected). */
    @Suppress("UNCHECKED_CAST")
    fun bathRoles(mac: String): List<Map<String, Any?>> = call("bath-roles", "mac" to mac) as List<Map<String, Any?>>
    /** The cloud keeps a bath role for [mac] (temperature and water as the device's hex); returns its roleId. */
    fun addBathRole(mac: String, name: String, avatar: String, temperature: String, water: String): String =
        call("bath-role", "mac" to mac, "roleName" to name, "roleSn" to avatar, "hotWaterTempSetting" to temperature, "bathWaterInjectionSetting" to water) as String
    /** Raw publish from the control client. */
    fun publish(topic: String, payload: String) { call("publish", "topic" to topic, "payload" to payload) }

    fun call(what: String, vararg params: Pair<String, String>): Any? {
        val q = params.joinToString("&") { URLEncoder.encode(it.first, "UTF-8") + "=" + URLEncoder.encode(it.second, "UTF-8") }
        val c = URL("http://$HOST:$REST_PORT/host/$what" + (if (q.isEmpty()) "" else "?$q")).openConnection() as HttpURLConnection
        c.connectTimeout = 2000; c.readTimeout = 30_000
        try {
            val body = c.inputStream.readBytes().toString(Charsets.UTF_8)
            return gson.fromJson<Any?>(body, object : TypeToken<Any?>() {}.type)
        } finally {
            c.disconnect()
        }
    }
}

/** The child JVM (or a hand-started process): REST + broker + device stand-ins over the seeded HostCloud. */
object StandInsMain {
    private val lock = Object()
    private lateinit var rest: HostRest
    private lateinit var broker: HostBroker
    private lateinit var devices: HostDevices
    private lateinit var pairing: HostPairing

    @JvmStatic
    fun main(args: Array<String>) {
        if (System.getProperty("rinnai.host.watchParent") == "true") {
            ProcessHandle.current().parent().ifPresent { it.onExit().thenRun { Runtime.getRuntime().halt(0) } }
        }
        HostCloud.seed()
        rest = HostRest(StandIns.REST_PORT).also { it.control = ::control }
        broker = HostBroker(StandIns.MQTT_PORT).also { it.start() }
        devices = HostDevices("ssl://${StandIns.HOST}:${StandIns.MQTT_PORT}").also { it.start() }
        pairing = HostPairing(devices::send).also { it.start() }
        rest.start()       // last: once /host/ping answers, everything is up
        println("stand-ins up: REST http://127.0.0.1:${StandIns.REST_PORT}/app/, MQTT ssl://127.0.0.1:${StandIns.MQTT_PORT}")
        synchronized(lock) { lock.wait() }
    }

    private fun dev(p: Map<String, String>): HostDevice = HostCloud.deviceByMac(p["mac"] ?: "") ?: error("no device ${p["mac"]}")

    private fun control(what: String, p: Map<String, String>): Any? = when (what) {
        "ping" -> "ok"
        "tls" -> HostTls.store.path
        "code" -> HostCloud.codes[p["phone"] ?: ""]
        "state" -> HashMap(dev(p).state)
        "received" -> devices.received.filter { it.first.equals(p["mac"], true) }.map { it.third }
        "report" -> { val d = dev(p); devices.report(d, p - "mac"); devices.flush(); "ok" }
        "fault" -> {
            val d = dev(p)
            val field = if (d.classID in setOf("0F060G55", "0F06000C", "0F06001B")) "faultCode" else "errorCode"
            devices.report(d, mapOf(field to (p["code"] ?: "00"))); devices.flush(); "ok"
        }
        "manual-views" -> dev(p).manualViews
        "pairing" -> { pairing.pair(p["mac"]!!, p["classID"]!!); "ok" }
        "offline" -> { devices.offline(dev(p).mac); "ok" }
        "online" -> { val d = dev(p); devices.connect(d); devices.report(d); devices.flush(); "ok" }
        "kick" -> { devices.send(topic(p["phone"] ?: "", "sys"), """{"ptn":"JA4","epoch":${p["epoch"] ?: "1"}}"""); "ok" }
        "publish" -> { devices.send(p["topic"] ?: "", p["payload"] ?: ""); "ok" }
        "expire" -> { HostCloud.users[p["phone"] ?: ""]?.tokens?.clear(); "ok" }
        "refuse" -> { HostCloud.refused += p["api"]!!; "ok" }
        "user" -> { HostCloud.addUser(p["phone"]!!, p["password"]!!, listOf(p["identity"] ?: "0")); "ok" }
        "device" -> {
            val d = HostCloud.addDevice(p["owner"]!!, p["mac"]!!, p["name"] ?: p["mac"]!!, p["classID"]!!,
                p - setOf("owner", "mac", "name", "classID"))
            devices.connect(d); d.id
        }
        "device-added" -> { HostCloud.devices[p["id"]]?.let { devices.connect(it) }; "ok" }
        "devices" -> HostCloud.devicesOf(p["phone"] ?: "").map {
            mapOf("id" to it.id, "mac" to it.mac, "name" to it.name, "classID" to it.classID, "online" to it.online, "owner" to it.owner,
                "province" to it.province, "city" to it.city)
        }
        "message" -> {
            val m = HostMessage("m" + HostCloud.nextId(), p["type"]!!.toInt(), p["phone"]!!, p["title"] ?: "", p["content"] ?: "", p["deviceId"] ?: "")
            m.url = p["url"] ?: ""; m.operationType = p["operationType"]?.toIntOrNull() ?: 0
            HostCloud.messages += m
            m.id
        }
        "share" -> {
            val d = dev(p); val to = p["to"]!!
            d.sharedWith[to] = System.currentTimeMillis()
            HostCloud.messages += HostMessage("m" + HostCloud.nextId(), 1, to, "设备分享", "${d.owner} 分享了 ${d.name}", d.id, d.name).also { it.sharePerson = d.owner }
            "ok"
        }
        "messages" -> HostCloud.messages.filter { it.phone == p["phone"] }.map { mapOf("id" to it.id, "type" to it.type, "status" to it.status, "read" to it.read) }
        "account" -> HostCloud.users[p["phone"] ?: ""]?.let {
            mapOf("password" to it.password, "nickName" to it.nickName, "realName" to it.realName, "occupation" to it.occupation, "sex" to it.sex,
                "provinceId" to it.provinceId, "cityId" to it.cityId, "districtId" to it.districtId, "address" to it.address, "avatar" to it.avatar)
        }
        "bind" -> { dev(p).parentMac = p["parent"]; "ok" }
        "city" -> { dev(p).city = p["city"] ?: ""; "ok" }
        "usage" -> { dev(p).usage[p["hour"]!!] = p["gas"]!!.toDouble() to p["water"]!!.toDouble(); "ok" }
        "group" -> HostGroup("g" + HostCloud.nextId(), p["owner"]!!, p["name"]!!, p["type"] ?: "", p["name"]!!, "", "", p["address"] ?: "")
            .also { g -> g.macs += (p["macs"] ?: "").split(',').filter { it.isNotEmpty() }; HostCloud.groups[g.id] = g }.id
        "reset" -> { devices.stop(); HostCloud.seed(); devices.start(); pairing.clear(); "ok" }
        "schedule" -> dev(p).schedules.also { s -> p["byteStr"]?.let { s[p["type"] ?: ""] = it } }[p["type"] ?: ""]
        "bath-roles" -> hostBathRoles(dev(p))
        "bath-role" -> addHostBathRole(dev(p), p - "mac")
        "stop" -> {
            Thread { Thread.sleep(200); runCatching { devices.stop() }; runCatching { broker.stop() }; rest.stop(); Runtime.getRuntime().halt(0) }.start()
            "ok"
        }
        else -> error("no such control call $what")
    }
}
