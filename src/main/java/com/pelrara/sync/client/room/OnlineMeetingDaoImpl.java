/*
 * Stores and reads online-meeting rows in the OnlineMeetingEntity table for suspending callers,
 * through one insert, two deletes and two reads. Every method hands a Callable to
 * CoroutinesRoom.execute, which runs it on Room's executor and resumes the given Continuation with
 * the result. Writes pass true so Room treats them as transactional, and each write also opens its
 * own begin, mark-successful and end transaction around the statement. The constructor builds the
 * insertion adapter and two shared delete statements once, and the write methods reuse them
 * through acquire and release. Reads take a pooled RoomSQLiteQuery, map cursor rows to
 * OnlineMeetingEntity column by column, and release the query in a finally block.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class OnlineMeetingDaoImpl implements OnlineMeetingDao {
    /**
     * Database that every statement, query and transaction in this class runs against; the adapter
     * and both shared statements are tied to this same instance in the constructor.
     */
    private final RoomDatabase database;

    /**
     * Compiled once and reused by deleteAll; each acquire must be paired with a release so later
     * calls can reuse the statement.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Used only by deleteById; its single placeholder is rebound with the requested syncId on each
     * call.
     */
    private final SharedSQLiteStatement deleteSyncIdStatement;

    /**
     * Turns an OnlineMeetingEntity into an insert of all seven columns; used only by insert.
     */
    private final EntityInsertionAdapter<OnlineMeetingEntity> insertionAdapter;

    public OnlineMeetingDaoImpl(RoomDatabase _database) {
        database = _database;
        insertionAdapter = new EntityInsertionAdapter<OnlineMeetingEntity>(_database) {
            @Override
            public String createQuery() {
                // OR REPLACE means a new row that clashes with an existing row on a unique or
                // primary key removes the old row first, so inserting the same key twice leaves
                // one row with the latest values instead of failing.
                return "INSERT OR REPLACE INTO `OnlineMeetingEntity` (`syncId`,`type`,`name`,`url`,`password`,`meetingId`,`callInfo`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OnlineMeetingEntity entity) {
                // Placeholders are 1-based and follow the column list of the query above: syncId
                // is 1, type 2, on through callInfo 7. Reordering one side without the other
                // writes values into the wrong columns.
                statement.bindLong(1, entity.getSyncId());
                // Each nullable text field takes the bindNull branch when it is absent, so a null
                // field is stored as SQL NULL.
                if (entity.getType() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getType());
                }
                if (entity.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getName());
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getUrl());
                }
                if (entity.getPassword() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getPassword());
                }
                if (entity.getMeetingId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getMeetingId());
                }
                if (entity.getCallInfo() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getCallInfo());
                }
            }
        };
        // One placeholder for the syncId; deleting a syncId that has no row changes nothing and
        // raises no error.
        deleteSyncIdStatement = new SharedSQLiteStatement(_database) {
            @Override
            public String createQuery() {
                return "DELETE FROM OnlineMeetingEntity WHERE syncId = ?";
            }
        };
        // No WHERE clause, so this empties the whole table.
        deleteAllStatement = new SharedSQLiteStatement(_database) {
            @Override
            public String createQuery() {
                return "DELETE FROM OnlineMeetingEntity";
            }
        };
    }

    /**
     * Returns the shared immutable empty list from Collections; adding to it throws
     * UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object deleteById(final long syncId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The syncId is bound before the transaction starts; binding only fills the
                // statement and does not touch the database.
                SupportSQLiteStatement statement = deleteSyncIdStatement.acquire();
                statement.bindLong(1, syncId);
                database.beginTransaction();
                try {
                    // If the delete throws, setTransactionSuccessful is skipped, and
                    // endTransaction in the finally block then rolls the delete back.
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    // Release follows endTransaction and runs even when the delete failed, so the
                    // shared statement is handed back for the next call.
                    deleteSyncIdStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object findById(long syncId, Continuation<? super OnlineMeetingEntity> continuation) {
        // The query is taken from Room's pool and bound here on the calling thread. Only the
        // Callable runs on the database thread, and only the Callable releases the query.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM OnlineMeetingEntity WHERE syncId = ?", 1);
        statement.bindLong(1, syncId);
        // false marks this as a plain read outside a transaction; the cancellation signal lets
        // cancelling the coroutine interrupt the running query.
        return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), new Callable<OnlineMeetingEntity>() {
            @Override
            public OnlineMeetingEntity call() {
                String typeTmp;
                String nameTmp;
                String urlTmp;
                String passwordTmp;
                String meetingIdTmp;
                String callInfoTmp;
                Cursor _cursor = DBUtil.query(database, statement, false, null);
                try {
                    // Columns are looked up by name once before any row is read, so the mapping
                    // does not depend on column order; a missing column throws instead of reading
                    // a wrong one.
                    int _cursorIndexOfSyncId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncId");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
                    int _cursorIndexOfMeetingId = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingId");
                    int _cursorIndexOfCallInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "callInfo");
                    OnlineMeetingEntity _result = null;
                    // Only the first row is read. When the syncId matches nothing the cursor is
                    // empty and the continuation receives null.
                    if (_cursor.moveToFirst()) {
                        long _tmpSyncId = _cursor.getLong(_cursorIndexOfSyncId);
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            typeTmp = null;
                        } else {
                            typeTmp = _cursor.getString(_cursorIndexOfType);
                        }
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            nameTmp = null;
                        } else {
                            nameTmp = _cursor.getString(_cursorIndexOfName);
                        }
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            urlTmp = null;
                        } else {
                            urlTmp = _cursor.getString(_cursorIndexOfUrl);
                        }
                        if (_cursor.isNull(_cursorIndexOfPassword)) {
                            passwordTmp = null;
                        } else {
                            passwordTmp = _cursor.getString(_cursorIndexOfPassword);
                        }
                        if (_cursor.isNull(_cursorIndexOfMeetingId)) {
                            meetingIdTmp = null;
                        } else {
                            meetingIdTmp = _cursor.getString(_cursorIndexOfMeetingId);
                        }
                        if (_cursor.isNull(_cursorIndexOfCallInfo)) {
                            callInfoTmp = null;
                        } else {
                            callInfoTmp = _cursor.getString(_cursorIndexOfCallInfo);
                        }
                        _result = new OnlineMeetingEntity(_tmpSyncId, typeTmp, nameTmp, urlTmp, passwordTmp, meetingIdTmp, callInfoTmp);
                    }
                    return _result;
                } finally {
                    // The cursor is closed before the query returns to the pool, and both steps
                    // run even when mapping throws.
                    _cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(final Continuation<? super Unit> continuation) {
        // Follows the same pattern as deleteById without a bound argument: the delete runs in its
        // own transaction and rolls back if it throws.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement statement = deleteAllStatement.acquire();
                database.beginTransaction();
                try {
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
    public Object insert(final OnlineMeetingEntity entity, Continuation<? super Long> continuation) {
        // Yields the rowid SQLite reports for the inserted row, boxed as Long for the
        // continuation; under OR REPLACE this is the rowid of the newly written row even when an
        // old row was replaced.
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() {
                database.beginTransaction();
                try {
                    // The adapter binds the entity and runs the insert inside the transaction
                    // opened just above.
                    long io = insertionAdapter.insertAndReturnId(entity);
                    database.setTransactionSuccessful();
                    return Long.valueOf(io);
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation<? super List<OnlineMeetingEntity>> continuation) {
        // The argument count is 0 because the query has no placeholders.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM OnlineMeetingEntity", 0);
        return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), new Callable<List<OnlineMeetingEntity>>() {
            @Override
            public List<OnlineMeetingEntity> call() {
                Cursor _cursor = DBUtil.query(database, statement, false, null);
                try {
                    int _cursorIndexOfSyncId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncId");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
                    int _cursorIndexOfMeetingId = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingId");
                    int _cursorIndexOfCallInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "callInfo");
                    // Presized to the row count. An empty table yields an empty, mutable list and
                    // never null.
                    List<OnlineMeetingEntity> _result = new ArrayList<OnlineMeetingEntity>(_cursor.getCount());
                    // Starting before the first row, moveToNext visits each row once. The query
                    // has no ORDER BY, so the list order is whatever SQLite returns.
                    while (_cursor.moveToNext()) {
                        String typeTmp;
                        String nameTmp;
                        String urlTmp;
                        String passwordTmp;
                        String meetingIdTmp;
                        String callInfoTmp;
                        // syncId is read directly as a long, while each text column is checked
                        // with isNull first so that a stored NULL comes back as a null field.
                        long _tmpSyncId = _cursor.getLong(_cursorIndexOfSyncId);
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            typeTmp = null;
                        } else {
                            typeTmp = _cursor.getString(_cursorIndexOfType);
                        }
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            nameTmp = null;
                        } else {
                            nameTmp = _cursor.getString(_cursorIndexOfName);
                        }
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            urlTmp = null;
                        } else {
                            urlTmp = _cursor.getString(_cursorIndexOfUrl);
                        }
                        if (_cursor.isNull(_cursorIndexOfPassword)) {
                            passwordTmp = null;
                        } else {
                            passwordTmp = _cursor.getString(_cursorIndexOfPassword);
                        }
                        if (_cursor.isNull(_cursorIndexOfMeetingId)) {
                            meetingIdTmp = null;
                        } else {
                            meetingIdTmp = _cursor.getString(_cursorIndexOfMeetingId);
                        }
                        if (_cursor.isNull(_cursorIndexOfCallInfo)) {
                            callInfoTmp = null;
                        } else {
                            callInfoTmp = _cursor.getString(_cursorIndexOfCallInfo);
                        }
                        OnlineMeetingEntity item = new OnlineMeetingEntity(_tmpSyncId, typeTmp, nameTmp, urlTmp, passwordTmp, meetingIdTmp, callInfoTmp);
                        _result.add(item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }
}
