/*
 * Wraps the lazily built Retrofit Device service with two extension helpers that chain a server
 * call with local follow-up work. deleteDevice runs the remote delete on the IO scheduler and, on
 * success, tears down the device's MQTT topics and local rows before passing the same Bean on.
 * getScheduleInfo chooses schedule requests by classID and writes the results into the
 * DeviceEntity it then emits.
 */
package com.pelralia.rinnai.furnace.service

import com.pelralia.rinnai.furnace.bean.Bean
import com.pelralia.rinnai.furnace.bean.DeviceDeleted
import com.pelralia.rinnai.furnace.bean.ScheduleInfo
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.furnace.util.async
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.xingxing.uikit.util.RetrofitKit
import com.pelralia.xingxing.uikit.util.toJson

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * Created on first access; Kotlin's default lazy is synchronized, so concurrent first reads still
 * yield a single instance.
 */
val deviceService: Device by lazy {
    RetrofitKit.retrofit.create(Device::class.java)
}

/**
 * Emits the server's Bean whether or not it reports success; only success triggers cleanup, and a
 * request error skips the map and reaches the subscriber with no cleanup.
 */
fun Device.deleteDevice(deviceId: String, deviceMac: String, isMaster: Boolean): Observable<Bean<Any>> {
    return delete(deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map {
                if (it.success) {
                    //是主人时，解绑后发送设备删除消息
                    if (isMaster) {
                        // Each MQTTHelper call is skipped when instance is null, and the empty
                        // trailing lambda does nothing with the publish outcome.
                        MQTTHelper.instance?.publish(getTopic(deviceMac, "sys"), toJson(DeviceDeleted("", KEY_REPOSITORY.PHONE_NUMBER))) { }
                    }
                    MQTTHelper.instance?.unsubscribe(getTopic(deviceMac, "sys"))
                    MQTTHelper.instance?.unsubscribe(getTopic(deviceMac, "inf"))
                    MQTTHelper.instance?.unsubscribe(getTopic(deviceMac, "res"))
                    // The device row is deleted by MAC and its messages by deviceId, so callers
                    // must pass both identifiers of the same device; a null database or DAO skips
                    // that step.
                    async {
                        RinnaiDatabase.INSTANCE?.deviceDao()?.deleteDevice(deviceMac)
                        RinnaiDatabase.INSTANCE?.messageDao()?.clearDeviceMessage(deviceId)
                    }
                }
                // Returning it unchanged lets callers still inspect it.success on the original
                // Bean.
                it
            }
}

/**
 * Mutates and emits the same DeviceEntity instance it was given, so every holder of that reference
 * sees the new fields once a response arrives.
 */
fun Device.getScheduleInfo(device: DeviceEntity): Observable<DeviceEntity>{
    return if (device.classID == Product.Q55.classId) {
        val hotWater = deviceScheduleGetScheduleInfo(device.mac, "Q55_HOT_WATER")
        val heatOven = deviceScheduleGetScheduleInfo(device.mac, "Q55_HEAT_OVEN")
        // zip emits only after both requests respond; if either errors, the result errors and
        // neither field is written. Null data writes null over any earlier value.
        Observable.zip(hotWater, heatOven, BiFunction<Bean<ScheduleInfo>, Bean<ScheduleInfo>, DeviceEntity> { water, oven ->
            device.apply {
                hotWaterReservationMode = water.data?.byteStr
                heatingReservationMode = oven.data?.byteStr
            }
        })
    } else if (device.classID == Product.Q85.classId || device.classID == Product.Q86.classId) {
        // Q85 and Q86 share the Q85 schedule names.
        val hotWater = deviceScheduleGetScheduleInfo(device.mac, "Q85_HOT_WATER")
        val heatOven = deviceScheduleGetScheduleInfo(device.mac, "Q85_HEAT_OVEN")
        Observable.zip(hotWater, heatOven, BiFunction<Bean<ScheduleInfo>, Bean<ScheduleInfo>, DeviceEntity> { water, oven ->
            device.apply {
                hotWaterReservationMode = water.data?.byteStr
                heatingReservationMode = oven.data?.byteStr
            }
        })
    } else if (device.classID == Product.C66L.classId || device.classID == Product.C66L_CRL1.classId) {
        // C66L and C66L_CRL1 share the C66 schedule names.
        val hotWater = deviceScheduleGetScheduleInfo(device.mac, "C66_HOT_WATER")
        val heatOven = deviceScheduleGetScheduleInfo(device.mac, "C66_HEAT_OVEN")
        Observable.zip(hotWater, heatOven, BiFunction<Bean<ScheduleInfo>, Bean<ScheduleInfo>, DeviceEntity> { water, oven ->
            device.apply {
                hotWaterReservationMode = water.data?.byteStr
                heatingReservationMode = oven.data?.byteStr
            }
        })
    } else if (device.classID == Product.GBoiler.classId) {
        val hotWater = deviceScheduleGetScheduleInfo(device.mac, "HOT_WATER")
        val heatOven = deviceScheduleGetScheduleInfo(device.mac, "HEAT_OVEN")
        Observable.zip(hotWater, heatOven, BiFunction<Bean<ScheduleInfo>, Bean<ScheduleInfo>, DeviceEntity> { water, oven ->
            device.apply {
                hotWaterReservationMode = water.data?.byteStr
                heatingReservationMode = oven.data?.byteStr
            }
        })
    }else if(device.classID == Product.E32.classId) {
        // E32 makes one request and sets only cycleReservationSetting1, leaving both reservation
        // mode fields as they were.
        val hotWater = deviceScheduleGetScheduleInfo(device.mac, "E32_HOT_WATER")
        hotWater.map { hot->
            device.apply {
                cycleReservationSetting1 =hot.data?.byteStr
            }

        }
    }else if(device.classID== Product.G56.classId||device.classID==Product.G56_ZR.classId){
        // G56 and G56_ZR fetch only the heating schedule, so hotWaterReservationMode keeps its
        // existing value.
        deviceScheduleGetScheduleInfo(device.mac,"G56_HEAT_OVEN").map{ bean ->
            device.apply {
                heatingReservationMode=bean.data?.byteStr
            }

        }
    }
    else if (device.classID == Product.G58.classId || device.classID == Product.G68.classId || device.classID == Product.G53.classId||
            device.classID == Product.C35.classId || device.classID == Product.NG58.classId) {
        // These five classes share a single request with type "0" and read both mode fields
        // straight from ScheduleInfo instead of byteStr.
        deviceScheduleGetScheduleInfo(device.mac, "0")
                .map { bean ->
                    device.apply {
                        heatingReservationMode = bean.data?.heatingReservationMode
                        hotWaterReservationMode = bean.data?.hotWaterReservationMode
                    }
                }
    } else {
            // Any other classID makes no network call and emits the entity unchanged as one item.
            Observable.just(device)
        }
}
