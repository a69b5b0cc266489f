/*
 * Stores and reads S/MIME decryption status rows in the smime_decryption_status table for
 * suspending callers. Each method passes a Callable to CoroutinesRoom.execute, which runs it on
 * Room's executor and resumes the caller's Continuation. Writes reuse an insertion adapter and two
 * shared delete statements built once in the constructor, each inside its own transaction that
 * rolls back if the statement throws. The lookup by luid binds a pooled query, maps at most the
 * first row into a SmimeDecryptionStatus, and releases the query in a finally block.
 */
package com.pelrara.sync.client.room;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class SmimeDecryptionStatusDaoImpl implements SmimeDecryptionStatusDao {
    private final RoomDatabase database;

    /**
     * Reused by deleteAll; each acquire is paired with a release after the transaction ends.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Reused by deleteByLuid with the luid bound to its single placeholder.
     */
    private final SharedSQLiteStatement deleteLuidStatement;

    private final EntityInsertionAdapter<SmimeDecryptionStatus> insertionAdapter;

    public SmimeDecryptionStatusDaoImpl(RoomDatabase _database) {
        database = _database;
        insertionAdapter = new EntityInsertionAdapter<SmimeDecryptionStatus>(_database) {
            @Override
            public String createQuery() {
                // OR REPLACE removes an existing row that clashes on a unique or primary key
                // before writing the new one, so storing a status again overwrites the old values
                // instead of failing.
                return "INSERT OR REPLACE INTO `smime_decryption_status` (`luid`,`strength`,`alias`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SmimeDecryptionStatus entity) {
                // Binds in the column order of the query: luid is 1, strength 2, alias 3.
                statement.bindLong(1, entity.getLuid());
                if (entity.getStrength() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getStrength());
                }
                if (entity.getAlias() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getAlias());
                }
            }
        };
        deleteLuidStatement = new SharedSQLiteStatement(_database) {
            @Override
            public String createQuery() {
                // Deleting a luid with no row changes nothing and raises no error.
                return "DELETE FROM smime_decryption_status WHERE luid = ?";
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(_database) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every status row is removed.
                return "DELETE FROM smime_decryption_status";
            }
        };
    }

    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object deleteAll(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement statement = deleteAllStatement.acquire();
                database.beginTransaction();
                try {
                    // If this throws, setTransactionSuccessful is skipped and endTransaction rolls
                    // the delete back.
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteAllStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByLuid(final long luid, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement statement = deleteLuidStatement.acquire();
                // The luid is bound before the transaction opens; binding only fills the
                // statement.
                statement.bindLong(1, luid);
                database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    // Release runs after endTransaction, even on failure, so the next call can
                    // reuse the statement.
                    deleteLuidStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object getByLuid(long luid, Continuation<? super SmimeDecryptionStatus> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM smime_decryption_status WHERE luid = ?", 1);
        // Bound on the calling thread; the Callable alone closes the cursor and releases the
        // query.
        statement.bindLong(1, luid);
        return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), new Callable<SmimeDecryptionStatus>() {
            @Override
            public SmimeDecryptionStatus call() {
                String strengthTmp;
                String aliasTmp;
                Cursor _cursor = DBUtil.query(database, statement, false, null);
                try {
                    int _cursorIndexOfLuid = CursorUtil.getColumnIndexOrThrow(_cursor, "luid");
                    int _cursorIndexOfStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "strength");
                    int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
                    SmimeDecryptionStatus _result = null;
                    // Only the first row is read; no matching luid yields null.
                    if (_cursor.moveToFirst()) {
                        long _tmpLuid = _cursor.getLong(_cursorIndexOfLuid);
                        if (_cursor.isNull(_cursorIndexOfStrength)) {
                            strengthTmp = null;
                        } else {
                            strengthTmp = _cursor.getString(_cursorIndexOfStrength);
                        }

                        if (_cursor.isNull(_cursorIndexOfAlias)) {
                            aliasTmp = null;
                        } else {
                            aliasTmp = _cursor.getString(_cursorIndexOfAlias);
                        }
                        // The constructor rejects null, so a row whose strength or alias is NULL
                        // ends this read with an exception rather than a record with missing
                        // fields.
                        _result = new SmimeDecryptionStatus(_tmpLuid, strengthTmp, aliasTmp);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final SmimeDecryptionStatus smimeDecryptionStatus, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    // Uses insert rather than insertAndReturnId, so no rowid is reported and
                    // callers get Unit.
                    insertionAdapter.insert(smimeDecryptionStatus);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }
}
