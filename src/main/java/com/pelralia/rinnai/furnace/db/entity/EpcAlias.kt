package com.pelralia.rinnai.furnace.db.entity

/**
 * Other names of the annotated field. On DeviceEntity, DeviceManager also routes each of values
 * (MQTT ids, matched case-insensitively) to this field, and each code of combinedValues to its
 * slot of this field. On a per-product view such as WaterSofter, values names the DeviceEntity
 * column the property is read from. A name used twice makes DeviceManager fail at start-up.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class EpcAlias(
    vararg val values: String,
    val combinedValues: Array<EpcCombined> = []
)
