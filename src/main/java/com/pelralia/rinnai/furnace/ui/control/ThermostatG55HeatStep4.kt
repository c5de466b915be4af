/*
 * Second argument 61 returns 65, while 66 or 200 return 70; 60 and below pass through unchanged.
 */
package com.pelralia.rinnai.furnace.ui.control

object ThermostatG55HeatStep4 : (Float, Float) -> Float {
    /**
     * 型号：g55，取暖模式； 结果强制调整：(60,65] 65，>65 70，其他 不调整
     */
    override fun invoke(p1: Float, p2: Float): Float = when {
        p2 > 60f && p2 <= 65f -> 65f
        p2 > 65f -> 70f

        else -> p2
    }

}
