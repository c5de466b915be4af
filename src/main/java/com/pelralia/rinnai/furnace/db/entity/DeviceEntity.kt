/*
 * Defines the Room row for a device and a refresh routine for it. getDeviceParameter hands back
 * the DAO's LiveData for the row matching this mac, then fetches a parameter map by id on a new
 * thread. Each entry is copied into this same object through a setter looked up in
 * DeviceManager.fieldsCache. For one product class, geoLocations is also filled in. The object is
 * then written back with dao.update after remode() restores defaults in non-null columns. remode
 * walks the lazily built list of instance fields, so the result reaches callers through the
 * observed LiveData, not the return value.
 */
package com.pelralia.rinnai.furnace.db.entity

import android.annotation.SuppressLint
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.util.DeviceManager
import com.pelralia.rinnai.furnace.util.LocationManager
import com.pelralia.rinnai.v2.util.Product

import io.reactivex.schedulers.Schedulers

import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.HashMap
import java.util.Locale
import java.util.Map

private val deviceEntityMapCache = HashMap<Class<*>, Map<Field, Field>>()

/**
 * subscribe's Disposable is discarded, which is what this lint suppression covers. The request
 * cannot be cancelled from here and runs to completion even if the caller stops observing.
 */
@SuppressLint("CheckResult")
fun DeviceEntity.getDeviceParameter(): LiveData<DeviceEntity>? {
    // When the database singleton is not yet built, dao is null. The method then returns null, and
    // the fetch still runs, but the final update is skipped through the safe call.
    val dao = RinnaiDatabase.INSTANCE?.deviceDao()
    val result = dao?.findDevice2(mac)
    // No observeOn follows, so both the request and the success lambda run on the new thread. That
    // keeps dao.update off the main thread, but it means this entity is mutated from a background
    // thread.
    val observable = deviceService.getProcessParameterMap(id)
        .subscribeOn(Schedulers.newThread())
    // A failed request reaches the empty error handler, so the row stays unchanged and RxJava does
    // not raise OnErrorNotImplementedException.
    observable.subscribe({ data ->
        if (data.success) {
            // Read once, before the loop, and used as the raw value compared against geoLocations
            // on each entry.
            val location = data.data?.get("locations")
            data.data?.entries?.forEach {
                // Lower-cased with Locale.ENGLISH so keys match the cache whatever the device
                // locale. For example, "HotWaterTempSetting" becomes "hotwatertempsetting". A key
                // with no cached setter gives null and is skipped.
                val func = DeviceManager.fieldsCache[it.key.toLowerCase(Locale.ENGLISH)]
                func?.run {
                    // Inside run, `this` is the looked-up setter, so the receiver entity has to be
                    // named as this@getDeviceParameter.
                    invoke(this@getDeviceParameter, it.value)
                }
                // This check sits inside forEach, so it runs once per entry. On the first entry,
                // an empty or null geoLocations is geocoded from location. On later entries
                // geoLocations holds the geocoded result, which no longer equals location.
                // Geocoding happens again only if an entry sets geoLocations back to empty or to
                // the raw value.
                if (classID == Product.WDispenser.classId) {
                    if (TextUtils.isEmpty(geoLocations) || geoLocations == location) {
                        // Runs synchronously on the request thread, so a slow lookup delays the
                        // database write below.
                        geoLocations = LocationManager.reGeoByGps(location)
                    }
                }
            }
            // remode() repairs nulls left by the reflective setters and returns this same object.
            // The update therefore stores the entity the setters just filled, and only when
            // data.success is true.
            dao?.update(remode())
        }
    }, { })
    // Returned before the request completes, so callers see the refreshed values only when the
    // LiveData emits again.
    return result
}

/**
 * Instance fields of DeviceEntity, made accessible once, for remode().
 */
private val deviceEntityFields: List<Field> by lazy {
    // Static fields are filtered out so that only per-instance columns are read and written. The
    // lazy block runs on first use of remode, and the same Field objects are reused afterwards.
    DeviceEntity::class.java.declaredFields
        .filter { !Modifier.isStatic(it.modifiers) }
        .onEach { it.isAccessible = true }
}

/**
 * One device row, table DeviceEntity (schema v61, RinnaiDatabase_Impl). Field names are the MQTT
 * protocol ids: DeviceManager lower-cases each declared field name and writes reported values into
 * it by reflection, so this class must hold no field that is not a column. NOT NULL TEXT columns are
 * String (default ""), nullable ones String? (default null). @EpcAlias adds further MQTT ids for a
 * field: other products' names for the same column and the combined temperature bounds.
 */
@Entity(tableName = "DeviceEntity")
data class DeviceEntity(
    @PrimaryKey
    var id: String = "",
    var classID: String = "",
    var classIDName: String? = null,
    var name: String = "",
    var mac: String = "",
    var share: Boolean = false,
    var sharePerson: String = "",
    var authCode: String = "",
    var summerWinter: String = "",
    var heatingOutWaterTempControl: String = "",
    var operationMode: String = "",
    var heatingTempSettingNM: String = "",
    var roomTempSettingNM: String = "",
    var heatingBurningControl: String = "",
    @field:EpcAlias("heatTemp")
    var hotWaterTempSetting: String = "",
    var reservationMode: String = "",
    @field:EpcAlias("waterVelocity")
    var burningState: String = "",
    var heatingTempSettingHES: String = "",
    var roomTempSettingHES: String = "",
    var online: String = "",
    var power: String = "",
    var energySavingMode: String = "",
    var outdoorMode: String = "",
    var roomTempControl: String = "",
    var heatingTiming: String = "",
    var rapidHotWater: String = "",
    var rapidHeating: String = "",
    var roomTempRecogTemp: String = "",
    var faultCode: String = "",
    var city: String = "",
    var errorCode: String = "",
    var errorType: String = "",
    var bathWaterInjectionSetting: String = "",
    var waterInjectionStatus: String = "",
    var remainingWater: String = "",
    var faucetNotCloseSign: String = "",
    var hotWaterUseableSign: String = "",
    var cycleModeSetting: String = "",
    var cycleReservationTimeSetting: String = "",
    var temporaryCycleInsulationSetting: String = "",
    var cycleReservationSetting: String = "",
    var waterInjectionCompleteConfirm: String = "",
    var childLock: String = "",
    var priority: String = "",
    var regularMode: String = "",
    var showerMode: String = "",
    var massageMode: String = "",
    var bathtubMode: String = "",
    var lowTempMode: String = "",
    var kitchenMode: String = "",
    var hotWaterTempOperate: String = "",
    var bathWaterInjectionOperate: String = "",
    var wifiState: String = "",
    var productType: Int = 0,
    var csTds: String? = null,
    var jsTemp: String? = null,
    var firstFilterTotalFlow: String? = null,
    var firstFilterRatedFlow: String? = null,
    var firstFilterTotalDay: String? = null,
    var firstFilterRatedDay: String? = null,
    @field:EpcAlias("saltAlarm")
    var firstFilterRemainingLife: String? = null,
    @field:EpcAlias("customVolPeriodic")
    var secondFilterTotalFlow: String? = null,
    @field:EpcAlias("waterVolPeriodic")
    var secondFilterRatedFlow: String? = null,
    @field:EpcAlias("regenSIntervalSet")
    var secondFilterTotalDay: String? = null,
    @field:EpcAlias("waterDayPeriodic")
    var secondFilterRatedDay: String? = null,
    var secondFilterRemainingLife: String? = null,
    var thirdFilterTotalFlow: String? = null,
    var thirdFilterRatedFlow: String? = null,
    var thirdFilterTotalDay: String? = null,
    var thirdFilterRatedDay: String? = null,
    var thirdFilterRemainingLife: String? = null,
    var burningStateDHW: String? = null,
    var burningStateCH: String? = null,
    var temperatureUnit: String? = null,
    var waterPressureUnit: String? = null,
    var waterPressure: String? = null,
    var heatingReservationMode: String? = null,
    @field:EpcAlias("switchTimer")
    var hotWaterReservationMode: String? = null,
    @field:EpcAlias(combinedValues = [
        EpcCombined(values = [
            EpcCode(value = "tempSettinglower", type = EpcTye.EpcString, size = 4, defaultValue = "2300"),
            EpcCode(value = "tempSettingUpper", type = EpcTye.EpcString, size = 4, defaultValue = "3C00")
        ])
    ])
    var hotWaterTempBound: String? = null,
    @field:EpcAlias(combinedValues = [
        EpcCombined(values = [
            EpcCode(value = "heatingTempSettingLower", type = EpcTye.EpcString, size = 4, defaultValue = "2300"),
            EpcCode(value = "heatingTempSettingUpper", type = EpcTye.EpcString, size = 4, defaultValue = "5500")
        ])
    ])
    var heatingTempBound: String? = null,
    var cycleReservationSetting1: String? = null,
    var hotWaterOutletWaterTemp: String? = null,
    var heatingOutletWaterTemp: String? = null,
    var heatingTempSetting: String? = null,
    var ecoMode: String? = null,
    var heatingType: String? = null,
    var waterFlowState: String? = null,
    var quickWater: String? = null,
    var tfthardversion: String? = null,
    var tftsoftversion: String? = null,
    var systemCategory: String? = null,
    var circulationPumpStateGroup1_1: String? = null,
    var circulationPumpStateGroup1_2: String? = null,
    var circulationPumpStateGroup2_1: String? = null,
    var circulationPumpStateGroup2_2: String? = null,
    var currentRunningTime: String? = null,
    var cumulativeRunningTime: String? = null,
    var circulationPumpUseTimeGroup1_1: String? = null,
    var circulationPumpUseTimeGroup1_2: String? = null,
    var circulationPumpUseTimeGroup2_1: String? = null,
    var circulationPumpUseTimeGroup2_2: String? = null,
    var fanState: String? = null,
    var returnWaterTemp: String? = null,
    var hotWaterOutletWaterFlow: String? = null,
    var subSystemInfo: String? = null,
    var roomTempSetting: String? = null,
    var roomTemperature: String? = null,
    var thermalStatus: String? = null,
    var heatingReservationSetting: String? = null,
    var serviceEndTime: String? = null,
    var rssi: String? = null,
    var turnOnHour: String? = null,
    var turnOffHour: String? = null,
    var oneKeyDrain: String? = null,
    var oneKeyDrainEndTime: String? = null,
    var geoLocations: String? = null,
    var drain: String? = null,
    var forthFilterRemainingLife: String? = null,
    var barCode: String? = null,
    var disableSwitch: String? = null,
    var model: String? = null,
    var modelType: String? = null,
    var remark: String? = null,
    var roomType: String? = null,
    var parentMac: String? = null,
    var childMac: String? = null,
    var addParentTime: String? = null,
    var bindShare: Boolean? = null,
    var tempCtrlFirst: Boolean? = null,
    var heaterList: String? = null,
    var operationType: String? = null,
    var heatingTypeSetting: String = "",
    var pressurizationMode: String? = null,
    var frozenState: String? = null,
    var controllerNumber: String = "",
    var paraSet3: String = "",
    var heatingReservationTime: String = "",
    var hpUnitOperationMode: String = "",
    var hpUnitColdTempSetting: String = "",
    var hpUnitHotTempSetting: String = "",
    var hpUnitPower: String = "",
    var outDoorTemperature: String = "",
    var hpUnitConnect: String = "",
    var hpUnitWatching: String = "",
    var rapidHeatingSetting: String = "",
    var usuallyReservationSetting: String = "",
    var hotWaterReservationSetting: String = "",
    var operationStatus: String = "",
    var heatTempSetting: String = "",
    var autoAdjustTemperature: String = "",
    var autoAdjustTemperatureTopValue: String = "",
    var autoAdjustTemperatureBottomValue: String = "",
    var autoAdjustTemperatureValue: String = "",
    var warmSpecial: String = "",
    var hasWaterTank: String = "",
    var freezeState: String = "",
    var hotWaterWarmStatus: String = "",
    var cycleReservation: String = "",
    var waterQuality: String = "",
    var hotWaterVolume: String = "",
    var hotWaterReservationTime: String = "",
    var temporaryCycleInsulationTime: String = "",
    var singleDualTank: String = "",
    var fofMark: String = "",
    var fofPushStatus: String = "",
    var lBurningState: String? = null,
    var lTimerInfo: String? = null,
    var lOperationMode: String? = null,
    var rBurningState: String? = null,
    var rTimerInfo: String? = null,
    var rOperationMode: String? = null,
    var lerrorCode: String? = null,
    var rerrorCode: String? = null,
    var buyTime: String? = null,
    var lifespanTime: String? = null,
    var lTotalBurningTimes: String? = null,
    var rTotalBurningTimes: String? = null,
    var lTotalBurningTime: String? = null,
    var rTotalBurningTime: String? = null,
    var lastUseTime: String? = null,
    var showlimitTime: String? = null,
    var timeCell: String? = null,
    var lFryTempSetting: String? = null,
    var rFryTempSetting: String? = null
) {

    /**
     * Readies the row for writing and returns this same object. Reflection (DeviceManager writes a
     * null when a report carries no data) and Gson can leave null in a NOT NULL field; each such
     * field gets its default back, e.g. "" for online, so the row can be stored. Nullable fields and
     * set values are left as they are.
     */
    fun remode(): DeviceEntity {
        // Built with the no-argument constructor, so every column holds its declared default: ""
        // for NOT NULL strings, null for nullable ones, 0 and false for productType and share. A
        // new instance is made on each call.
        val defaults = DeviceEntity()
        for (field in deviceEntityFields) {
            // productType and share are primitive fields and never read as null here. Only
            // reference-typed fields can reach the copy step.
            if (field.get(this) == null) {
                val value = field.get(defaults)
                // Nullable columns default to null and are skipped. For example, a null online
                // becomes "", while a null bindShare stays null.
                if (value != null) {
                    field.set(this, value)
                }
            }
        }
        // Returns the receiver itself, not a copy, which lets the update call pass it straight
        // through.
        return this
    }
}
