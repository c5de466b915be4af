/*
 * Converts between the one wide DeviceEntity row and the per-product view classes, in both
 * directions. Reading goes through the toX functions, which copy the needed entity fields by name.
 * Writing exists for three views, HeatPumperMachine20, HeatingFurnaceMachine20 and WaterDispenser,
 * each through a private columnsOf overload that lists column name and value in a fixed order.
 * That one list produces the name array (built from a null view) and the value array (built from a
 * real view), so the two arrays line up by index. On the way out, values() swaps a null for ""
 * when it goes to a column that a default-constructed DeviceEntity fills, and that set of columns
 * is found once by reflection. The JvmName annotation makes Java see these top-level functions as
 * static methods of a class named DeviceViews.
 */
@file:JvmName("DeviceViews")

package com.pelralia.rinnai.furnace.db.dao

import com.pelralia.rinnai.furnace.db.entity.C35HeatingFurnaceMachine
import com.pelralia.rinnai.furnace.db.entity.CookerMachine
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.db.entity.ElectricWaterHeaterMachine
import com.pelralia.rinnai.furnace.db.entity.HeatPumperMachine20
import com.pelralia.rinnai.furnace.db.entity.HeatingFurnaceMachine20
import com.pelralia.rinnai.furnace.db.entity.HotWaterMachine20
import com.pelralia.rinnai.furnace.db.entity.WaterDispenser
import com.pelralia.rinnai.furnace.db.entity.WaterSofter

import java.lang.reflect.Modifier

/*
 * The per-product classes are read views of one DeviceEntity row: DeviceDao_Impl reads the whole
 * row and builds the view here, and writes a view back (updateDevice/insertDevice) as the columns
 * listed here. Each constructor property takes the column of the same name, or the column its
 * @EpcAlias names (WaterSofter). A nullable column read into a non-null property gets the
 * property's own default.
 */

/**
 * DeviceEntity columns declared NOT NULL (their Kotlin type is non-null, so a fresh DeviceEntity
 * holds a value there).
 */
private val notNullColumns: Set<String> by lazy {
    // This call needs DeviceEntity to be constructible with no arguments, so every constructor
    // parameter must have a default. The instance is only inspected: its field values decide which
    // columns join the set. Because the set sits behind lazy, this runs once, on the first
    // values() call, and the default lazy mode synchronizes that first computation across threads.
    val defaults = DeviceEntity()
    // declaredFields sees only fields declared on DeviceEntity itself, not inherited ones. Static
    // fields are dropped because they back no column, such as a companion reference or constants.
    // Each remaining instance field carries its property's name, and that name is what the
    // columnsOf keys are matched against.
    DeviceEntity::class.java.declaredFields
        .filter { !Modifier.isStatic(it.modifiers) }
        .filter {
            // Kotlin compiles property backing fields as private, so Field.get would throw
            // IllegalAccessException without this. The flag applies to this Field object, not to
            // the class.
            it.isAccessible = true
            // A field joins the set when the default instance holds a non-null value in it.
            // Field.get boxes primitives, so an Int, Long or Boolean field always yields a value
            // and is always included. Only reference fields whose default is null are left out.
            // For example, a String field defaulting to "" is in the set, and one defaulting to
            // null is not.
            it.get(defaults) != null
        }
        .map { it.name }
        .toSet()
}

/**
 * Values for a column write: a null headed for a NOT NULL column becomes "" so the row can be stored.
 */
private fun values(columns: LinkedHashMap<String, Any?>): Array<Any?> =
    columns.map { (name, value) -> if (value == null && name in notNullColumns) "" else value }.toTypedArray()

/**
 * Returns the keys in the map's insertion order. values() walks the same LinkedHashMap in that
 * same order, so index i of the name array and index i of the value array refer to the same
 * column, provided both come from the same columnsOf overload.
 */
private fun names(columns: LinkedHashMap<String, Any?>): Array<String> = columns.keys.toTypedArray()

// ---- HeatPumperMachine20 ----

fun toHeatPumperMachine20(e: DeviceEntity) = HeatPumperMachine20(
    id = e.id,
    mac = e.mac,
    share = e.share,
    sharePerson = e.sharePerson,
    classID = e.classID,
    online = e.online,
    name = e.name,
    errorCode = e.errorCode,
    authCode = e.authCode,
    city = e.city,
    power = e.power,
    heatingTempSetting = e.heatingTempSetting ?: "2C00",
    roomTemperature = e.roomTemperature ?: "2C00",
    errorType = e.errorType,
    operationMode = e.operationMode,
    heatingReservationSetting = e.heatingReservationSetting,
    heatingReservationTime = e.heatingReservationTime,
    rapidHeating = e.rapidHeating,
    fanState = e.fanState ?: "10",
    roomType = e.roomType ?: "",
    controllerNumber = e.controllerNumber,
    parentMac = e.parentMac ?: "",
    frozenState = e.frozenState ?: "00",
    paraSet3 = e.paraSet3,
    hpUnitOperationMode = e.hpUnitOperationMode,
    hpUnitColdTempSetting = e.hpUnitColdTempSetting,
    hpUnitHotTempSetting = e.hpUnitHotTempSetting,
    hpUnitPower = e.hpUnitPower,
    returnWaterTemp = e.returnWaterTemp,
    heatingOutletWaterTemp = e.heatingOutletWaterTemp,
    outDoorTemperature = e.outDoorTemperature,
    hpUnitConnect = e.hpUnitConnect,
    hpUnitWatching = e.hpUnitWatching
)

/**
 * One ordered literal serves both directions. Called with null, every value is null and only the
 * keys are used; called with a view, each key is paired with that view's property. Keys must equal
 * DeviceEntity field names, because values() checks them against notNullColumns by name. A key
 * with no matching field is never counted as not-null, so its null passes through unchanged. A
 * property left out of this list appears in neither array and is therefore never written.
 */
private fun columnsOf(v: HeatPumperMachine20?) = linkedMapOf<String, Any?>(
    "id" to v?.id,
    "mac" to v?.mac,
    "share" to v?.share,
    "sharePerson" to v?.sharePerson,
    "classID" to v?.classID,
    "online" to v?.online,
    "name" to v?.name,
    "errorCode" to v?.errorCode,
    "authCode" to v?.authCode,
    "city" to v?.city,
    "power" to v?.power,
    "heatingTempSetting" to v?.heatingTempSetting,
    "roomTemperature" to v?.roomTemperature,
    "errorType" to v?.errorType,
    "operationMode" to v?.operationMode,
    "heatingReservationSetting" to v?.heatingReservationSetting,
    "heatingReservationTime" to v?.heatingReservationTime,
    "rapidHeating" to v?.rapidHeating,
    "fanState" to v?.fanState,
    "roomType" to v?.roomType,
    "controllerNumber" to v?.controllerNumber,
    "parentMac" to v?.parentMac,
    "frozenState" to v?.frozenState,
    "paraSet3" to v?.paraSet3,
    "hpUnitOperationMode" to v?.hpUnitOperationMode,
    "hpUnitColdTempSetting" to v?.hpUnitColdTempSetting,
    "hpUnitHotTempSetting" to v?.hpUnitHotTempSetting,
    "hpUnitPower" to v?.hpUnitPower,
    "returnWaterTemp" to v?.returnWaterTemp,
    "heatingOutletWaterTemp" to v?.heatingOutletWaterTemp,
    "outDoorTemperature" to v?.outDoorTemperature,
    "hpUnitConnect" to v?.hpUnitConnect,
    "hpUnitWatching" to v?.hpUnitWatching
)

/**
 * The cast to HeatPumperMachine20? picks this overload among the three private columnsOf
 * functions; a bare null would be ambiguous and would not compile. The map's values, all null
 * here, are discarded, and a fresh map and array are built on every call.
 */
fun heatPumperMachine20Columns(): Array<String> = names(columnsOf(null as HeatPumperMachine20?))

/**
 * Returns 33 values in the same order as heatPumperMachine20Columns(), so callers can pair the two
 * arrays by index. Example: if the view's name is null, index 6 holds "" when DeviceEntity() has a
 * non-null name, and null otherwise.
 */
fun columnValues(v: HeatPumperMachine20): Array<Any?> = values(columnsOf(v))

// ---- HeatingFurnaceMachine20 ----

fun toHeatingFurnaceMachine20(e: DeviceEntity) = HeatingFurnaceMachine20(
    id = e.id,
    mac = e.mac,
    share = e.share,
    sharePerson = e.sharePerson,
    classID = e.classID,
    online = e.online,
    name = e.name,
    errorCode = e.errorCode,
    authCode = e.authCode,
    city = e.city,
    errorType = e.errorType,
    operationMode = e.operationMode,
    burningState = e.burningState,
    temporaryCycleInsulationSetting = e.temporaryCycleInsulationSetting,
    cycleModeSetting = e.cycleModeSetting,
    hotWaterTempBound = e.hotWaterTempBound,
    heatingTempBound = e.heatingTempBound,
    hotWaterTempSetting = e.hotWaterTempSetting,
    heatTempSetting = e.heatTempSetting,
    rapidHeatingSetting = e.rapidHeatingSetting,
    waterPressure = e.waterPressure ?: "",
    frozenState = e.frozenState ?: "",
    usuallyReservationSetting = e.usuallyReservationSetting,
    hotWaterReservationSetting = e.hotWaterReservationSetting,
    cycleReservationSetting = e.cycleReservationSetting,
    hotWaterReservationMode = e.hotWaterReservationMode ?: "",
    heatingReservationMode = e.heatingReservationMode ?: "",
    operationStatus = e.operationStatus,
    autoAdjustTemperature = e.autoAdjustTemperature,
    autoAdjustTemperatureTopValue = e.autoAdjustTemperatureTopValue,
    autoAdjustTemperatureBottomValue = e.autoAdjustTemperatureBottomValue,
    hpUnitWatching = e.hpUnitWatching,
    autoAdjustTemperatureValue = e.autoAdjustTemperatureValue,
    hotWaterReservationTime = e.hotWaterReservationTime,
    heatingReservationTime = e.heatingReservationTime,
    warmSpecial = e.warmSpecial,
    hasWaterTank = e.hasWaterTank
)

/**
 * This list has 37 furnace columns, in the same order the read side fills them, with
 * hpUnitWatching between the auto-adjust bottom value and the auto-adjust value. Four properties
 * are read with ?: "": waterPressure, frozenState, hotWaterReservationMode and
 * heatingReservationMode. So a row holding null there is read as "" and written back as "", which
 * means one read-update round trip replaces the null.
 */
private fun columnsOf(v: HeatingFurnaceMachine20?) = linkedMapOf<String, Any?>(
    "id" to v?.id,
    "mac" to v?.mac,
    "share" to v?.share,
    "sharePerson" to v?.sharePerson,
    "classID" to v?.classID,
    "online" to v?.online,
    "name" to v?.name,
    "errorCode" to v?.errorCode,
    "authCode" to v?.authCode,
    "city" to v?.city,
    "errorType" to v?.errorType,
    "operationMode" to v?.operationMode,
    "burningState" to v?.burningState,
    "temporaryCycleInsulationSetting" to v?.temporaryCycleInsulationSetting,
    "cycleModeSetting" to v?.cycleModeSetting,
    "hotWaterTempBound" to v?.hotWaterTempBound,
    "heatingTempBound" to v?.heatingTempBound,
    "hotWaterTempSetting" to v?.hotWaterTempSetting,
    "heatTempSetting" to v?.heatTempSetting,
    "rapidHeatingSetting" to v?.rapidHeatingSetting,
    "waterPressure" to v?.waterPressure,
    "frozenState" to v?.frozenState,
    "usuallyReservationSetting" to v?.usuallyReservationSetting,
    "hotWaterReservationSetting" to v?.hotWaterReservationSetting,
    "cycleReservationSetting" to v?.cycleReservationSetting,
    "hotWaterReservationMode" to v?.hotWaterReservationMode,
    "heatingReservationMode" to v?.heatingReservationMode,
    "operationStatus" to v?.operationStatus,
    "autoAdjustTemperature" to v?.autoAdjustTemperature,
    "autoAdjustTemperatureTopValue" to v?.autoAdjustTemperatureTopValue,
    "autoAdjustTemperatureBottomValue" to v?.autoAdjustTemperatureBottomValue,
    "hpUnitWatching" to v?.hpUnitWatching,
    "autoAdjustTemperatureValue" to v?.autoAdjustTemperatureValue,
    "hotWaterReservationTime" to v?.hotWaterReservationTime,
    "heatingReservationTime" to v?.heatingReservationTime,
    "warmSpecial" to v?.warmSpecial,
    "hasWaterTank" to v?.hasWaterTank
)

/**
 * The cast selects the HeatingFurnaceMachine20 overload. Only the 37 keys are kept, in list order.
 */
fun heatingFurnaceMachine20Columns(): Array<String> = names(columnsOf(null as HeatingFurnaceMachine20?))

/**
 * Returns the 37 furnace values aligned index by index with heatingFurnaceMachine20Columns(), with
 * nulls for default-filled columns turned into "" by values().
 */
fun columnValues(v: HeatingFurnaceMachine20): Array<Any?> = values(columnsOf(v))

// ---- C35HeatingFurnaceMachine ----

fun toC35HeatingFurnaceMachine(e: DeviceEntity) = C35HeatingFurnaceMachine(
    id = e.id,
    mac = e.mac,
    share = e.share,
    sharePerson = e.sharePerson,
    classID = e.classID,
    online = e.online,
    name = e.name,
    errorCode = e.errorCode,
    authCode = e.authCode,
    city = e.city,
    errorType = e.errorType,
    power = e.power,
    waterPressure = e.waterPressure,
    hotWaterTempSetting = e.hotWaterTempSetting,
    heatTempSetting = e.heatTempSetting,
    summerWinter = e.summerWinter,
    burningState = e.burningState,
    waterFlowState = e.waterFlowState,
    heatingType = e.heatingType,
    frozenState = e.frozenState,
    ecoMode = e.ecoMode,
    rapidHeating = e.rapidHeating,
    quickWater = e.quickWater,
    outdoorMode = e.outdoorMode,
    hotWaterTempBound = e.hotWaterTempBound,
    heatingTempBound = e.heatingTempBound,
    heatingReservationSetting = e.heatingReservationSetting,
    heatingReservationTime = e.heatingReservationTime,
    heatingReservationMode = e.heatingReservationMode ?: "",
    hpUnitWatching = e.hpUnitWatching
)

// ---- CookerMachine ----

fun toCookerMachine(e: DeviceEntity) = CookerMachine(
    id = e.id,
    mac = e.mac,
    share = e.share,
    sharePerson = e.sharePerson,
    classID = e.classID,
    online = e.online,
    name = e.name,
    errorCode = e.errorCode,
    authCode = e.authCode,
    city = e.city,
    errorType = e.errorType,
    lBurningState = e.lBurningState,
    lTimerInfo = e.lTimerInfo,
    lOperationMode = e.lOperationMode,
    rBurningState = e.rBurningState,
    rTimerInfo = e.rTimerInfo,
    rOperationMode = e.rOperationMode,
    buyTime = e.buyTime,
    lifespanTime = e.lifespanTime,
    lTotalBurningTimes = e.lTotalBurningTimes,
    rTotalBurningTimes = e.rTotalBurningTimes,
    lTotalBurningTime = e.lTotalBurningTime,
    rTotalBurningTime = e.rTotalBurningTime,
    lerrorCode = e.lerrorCode ?: "",
    rerrorCode = e.rerrorCode ?: "",
    lastUseTime = e.lastUseTime,
    showlimitTime = e.showlimitTime,
    timeCell = e.timeCell,
    lFryTempSetting = e.lFryTempSetting,
    rFryTempSetting = e.rFryTempSetting
)

// ---- HotWaterMachine20 ----

fun toHotWaterMachine20(e: DeviceEntity) = HotWaterMachine20(
    id = e.id,
    mac = e.mac,
    share = e.share,
    sharePerson = e.sharePerson,
    classID = e.classID,
    online = e.online,
    name = e.name,
    errorCode = e.errorCode,
    authCode = e.authCode,
    city = e.city,
    errorType = e.errorType,
    ecoMode = e.ecoMode,
    energySavingMode = e.energySavingMode,
    temporaryCycleInsulationSetting = e.temporaryCycleInsulationSetting,
    cycleReservationSetting1 = e.cycleReservationSetting1,
    cycleModeSetting = e.cycleModeSetting,
    power = e.power,
    pressurizationMode = e.pressurizationMode ?: "",
    burningState = e.burningState,
    operationMode = e.operationMode,
    hotWaterTempSetting = e.hotWaterTempSetting,
    hotWaterTempBound = e.hotWaterTempBound,
    frozenState = e.frozenState,
    bathWaterInjectionSetting = e.bathWaterInjectionSetting,
    remainingWater = e.remainingWater,
    hotWaterUseableSign = e.hotWaterUseableSign,
    massageMode = e.massageMode,
    cycleReservationSetting = e.cycleReservationSetting,
    hotWaterReservationTime = e.hotWaterReservationTime,
    hotWaterReservationMode = e.hotWaterReservationMode,
    temporaryCycleInsulationTime = e.temporaryCycleInsulationTime
)

// ---- WaterSofter (properties renamed by @EpcAlias) ----

fun toWaterSofter(e: DeviceEntity) = WaterSofter(
    id = e.id,
    mac = e.mac,
    share = e.share,
    sharePerson = e.sharePerson,
    authCode = e.authCode,
    classID = e.classID,
    city = e.city,
    name = e.name,
    errorCode = e.errorCode,
    rssi = e.rssi ?: "",
    operationMode = e.operationMode,
    barCode = e.barCode,
    waterVelocity = e.burningState,
    saltAlarm = e.firstFilterRemainingLife ?: "",
    waterVolPeriodic = e.secondFilterRatedFlow ?: "",
    customVolPeriodic = e.secondFilterTotalFlow ?: "",
    regenSIntervalSet = e.secondFilterTotalDay ?: "",
    waterDayPeriodic = e.secondFilterRatedDay ?: "",
    model = e.model ?: "",
    turnOnHour = e.turnOnHour ?: "",
    online = e.online
)

// ---- ElectricWaterHeaterMachine ----

fun toElectricWaterHeaterMachine(e: DeviceEntity) = ElectricWaterHeaterMachine(
    id = e.id,
    mac = e.mac,
    share = e.share,
    sharePerson = e.sharePerson,
    classID = e.classID,
    online = e.online,
    name = e.name,
    errorCode = e.errorCode,
    authCode = e.authCode,
    city = e.city,
    errorType = e.errorType,
    operationMode = e.operationMode,
    freezeState = e.freezeState,
    power = e.power,
    hotWaterTempSetting = e.hotWaterTempSetting,
    hotWaterOutletWaterTemp = e.hotWaterOutletWaterTemp,
    hotWaterWarmStatus = e.hotWaterWarmStatus,
    cycleReservation = e.cycleReservation,
    waterQuality = e.waterQuality,
    hotWaterVolume = e.hotWaterVolume,
    singleDualTank = e.singleDualTank,
    fofMark = e.fofMark,
    fofPushStatus = e.fofPushStatus
)

// ---- WaterDispenser ----

fun toWaterDispenser(e: DeviceEntity) = WaterDispenser(
    id = e.id,
    mac = e.mac,
    share = e.share,
    sharePerson = e.sharePerson,
    classID = e.classID,
    online = e.online,
    name = e.name,
    errorCode = e.errorCode,
    authCode = e.authCode,
    city = e.city,
    errorType = e.errorType,
    operationMode = e.operationMode,
    csTds = e.csTds ?: "0",
    hotWaterTempSetting = e.hotWaterTempSetting,
    hotWaterTempOperate = e.hotWaterTempOperate,
    hotWaterReservationMode = e.hotWaterReservationMode ?: "00",
    turnOnHour = e.turnOnHour ?: "0",
    turnOffHour = e.turnOffHour ?: "0",
    rssi = e.rssi ?: "0",
    serviceEndTime = e.serviceEndTime,
    oneKeyDrain = e.oneKeyDrain,
    oneKeyDrainEndTime = e.oneKeyDrainEndTime,
    geoLocations = e.geoLocations,
    drain = e.drain,
    disableSwitch = e.disableSwitch,
    barCode = e.barCode ?: "",
    model = e.model ?: "",
    modelType = e.modelType,
    remark = e.remark,
    firstFilterRemainingLife = e.firstFilterRemainingLife ?: "",
    secondFilterRemainingLife = e.secondFilterRemainingLife ?: "",
    thirdFilterRemainingLife = e.thirdFilterRemainingLife ?: "",
    forthFilterRemainingLife = e.forthFilterRemainingLife ?: ""
)

/**
 * This list has 33 dispenser columns, the same fields, in the same order, that toDeviceEntity
 * copies for an insert, so the update and insert paths cover the same columns. Reads substitute
 * fixed values for nulls, for example csTds ?: "0" and hotWaterReservationMode ?: "00". A row with
 * a null csTds is therefore read as "0" and stored as "0" after an update through this view.
 */
private fun columnsOf(v: WaterDispenser?) = linkedMapOf<String, Any?>(
    "id" to v?.id,
    "mac" to v?.mac,
    "share" to v?.share,
    "sharePerson" to v?.sharePerson,
    "classID" to v?.classID,
    "online" to v?.online,
    "name" to v?.name,
    "errorCode" to v?.errorCode,
    "authCode" to v?.authCode,
    "city" to v?.city,
    "errorType" to v?.errorType,
    "operationMode" to v?.operationMode,
    "csTds" to v?.csTds,
    "hotWaterTempSetting" to v?.hotWaterTempSetting,
    "hotWaterTempOperate" to v?.hotWaterTempOperate,
    "hotWaterReservationMode" to v?.hotWaterReservationMode,
    "turnOnHour" to v?.turnOnHour,
    "turnOffHour" to v?.turnOffHour,
    "rssi" to v?.rssi,
    "serviceEndTime" to v?.serviceEndTime,
    "oneKeyDrain" to v?.oneKeyDrain,
    "oneKeyDrainEndTime" to v?.oneKeyDrainEndTime,
    "geoLocations" to v?.geoLocations,
    "drain" to v?.drain,
    "disableSwitch" to v?.disableSwitch,
    "barCode" to v?.barCode,
    "model" to v?.model,
    "modelType" to v?.modelType,
    "remark" to v?.remark,
    "firstFilterRemainingLife" to v?.firstFilterRemainingLife,
    "secondFilterRemainingLife" to v?.secondFilterRemainingLife,
    "thirdFilterRemainingLife" to v?.thirdFilterRemainingLife,
    "forthFilterRemainingLife" to v?.forthFilterRemainingLife
)

/**
 * The cast selects the WaterDispenser overload. The result is the 33 column names in list order,
 * with the all-null values ignored.
 */
fun waterDispenserColumns(): Array<String> = names(columnsOf(null as WaterDispenser?))

/**
 * Returns the 33 dispenser values in the order of waterDispenserColumns(). A null for a column
 * that DeviceEntity() fills becomes "", and any other null stays null.
 */
fun columnValues(v: WaterDispenser): Array<Any?> = values(columnsOf(v))

/**
 * The full row a dispenser is inserted as: its columns, every other column at its default.
 */
fun toDeviceEntity(v: WaterDispenser): DeviceEntity = DeviceEntity(
    id = v.id,
    mac = v.mac,
    share = v.share,
    sharePerson = v.sharePerson,
    classID = v.classID,
    online = v.online,
    name = v.name,
    errorCode = v.errorCode,
    authCode = v.authCode,
    city = v.city,
    errorType = v.errorType,
    operationMode = v.operationMode,
    csTds = v.csTds,
    hotWaterTempSetting = v.hotWaterTempSetting,
    hotWaterTempOperate = v.hotWaterTempOperate,
    hotWaterReservationMode = v.hotWaterReservationMode,
    turnOnHour = v.turnOnHour,
    turnOffHour = v.turnOffHour,
    rssi = v.rssi,
    serviceEndTime = v.serviceEndTime,
    oneKeyDrain = v.oneKeyDrain,
    oneKeyDrainEndTime = v.oneKeyDrainEndTime,
    geoLocations = v.geoLocations,
    drain = v.drain,
    disableSwitch = v.disableSwitch,
    barCode = v.barCode,
    model = v.model,
    modelType = v.modelType,
    remark = v.remark,
    firstFilterRemainingLife = v.firstFilterRemainingLife,
    secondFilterRemainingLife = v.secondFilterRemainingLife,
    thirdFilterRemainingLife = v.thirdFilterRemainingLife,
    forthFilterRemainingLife = v.forthFilterRemainingLife
).remode()
