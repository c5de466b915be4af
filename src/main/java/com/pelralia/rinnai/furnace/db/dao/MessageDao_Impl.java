/*
 * Persists server messages and per-device read flags through Room, and returns them either as
 * one-shot lists or as LiveData that re-runs its query whenever the Message table changes. Writes
 * go through an insertion adapter or the executeUpdateDelete helper, each in its own transaction
 * that commits only if the statement finishes without throwing. All reads share readMessage, which
 * maps the current cursor row to a Message. NOT NULL text passes through bindNotNull on the way in
 * and notNull on the way out, so null becomes "" both ways, while remark, parentDeviceId and
 * deviceType keep NULL. Lookups bind keys with bindNullable and compare with IS.
 */
package com.pelralia.rinnai.furnace.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelralia.rinnai.furnace.bean.Message;
import com.pelralia.rinnai.furnace.db.entity.DeviceMessageEntity;

import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * MessageDao over tables Message (server messages; deviceId names the device, time orders them)
 * and DeviceMessageEntity (per device and message type, has = 0 unread / 1 read).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_Impl implements MessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  private final EntityInsertionAdapter<DeviceMessageEntity> __insertionAdapterOfDeviceMessageEntity;

  // Each SharedSQLiteStatement below holds one compiled UPDATE or DELETE. executeUpdateDelete
  // borrows it, binds its arguments and releases it again.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfClearDeviceMessage;

  // The placeholders are ?1 for deviceName and ?2 for deviceId, so updateDevName passes name
  // before mac.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDevName;

  private final SharedSQLiteStatement __preparedStmtOfClearDM;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMessage;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Plain @Insert: ABORT, so one message whose id is already stored fails the whole list.
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Message` (`id`,`time`,`title`,`content`,`url`,`status`,`sharePersonUsername`,`sharedPersonUsername`,`type`,`operationType`,`deviceId`,`deviceName`,`isShow`,`sharedPersonAvatar`,`remark`,`parentDeviceId`,`deviceType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // Gson can leave a NOT NULL text field null when the server omits it; it is stored as "".
        bindNotNull(stmt, 1, value.getId());
        stmt.bindLong(2, value.getTime());
        bindNotNull(stmt, 3, value.getTitle());
        bindNotNull(stmt, 4, value.getContent());
        bindNotNull(stmt, 5, value.getUrl());
        stmt.bindLong(6, value.getStatus());
        bindNotNull(stmt, 7, value.getSharePersonUsername());
        bindNotNull(stmt, 8, value.getSharedPersonUsername());
        stmt.bindLong(9, value.getType());
        stmt.bindLong(10, value.getOperationType());
        bindNotNull(stmt, 11, value.getDeviceId());
        bindNotNull(stmt, 12, value.getDeviceName());
        // isShow is already an int and is stored as the number itself, not as a boolean 0/1.
        stmt.bindLong(13, value.isShow());
        bindNotNull(stmt, 14, value.getSharedPersonAvatar());
        // These three columns accept NULL, so a null value is stored as NULL rather than "", and
        // readMessage returns it as null.
        bindNullable(stmt, 15, value.getRemark());
        bindNullable(stmt, 16, value.getParentDeviceId());
        bindNullable(stmt, 17, value.getDeviceType());
      }
    };
    // OR REPLACE means saving a flag that conflicts on a unique key overwrites the old row, unlike
    // Message inserts, which abort.
    this.__insertionAdapterOfDeviceMessageEntity = new EntityInsertionAdapter<DeviceMessageEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DeviceMessageEntity` (`deviceId`,`type`,`has`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceMessageEntity value) {
        bindNotNull(stmt, 1, value.getDeviceId());
        stmt.bindLong(2, value.getType());
        stmt.bindLong(3, value.getHas());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Message";
        return _query;
      }
    };
    this.__preparedStmtOfClearDeviceMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Message WHERE deviceId IS ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDevName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Message SET deviceName=? WHERE deviceId IS ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearDM = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DeviceMessageEntity";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Message WHERE id IS ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<Message> message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // When a duplicate id aborts one element, the exception skips setTransactionSuccessful and
      // endTransaction rolls back the messages already inserted from this list.
      __insertionAdapterOfMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Messages of this type only, newest first.
   */
  @Override
  public LiveData<List<Message>> findList(final int type) {
    final String _sql = "SELECT * FROM Message WHERE type IS ? ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, type);
    // The statement stays bound for the life of the LiveData, which re-runs it on each change to
    // Message.
    return liveList(_statement);
  }

  @Override
  public LiveData<List<Message>> findDList(final int type, final String mac) {
    final String _sql = "SELECT * FROM Message WHERE deviceId IS ? AND type IS ? ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // mac goes to ?1 and type to ?2, matching the order of the SQL placeholders.
    bindNullable(_statement, 1, mac);
    _statement.bindLong(2, type);
    return liveList(_statement);
  }

  @Override
  public Message findById(final String id) {
    final String _sql = "SELECT * FROM Message WHERE id IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindNullable(_statement, 1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Message _result;
      if (_cursor.moveToFirst()) {
        _result = readMessage(_cursor);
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
  public void clear() {
    executeUpdateDelete(__preparedStmtOfClear);
  }

  @Override
  public void clearDeviceMessage(final String mac) {
    executeUpdateDelete(__preparedStmtOfClearDeviceMessage, mac);
  }

  @Override
  public void saveDeviceMessageFlag(final DeviceMessageEntity messageUpdateFlag) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceMessageEntity.insert(messageUpdateFlag);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateDevName(final String mac, final String name) {
    return executeUpdateDelete(__preparedStmtOfUpdateDevName, name, mac);
  }

  @Override
  public Integer findTag(final String mac, final int type) {
    final String _sql = "SELECT has FROM DeviceMessageEntity WHERE deviceId IS ? AND type IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    bindNullable(_statement, 1, mac);
    _statement.bindLong(2, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // Column 0 is has, the only selected column. The isNull check keeps a NULL from being read
      // as 0.
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getInt(0);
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
   * Messages of this type, newest first; callers take the largest time.
   */
  @Override
  public List<Message> findLastTime(final int type) {
    // Same query as findList, but run once on the calling thread. The newest message, if any, is
    // element 0, and an empty list means none of this type is stored.
    final String _sql = "SELECT * FROM Message WHERE type IS ? ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readMessages(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clearDM() {
    executeUpdateDelete(__preparedStmtOfClearDM);
  }

  @Override
  public void deleteMessage(final String id) {
    executeUpdateDelete(__preparedStmtOfDeleteMessage, id);
  }

  // No type converters are needed, since every column maps straight to a String, int or long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private LiveData<List<Message>> liveList(final RoomSQLiteQuery _statement) {
    // Observes only the Message table, with inTransaction false, so the callable runs outside a
    // transaction each time the table is invalidated.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Message"}, false, new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readMessages(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Binds args to placeholders 1..n in the order given, executes in a transaction and returns the
  // number of rows changed. With no args the bind loop is skipped. The statement is released in
  // finally, even if execution throws.
  private int executeUpdateDelete(final SharedSQLiteStatement shared, final String... args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = shared.acquire();
    for (int _i = 0; _i < args.length; _i++) {
      // A null arg is bound as NULL, so a "column IS ?" test then matches only NULL cells.
      bindNullable(_stmt, _i + 1, args[_i]);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      shared.release(_stmt);
    }
  }

  // Relies on a freshly queried cursor that sits before the first row. The first moveToNext then
  // lands on row 0, and an empty cursor gives an empty list.
  private static List<Message> readMessages(final Cursor _cursor) {
    final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      _result.add(readMessage(_cursor));
    }
    return _result;
  }

  // Reads the row the cursor is on without moving it. Column indexes are looked up by name on each
  // call, and getColumnIndexOrThrow throws if a column is missing from the result set.
  private static Message readMessage(final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
    final int _cursorIndexOfSharePersonUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "sharePersonUsername");
    final int _cursorIndexOfSharedPersonUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedPersonUsername");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfOperationType = CursorUtil.getColumnIndexOrThrow(_cursor, "operationType");
    final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
    final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
    final int _cursorIndexOfIsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "isShow");
    final int _cursorIndexOfSharedPersonAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedPersonAvatar");
    final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
    final int _cursorIndexOfParentDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDeviceId");
    final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
    // The arguments must follow the Message constructor's parameter order. Swapping two String
    // columns would compile but put values in the wrong fields.
    return new Message(
        notNull(_cursor, _cursorIndexOfId),
        _cursor.getLong(_cursorIndexOfTime),
        notNull(_cursor, _cursorIndexOfTitle),
        notNull(_cursor, _cursorIndexOfContent),
        notNull(_cursor, _cursorIndexOfUrl),
        _cursor.getInt(_cursorIndexOfStatus),
        notNull(_cursor, _cursorIndexOfSharePersonUsername),
        notNull(_cursor, _cursorIndexOfSharedPersonUsername),
        _cursor.getInt(_cursorIndexOfType),
        _cursor.getInt(_cursorIndexOfOperationType),
        notNull(_cursor, _cursorIndexOfDeviceId),
        notNull(_cursor, _cursorIndexOfDeviceName),
        _cursor.getInt(_cursorIndexOfIsShow),
        notNull(_cursor, _cursorIndexOfSharedPersonAvatar),
        _cursor.isNull(_cursorIndexOfRemark) ? null : _cursor.getString(_cursorIndexOfRemark),
        _cursor.isNull(_cursorIndexOfParentDeviceId) ? null : _cursor.getString(_cursorIndexOfParentDeviceId),
        _cursor.isNull(_cursorIndexOfDeviceType) ? null : _cursor.getString(_cursorIndexOfDeviceType));
  }

  // Maps a NULL cell in a NOT NULL text column to "", which mirrors bindNotNull on writes.
  private static String notNull(final Cursor _cursor, final int index) {
    return _cursor.isNull(index) ? "" : _cursor.getString(index);
  }

  // Writes "" in place of null so that a NOT NULL text column never receives NULL.
  private static void bindNotNull(final androidx.sqlite.db.SupportSQLiteProgram stmt, final int index, final String value) {
    stmt.bindString(index, value == null ? "" : value);
  }

  // Binds SQL NULL for null. It is used for nullable columns and for lookup keys.
  private static void bindNullable(final androidx.sqlite.db.SupportSQLiteProgram stmt, final int index, final String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }
}
