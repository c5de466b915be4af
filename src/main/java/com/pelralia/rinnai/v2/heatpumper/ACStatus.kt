package com.pelralia.rinnai.v2.heatpumper

/**
 * Status byte, given as a hex string.
 *
 * bit 0-3: work mode
 * 1: cold mode
 * 8: hot mode
 * 9: floor heating mode
 *
 * bit 4: fure
 * bit 5: auxiliary heating
 * bit 6: eco
 * bit 7: silent
 */


data class ACStatus(private val rawValue: String?) {

    /**
     * A null or non-hex raw value reads as 0, so every flag is false and the mode is UNKNOWN.
     */
    private val byte get() = rawValue?.toIntOrNull(16) ?: 0

    /**
     * Only the low nibble picks the mode, e.g. "89" gives FLOOR plus silent.
     */
    val workMode: ACWorkMode
        get() = when (byte.and(15)) {
            9 -> ACWorkMode.FLOOR
            8 -> ACWorkMode.HOT
            1 -> ACWorkMode.COLD
            else -> ACWorkMode.UNKNOWN
        }

    val isSilent: Boolean
        get() = byte.and(0x80) != 0

    val isEco: Boolean
        get() = byte.and(0x40) != 0

    val hasAuxHeat get() = (byte.and(0x20)) != 0

    val hasFure get() = byte.and(0x10) != 0
}
