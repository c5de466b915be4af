// Stands in for a new appliance in pairing mode (the device side of Wi-Fi provisioning): it listens on 127.0.0.1 for
// the app's smart-link AirKiss packets (port 47777; the stand-in SDK frames them as [ssid length + 1, password
// length + 1, ssid bytes, password bytes], one packet per value, its length the value), answers the module probe
// "HF-A11ASSISTHREAD" on 48899 with "ip,mac,classID", and once it has the SSID reports on rinnai/SR/01/SR/<ssid>/sys/
// as a joined device would: a WIFIBean {ptn, deviceid = mac, data = auth code, It, id = classID}.
package com.pelralia.rinnai.host

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress

class HostPairing(private val report: (topic: String, payload: String) -> Unit) {
    @Volatile private var pending: Pair<String, String>? = null      // mac, classID
    private val lengths = mutableListOf<Int>()
    private var airkiss: DatagramSocket? = null
    private var probe: DatagramSocket? = null

    /** Puts a device [mac] of [classID] in pairing mode (until it has reported once). */
    fun pair(mac: String, classID: String) {
        synchronized(lengths) { lengths.clear() }
        pending = mac to classID
    }

    fun start() {
        airkiss = socket(47777) { s, p -> synchronized(lengths) { lengths += p.length; frame()?.let { joined(it) } } }
        probe = socket(48899) { s, p ->
            val (mac, classID) = pending ?: return@socket
            if (String(p.data, 0, p.length) != "HF-A11ASSISTHREAD") return@socket
            val answer = "127.0.0.1,$mac,$classID".toByteArray()
            s.send(DatagramPacket(answer, answer.size, p.socketAddress))
        }
    }

    fun clear() {
        pending = null
    }

    private fun socket(port: Int, on: (DatagramSocket, DatagramPacket) -> Unit): DatagramSocket {
        val s = DatagramSocket(InetSocketAddress(InetAddress.getByName(StandIns.HOST), port))
        Thread({
            val buf = ByteArray(512)
            while (!s.isClosed) runCatching { DatagramPacket(buf, buf.size).also { s.receive(it); on(s, it) } }
        }, "host-pairing-$port").apply { isDaemon = true }.start()
        return s
    }

    /** The SSID of the first whole frame received, or null. */
    private fun frame(): String? {
        if (lengths.size < 2) return null
        val ssidLength = lengths[0] - 1
        val passLength = lengths[1] - 1
        if (lengths.size < 2 + ssidLength + passLength) return null
        return String(lengths.subList(2, 2 + ssidLength).map { it.toByte() }.toByteArray(), Charsets.UTF_8)
    }

    private fun joined(ssid: String) {
        val (mac, classID) = pending ?: return
        pending = null
        lengths.clear()
        report(topic(ssid, "sys"), """{"ptn":"J02","deviceid":"$mac","data":"AC${mac.takeLast(6)}","It":"","id":"$classID"}""")
    }
}
