/*
 * Stores intermediate S/MIME certificate text in the smime_intermediate_certificate table and
 * reads every stored certificate back, for suspending callers. Each method hands a Callable to
 * CoroutinesRoom.execute, which runs it on Room's executor and resumes the caller's Continuation.
 * insert binds one text column through an adapter built once in the constructor and runs inside
 * its own transaction. getAll reads the whole table through a pooled query into a list of entities
 * and releases the query in a finally block.
 */
package com.pelrara.sync.client.room;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class SmimeIntermediateCertificateDaoImpl implements SmimeIntermediateCertificateDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<SmimeIntermediateCertificateEntity> insertionAdapter;

    public SmimeIntermediateCertificateDaoImpl(RoomDatabase _database) {
        database = _database;
        insertionAdapter = new EntityInsertionAdapter<SmimeIntermediateCertificateEntity>(_database) {
            @Override
            public String createQuery() {
                // OR IGNORE keeps an existing conflicting row and silently skips the new one, so
                // inserting a duplicate certificate neither fails nor changes the table.
                return "INSERT OR IGNORE INTO `smime_intermediate_certificate` (`certificate`) VALUES (?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SmimeIntermediateCertificateEntity entity) {
                // A null certificate takes the bindNull branch and is stored as SQL NULL.
                if (entity.getCertificate() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getCertificate());
                }
            }
        };
    }

    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object getAll(Continuation<? super List<SmimeIntermediateCertificateEntity>> continuation) {
        // The argument count is 0 because the query has no placeholders.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM smime_intermediate_certificate", 0);
        return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), new Callable<List<SmimeIntermediateCertificateEntity>>() {
            @Override
            public List<SmimeIntermediateCertificateEntity> call() {
                Cursor _cursor = DBUtil.query(database, statement, false, null);
                try {
                    int _cursorIndexOfCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "certificate");
                    // Presized to the row count; an empty table gives an empty, mutable list and
                    // never null.
                    List<SmimeIntermediateCertificateEntity> _result = new ArrayList<SmimeIntermediateCertificateEntity>(_cursor.getCount());
                    // Visits each row once in the order SQLite returns them, since the query has
                    // no ORDER BY.
                    while (_cursor.moveToNext()) {
                        String _tmpCertificate;
                        if (_cursor.isNull(_cursorIndexOfCertificate)) {
                            _tmpCertificate = null;
                        } else {
                            _tmpCertificate = _cursor.getString(_cursorIndexOfCertificate);
                        }
                        // Only the certificate column is read into the entity; any other column
                        // the table has is ignored here.
                        SmimeIntermediateCertificateEntity item = new SmimeIntermediateCertificateEntity(_tmpCertificate);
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

    @Override
    public Object insert(final SmimeIntermediateCertificateEntity smimeIntermediateCertificateEntity, Continuation<? super Unit> continuation) {
        // true marks this as a transactional write on Room's executor.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    // Returns nothing, so the caller cannot tell whether OR IGNORE skipped the
                    // row.
                    insertionAdapter.insert(smimeIntermediateCertificateEntity);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Without a successful mark, for example after a failed insert, this rolls the
                    // transaction back.
                    database.endTransaction();
                }
            }
        }, continuation);
    }
}
