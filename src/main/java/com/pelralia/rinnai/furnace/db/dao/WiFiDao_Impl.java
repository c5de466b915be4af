/*
 * Saves Wi-Fi passwords and a log of provisioning results in Room, and reads them back through a
 * caller-supplied RoomDatabase. Each write runs in its own transaction through an INSERT OR
 * REPLACE adapter or a shared DELETE statement, and commits only if that statement finishes
 * without throwing. Queries borrow a pooled RoomSQLiteQuery, compare keys with = rather than IS,
 * then close the cursor and release the query in finally. Writers store null text as "", but
 * readers pass a NULL cell back as null, so only rows written outside these adapters can come back
 * with null strings.
 */
package com.pelralia.rinnai.furnace.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelralia.rinnai.furnace.db.entity.WiFiEntity;
import com.pelralia.rinnai.furnace.db.entity.WifiConfigLog;

import java.lang.Class;
import java.lang.Integer;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * WiFiDao over tables WiFiEntity (saved Wi-Fi passwords by ssid) and WifiConfigLog (provisioning
 * results; id is the rowid, assigned on insert when null).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WiFiDao_Impl implements WiFiDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WiFiEntity> __insertionAdapterOfWiFiEntity;

  // Binds mac, authCode and phone as "" when null. The event and timestamp numbers are stored
  // exactly as given.
  private final EntityInsertionAdapter<WifiConfigLog> __insertionAdapterOfWifiConfigLog;

  private final SharedSQLiteStatement __preparedStmtOfClearLog;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public WiFiDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWiFiEntity = new EntityInsertionAdapter<WiFiEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `WiFiEntity` (`ssid`,`psw`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WiFiEntity value) {
        stmt.bindString(1, value.getSsid() == null ? "" : value.getSsid());
        stmt.bindString(2, value.getPsw() == null ? "" : value.getPsw());
      }
    };
    this.__insertionAdapterOfWifiConfigLog = new EntityInsertionAdapter<WifiConfigLog>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `WifiConfigLog` (`mac`,`authCode`,`phone`,`event`,`timestamp`,`id`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WifiConfigLog value) {
        stmt.bindString(1, value.getMac() == null ? "" : value.getMac());
        stmt.bindString(2, value.getAuthCode() == null ? "" : value.getAuthCode());
        stmt.bindString(3, value.getPhone() == null ? "" : value.getPhone());
        stmt.bindLong(4, value.getEvent());
        stmt.bindLong(5, value.getTimestamp());
        // A null id is bound as NULL. A non-null id that matches an existing row replaces that
        // row, because of OR REPLACE.
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
      }
    };
    this.__preparedStmtOfClearLog = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM WifiConfigLog";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM WiFiEntity";
        return _query;
      }
    };
  }

  /**
   * The password stored for this ssid (the parameter is named mac).
   */
  @Override
  public WiFiEntity findPsw(final String mac) {
    final String _sql = "SELECT * FROM WiFiEntity WHERE ssid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
      final int _cursorIndexOfPsw = CursorUtil.getColumnIndexOrThrow(_cursor, "psw");
      final WiFiEntity _result;
      if (_cursor.moveToFirst()) {
        // A stored "" comes back as "", and only a real NULL cell becomes null.
        final String _tmpSsid = _cursor.isNull(_cursorIndexOfSsid) ? null : _cursor.getString(_cursorIndexOfSsid);
        final String _tmpPsw = _cursor.isNull(_cursorIndexOfPsw) ? null : _cursor.getString(_cursorIndexOfPsw);
        _result = new WiFiEntity(_tmpSsid, _tmpPsw);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final WiFiEntity wifi) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWiFiEntity.insert(wifi);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertConfigLog(final WifiConfigLog wifi) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWifiConfigLog.insert(wifi);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WifiConfigLog> findConfigLog(final String phone, final long time) {
    final String _sql = "SELECT * FROM WifiConfigLog WHERE phone=? AND timestamp>? ORDER BY timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    // time goes to the second placeholder, after phone, matching the order in the SQL.
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfAuthCode = CursorUtil.getColumnIndexOrThrow(_cursor, "authCode");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<WifiConfigLog> _result = new ArrayList<WifiConfigLog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpMac = _cursor.isNull(_cursorIndexOfMac) ? null : _cursor.getString(_cursorIndexOfMac);
        final String _tmpAuthCode = _cursor.isNull(_cursorIndexOfAuthCode) ? null : _cursor.getString(_cursorIndexOfAuthCode);
        final String _tmpPhone = _cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone);
        final int _tmpEvent = _cursor.getInt(_cursorIndexOfEvent);
        final long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        // The id is read as an int and boxed. A NULL cell yields a null id instead of 0.
        final Integer _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
        _result.add(new WifiConfigLog(_tmpMac, _tmpAuthCode, _tmpPhone, _tmpEvent, _tmpTimestamp, _tmpId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clearLog() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearLog.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearLog.release(_stmt);
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  // No type converters are needed, since every column maps straight to a String, int, long or
  // Integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
