package com.pelralia.rinnai.furnace.ui.control

object ThermostatC66LHeatSnapTo5UpTo70 : (Float, Float) -> Float {
    /**
     * 型号：C66L，取暖模式； newValue 超出 [40,70] 时保留 oldValue，[40,60] 内不调整，其他按 oldValue 与 newValue 的大小关系调整到 5 的整数档
     */
    override fun invoke(oldValue: Float, newValue: Float): Float = when {
        // 70 stays in range, while 71 returns oldValue unchanged.
        newValue < 40f || newValue > 70f -> oldValue
        newValue in 40.0..60.0 -> newValue
        // newValue 62 gives 60 when oldValue is higher, otherwise 65.
        oldValue > newValue -> when {
            newValue > 65f -> 65f
            else -> 60f
        }

        else -> when {
            newValue > 65f -> 70f
            else -> 65f
        }
    }

}
