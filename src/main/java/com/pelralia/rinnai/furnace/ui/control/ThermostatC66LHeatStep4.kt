package com.pelralia.rinnai.furnace.ui.control

object ThermostatC66LHeatStep4 : (Float, Float) -> Float {
    /**
     * 型号：C66L，取暖模式； p2 超出 [40,70] 时保留 p1，[40,60] 内不调整，其他按 p1 与 p2 的大小关系调整到 5 的整数档
     */
    override fun invoke(p1: Float, p2: Float): Float = when {
        // 70 stays in range, while 71 returns p1 unchanged.
        p2 < 40f || p2 > 70f -> p1
        p2 in 40.0..60.0 -> p2
        // p2 62 gives 60 when p1 is higher, otherwise 65.
        p1 > p2 -> when {
            p2 > 65f -> 65f
            else -> 60f
        }

        else -> when {
            p2 > 65f -> 70f
            else -> 65f
        }
    }

}
