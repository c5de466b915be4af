/*
 * Work modes with the low-nibble codes ACStatus decodes; UNKNOWN uses -1.
 */
package com.pelralia.rinnai.v2.heatpumper

enum class ACWorkMode(private val value: Int) {
    UNKNOWN(-1),
    COLD(1),

    HOT(8),

    FLOOR(9);

}
