package com.pelralia.rinnai.furnace.bean

/**
 * The single enl of the older MQTT3Bean: only the field id.
 */
data class ENL2(val id: String)
