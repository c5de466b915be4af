package com.pelralia.rinnai.furnace.db.entity

/**
 * How DeviceManager writes one slot of a combined value. EpcString: the reported text, upper-cased,
 * fills the slot when its length equals EpcCode.size, otherwise the slot gets EpcCode.defaultValue.
 */
enum class EpcTye {
    EpcString
}
