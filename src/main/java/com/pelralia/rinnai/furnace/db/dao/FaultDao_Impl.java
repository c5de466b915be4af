/*
 * Caches fault codes and the fault-table version in Room through a caller-supplied RoomDatabase
 * and reads them back as lists. Each write runs in its own transaction: the insertion adapter or
 * shared statement executes, setTransactionSuccessful marks it committed, and endTransaction in
 * finally rolls back if anything threw first. Each read borrows a pooled RoomSQLiteQuery, maps
 * every cursor row into a new entity, then closes the cursor and releases the query in finally.
 * Null text is written as "" and NULL text is read back as "", so a field saved as null comes back
 * as an empty string, never null.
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

import com.pelralia.rinnai.furnace.db.entity.FaultCodeG;
import com.pelralia.rinnai.furnace.db.entity.FaultVersion;

import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * FaultDao over tables FaultCodeG (cached fault codes, isControl stored as 0/1) and FaultVersion.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FaultDao_Impl implements FaultDao {
  private final RoomDatabase __db;

  // Holds one compiled INSERT OR REPLACE statement that is reused for every insertG call, so a row
  // that conflicts on a unique key is replaced instead of making the insert fail.
  private final EntityInsertionAdapter<FaultCodeG> __insertionAdapterOfFaultCodeG;

  private final EntityInsertionAdapter<FaultVersion> __insertionAdapterOfFaultVersion;

  // One compiled DELETE that clearG borrows with acquire and must hand back with release, so that
  // the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfClearG;

  public FaultDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFaultCodeG = new EntityInsertionAdapter<FaultCodeG>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `FaultCodeG` (`id`,`productType`,`content`,`isControl`,`faultCode`,`classID`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FaultCodeG value) {
        // Rows parsed by Gson may lack a field; NOT NULL text columns then get "".
        stmt.bindString(1, value.getId() == null ? "" : value.getId());
        stmt.bindLong(2, value.getProductType());
        stmt.bindString(3, value.getContent() == null ? "" : value.getContent());
        // Stored as 1 or 0. findCodeSizeG turns any nonzero value back into true.
        final int _tmp = value.isControl() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindString(5, value.getFaultCode() == null ? "" : value.getFaultCode());
        stmt.bindString(6, value.getClassID() == null ? "" : value.getClassID());
      }
    };
    this.__insertionAdapterOfFaultVersion = new EntityInsertionAdapter<FaultVersion>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `FaultVersion` (`version`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FaultVersion value) {
        stmt.bindString(1, value.getVersion() == null ? "" : value.getVersion());
      }
    };
    this.__preparedStmtOfClearG = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FaultCodeG";
        return _query;
      }
    };
  }

  @Override
  public void clearG() {
    // Fails fast when called inside a suspending transaction, because this blocking call would run
    // outside it.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearG.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearG.release(_stmt);
    }
  }

  @Override
  public void insertG(final List<? extends FaultCodeG> faultList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes each element in turn. Because the whole list shares one
      // transaction, an exception on any element skips setTransactionSuccessful and endTransaction
      // rolls back the rows already written.
      __insertionAdapterOfFaultCodeG.insert(faultList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertG(final FaultCodeG fault) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFaultCodeG.insert(fault);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FaultCodeG> findCodeSizeG() {
    final String _sql = "SELECT * FROM FaultCodeG";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfIsControl = CursorUtil.getColumnIndexOrThrow(_cursor, "isControl");
      final int _cursorIndexOfFaultCode = CursorUtil.getColumnIndexOrThrow(_cursor, "faultCode");
      final int _cursorIndexOfClassID = CursorUtil.getColumnIndexOrThrow(_cursor, "classID");
      // getCount sizes the list to the row count up front.
      final List<FaultCodeG> _result = new ArrayList<FaultCodeG>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpId = _cursor.isNull(_cursorIndexOfId) ? "" : _cursor.getString(_cursorIndexOfId);
        final int _tmpProductType = _cursor.getInt(_cursorIndexOfProductType);
        final String _tmpContent = _cursor.isNull(_cursorIndexOfContent) ? "" : _cursor.getString(_cursorIndexOfContent);
        // For example, a stored 1 or 2 reads as true and 0 reads as false.
        final boolean _tmpIsControl = _cursor.getInt(_cursorIndexOfIsControl) != 0;
        final String _tmpFaultCode = _cursor.isNull(_cursorIndexOfFaultCode) ? "" : _cursor.getString(_cursorIndexOfFaultCode);
        final String _tmpClassID = _cursor.isNull(_cursorIndexOfClassID) ? "" : _cursor.getString(_cursorIndexOfClassID);
        _result.add(new FaultCodeG(_tmpId, _tmpProductType, _tmpContent, _tmpIsControl, _tmpFaultCode, _tmpClassID));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final FaultVersion fault) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFaultVersion.insert(fault);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FaultVersion> findVersion() {
    final String _sql = "SELECT * FROM FaultVersion";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final List<FaultVersion> _result = new ArrayList<FaultVersion>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpVersion = _cursor.isNull(_cursorIndexOfVersion) ? "" : _cursor.getString(_cursorIndexOfVersion);
        _result.add(new FaultVersion(_tmpVersion));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, since every column maps straight to a String, int or long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
