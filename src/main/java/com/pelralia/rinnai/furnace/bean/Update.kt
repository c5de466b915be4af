/*
 * Holds an update's type, url, id and device id, with ptn defaulting to JA0.
 */
package com.pelralia.rinnai.furnace.bean

data class Update(
    val type: String,
    val url: String,
    val id: String,
    val deviceid: String,
    val ptn: String = "JA0"
)
