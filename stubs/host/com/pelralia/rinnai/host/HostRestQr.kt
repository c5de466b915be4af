// Stand-in endpoint of the QR label on a new appliance (Device.decryptQrcode, the dispenser's Wi-Fi-free add): the
// vendor's label carries the MAC and class encrypted with a key only the cloud has; the stand-in's labels are made by
// [qrLabel] and the cloud answers {Mac, ClassID} for a label of a product it sells (HostCloud.productTypes).
package com.pelralia.rinnai.host

import java.util.Base64

private const val LABEL = "RQR1:"

/** What the QR label on appliance [mac] of [classID] reads ("RQR1:" + Base64 of "<mac>;<classID>"). */
fun qrLabel(mac: String, classID: String): String = LABEL + Base64.getEncoder().encodeToString("$mac;$classID".toByteArray())

internal fun qrApi(api: String, p: Map<String, String>, u: HostUser?): Reply? {
    u ?: return null
    return when (api) {
        "V1/device/decryptQrcode" -> {
            val (mac, classID) = (p["qrcode"] ?: "").takeIf { it.startsWith(LABEL) }
                ?.let { runCatching { String(Base64.getDecoder().decode(it.removePrefix(LABEL))).split(';') }.getOrNull() }
                ?.takeIf { it.size == 2 && Regex("[0-9A-F]{12}").matches(it[0]) && it[1] in HostCloud.productTypes }
                ?: return fail("无法识别该二维码")
            ok(mapOf("Mac" to mac, "ClassID" to classID))
        }
        else -> null
    }
}
