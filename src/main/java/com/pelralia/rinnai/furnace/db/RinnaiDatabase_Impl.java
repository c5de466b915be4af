/*
 * Defines the concrete Room database behind the abstract parent class. It covers eight SQLite
 * tables and five DAO types. createOpenHelper wraps a delegate, at schema version 61, in a
 * RoomOpenHelper. When the file is first opened, RoomOpenHelper calls back into that delegate. A
 * new file gets createAllTables then onCreate. An older file gets migration bracketed by
 * onPreMigrate and onPostMigrate, or dropAllTables when it is rebuilt. Every path then passes
 * through onValidateSchema before onOpen stores the connection and starts change tracking. The
 * connection, the callback list and the five lazily built DAO instances are shared state that
 * clearAllTables and the DAO getters rely on.
 */
package com.pelralia.rinnai.furnace.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.pelralia.rinnai.furnace.db.dao.AreaDao;
import com.pelralia.rinnai.furnace.db.dao.AreaDao_Impl;
import com.pelralia.rinnai.furnace.db.dao.DeviceDao;
import com.pelralia.rinnai.furnace.db.dao.DeviceDao_Impl;
import com.pelralia.rinnai.furnace.db.dao.FaultDao;
import com.pelralia.rinnai.furnace.db.dao.FaultDao_Impl;
import com.pelralia.rinnai.furnace.db.dao.MessageDao;
import com.pelralia.rinnai.furnace.db.dao.MessageDao_Impl;
import com.pelralia.rinnai.furnace.db.dao.WiFiDao;
import com.pelralia.rinnai.furnace.db.dao.WiFiDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RinnaiDatabase_Impl extends RinnaiDatabase {
  // Cached AreaDao, null until the first areaDao call and then kept for the life of this database
  // object. It is volatile so a thread that reads it outside the lock in areaDao sees either null
  // or a fully constructed AreaDao_Impl, never one whose constructor has not finished.
  private volatile AreaDao _areaDao;

  // Same lazy, once-per-database cache as _areaDao, filled by deviceDao under the same lock.
  private volatile DeviceDao _deviceDao;

  // Same lazy cache, filled by wifidao; the field and method spellings differ and both are used as
  // they stand.
  private volatile WiFiDao _wiFiDao;

  // Same lazy cache, filled by messageDao.
  private volatile MessageDao _messageDao;

  // Same lazy cache, filled by faultDao.
  private volatile FaultDao _faultDao;

  // Builds the SupportSQLiteOpenHelper that Room opens the file through. Nothing touches disk
  // here. The delegate methods below run later, when the helper first opens a connection. The
  // helper returned here is the one getOpenHelper hands to clearAllTables.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 61 is the schema version given to the delegate. RoomOpenHelper compares it with the version
    // stored in the file to choose between create, migrate and plain open. The first string after
    // the delegate is the identity hash it compares with the row in room_master_table; the second
    // is the legacy hash RoomOpenHelper also accepts. Any change to the tables below needs a new
    // version and new hashes, or files built with the old layout are refused when opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(61) {
      // Runs only on a brand-new database file, before onCreate, and again after dropAllTables
      // during a rebuild. Every statement uses IF NOT EXISTS. Running it on a file that already
      // holds some of these tables therefore only adds the missing ones and leaves existing rows
      // and column layouts untouched. It does not repair a table whose columns differ;
      // onValidateSchema catches that afterwards.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AreaEntity is keyed by a text id. pid may be null; name may not. A second row with an
        // existing id conflicts on the primary key, and the DAO's conflict strategy decides the
        // outcome, not this statement.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AreaEntity` (`id` TEXT NOT NULL, `pid` TEXT, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // DeviceEntity keeps one wide row per device id, with each piece of device state in its
        // own column. The NOT NULL columns carry no DEFAULT, so every insert must supply all of
        // them; a row with summerWinter set to null is rejected. Any column added or changed here
        // needs a matching TableInfo.Column entry in onValidateSchema, with the same type and
        // nullability, or the next open fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceEntity` (`id` TEXT NOT NULL, `classID` TEXT NOT NULL, `classIDName` TEXT, `name` TEXT NOT NULL, `mac` TEXT NOT NULL, `share` INTEGER NOT NULL, `sharePerson` TEXT NOT NULL, `authCode` TEXT NOT NULL, `summerWinter` TEXT NOT NULL, `heatingOutWaterTempControl` TEXT NOT NULL, `operationMode` TEXT NOT NULL, `heatingTempSettingNM` TEXT NOT NULL, `roomTempSettingNM` TEXT NOT NULL, `heatingBurningControl` TEXT NOT NULL, `hotWaterTempSetting` TEXT NOT NULL, `reservationMode` TEXT NOT NULL, `burningState` TEXT NOT NULL, `heatingTempSettingHES` TEXT NOT NULL, `roomTempSettingHES` TEXT NOT NULL, `online` TEXT NOT NULL, `power` TEXT NOT NULL, `energySavingMode` TEXT NOT NULL, `outdoorMode` TEXT NOT NULL, `roomTempControl` TEXT NOT NULL, `heatingTiming` TEXT NOT NULL, `rapidHotWater` TEXT NOT NULL, `rapidHeating` TEXT NOT NULL, `roomTempRecogTemp` TEXT NOT NULL, `faultCode` TEXT NOT NULL, `city` TEXT NOT NULL, `errorCode` TEXT NOT NULL, `errorType` TEXT NOT NULL, `bathWaterInjectionSetting` TEXT NOT NULL, `waterInjectionStatus` TEXT NOT NULL, `remainingWater` TEXT NOT NULL, `faucetNotCloseSign` TEXT NOT NULL, `hotWaterUseableSign` TEXT NOT NULL, `cycleModeSetting` TEXT NOT NULL, `cycleReservationTimeSetting` TEXT NOT NULL, `temporaryCycleInsulationSetting` TEXT NOT NULL, `cycleReservationSetting` TEXT NOT NULL, `waterInjectionCompleteConfirm` TEXT NOT NULL, `childLock` TEXT NOT NULL, `priority` TEXT NOT NULL, `regularMode` TEXT NOT NULL, `showerMode` TEXT NOT NULL, `massageMode` TEXT NOT NULL, `bathtubMode` TEXT NOT NULL, `lowTempMode` TEXT NOT NULL, `kitchenMode` TEXT NOT NULL, `hotWaterTempOperate` TEXT NOT NULL, `bathWaterInjectionOperate` TEXT NOT NULL, `wifiState` TEXT NOT NULL, `productType` INTEGER NOT NULL, `csTds` TEXT, `jsTemp` TEXT, `firstFilterTotalFlow` TEXT, `firstFilterRatedFlow` TEXT, `firstFilterTotalDay` TEXT, `firstFilterRatedDay` TEXT, `firstFilterRemainingLife` TEXT, `secondFilterTotalFlow` TEXT, `secondFilterRatedFlow` TEXT, `secondFilterTotalDay` TEXT, `secondFilterRatedDay` TEXT, `secondFilterRemainingLife` TEXT, `thirdFilterTotalFlow` TEXT, `thirdFilterRatedFlow` TEXT, `thirdFilterTotalDay` TEXT, `thirdFilterRatedDay` TEXT, `thirdFilterRemainingLife` TEXT, `burningStateDHW` TEXT, `burningStateCH` TEXT, `temperatureUnit` TEXT, `waterPressureUnit` TEXT, `waterPressure` TEXT, `heatingReservationMode` TEXT, `hotWaterReservationMode` TEXT, `hotWaterTempBound` TEXT, `heatingTempBound` TEXT, `cycleReservationSetting1` TEXT, `hotWaterOutletWaterTemp` TEXT, `heatingOutletWaterTemp` TEXT, `heatingTempSetting` TEXT, `ecoMode` TEXT, `heatingType` TEXT, `waterFlowState` TEXT, `quickWater` TEXT, `tfthardversion` TEXT, `tftsoftversion` TEXT, `systemCategory` TEXT, `circulationPumpStateGroup1_1` TEXT, `circulationPumpStateGroup1_2` TEXT, `circulationPumpStateGroup2_1` TEXT, `circulationPumpStateGroup2_2` TEXT, `currentRunningTime` TEXT, `cumulativeRunningTime` TEXT, `circulationPumpUseTimeGroup1_1` TEXT, `circulationPumpUseTimeGroup1_2` TEXT, `circulationPumpUseTimeGroup2_1` TEXT, `circulationPumpUseTimeGroup2_2` TEXT, `fanState` TEXT, `returnWaterTemp` TEXT, `hotWaterOutletWaterFlow` TEXT, `subSystemInfo` TEXT, `roomTempSetting` TEXT, `roomTemperature` TEXT, `thermalStatus` TEXT, `heatingReservationSetting` TEXT, `serviceEndTime` TEXT, `rssi` TEXT, `turnOnHour` TEXT, `turnOffHour` TEXT, `oneKeyDrain` TEXT, `oneKeyDrainEndTime` TEXT, `geoLocations` TEXT, `drain` TEXT, `forthFilterRemainingLife` TEXT, `barCode` TEXT, `disableSwitch` TEXT, `model` TEXT, `modelType` TEXT, `remark` TEXT, `roomType` TEXT, `parentMac` TEXT, `childMac` TEXT, `addParentTime` TEXT, `bindShare` INTEGER, `tempCtrlFirst` INTEGER, `heaterList` TEXT, `operationType` TEXT, `heatingTypeSetting` TEXT NOT NULL, `pressurizationMode` TEXT, `frozenState` TEXT, `controllerNumber` TEXT NOT NULL, `paraSet3` TEXT NOT NULL, `heatingReservationTime` TEXT NOT NULL, `hpUnitOperationMode` TEXT NOT NULL, `hpUnitColdTempSetting` TEXT NOT NULL, `hpUnitHotTempSetting` TEXT NOT NULL, `hpUnitPower` TEXT NOT NULL, `outDoorTemperature` TEXT NOT NULL, `hpUnitConnect` TEXT NOT NULL, `hpUnitWatching` TEXT NOT NULL, `rapidHeatingSetting` TEXT NOT NULL, `usuallyReservationSetting` TEXT NOT NULL, `hotWaterReservationSetting` TEXT NOT NULL, `operationStatus` TEXT NOT NULL, `heatTempSetting` TEXT NOT NULL, `autoAdjustTemperature` TEXT NOT NULL, `autoAdjustTemperatureTopValue` TEXT NOT NULL, `autoAdjustTemperatureBottomValue` TEXT NOT NULL, `autoAdjustTemperatureValue` TEXT NOT NULL, `warmSpecial` TEXT NOT NULL, `hasWaterTank` TEXT NOT NULL, `freezeState` TEXT NOT NULL, `hotWaterWarmStatus` TEXT NOT NULL, `cycleReservation` TEXT NOT NULL, `waterQuality` TEXT NOT NULL, `hotWaterVolume` TEXT NOT NULL, `hotWaterReservationTime` TEXT NOT NULL, `temporaryCycleInsulationTime` TEXT NOT NULL, `singleDualTank` TEXT NOT NULL, `fofMark` TEXT NOT NULL, `fofPushStatus` TEXT NOT NULL, `lBurningState` TEXT, `lTimerInfo` TEXT, `lOperationMode` TEXT, `rBurningState` TEXT, `rTimerInfo` TEXT, `rOperationMode` TEXT, `lerrorCode` TEXT, `rerrorCode` TEXT, `buyTime` TEXT, `lifespanTime` TEXT, `lTotalBurningTimes` TEXT, `rTotalBurningTimes` TEXT, `lTotalBurningTime` TEXT, `rTotalBurningTime` TEXT, `lastUseTime` TEXT, `showlimitTime` TEXT, `timeCell` TEXT, `lFryTempSetting` TEXT, `rFryTempSetting` TEXT, PRIMARY KEY(`id`))");
        // WiFiEntity is keyed by ssid, so at most one psw value is stored per ssid. Both columns
        // reject null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WiFiEntity` (`ssid` TEXT NOT NULL, `psw` TEXT NOT NULL, PRIMARY KEY(`ssid`))");
        // Message rows are keyed by a text id. time, status, type, operationType and isShow are
        // INTEGER. remark, parentDeviceId and deviceType are the only columns that may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Message` (`id` TEXT NOT NULL, `time` INTEGER NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `url` TEXT NOT NULL, `status` INTEGER NOT NULL, `sharePersonUsername` TEXT NOT NULL, `sharedPersonUsername` TEXT NOT NULL, `type` INTEGER NOT NULL, `operationType` INTEGER NOT NULL, `deviceId` TEXT NOT NULL, `deviceName` TEXT NOT NULL, `isShow` INTEGER NOT NULL, `sharedPersonAvatar` TEXT NOT NULL, `remark` TEXT, `parentDeviceId` TEXT, `deviceType` TEXT, PRIMARY KEY(`id`))");
        // FaultCodeG rows are keyed by id, and all six columns are NOT NULL, including the INTEGER
        // productType and isControl.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FaultCodeG` (`id` TEXT NOT NULL, `productType` INTEGER NOT NULL, `content` TEXT NOT NULL, `isControl` INTEGER NOT NULL, `faultCode` TEXT NOT NULL, `classID` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // FaultVersion has one column, which is also its key, so the table holds a set of distinct
        // version strings. Inserting the same string twice hits the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FaultVersion` (`version` TEXT NOT NULL, PRIMARY KEY(`version`))");
        // The composite key allows one row per (deviceId, type) pair. The same deviceId may appear
        // with type 1 and type 2, but a second row with that deviceId and type 1 conflicts. The
        // order deviceId then type is repeated as key positions 1 and 2 in validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceMessageEntity` (`deviceId` TEXT NOT NULL, `type` INTEGER NOT NULL, `has` INTEGER NOT NULL, PRIMARY KEY(`deviceId`, `type`))");
        // id is an INTEGER PRIMARY KEY without NOT NULL, which SQLite treats as an alias for the
        // rowid. Inserting null for id makes SQLite assign one, normally one above the largest id
        // already present. Every other column must be supplied.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WifiConfigLog` (`mac` TEXT NOT NULL, `authCode` TEXT NOT NULL, `phone` TEXT NOT NULL, `event` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `id` INTEGER, PRIMARY KEY(`id`))");
        // Non-unique index on phone, then timestamp. Rows for one phone can be found without a
        // full scan and read in timestamp order. A filter on timestamp alone cannot use it,
        // because phone is the leading column.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_WifiConfigLog_phone_timestamp` ON `WifiConfigLog` (`phone`, `timestamp`)");
        // Room's own bookkeeping table. It is not an entity, so dropAllTables and clearAllTables
        // leave it and its hash row in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash under a fixed row id. OR REPLACE overwrites any earlier row
        // with that id, so exactly one hash row remains. The string must equal the first hash
        // passed to RoomOpenHelper, because later opens compare against this stored value.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9a2e9075bcdf9d8faa70361eaef5eb01')");
      }

      // Called when the stored file is rebuilt rather than migrated. It drops all eight entity
      // tables, and RoomOpenHelper then recreates them through createAllTables, so every row in
      // them is lost. The WifiConfigLog index is removed together with its table. IF EXISTS keeps
      // a file that lacks some tables from failing halfway.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `AreaEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `DeviceEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `WiFiEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `Message`");
        _db.execSQL("DROP TABLE IF EXISTS `FaultCodeG`");
        _db.execSQL("DROP TABLE IF EXISTS `FaultVersion`");
        _db.execSQL("DROP TABLE IF EXISTS `DeviceMessageEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `WifiConfigLog`");
        // mCallbacks is the inherited list of callbacks registered on the builder. It is null when
        // none were added, hence the check. Each callback is told that the data was discarded, in
        // registration order. The loop reads the size once, so it expects the list not to change
        // while it runs.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once, after createAllTables has built a new file, and only forwards onCreate to the
      // registered callbacks. The tables already exist at that point, so a callback may read or
      // insert rows.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Same null-guarded, in-order loop over the registered callbacks as in dropAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every successful open, after any create or migration and only after
      // onValidateSchema has returned a valid result.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection in the inherited field that the parent's queries and transactions
        // use. This happens before tracking starts and before any callback runs.
        mDatabase = _db;
        // Starts change tracking on this connection for the eight tables listed in
        // createInvalidationTracker. Writes made from now on can be reported to observers of those
        // tables.
        internalInitInvalidationTracker(_db);
        // Callbacks run last, after the connection is stored and tracking is in place, so each one
        // sees a fully opened database.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step is applied to an older file.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any FTS content-sync triggers so that migration steps can alter tables without
        // them firing. None of the tables declared in this schema is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing runs after migration. onValidateSchema still follows and decides whether the
      // migrated file is accepted.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks that the tables in the file match what the entities expect. For each table in a
      // fixed order, it builds the expected TableInfo, reads the actual one with TableInfo.read
      // and compares them. The first mismatch returns false with an Expected/Found dump for that
      // table, and later tables are not checked. RoomOpenHelper turns a false result into an
      // exception, so the database does not open.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The TableInfo.Column arguments are name, SQL type, not-null flag, position in the
        // primary key (0 when the column is not part of it), default value and origin. The map
        // size hint of 3 matches the three puts below.
        final HashMap<String, TableInfo.Column> _columnsAreaEntity = new HashMap<String, TableInfo.Column>(3);
        // id is NOT NULL and key position 1, mirroring PRIMARY KEY(`id`) in createAllTables.
        _columnsAreaEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAreaEntity.put("pid", new TableInfo.Column("pid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAreaEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty because the CREATE statement declares no foreign keys and no indices
        // for AreaEntity.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAreaEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAreaEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAreaEntity = new TableInfo("AreaEntity", _columnsAreaEntity, _foreignKeysAreaEntity, _indicesAreaEntity);
        // Reads the columns, keys and indices of the AreaEntity table as it exists in the open
        // file. If the table is missing, the result has no columns and cannot equal the expected
        // description.
        final TableInfo _existingAreaEntity = TableInfo.read(_db, "AreaEntity");
        // On mismatch, the message names the table and entity class and prints both descriptions,
        // so the failing column can be found by comparing the Expected and Found blocks.
        if (!_infoAreaEntity.equals(_existingAreaEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "AreaEntity(com.pelralia.rinnai.furnace.db.entity.AreaEntity).\n"
                  + " Expected:\n" + _infoAreaEntity + "\n"
                  + " Found:\n" + _existingAreaEntity);
        }
        // 184 is the number of DeviceEntity columns, one put below for each. As a HashMap capacity
        // it only pre-sizes the map and sets no limit, so a new column still needs its own put.
        final HashMap<String, TableInfo.Column> _columnsDeviceEntity = new HashMap<String, TableInfo.Column>(184);
        // id is the only primary key column, at position 1; every other DeviceEntity column has
        // position 0.
        _columnsDeviceEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("classID", new TableInfo.Column("classID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("classIDName", new TableInfo.Column("classIDName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("mac", new TableInfo.Column("mac", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // share is INTEGER NOT NULL while most columns are TEXT. The type given here must yield
        // the same affinity as the CREATE statement, or the column comparison fails.
        _columnsDeviceEntity.put("share", new TableInfo.Column("share", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("sharePerson", new TableInfo.Column("sharePerson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("authCode", new TableInfo.Column("authCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("summerWinter", new TableInfo.Column("summerWinter", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("heatingOutWaterTempControl", new TableInfo.Column("heatingOutWaterTempControl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("operationMode", new TableInfo.Column("operationMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("heatingTempSettingNM", new TableInfo.Column("heatingTempSettingNM", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("roomTempSettingNM", new TableInfo.Column("roomTempSettingNM", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("heatingBurningControl", new TableInfo.Column("heatingBurningControl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("hotWaterTempSetting", new TableInfo.Column("hotWaterTempSetting", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("reservationMode", new TableInfo.Column("reservationMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("burningState", new TableInfo.Column("burningState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("heatingTempSettingHES", new TableInfo.Column("heatingTempSettingHES", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("roomTempSettingHES", new TableInfo.Column("roomTempSettingHES", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("online", new TableInfo.Column("online", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("power", new TableInfo.Column("power", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("energySavingMode", new TableInfo.Column("energySavingMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("outdoorMode", new TableInfo.Column("outdoorMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("roomTempControl", new TableInfo.Column("roomTempControl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("heatingTiming", new TableInfo.Column("heatingTiming", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("rapidHotWater", new TableInfo.Column("rapidHotWater", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("rapidHeating", new TableInfo.Column("rapidHeating", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("roomTempRecogTemp", new TableInfo.Column("roomTempRecogTemp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("faultCode", new TableInfo.Column("faultCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("errorCode", new TableInfo.Column("errorCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("errorType", new TableInfo.Column("errorType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("bathWaterInjectionSetting", new TableInfo.Column("bathWaterInjectionSetting", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("waterInjectionStatus", new TableInfo.Column("waterInjectionStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("remainingWater", new TableInfo.Column("remainingWater", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("faucetNotCloseSign", new TableInfo.Column("faucetNotCloseSign", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("hotWaterUseableSign", new TableInfo.Column("hotWaterUseableSign", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("cycleModeSetting", new TableInfo.Column("cycleModeSetting", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("cycleReservationTimeSetting", new TableInfo.Column("cycleReservationTimeSetting", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("temporaryCycleInsulationSetting", new TableInfo.Column("temporaryCycleInsulationSetting", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("cycleReservationSetting", new TableInfo.Column("cycleReservationSetting", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("waterInjectionCompleteConfirm", new TableInfo.Column("waterInjectionCompleteConfirm", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("childLock", new TableInfo.Column("childLock", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("priority", new TableInfo.Column("priority", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("regularMode", new TableInfo.Column("regularMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("showerMode", new TableInfo.Column("showerMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("massageMode", new TableInfo.Column("massageMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("bathtubMode", new TableInfo.Column("bathtubMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("lowTempMode", new TableInfo.Column("lowTempMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("kitchenMode", new TableInfo.Column("kitchenMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("hotWaterTempOperate", new TableInfo.Column("hotWaterTempOperate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("bathWaterInjectionOperate", new TableInfo.Column("bathWaterInjectionOperate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("wifiState", new TableInfo.Column("wifiState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // productType is the other NOT NULL INTEGER column in this table, and it appears again as
        // NOT NULL INTEGER in FaultCodeG.
        _columnsDeviceEntity.put("productType", new TableInfo.Column("productType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // csTds starts a run of nullable columns, matching the TEXT columns declared without NOT
        // NULL. Flipping one of these flags without changing the table makes validation fail on
        // every existing file.
        _columnsDeviceEntity.put("csTds", new TableInfo.Column("csTds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("jsTemp", new TableInfo.Column("jsTemp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("firstFilterTotalFlow", new TableInfo.Column("firstFilterTotalFlow", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("firstFilterRatedFlow", new TableInfo.Column("firstFilterRatedFlow", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("firstFilterTotalDay", new TableInfo.Column("firstFilterTotalDay", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("firstFilterRatedDay", new TableInfo.Column("firstFilterRatedDay", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("firstFilterRemainingLife", new TableInfo.Column("firstFilterRemainingLife", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("secondFilterTotalFlow", new TableInfo.Column("secondFilterTotalFlow", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("secondFilterRatedFlow", new TableInfo.Column("secondFilterRatedFlow", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("secondFilterTotalDay", new TableInfo.Column("secondFilterTotalDay", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("secondFilterRatedDay", new TableInfo.Column("secondFilterRatedDay", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("secondFilterRemainingLife", new TableInfo.Column("secondFilterRemainingLife", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("thirdFilterTotalFlow", new TableInfo.Column("thirdFilterTotalFlow", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("thirdFilterRatedFlow", new TableInfo.Column("thirdFilterRatedFlow", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("thirdFilterTotalDay", new TableInfo.Column("thirdFilterTotalDay", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("thirdFilterRatedDay", new TableInfo.Column("thirdFilterRatedDay", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("thirdFilterRemainingLife", new TableInfo.Column("thirdFilterRemainingLife", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("burningStateDHW", new TableInfo.Column("burningStateDHW", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("burningStateCH", new TableInfo.Column("burningStateCH", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("temperatureUnit", new TableInfo.Column("temperatureUnit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("waterPressureUnit", new TableInfo.Column("waterPressureUnit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("waterPressure", new TableInfo.Column("waterPressure", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("heatingReservationMode", new TableInfo.Column("heatingReservationMode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("hotWaterReservationMode", new TableInfo.Column("hotWaterReservationMode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("hotWaterTempBound", new TableInfo.Column("hotWaterTempBound", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("heatingTempBound", new TableInfo.Column("heatingTempBound", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("cycleReservationSetting1", new TableInfo.Column("cycleReservationSetting1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("hotWaterOutletWaterTemp", new TableInfo.Column("hotWaterOutletWaterTemp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("heatingOutletWaterTemp", new TableInfo.Column("heatingOutletWaterTemp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("heatingTempSetting", new TableInfo.Column("heatingTempSetting", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("ecoMode", new TableInfo.Column("ecoMode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("heatingType", new TableInfo.Column("heatingType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("waterFlowState", new TableInfo.Column("waterFlowState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("quickWater", new TableInfo.Column("quickWater", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("tfthardversion", new TableInfo.Column("tfthardversion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("tftsoftversion", new TableInfo.Column("tftsoftversion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("systemCategory", new TableInfo.Column("systemCategory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("circulationPumpStateGroup1_1", new TableInfo.Column("circulationPumpStateGroup1_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("circulationPumpStateGroup1_2", new TableInfo.Column("circulationPumpStateGroup1_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("circulationPumpStateGroup2_1", new TableInfo.Column("circulationPumpStateGroup2_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("circulationPumpStateGroup2_2", new TableInfo.Column("circulationPumpStateGroup2_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("currentRunningTime", new TableInfo.Column("currentRunningTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("cumulativeRunningTime", new TableInfo.Column("cumulativeRunningTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("circulationPumpUseTimeGroup1_1", new TableInfo.Column("circulationPumpUseTimeGroup1_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("circulationPumpUseTimeGroup1_2", new TableInfo.Column("circulationPumpUseTimeGroup1_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("circulationPumpUseTimeGroup2_1", new TableInfo.Column("circulationPumpUseTimeGroup2_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("circulationPumpUseTimeGroup2_2", new TableInfo.Column("circulationPumpUseTimeGroup2_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("fanState", new TableInfo.Column("fanState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("returnWaterTemp", new TableInfo.Column("returnWaterTemp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("hotWaterOutletWaterFlow", new TableInfo.Column("hotWaterOutletWaterFlow", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("subSystemInfo", new TableInfo.Column("subSystemInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("roomTempSetting", new TableInfo.Column("roomTempSetting", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("roomTemperature", new TableInfo.Column("roomTemperature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("thermalStatus", new TableInfo.Column("thermalStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("heatingReservationSetting", new TableInfo.Column("heatingReservationSetting", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("serviceEndTime", new TableInfo.Column("serviceEndTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("rssi", new TableInfo.Column("rssi", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("turnOnHour", new TableInfo.Column("turnOnHour", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("turnOffHour", new TableInfo.Column("turnOffHour", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("oneKeyDrain", new TableInfo.Column("oneKeyDrain", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("oneKeyDrainEndTime", new TableInfo.Column("oneKeyDrainEndTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("geoLocations", new TableInfo.Column("geoLocations", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("drain", new TableInfo.Column("drain", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("forthFilterRemainingLife", new TableInfo.Column("forthFilterRemainingLife", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("barCode", new TableInfo.Column("barCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("disableSwitch", new TableInfo.Column("disableSwitch", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("modelType", new TableInfo.Column("modelType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("roomType", new TableInfo.Column("roomType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("parentMac", new TableInfo.Column("parentMac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("childMac", new TableInfo.Column("childMac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("addParentTime", new TableInfo.Column("addParentTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // bindShare and tempCtrlFirst are nullable INTEGER columns, unlike share and productType,
        // which reject null.
        _columnsDeviceEntity.put("bindShare", new TableInfo.Column("bindShare", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("tempCtrlFirst", new TableInfo.Column("tempCtrlFirst", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("heaterList", new TableInfo.Column("heaterList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("operationType", new TableInfo.Column("operationType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // heatingTypeSetting breaks the nullable run. It is NOT NULL in the CREATE statement, so
        // the flag is true here.
        _columnsDeviceEntity.put("heatingTypeSetting", new TableInfo.Column("heatingTypeSetting", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("pressurizationMode", new TableInfo.Column("pressurizationMode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("frozenState", new TableInfo.Column("frozenState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // From controllerNumber through fofPushStatus every column is NOT NULL, again mirroring
        // the CREATE statement.
        _columnsDeviceEntity.put("controllerNumber", new TableInfo.Column("controllerNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("paraSet3", new TableInfo.Column("paraSet3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("heatingReservationTime", new TableInfo.Column("heatingReservationTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("hpUnitOperationMode", new TableInfo.Column("hpUnitOperationMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("hpUnitColdTempSetting", new TableInfo.Column("hpUnitColdTempSetting", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("hpUnitHotTempSetting", new TableInfo.Column("hpUnitHotTempSetting", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("hpUnitPower", new TableInfo.Column("hpUnitPower", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("outDoorTemperature", new TableInfo.Column("outDoorTemperature", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("hpUnitConnect", new TableInfo.Column("hpUnitConnect", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("hpUnitWatching", new TableInfo.Column("hpUnitWatching", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("rapidHeatingSetting", new TableInfo.Column("rapidHeatingSetting", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("usuallyReservationSetting", new TableInfo.Column("usuallyReservationSetting", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("hotWaterReservationSetting", new TableInfo.Column("hotWaterReservationSetting", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("operationStatus", new TableInfo.Column("operationStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("heatTempSetting", new TableInfo.Column("heatTempSetting", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("autoAdjustTemperature", new TableInfo.Column("autoAdjustTemperature", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("autoAdjustTemperatureTopValue", new TableInfo.Column("autoAdjustTemperatureTopValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("autoAdjustTemperatureBottomValue", new TableInfo.Column("autoAdjustTemperatureBottomValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("autoAdjustTemperatureValue", new TableInfo.Column("autoAdjustTemperatureValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("warmSpecial", new TableInfo.Column("warmSpecial", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("hasWaterTank", new TableInfo.Column("hasWaterTank", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("freezeState", new TableInfo.Column("freezeState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("hotWaterWarmStatus", new TableInfo.Column("hotWaterWarmStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("cycleReservation", new TableInfo.Column("cycleReservation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("waterQuality", new TableInfo.Column("waterQuality", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("hotWaterVolume", new TableInfo.Column("hotWaterVolume", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("hotWaterReservationTime", new TableInfo.Column("hotWaterReservationTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("temporaryCycleInsulationTime", new TableInfo.Column("temporaryCycleInsulationTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("singleDualTank", new TableInfo.Column("singleDualTank", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("fofMark", new TableInfo.Column("fofMark", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("fofPushStatus", new TableInfo.Column("fofPushStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // From lBurningState through rFryTempSetting the columns are nullable again.
        _columnsDeviceEntity.put("lBurningState", new TableInfo.Column("lBurningState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("lTimerInfo", new TableInfo.Column("lTimerInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("lOperationMode", new TableInfo.Column("lOperationMode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("rBurningState", new TableInfo.Column("rBurningState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("rTimerInfo", new TableInfo.Column("rTimerInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("rOperationMode", new TableInfo.Column("rOperationMode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("lerrorCode", new TableInfo.Column("lerrorCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("rerrorCode", new TableInfo.Column("rerrorCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("buyTime", new TableInfo.Column("buyTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("lifespanTime", new TableInfo.Column("lifespanTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("lTotalBurningTimes", new TableInfo.Column("lTotalBurningTimes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("rTotalBurningTimes", new TableInfo.Column("rTotalBurningTimes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("lTotalBurningTime", new TableInfo.Column("lTotalBurningTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("rTotalBurningTime", new TableInfo.Column("rTotalBurningTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("lastUseTime", new TableInfo.Column("lastUseTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("showlimitTime", new TableInfo.Column("showlimitTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("timeCell", new TableInfo.Column("timeCell", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceEntity.put("lFryTempSetting", new TableInfo.Column("lFryTempSetting", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Last of the 184 entries; its position must match nothing in particular, because columns
        // are compared by name through the map, not by order.
        _columnsDeviceEntity.put("rFryTempSetting", new TableInfo.Column("rFryTempSetting", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // DeviceEntity declares no foreign keys and no indices, so both sets stay empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceEntity = new TableInfo("DeviceEntity", _columnsDeviceEntity, _foreignKeysDeviceEntity, _indicesDeviceEntity);
        // Reads the live DeviceEntity layout for comparison with the 184 expected columns.
        final TableInfo _existingDeviceEntity = TableInfo.read(_db, "DeviceEntity");
        // A single column with a wrong type, nullability or key position is enough to fail here,
        // and the AreaEntity check has already passed by this point.
        if (!_infoDeviceEntity.equals(_existingDeviceEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceEntity(com.pelralia.rinnai.furnace.db.entity.DeviceEntity).\n"
                  + " Expected:\n" + _infoDeviceEntity + "\n"
                  + " Found:\n" + _existingDeviceEntity);
        }
        // WiFiEntity: ssid is NOT NULL at key position 1 and psw is NOT NULL, matching the
        // two-column CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsWiFiEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsWiFiEntity.put("ssid", new TableInfo.Column("ssid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiFiEntity.put("psw", new TableInfo.Column("psw", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWiFiEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWiFiEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWiFiEntity = new TableInfo("WiFiEntity", _columnsWiFiEntity, _foreignKeysWiFiEntity, _indicesWiFiEntity);
        final TableInfo _existingWiFiEntity = TableInfo.read(_db, "WiFiEntity");
        // A mismatch here stops validation before Message and the later tables are read.
        if (!_infoWiFiEntity.equals(_existingWiFiEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "WiFiEntity(com.pelralia.rinnai.furnace.db.entity.WiFiEntity).\n"
                  + " Expected:\n" + _infoWiFiEntity + "\n"
                  + " Found:\n" + _existingWiFiEntity);
        }
        // 17 Message columns; as in createAllTables, only remark, parentDeviceId and deviceType
        // are checked as nullable.
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(17);
        // id is the only key column, at position 1.
        _columnsMessage.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("sharePersonUsername", new TableInfo.Column("sharePersonUsername", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("sharedPersonUsername", new TableInfo.Column("sharedPersonUsername", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("operationType", new TableInfo.Column("operationType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("deviceName", new TableInfo.Column("deviceName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("isShow", new TableInfo.Column("isShow", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("sharedPersonAvatar", new TableInfo.Column("sharedPersonAvatar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("parentDeviceId", new TableInfo.Column("parentDeviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("deviceType", new TableInfo.Column("deviceType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessage = new TableInfo("Message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final TableInfo _existingMessage = TableInfo.read(_db, "Message");
        // The error text for this table names a class outside the entity package, exactly as given
        // in the message string.
        if (!_infoMessage.equals(_existingMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "Message(com.pelralia.rinnai.furnace.bean.Message).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // FaultCodeG: six NOT NULL columns with id at key position 1.
        final HashMap<String, TableInfo.Column> _columnsFaultCodeG = new HashMap<String, TableInfo.Column>(6);
        _columnsFaultCodeG.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFaultCodeG.put("productType", new TableInfo.Column("productType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFaultCodeG.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFaultCodeG.put("isControl", new TableInfo.Column("isControl", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFaultCodeG.put("faultCode", new TableInfo.Column("faultCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFaultCodeG.put("classID", new TableInfo.Column("classID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFaultCodeG = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFaultCodeG = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFaultCodeG = new TableInfo("FaultCodeG", _columnsFaultCodeG, _foreignKeysFaultCodeG, _indicesFaultCodeG);
        final TableInfo _existingFaultCodeG = TableInfo.read(_db, "FaultCodeG");
        if (!_infoFaultCodeG.equals(_existingFaultCodeG)) {
          return new RoomOpenHelper.ValidationResult(false, "FaultCodeG(com.pelralia.rinnai.furnace.db.entity.FaultCodeG).\n"
                  + " Expected:\n" + _infoFaultCodeG + "\n"
                  + " Found:\n" + _existingFaultCodeG);
        }
        // FaultVersion's single column is both NOT NULL and key position 1.
        final HashMap<String, TableInfo.Column> _columnsFaultVersion = new HashMap<String, TableInfo.Column>(1);
        _columnsFaultVersion.put("version", new TableInfo.Column("version", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFaultVersion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFaultVersion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFaultVersion = new TableInfo("FaultVersion", _columnsFaultVersion, _foreignKeysFaultVersion, _indicesFaultVersion);
        final TableInfo _existingFaultVersion = TableInfo.read(_db, "FaultVersion");
        if (!_infoFaultVersion.equals(_existingFaultVersion)) {
          return new RoomOpenHelper.ValidationResult(false, "FaultVersion(com.pelralia.rinnai.furnace.db.entity.FaultVersion).\n"
                  + " Expected:\n" + _infoFaultVersion + "\n"
                  + " Found:\n" + _existingFaultVersion);
        }
        // DeviceMessageEntity checks its composite key by position.
        final HashMap<String, TableInfo.Column> _columnsDeviceMessageEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsDeviceMessageEntity.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // type is key position 2 after deviceId at 1. Swapping the column order in PRIMARY KEY
        // without changing these positions fails validation.
        _columnsDeviceMessageEntity.put("type", new TableInfo.Column("type", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // has is an ordinary NOT NULL INTEGER column, at key position 0.
        _columnsDeviceMessageEntity.put("has", new TableInfo.Column("has", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceMessageEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceMessageEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceMessageEntity = new TableInfo("DeviceMessageEntity", _columnsDeviceMessageEntity, _foreignKeysDeviceMessageEntity, _indicesDeviceMessageEntity);
        final TableInfo _existingDeviceMessageEntity = TableInfo.read(_db, "DeviceMessageEntity");
        if (!_infoDeviceMessageEntity.equals(_existingDeviceMessageEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceMessageEntity(com.pelralia.rinnai.furnace.db.entity.DeviceMessageEntity).\n"
                  + " Expected:\n" + _infoDeviceMessageEntity + "\n"
                  + " Found:\n" + _existingDeviceMessageEntity);
        }
        // WifiConfigLog: five NOT NULL columns plus the id key.
        final HashMap<String, TableInfo.Column> _columnsWifiConfigLog = new HashMap<String, TableInfo.Column>(6);
        _columnsWifiConfigLog.put("mac", new TableInfo.Column("mac", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWifiConfigLog.put("authCode", new TableInfo.Column("authCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWifiConfigLog.put("phone", new TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWifiConfigLog.put("event", new TableInfo.Column("event", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWifiConfigLog.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is not-null false yet key position 1. This matches `id` INTEGER with PRIMARY
        // KEY(`id`) and no NOT NULL, the rowid-alias form used in createAllTables.
        _columnsWifiConfigLog.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWifiConfigLog = new HashSet<TableInfo.ForeignKey>(0);
        // WifiConfigLog is the only table here with an expected index, so this set has size 1
        // instead of 0.
        final HashSet<TableInfo.Index> _indicesWifiConfigLog = new HashSet<TableInfo.Index>(1);
        // The expected index is given by name, non-unique flag, columns phone then timestamp, and
        // both ascending. Renaming the index or reordering its columns in createAllTables without
        // updating this entry makes validation fail.
        _indicesWifiConfigLog.add(new TableInfo.Index("index_WifiConfigLog_phone_timestamp", false, Arrays.asList("phone", "timestamp"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoWifiConfigLog = new TableInfo("WifiConfigLog", _columnsWifiConfigLog, _foreignKeysWifiConfigLog, _indicesWifiConfigLog);
        final TableInfo _existingWifiConfigLog = TableInfo.read(_db, "WifiConfigLog");
        // Last table check; a mismatch here is reported even though the seven earlier tables
        // matched.
        if (!_infoWifiConfigLog.equals(_existingWifiConfigLog)) {
          return new RoomOpenHelper.ValidationResult(false, "WifiConfigLog(com.pelralia.rinnai.furnace.db.entity.WifiConfigLog).\n"
                  + " Expected:\n" + _infoWifiConfigLog + "\n"
                  + " Found:\n" + _existingWifiConfigLog);
        }
        // Reached only when all eight tables matched their expected descriptions; no message is
        // needed on success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9a2e9075bcdf9d8faa70361eaef5eb01", "41fe91909eaf228e0cb6d1c92ea1e7a0");
    // The helper configuration takes the context and file name from the Room configuration and the
    // RoomOpenHelper built above as its callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the Room configuration chooses the concrete helper. The delegate above is
    // only reached through the callback it was given.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that reports writes on the listed tables to observers.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because this schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the CREATE statements exactly and cover every table the DAOs write to.
    // A table left out would never report its changes to observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AreaEntity","DeviceEntity","WiFiEntity","Message","FaultCodeG","FaultVersion","DeviceMessageEntity","WifiConfigLog");
  }

  // Deletes every row from the eight entity tables while keeping the tables, the index and
  // room_master_table. The stored identity hash therefore survives, and the file still validates
  // on the next open.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    // Opens, or reuses, the writable connection from the helper built in createOpenHelper.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The eight deletes run in one transaction, so they commit together or not at all.
      super.beginTransaction();
      // DELETE without WHERE empties a table but leaves its definition and indices in place.
      _db.execSQL("DELETE FROM `AreaEntity`");
      _db.execSQL("DELETE FROM `DeviceEntity`");
      _db.execSQL("DELETE FROM `WiFiEntity`");
      _db.execSQL("DELETE FROM `Message`");
      _db.execSQL("DELETE FROM `FaultCodeG`");
      _db.execSQL("DELETE FROM `FaultVersion`");
      _db.execSQL("DELETE FROM `DeviceMessageEntity`");
      _db.execSQL("DELETE FROM `WifiConfigLog`");
      // Reached only if every delete succeeded. Without this call, endTransaction rolls all of
      // them back.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not a delete threw, so the transaction is always closed before the cleanup
      // below.
      super.endTransaction();
      // A FULL checkpoint copies pages from the write-ahead log into the main file. The returned
      // cursor is closed at once, since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction. When a caller's outer transaction is still
      // open, the step is skipped and the freed pages stay in the file.
      if (!_db.inTransaction()) {
        // Rebuilds the file so that space freed by the deletes is returned.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the type converter classes its implementation reports. Room checks
  // this map against the converters supplied in the configuration.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // One entry per DAO type, five in all; a new DAO needs its own entry here.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AreaDao.class, AreaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceDao.class, DeviceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WiFiDao.class, WiFiDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageDao.class, MessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FaultDao.class, FaultDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are needed, so the set stays empty.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Declares no auto-migrations. The spec map is ignored, and Arrays.asList with no arguments
  // gives an empty fixed-size list. Any step from an older version must therefore come through the
  // migrations in the configuration.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Double-checked lazy creation. The first read of the volatile field avoids the lock once the
  // DAO exists. The second read inside the lock stops two threads that both saw null from building
  // two instances, so each call returns the same AreaDao_Impl.
  @Override
  public AreaDao areaDao() {
    if (_areaDao != null) {
      return _areaDao;
    } else {
      // Locks on this database object, the same lock used by all five getters. A first-time
      // creation of one DAO briefly blocks the first creation of another.
      synchronized(this) {
        if(_areaDao == null) {
          // The implementation receives this database and goes through it for connections and
          // transactions.
          _areaDao = new AreaDao_Impl(this);
        }
        return _areaDao;
      }
    }
  }

  // Same pattern as areaDao, guarding _deviceDao.
  @Override
  public DeviceDao deviceDao() {
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      // Same lock on this database object as the other getters.
      synchronized(this) {
        if(_deviceDao == null) {
          _deviceDao = new DeviceDao_Impl(this);
        }
        return _deviceDao;
      }
    }
  }

  // Same pattern for _wiFiDao, with the method name spelled as the parent declares it.
  @Override
  public WiFiDao wifidao() {
    if (_wiFiDao != null) {
      return _wiFiDao;
    } else {
      synchronized(this) {
        if(_wiFiDao == null) {
          _wiFiDao = new WiFiDao_Impl(this);
        }
        return _wiFiDao;
      }
    }
  }

  // Same pattern for _messageDao.
  @Override
  public MessageDao messageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  // Same pattern for _faultDao, the last of the five cached DAOs.
  @Override
  public FaultDao faultDao() {
    if (_faultDao != null) {
      return _faultDao;
    } else {
      // The second null check inside the lock is needed; without it, two racing first calls could
      // each build a FaultDao_Impl.
      synchronized(this) {
        if(_faultDao == null) {
          _faultDao = new FaultDao_Impl(this);
        }
        return _faultDao;
      }
    }
  }
}
