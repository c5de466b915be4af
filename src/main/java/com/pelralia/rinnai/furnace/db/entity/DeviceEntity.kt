package com.pelralia.rinnai.furnace.db.entity

import android.annotation.SuppressLint
import android.text.TextUtils

import androidx.lifecycle.LiveData

import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.util.DeviceManager
import com.pelralia.rinnai.furnace.util.LocationManager
import com.pelralia.rinnai.v2.util.Product

import io.reactivex.schedulers.Schedulers

import java.lang.reflect.Field
import java.util.HashMap
import java.util.Locale
import java.util.Map

private val deviceEntityMapCache = HashMap<Class<*>, Map<Field, Field>>()

/**
 * The subscription handle is never kept, which is what the CheckResult lint would flag.
 */
@SuppressLint("CheckResult")
fun DeviceEntity.getDeviceParameter(): LiveData<DeviceEntity>? {
    val dao = RinnaiDatabase.INSTANCE?.deviceDao()
    val result = dao?.findDevice2(mac)
    val observable = deviceService.getProcessParameterMap(id)
        .subscribeOn(Schedulers.newThread())
    observable.subscribe { data ->
        if (data.success) {
            val location = data.data?.get("locations")
            data.data?.entries?.forEach {
                // The English locale keeps lowercasing stable, so an 'I' never becomes a dotless
                // 'ı' under a Turkish default.
                val func = DeviceManager.fieldsCache[(it.key as String).toLowerCase(Locale.ENGLISH)]
                func?.run {
                    invoke(this@getDeviceParameter, it.value)
                }
                if (classID == Product.WDispenser.classId) {
                    // Reverse-geocodes only when geoLocations is empty or still holds the raw
                    // "locations" value.
                    if (TextUtils.isEmpty(geoLocations) || geoLocations == location) {
                        geoLocations = LocationManager.reGeoByGps(location)
                    }
                }
            }
            dao?.update(this)
        }
    }
    return result
}
