/*
 * Stores and reads user certificates in the Room table `user_certificate`, whose rows hold an
 * alias, p12Data and p12Password. Save, delete, find and list-all each run through
 * CoroutinesRoom.execute with the caller's continuation, so the caller suspends until the work
 * finishes. Writes wrap their statement in an explicit transaction, and reads get a cancellation
 * signal. The insertion adapter and the two delete statements are built once in the constructor
 * and reused; every call acquires a statement and releases it in a finally block. The list-alias,
 * import and has-certificate calls are forwarded to the interface's DefaultImpls, which receive
 * this DAO.
 */
package com.pelrara.sync.client.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvatra.CkByteData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class UserCertificateDaoImpl implements UserCertificateDao {
  private final RoomDatabase database;

  /**
   * Issues INSERT OR REPLACE, so a row that conflicts on a key is replaced instead of making the
   * insert fail.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Room compiles this delete once and lends it out through acquire and release, so callers must
   * release it after each use.
   */
  private final SharedSQLiteStatement deleteByAliasStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public UserCertificateDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<UserCertificateDao.SmimeUserCertificate>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_certificate` (`alias`,`p12Data`,`p12Password`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final UserCertificateDao.SmimeUserCertificate entity) {
        // Positions 1 to 3 follow the column order in the INSERT. A null field is bound as SQL
        // NULL because bindString takes only non-null values.
        if (entity.getAlias() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAlias());
        }
        if (entity.getP12Data() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getP12Data());
        }
        if (entity.getP12Password() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getP12Password());
        }
      }
    };
    this.deleteByAliasStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM user_certificate WHERE alias = ?";
        return query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM user_certificate";
        return query;
      }
    };
  }

  @Override
  public Object deleteUserCertificate(final String alias, final Continuation<? super Unit> continuation) {
    // The true flag tells Room the callable runs in a transaction, so it runs on Room's
    // transaction executor.
    return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement stmt = deleteByAliasStatement.acquire();
        // A null alias binds NULL, and `alias = NULL` is never true in SQL, so nothing is deleted.
        if (alias == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, alias);
        }
        // The delete is committed only if setTransactionSuccessful is reached; if
        // executeUpdateDelete throws, endTransaction rolls it back.
        database.beginTransaction();
        try {
          stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          // Releasing the statement after the transaction ends returns it for reuse by the next
          // delete.
          deleteByAliasStatement.release(stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object listUserCertificateAliases(final Continuation continuation) {
    return UserCertificateDao.DefaultImpls.listUserCertificateAliases(this, continuation);
  }

  @Override
  public Object findUserCertificate(final String alias, final Continuation continuation) {
    // The pooled query has one argument slot. It is released in the callable's finally block, so
    // it cannot be reused after the read.
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM user_certificate WHERE alias = ?", 1);
    if (alias == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, alias);
    }
    final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.database, false, cancellationSignal,
        new Callable<UserCertificateDao.SmimeUserCertificate>() {
      @Override
      public UserCertificateDao.SmimeUserCertificate call() {
        UserCertificateDao.SmimeUserCertificate result = null;
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
          // Columns are looked up by name before any row is read, so a schema without one of them
          // throws here.
          final int aliasIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alias");
          final int p12DataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "p12Data");
          final int p12PasswordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "p12Password");
          // Only the first matching row is read. With no match, result stays null and the
          // continuation receives null.
          if (cursor.moveToFirst()) {
            final String aliasValue = cursor.isNull(aliasIndex) ? null : cursor.getString(aliasIndex);
            final String p12Data = cursor.isNull(p12DataIndex) ? null : cursor.getString(p12DataIndex);
            final String p12Password = cursor.isNull(p12PasswordIndex) ? null : cursor.getString(p12PasswordIndex);
            result = new UserCertificateDao.SmimeUserCertificate(aliasValue, p12Data, p12Password);
          }
        } finally {
          cursor.close();
          statement.release();
        }
        return result;
      }
    }, continuation);
  }

  @Override
  public Object getAllUserCertificates(final Continuation continuation) {
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM user_certificate", 0);
    final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.database, false, cancellationSignal,
        new Callable<List<UserCertificateDao.SmimeUserCertificate>>() {
      @Override
      public List<UserCertificateDao.SmimeUserCertificate> call() {
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        final List<UserCertificateDao.SmimeUserCertificate> result;
        try {
          final int aliasIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alias");
          final int p12DataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "p12Data");
          final int p12PasswordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "p12Password");
          // The list is presized to the row count. An empty table gives an empty list, not null.
          result = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext()) {
            final String aliasValue = cursor.isNull(aliasIndex) ? null : cursor.getString(aliasIndex);
            final String p12Data = cursor.isNull(p12DataIndex) ? null : cursor.getString(p12DataIndex);
            final String p12Password = cursor.isNull(p12PasswordIndex) ? null : cursor.getString(p12PasswordIndex);
            result.add(new UserCertificateDao.SmimeUserCertificate(aliasValue, p12Data, p12Password));
          }
        } finally {
          cursor.close();
          statement.release();
        }
        return result;
      }
    }, continuation);
  }

  @Override
  public Object saveUserCertificate(final UserCertificateDao.SmimeUserCertificate certificate, final Continuation continuation) {
    return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The adapter binds and inserts inside this transaction, and it is committed only if the
        // insert returns normally.
        database.beginTransaction();
        try {
          insertionAdapter.insert(certificate);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object importUserCertificate(final String alias, final CkByteData data, final String password,
      final Continuation continuation) {
    return UserCertificateDao.DefaultImpls.importUserCertificate(this, alias, data, password, continuation);
  }

  @Override
  public Object hasUserCertificate(final String alias, final Continuation continuation) {
    return UserCertificateDao.DefaultImpls.hasUserCertificate(this, alias, continuation);
  }

  /**
   * Returns the shared immutable empty list, so adding to it throws UnsupportedOperationException.
   */
  public static List emptyList() {
    return Collections.emptyList();
  }
}
