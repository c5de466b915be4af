// Stands in for the physical appliances (furnaces, water heaters, softeners) behind the vendor's MQTT cloud: one Paho
// client per HostCloud device on the stand-in broker. Each subscribes rinnai/SR/01/SR/<mac>/set/ and get/, applies J00
// `enl` [{id,data}] commands (sent with its authCode) to its state (field id -> hex string, shared with the REST
// processParameter), and reports its whole state as J00 on .../inf/ (MQTT2Bean shape); JA3 online/offline on .../sys/
// (offline also as the connection's will). Tests make it report a change or a fault through StandIns.
package com.pelralia.rinnai.host

import com.google.gson.Gson
import com.google.gson.JsonObject
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

fun topic(macOrPhone: String, type: String) = "rinnai/SR/01/SR/$macOrPhone/$type/"

class HostDevices(private val uri: String = "ssl://127.0.0.1:18883") {
    private val gson = Gson()
    private val clients = ConcurrentHashMap<String, MqttClient>()        // by mac
    private val out = Executors.newSingleThreadExecutor { r -> Thread(r, "host-devices").apply { isDaemon = true } }
    private var control: MqttClient? = null

    /** Every command a device received: mac, topic, payload (newest last). */
    val received: MutableList<Triple<String, String, String>> = CopyOnWriteArrayList()

    private fun options(user: String, password: String) = MqttConnectOptions().apply {
        socketFactory = HostTls.clientContext().socketFactory
        userName = user
        this.password = password.toCharArray()
        isCleanSession = true
        isAutomaticReconnect = false
        keepAliveInterval = 30
    }

    private val connections = java.util.concurrent.atomic.AtomicInteger()

    fun start() {
        control = MqttClient(uri, "host-control#" + connections.incrementAndGet(), MemoryPersistence()).apply {
            connect(options(HostBroker.CONTROL_USER, HostBroker.CONTROL_PASSWORD))
        }
        HostCloud.devices.values.forEach { connect(it) }
    }

    fun stop() {
        received.clear()
        clients.keys.toList().forEach { offline(it) }
        control?.let { c -> out.submit { runCatching { c.disconnect(); c.close() } }.get(10, TimeUnit.SECONDS) }
        control = null
    }

    /** Brings the device online (connects its client). A busy broker can drop a fresh connection before its SUBSCRIBE
     *  (as after a reset): then the device tries again with a new client. */
    fun connect(d: HostDevice) {
        if (clients[d.mac]?.isConnected == true) return
        repeat(2) { if (runCatching { open(d) }.isSuccess) return; Thread.sleep(500) }
        open(d)
    }

    private fun open(d: HostDevice) {
        // A fresh client id each time: a reset reconnects before the broker has dropped the old session. Devices
        // subscribe and publish at QoS 0: Moquette 0.17 can release a QoS 1 delivery twice on its acknowledgement.
        val c = MqttClient(uri, "device:" + d.mac + "#" + connections.incrementAndGet(), MemoryPersistence())
        c.setCallback(object : MqttCallback {
            override fun connectionLost(cause: Throwable?) {}
            override fun deliveryComplete(token: IMqttDeliveryToken?) {}
            override fun messageArrived(t: String, message: MqttMessage) {
                val payload = String(message.payload, Charsets.UTF_8)
                received += Triple(d.mac, t, payload)
                println("device ${d.mac} <- $t $payload")
                out.execute { command(d, t, payload) }
            }
        })
        val o = options("device:" + d.mac, d.authCode)
        o.setWill(topic(d.mac, "sys"), """{"ptn":"JA3","id":"${d.classID}","online":"0"}""".toByteArray(), 0, false)
        try {
            c.connect(o)
            c.subscribe(arrayOf(topic(d.mac, "set"), topic(d.mac, "get")), intArrayOf(0, 0))
        } catch (e: Exception) {
            runCatching { c.disconnectForcibly(0, 1000, false) }
            runCatching { c.close() }
            throw e
        }
        clients[d.mac] = c
        d.online = "1"
        publish(c, topic(d.mac, "sys"), """{"ptn":"JA3","id":"${d.classID}","online":"1"}""")
    }

    /** Takes the device offline: its will (JA3 online "0") goes out on sys/. The client is shut down on [out], after the
     *  publishes already queued: Paho's MqttClient.publish never returns when its client is shut down while it sends,
     *  and [out] would then carry no command or report again. */
    fun offline(mac: String) {
        val c = clients.remove(mac) ?: return
        HostCloud.deviceByMac(mac)?.online = "0"
        out.submit {
            runCatching { c.disconnectForcibly(0, 1000, false) }   // no DISCONNECT packet, so the broker sends the will
            runCatching { c.close() }
        }.get(10, TimeUnit.SECONDS)
    }

    private fun command(d: HostDevice, t: String, payload: String) {
        val json = runCatching { gson.fromJson(payload, JsonObject::class.java) }.getOrNull() ?: return
        val ptn = json.get("ptn")?.asString ?: return
        if (ptn == "JA0" && t.endsWith("/get/")) {   // version query: the module's firmware versions on res/
            val v = listOf("wifisoftversion", "wifihardversion", "mcusoftversion", "mcuhardversion", "tftsoftversion", "tfthardversion").associateWith { d.state[it] ?: "" }
            clients[d.mac]?.let { publish(it, topic(d.mac, "res"), gson.toJson(v + mapOf("ptn" to "JA0", "deviceid" to d.mac, "devicetype" to d.classID))) }
            return
        }
        if (ptn != "J00") return
        if (t.endsWith("/set/")) {
            val code = json.get("code")?.takeIf { !it.isJsonNull }?.asString ?: ""
            // a real device ignores commands with another auth code; the v2 screens (DeviceViewModelBase) send none
            if (code.isNotEmpty() && code != d.authCode) return
            json.getAsJsonArray("enl")?.forEach { e ->
                val o = e.asJsonObject
                val id = o.get("id").asString
                val data = o.get("data")?.takeIf { !it.isJsonNull }?.asString ?: ""
                if (id == "hpUnitOperationMode") { d.state[id] = heatPumpMode(d, data); return@forEach }
                // a dispenser's drain order (01) sets it draining (04); drain off (00) ends its draining, and runs it again when it was off
                if (id == "oneKeyDrain" && data == "01") d.state["operationMode"] = "04"
                if (id == "oneKeyDrain" && data == "00" && d.state["operationMode"] in setOf("00", "04")) d.state["operationMode"] = "01"
                electricMode(d, id, data)
                if (!boilerCommand(d, id, data) && !heaterCommand(d, id, data)) d.state[id] = electricTemperature(d, id, data)
            }
        }
        // A real device's reply crosses the network: it never comes back within the 30 ms after a command in which
        // the app's v2 screens drop reports (DeviceViewModelBase), and which would leave them busy for 3 s.
        Thread.sleep(50)
        report(d)
    }

    /** A v2 water heater (E51 family, E65/E66G, E75/GS87r, E89, GC67r/GD77r, R66G) flips power and ecoMode between
     *  "31" and "30" on their "01", and keeps an ecoHeatLoad as the energySavingMode it reports (the command is also
     *  kept as sent). */
    private fun heaterCommand(d: HostDevice, id: String, data: String): Boolean {
        if (d.classID !in v2Heaters) return false
        when (id) {
            "power", "ecoMode" -> { d.state[id] = if (d.state[id] == "30") "31" else "30"; return true }
            "ecoHeatLoad" -> d.state["energySavingMode"] = data
        }
        return false
    }

    private val v2Heaters = setOf("0272000D", "02720013", "02720012", "02720027", "0272001A", "02720010", "0272001D",
        "0272001C", "02720024", "02720022", "02720025", "02720029", "02720026")

    /** An electric heater (E16/E17/E20/E23) is sent its normal temperature (2 hex) and keeps it as the first of its
     *  normal, eco and bacteriostatic temperatures (6 hex). */
    private fun electricTemperature(d: HostDevice, id: String, data: String): String {
        val kept = d.state[id] ?: ""
        return if (id == "hotWaterTempSetting" && d.classID in setOf("02720019", "02720018", "0272001E", "0272001F")
            && data.length == 2 && kept.length == 6) data + kept.substring(2) else data
    }

    /** An E20/E23 keeps eco as bit 2 of its operationMode (eco on clears tankUpgrade and bacteriostatic, bits 3 and 4)
     *  and reports the push alert it is sent on ("00") as fofPushStatus "01" (the command is also kept as sent). */
    private fun electricMode(d: HostDevice, id: String, data: String) {
        if (d.classID !in setOf("0272001E", "0272001F")) return
        val mode = d.state["operationMode"]?.toIntOrNull(16) ?: 0
        when (id) {
            "ecoMode" -> d.state["operationMode"] = "%02X".format(if (data == "00") mode and 4.inv() else mode and 0x18.inv() or 4)
            "fofMarkPush" -> d.state["fofPushStatus"] = if (data == "00") "01" else "00"
        }
    }

    /** Publishes the device's whole state as J00 on inf/. */
    fun report(d: HostDevice, fields: Map<String, String> = emptyMap()) {
        d.state.putAll(fields)
        val c = clients[d.mac] ?: return
        // The state is read when the report goes out: one read before a change from another thread (a REST save, a
        // test's report) could otherwise be sent after that change's report, and the app would keep the old state.
        publish(c, topic(d.mac, "inf")) {
            val enl = d.state.entries.sortedBy { it.key }.map { mapOf("id" to it.key, "data" to it.value) }
            gson.toJson(mapOf("ptn" to "J00", "code" to d.authCode, "id" to d.classID, "sum" to "1", "enl" to enl))
        }
    }

    /** Sends a raw payload from the control client (e.g. a JA4 kick on a user's sys topic). */
    fun send(t: String, payload: String) {
        val c = control ?: error("stand-ins not started")
        out.submit { c.publish(t, MqttMessage(payload.toByteArray()).apply { qos = 0 }) }.get(10, TimeUnit.SECONDS)
    }

    private fun publish(c: MqttClient, t: String, payload: String) = publish(c, t) { payload }

    private fun publish(c: MqttClient, t: String, payload: () -> String) {
        out.execute { runCatching { c.publish(t, MqttMessage(payload().toByteArray()).apply { qos = 0 }) }.onFailure { it.printStackTrace() } }
    }

    /** Waits until every queued publish is out. */
    fun flush() {
        out.submit {}.get(10, TimeUnit.SECONDS)
    }
}

/** The field an E51-family water heater keeps the hot-water schedule in that the cloud hands it (saveScheduleHour
 *  type E51_HOT_WATER: on/off flag, mode, hour flags), or null for other types; it reports it with its state. */
internal fun heaterScheduleField(type: String): String? = if (type == "E51_HOT_WATER") "cycleReservationSetting1" else null

/** A heat-pump unit (the hpUnit fields of its master thermostat) is sent cold "00" or heat "01" and reports the mode it
 *  works in, 01 cold or 08 heat; a Hisense unit (hpUnitPower 8x) keeps its status byte as sent. */
internal fun heatPumpMode(d: HostDevice, data: String): String =
    if (d.state["hpUnitPower"]?.startsWith("8") == true) data else if (data == "00") "01" else "08"
