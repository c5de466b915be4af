/*
 * Keeps the AreaEntity table in Room: insertArea writes a list, clear empties the table, and
 * findAll, findAllLevels and find run SELECTs whose rows readArea turns into AreaEntity objects.
 * Each write runs between beginTransaction and endTransaction and is kept only if
 * setTransactionSuccessful was reached, so a throw rolls it back. Each read closes its cursor and
 * returns its pooled query in a finally block, also when reading throws.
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

import com.pelralia.rinnai.furnace.db.entity.AreaEntity;

import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AreaDao over table AreaEntity (id, pid, name).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AreaDao_Impl implements AreaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AreaEntity> __insertionAdapterOfAreaEntity;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public AreaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // REPLACE lets a row whose id already exists be overwritten instead of failing the insert, so
    // writing the same list twice leaves one copy of each row.
    this.__insertionAdapterOfAreaEntity = new EntityInsertionAdapter<AreaEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AreaEntity` (`id`,`pid`,`name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AreaEntity value) {
        // A null id or name is stored as "" but a null pid as SQL NULL; findAll keeps only NULL
        // pid, so an entity with pid null appears there while one with pid "" does not.
        if (value.getId() == null) {
          stmt.bindString(1, "");
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPid());
        }
        if (value.getName() == null) {
          stmt.bindString(3, "");
        } else {
          stmt.bindString(3, value.getName());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AreaEntity";
        return _query;
      }
    };
  }

  @Override
  public void insertArea(final List<AreaEntity> areaList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction for the whole list: if any row throws, setTransactionSuccessful is skipped
      // and none of the list stays written.
      __insertionAdapterOfAreaEntity.insert(areaList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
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
      // The statement goes back to the shared slot only after the transaction has ended, on
      // success and on failure alike.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<AreaEntity> findAll() {
    // Only rows whose pid is NULL; findAllLevels below is the same query without that filter.
    final String _sql = "SELECT * FROM AreaEntity WHERE pid IS NULL ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AreaEntity> _result = new ArrayList<AreaEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readArea(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AreaEntity> findAllLevels() {
    final String _sql = "SELECT * FROM AreaEntity ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AreaEntity> _result = new ArrayList<AreaEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readArea(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AreaEntity find(final String id) {
    final String _sql = "SELECT * FROM AreaEntity WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // find(null) binds NULL, and id=NULL is never true in SQL, so it returns null without matching
    // any row.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final AreaEntity _result;
      // Only the first row is read; null when nothing matches.
      if (_cursor.moveToFirst()) {
        _result = readArea(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty: the AreaEntity columns need no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private static AreaEntity readArea(final Cursor _cursor) {
    // getColumnIndexOrThrow fails if a column is missing; every caller selects *, so all three
    // exist. The lookups repeat for each row readArea is called on.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
    final String _tmpPid = _cursor.isNull(_cursorIndexOfPid) ? null : _cursor.getString(_cursorIndexOfPid);
    final String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
    return new AreaEntity(_tmpId, _tmpPid, _tmpName);
  }
}
