package com.pelralia.rinnai.furnace.db.entity

import androidx.room.PrimaryKey

/**
 * 电热水器: read view of a DeviceEntity row for the electric water heaters (E17, E21, ...). Every
 * constructor property is a DeviceEntity column of the same name; DeviceDao fills it from the row.
 * The virtual (demo) models write fields by reflection, so property names are MQTT ids and the class
 * holds no other field.
 */
data class ElectricWaterHeaterMachine(
    @PrimaryKey
    override val id: String,
    override val mac: String,
    val share: Boolean = false,
    val sharePerson: String = "",
    override val classID: String,
    override val online: String = "0",
    val name: String = "",
    override val errorCode: String = "",
    val authCode: String = "",
    val city: String = "",
    override var errorType: String = "",
    // bit flags: eco, tank upgrade, bacteriostatic ... (hex)
    var operationMode: String,
    // 01 = freezing protection running
    var freezeState: String,
    // 00 off / 01 on
    var power: String,
    // 6 hex: set temperature in the first byte, e.g. "283750"
    var hotWaterTempSetting: String,
    // outlet water temperature, hex
    var hotWaterOutletWaterTemp: String?,
    // 01 = keeping warm
    var hotWaterWarmStatus: String,
    // reservation schedule, hex
    var cycleReservation: String,
    var waterQuality: String,
    var hotWaterVolume: String,
    var singleDualTank: String,
    var fofMark: String,
    var fofPushStatus: String
) : MacDevice(id, classID, mac, online, errorCode, share, name, sharePerson, authCode, city)
