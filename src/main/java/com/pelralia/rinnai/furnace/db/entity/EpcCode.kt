package com.pelralia.rinnai.furnace.db.entity

/**
 * One MQTT id that fills a fixed-width slot of a combined field (see EpcCombined). value is the
 * protocol id (matched case-insensitively), size the slot width in characters and defaultValue
 * what the slot gets when a report has the wrong width.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class EpcCode(
    val value: String,
    val type: EpcTye = EpcTye.EpcString,
    val size: Int,
    val defaultValue: String = ""
)
