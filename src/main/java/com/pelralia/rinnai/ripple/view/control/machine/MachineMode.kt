package com.pelralia.rinnai.ripple.view.control.machine

@Deprecated("数据与View层耦合,弃用,更新设计")
class MachineMode(
    val value: MachineModeValue,            // 模式
    var temperatureValue: Int = 0,        // 温度
    var volumeValue: Int = 0,             // 容量
    private var isCycle: Boolean = false,              // 循环模式
    var isOnline: Boolean = false,                    // 在线
    private var deviceMode: Set<DeviceMode> = emptySet()
    )
{
    /**
     * Needed because isCycle is private, and no getter is exposed for it.
     */
    fun setCycle(boolean: Boolean) {isCycle = boolean}
}
