/*
 * Stores, lists, reads and deletes undecrypted messages in smime_undecrypted_messages, keyed by
 * luid, by running SQL through Room on the shared database. The constructor prepares one upsert
 * adapter and two reusable delete statements. Each public method wraps its SQL in a Callable for
 * CoroutinesRoom.execute. Writes run inside explicit transactions that commit only after the
 * statement completes, while reads run outside a transaction with a cancellation signal. Rows
 * become SmimeUnDecryptedMessage values, whose constructor requires a non-null message.
 */
package com.pelrara.sync.client.room;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import kotlin.Unit;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class SmimeUndecryptedMessageDaoImpl implements SmimeUndecryptedMessageDao {
    private final RoomDatabase db;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement deleteByLuidStatement;
    private final EntityInsertionAdapter<SmimeUndecryptedMessageDao.SmimeUnDecryptedMessage> insertAdapter;

    public SmimeUndecryptedMessageDaoImpl(RoomDatabase _db) {
        this.db = _db;
        this.insertAdapter = new EntityInsertionAdapter<SmimeUndecryptedMessageDao.SmimeUnDecryptedMessage>(_db) {
            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, an insert that conflicts on a key overwrites the
                // existing row, so insert also acts as an update.
                return "INSERT OR REPLACE INTO `smime_undecrypted_messages` (`luid`,`message`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SmimeUndecryptedMessageDao.SmimeUnDecryptedMessage entity) {
                statement.bindLong(1, entity.getLuid());
                // Since the value type rejects a null message, the NULL branch applies only if
                // getMessage can return null some other way.
                if (entity.getMessage() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getMessage());
                }
            }
        };
        // Shared statements are compiled once. Each use acquires one, executes it, and releases it
        // in a finally block.
        this.deleteByLuidStatement = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                return "DELETE FROM smime_undecrypted_messages WHERE luid = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                return "DELETE FROM smime_undecrypted_messages";
            }
        };
    }

    public static List emptyList() {
        return Collections.emptyList();
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement is acquired before the transaction and released after
                // endTransaction, so it is returned even if the delete throws.
                SupportSQLiteStatement acquire = SmimeUndecryptedMessageDaoImpl.this.deleteAllStatement.acquire();
                SmimeUndecryptedMessageDaoImpl.this.db.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    // Without this call, endTransaction rolls the delete back.
                    SmimeUndecryptedMessageDaoImpl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SmimeUndecryptedMessageDaoImpl.this.db.endTransaction();
                    SmimeUndecryptedMessageDaoImpl.this.deleteAllStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByLuid(final long luid, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement acquire = SmimeUndecryptedMessageDaoImpl.this.deleteByLuidStatement.acquire();
                // The luid is bound before the transaction opens. A luid with no row deletes
                // nothing and still completes normally.
                acquire.bindLong(1, luid);
                SmimeUndecryptedMessageDaoImpl.this.db.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    SmimeUndecryptedMessageDaoImpl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SmimeUndecryptedMessageDaoImpl.this.db.endTransaction();
                    SmimeUndecryptedMessageDaoImpl.this.deleteByLuidStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation<? super List<SmimeUndecryptedMessageDao.SmimeUnDecryptedMessage>> continuation) {
        // The zero is the number of bind parameters for this unfiltered select. The query is
        // released in the callable's finally block.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM smime_undecrypted_messages", 0);
        final CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.db, false, createCancellationSignal, new Callable<List<SmimeUndecryptedMessageDao.SmimeUnDecryptedMessage>>() {
            @Override
            public List<SmimeUndecryptedMessageDao.SmimeUnDecryptedMessage> call() {
                Cursor query = DBUtil.query(SmimeUndecryptedMessageDaoImpl.this.db, acquire, false, null);
                try {
                    int luidColumnIndex = CursorUtil.getColumnIndexOrThrow(query, "luid");
                    int messageColumnIndex = CursorUtil.getColumnIndexOrThrow(query, "message");
                    // The list is presized to the row count, and an empty table yields an empty
                    // list, never null.
                    ArrayList<SmimeUndecryptedMessageDao.SmimeUnDecryptedMessage> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        // A NULL message column is passed to the constructor as null, which the
                        // constructor rejects, so such a row makes the whole read throw.
                        arrayList.add(new SmimeUndecryptedMessageDao.SmimeUnDecryptedMessage(query.getLong(luidColumnIndex), query.isNull(messageColumnIndex) ? null : query.getString(messageColumnIndex)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getByLuid(long luid, Continuation<? super SmimeUndecryptedMessageDao.SmimeUnDecryptedMessage> continuation) {
        // The query is acquired and bound with the luid before execute, and released inside the
        // callable after reading.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM smime_undecrypted_messages WHERE luid = ?", 1);
        acquire.bindLong(1, luid);
        final CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.db, false, createCancellationSignal, new Callable<SmimeUndecryptedMessageDao.SmimeUnDecryptedMessage>() {
            @Override
            public SmimeUndecryptedMessageDao.SmimeUnDecryptedMessage call() {
                SmimeUndecryptedMessageDao.SmimeUnDecryptedMessage smimeUnDecryptedMessage;
                Cursor query = DBUtil.query(SmimeUndecryptedMessageDaoImpl.this.db, acquire, false, null);
                try {
                    int luidColumnIndex = CursorUtil.getColumnIndexOrThrow(query, "luid");
                    int messageColumnIndex = CursorUtil.getColumnIndexOrThrow(query, "message");
                    // Only the first matching row is used. If nothing matches, the result is null
                    // rather than an exception.
                    if (query.moveToFirst()) {
                        long id = query.getLong(luidColumnIndex);
                        // A NULL message becomes null here, and the constructor below throws on
                        // null.
                        String message = query.isNull(messageColumnIndex) ? null : query.getString(messageColumnIndex);
                        smimeUnDecryptedMessage = new SmimeUndecryptedMessageDao.SmimeUnDecryptedMessage(id, message);
                    } else {
                        smimeUnDecryptedMessage = null;
                    }
                    return smimeUnDecryptedMessage;
                } finally {
                    // The cursor is closed before the query is released, on both the normal path
                    // and the exception path.
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final SmimeUndecryptedMessageDao.SmimeUnDecryptedMessage smimeUnDecryptedMessage, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The adapter's upsert runs inside this transaction, so a failure leaves the table
                // as it was.
                SmimeUndecryptedMessageDaoImpl.this.db.beginTransaction();
                try {
                    SmimeUndecryptedMessageDaoImpl.this.insertAdapter.insert(smimeUnDecryptedMessage);
                    SmimeUndecryptedMessageDaoImpl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SmimeUndecryptedMessageDaoImpl.this.db.endTransaction();
                }
            }
        }, continuation);
    }
}
