package com.pelralia.rinnai.ripple.view.control.machine

/**
 * MachineTemperatureView shows its bathtub layout only for BATHTUB_MODE, ADD_PUSH_BATHTUB and
 * BEAUT_BATHTUB.
 */
@Deprecated("数据与View层耦合,弃用")
enum class MachineModeValue {

    OFF_POWER,          // 关机
    NORMAL_MODE,        // 普通模式
    SHOWER_MODE,        // 淋浴模式
    MASSAGE_MODE,       // 按摩
    BATHTUB_MODE,       // 浴缸
    LOW_MODE,           // 低温
    KITCHEN_MODE,       // 厨房
    ADD_PUSH,           // 增压
    BEAUT,              // 销美
    ADD_PUSH_MASSAGE,   // 增压按摩
    ADD_PUSH_BATHTUB,   // 增压浴缸
    BEAUT_BATHTUB,       // 销美浴缸
    COMPATIBLE_EXT       //兼容外置设备

}
