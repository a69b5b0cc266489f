/*
 * Stores, reads and deletes outbox_message rows keyed by luid, each holding a header list and a
 * MIME body, by running SQL through Room on a shared RoomDatabase. The constructor builds one
 * insertion adapter and two reusable delete statements. Each public method wraps its SQL in a
 * Callable and passes it to CoroutinesRoom.execute, which returns the suspend result through the
 * Continuation. Writes run inside an explicit transaction that is marked successful only after the
 * statement completes, so an exception rolls the write back. The lookup runs outside a
 * transaction, and headers go through Converters to become one text column and come back as a
 * list.
 */
package com.pelrara.sync.client.room;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.smime.OutboxMessage;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import kotlin.Unit;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class OutboxMessageDaoImpl implements SmimeKeyDao {
    private final RoomDatabase db;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement deleteByLuidStatement;
    private final EntityInsertionAdapter<OutboxMessage> insertAdapter;

    public OutboxMessageDaoImpl(RoomDatabase _db) {
        this.db = _db;
        // The insertion adapter owns one compiled INSERT OR REPLACE statement; on a key conflict
        // the old row is replaced instead of the insert failing, so insert also serves as an
        // update.
        this.insertAdapter = new EntityInsertionAdapter<OutboxMessage>(_db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `outbox_message` (`luid`,`headers`,`mimeBody`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OutboxMessage entity) {
                // Parameter indexes are 1-based and follow the column list of the query: luid,
                // headers, mimeBody.
                statement.bindLong(1, entity.getLuid());
                String serializeList = Converters.INSTANCE.serializeList(entity.getHeaders());
                // A null result from the converter is bound as SQL NULL so that no null string
                // reaches bindString.
                if (serializeList == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, serializeList);
                }
                if (entity.getMimeBody() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getMimeBody());
                }
            }
        };
        // Shared statements are compiled once and reused, so each caller has to acquire one before
        // binding and release it afterwards, as the methods below do in their finally blocks.
        this.deleteByLuidStatement = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                return "DELETE FROM outbox_message WHERE luid = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                return "DELETE FROM outbox_message";
            }
        };
    }

    public static List emptyList() {
        return Collections.emptyList();
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        // The true flag marks the callable as a write, so Room runs it in its transaction context;
        // the explicit begin and end calls below still bracket the delete.
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement is acquired before the transaction begins and released after
                // endTransaction in the finally block, so it goes back to the shared slot even
                // when the delete throws.
                SupportSQLiteStatement acquire = OutboxMessageDaoImpl.this.deleteAllStatement.acquire();
                OutboxMessageDaoImpl.this.db.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    // If execution never reaches this call, endTransaction rolls the delete back.
                    OutboxMessageDaoImpl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    OutboxMessageDaoImpl.this.db.endTransaction();
                    OutboxMessageDaoImpl.this.deleteAllStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object getById(long luid, Continuation<? super OutboxMessage> continuation) {
        // The query is acquired and bound on the calling thread before execute, and it is released
        // only inside the callable once the cursor has been read.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM outbox_message WHERE luid = ?", 1);
        acquire.bindLong(1, luid);
        final CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.db, false, createCancellationSignal, new Callable<OutboxMessage>() {
            @Override
            public OutboxMessage call() {
                OutboxMessage outboxMessage;
                Cursor query = DBUtil.query(OutboxMessageDaoImpl.this.db, acquire, false, null);
                try {
                    // getColumnIndexOrThrow throws if the result lacks the column rather than
                    // returning -1, so a schema mismatch fails here and not on a later read.
                    int luidColumnIndex = CursorUtil.getColumnIndexOrThrow(query, "luid");
                    int headersColumnIndex = CursorUtil.getColumnIndexOrThrow(query, "headers");
                    int mimeBodyColumnIndex = CursorUtil.getColumnIndexOrThrow(query, "mimeBody");
                    // Only the first matching row is read, and when no row matches the method
                    // returns null instead of throwing.
                    if (query.moveToFirst()) {
                        long id = query.getLong(luidColumnIndex);
                        // isNull is checked first so that a NULL headers column reaches the
                        // converter as a Java null.
                        String headersValue = query.isNull(headersColumnIndex) ? null : query.getString(headersColumnIndex);
                        List<String> deserializeStringList = Converters.INSTANCE.deserializeStringList(headersValue);
                        outboxMessage = new OutboxMessage(id, deserializeStringList, query.isNull(mimeBodyColumnIndex) ? null : query.getString(mimeBodyColumnIndex));
                    } else {
                        outboxMessage = null;
                    }
                    return outboxMessage;
                } finally {
                    // The cursor is closed before the query object is released, and both steps run
                    // even if reading a column throws.
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteById(final long luid, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement acquire = OutboxMessageDaoImpl.this.deleteByLuidStatement.acquire();
                acquire.bindLong(1, luid);
                OutboxMessageDaoImpl.this.db.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    OutboxMessageDaoImpl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    OutboxMessageDaoImpl.this.db.endTransaction();
                    OutboxMessageDaoImpl.this.deleteByLuidStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final OutboxMessage outboxMessage, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The adapter binds the entity to its pooled statement and executes it, so the
                // upsert is committed or rolled back as one unit.
                OutboxMessageDaoImpl.this.db.beginTransaction();
                try {
                    OutboxMessageDaoImpl.this.insertAdapter.insert(outboxMessage);
                    OutboxMessageDaoImpl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    OutboxMessageDaoImpl.this.db.endTransaction();
                }
            }
        }, continuation);
    }
}
