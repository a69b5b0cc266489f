/*
 * Stores S/MIME certificate text in the smime_certificate table and finds rows by id or by exact
 * certificate text, for suspending callers. Inserts go through an adapter inside a transaction on
 * Room's executor. Each lookup binds a pooled query, turns at most the first matching row into a
 * SmimeCertificate with its stored id, and releases the query when done. resolveCertificateId
 * wraps the interface's own logic in withTransaction, so everything it does through this DAO
 * commits or rolls back together.
 */
package com.pelrara.sync.client.room;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class SmimeCertificateDaoImpl implements SmimeCertificateDao {
    /**
     * Database shared by the adapter, the lookups and the withTransaction call.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<SmimeCertificate> insertionAdapter;

    public SmimeCertificateDaoImpl(RoomDatabase _database) {
        database = _database;
        insertionAdapter = new EntityInsertionAdapter<SmimeCertificate>(_database) {
            @Override
            public String createQuery() {
                // OR IGNORE keeps an existing conflicting row and skips the new one instead of
                // failing. nullif(?, 0) turns a certificateId of 0 into NULL, so an entity whose
                // id is still 0 is written without an explicit id, while any other id is stored as
                // given.
                return "INSERT OR IGNORE INTO `smime_certificate` (`certificate`,`id`) VALUES (?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SmimeCertificate entity) {
                if (entity.getCertificate() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getCertificate());
                }
                // The id is bound as a plain long; the switch from 0 to NULL happens in the SQL,
                // not here.
                statement.bindLong(2, entity.getCertificateId());
            }
        };
    }

    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object insertSmimeCertificate(final SmimeCertificate smimeCertificate, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() {
                database.beginTransaction();
                try {
                    // Yields the rowid SQLite reports for this insert, boxed for the continuation.
                    long io = insertionAdapter.insertAndReturnId(smimeCertificate);
                    database.setTransactionSuccessful();
                    return Long.valueOf(io);
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object findSmimeCertificateById(long id, Continuation<? super SmimeCertificate> continuation) {
        // Bound on the calling thread; only the Callable releases the query, after closing the
        // cursor.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM smime_certificate WHERE id = ?", 1);
        statement.bindLong(1, id);
        return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), new Callable<SmimeCertificate>() {
            @Override
            public SmimeCertificate call() {
                String certificateTmp;
                Cursor _cursor = DBUtil.query(database, statement, false, null);
                try {
                    int _cursorIndexOfCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "certificate");
                    int _cursorIndexOfCertificateId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    SmimeCertificate _result = null;
                    // Only the first row is read; when no row has this id the continuation
                    // receives null.
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(_cursorIndexOfCertificate)) {
                            certificateTmp = null;
                        } else {
                            certificateTmp = _cursor.getString(_cursorIndexOfCertificate);
                        }
                        // The constructor takes only the text, so the id is set afterwards from
                        // the id column and the returned object carries the stored id.
                        _result = new SmimeCertificate(certificateTmp);
                        _result.setCertificateId(_cursor.getLong(_cursorIndexOfCertificateId));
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
    public Object findSmimeCertificateByText(String certificate, Continuation<? super SmimeCertificate> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM smime_certificate WHERE certificate = ?", 1);
        // A null argument binds SQL NULL. Because = never matches NULL in SQL, such a lookup finds
        // no row and yields null.
        if (certificate == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, certificate);
        }
        return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), new Callable<SmimeCertificate>() {
            @Override
            public SmimeCertificate call() {
                String certificateTmp;
                Cursor _cursor = DBUtil.query(database, statement, false, null);
                try {
                    int _cursorIndexOfCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "certificate");
                    int _cursorIndexOfCertificateId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    SmimeCertificate _result = null;
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(_cursorIndexOfCertificate)) {
                            certificateTmp = null;
                        } else {
                            certificateTmp = _cursor.getString(_cursorIndexOfCertificate);
                        }
                        _result = new SmimeCertificate(certificateTmp);
                        _result.setCertificateId(_cursor.getLong(_cursorIndexOfCertificateId));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    /**
     * The lambda receives the transaction's continuation and passes it on, so the default
     * implementation suspends inside the transaction; an exception from it ends the transaction
     * without committing.
     */
    @Override
    public Object resolveCertificateId(SmimeCertificate smimeCertificate, Continuation<? super Long> continuation) {
        // Runs the interface's default implementation inside a transaction
        return RoomDatabaseKt.withTransaction(database, cont -> SmimeCertificateDao.DefaultImpls.resolveCertificateId(this, smimeCertificate, cont), continuation);
    }
}
