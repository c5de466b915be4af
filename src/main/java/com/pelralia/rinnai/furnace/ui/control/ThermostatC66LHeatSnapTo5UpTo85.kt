package com.pelralia.rinnai.furnace.ui.control

object ThermostatC66LHeatSnapTo5UpTo85 : (Float, Float) -> Float {
    /**
     * 型号：C66L，取暖模式； newValue 超出 [40,85] 时保留 oldValue，[40,60] 内不调整，其他按 oldValue 与 newValue 的大小关系调整到 5 的整数档
     */
    override fun invoke(oldValue: Float, newValue: Float): Float = when {
        // Bounds are inclusive: 40 and 85 count as inside, while 86 returns oldValue.
        newValue < 40f || newValue > 85f -> oldValue
        newValue in 40.0..60.0 -> newValue

        // With oldValue higher, newValue 73 gives 70, and an exact 70 drops to 65.
        oldValue > newValue -> when {
            newValue > 80f -> 80f
            newValue > 75f -> 75f
            newValue > 70f -> 70f
            newValue > 65f -> 65f
            else -> 60f
        }

        else -> when {
            newValue > 80f -> 85f
            newValue > 75f -> 80f
            newValue > 70f -> 75f
            newValue > 65f -> 70f
            else -> 65f
        }
    }

}
