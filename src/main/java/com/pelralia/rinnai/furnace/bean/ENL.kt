package com.pelralia.rinnai.furnace.bean

/**
 * One MQTT state entry: id is the protocol field name (e.g. "power"), data its hex value (e.g. "01").
 */
data class ENL(val id: String, val data: String)
