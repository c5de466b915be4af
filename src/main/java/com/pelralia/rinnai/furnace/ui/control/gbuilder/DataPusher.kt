/*
 * Sends furnace control commands for one device, identified by mac, auth code and classid. push is
 * the single exit: it announces each key and value on the EventBus, then saves reservation keys as
 * hourly schedules through deviceService and publishes every other key over MQTT to the device's
 * set topic. The switch helpers and setters all funnel into push. The two ReservationMode methods
 * decode a stored schedule string and open TimerActivity with it. The two ReservationSetting
 * methods rewrite only its leading on/off pair and save it directly.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context

import com.pelralia.rinnai.furnace.bean.MQTTBean
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.ui.timer.TimerActivity
import com.pelralia.rinnai.furnace.util.netWorkMode
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.ripple.view.control.OnSend
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.xingxing.uikit.util.toJson

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

/**
 * 数据推送
 */
class DataPusher(val mac: String, private val authCode: String, private val classid: String = Product.GBoiler.classId) {

    /**
     * Callers get a result only on the schedule branches that pass function through. The plain
     * heatingReservationMode and hotWaterReservationMode keys use an empty Consumer, and the MQTT
     * branch never calls function, so function is never told the outcome on those paths.
     */
    fun push(key: String, data: String, function: ((Boolean) -> Unit)? = null) {
        // Posted first and unconditionally, so listeners see every command, including ones whose
        // save or publish later fails or is skipped.
        EventBus.getDefault().post(OnSend(key, data))
        when (key) {
            "g56_heat_oven" -> deviceService.deviceScheduleSaveScheduleHour(mac,
                "G56_HEAT_OVEN",
                data.toSchedule()).netWorkMode(Consumer { b -> function?.invoke(b.success) })
            "q85_heatingReservationMode" -> deviceService.deviceScheduleSaveScheduleHour(mac,
                "Q85_HEAT_OVEN",
                data.toSchedule()).netWorkMode(Consumer { b -> function?.invoke(b.success) })
            "c66_heatingReservationMode" -> deviceService.deviceScheduleSaveScheduleHour(mac,
                "C66_HEAT_OVEN",
                data.toSchedule()).netWorkMode(Consumer { b -> function?.invoke(b.success) })
            "heatingReservationMode" -> deviceService.deviceScheduleSaveScheduleHour(mac,
                "HEAT_OVEN",
                data.toSchedule()).netWorkMode(Consumer {})
            "q55_heatingReservationMode" -> deviceService.deviceScheduleSaveScheduleHour(mac,
                "Q55_HEAT_OVEN",
                data.toSchedule()).netWorkMode(Consumer { b -> function?.invoke(b.success) })
            "hotWaterReservationMode" -> deviceService.deviceScheduleSaveScheduleHour(mac,
                "HOT_WATER",
                data.toSchedule()).netWorkMode(Consumer {})
            "c66_hotWaterReservationMode" -> deviceService.deviceScheduleSaveScheduleHour(mac,
                "C66_HOT_WATER",
                data.toSchedule()).netWorkMode(Consumer { b -> function?.invoke(b.success) })
            "q85_hotWaterReservationMode" -> deviceService.deviceScheduleSaveScheduleHour(mac,
                "Q85_HOT_WATER",
                data.toSchedule()).netWorkMode(Consumer { b -> function?.invoke(b.success) })
            "q55_hotWaterReservationMode" -> deviceService.deviceScheduleSaveScheduleHour(mac,
                "Q55_HOT_WATER",
                data.toSchedule()).netWorkMode(Consumer { b -> function?.invoke(b.success) })
            else -> {
                // If MQTTHelper.instance is null, the safe call skips the publish without notice.
                // The payload carries authCode and classid as fid, and the trailing empty lambda
                // ignores the publish outcome.
                MQTTHelper.instance?.publish(mac.getTopic("set"),
                    MQTTBean.postData(authCode, key, data, fid = classid).toJson()) {}
            }
        }
    }

    /**
     * Every switch helper built on this sends the same value, the one recirculationSwitch sends
     * for true. These calls therefore never send the value recirculationSwitch uses for false.
     */
    private fun option(key: String) {
        push(key, "31")
    }

    /**
     * 采暖开关
     */
    fun heatingSwitch() = option("heatingSwitch")

    /**
     * 热水开关
     */
    fun hotWaterSwitch() = option("hotWaterSwitch")

    /**
     * 临时循环保温
     */
    fun temporaryCycleInsulationSetting() = option("temporaryCycleInsulationSetting")

    /**
     * 循环泵开关
     */
    fun recirculationSwitch(isOn: Boolean) {
        push("recirculationSwitch", if (isOn) "31" else "30")
    }

    /**
     * 环保模式
     */
    fun ecoMode() = option("ecoMode")

    /**
     * 外出模式
     */
    fun outdoorMode() = option("outdoorMode")

    /**
     * 快速制热
     */
    fun rapidHeating() = option("rapidHeating")

    /**
     * 热水预热
     */
    fun rapidHotWater() = option("rapidHotWater")

    /**
     * 儿童锁
     */
    fun childLock() = option("childLock")

    /**
     * 水箱开关
     */
    fun waterTankSwitch() = option("waterTankSwitch")

    /**
     * 采暖设定温度
     */
    fun heatingTempSetting(value: String) = push("heatingTempSetting", value)

    /**
     * 热水设定温度
     */
    fun hotWaterTempSetting(value: String) = push("hotWaterTempSetting", value)

    /**
     * 夏冬季模式
     */
    fun summerWinter(value: String) = push("summerWinter", value)

    /**
     * 采暖预约时间
     */
    fun heatingReservationMode(device: DeviceEntity, context: Context, key: String = "heatingReservationMode") {
        // Q85 and Q86 share the q85 key, and Q55 has its own. Each of these matches a push branch
        // that reports success back. Other devices keep the caller's key, by default the one push
        // saves without a callback.
        val postKey = when {
            device.classID == Product.Q85.classId || device.classID == Product.Q86.classId -> "q85_heatingReservationMode"
            device.classID == Product.Q55.classId -> "q55_heatingReservationMode"
            else -> key
        }
        // The index is the second digit of the pair after the flag, minus one: for a mode
        // "0103061830", the pair "03" gives 3 - 1 = 2. A null mode gives 0, and a non-null mode
        // needs at least four characters here. The last argument passes the flag pair, or "00"
        // when there is no mode.
        context.startActivity(TimerActivity.parseIntent(context,
            device.mac,
            device.authCode,
            device.heatingReservationMode?.substring(2)?.substring(0, 2)?.get(1)?.minus('0')?.minus(1) ?: 0,
            // 按两位拆分，去掉第一组后每三组拼成一个时段
            device.heatingReservationMode?.substring(2)?.let { str ->
                val pairs = arrayListOf<String>()
                // Only odd indices emit a pair, each joined with the character before it, so an
                // odd-length string loses its last character.
                for (i in 0 until str.length) {
                    if (i % 2 == 1) {
                        pairs.add("${str[i - 1]}${str[i]}")
                    }
                }
                // Drops the pair the index was read from. For "03061830" the pairs [03, 06, 18,
                // 30] become [06, 18, 30].
                pairs.subList(1, pairs.size)
            }
                ?.run {
                    val timesStr = arrayListOf<String>()
                    // Integer division drops leftover pairs. [06, 18, 30] yields the single slot
                    // "061830", and four pairs still yield only one slot.
                    for (i in 0 until size / 3) {
                        val str = StringBuilder()
                        for (j in 0 until 3) {
                            str.append(get(3 * i + j))
                        }
                        timesStr.add(str.toString())
                    }
                    return@run timesStr
                } ?: arrayListOf(), device.name, postKey,
            device.heatingReservationMode?.substring(0, 2) ?: "00"))
    }

    /**
     * 采暖预约设置
     */
    fun heatingReservationSetting(isOn: Boolean, d: DeviceEntity, key: String = "HEAT_OVEN", function: (() -> Unit)? = null) {
        // The leading pair of the stored mode is replaced by "01" or "00". The remaining schedule
        // is sent unchanged. Without a stored mode nothing is saved: a bare flag would be stored
        // as a 2-character mode, which readers cut at 2..4 (getName, the timer screens).
        val rest = d.heatingReservationMode?.substring(2) ?: return
        // The callback runs whenever the Consumer receives a response and is given no success
        // value, unlike the push branches that pass b.success.
        deviceService.deviceScheduleSaveScheduleHour(mac,
            key,
            "${if (isOn) "01" else "00"}$rest").netWorkMode(Consumer {
                function?.invoke()
            })
    }

    /**
     * 热水预约时间
     */
    fun hotWaterReservationMode(device: DeviceEntity, context: Context, key: String = "hotWaterReservationMode") {
        val postKey = when {
            device.classID == Product.Q85.classId || device.classID == Product.Q86.classId -> "q85_hotWaterReservationMode"
            device.classID == Product.Q55.classId -> "q55_hotWaterReservationMode"
            else -> key
        }
        // For C66L and C66L_CRL1, the same digit-minus-one value is folded to two choices: below 3
        // gives 0, otherwise 1. For example, pair "04" gives 3, so index 1. A null mode gives -1,
        // so index 0.
        val index = if (device.classID == Product.C66L.classId
            || device.classID == Product.C66L_CRL1.classId
        ) {
            if ((device.hotWaterReservationMode?.substring(2)?.substring(0, 2)?.get(1)?.minus('0') ?: 0).minus(1) < 3) {
                0
            } else {
                1
            }
        } else {
            device.hotWaterReservationMode?.substring(2)?.substring(0, 2)?.get(1)?.minus('0')?.minus(1) ?: 0
        }
        context.startActivity(TimerActivity.parseIntent(context,
            device.mac,
            device.authCode,
            index,
            // 按两位拆分，去掉第一组后每三组拼成一个时段
            device.hotWaterReservationMode?.substring(2)?.let { str ->
                val pairs = arrayListOf<String>()
                for (i in 0 until str.length) {
                    if (i % 2 == 1) {
                        pairs.add("${str[i - 1]}${str[i]}")
                    }
                }
                pairs.subList(1, pairs.size)
            }
                ?.let {
                    val timesStr = arrayListOf<String>()
                    for (i in 0 until (it.size) / 3) {
                        val str = StringBuilder()
                        for (j in 0 until 3) {
                            str.append(it[3 * i + j])
                        }
                        timesStr.add(str.toString())
                    }
                    return@let if (device.classID == Product.C66L.classId
                        || device.classID == Product.C66L_CRL1.classId
                    ) {
                        // These models show only the fourth and fifth slots, so their mode must
                        // decode to at least five slots. Other devices get every slot.
                        return@let timesStr.subList(3, 5)
                    } else {
                        return@let timesStr
                    }
                } ?: arrayListOf(), device.name, postKey,
            device.hotWaterReservationMode?.substring(0, 2) ?: "00"))
    }

    /**
     * Saves the hot water mode the same way heatingReservationSetting saves the heating mode.
     * block defaults to a no-op and, like that method's callback, runs without being given a
     * success value.
     */
    fun hotWaterReservationSetting(
        isOn: Boolean,
        d: DeviceEntity,
        key: String = "HOT_WATER",
        block: () -> Unit = {}
    ) {
        // This builds the same value as heatingReservationSetting: the on/off flag followed by the
        // stored mode from its third character on. Without a stored mode nothing is saved.
        val rest = d.hotWaterReservationMode?.substring(2) ?: return
        deviceService.deviceScheduleSaveScheduleHour(mac,
            key,
            "${if (isOn) "01" else "00"}$rest").netWorkMode(Consumer { block() })
    }

    companion object {
        /**
         * Reassignable, so every caller using it shares whichever pusher was last assigned. It
         * starts as one built with blank mac and auth code and the GBoiler classid.
         */
        var instance:DataPusher = DataPusher("","")
    }
}

/**
 * The timer screen sends its schedule as the 2-character apl flag followed by pairs split by
 * blanks ("01" + "02 06 18 30"); saveScheduleHour's byteStr, like the stored reservation mode
 * (read back pair by pair in TimerActivity, and sent as "01"+rest by heatingReservationSetting),
 * has no blanks.
 */
fun String.toSchedule(): String = replace(" ", "")
