/*
 * Carries component version strings alongside a client id and optional device fields.
 */
package com.pelralia.rinnai.furnace.bean

/**
 * Only the tft, deviceid and devicetype fields accept null, and ptn defaults to JA0.
 */
data class VersionData(
    val tfthardversion: String?,
    val tftsoftversion: String?,
    val wifisoftversion: String,
    val wifihardversion: String,
    val mcusoftversion: String,
    val mcuhardversion: String,
    val id: String,
    val deviceid: String?,
    val devicetype: String?,
    val ptn: String = "JA0",
)
