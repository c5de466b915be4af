package com.pelralia.rinnai.ripple.view.control

import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.util.devicePubData
import com.pelralia.rinnai.furnace.util.getTimer
import com.pelralia.rinnai.ripple.view.control.machine.MachineMode
import com.pelralia.rinnai.ripple.view.control.machine.MachineModeValue
import com.pelralia.rinnai.ripple.view.control.machine.isPowerOff
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product
import org.greenrobot.eventbus.EventBus

/**
 * Members the hot-water screens of this package call on DeviceEntity.
 */

/** Posts OnSend (the screens show Loading on it) and publishes the key on the device's set/ topic. */
fun DeviceEntity.devicePubData(key: String, value: String) {
    EventBus.getDefault().post(OnSend(key, value))
    (mac to authCode).devicePubData(key, value)
}

/** Eight flags of the hex operationMode: [i] is bit (7 - i), so [0] is the power bit. */
fun DeviceEntity.modeAnalyze(): BooleanArray {
    val mode = operationMode.toIntOrNull(16) ?: 0
    return BooleanArray(8) { (mode shr (7 - it)) and 1 == 1 }
}

/** The mode the screens draw: OFF_POWER when off, else from the flags; temperature = hotWaterTempSetting (hex). */
val DeviceEntity.modeFrom: MachineMode
    get() {
        val m = modeAnalyze()
        val temperature = hotWaterTempSetting.toIntOrNull(16) ?: 0
        val value = when {
            isPowerOff() -> MachineModeValue.OFF_POWER
            (PRODUCT_ALL[classID]?.shadowClassId ?: classID) == Product.E73.classId -> when {
                m[1] && m[4] -> MachineModeValue.ADD_PUSH_BATHTUB
                m[1] && m[3] -> MachineModeValue.ADD_PUSH_MASSAGE
                m[2] && m[4] -> MachineModeValue.BEAUT_BATHTUB
                m[1] -> MachineModeValue.ADD_PUSH
                m[2] -> MachineModeValue.BEAUT
                m[3] -> MachineModeValue.MASSAGE_MODE
                m[4] -> MachineModeValue.BATHTUB_MODE
                else -> MachineModeValue.NORMAL_MODE
            }
            m[5] -> MachineModeValue.BATHTUB_MODE
            m[4] -> MachineModeValue.MASSAGE_MODE
            m[3] -> MachineModeValue.SHOWER_MODE
            m[6] -> MachineModeValue.LOW_MODE
            m[7] -> MachineModeValue.KITCHEN_MODE
            else -> MachineModeValue.NORMAL_MODE
        }
        return MachineMode(value, temperature, isOnline = online == "1")
    }

/** The 24-hour cycle-reservation mask, 6 hex digits in TimerActivityKt.toOxString's format. */
val DeviceEntity.timeSetting: String
    get() = if (classID == Product.E32.classId) {
        cycleReservationSetting1?.takeIf { it.length >= 10 }?.substring(4, 10) ?: ""
    } else {
        cycleReservationTimeSetting.replace(" ", "")
    }

/** timeSetting as 24 hour flags (String.getTimer is toOxString's inverse); all off when not 6 hex digits. */
fun DeviceEntity.timeList(): List<Boolean> =
    timeSetting.takeIf { it.length == 6 && it.toIntOrNull(16) != null }?.getTimer() ?: List(24) { false }
