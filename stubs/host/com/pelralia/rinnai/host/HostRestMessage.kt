// The message endpoints of the REST stand-in that HostRest.kt lacks (furnace/service/Device.kt messageShare).
package com.pelralia.rinnai.host

internal fun messageApi(api: String, p: Map<String, String>, u: HostUser?): Reply? = when (api) {
    "V1/message/updateShareStatus" -> {
        val m = HostCloud.messages.firstOrNull { it.id == p["messageId"] && it.phone == u!!.phone && it.type == 1 }
        if (m == null) fail("消息不存在")
        else {
            m.status = p["status"]?.toIntOrNull() ?: m.status
            m.read = true
            ok()
        }
    }
    else -> null
}
