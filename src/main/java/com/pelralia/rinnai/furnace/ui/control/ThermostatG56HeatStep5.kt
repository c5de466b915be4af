/*
 * Rounds the second argument up to a multiple of five above 60, ignoring the first; 60 and below
 * pass through unchanged.
 */
package com.pelralia.rinnai.furnace.ui.control

object ThermostatG56HeatStep5 : (Float, Float) -> Float {
    /**
     * 型号：g56，取暖模式； 结果强制调整：(60,65] 65，(65,70] 70，(70,75] 75，(75,80] 80，>80 85，其他 不调整
     */
    override fun invoke(p1: Float, p2: Float): Float = when {
        p2 > 60f && p2 <= 65f -> 65f
        p2 > 65f && p2 <= 70f -> 70f
        p2 > 70f && p2 <= 75f -> 75f
        p2 > 75f && p2 <= 80f -> 80f
        // Anything past 80 becomes 85, so 92 gives 85.
        p2 > 80f -> 85f

        else -> p2
    }

}
