package com.pelralia.rinnai.furnace.db.entity

/**
 * Several MQTT ids stored side by side in one text field. Slots are laid out from the right end:
 * the first code owns the last code.size characters, the next one the slot before it, and so on.
 * For example [lower(4), upper(4)] stores upper + lower, "3C00" + "2300".
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class EpcCombined(
    val values: Array<EpcCode>
)
