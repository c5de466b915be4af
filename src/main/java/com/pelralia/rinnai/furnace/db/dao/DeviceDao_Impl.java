/*
 * Reads and writes the DeviceEntity table behind DeviceDao through Room. Writes take three routes:
 * the whole-row insert and update adapters, the ViewUpdateAdapter instances that write only one
 * product view's columns, and shared single statements run by executeUpdateDelete; each runs in
 * its own transaction that rolls back if the statement throws. Reads build a pooled
 * RoomSQLiteQuery with byMac, inQuery or inline SQL and pass it to queryList or queryOne for a
 * one-time result, to liveOne for LiveData, or to pagedFactory for paging, and every path decodes
 * rows with the same cursor converter. The RoomDatabase and the prepared statements are shared by
 * all calls.
 */
package com.pelralia.rinnai.furnace.db.dao;

import android.database.Cursor;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelralia.rinnai.furnace.db.entity.C35HeatingFurnaceMachine;
import com.pelralia.rinnai.furnace.db.entity.CookerMachine;
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity;
import com.pelralia.rinnai.furnace.db.entity.ElectricWaterHeaterMachine;
import com.pelralia.rinnai.furnace.db.entity.HeatPumperMachine20;
import com.pelralia.rinnai.furnace.db.entity.HeatingFurnaceMachine20;
import com.pelralia.rinnai.furnace.db.entity.HotWaterMachine20;
import com.pelralia.rinnai.furnace.db.entity.WaterDispenser;
import com.pelralia.rinnai.furnace.db.entity.WaterSofter;

import java.lang.Boolean;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.StringBuilder;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DeviceDao over the single table DeviceEntity (184 columns, see RinnaiDatabase_Impl). Every
 * per-product class (HeatPumperMachine20, WaterSofter, ...) is a view of one DeviceEntity row: the
 * whole row is read and DeviceViews builds the view; updateDevice(view) writes back only the columns
 * that view holds. LiveData results re-run their query whenever DeviceEntity changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceDao_Impl implements DeviceDao {
  // The database every adapter, statement and query here runs against; it also supplies the
  // transactions and the invalidation tracker that liveOne uses to re-run its queries.
  private final RoomDatabase __db;

  // Full-row writer used by both insertDevice overloads; the WaterDispenser one first turns the
  // view into a whole DeviceEntity through DeviceViews.toDeviceEntity.
  private final EntityInsertionAdapter<DeviceEntity> __insertionAdapterOfDeviceEntity;

  // Whole-row overwrite of the row with the entity's id, used only by update(DeviceEntity); every
  // one of the 184 columns is replaced by the object's value.
  private final EntityDeletionOrUpdateAdapter<DeviceEntity> __updateAdapterOfDeviceEntity;

  // Partial writers, one per product view that can be saved back; each writes only the columns
  // DeviceViews lists for that view and leaves the rest of the row as it was.
  private final EntityDeletionOrUpdateAdapter<HeatingFurnaceMachine20> __updateAdapterOfHeatingFurnaceMachine20AsDeviceEntity;

  private final EntityDeletionOrUpdateAdapter<WaterDispenser> __updateAdapterOfWaterDispenserAsDeviceEntity;

  private final EntityDeletionOrUpdateAdapter<HeatPumperMachine20> __updateAdapterOfHeatPumperMachine20AsDeviceEntity;

  // Single statements kept for reuse across calls; executeUpdateDelete acquires one, binds its
  // arguments, runs it in a transaction and releases it again, so two calls never share bound
  // values.
  private final SharedSQLiteStatement __preparedStmtOfDeleteDevice;

  private final SharedSQLiteStatement __preparedStmtOfDeleteWithType;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCycleReservationSetting1;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCycleReservationSettingE75;

  private final SharedSQLiteStatement __preparedStmtOfUpdateName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOnline;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAllOnline;

  // Only wires each adapter and statement to the database and supplies its SQL through
  // createQuery; nothing is executed until a DAO method runs one of them.
  public DeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // REPLACE: a row with the same id is deleted and the new one written in its place.
    this.__insertionAdapterOfDeviceEntity = new EntityInsertionAdapter<DeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // 184 columns against 184 placeholders, filled by position in bind below; a column added
        // or moved here must move to the same index in this bind and in the update adapter's SET
        // list and bind, or values land in the wrong column. The converter reads by name and needs
        // no reordering.
        return "INSERT OR REPLACE INTO `DeviceEntity` (`id`,`classID`,`classIDName`,`name`,`mac`,`share`,`sharePerson`,`authCode`,`summerWinter`,`heatingOutWaterTempControl`,`operationMode`,`heatingTempSettingNM`,`roomTempSettingNM`,`heatingBurningControl`,`hotWaterTempSetting`,`reservationMode`,`burningState`,`heatingTempSettingHES`,`roomTempSettingHES`,`online`,`power`,`energySavingMode`,`outdoorMode`,`roomTempControl`,`heatingTiming`,`rapidHotWater`,`rapidHeating`,`roomTempRecogTemp`,`faultCode`,`city`,`errorCode`,`errorType`,`bathWaterInjectionSetting`,`waterInjectionStatus`,`remainingWater`,`faucetNotCloseSign`,`hotWaterUseableSign`,`cycleModeSetting`,`cycleReservationTimeSetting`,`temporaryCycleInsulationSetting`,`cycleReservationSetting`,`waterInjectionCompleteConfirm`,`childLock`,`priority`,`regularMode`,`showerMode`,`massageMode`,`bathtubMode`,`lowTempMode`,`kitchenMode`,`hotWaterTempOperate`,`bathWaterInjectionOperate`,`wifiState`,`productType`,`csTds`,`jsTemp`,`firstFilterTotalFlow`,`firstFilterRatedFlow`,`firstFilterTotalDay`,`firstFilterRatedDay`,`firstFilterRemainingLife`,`secondFilterTotalFlow`,`secondFilterRatedFlow`,`secondFilterTotalDay`,`secondFilterRatedDay`,`secondFilterRemainingLife`,`thirdFilterTotalFlow`,`thirdFilterRatedFlow`,`thirdFilterTotalDay`,`thirdFilterRatedDay`,`thirdFilterRemainingLife`,`burningStateDHW`,`burningStateCH`,`temperatureUnit`,`waterPressureUnit`,`waterPressure`,`heatingReservationMode`,`hotWaterReservationMode`,`hotWaterTempBound`,`heatingTempBound`,`cycleReservationSetting1`,`hotWaterOutletWaterTemp`,`heatingOutletWaterTemp`,`heatingTempSetting`,`ecoMode`,`heatingType`,`waterFlowState`,`quickWater`,`tfthardversion`,`tftsoftversion`,`systemCategory`,`circulationPumpStateGroup1_1`,`circulationPumpStateGroup1_2`,`circulationPumpStateGroup2_1`,`circulationPumpStateGroup2_2`,`currentRunningTime`,`cumulativeRunningTime`,`circulationPumpUseTimeGroup1_1`,`circulationPumpUseTimeGroup1_2`,`circulationPumpUseTimeGroup2_1`,`circulationPumpUseTimeGroup2_2`,`fanState`,`returnWaterTemp`,`hotWaterOutletWaterFlow`,`subSystemInfo`,`roomTempSetting`,`roomTemperature`,`thermalStatus`,`heatingReservationSetting`,`serviceEndTime`,`rssi`,`turnOnHour`,`turnOffHour`,`oneKeyDrain`,`oneKeyDrainEndTime`,`geoLocations`,`drain`,`forthFilterRemainingLife`,`barCode`,`disableSwitch`,`model`,`modelType`,`remark`,`roomType`,`parentMac`,`childMac`,`addParentTime`,`bindShare`,`tempCtrlFirst`,`heaterList`,`operationType`,`heatingTypeSetting`,`pressurizationMode`,`frozenState`,`controllerNumber`,`paraSet3`,`heatingReservationTime`,`hpUnitOperationMode`,`hpUnitColdTempSetting`,`hpUnitHotTempSetting`,`hpUnitPower`,`outDoorTemperature`,`hpUnitConnect`,`hpUnitWatching`,`rapidHeatingSetting`,`usuallyReservationSetting`,`hotWaterReservationSetting`,`operationStatus`,`heatTempSetting`,`autoAdjustTemperature`,`autoAdjustTemperatureTopValue`,`autoAdjustTemperatureBottomValue`,`autoAdjustTemperatureValue`,`warmSpecial`,`hasWaterTank`,`freezeState`,`hotWaterWarmStatus`,`cycleReservation`,`waterQuality`,`hotWaterVolume`,`hotWaterReservationTime`,`temporaryCycleInsulationTime`,`singleDualTank`,`fofMark`,`fofPushStatus`,`lBurningState`,`lTimerInfo`,`lOperationMode`,`rBurningState`,`rTimerInfo`,`rOperationMode`,`lerrorCode`,`rerrorCode`,`buyTime`,`lifespanTime`,`lTotalBurningTimes`,`rTotalBurningTimes`,`lTotalBurningTime`,`rTotalBurningTime`,`lastUseTime`,`showlimitTime`,`timeCell`,`lFryTempSetting`,`rFryTempSetting`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceEntity value) {
        // Two null rules by column: bindNotNull writes "" for a null (a null sharePerson is stored
        // as "" at index 7), while bindNullable writes SQL NULL (a null remark stays NULL at index
        // 123). The cursor converter mirrors this by skipping NULL for the first kind and setting
        // null for the second.
        bindNotNull(stmt, 1, value.getId());
        bindNotNull(stmt, 2, value.getClassID());
        bindNullable(stmt, 3, value.getClassIDName());
        // Device.toEntity already passes name ?: "", sharePerson ?: "", authCode ?: "", online ?:
        // "" and city ?: "", so rows built from the device list reach these columns with text,
        // never null.
        bindNotNull(stmt, 4, value.getName());
        bindNotNull(stmt, 5, value.getMac());
        // share is a primitive boolean, so there is no null case here: true is stored as 1, false
        // as 0, and the converter reads any nonzero value back as true.
        final int _tmp_share = value.getShare() ? 1 : 0;
        stmt.bindLong(6, _tmp_share);
        bindNotNull(stmt, 7, value.getSharePerson());
        bindNotNull(stmt, 8, value.getAuthCode());
        bindNotNull(stmt, 9, value.getSummerWinter());
        bindNotNull(stmt, 10, value.getHeatingOutWaterTempControl());
        bindNotNull(stmt, 11, value.getOperationMode());
        bindNotNull(stmt, 12, value.getHeatingTempSettingNM());
        bindNotNull(stmt, 13, value.getRoomTempSettingNM());
        bindNotNull(stmt, 14, value.getHeatingBurningControl());
        bindNotNull(stmt, 15, value.getHotWaterTempSetting());
        bindNotNull(stmt, 16, value.getReservationMode());
        bindNotNull(stmt, 17, value.getBurningState());
        bindNotNull(stmt, 18, value.getHeatingTempSettingHES());
        bindNotNull(stmt, 19, value.getRoomTempSettingHES());
        bindNotNull(stmt, 20, value.getOnline());
        // Device state columns hold protocol text as reported, for example the "01" an ENL entry
        // carries for power; nothing here parses or checks the value before storing it.
        bindNotNull(stmt, 21, value.getPower());
        bindNotNull(stmt, 22, value.getEnergySavingMode());
        bindNotNull(stmt, 23, value.getOutdoorMode());
        bindNotNull(stmt, 24, value.getRoomTempControl());
        bindNotNull(stmt, 25, value.getHeatingTiming());
        bindNotNull(stmt, 26, value.getRapidHotWater());
        bindNotNull(stmt, 27, value.getRapidHeating());
        bindNotNull(stmt, 28, value.getRoomTempRecogTemp());
        bindNotNull(stmt, 29, value.getFaultCode());
        bindNotNull(stmt, 30, value.getCity());
        bindNotNull(stmt, 31, value.getErrorCode());
        bindNotNull(stmt, 32, value.getErrorType());
        bindNotNull(stmt, 33, value.getBathWaterInjectionSetting());
        bindNotNull(stmt, 34, value.getWaterInjectionStatus());
        bindNotNull(stmt, 35, value.getRemainingWater());
        bindNotNull(stmt, 36, value.getFaucetNotCloseSign());
        bindNotNull(stmt, 37, value.getHotWaterUseableSign());
        bindNotNull(stmt, 38, value.getCycleModeSetting());
        bindNotNull(stmt, 39, value.getCycleReservationTimeSetting());
        bindNotNull(stmt, 40, value.getTemporaryCycleInsulationSetting());
        bindNotNull(stmt, 41, value.getCycleReservationSetting());
        bindNotNull(stmt, 42, value.getWaterInjectionCompleteConfirm());
        bindNotNull(stmt, 43, value.getChildLock());
        bindNotNull(stmt, 44, value.getPriority());
        bindNotNull(stmt, 45, value.getRegularMode());
        bindNotNull(stmt, 46, value.getShowerMode());
        bindNotNull(stmt, 47, value.getMassageMode());
        bindNotNull(stmt, 48, value.getBathtubMode());
        bindNotNull(stmt, 49, value.getLowTempMode());
        bindNotNull(stmt, 50, value.getKitchenMode());
        bindNotNull(stmt, 51, value.getHotWaterTempOperate());
        bindNotNull(stmt, 52, value.getBathWaterInjectionOperate());
        bindNotNull(stmt, 53, value.getWifiState());
        // productType comes from an int getter and is stored as an integer, unlike the text
        // columns around it; no null can reach this index.
        stmt.bindLong(54, value.getProductType());
        bindNullable(stmt, 55, value.getCsTds());
        bindNullable(stmt, 56, value.getJsTemp());
        bindNullable(stmt, 57, value.getFirstFilterTotalFlow());
        bindNullable(stmt, 58, value.getFirstFilterRatedFlow());
        bindNullable(stmt, 59, value.getFirstFilterTotalDay());
        bindNullable(stmt, 60, value.getFirstFilterRatedDay());
        bindNullable(stmt, 61, value.getFirstFilterRemainingLife());
        bindNullable(stmt, 62, value.getSecondFilterTotalFlow());
        bindNullable(stmt, 63, value.getSecondFilterRatedFlow());
        bindNullable(stmt, 64, value.getSecondFilterTotalDay());
        bindNullable(stmt, 65, value.getSecondFilterRatedDay());
        bindNullable(stmt, 66, value.getSecondFilterRemainingLife());
        bindNullable(stmt, 67, value.getThirdFilterTotalFlow());
        bindNullable(stmt, 68, value.getThirdFilterRatedFlow());
        bindNullable(stmt, 69, value.getThirdFilterTotalDay());
        bindNullable(stmt, 70, value.getThirdFilterRatedDay());
        bindNullable(stmt, 71, value.getThirdFilterRemainingLife());
        bindNullable(stmt, 72, value.getBurningStateDHW());
        bindNullable(stmt, 73, value.getBurningStateCH());
        bindNullable(stmt, 74, value.getTemperatureUnit());
        bindNullable(stmt, 75, value.getWaterPressureUnit());
        bindNullable(stmt, 76, value.getWaterPressure());
        bindNullable(stmt, 77, value.getHeatingReservationMode());
        bindNullable(stmt, 78, value.getHotWaterReservationMode());
        bindNullable(stmt, 79, value.getHotWaterTempBound());
        bindNullable(stmt, 80, value.getHeatingTempBound());
        bindNullable(stmt, 81, value.getCycleReservationSetting1());
        bindNullable(stmt, 82, value.getHotWaterOutletWaterTemp());
        bindNullable(stmt, 83, value.getHeatingOutletWaterTemp());
        bindNullable(stmt, 84, value.getHeatingTempSetting());
        bindNullable(stmt, 85, value.getEcoMode());
        bindNullable(stmt, 86, value.getHeatingType());
        bindNullable(stmt, 87, value.getWaterFlowState());
        bindNullable(stmt, 88, value.getQuickWater());
        bindNullable(stmt, 89, value.getTfthardversion());
        bindNullable(stmt, 90, value.getTftsoftversion());
        bindNullable(stmt, 91, value.getSystemCategory());
        bindNullable(stmt, 92, value.getCirculationPumpStateGroup1_1());
        bindNullable(stmt, 93, value.getCirculationPumpStateGroup1_2());
        bindNullable(stmt, 94, value.getCirculationPumpStateGroup2_1());
        bindNullable(stmt, 95, value.getCirculationPumpStateGroup2_2());
        bindNullable(stmt, 96, value.getCurrentRunningTime());
        bindNullable(stmt, 97, value.getCumulativeRunningTime());
        bindNullable(stmt, 98, value.getCirculationPumpUseTimeGroup1_1());
        bindNullable(stmt, 99, value.getCirculationPumpUseTimeGroup1_2());
        bindNullable(stmt, 100, value.getCirculationPumpUseTimeGroup2_1());
        bindNullable(stmt, 101, value.getCirculationPumpUseTimeGroup2_2());
        bindNullable(stmt, 102, value.getFanState());
        bindNullable(stmt, 103, value.getReturnWaterTemp());
        bindNullable(stmt, 104, value.getHotWaterOutletWaterFlow());
        bindNullable(stmt, 105, value.getSubSystemInfo());
        bindNullable(stmt, 106, value.getRoomTempSetting());
        bindNullable(stmt, 107, value.getRoomTemperature());
        bindNullable(stmt, 108, value.getThermalStatus());
        bindNullable(stmt, 109, value.getHeatingReservationSetting());
        bindNullable(stmt, 110, value.getServiceEndTime());
        bindNullable(stmt, 111, value.getRssi());
        bindNullable(stmt, 112, value.getTurnOnHour());
        bindNullable(stmt, 113, value.getTurnOffHour());
        bindNullable(stmt, 114, value.getOneKeyDrain());
        bindNullable(stmt, 115, value.getOneKeyDrainEndTime());
        bindNullable(stmt, 116, value.getGeoLocations());
        bindNullable(stmt, 117, value.getDrain());
        bindNullable(stmt, 118, value.getForthFilterRemainingLife());
        bindNullable(stmt, 119, value.getBarCode());
        bindNullable(stmt, 120, value.getDisableSwitch());
        bindNullable(stmt, 121, value.getModel());
        bindNullable(stmt, 122, value.getModelType());
        // remark, roomType, parentMac, childMac and bindShare come straight from Device.toEntity
        // without a fallback, which is why these columns use the nullable rule and can hold NULL.
        bindNullable(stmt, 123, value.getRemark());
        bindNullable(stmt, 124, value.getRoomType());
        bindNullable(stmt, 125, value.getParentMac());
        bindNullable(stmt, 126, value.getChildMac());
        bindNullable(stmt, 127, value.getAddParentTime());
        // bindShare and tempCtrlFirst are nullable Booleans: null stays NULL, true becomes 1 and
        // false 0, which lets the converter restore all three states instead of folding null into
        // false.
        final Boolean _tmp_bindShare = value.getBindShare();
        if (_tmp_bindShare == null) {
          stmt.bindNull(128);
        } else {
          stmt.bindLong(128, _tmp_bindShare ? 1 : 0);
        }
        final Boolean _tmp_tempCtrlFirst = value.getTempCtrlFirst();
        if (_tmp_tempCtrlFirst == null) {
          stmt.bindNull(129);
        } else {
          stmt.bindLong(129, _tmp_tempCtrlFirst ? 1 : 0);
        }
        bindNullable(stmt, 130, value.getHeaterList());
        bindNullable(stmt, 131, value.getOperationType());
        // heatingTypeSetting, and controllerNumber through fofPushStatus further down, switch back
        // to the "" rule while the columns around them stay nullable; the converter skips NULL for
        // exactly these columns, so the two lists must change together.
        bindNotNull(stmt, 132, value.getHeatingTypeSetting());
        bindNullable(stmt, 133, value.getPressurizationMode());
        bindNullable(stmt, 134, value.getFrozenState());
        bindNotNull(stmt, 135, value.getControllerNumber());
        bindNotNull(stmt, 136, value.getParaSet3());
        bindNotNull(stmt, 137, value.getHeatingReservationTime());
        bindNotNull(stmt, 138, value.getHpUnitOperationMode());
        bindNotNull(stmt, 139, value.getHpUnitColdTempSetting());
        bindNotNull(stmt, 140, value.getHpUnitHotTempSetting());
        bindNotNull(stmt, 141, value.getHpUnitPower());
        bindNotNull(stmt, 142, value.getOutDoorTemperature());
        bindNotNull(stmt, 143, value.getHpUnitConnect());
        bindNotNull(stmt, 144, value.getHpUnitWatching());
        bindNotNull(stmt, 145, value.getRapidHeatingSetting());
        bindNotNull(stmt, 146, value.getUsuallyReservationSetting());
        bindNotNull(stmt, 147, value.getHotWaterReservationSetting());
        bindNotNull(stmt, 148, value.getOperationStatus());
        bindNotNull(stmt, 149, value.getHeatTempSetting());
        bindNotNull(stmt, 150, value.getAutoAdjustTemperature());
        bindNotNull(stmt, 151, value.getAutoAdjustTemperatureTopValue());
        bindNotNull(stmt, 152, value.getAutoAdjustTemperatureBottomValue());
        bindNotNull(stmt, 153, value.getAutoAdjustTemperatureValue());
        bindNotNull(stmt, 154, value.getWarmSpecial());
        bindNotNull(stmt, 155, value.getHasWaterTank());
        bindNotNull(stmt, 156, value.getFreezeState());
        bindNotNull(stmt, 157, value.getHotWaterWarmStatus());
        bindNotNull(stmt, 158, value.getCycleReservation());
        bindNotNull(stmt, 159, value.getWaterQuality());
        bindNotNull(stmt, 160, value.getHotWaterVolume());
        bindNotNull(stmt, 161, value.getHotWaterReservationTime());
        bindNotNull(stmt, 162, value.getTemporaryCycleInsulationTime());
        bindNotNull(stmt, 163, value.getSingleDualTank());
        bindNotNull(stmt, 164, value.getFofMark());
        bindNotNull(stmt, 165, value.getFofPushStatus());
        // From lBurningState to the end of the list every column uses the nullable rule again,
        // ending with rFryTempSetting at the last placeholder, 184.
        bindNullable(stmt, 166, value.getLBurningState());
        bindNullable(stmt, 167, value.getLTimerInfo());
        bindNullable(stmt, 168, value.getLOperationMode());
        bindNullable(stmt, 169, value.getRBurningState());
        bindNullable(stmt, 170, value.getRTimerInfo());
        bindNullable(stmt, 171, value.getROperationMode());
        bindNullable(stmt, 172, value.getLerrorCode());
        bindNullable(stmt, 173, value.getRerrorCode());
        bindNullable(stmt, 174, value.getBuyTime());
        bindNullable(stmt, 175, value.getLifespanTime());
        bindNullable(stmt, 176, value.getLTotalBurningTimes());
        bindNullable(stmt, 177, value.getRTotalBurningTimes());
        bindNullable(stmt, 178, value.getLTotalBurningTime());
        bindNullable(stmt, 179, value.getRTotalBurningTime());
        bindNullable(stmt, 180, value.getLastUseTime());
        bindNullable(stmt, 181, value.getShowlimitTime());
        bindNullable(stmt, 182, value.getTimeCell());
        bindNullable(stmt, 183, value.getLFryTempSetting());
        bindNullable(stmt, 184, value.getRFryTempSetting());
      }
    };
    // Whole-row update keyed by id. The SET list includes id itself, bound to the same value as
    // the WHERE, so the row keeps its key; if no row has that id nothing changes and update()
    // returns 0. OR ABORT makes a constraint failure throw and undo this statement.
    this.__updateAdapterOfDeviceEntity = new EntityDeletionOrUpdateAdapter<DeviceEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `DeviceEntity` SET `id` = ?,`classID` = ?,`classIDName` = ?,`name` = ?,`mac` = ?,`share` = ?,`sharePerson` = ?,`authCode` = ?,`summerWinter` = ?,`heatingOutWaterTempControl` = ?,`operationMode` = ?,`heatingTempSettingNM` = ?,`roomTempSettingNM` = ?,`heatingBurningControl` = ?,`hotWaterTempSetting` = ?,`reservationMode` = ?,`burningState` = ?,`heatingTempSettingHES` = ?,`roomTempSettingHES` = ?,`online` = ?,`power` = ?,`energySavingMode` = ?,`outdoorMode` = ?,`roomTempControl` = ?,`heatingTiming` = ?,`rapidHotWater` = ?,`rapidHeating` = ?,`roomTempRecogTemp` = ?,`faultCode` = ?,`city` = ?,`errorCode` = ?,`errorType` = ?,`bathWaterInjectionSetting` = ?,`waterInjectionStatus` = ?,`remainingWater` = ?,`faucetNotCloseSign` = ?,`hotWaterUseableSign` = ?,`cycleModeSetting` = ?,`cycleReservationTimeSetting` = ?,`temporaryCycleInsulationSetting` = ?,`cycleReservationSetting` = ?,`waterInjectionCompleteConfirm` = ?,`childLock` = ?,`priority` = ?,`regularMode` = ?,`showerMode` = ?,`massageMode` = ?,`bathtubMode` = ?,`lowTempMode` = ?,`kitchenMode` = ?,`hotWaterTempOperate` = ?,`bathWaterInjectionOperate` = ?,`wifiState` = ?,`productType` = ?,`csTds` = ?,`jsTemp` = ?,`firstFilterTotalFlow` = ?,`firstFilterRatedFlow` = ?,`firstFilterTotalDay` = ?,`firstFilterRatedDay` = ?,`firstFilterRemainingLife` = ?,`secondFilterTotalFlow` = ?,`secondFilterRatedFlow` = ?,`secondFilterTotalDay` = ?,`secondFilterRatedDay` = ?,`secondFilterRemainingLife` = ?,`thirdFilterTotalFlow` = ?,`thirdFilterRatedFlow` = ?,`thirdFilterTotalDay` = ?,`thirdFilterRatedDay` = ?,`thirdFilterRemainingLife` = ?,`burningStateDHW` = ?,`burningStateCH` = ?,`temperatureUnit` = ?,`waterPressureUnit` = ?,`waterPressure` = ?,`heatingReservationMode` = ?,`hotWaterReservationMode` = ?,`hotWaterTempBound` = ?,`heatingTempBound` = ?,`cycleReservationSetting1` = ?,`hotWaterOutletWaterTemp` = ?,`heatingOutletWaterTemp` = ?,`heatingTempSetting` = ?,`ecoMode` = ?,`heatingType` = ?,`waterFlowState` = ?,`quickWater` = ?,`tfthardversion` = ?,`tftsoftversion` = ?,`systemCategory` = ?,`circulationPumpStateGroup1_1` = ?,`circulationPumpStateGroup1_2` = ?,`circulationPumpStateGroup2_1` = ?,`circulationPumpStateGroup2_2` = ?,`currentRunningTime` = ?,`cumulativeRunningTime` = ?,`circulationPumpUseTimeGroup1_1` = ?,`circulationPumpUseTimeGroup1_2` = ?,`circulationPumpUseTimeGroup2_1` = ?,`circulationPumpUseTimeGroup2_2` = ?,`fanState` = ?,`returnWaterTemp` = ?,`hotWaterOutletWaterFlow` = ?,`subSystemInfo` = ?,`roomTempSetting` = ?,`roomTemperature` = ?,`thermalStatus` = ?,`heatingReservationSetting` = ?,`serviceEndTime` = ?,`rssi` = ?,`turnOnHour` = ?,`turnOffHour` = ?,`oneKeyDrain` = ?,`oneKeyDrainEndTime` = ?,`geoLocations` = ?,`drain` = ?,`forthFilterRemainingLife` = ?,`barCode` = ?,`disableSwitch` = ?,`model` = ?,`modelType` = ?,`remark` = ?,`roomType` = ?,`parentMac` = ?,`childMac` = ?,`addParentTime` = ?,`bindShare` = ?,`tempCtrlFirst` = ?,`heaterList` = ?,`operationType` = ?,`heatingTypeSetting` = ?,`pressurizationMode` = ?,`frozenState` = ?,`controllerNumber` = ?,`paraSet3` = ?,`heatingReservationTime` = ?,`hpUnitOperationMode` = ?,`hpUnitColdTempSetting` = ?,`hpUnitHotTempSetting` = ?,`hpUnitPower` = ?,`outDoorTemperature` = ?,`hpUnitConnect` = ?,`hpUnitWatching` = ?,`rapidHeatingSetting` = ?,`usuallyReservationSetting` = ?,`hotWaterReservationSetting` = ?,`operationStatus` = ?,`heatTempSetting` = ?,`autoAdjustTemperature` = ?,`autoAdjustTemperatureTopValue` = ?,`autoAdjustTemperatureBottomValue` = ?,`autoAdjustTemperatureValue` = ?,`warmSpecial` = ?,`hasWaterTank` = ?,`freezeState` = ?,`hotWaterWarmStatus` = ?,`cycleReservation` = ?,`waterQuality` = ?,`hotWaterVolume` = ?,`hotWaterReservationTime` = ?,`temporaryCycleInsulationTime` = ?,`singleDualTank` = ?,`fofMark` = ?,`fofPushStatus` = ?,`lBurningState` = ?,`lTimerInfo` = ?,`lOperationMode` = ?,`rBurningState` = ?,`rTimerInfo` = ?,`rOperationMode` = ?,`lerrorCode` = ?,`rerrorCode` = ?,`buyTime` = ?,`lifespanTime` = ?,`lTotalBurningTimes` = ?,`rTotalBurningTimes` = ?,`lTotalBurningTime` = ?,`rTotalBurningTime` = ?,`lastUseTime` = ?,`showlimitTime` = ?,`timeCell` = ?,`lFryTempSetting` = ?,`rFryTempSetting` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceEntity value) {
        // Indexes 1 to 184 bind exactly as in the insert adapter, with the same null rules; only
        // the trailing WHERE parameter at 185 is extra.
        bindNotNull(stmt, 1, value.getId());
        bindNotNull(stmt, 2, value.getClassID());
        bindNullable(stmt, 3, value.getClassIDName());
        bindNotNull(stmt, 4, value.getName());
        bindNotNull(stmt, 5, value.getMac());
        final int _tmp_share = value.getShare() ? 1 : 0;
        stmt.bindLong(6, _tmp_share);
        bindNotNull(stmt, 7, value.getSharePerson());
        bindNotNull(stmt, 8, value.getAuthCode());
        bindNotNull(stmt, 9, value.getSummerWinter());
        bindNotNull(stmt, 10, value.getHeatingOutWaterTempControl());
        bindNotNull(stmt, 11, value.getOperationMode());
        bindNotNull(stmt, 12, value.getHeatingTempSettingNM());
        bindNotNull(stmt, 13, value.getRoomTempSettingNM());
        bindNotNull(stmt, 14, value.getHeatingBurningControl());
        bindNotNull(stmt, 15, value.getHotWaterTempSetting());
        bindNotNull(stmt, 16, value.getReservationMode());
        bindNotNull(stmt, 17, value.getBurningState());
        bindNotNull(stmt, 18, value.getHeatingTempSettingHES());
        bindNotNull(stmt, 19, value.getRoomTempSettingHES());
        // Whole-row updates write every column from the object, so a value changed since the
        // object was read, such as online set by updateOnline or a setting set by the
        // single-column statements, is replaced by the object's copy.
        bindNotNull(stmt, 20, value.getOnline());
        bindNotNull(stmt, 21, value.getPower());
        bindNotNull(stmt, 22, value.getEnergySavingMode());
        bindNotNull(stmt, 23, value.getOutdoorMode());
        bindNotNull(stmt, 24, value.getRoomTempControl());
        bindNotNull(stmt, 25, value.getHeatingTiming());
        bindNotNull(stmt, 26, value.getRapidHotWater());
        bindNotNull(stmt, 27, value.getRapidHeating());
        bindNotNull(stmt, 28, value.getRoomTempRecogTemp());
        bindNotNull(stmt, 29, value.getFaultCode());
        bindNotNull(stmt, 30, value.getCity());
        bindNotNull(stmt, 31, value.getErrorCode());
        bindNotNull(stmt, 32, value.getErrorType());
        bindNotNull(stmt, 33, value.getBathWaterInjectionSetting());
        bindNotNull(stmt, 34, value.getWaterInjectionStatus());
        bindNotNull(stmt, 35, value.getRemainingWater());
        bindNotNull(stmt, 36, value.getFaucetNotCloseSign());
        bindNotNull(stmt, 37, value.getHotWaterUseableSign());
        bindNotNull(stmt, 38, value.getCycleModeSetting());
        bindNotNull(stmt, 39, value.getCycleReservationTimeSetting());
        bindNotNull(stmt, 40, value.getTemporaryCycleInsulationSetting());
        bindNotNull(stmt, 41, value.getCycleReservationSetting());
        bindNotNull(stmt, 42, value.getWaterInjectionCompleteConfirm());
        bindNotNull(stmt, 43, value.getChildLock());
        bindNotNull(stmt, 44, value.getPriority());
        bindNotNull(stmt, 45, value.getRegularMode());
        bindNotNull(stmt, 46, value.getShowerMode());
        bindNotNull(stmt, 47, value.getMassageMode());
        bindNotNull(stmt, 48, value.getBathtubMode());
        bindNotNull(stmt, 49, value.getLowTempMode());
        bindNotNull(stmt, 50, value.getKitchenMode());
        bindNotNull(stmt, 51, value.getHotWaterTempOperate());
        bindNotNull(stmt, 52, value.getBathWaterInjectionOperate());
        bindNotNull(stmt, 53, value.getWifiState());
        stmt.bindLong(54, value.getProductType());
        bindNullable(stmt, 55, value.getCsTds());
        bindNullable(stmt, 56, value.getJsTemp());
        bindNullable(stmt, 57, value.getFirstFilterTotalFlow());
        bindNullable(stmt, 58, value.getFirstFilterRatedFlow());
        bindNullable(stmt, 59, value.getFirstFilterTotalDay());
        bindNullable(stmt, 60, value.getFirstFilterRatedDay());
        bindNullable(stmt, 61, value.getFirstFilterRemainingLife());
        bindNullable(stmt, 62, value.getSecondFilterTotalFlow());
        bindNullable(stmt, 63, value.getSecondFilterRatedFlow());
        bindNullable(stmt, 64, value.getSecondFilterTotalDay());
        bindNullable(stmt, 65, value.getSecondFilterRatedDay());
        bindNullable(stmt, 66, value.getSecondFilterRemainingLife());
        bindNullable(stmt, 67, value.getThirdFilterTotalFlow());
        bindNullable(stmt, 68, value.getThirdFilterRatedFlow());
        bindNullable(stmt, 69, value.getThirdFilterTotalDay());
        bindNullable(stmt, 70, value.getThirdFilterRatedDay());
        bindNullable(stmt, 71, value.getThirdFilterRemainingLife());
        bindNullable(stmt, 72, value.getBurningStateDHW());
        bindNullable(stmt, 73, value.getBurningStateCH());
        bindNullable(stmt, 74, value.getTemperatureUnit());
        bindNullable(stmt, 75, value.getWaterPressureUnit());
        bindNullable(stmt, 76, value.getWaterPressure());
        bindNullable(stmt, 77, value.getHeatingReservationMode());
        bindNullable(stmt, 78, value.getHotWaterReservationMode());
        bindNullable(stmt, 79, value.getHotWaterTempBound());
        bindNullable(stmt, 80, value.getHeatingTempBound());
        bindNullable(stmt, 81, value.getCycleReservationSetting1());
        bindNullable(stmt, 82, value.getHotWaterOutletWaterTemp());
        bindNullable(stmt, 83, value.getHeatingOutletWaterTemp());
        bindNullable(stmt, 84, value.getHeatingTempSetting());
        bindNullable(stmt, 85, value.getEcoMode());
        bindNullable(stmt, 86, value.getHeatingType());
        bindNullable(stmt, 87, value.getWaterFlowState());
        bindNullable(stmt, 88, value.getQuickWater());
        bindNullable(stmt, 89, value.getTfthardversion());
        bindNullable(stmt, 90, value.getTftsoftversion());
        bindNullable(stmt, 91, value.getSystemCategory());
        bindNullable(stmt, 92, value.getCirculationPumpStateGroup1_1());
        bindNullable(stmt, 93, value.getCirculationPumpStateGroup1_2());
        bindNullable(stmt, 94, value.getCirculationPumpStateGroup2_1());
        bindNullable(stmt, 95, value.getCirculationPumpStateGroup2_2());
        bindNullable(stmt, 96, value.getCurrentRunningTime());
        bindNullable(stmt, 97, value.getCumulativeRunningTime());
        bindNullable(stmt, 98, value.getCirculationPumpUseTimeGroup1_1());
        bindNullable(stmt, 99, value.getCirculationPumpUseTimeGroup1_2());
        bindNullable(stmt, 100, value.getCirculationPumpUseTimeGroup2_1());
        bindNullable(stmt, 101, value.getCirculationPumpUseTimeGroup2_2());
        bindNullable(stmt, 102, value.getFanState());
        bindNullable(stmt, 103, value.getReturnWaterTemp());
        bindNullable(stmt, 104, value.getHotWaterOutletWaterFlow());
        bindNullable(stmt, 105, value.getSubSystemInfo());
        bindNullable(stmt, 106, value.getRoomTempSetting());
        bindNullable(stmt, 107, value.getRoomTemperature());
        bindNullable(stmt, 108, value.getThermalStatus());
        bindNullable(stmt, 109, value.getHeatingReservationSetting());
        bindNullable(stmt, 110, value.getServiceEndTime());
        bindNullable(stmt, 111, value.getRssi());
        bindNullable(stmt, 112, value.getTurnOnHour());
        bindNullable(stmt, 113, value.getTurnOffHour());
        bindNullable(stmt, 114, value.getOneKeyDrain());
        bindNullable(stmt, 115, value.getOneKeyDrainEndTime());
        bindNullable(stmt, 116, value.getGeoLocations());
        bindNullable(stmt, 117, value.getDrain());
        bindNullable(stmt, 118, value.getForthFilterRemainingLife());
        bindNullable(stmt, 119, value.getBarCode());
        bindNullable(stmt, 120, value.getDisableSwitch());
        bindNullable(stmt, 121, value.getModel());
        bindNullable(stmt, 122, value.getModelType());
        bindNullable(stmt, 123, value.getRemark());
        bindNullable(stmt, 124, value.getRoomType());
        bindNullable(stmt, 125, value.getParentMac());
        bindNullable(stmt, 126, value.getChildMac());
        bindNullable(stmt, 127, value.getAddParentTime());
        final Boolean _tmp_bindShare = value.getBindShare();
        if (_tmp_bindShare == null) {
          stmt.bindNull(128);
        } else {
          stmt.bindLong(128, _tmp_bindShare ? 1 : 0);
        }
        final Boolean _tmp_tempCtrlFirst = value.getTempCtrlFirst();
        if (_tmp_tempCtrlFirst == null) {
          stmt.bindNull(129);
        } else {
          stmt.bindLong(129, _tmp_tempCtrlFirst ? 1 : 0);
        }
        bindNullable(stmt, 130, value.getHeaterList());
        bindNullable(stmt, 131, value.getOperationType());
        bindNotNull(stmt, 132, value.getHeatingTypeSetting());
        bindNullable(stmt, 133, value.getPressurizationMode());
        bindNullable(stmt, 134, value.getFrozenState());
        bindNotNull(stmt, 135, value.getControllerNumber());
        bindNotNull(stmt, 136, value.getParaSet3());
        bindNotNull(stmt, 137, value.getHeatingReservationTime());
        bindNotNull(stmt, 138, value.getHpUnitOperationMode());
        bindNotNull(stmt, 139, value.getHpUnitColdTempSetting());
        bindNotNull(stmt, 140, value.getHpUnitHotTempSetting());
        bindNotNull(stmt, 141, value.getHpUnitPower());
        bindNotNull(stmt, 142, value.getOutDoorTemperature());
        bindNotNull(stmt, 143, value.getHpUnitConnect());
        bindNotNull(stmt, 144, value.getHpUnitWatching());
        bindNotNull(stmt, 145, value.getRapidHeatingSetting());
        bindNotNull(stmt, 146, value.getUsuallyReservationSetting());
        bindNotNull(stmt, 147, value.getHotWaterReservationSetting());
        bindNotNull(stmt, 148, value.getOperationStatus());
        bindNotNull(stmt, 149, value.getHeatTempSetting());
        bindNotNull(stmt, 150, value.getAutoAdjustTemperature());
        bindNotNull(stmt, 151, value.getAutoAdjustTemperatureTopValue());
        bindNotNull(stmt, 152, value.getAutoAdjustTemperatureBottomValue());
        bindNotNull(stmt, 153, value.getAutoAdjustTemperatureValue());
        bindNotNull(stmt, 154, value.getWarmSpecial());
        bindNotNull(stmt, 155, value.getHasWaterTank());
        bindNotNull(stmt, 156, value.getFreezeState());
        bindNotNull(stmt, 157, value.getHotWaterWarmStatus());
        bindNotNull(stmt, 158, value.getCycleReservation());
        bindNotNull(stmt, 159, value.getWaterQuality());
        bindNotNull(stmt, 160, value.getHotWaterVolume());
        bindNotNull(stmt, 161, value.getHotWaterReservationTime());
        bindNotNull(stmt, 162, value.getTemporaryCycleInsulationTime());
        bindNotNull(stmt, 163, value.getSingleDualTank());
        bindNotNull(stmt, 164, value.getFofMark());
        bindNotNull(stmt, 165, value.getFofPushStatus());
        bindNullable(stmt, 166, value.getLBurningState());
        bindNullable(stmt, 167, value.getLTimerInfo());
        bindNullable(stmt, 168, value.getLOperationMode());
        bindNullable(stmt, 169, value.getRBurningState());
        bindNullable(stmt, 170, value.getRTimerInfo());
        bindNullable(stmt, 171, value.getROperationMode());
        bindNullable(stmt, 172, value.getLerrorCode());
        bindNullable(stmt, 173, value.getRerrorCode());
        bindNullable(stmt, 174, value.getBuyTime());
        bindNullable(stmt, 175, value.getLifespanTime());
        bindNullable(stmt, 176, value.getLTotalBurningTimes());
        bindNullable(stmt, 177, value.getRTotalBurningTimes());
        bindNullable(stmt, 178, value.getLTotalBurningTime());
        bindNullable(stmt, 179, value.getRTotalBurningTime());
        bindNullable(stmt, 180, value.getLastUseTime());
        bindNullable(stmt, 181, value.getShowlimitTime());
        bindNullable(stmt, 182, value.getTimeCell());
        bindNullable(stmt, 183, value.getLFryTempSetting());
        bindNullable(stmt, 184, value.getRFryTempSetting());
        // The 185th parameter is the WHERE id; a null id becomes "", which matches only a row
        // stored with an empty id.
        bindNotNull(stmt, 185, value.getId());
      }
    };
    // The column names come from DeviceViews once, here, and ViewUpdateAdapter builds its UPDATE
    // from them; DeviceViews.columnValues must return values for those same columns in the same
    // order, since binding is by position.
    this.__updateAdapterOfHeatingFurnaceMachine20AsDeviceEntity = new ViewUpdateAdapter<HeatingFurnaceMachine20>(__db, DeviceViews.heatingFurnaceMachine20Columns()) {
      @Override
      protected Object[] values(HeatingFurnaceMachine20 value) {
        return DeviceViews.columnValues(value);
      }

      // The row to write is found by the view's id, not by its mac, so a view read through one of
      // the mac finders writes back to the row that supplied it.
      @Override
      protected String id(HeatingFurnaceMachine20 value) {
        return value.getId();
      }
    };
    // Same scheme for dispensers; insertDevice(WaterDispenser) writes a whole row instead, while
    // this adapter touches only the dispenser's own columns of an existing row.
    this.__updateAdapterOfWaterDispenserAsDeviceEntity = new ViewUpdateAdapter<WaterDispenser>(__db, DeviceViews.waterDispenserColumns()) {
      @Override
      protected Object[] values(WaterDispenser value) {
        return DeviceViews.columnValues(value);
      }

      @Override
      protected String id(WaterDispenser value) {
        return value.getId();
      }
    };
    // Same scheme for heat pumps; findHeatPumperByMac and findHeatPumperGroupByParent read rows
    // back as the view this adapter writes.
    this.__updateAdapterOfHeatPumperMachine20AsDeviceEntity = new ViewUpdateAdapter<HeatPumperMachine20>(__db, DeviceViews.heatPumperMachine20Columns()) {
      @Override
      protected Object[] values(HeatPumperMachine20 value) {
        return DeviceViews.columnValues(value);
      }

      @Override
      protected String id(HeatPumperMachine20 value) {
        return value.getId();
      }
    };
    // deleteDevice names its parameter id, yet this matches the mac column, so it removes every
    // row with that mac; a null argument matches nothing because of =.
    this.__preparedStmtOfDeleteDevice = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DeviceEntity WHERE mac=?";
        return _query;
      }
    };
    // Removes every device of one classID; deleteWithType returns how many rows went, 0 when none
    // had that classID.
    this.__preparedStmtOfDeleteWithType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DeviceEntity WHERE classID=?";
        return _query;
      }
    };
    // Empties the table; clear returns the number of rows removed, 0 when the table was already
    // empty.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DeviceEntity";
        return _query;
      }
    };
    // IS, unlike =, treats NULL as equal to NULL, so a null mac updates rows whose mac is NULL
    // instead of matching nothing; for a non-null mac the two behave the same.
    this.__preparedStmtOfUpdateCycleReservationSetting1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DeviceEntity SET cycleReservationSetting1=? WHERE mac IS ?";
        return _query;
      }
    };
    // Writes the hotWaterReservationMode column, not cycleReservationSetting1, for the given mac;
    // the method name and the column differ.
    this.__preparedStmtOfUpdateCycleReservationSettingE75 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DeviceEntity SET hotWaterReservationMode=? WHERE mac IS ?";
        return _query;
      }
    };
    // name and roomType are written together; a null roomType clears it to NULL, and a null name
    // is bound as NULL as well rather than the "" the insert adapter writes for that column.
    this.__preparedStmtOfUpdateName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DeviceEntity SET name=?, roomType=? WHERE mac IS ?";
        return _query;
      }
    };
    // Uses = rather than IS, so a null mac matches no row and the call changes nothing.
    this.__preparedStmtOfUpdateOnline = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DeviceEntity SET online=? WHERE mac=?";
        return _query;
      }
    };
    // No WHERE clause: every stored device gets the same online value in one statement.
    this.__preparedStmtOfUpdateAllOnline = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DeviceEntity SET online=?";
        return _query;
      }
    };
  }

  // assertNotSuspendingTransaction is Room's guard against mixing this blocking call with a
  // suspending transaction; it comes before the transaction opens.
  @Override
  public void insertDevice(final DeviceEntity device) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only if insert returns; if it throws, endTransaction
      // runs without it and rolls the insert back.
      __insertionAdapterOfDeviceEntity.insert(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * A dispenser is stored as a whole DeviceEntity row: its own columns, every other column at its
   * default. REPLACE drops any earlier row with the same id.
   */
  @Override
  public void insertDevice(final WaterDispenser device) {
    insertDevice(DeviceViews.toDeviceEntity(device));
  }

  // The row count from executeUpdateDelete is dropped here, while deleteWithType and clear return
  // theirs to the caller.
  @Override
  public void deleteDevice(final String id) {
    executeUpdateDelete(__preparedStmtOfDeleteDevice, id);
  }

  @Override
  public int deleteWithType(final String type) {
    return executeUpdateDelete(__preparedStmtOfDeleteWithType, type);
  }

  @Override
  public int clear() {
    return executeUpdateDelete(__preparedStmtOfClear);
  }

  // Every row, ordered by id; an empty table gives an empty list, never null.
  @Override
  public List<DeviceEntity> findAll2() {
    final String _sql = "SELECT * FROM DeviceEntity ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return queryList(_statement);
  }

  // inQuery expands one placeholder per mac: ["A","B"] gives mac IN (?,?) with A at 1 and B at 2.
  // A null or empty list gives IN (), which SQLite treats as false, so the result is empty.
  @Override
  public List<DeviceEntity> findBindThermostat2(final List<String> ids) {
    return queryList(inQuery("SELECT * FROM DeviceEntity WHERE mac IN (", ids, ")"));
  }

  // The same IN query, paged; the one statement built here serves every DataSource the factory
  // creates, so each new DataSource re-runs it with the same macs.
  @Override
  public DataSource.Factory<Integer, DeviceEntity> findAllSubDevice(final List<String> ids) {
    return pagedFactory(inQuery("SELECT * FROM DeviceEntity WHERE mac IN (", ids, ")"), IDENTITY);
  }

  // First row with this mac, or null; a null mac matches nothing, since byMac compares with =.
  @Override
  public DeviceEntity findDevice(final String mac) {
    return queryOne(byMac(mac));
  }

  // Looks the row up by id instead of mac; null when no row has that id, and also for a null id.
  @Override
  public DeviceEntity findDeviceById(final String id) {
    final String _sql = "SELECT * FROM DeviceEntity WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindNullable(_statement, 1, id);
    return queryOne(_statement);
  }

  // LiveData of the raw row, holding null while no row has this mac and updating when one is
  // inserted.
  @Override
  public LiveData<DeviceEntity> findDevice2(final String mac) {
    return liveOne(byMac(mac), IDENTITY);
  }

  // Writes only the HeatingFurnaceMachine20 columns of the row with the view's id; the
  // affected-row count from handle is not passed back, so the caller cannot tell whether a row
  // matched.
  @Override
  public void updateDevice(final HeatingFurnaceMachine20 device) {
    handle(__updateAdapterOfHeatingFurnaceMachine20AsDeviceEntity, device);
  }

  @Override
  public void updateDevice(final WaterDispenser device) {
    handle(__updateAdapterOfWaterDispenserAsDeviceEntity, device);
  }

  @Override
  public void updateDevice(final HeatPumperMachine20 device) {
    handle(__updateAdapterOfHeatPumperMachine20AsDeviceEntity, device);
  }

  // The LiveData finders from here on share one pattern: the row found by mac is rebuilt into a
  // product view by DeviceViews on every re-query, so a write through any route, whole-row,
  // partial or single-column, refreshes every view of that device.
  @Override
  public LiveData<HeatPumperMachine20> findHeatPumperByMac(final String mac) {
    return liveOne(byMac(mac), new Function<DeviceEntity, HeatPumperMachine20>() {
      @Override
      public HeatPumperMachine20 apply(DeviceEntity input) {
        return DeviceViews.toHeatPumperMachine20(input);
      }
    });
  }

  @Override
  public LiveData<HeatingFurnaceMachine20> findHeatingFurnaceMachine20ByMac(final String mac) {
    return liveOne(byMac(mac), new Function<DeviceEntity, HeatingFurnaceMachine20>() {
      @Override
      public HeatingFurnaceMachine20 apply(DeviceEntity input) {
        return DeviceViews.toHeatingFurnaceMachine20(input);
      }
    });
  }

  // This class has no partial update adapter for C35HeatingFurnaceMachine, so its columns change
  // through the whole-row paths or the single-column statements.
  @Override
  public LiveData<C35HeatingFurnaceMachine> findC35HeatingFurnaceMachine20ByMac(final String mac) {
    return liveOne(byMac(mac), new Function<DeviceEntity, C35HeatingFurnaceMachine>() {
      @Override
      public C35HeatingFurnaceMachine apply(DeviceEntity input) {
        return DeviceViews.toC35HeatingFurnaceMachine(input);
      }
    });
  }

  @Override
  public LiveData<CookerMachine> findCookerMachineByMac(final String mac) {
    return liveOne(byMac(mac), new Function<DeviceEntity, CookerMachine>() {
      @Override
      public CookerMachine apply(DeviceEntity input) {
        return DeviceViews.toCookerMachine(input);
      }
    });
  }

  @Override
  public LiveData<HotWaterMachine20> findHotWaterMachine20ByMac(final String mac) {
    return liveOne(byMac(mac), new Function<DeviceEntity, HotWaterMachine20>() {
      @Override
      public HotWaterMachine20 apply(DeviceEntity input) {
        return DeviceViews.toHotWaterMachine20(input);
      }
    });
  }

  @Override
  public LiveData<WaterSofter> findWaterSofterByMac(final String mac) {
    return liveOne(byMac(mac), new Function<DeviceEntity, WaterSofter>() {
      @Override
      public WaterSofter apply(DeviceEntity input) {
        return DeviceViews.toWaterSofter(input);
      }
    });
  }

  @Override
  public LiveData<WaterDispenser> findWaterDispenserByMac(final String mac) {
    // Uses the shared TO_WATER_DISPENSER function instead of a new anonymous one; the mapping is
    // the same as the other finders'.
    return liveOne(byMac(mac), TO_WATER_DISPENSER);
  }

  /**
   * Null when no row has this mac, although the interface declares a non-null result.
   */
  @Override
  public WaterDispenser findWaterDispenserByMacSync(final String mac) {
    final DeviceEntity _entity = queryOne(byMac(mac));
    return _entity == null ? null : DeviceViews.toWaterDispenser(_entity);
  }

  @Override
  public LiveData<ElectricWaterHeaterMachine> findElectricHotWaterMachineByMac(final String mac) {
    return liveOne(byMac(mac), new Function<DeviceEntity, ElectricWaterHeaterMachine>() {
      @Override
      public ElectricWaterHeaterMachine apply(DeviceEntity input) {
        return DeviceViews.toElectricWaterHeaterMachine(input);
      }
    });
  }

  // Returns a parent row and its children: rows whose mac is parentId or whose parentMac is
  // parentId. mac<>? is 0 for the parent and 1 for the others, so the parent comes first and
  // children follow by controllerNumber; parent P with children numbered 2 and 1 pages as P, 1, 2.
  // A null parentId matches nothing.
  @Override
  public DataSource.Factory<Integer, HeatPumperMachine20> findHeatPumperGroupByParent(final String parentId) {
    final String _sql = "SELECT * FROM DeviceEntity WHERE mac=? OR parentMac=? ORDER BY mac<>?, controllerNumber";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // The same value is bound three times, once per ?, in the order the placeholders appear in the
    // SQL.
    bindNullable(_statement, 1, parentId);
    bindNullable(_statement, 2, parentId);
    bindNullable(_statement, 3, parentId);
    return pagedFactory(_statement, new Function<DeviceEntity, HeatPumperMachine20>() {
      @Override
      public HeatPumperMachine20 apply(DeviceEntity input) {
        return DeviceViews.toHeatPumperMachine20(input);
      }
    });
  }

  // Returns the number of rows changed, 0 when no row has the entity's id; the row is never
  // inserted by this call.
  @Override
  public int update(final DeviceEntity deviceInfo) {
    return handle(__updateAdapterOfDeviceEntity, deviceInfo);
  }

  @Override
  public void updateCycleReservationSetting1(final String mac, final String settingHex) {
    // Arguments are passed in SQL order, the new value first and the mac for the WHERE second,
    // since executeUpdateDelete binds them by position.
    executeUpdateDelete(__preparedStmtOfUpdateCycleReservationSetting1, settingHex, mac);
  }

  @Override
  public void updateCycleReservationSettingE75(final String mac, final String settingHex) {
    executeUpdateDelete(__preparedStmtOfUpdateCycleReservationSettingE75, settingHex, mac);
  }

  @Override
  public void updateName(final String mac, final String name, final String roomType) {
    // Bound as name, roomType, mac to match the three placeholders of the UPDATE in order.
    executeUpdateDelete(__preparedStmtOfUpdateName, name, roomType, mac);
  }

  @Override
  public void updateOnline(final String mac, final String online) {
    executeUpdateDelete(__preparedStmtOfUpdateOnline, online, mac);
  }

  @Override
  public void updateAllOnline(final String online) {
    executeUpdateDelete(__preparedStmtOfUpdateAllOnline, online);
  }

  @Override
  public String findNameByMac(final String mac) {
    final String _sql = "SELECT name FROM DeviceEntity WHERE mac=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindNullable(_statement, 1, mac);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Null both when no row has the mac and when that row's name is NULL; with several rows only
      // the first is read.
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Every device whose classID is not one of ids (an empty list excludes nothing).
   */
  @Override
  public DataSource.Factory<Integer, DeviceEntity> findAllWithOutClassType(final ArrayList<String> ids) {
    return pagedFactory(inQuery("SELECT * FROM DeviceEntity WHERE classID NOT IN (", ids, ")"), IDENTITY);
  }

  /**
   * classIds is one value, so this matches classID equal to it.
   */
  @Override
  public List<DeviceEntity> searchDeviceByClassId(final String classIds) {
    final String _sql = "SELECT * FROM DeviceEntity WHERE classID IN (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null classIds binds NULL, and IN (NULL) is never true, so the result is an empty list.
    bindNullable(_statement, 1, classIds);
    return queryList(_statement);
  }

  // Empty: every value this class binds is a string, an integer or NULL, so no type converters are
  // needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // ---- helpers ----

  private static final Function<DeviceEntity, DeviceEntity> IDENTITY = new Function<DeviceEntity, DeviceEntity>() {
    // For queries whose result is the row itself; lets liveOne and pagedFactory serve DeviceEntity
    // results and product views through one code path.
    @Override
    public DeviceEntity apply(DeviceEntity input) {
      return input;
    }
  };

  // Stateless and shared by every findWaterDispenserByMac call instead of a new function per call.
  private static final Function<DeviceEntity, WaterDispenser> TO_WATER_DISPENSER = new Function<DeviceEntity, WaterDispenser>() {
    @Override
    public WaterDispenser apply(DeviceEntity input) {
      return DeviceViews.toWaterDispenser(input);
    }
  };

  // Returns an unreleased pooled query; whoever runs it owns it, so queryOne releases it after the
  // read and liveOne only when its callable is finalized.
  private static RoomSQLiteQuery byMac(final String mac) {
    final String _sql = "SELECT * FROM DeviceEntity WHERE mac=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindNullable(_statement, 1, mac);
    return _statement;
  }

  /**
   * prefix + one placeholder per value + suffix, with the values bound in order.
   */
  private static RoomSQLiteQuery inQuery(final String prefix, final List<String> values, final String suffix) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(prefix);
    // A null list counts as empty: no placeholders are appended and nothing is bound.
    final int _inputSize = values == null ? 0 : values.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(suffix);
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    if (values != null) {
      // Values bind from index 1 in list order; a null entry binds NULL, which no IN test matches.
      for (String _item : values) {
        bindNullable(_statement, _argIndex, _item);
        _argIndex++;
      }
    }
    return _statement;
  }

  // args bind to placeholders 1..n in order, each as a string or NULL, so callers must pass them
  // in the SQL's order. Returns the number of rows the statement changed.
  private int executeUpdateDelete(final SharedSQLiteStatement shared, final String... args) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; release in the finally block gives it back
    // even if the update throws.
    final SupportSQLiteStatement _stmt = shared.acquire();
    for (int _i = 0; _i < args.length; _i++) {
      bindNullable(_stmt, _i + 1, args[_i]);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      // Only reached when the statement succeeded; otherwise endTransaction runs without it and
      // undoes the change.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      shared.release(_stmt);
    }
  }

  // Runs one adapter write in its own transaction and returns what the adapter reports, the number
  // of rows changed, 0 when the id matched nothing; _total only ever adds that single result.
  private <T> int handle(final EntityDeletionOrUpdateAdapter<T> adapter, final T value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += adapter.handle(value);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Consumes the query: the cursor is closed and the query returned to the pool in finally, so a
  // statement passed here must not be used again afterwards.
  private List<DeviceEntity> queryList(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Pre-sized to the row count; an empty result gives an empty list, never null.
      final List<DeviceEntity> _result = new ArrayList<DeviceEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comPelraliaRinnaiFurnaceDbEntityDeviceEntity(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads only the first row, in whatever order SQLite returns them when several match, and null
  // when none does; releases the query like queryList.
  private DeviceEntity queryOne(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final DeviceEntity _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comPelraliaRinnaiFurnaceDbEntityDeviceEntity(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * First matching row, mapped; null when there is none. Re-queried on every DeviceEntity change
   * while observed.
   */
  private <T> LiveData<T> liveOne(final RoomSQLiteQuery _statement, final Function<DeviceEntity, T> map) {
    // false means the query is not run inside a transaction. The one statement is re-run on every
    // invalidation of DeviceEntity, which is why call does not release it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"DeviceEntity"}, false, new Callable<T>() {
      @Override
      public T call() throws Exception {
        // Runs on Room's query executor, not on the caller's thread, and map runs there too, so
        // view building stays off the main thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final T _result;
          if (_cursor.moveToFirst()) {
            _result = map.apply(__entityCursorConverter_comPelraliaRinnaiFurnaceDbEntityDeviceEntity(_cursor));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when this callable is garbage-collected, because the
        // LiveData may re-run it at any time until then.
        _statement.release();
      }
    });
  }

  // Each create() gives a fresh LimitOffsetDataSource over the same statement; it reads pages with
  // LIMIT and OFFSET, watches the DeviceEntity table, and is invalidated when the table changes,
  // after which the paging library asks this factory for a new one.
  private <T> DataSource.Factory<Integer, T> pagedFactory(final RoomSQLiteQuery _statement, final Function<DeviceEntity, T> map) {
    return new DataSource.Factory<Integer, T>() {
      @Override
      public LimitOffsetDataSource<T> create() {
        return new LimitOffsetDataSource<T>(__db, _statement, false, true, "DeviceEntity") {
          @Override
          protected List<T> convertRows(Cursor cursor) {
            // convertRows receives one page of rows at a time and maps each through map, for
            // example a DeviceEntity into a HeatPumperMachine20.
            final List<T> _res = new ArrayList<T>(cursor.getCount());
            while (cursor.moveToNext()) {
              _res.add(map.apply(__entityCursorConverter_comPelraliaRinnaiFurnaceDbEntityDeviceEntity(cursor)));
            }
            return _res;
          }
        };
      }
    };
  }

  /**
   * A NOT NULL column: a null that slipped into the object (reflection, Gson) is stored as "".
   */
  static void bindNotNull(final SupportSQLiteStatement stmt, final int index, final String value) {
    stmt.bindString(index, value == null ? "" : value);
  }

  // Takes SupportSQLiteProgram so one helper serves both pooled queries and compiled statements;
  // null becomes SQL NULL, never "".
  static void bindNullable(final androidx.sqlite.db.SupportSQLiteProgram stmt, final int index, final String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /**
   * Writes the columns a per-product view holds into its DeviceEntity row (matched by id); the
   * row's other columns keep their values. values() must follow the order of the column names.
   */
  private abstract static class ViewUpdateAdapter<T> extends EntityDeletionOrUpdateAdapter<T> {
    /**
     * Column names in SET order; values() must give one value per name, in this same order.
     */
    private final String[] columns;

    ViewUpdateAdapter(RoomDatabase database, String[] columns) {
      super(database);
      this.columns = columns;
    }

    protected abstract Object[] values(T value);

    protected abstract String id(T value);

    /**
     * For columns ["power","name"] this gives UPDATE OR REPLACE `DeviceEntity` SET `power` =
     * ?,`name` = ? WHERE `id` = ?. Under OR REPLACE, SQLite resolves a unique-constraint clash
     * during the update by deleting the other row that clashes.
     */
    @Override
    public String createQuery() {
      final StringBuilder _sql = new StringBuilder("UPDATE OR REPLACE `DeviceEntity` SET ");
      for (int _i = 0; _i < columns.length; _i++) {
        if (_i > 0) {
          _sql.append(",");
        }
        _sql.append("`").append(columns[_i]).append("` = ?");
      }
      _sql.append(" WHERE `id` = ?");
      return _sql.toString();
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, T value) {
      // The values array decides the parameter count: value i goes to placeholder i+1 and the id
      // to length+1, so an array shorter or longer than columns shifts the id into a column slot.
      final Object[] _values = values(value);
      for (int _i = 0; _i < _values.length; _i++) {
        final Object _value = _values[_i];
        if (_value == null) {
          stmt.bindNull(_i + 1);
        } else if (_value instanceof Boolean) {
          stmt.bindLong(_i + 1, ((Boolean) _value) ? 1 : 0);
        } else if (_value instanceof Number) {
          stmt.bindLong(_i + 1, ((Number) _value).longValue());
        } else {
          stmt.bindString(_i + 1, _value.toString());
        }
      }
      // The id uses the "" rule, so a view with a null id can update only a row whose id is "".
      bindNotNull(stmt, _values.length + 1, id(value));
    }
  }

  // Builds a DeviceEntity from the cursor's current row by column name, so it works for any SELECT
  // *; a column the cursor lacks has index -1 and leaves the field at its default. Three patterns
  // follow: skip-on-NULL columns are set only when non-NULL, nullable columns are set to null or
  // the text, and the integer and Boolean columns go through getInt.
  private DeviceEntity __entityCursorConverter_comPelraliaRinnaiFurnaceDbEntityDeviceEntity(Cursor cursor) {
    // Starts from the no-argument constructor, so every field skipped below keeps that
    // constructor's default value.
    final DeviceEntity _item = new DeviceEntity();
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "id");
    // A NULL id or classID is skipped rather than stored, leaving the default in place; the same
    // holds for every column read with this two-part test.
    if (_cursorIndexOfId != -1 && !cursor.isNull(_cursorIndexOfId)) {
      _item.setId(cursor.getString(_cursorIndexOfId));
    }
    final int _cursorIndexOfClassID = CursorUtil.getColumnIndex(cursor, "classID");
    if (_cursorIndexOfClassID != -1 && !cursor.isNull(_cursorIndexOfClassID)) {
      _item.setClassID(cursor.getString(_cursorIndexOfClassID));
    }
    final int _cursorIndexOfClassIDName = CursorUtil.getColumnIndex(cursor, "classIDName");
    // classIDName is nullable: a NULL here is written through as null, replacing whatever default
    // the field had.
    if (_cursorIndexOfClassIDName != -1) {
      _item.setClassIDName(cursor.isNull(_cursorIndexOfClassIDName) ? null : cursor.getString(_cursorIndexOfClassIDName));
    }
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    if (_cursorIndexOfName != -1 && !cursor.isNull(_cursorIndexOfName)) {
      _item.setName(cursor.getString(_cursorIndexOfName));
    }
    final int _cursorIndexOfMac = CursorUtil.getColumnIndex(cursor, "mac");
    if (_cursorIndexOfMac != -1 && !cursor.isNull(_cursorIndexOfMac)) {
      _item.setMac(cursor.getString(_cursorIndexOfMac));
    }
    final int _cursorIndexOfShare = CursorUtil.getColumnIndex(cursor, "share");
    if (_cursorIndexOfShare != -1) {
      // No null check: a cursor's getInt returns 0 for NULL, so a NULL share reads as false, and
      // any nonzero value as true.
      _item.setShare(cursor.getInt(_cursorIndexOfShare) != 0);
    }
    final int _cursorIndexOfSharePerson = CursorUtil.getColumnIndex(cursor, "sharePerson");
    if (_cursorIndexOfSharePerson != -1 && !cursor.isNull(_cursorIndexOfSharePerson)) {
      _item.setSharePerson(cursor.getString(_cursorIndexOfSharePerson));
    }
    final int _cursorIndexOfAuthCode = CursorUtil.getColumnIndex(cursor, "authCode");
    if (_cursorIndexOfAuthCode != -1 && !cursor.isNull(_cursorIndexOfAuthCode)) {
      _item.setAuthCode(cursor.getString(_cursorIndexOfAuthCode));
    }
    final int _cursorIndexOfSummerWinter = CursorUtil.getColumnIndex(cursor, "summerWinter");
    if (_cursorIndexOfSummerWinter != -1 && !cursor.isNull(_cursorIndexOfSummerWinter)) {
      _item.setSummerWinter(cursor.getString(_cursorIndexOfSummerWinter));
    }
    final int _cursorIndexOfHeatingOutWaterTempControl = CursorUtil.getColumnIndex(cursor, "heatingOutWaterTempControl");
    if (_cursorIndexOfHeatingOutWaterTempControl != -1 && !cursor.isNull(_cursorIndexOfHeatingOutWaterTempControl)) {
      _item.setHeatingOutWaterTempControl(cursor.getString(_cursorIndexOfHeatingOutWaterTempControl));
    }
    final int _cursorIndexOfOperationMode = CursorUtil.getColumnIndex(cursor, "operationMode");
    if (_cursorIndexOfOperationMode != -1 && !cursor.isNull(_cursorIndexOfOperationMode)) {
      _item.setOperationMode(cursor.getString(_cursorIndexOfOperationMode));
    }
    final int _cursorIndexOfHeatingTempSettingNM = CursorUtil.getColumnIndex(cursor, "heatingTempSettingNM");
    if (_cursorIndexOfHeatingTempSettingNM != -1 && !cursor.isNull(_cursorIndexOfHeatingTempSettingNM)) {
      _item.setHeatingTempSettingNM(cursor.getString(_cursorIndexOfHeatingTempSettingNM));
    }
    final int _cursorIndexOfRoomTempSettingNM = CursorUtil.getColumnIndex(cursor, "roomTempSettingNM");
    if (_cursorIndexOfRoomTempSettingNM != -1 && !cursor.isNull(_cursorIndexOfRoomTempSettingNM)) {
      _item.setRoomTempSettingNM(cursor.getString(_cursorIndexOfRoomTempSettingNM));
    }
    final int _cursorIndexOfHeatingBurningControl = CursorUtil.getColumnIndex(cursor, "heatingBurningControl");
    if (_cursorIndexOfHeatingBurningControl != -1 && !cursor.isNull(_cursorIndexOfHeatingBurningControl)) {
      _item.setHeatingBurningControl(cursor.getString(_cursorIndexOfHeatingBurningControl));
    }
    final int _cursorIndexOfHotWaterTempSetting = CursorUtil.getColumnIndex(cursor, "hotWaterTempSetting");
    if (_cursorIndexOfHotWaterTempSetting != -1 && !cursor.isNull(_cursorIndexOfHotWaterTempSetting)) {
      _item.setHotWaterTempSetting(cursor.getString(_cursorIndexOfHotWaterTempSetting));
    }
    final int _cursorIndexOfReservationMode = CursorUtil.getColumnIndex(cursor, "reservationMode");
    if (_cursorIndexOfReservationMode != -1 && !cursor.isNull(_cursorIndexOfReservationMode)) {
      _item.setReservationMode(cursor.getString(_cursorIndexOfReservationMode));
    }
    final int _cursorIndexOfBurningState = CursorUtil.getColumnIndex(cursor, "burningState");
    if (_cursorIndexOfBurningState != -1 && !cursor.isNull(_cursorIndexOfBurningState)) {
      _item.setBurningState(cursor.getString(_cursorIndexOfBurningState));
    }
    final int _cursorIndexOfHeatingTempSettingHES = CursorUtil.getColumnIndex(cursor, "heatingTempSettingHES");
    if (_cursorIndexOfHeatingTempSettingHES != -1 && !cursor.isNull(_cursorIndexOfHeatingTempSettingHES)) {
      _item.setHeatingTempSettingHES(cursor.getString(_cursorIndexOfHeatingTempSettingHES));
    }
    final int _cursorIndexOfRoomTempSettingHES = CursorUtil.getColumnIndex(cursor, "roomTempSettingHES");
    if (_cursorIndexOfRoomTempSettingHES != -1 && !cursor.isNull(_cursorIndexOfRoomTempSettingHES)) {
      _item.setRoomTempSettingHES(cursor.getString(_cursorIndexOfRoomTempSettingHES));
    }
    final int _cursorIndexOfOnline = CursorUtil.getColumnIndex(cursor, "online");
    if (_cursorIndexOfOnline != -1 && !cursor.isNull(_cursorIndexOfOnline)) {
      // online keeps its default when NULL; updateOnline and updateAllOnline are the single-column
      // writers of this value, and findDevice2 observers see their changes on the next re-query.
      _item.setOnline(cursor.getString(_cursorIndexOfOnline));
    }
    final int _cursorIndexOfPower = CursorUtil.getColumnIndex(cursor, "power");
    if (_cursorIndexOfPower != -1 && !cursor.isNull(_cursorIndexOfPower)) {
      _item.setPower(cursor.getString(_cursorIndexOfPower));
    }
    final int _cursorIndexOfEnergySavingMode = CursorUtil.getColumnIndex(cursor, "energySavingMode");
    if (_cursorIndexOfEnergySavingMode != -1 && !cursor.isNull(_cursorIndexOfEnergySavingMode)) {
      _item.setEnergySavingMode(cursor.getString(_cursorIndexOfEnergySavingMode));
    }
    final int _cursorIndexOfOutdoorMode = CursorUtil.getColumnIndex(cursor, "outdoorMode");
    if (_cursorIndexOfOutdoorMode != -1 && !cursor.isNull(_cursorIndexOfOutdoorMode)) {
      _item.setOutdoorMode(cursor.getString(_cursorIndexOfOutdoorMode));
    }
    final int _cursorIndexOfRoomTempControl = CursorUtil.getColumnIndex(cursor, "roomTempControl");
    if (_cursorIndexOfRoomTempControl != -1 && !cursor.isNull(_cursorIndexOfRoomTempControl)) {
      _item.setRoomTempControl(cursor.getString(_cursorIndexOfRoomTempControl));
    }
    final int _cursorIndexOfHeatingTiming = CursorUtil.getColumnIndex(cursor, "heatingTiming");
    if (_cursorIndexOfHeatingTiming != -1 && !cursor.isNull(_cursorIndexOfHeatingTiming)) {
      _item.setHeatingTiming(cursor.getString(_cursorIndexOfHeatingTiming));
    }
    final int _cursorIndexOfRapidHotWater = CursorUtil.getColumnIndex(cursor, "rapidHotWater");
    if (_cursorIndexOfRapidHotWater != -1 && !cursor.isNull(_cursorIndexOfRapidHotWater)) {
      _item.setRapidHotWater(cursor.getString(_cursorIndexOfRapidHotWater));
    }
    final int _cursorIndexOfRapidHeating = CursorUtil.getColumnIndex(cursor, "rapidHeating");
    if (_cursorIndexOfRapidHeating != -1 && !cursor.isNull(_cursorIndexOfRapidHeating)) {
      _item.setRapidHeating(cursor.getString(_cursorIndexOfRapidHeating));
    }
    final int _cursorIndexOfRoomTempRecogTemp = CursorUtil.getColumnIndex(cursor, "roomTempRecogTemp");
    if (_cursorIndexOfRoomTempRecogTemp != -1 && !cursor.isNull(_cursorIndexOfRoomTempRecogTemp)) {
      _item.setRoomTempRecogTemp(cursor.getString(_cursorIndexOfRoomTempRecogTemp));
    }
    final int _cursorIndexOfFaultCode = CursorUtil.getColumnIndex(cursor, "faultCode");
    if (_cursorIndexOfFaultCode != -1 && !cursor.isNull(_cursorIndexOfFaultCode)) {
      _item.setFaultCode(cursor.getString(_cursorIndexOfFaultCode));
    }
    final int _cursorIndexOfCity = CursorUtil.getColumnIndex(cursor, "city");
    if (_cursorIndexOfCity != -1 && !cursor.isNull(_cursorIndexOfCity)) {
      _item.setCity(cursor.getString(_cursorIndexOfCity));
    }
    final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndex(cursor, "errorCode");
    if (_cursorIndexOfErrorCode != -1 && !cursor.isNull(_cursorIndexOfErrorCode)) {
      _item.setErrorCode(cursor.getString(_cursorIndexOfErrorCode));
    }
    final int _cursorIndexOfErrorType = CursorUtil.getColumnIndex(cursor, "errorType");
    if (_cursorIndexOfErrorType != -1 && !cursor.isNull(_cursorIndexOfErrorType)) {
      _item.setErrorType(cursor.getString(_cursorIndexOfErrorType));
    }
    final int _cursorIndexOfBathWaterInjectionSetting = CursorUtil.getColumnIndex(cursor, "bathWaterInjectionSetting");
    if (_cursorIndexOfBathWaterInjectionSetting != -1 && !cursor.isNull(_cursorIndexOfBathWaterInjectionSetting)) {
      _item.setBathWaterInjectionSetting(cursor.getString(_cursorIndexOfBathWaterInjectionSetting));
    }
    final int _cursorIndexOfWaterInjectionStatus = CursorUtil.getColumnIndex(cursor, "waterInjectionStatus");
    if (_cursorIndexOfWaterInjectionStatus != -1 && !cursor.isNull(_cursorIndexOfWaterInjectionStatus)) {
      _item.setWaterInjectionStatus(cursor.getString(_cursorIndexOfWaterInjectionStatus));
    }
    final int _cursorIndexOfRemainingWater = CursorUtil.getColumnIndex(cursor, "remainingWater");
    if (_cursorIndexOfRemainingWater != -1 && !cursor.isNull(_cursorIndexOfRemainingWater)) {
      _item.setRemainingWater(cursor.getString(_cursorIndexOfRemainingWater));
    }
    final int _cursorIndexOfFaucetNotCloseSign = CursorUtil.getColumnIndex(cursor, "faucetNotCloseSign");
    if (_cursorIndexOfFaucetNotCloseSign != -1 && !cursor.isNull(_cursorIndexOfFaucetNotCloseSign)) {
      _item.setFaucetNotCloseSign(cursor.getString(_cursorIndexOfFaucetNotCloseSign));
    }
    final int _cursorIndexOfHotWaterUseableSign = CursorUtil.getColumnIndex(cursor, "hotWaterUseableSign");
    if (_cursorIndexOfHotWaterUseableSign != -1 && !cursor.isNull(_cursorIndexOfHotWaterUseableSign)) {
      _item.setHotWaterUseableSign(cursor.getString(_cursorIndexOfHotWaterUseableSign));
    }
    final int _cursorIndexOfCycleModeSetting = CursorUtil.getColumnIndex(cursor, "cycleModeSetting");
    if (_cursorIndexOfCycleModeSetting != -1 && !cursor.isNull(_cursorIndexOfCycleModeSetting)) {
      _item.setCycleModeSetting(cursor.getString(_cursorIndexOfCycleModeSetting));
    }
    final int _cursorIndexOfCycleReservationTimeSetting = CursorUtil.getColumnIndex(cursor, "cycleReservationTimeSetting");
    if (_cursorIndexOfCycleReservationTimeSetting != -1 && !cursor.isNull(_cursorIndexOfCycleReservationTimeSetting)) {
      _item.setCycleReservationTimeSetting(cursor.getString(_cursorIndexOfCycleReservationTimeSetting));
    }
    final int _cursorIndexOfTemporaryCycleInsulationSetting = CursorUtil.getColumnIndex(cursor, "temporaryCycleInsulationSetting");
    if (_cursorIndexOfTemporaryCycleInsulationSetting != -1 && !cursor.isNull(_cursorIndexOfTemporaryCycleInsulationSetting)) {
      _item.setTemporaryCycleInsulationSetting(cursor.getString(_cursorIndexOfTemporaryCycleInsulationSetting));
    }
    final int _cursorIndexOfCycleReservationSetting = CursorUtil.getColumnIndex(cursor, "cycleReservationSetting");
    if (_cursorIndexOfCycleReservationSetting != -1 && !cursor.isNull(_cursorIndexOfCycleReservationSetting)) {
      // cycleReservationSetting is a different column from cycleReservationSetting1 further down;
      // the single-column statement updateCycleReservationSetting1 writes only the latter.
      _item.setCycleReservationSetting(cursor.getString(_cursorIndexOfCycleReservationSetting));
    }
    final int _cursorIndexOfWaterInjectionCompleteConfirm = CursorUtil.getColumnIndex(cursor, "waterInjectionCompleteConfirm");
    if (_cursorIndexOfWaterInjectionCompleteConfirm != -1 && !cursor.isNull(_cursorIndexOfWaterInjectionCompleteConfirm)) {
      _item.setWaterInjectionCompleteConfirm(cursor.getString(_cursorIndexOfWaterInjectionCompleteConfirm));
    }
    final int _cursorIndexOfChildLock = CursorUtil.getColumnIndex(cursor, "childLock");
    if (_cursorIndexOfChildLock != -1 && !cursor.isNull(_cursorIndexOfChildLock)) {
      _item.setChildLock(cursor.getString(_cursorIndexOfChildLock));
    }
    final int _cursorIndexOfPriority = CursorUtil.getColumnIndex(cursor, "priority");
    if (_cursorIndexOfPriority != -1 && !cursor.isNull(_cursorIndexOfPriority)) {
      _item.setPriority(cursor.getString(_cursorIndexOfPriority));
    }
    final int _cursorIndexOfRegularMode = CursorUtil.getColumnIndex(cursor, "regularMode");
    if (_cursorIndexOfRegularMode != -1 && !cursor.isNull(_cursorIndexOfRegularMode)) {
      _item.setRegularMode(cursor.getString(_cursorIndexOfRegularMode));
    }
    final int _cursorIndexOfShowerMode = CursorUtil.getColumnIndex(cursor, "showerMode");
    if (_cursorIndexOfShowerMode != -1 && !cursor.isNull(_cursorIndexOfShowerMode)) {
      _item.setShowerMode(cursor.getString(_cursorIndexOfShowerMode));
    }
    final int _cursorIndexOfMassageMode = CursorUtil.getColumnIndex(cursor, "massageMode");
    if (_cursorIndexOfMassageMode != -1 && !cursor.isNull(_cursorIndexOfMassageMode)) {
      _item.setMassageMode(cursor.getString(_cursorIndexOfMassageMode));
    }
    final int _cursorIndexOfBathtubMode = CursorUtil.getColumnIndex(cursor, "bathtubMode");
    if (_cursorIndexOfBathtubMode != -1 && !cursor.isNull(_cursorIndexOfBathtubMode)) {
      _item.setBathtubMode(cursor.getString(_cursorIndexOfBathtubMode));
    }
    final int _cursorIndexOfLowTempMode = CursorUtil.getColumnIndex(cursor, "lowTempMode");
    if (_cursorIndexOfLowTempMode != -1 && !cursor.isNull(_cursorIndexOfLowTempMode)) {
      _item.setLowTempMode(cursor.getString(_cursorIndexOfLowTempMode));
    }
    final int _cursorIndexOfKitchenMode = CursorUtil.getColumnIndex(cursor, "kitchenMode");
    if (_cursorIndexOfKitchenMode != -1 && !cursor.isNull(_cursorIndexOfKitchenMode)) {
      _item.setKitchenMode(cursor.getString(_cursorIndexOfKitchenMode));
    }
    final int _cursorIndexOfHotWaterTempOperate = CursorUtil.getColumnIndex(cursor, "hotWaterTempOperate");
    if (_cursorIndexOfHotWaterTempOperate != -1 && !cursor.isNull(_cursorIndexOfHotWaterTempOperate)) {
      _item.setHotWaterTempOperate(cursor.getString(_cursorIndexOfHotWaterTempOperate));
    }
    final int _cursorIndexOfBathWaterInjectionOperate = CursorUtil.getColumnIndex(cursor, "bathWaterInjectionOperate");
    if (_cursorIndexOfBathWaterInjectionOperate != -1 && !cursor.isNull(_cursorIndexOfBathWaterInjectionOperate)) {
      _item.setBathWaterInjectionOperate(cursor.getString(_cursorIndexOfBathWaterInjectionOperate));
    }
    final int _cursorIndexOfWifiState = CursorUtil.getColumnIndex(cursor, "wifiState");
    if (_cursorIndexOfWifiState != -1 && !cursor.isNull(_cursorIndexOfWifiState)) {
      // wifiState closes the first skip-on-NULL run, which matches indexes 9 to 53 of the insert
      // adapter's bindNotNull calls.
      _item.setWifiState(cursor.getString(_cursorIndexOfWifiState));
    }
    final int _cursorIndexOfProductType = CursorUtil.getColumnIndex(cursor, "productType");
    if (_cursorIndexOfProductType != -1) {
      // productType is an integer column read with getInt; a NULL would come back as 0, matching
      // the no-null int the adapters bind.
      _item.setProductType(cursor.getInt(_cursorIndexOfProductType));
    }
    final int _cursorIndexOfCsTds = CursorUtil.getColumnIndex(cursor, "csTds");
    if (_cursorIndexOfCsTds != -1) {
      // From csTds through operationType, apart from the Boolean pair, the columns follow the
      // nullable pattern: NULL reads back as null and overwrites the field's default.
      _item.setCsTds(cursor.isNull(_cursorIndexOfCsTds) ? null : cursor.getString(_cursorIndexOfCsTds));
    }
    final int _cursorIndexOfJsTemp = CursorUtil.getColumnIndex(cursor, "jsTemp");
    if (_cursorIndexOfJsTemp != -1) {
      _item.setJsTemp(cursor.isNull(_cursorIndexOfJsTemp) ? null : cursor.getString(_cursorIndexOfJsTemp));
    }
    final int _cursorIndexOfFirstFilterTotalFlow = CursorUtil.getColumnIndex(cursor, "firstFilterTotalFlow");
    if (_cursorIndexOfFirstFilterTotalFlow != -1) {
      _item.setFirstFilterTotalFlow(cursor.isNull(_cursorIndexOfFirstFilterTotalFlow) ? null : cursor.getString(_cursorIndexOfFirstFilterTotalFlow));
    }
    final int _cursorIndexOfFirstFilterRatedFlow = CursorUtil.getColumnIndex(cursor, "firstFilterRatedFlow");
    if (_cursorIndexOfFirstFilterRatedFlow != -1) {
      _item.setFirstFilterRatedFlow(cursor.isNull(_cursorIndexOfFirstFilterRatedFlow) ? null : cursor.getString(_cursorIndexOfFirstFilterRatedFlow));
    }
    final int _cursorIndexOfFirstFilterTotalDay = CursorUtil.getColumnIndex(cursor, "firstFilterTotalDay");
    if (_cursorIndexOfFirstFilterTotalDay != -1) {
      _item.setFirstFilterTotalDay(cursor.isNull(_cursorIndexOfFirstFilterTotalDay) ? null : cursor.getString(_cursorIndexOfFirstFilterTotalDay));
    }
    final int _cursorIndexOfFirstFilterRatedDay = CursorUtil.getColumnIndex(cursor, "firstFilterRatedDay");
    if (_cursorIndexOfFirstFilterRatedDay != -1) {
      _item.setFirstFilterRatedDay(cursor.isNull(_cursorIndexOfFirstFilterRatedDay) ? null : cursor.getString(_cursorIndexOfFirstFilterRatedDay));
    }
    final int _cursorIndexOfFirstFilterRemainingLife = CursorUtil.getColumnIndex(cursor, "firstFilterRemainingLife");
    if (_cursorIndexOfFirstFilterRemainingLife != -1) {
      _item.setFirstFilterRemainingLife(cursor.isNull(_cursorIndexOfFirstFilterRemainingLife) ? null : cursor.getString(_cursorIndexOfFirstFilterRemainingLife));
    }
    final int _cursorIndexOfSecondFilterTotalFlow = CursorUtil.getColumnIndex(cursor, "secondFilterTotalFlow");
    if (_cursorIndexOfSecondFilterTotalFlow != -1) {
      _item.setSecondFilterTotalFlow(cursor.isNull(_cursorIndexOfSecondFilterTotalFlow) ? null : cursor.getString(_cursorIndexOfSecondFilterTotalFlow));
    }
    final int _cursorIndexOfSecondFilterRatedFlow = CursorUtil.getColumnIndex(cursor, "secondFilterRatedFlow");
    if (_cursorIndexOfSecondFilterRatedFlow != -1) {
      _item.setSecondFilterRatedFlow(cursor.isNull(_cursorIndexOfSecondFilterRatedFlow) ? null : cursor.getString(_cursorIndexOfSecondFilterRatedFlow));
    }
    final int _cursorIndexOfSecondFilterTotalDay = CursorUtil.getColumnIndex(cursor, "secondFilterTotalDay");
    if (_cursorIndexOfSecondFilterTotalDay != -1) {
      _item.setSecondFilterTotalDay(cursor.isNull(_cursorIndexOfSecondFilterTotalDay) ? null : cursor.getString(_cursorIndexOfSecondFilterTotalDay));
    }
    final int _cursorIndexOfSecondFilterRatedDay = CursorUtil.getColumnIndex(cursor, "secondFilterRatedDay");
    if (_cursorIndexOfSecondFilterRatedDay != -1) {
      _item.setSecondFilterRatedDay(cursor.isNull(_cursorIndexOfSecondFilterRatedDay) ? null : cursor.getString(_cursorIndexOfSecondFilterRatedDay));
    }
    final int _cursorIndexOfSecondFilterRemainingLife = CursorUtil.getColumnIndex(cursor, "secondFilterRemainingLife");
    if (_cursorIndexOfSecondFilterRemainingLife != -1) {
      _item.setSecondFilterRemainingLife(cursor.isNull(_cursorIndexOfSecondFilterRemainingLife) ? null : cursor.getString(_cursorIndexOfSecondFilterRemainingLife));
    }
    final int _cursorIndexOfThirdFilterTotalFlow = CursorUtil.getColumnIndex(cursor, "thirdFilterTotalFlow");
    if (_cursorIndexOfThirdFilterTotalFlow != -1) {
      _item.setThirdFilterTotalFlow(cursor.isNull(_cursorIndexOfThirdFilterTotalFlow) ? null : cursor.getString(_cursorIndexOfThirdFilterTotalFlow));
    }
    final int _cursorIndexOfThirdFilterRatedFlow = CursorUtil.getColumnIndex(cursor, "thirdFilterRatedFlow");
    if (_cursorIndexOfThirdFilterRatedFlow != -1) {
      _item.setThirdFilterRatedFlow(cursor.isNull(_cursorIndexOfThirdFilterRatedFlow) ? null : cursor.getString(_cursorIndexOfThirdFilterRatedFlow));
    }
    final int _cursorIndexOfThirdFilterTotalDay = CursorUtil.getColumnIndex(cursor, "thirdFilterTotalDay");
    if (_cursorIndexOfThirdFilterTotalDay != -1) {
      _item.setThirdFilterTotalDay(cursor.isNull(_cursorIndexOfThirdFilterTotalDay) ? null : cursor.getString(_cursorIndexOfThirdFilterTotalDay));
    }
    final int _cursorIndexOfThirdFilterRatedDay = CursorUtil.getColumnIndex(cursor, "thirdFilterRatedDay");
    if (_cursorIndexOfThirdFilterRatedDay != -1) {
      _item.setThirdFilterRatedDay(cursor.isNull(_cursorIndexOfThirdFilterRatedDay) ? null : cursor.getString(_cursorIndexOfThirdFilterRatedDay));
    }
    final int _cursorIndexOfThirdFilterRemainingLife = CursorUtil.getColumnIndex(cursor, "thirdFilterRemainingLife");
    if (_cursorIndexOfThirdFilterRemainingLife != -1) {
      _item.setThirdFilterRemainingLife(cursor.isNull(_cursorIndexOfThirdFilterRemainingLife) ? null : cursor.getString(_cursorIndexOfThirdFilterRemainingLife));
    }
    final int _cursorIndexOfBurningStateDHW = CursorUtil.getColumnIndex(cursor, "burningStateDHW");
    if (_cursorIndexOfBurningStateDHW != -1) {
      _item.setBurningStateDHW(cursor.isNull(_cursorIndexOfBurningStateDHW) ? null : cursor.getString(_cursorIndexOfBurningStateDHW));
    }
    final int _cursorIndexOfBurningStateCH = CursorUtil.getColumnIndex(cursor, "burningStateCH");
    if (_cursorIndexOfBurningStateCH != -1) {
      _item.setBurningStateCH(cursor.isNull(_cursorIndexOfBurningStateCH) ? null : cursor.getString(_cursorIndexOfBurningStateCH));
    }
    final int _cursorIndexOfTemperatureUnit = CursorUtil.getColumnIndex(cursor, "temperatureUnit");
    if (_cursorIndexOfTemperatureUnit != -1) {
      _item.setTemperatureUnit(cursor.isNull(_cursorIndexOfTemperatureUnit) ? null : cursor.getString(_cursorIndexOfTemperatureUnit));
    }
    final int _cursorIndexOfWaterPressureUnit = CursorUtil.getColumnIndex(cursor, "waterPressureUnit");
    if (_cursorIndexOfWaterPressureUnit != -1) {
      _item.setWaterPressureUnit(cursor.isNull(_cursorIndexOfWaterPressureUnit) ? null : cursor.getString(_cursorIndexOfWaterPressureUnit));
    }
    final int _cursorIndexOfWaterPressure = CursorUtil.getColumnIndex(cursor, "waterPressure");
    if (_cursorIndexOfWaterPressure != -1) {
      _item.setWaterPressure(cursor.isNull(_cursorIndexOfWaterPressure) ? null : cursor.getString(_cursorIndexOfWaterPressure));
    }
    final int _cursorIndexOfHeatingReservationMode = CursorUtil.getColumnIndex(cursor, "heatingReservationMode");
    if (_cursorIndexOfHeatingReservationMode != -1) {
      _item.setHeatingReservationMode(cursor.isNull(_cursorIndexOfHeatingReservationMode) ? null : cursor.getString(_cursorIndexOfHeatingReservationMode));
    }
    final int _cursorIndexOfHotWaterReservationMode = CursorUtil.getColumnIndex(cursor, "hotWaterReservationMode");
    if (_cursorIndexOfHotWaterReservationMode != -1) {
      // hotWaterReservationMode is also the column that updateCycleReservationSettingE75 writes on
      // its own, so it may change without a whole-row write.
      _item.setHotWaterReservationMode(cursor.isNull(_cursorIndexOfHotWaterReservationMode) ? null : cursor.getString(_cursorIndexOfHotWaterReservationMode));
    }
    final int _cursorIndexOfHotWaterTempBound = CursorUtil.getColumnIndex(cursor, "hotWaterTempBound");
    if (_cursorIndexOfHotWaterTempBound != -1) {
      _item.setHotWaterTempBound(cursor.isNull(_cursorIndexOfHotWaterTempBound) ? null : cursor.getString(_cursorIndexOfHotWaterTempBound));
    }
    final int _cursorIndexOfHeatingTempBound = CursorUtil.getColumnIndex(cursor, "heatingTempBound");
    if (_cursorIndexOfHeatingTempBound != -1) {
      _item.setHeatingTempBound(cursor.isNull(_cursorIndexOfHeatingTempBound) ? null : cursor.getString(_cursorIndexOfHeatingTempBound));
    }
    final int _cursorIndexOfCycleReservationSetting1 = CursorUtil.getColumnIndex(cursor, "cycleReservationSetting1");
    if (_cursorIndexOfCycleReservationSetting1 != -1) {
      // cycleReservationSetting1 is written alone by updateCycleReservationSetting1; a null
      // setting passed there is stored as NULL and reads back here as null.
      _item.setCycleReservationSetting1(cursor.isNull(_cursorIndexOfCycleReservationSetting1) ? null : cursor.getString(_cursorIndexOfCycleReservationSetting1));
    }
    final int _cursorIndexOfHotWaterOutletWaterTemp = CursorUtil.getColumnIndex(cursor, "hotWaterOutletWaterTemp");
    if (_cursorIndexOfHotWaterOutletWaterTemp != -1) {
      _item.setHotWaterOutletWaterTemp(cursor.isNull(_cursorIndexOfHotWaterOutletWaterTemp) ? null : cursor.getString(_cursorIndexOfHotWaterOutletWaterTemp));
    }
    final int _cursorIndexOfHeatingOutletWaterTemp = CursorUtil.getColumnIndex(cursor, "heatingOutletWaterTemp");
    if (_cursorIndexOfHeatingOutletWaterTemp != -1) {
      _item.setHeatingOutletWaterTemp(cursor.isNull(_cursorIndexOfHeatingOutletWaterTemp) ? null : cursor.getString(_cursorIndexOfHeatingOutletWaterTemp));
    }
    final int _cursorIndexOfHeatingTempSetting = CursorUtil.getColumnIndex(cursor, "heatingTempSetting");
    if (_cursorIndexOfHeatingTempSetting != -1) {
      _item.setHeatingTempSetting(cursor.isNull(_cursorIndexOfHeatingTempSetting) ? null : cursor.getString(_cursorIndexOfHeatingTempSetting));
    }
    final int _cursorIndexOfEcoMode = CursorUtil.getColumnIndex(cursor, "ecoMode");
    if (_cursorIndexOfEcoMode != -1) {
      _item.setEcoMode(cursor.isNull(_cursorIndexOfEcoMode) ? null : cursor.getString(_cursorIndexOfEcoMode));
    }
    final int _cursorIndexOfHeatingType = CursorUtil.getColumnIndex(cursor, "heatingType");
    if (_cursorIndexOfHeatingType != -1) {
      _item.setHeatingType(cursor.isNull(_cursorIndexOfHeatingType) ? null : cursor.getString(_cursorIndexOfHeatingType));
    }
    final int _cursorIndexOfWaterFlowState = CursorUtil.getColumnIndex(cursor, "waterFlowState");
    if (_cursorIndexOfWaterFlowState != -1) {
      _item.setWaterFlowState(cursor.isNull(_cursorIndexOfWaterFlowState) ? null : cursor.getString(_cursorIndexOfWaterFlowState));
    }
    final int _cursorIndexOfQuickWater = CursorUtil.getColumnIndex(cursor, "quickWater");
    if (_cursorIndexOfQuickWater != -1) {
      _item.setQuickWater(cursor.isNull(_cursorIndexOfQuickWater) ? null : cursor.getString(_cursorIndexOfQuickWater));
    }
    final int _cursorIndexOfTfthardversion = CursorUtil.getColumnIndex(cursor, "tfthardversion");
    if (_cursorIndexOfTfthardversion != -1) {
      _item.setTfthardversion(cursor.isNull(_cursorIndexOfTfthardversion) ? null : cursor.getString(_cursorIndexOfTfthardversion));
    }
    final int _cursorIndexOfTftsoftversion = CursorUtil.getColumnIndex(cursor, "tftsoftversion");
    if (_cursorIndexOfTftsoftversion != -1) {
      _item.setTftsoftversion(cursor.isNull(_cursorIndexOfTftsoftversion) ? null : cursor.getString(_cursorIndexOfTftsoftversion));
    }
    final int _cursorIndexOfSystemCategory = CursorUtil.getColumnIndex(cursor, "systemCategory");
    if (_cursorIndexOfSystemCategory != -1) {
      _item.setSystemCategory(cursor.isNull(_cursorIndexOfSystemCategory) ? null : cursor.getString(_cursorIndexOfSystemCategory));
    }
    final int _cursorIndexOfCirculationPumpStateGroup1_1 = CursorUtil.getColumnIndex(cursor, "circulationPumpStateGroup1_1");
    if (_cursorIndexOfCirculationPumpStateGroup1_1 != -1) {
      _item.setCirculationPumpStateGroup1_1(cursor.isNull(_cursorIndexOfCirculationPumpStateGroup1_1) ? null : cursor.getString(_cursorIndexOfCirculationPumpStateGroup1_1));
    }
    final int _cursorIndexOfCirculationPumpStateGroup1_2 = CursorUtil.getColumnIndex(cursor, "circulationPumpStateGroup1_2");
    if (_cursorIndexOfCirculationPumpStateGroup1_2 != -1) {
      _item.setCirculationPumpStateGroup1_2(cursor.isNull(_cursorIndexOfCirculationPumpStateGroup1_2) ? null : cursor.getString(_cursorIndexOfCirculationPumpStateGroup1_2));
    }
    final int _cursorIndexOfCirculationPumpStateGroup2_1 = CursorUtil.getColumnIndex(cursor, "circulationPumpStateGroup2_1");
    if (_cursorIndexOfCirculationPumpStateGroup2_1 != -1) {
      _item.setCirculationPumpStateGroup2_1(cursor.isNull(_cursorIndexOfCirculationPumpStateGroup2_1) ? null : cursor.getString(_cursorIndexOfCirculationPumpStateGroup2_1));
    }
    final int _cursorIndexOfCirculationPumpStateGroup2_2 = CursorUtil.getColumnIndex(cursor, "circulationPumpStateGroup2_2");
    if (_cursorIndexOfCirculationPumpStateGroup2_2 != -1) {
      _item.setCirculationPumpStateGroup2_2(cursor.isNull(_cursorIndexOfCirculationPumpStateGroup2_2) ? null : cursor.getString(_cursorIndexOfCirculationPumpStateGroup2_2));
    }
    final int _cursorIndexOfCurrentRunningTime = CursorUtil.getColumnIndex(cursor, "currentRunningTime");
    if (_cursorIndexOfCurrentRunningTime != -1) {
      _item.setCurrentRunningTime(cursor.isNull(_cursorIndexOfCurrentRunningTime) ? null : cursor.getString(_cursorIndexOfCurrentRunningTime));
    }
    final int _cursorIndexOfCumulativeRunningTime = CursorUtil.getColumnIndex(cursor, "cumulativeRunningTime");
    if (_cursorIndexOfCumulativeRunningTime != -1) {
      _item.setCumulativeRunningTime(cursor.isNull(_cursorIndexOfCumulativeRunningTime) ? null : cursor.getString(_cursorIndexOfCumulativeRunningTime));
    }
    final int _cursorIndexOfCirculationPumpUseTimeGroup1_1 = CursorUtil.getColumnIndex(cursor, "circulationPumpUseTimeGroup1_1");
    if (_cursorIndexOfCirculationPumpUseTimeGroup1_1 != -1) {
      _item.setCirculationPumpUseTimeGroup1_1(cursor.isNull(_cursorIndexOfCirculationPumpUseTimeGroup1_1) ? null : cursor.getString(_cursorIndexOfCirculationPumpUseTimeGroup1_1));
    }
    final int _cursorIndexOfCirculationPumpUseTimeGroup1_2 = CursorUtil.getColumnIndex(cursor, "circulationPumpUseTimeGroup1_2");
    if (_cursorIndexOfCirculationPumpUseTimeGroup1_2 != -1) {
      _item.setCirculationPumpUseTimeGroup1_2(cursor.isNull(_cursorIndexOfCirculationPumpUseTimeGroup1_2) ? null : cursor.getString(_cursorIndexOfCirculationPumpUseTimeGroup1_2));
    }
    final int _cursorIndexOfCirculationPumpUseTimeGroup2_1 = CursorUtil.getColumnIndex(cursor, "circulationPumpUseTimeGroup2_1");
    if (_cursorIndexOfCirculationPumpUseTimeGroup2_1 != -1) {
      _item.setCirculationPumpUseTimeGroup2_1(cursor.isNull(_cursorIndexOfCirculationPumpUseTimeGroup2_1) ? null : cursor.getString(_cursorIndexOfCirculationPumpUseTimeGroup2_1));
    }
    final int _cursorIndexOfCirculationPumpUseTimeGroup2_2 = CursorUtil.getColumnIndex(cursor, "circulationPumpUseTimeGroup2_2");
    if (_cursorIndexOfCirculationPumpUseTimeGroup2_2 != -1) {
      _item.setCirculationPumpUseTimeGroup2_2(cursor.isNull(_cursorIndexOfCirculationPumpUseTimeGroup2_2) ? null : cursor.getString(_cursorIndexOfCirculationPumpUseTimeGroup2_2));
    }
    final int _cursorIndexOfFanState = CursorUtil.getColumnIndex(cursor, "fanState");
    if (_cursorIndexOfFanState != -1) {
      _item.setFanState(cursor.isNull(_cursorIndexOfFanState) ? null : cursor.getString(_cursorIndexOfFanState));
    }
    final int _cursorIndexOfReturnWaterTemp = CursorUtil.getColumnIndex(cursor, "returnWaterTemp");
    if (_cursorIndexOfReturnWaterTemp != -1) {
      _item.setReturnWaterTemp(cursor.isNull(_cursorIndexOfReturnWaterTemp) ? null : cursor.getString(_cursorIndexOfReturnWaterTemp));
    }
    final int _cursorIndexOfHotWaterOutletWaterFlow = CursorUtil.getColumnIndex(cursor, "hotWaterOutletWaterFlow");
    if (_cursorIndexOfHotWaterOutletWaterFlow != -1) {
      _item.setHotWaterOutletWaterFlow(cursor.isNull(_cursorIndexOfHotWaterOutletWaterFlow) ? null : cursor.getString(_cursorIndexOfHotWaterOutletWaterFlow));
    }
    final int _cursorIndexOfSubSystemInfo = CursorUtil.getColumnIndex(cursor, "subSystemInfo");
    if (_cursorIndexOfSubSystemInfo != -1) {
      _item.setSubSystemInfo(cursor.isNull(_cursorIndexOfSubSystemInfo) ? null : cursor.getString(_cursorIndexOfSubSystemInfo));
    }
    final int _cursorIndexOfRoomTempSetting = CursorUtil.getColumnIndex(cursor, "roomTempSetting");
    if (_cursorIndexOfRoomTempSetting != -1) {
      _item.setRoomTempSetting(cursor.isNull(_cursorIndexOfRoomTempSetting) ? null : cursor.getString(_cursorIndexOfRoomTempSetting));
    }
    final int _cursorIndexOfRoomTemperature = CursorUtil.getColumnIndex(cursor, "roomTemperature");
    if (_cursorIndexOfRoomTemperature != -1) {
      _item.setRoomTemperature(cursor.isNull(_cursorIndexOfRoomTemperature) ? null : cursor.getString(_cursorIndexOfRoomTemperature));
    }
    final int _cursorIndexOfThermalStatus = CursorUtil.getColumnIndex(cursor, "thermalStatus");
    if (_cursorIndexOfThermalStatus != -1) {
      _item.setThermalStatus(cursor.isNull(_cursorIndexOfThermalStatus) ? null : cursor.getString(_cursorIndexOfThermalStatus));
    }
    final int _cursorIndexOfHeatingReservationSetting = CursorUtil.getColumnIndex(cursor, "heatingReservationSetting");
    if (_cursorIndexOfHeatingReservationSetting != -1) {
      _item.setHeatingReservationSetting(cursor.isNull(_cursorIndexOfHeatingReservationSetting) ? null : cursor.getString(_cursorIndexOfHeatingReservationSetting));
    }
    final int _cursorIndexOfServiceEndTime = CursorUtil.getColumnIndex(cursor, "serviceEndTime");
    if (_cursorIndexOfServiceEndTime != -1) {
      _item.setServiceEndTime(cursor.isNull(_cursorIndexOfServiceEndTime) ? null : cursor.getString(_cursorIndexOfServiceEndTime));
    }
    final int _cursorIndexOfRssi = CursorUtil.getColumnIndex(cursor, "rssi");
    if (_cursorIndexOfRssi != -1) {
      _item.setRssi(cursor.isNull(_cursorIndexOfRssi) ? null : cursor.getString(_cursorIndexOfRssi));
    }
    final int _cursorIndexOfTurnOnHour = CursorUtil.getColumnIndex(cursor, "turnOnHour");
    if (_cursorIndexOfTurnOnHour != -1) {
      _item.setTurnOnHour(cursor.isNull(_cursorIndexOfTurnOnHour) ? null : cursor.getString(_cursorIndexOfTurnOnHour));
    }
    final int _cursorIndexOfTurnOffHour = CursorUtil.getColumnIndex(cursor, "turnOffHour");
    if (_cursorIndexOfTurnOffHour != -1) {
      _item.setTurnOffHour(cursor.isNull(_cursorIndexOfTurnOffHour) ? null : cursor.getString(_cursorIndexOfTurnOffHour));
    }
    final int _cursorIndexOfOneKeyDrain = CursorUtil.getColumnIndex(cursor, "oneKeyDrain");
    if (_cursorIndexOfOneKeyDrain != -1) {
      _item.setOneKeyDrain(cursor.isNull(_cursorIndexOfOneKeyDrain) ? null : cursor.getString(_cursorIndexOfOneKeyDrain));
    }
    final int _cursorIndexOfOneKeyDrainEndTime = CursorUtil.getColumnIndex(cursor, "oneKeyDrainEndTime");
    if (_cursorIndexOfOneKeyDrainEndTime != -1) {
      _item.setOneKeyDrainEndTime(cursor.isNull(_cursorIndexOfOneKeyDrainEndTime) ? null : cursor.getString(_cursorIndexOfOneKeyDrainEndTime));
    }
    final int _cursorIndexOfGeoLocations = CursorUtil.getColumnIndex(cursor, "geoLocations");
    if (_cursorIndexOfGeoLocations != -1) {
      _item.setGeoLocations(cursor.isNull(_cursorIndexOfGeoLocations) ? null : cursor.getString(_cursorIndexOfGeoLocations));
    }
    final int _cursorIndexOfDrain = CursorUtil.getColumnIndex(cursor, "drain");
    if (_cursorIndexOfDrain != -1) {
      _item.setDrain(cursor.isNull(_cursorIndexOfDrain) ? null : cursor.getString(_cursorIndexOfDrain));
    }
    final int _cursorIndexOfForthFilterRemainingLife = CursorUtil.getColumnIndex(cursor, "forthFilterRemainingLife");
    if (_cursorIndexOfForthFilterRemainingLife != -1) {
      _item.setForthFilterRemainingLife(cursor.isNull(_cursorIndexOfForthFilterRemainingLife) ? null : cursor.getString(_cursorIndexOfForthFilterRemainingLife));
    }
    final int _cursorIndexOfBarCode = CursorUtil.getColumnIndex(cursor, "barCode");
    if (_cursorIndexOfBarCode != -1) {
      _item.setBarCode(cursor.isNull(_cursorIndexOfBarCode) ? null : cursor.getString(_cursorIndexOfBarCode));
    }
    final int _cursorIndexOfDisableSwitch = CursorUtil.getColumnIndex(cursor, "disableSwitch");
    if (_cursorIndexOfDisableSwitch != -1) {
      _item.setDisableSwitch(cursor.isNull(_cursorIndexOfDisableSwitch) ? null : cursor.getString(_cursorIndexOfDisableSwitch));
    }
    final int _cursorIndexOfModel = CursorUtil.getColumnIndex(cursor, "model");
    if (_cursorIndexOfModel != -1) {
      _item.setModel(cursor.isNull(_cursorIndexOfModel) ? null : cursor.getString(_cursorIndexOfModel));
    }
    final int _cursorIndexOfModelType = CursorUtil.getColumnIndex(cursor, "modelType");
    if (_cursorIndexOfModelType != -1) {
      _item.setModelType(cursor.isNull(_cursorIndexOfModelType) ? null : cursor.getString(_cursorIndexOfModelType));
    }
    final int _cursorIndexOfRemark = CursorUtil.getColumnIndex(cursor, "remark");
    if (_cursorIndexOfRemark != -1) {
      _item.setRemark(cursor.isNull(_cursorIndexOfRemark) ? null : cursor.getString(_cursorIndexOfRemark));
    }
    final int _cursorIndexOfRoomType = CursorUtil.getColumnIndex(cursor, "roomType");
    if (_cursorIndexOfRoomType != -1) {
      // roomType is changed together with name by updateName; a NULL roomType reads back as null,
      // while a NULL name is skipped and leaves the default.
      _item.setRoomType(cursor.isNull(_cursorIndexOfRoomType) ? null : cursor.getString(_cursorIndexOfRoomType));
    }
    final int _cursorIndexOfParentMac = CursorUtil.getColumnIndex(cursor, "parentMac");
    if (_cursorIndexOfParentMac != -1) {
      // parentMac holds the mac of another row; findHeatPumperGroupByParent selects the children
      // of a parent on this column.
      _item.setParentMac(cursor.isNull(_cursorIndexOfParentMac) ? null : cursor.getString(_cursorIndexOfParentMac));
    }
    final int _cursorIndexOfChildMac = CursorUtil.getColumnIndex(cursor, "childMac");
    if (_cursorIndexOfChildMac != -1) {
      _item.setChildMac(cursor.isNull(_cursorIndexOfChildMac) ? null : cursor.getString(_cursorIndexOfChildMac));
    }
    final int _cursorIndexOfAddParentTime = CursorUtil.getColumnIndex(cursor, "addParentTime");
    if (_cursorIndexOfAddParentTime != -1) {
      _item.setAddParentTime(cursor.isNull(_cursorIndexOfAddParentTime) ? null : cursor.getString(_cursorIndexOfAddParentTime));
    }
    final int _cursorIndexOfBindShare = CursorUtil.getColumnIndex(cursor, "bindShare");
    if (_cursorIndexOfBindShare != -1) {
      // NULL gives null, 0 gives false and any other integer true, mirroring the three-way binding
      // of bindShare and tempCtrlFirst in the adapters.
      _item.setBindShare(cursor.isNull(_cursorIndexOfBindShare) ? null : cursor.getInt(_cursorIndexOfBindShare) != 0);
    }
    final int _cursorIndexOfTempCtrlFirst = CursorUtil.getColumnIndex(cursor, "tempCtrlFirst");
    if (_cursorIndexOfTempCtrlFirst != -1) {
      _item.setTempCtrlFirst(cursor.isNull(_cursorIndexOfTempCtrlFirst) ? null : cursor.getInt(_cursorIndexOfTempCtrlFirst) != 0);
    }
    final int _cursorIndexOfHeaterList = CursorUtil.getColumnIndex(cursor, "heaterList");
    if (_cursorIndexOfHeaterList != -1) {
      _item.setHeaterList(cursor.isNull(_cursorIndexOfHeaterList) ? null : cursor.getString(_cursorIndexOfHeaterList));
    }
    final int _cursorIndexOfOperationType = CursorUtil.getColumnIndex(cursor, "operationType");
    if (_cursorIndexOfOperationType != -1) {
      _item.setOperationType(cursor.isNull(_cursorIndexOfOperationType) ? null : cursor.getString(_cursorIndexOfOperationType));
    }
    final int _cursorIndexOfHeatingTypeSetting = CursorUtil.getColumnIndex(cursor, "heatingTypeSetting");
    // heatingTypeSetting returns to the skip-on-NULL pattern, matching the "" it gets through
    // bindNotNull on write.
    if (_cursorIndexOfHeatingTypeSetting != -1 && !cursor.isNull(_cursorIndexOfHeatingTypeSetting)) {
      _item.setHeatingTypeSetting(cursor.getString(_cursorIndexOfHeatingTypeSetting));
    }
    final int _cursorIndexOfPressurizationMode = CursorUtil.getColumnIndex(cursor, "pressurizationMode");
    if (_cursorIndexOfPressurizationMode != -1) {
      _item.setPressurizationMode(cursor.isNull(_cursorIndexOfPressurizationMode) ? null : cursor.getString(_cursorIndexOfPressurizationMode));
    }
    final int _cursorIndexOfFrozenState = CursorUtil.getColumnIndex(cursor, "frozenState");
    if (_cursorIndexOfFrozenState != -1) {
      _item.setFrozenState(cursor.isNull(_cursorIndexOfFrozenState) ? null : cursor.getString(_cursorIndexOfFrozenState));
    }
    final int _cursorIndexOfControllerNumber = CursorUtil.getColumnIndex(cursor, "controllerNumber");
    // controllerNumber through fofPushStatus all skip NULL; controllerNumber is also the second
    // sort key of findHeatPumperGroupByParent.
    if (_cursorIndexOfControllerNumber != -1 && !cursor.isNull(_cursorIndexOfControllerNumber)) {
      _item.setControllerNumber(cursor.getString(_cursorIndexOfControllerNumber));
    }
    final int _cursorIndexOfParaSet3 = CursorUtil.getColumnIndex(cursor, "paraSet3");
    if (_cursorIndexOfParaSet3 != -1 && !cursor.isNull(_cursorIndexOfParaSet3)) {
      _item.setParaSet3(cursor.getString(_cursorIndexOfParaSet3));
    }
    final int _cursorIndexOfHeatingReservationTime = CursorUtil.getColumnIndex(cursor, "heatingReservationTime");
    if (_cursorIndexOfHeatingReservationTime != -1 && !cursor.isNull(_cursorIndexOfHeatingReservationTime)) {
      _item.setHeatingReservationTime(cursor.getString(_cursorIndexOfHeatingReservationTime));
    }
    final int _cursorIndexOfHpUnitOperationMode = CursorUtil.getColumnIndex(cursor, "hpUnitOperationMode");
    if (_cursorIndexOfHpUnitOperationMode != -1 && !cursor.isNull(_cursorIndexOfHpUnitOperationMode)) {
      _item.setHpUnitOperationMode(cursor.getString(_cursorIndexOfHpUnitOperationMode));
    }
    final int _cursorIndexOfHpUnitColdTempSetting = CursorUtil.getColumnIndex(cursor, "hpUnitColdTempSetting");
    if (_cursorIndexOfHpUnitColdTempSetting != -1 && !cursor.isNull(_cursorIndexOfHpUnitColdTempSetting)) {
      _item.setHpUnitColdTempSetting(cursor.getString(_cursorIndexOfHpUnitColdTempSetting));
    }
    final int _cursorIndexOfHpUnitHotTempSetting = CursorUtil.getColumnIndex(cursor, "hpUnitHotTempSetting");
    if (_cursorIndexOfHpUnitHotTempSetting != -1 && !cursor.isNull(_cursorIndexOfHpUnitHotTempSetting)) {
      _item.setHpUnitHotTempSetting(cursor.getString(_cursorIndexOfHpUnitHotTempSetting));
    }
    final int _cursorIndexOfHpUnitPower = CursorUtil.getColumnIndex(cursor, "hpUnitPower");
    if (_cursorIndexOfHpUnitPower != -1 && !cursor.isNull(_cursorIndexOfHpUnitPower)) {
      _item.setHpUnitPower(cursor.getString(_cursorIndexOfHpUnitPower));
    }
    final int _cursorIndexOfOutDoorTemperature = CursorUtil.getColumnIndex(cursor, "outDoorTemperature");
    if (_cursorIndexOfOutDoorTemperature != -1 && !cursor.isNull(_cursorIndexOfOutDoorTemperature)) {
      _item.setOutDoorTemperature(cursor.getString(_cursorIndexOfOutDoorTemperature));
    }
    final int _cursorIndexOfHpUnitConnect = CursorUtil.getColumnIndex(cursor, "hpUnitConnect");
    if (_cursorIndexOfHpUnitConnect != -1 && !cursor.isNull(_cursorIndexOfHpUnitConnect)) {
      _item.setHpUnitConnect(cursor.getString(_cursorIndexOfHpUnitConnect));
    }
    final int _cursorIndexOfHpUnitWatching = CursorUtil.getColumnIndex(cursor, "hpUnitWatching");
    if (_cursorIndexOfHpUnitWatching != -1 && !cursor.isNull(_cursorIndexOfHpUnitWatching)) {
      _item.setHpUnitWatching(cursor.getString(_cursorIndexOfHpUnitWatching));
    }
    final int _cursorIndexOfRapidHeatingSetting = CursorUtil.getColumnIndex(cursor, "rapidHeatingSetting");
    if (_cursorIndexOfRapidHeatingSetting != -1 && !cursor.isNull(_cursorIndexOfRapidHeatingSetting)) {
      _item.setRapidHeatingSetting(cursor.getString(_cursorIndexOfRapidHeatingSetting));
    }
    final int _cursorIndexOfUsuallyReservationSetting = CursorUtil.getColumnIndex(cursor, "usuallyReservationSetting");
    if (_cursorIndexOfUsuallyReservationSetting != -1 && !cursor.isNull(_cursorIndexOfUsuallyReservationSetting)) {
      _item.setUsuallyReservationSetting(cursor.getString(_cursorIndexOfUsuallyReservationSetting));
    }
    final int _cursorIndexOfHotWaterReservationSetting = CursorUtil.getColumnIndex(cursor, "hotWaterReservationSetting");
    if (_cursorIndexOfHotWaterReservationSetting != -1 && !cursor.isNull(_cursorIndexOfHotWaterReservationSetting)) {
      _item.setHotWaterReservationSetting(cursor.getString(_cursorIndexOfHotWaterReservationSetting));
    }
    final int _cursorIndexOfOperationStatus = CursorUtil.getColumnIndex(cursor, "operationStatus");
    if (_cursorIndexOfOperationStatus != -1 && !cursor.isNull(_cursorIndexOfOperationStatus)) {
      _item.setOperationStatus(cursor.getString(_cursorIndexOfOperationStatus));
    }
    final int _cursorIndexOfHeatTempSetting = CursorUtil.getColumnIndex(cursor, "heatTempSetting");
    if (_cursorIndexOfHeatTempSetting != -1 && !cursor.isNull(_cursorIndexOfHeatTempSetting)) {
      _item.setHeatTempSetting(cursor.getString(_cursorIndexOfHeatTempSetting));
    }
    final int _cursorIndexOfAutoAdjustTemperature = CursorUtil.getColumnIndex(cursor, "autoAdjustTemperature");
    if (_cursorIndexOfAutoAdjustTemperature != -1 && !cursor.isNull(_cursorIndexOfAutoAdjustTemperature)) {
      _item.setAutoAdjustTemperature(cursor.getString(_cursorIndexOfAutoAdjustTemperature));
    }
    final int _cursorIndexOfAutoAdjustTemperatureTopValue = CursorUtil.getColumnIndex(cursor, "autoAdjustTemperatureTopValue");
    if (_cursorIndexOfAutoAdjustTemperatureTopValue != -1 && !cursor.isNull(_cursorIndexOfAutoAdjustTemperatureTopValue)) {
      _item.setAutoAdjustTemperatureTopValue(cursor.getString(_cursorIndexOfAutoAdjustTemperatureTopValue));
    }
    final int _cursorIndexOfAutoAdjustTemperatureBottomValue = CursorUtil.getColumnIndex(cursor, "autoAdjustTemperatureBottomValue");
    if (_cursorIndexOfAutoAdjustTemperatureBottomValue != -1 && !cursor.isNull(_cursorIndexOfAutoAdjustTemperatureBottomValue)) {
      _item.setAutoAdjustTemperatureBottomValue(cursor.getString(_cursorIndexOfAutoAdjustTemperatureBottomValue));
    }
    final int _cursorIndexOfAutoAdjustTemperatureValue = CursorUtil.getColumnIndex(cursor, "autoAdjustTemperatureValue");
    if (_cursorIndexOfAutoAdjustTemperatureValue != -1 && !cursor.isNull(_cursorIndexOfAutoAdjustTemperatureValue)) {
      _item.setAutoAdjustTemperatureValue(cursor.getString(_cursorIndexOfAutoAdjustTemperatureValue));
    }
    final int _cursorIndexOfWarmSpecial = CursorUtil.getColumnIndex(cursor, "warmSpecial");
    if (_cursorIndexOfWarmSpecial != -1 && !cursor.isNull(_cursorIndexOfWarmSpecial)) {
      _item.setWarmSpecial(cursor.getString(_cursorIndexOfWarmSpecial));
    }
    final int _cursorIndexOfHasWaterTank = CursorUtil.getColumnIndex(cursor, "hasWaterTank");
    if (_cursorIndexOfHasWaterTank != -1 && !cursor.isNull(_cursorIndexOfHasWaterTank)) {
      _item.setHasWaterTank(cursor.getString(_cursorIndexOfHasWaterTank));
    }
    final int _cursorIndexOfFreezeState = CursorUtil.getColumnIndex(cursor, "freezeState");
    if (_cursorIndexOfFreezeState != -1 && !cursor.isNull(_cursorIndexOfFreezeState)) {
      _item.setFreezeState(cursor.getString(_cursorIndexOfFreezeState));
    }
    final int _cursorIndexOfHotWaterWarmStatus = CursorUtil.getColumnIndex(cursor, "hotWaterWarmStatus");
    if (_cursorIndexOfHotWaterWarmStatus != -1 && !cursor.isNull(_cursorIndexOfHotWaterWarmStatus)) {
      _item.setHotWaterWarmStatus(cursor.getString(_cursorIndexOfHotWaterWarmStatus));
    }
    final int _cursorIndexOfCycleReservation = CursorUtil.getColumnIndex(cursor, "cycleReservation");
    if (_cursorIndexOfCycleReservation != -1 && !cursor.isNull(_cursorIndexOfCycleReservation)) {
      _item.setCycleReservation(cursor.getString(_cursorIndexOfCycleReservation));
    }
    final int _cursorIndexOfWaterQuality = CursorUtil.getColumnIndex(cursor, "waterQuality");
    if (_cursorIndexOfWaterQuality != -1 && !cursor.isNull(_cursorIndexOfWaterQuality)) {
      _item.setWaterQuality(cursor.getString(_cursorIndexOfWaterQuality));
    }
    final int _cursorIndexOfHotWaterVolume = CursorUtil.getColumnIndex(cursor, "hotWaterVolume");
    if (_cursorIndexOfHotWaterVolume != -1 && !cursor.isNull(_cursorIndexOfHotWaterVolume)) {
      _item.setHotWaterVolume(cursor.getString(_cursorIndexOfHotWaterVolume));
    }
    final int _cursorIndexOfHotWaterReservationTime = CursorUtil.getColumnIndex(cursor, "hotWaterReservationTime");
    if (_cursorIndexOfHotWaterReservationTime != -1 && !cursor.isNull(_cursorIndexOfHotWaterReservationTime)) {
      _item.setHotWaterReservationTime(cursor.getString(_cursorIndexOfHotWaterReservationTime));
    }
    final int _cursorIndexOfTemporaryCycleInsulationTime = CursorUtil.getColumnIndex(cursor, "temporaryCycleInsulationTime");
    if (_cursorIndexOfTemporaryCycleInsulationTime != -1 && !cursor.isNull(_cursorIndexOfTemporaryCycleInsulationTime)) {
      _item.setTemporaryCycleInsulationTime(cursor.getString(_cursorIndexOfTemporaryCycleInsulationTime));
    }
    final int _cursorIndexOfSingleDualTank = CursorUtil.getColumnIndex(cursor, "singleDualTank");
    if (_cursorIndexOfSingleDualTank != -1 && !cursor.isNull(_cursorIndexOfSingleDualTank)) {
      _item.setSingleDualTank(cursor.getString(_cursorIndexOfSingleDualTank));
    }
    final int _cursorIndexOfFofMark = CursorUtil.getColumnIndex(cursor, "fofMark");
    if (_cursorIndexOfFofMark != -1 && !cursor.isNull(_cursorIndexOfFofMark)) {
      _item.setFofMark(cursor.getString(_cursorIndexOfFofMark));
    }
    final int _cursorIndexOfFofPushStatus = CursorUtil.getColumnIndex(cursor, "fofPushStatus");
    if (_cursorIndexOfFofPushStatus != -1 && !cursor.isNull(_cursorIndexOfFofPushStatus)) {
      _item.setFofPushStatus(cursor.getString(_cursorIndexOfFofPushStatus));
    }
    final int _cursorIndexOfLBurningState = CursorUtil.getColumnIndex(cursor, "lBurningState");
    if (_cursorIndexOfLBurningState != -1) {
      // From lBurningState to the last column every field is nullable again, matching bind indexes
      // 166 to 184.
      _item.setLBurningState(cursor.isNull(_cursorIndexOfLBurningState) ? null : cursor.getString(_cursorIndexOfLBurningState));
    }
    final int _cursorIndexOfLTimerInfo = CursorUtil.getColumnIndex(cursor, "lTimerInfo");
    if (_cursorIndexOfLTimerInfo != -1) {
      _item.setLTimerInfo(cursor.isNull(_cursorIndexOfLTimerInfo) ? null : cursor.getString(_cursorIndexOfLTimerInfo));
    }
    final int _cursorIndexOfLOperationMode = CursorUtil.getColumnIndex(cursor, "lOperationMode");
    if (_cursorIndexOfLOperationMode != -1) {
      _item.setLOperationMode(cursor.isNull(_cursorIndexOfLOperationMode) ? null : cursor.getString(_cursorIndexOfLOperationMode));
    }
    final int _cursorIndexOfRBurningState = CursorUtil.getColumnIndex(cursor, "rBurningState");
    if (_cursorIndexOfRBurningState != -1) {
      _item.setRBurningState(cursor.isNull(_cursorIndexOfRBurningState) ? null : cursor.getString(_cursorIndexOfRBurningState));
    }
    final int _cursorIndexOfRTimerInfo = CursorUtil.getColumnIndex(cursor, "rTimerInfo");
    if (_cursorIndexOfRTimerInfo != -1) {
      _item.setRTimerInfo(cursor.isNull(_cursorIndexOfRTimerInfo) ? null : cursor.getString(_cursorIndexOfRTimerInfo));
    }
    final int _cursorIndexOfROperationMode = CursorUtil.getColumnIndex(cursor, "rOperationMode");
    if (_cursorIndexOfROperationMode != -1) {
      _item.setROperationMode(cursor.isNull(_cursorIndexOfROperationMode) ? null : cursor.getString(_cursorIndexOfROperationMode));
    }
    final int _cursorIndexOfLerrorCode = CursorUtil.getColumnIndex(cursor, "lerrorCode");
    if (_cursorIndexOfLerrorCode != -1) {
      _item.setLerrorCode(cursor.isNull(_cursorIndexOfLerrorCode) ? null : cursor.getString(_cursorIndexOfLerrorCode));
    }
    final int _cursorIndexOfRerrorCode = CursorUtil.getColumnIndex(cursor, "rerrorCode");
    if (_cursorIndexOfRerrorCode != -1) {
      _item.setRerrorCode(cursor.isNull(_cursorIndexOfRerrorCode) ? null : cursor.getString(_cursorIndexOfRerrorCode));
    }
    final int _cursorIndexOfBuyTime = CursorUtil.getColumnIndex(cursor, "buyTime");
    if (_cursorIndexOfBuyTime != -1) {
      _item.setBuyTime(cursor.isNull(_cursorIndexOfBuyTime) ? null : cursor.getString(_cursorIndexOfBuyTime));
    }
    final int _cursorIndexOfLifespanTime = CursorUtil.getColumnIndex(cursor, "lifespanTime");
    if (_cursorIndexOfLifespanTime != -1) {
      _item.setLifespanTime(cursor.isNull(_cursorIndexOfLifespanTime) ? null : cursor.getString(_cursorIndexOfLifespanTime));
    }
    final int _cursorIndexOfLTotalBurningTimes = CursorUtil.getColumnIndex(cursor, "lTotalBurningTimes");
    if (_cursorIndexOfLTotalBurningTimes != -1) {
      _item.setLTotalBurningTimes(cursor.isNull(_cursorIndexOfLTotalBurningTimes) ? null : cursor.getString(_cursorIndexOfLTotalBurningTimes));
    }
    final int _cursorIndexOfRTotalBurningTimes = CursorUtil.getColumnIndex(cursor, "rTotalBurningTimes");
    if (_cursorIndexOfRTotalBurningTimes != -1) {
      _item.setRTotalBurningTimes(cursor.isNull(_cursorIndexOfRTotalBurningTimes) ? null : cursor.getString(_cursorIndexOfRTotalBurningTimes));
    }
    final int _cursorIndexOfLTotalBurningTime = CursorUtil.getColumnIndex(cursor, "lTotalBurningTime");
    if (_cursorIndexOfLTotalBurningTime != -1) {
      _item.setLTotalBurningTime(cursor.isNull(_cursorIndexOfLTotalBurningTime) ? null : cursor.getString(_cursorIndexOfLTotalBurningTime));
    }
    final int _cursorIndexOfRTotalBurningTime = CursorUtil.getColumnIndex(cursor, "rTotalBurningTime");
    if (_cursorIndexOfRTotalBurningTime != -1) {
      _item.setRTotalBurningTime(cursor.isNull(_cursorIndexOfRTotalBurningTime) ? null : cursor.getString(_cursorIndexOfRTotalBurningTime));
    }
    final int _cursorIndexOfLastUseTime = CursorUtil.getColumnIndex(cursor, "lastUseTime");
    if (_cursorIndexOfLastUseTime != -1) {
      _item.setLastUseTime(cursor.isNull(_cursorIndexOfLastUseTime) ? null : cursor.getString(_cursorIndexOfLastUseTime));
    }
    final int _cursorIndexOfShowlimitTime = CursorUtil.getColumnIndex(cursor, "showlimitTime");
    if (_cursorIndexOfShowlimitTime != -1) {
      _item.setShowlimitTime(cursor.isNull(_cursorIndexOfShowlimitTime) ? null : cursor.getString(_cursorIndexOfShowlimitTime));
    }
    final int _cursorIndexOfTimeCell = CursorUtil.getColumnIndex(cursor, "timeCell");
    if (_cursorIndexOfTimeCell != -1) {
      _item.setTimeCell(cursor.isNull(_cursorIndexOfTimeCell) ? null : cursor.getString(_cursorIndexOfTimeCell));
    }
    final int _cursorIndexOfLFryTempSetting = CursorUtil.getColumnIndex(cursor, "lFryTempSetting");
    if (_cursorIndexOfLFryTempSetting != -1) {
      _item.setLFryTempSetting(cursor.isNull(_cursorIndexOfLFryTempSetting) ? null : cursor.getString(_cursorIndexOfLFryTempSetting));
    }
    final int _cursorIndexOfRFryTempSetting = CursorUtil.getColumnIndex(cursor, "rFryTempSetting");
    if (_cursorIndexOfRFryTempSetting != -1) {
      _item.setRFryTempSetting(cursor.isNull(_cursorIndexOfRFryTempSetting) ? null : cursor.getString(_cursorIndexOfRFryTempSetting));
    }
    // Returned fully built; the cursor stays on the same row, so the caller's moveToFirst or
    // moveToNext loop decides which rows are read.
    return _item;
  }
}
