package com.pelralia.rinnai.furnace.ui.control

object ThermostatC66LHeatStep3 : (Float, Float) -> Float {
    /**
     * 型号：C66L，取暖模式； p2 超出 [40,85] 时保留 p1，[40,60] 内不调整，其他按 p1 与 p2 的大小关系调整到 5 的整数档
     */
    override fun invoke(p1: Float, p2: Float): Float = when {
        // Bounds are inclusive: 40 and 85 count as inside, while 86 returns p1.
        p2 < 40f || p2 > 85f -> p1
        p2 in 40.0..60.0 -> p2

        // With p1 higher, p2 73 gives 70, and an exact 70 drops to 65.
        p1 > p2 -> when {
            p2 > 80f -> 80f
            p2 > 75f -> 75f
            p2 > 70f -> 70f
            p2 > 65f -> 65f
            else -> 60f
        }

        else -> when {
            p2 > 80f -> 85f
            p2 > 75f -> 80f
            p2 > 70f -> 75f
            p2 > 65f -> 70f
            else -> 65f
        }
    }

}
