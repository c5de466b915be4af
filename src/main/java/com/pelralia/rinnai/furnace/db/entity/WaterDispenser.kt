package com.pelralia.rinnai.furnace.db.entity

import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pelralia.rinnai.furnace.db.dao.toWaterDispenser
import com.pelralia.rinnai.v2.util.serviceEndTime2serviceRemainingDay

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 饮水机: read view of a DeviceEntity row for the commercial water dispensers. The stored properties
 * are DeviceEntity columns of the same name; DeviceDao fills them from the row and writes them back
 * (insertDevice/updateDevice). The dispenser's own names are computed over those columns:
 * heatTemp = hotWaterTempSetting, switchTimer = hotWaterReservationMode, filterPP/CF/RO/CB = the
 * first/second/third/forth filter's remaining life. projectName and filterEndTime come from the
 * server list only and are not stored.
 */
class WaterDispenser(
    @PrimaryKey
    override var id: String = "",
    override var mac: String = "",
    var share: Boolean = false,
    var sharePerson: String = "",
    override var classID: String = "",
    override var online: String = "0",
    var name: String = "",
    override var errorCode: String = "00",
    var authCode: String = "",
    var city: String = "",
    override var errorType: String = "",
    // 00 off, 01 running, 02 ..., 03 locked by the platform, 04 draining
    var operationMode: String = "00",
    // TDS of the water, hex
    var csTds: String = "0",
    // heating set temperature, hex ("63" = 99)
    var hotWaterTempSetting: String = "63",
    // outlet water temperature in 0.1 degrees, hex
    var hotWaterTempOperate: String = "0",
    // timer switch: "00" off
    var hotWaterReservationMode: String = "00",
    var turnOnHour: String = "0",
    var turnOffHour: String = "0",
    // signal strength, hex, 0..35
    var rssi: String = "0",
    // yyyyMMddHHmmss
    var serviceEndTime: String? = null,
    var oneKeyDrain: String? = null,
    var oneKeyDrainEndTime: String? = null,
    var geoLocations: String? = null,
    var drain: String? = null,
    var disableSwitch: String? = null,
    var barCode: String = "",
    @get:JvmName("modelValue")
    var model: String = "",
    // "1" = rented, anything else = sold
    var modelType: String? = null,
    var remark: String? = null,
    // remaining filter lives in percent, hex
    var firstFilterRemainingLife: String = "",
    var secondFilterRemainingLife: String = "",
    var thirdFilterRemainingLife: String = "",
    var forthFilterRemainingLife: String = ""
) : MacDevice(id, classID, mac, online, errorCode, share, name, sharePerson, authCode, city) {

    @Ignore
    var projectName: String? = null

    @Ignore
    var filterEndTime: Boolean = false

    var heatTemp: String
        get() = hotWaterTempSetting
        set(value) {
            hotWaterTempSetting = value
        }

    var switchTimer: String
        get() = hotWaterReservationMode
        set(value) {
            hotWaterReservationMode = value
        }

    var filterPP: String
        get() = firstFilterRemainingLife
        set(value) {
            firstFilterRemainingLife = value
        }

    var filterCF: String
        get() = secondFilterRemainingLife
        set(value) {
            secondFilterRemainingLife = value
        }

    var filterRO: String
        get() = thirdFilterRemainingLife
        set(value) {
            thirdFilterRemainingLife = value
        }

    var filterCB: String
        get() = forthFilterRemainingLife
        set(value) {
            forthFilterRemainingLife = value
        }

    fun getModel(): String = model

    // For callers written against a Java getter; the JVM name avoids the property's own getter.
    @JvmName("classIdValue")
    fun getClassID(): String = classID

    /**
     * Own device (not shared to this account).
     */
    @get:JvmName("isMasterValue")
    val isMaster: Boolean
        get() = !share

    fun isMaster(): Boolean = !share

    @get:JvmName("isRentTypeValue")
    val isRentType: Boolean
        get() = modelType == "1" || modelType == "01"

    fun isRentType(): Boolean = isRentType

    /**
     * True when the server flagged the filters as expired or any known filter life is at 5% or
     * less.
     */
    val needCoreAlert: Boolean
        get() = filterEndTime || listOf(filterPP, filterCF, filterRO, filterCB).any {
            val life = it.toIntOrNull(16)
            life != null && life <= 5
        }

    /**
     * Whole days left until serviceEndTime, rounded up; 0 once past or when the time cannot be
     * read; Int.MAX_VALUE when there is none.
     */
    fun remainingDay(): Int {
        return try {
            serviceEndTime2serviceRemainingDay(
                SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA), serviceEndTime, System.currentTimeMillis()
            )
        } catch (e: ParseException) {
            0
        }
    }

    override fun toString(): String {
        return "WaterDispenser(id=$id, mac=$mac, classID=$classID, online=$online, name=$name, errorCode=$errorCode, operationMode=$operationMode, model=$model, barCode=$barCode, serviceEndTime=$serviceEndTime, projectName=$projectName)"
    }

    companion object {
        private val gson = Gson()

        /**
         * Builds a dispenser from one row of the server's V2/deviceList reply. Keys are DeviceEntity
         * column names (absent ones keep their defaults) plus projectName and filterEndTime. The row
         * is read as a DeviceEntity first: Gson cannot fill this class itself, whose MacDevice base
         * holds fields of the same names.
         */
        @JvmStatic
        fun from(obj: JsonObject): WaterDispenser {
            val dispenser = toWaterDispenser(gson.fromJson(obj, DeviceEntity::class.java).remode())
            obj.get("projectName")?.takeIf { it.isJsonPrimitive }?.let { dispenser.projectName = it.asString }
            obj.get("filterEndTime")?.takeIf { it.isJsonPrimitive }?.let { dispenser.filterEndTime = it.asBoolean }
            return dispenser
        }
    }
}
