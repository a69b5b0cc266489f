/*
 * Persists one signature status record per luid in smime_status: the luid, a status stored as the
 * text name of its SmimeSignatureStatus constant, and a certificate id. toDbValue and fromDbValue
 * translate between the enum and the text column, and each throws on a value it does not list.
 * Inserts replace a conflicting row. The single-row delete and the whole-table delete reuse shared
 * statements inside explicit transactions, and the lookup reads outside a transaction.
 * getCertificate forwards to CertificateEntityDao.DefaultImpls with this object as the receiver.
 */
package com.pelrara.sync.client.room;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.smime.SmimeSignature;
import app.smime.SmimeSignatureStatus;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import kotlin.Unit;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class SmimeStatusDaoImpl implements CertificateEntityDao {
    private final RoomDatabase db;
    private final EntityDeletionOrUpdateAdapter<SmimeSignature> deleteByLuidAdapter;
    private final SharedSQLiteStatement deleteByLuidStatement;
    private final SharedSQLiteStatement deleteAllStatement;
    private final EntityInsertionAdapter<SmimeSignature> insertAdapter;

    public SmimeStatusDaoImpl(RoomDatabase _db) {
        this.db = _db;
        this.insertAdapter = new EntityInsertionAdapter<SmimeSignature>(_db) {
            @Override
            public String createQuery() {
                // Columns bind in order: luid, then status text, then certificateId. INSERT OR
                // REPLACE overwrites a conflicting row instead of failing.
                return "INSERT OR REPLACE INTO `smime_status` (`luid`,`status`,`certificateId`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SmimeSignature entity) {
                statement.bindLong(1, entity.getLuid());
                // A null status is stored as SQL NULL. Any other status is stored as the text
                // produced by toDbValue.
                if (entity.getStatus() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, SmimeStatusDaoImpl.this.toDbValue(entity.getStatus()));
                }
                // certificateId is bound as a plain long with no null branch.
                statement.bindLong(3, entity.getCertificateId());
            }
        };
        this.deleteByLuidAdapter = new EntityDeletionOrUpdateAdapter<SmimeSignature>(_db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `smime_status` WHERE `luid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SmimeSignature entity) {
                statement.bindLong(1, entity.getLuid());
            }
        };
        this.deleteByLuidStatement = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                return "DELETE FROM smime_status WHERE luid = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                return "DELETE FROM smime_status";
            }
        };
    }

    /**
     * Reverses toDbValue by matching the exact text, case included: "EXPIRED" gives EXPIRED, but
     * "expired" falls to the default branch and throws. A null input returns null.
     */
    private final SmimeSignatureStatus fromDbValue(String value) {
        if (value == null) {
            return null;
        }
        switch (value) {
            case "VALID":
                return SmimeSignatureStatus.VALID;
            case "TAMPERED":
                return SmimeSignatureStatus.TAMPERED;
            case "SENDER_MISSING":
                return SmimeSignatureStatus.SENDER_MISSING;
            case "SENDER_MISMATCHED":
                return SmimeSignatureStatus.SENDER_MISMATCHED;
            case "EXPIRED":
                return SmimeSignatureStatus.EXPIRED;
            case "NONE":
                return SmimeSignatureStatus.NONE;
            case "NOT_SUPPORTED":
                return SmimeSignatureStatus.NOT_SUPPORTED;
            case "UNTRUSTED":
                return SmimeSignatureStatus.UNTRUSTED;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
        }
    }

    public static List emptyList() {
        return Collections.emptyList();
    }

    /**
     * Writes each constant as a fixed string, for example UNTRUSTED becomes "UNTRUSTED". Because
     * the text is spelled out and not taken from the ordinal, reordering the enum does not change
     * stored values. Null maps to null.
     */
    private final String toDbValue(SmimeSignatureStatus smimeSignatureStatus) {
        if (smimeSignatureStatus == null) {
            return null;
        }
        switch (smimeSignatureStatus) {
            case NOT_SUPPORTED:
                return "NOT_SUPPORTED";
            case NONE:
                return "NONE";
            case VALID:
                return "VALID";
            case TAMPERED:
                return "TAMPERED";
            case UNTRUSTED:
                return "UNTRUSTED";
            case EXPIRED:
                return "EXPIRED";
            case SENDER_MISSING:
                return "SENDER_MISSING";
            case SENDER_MISMATCHED:
                return "SENDER_MISMATCHED";
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + smimeSignatureStatus);
        }
    }

    @Override
    public Object deleteCertificate(final long luid, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement is acquired and bound before the transaction opens and released in
                // finally after endTransaction, so it is returned even when the delete throws. A
                // luid with no row deletes nothing.
                SupportSQLiteStatement acquire = SmimeStatusDaoImpl.this.deleteByLuidStatement.acquire();
                acquire.bindLong(1, luid);
                SmimeStatusDaoImpl.this.db.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    SmimeStatusDaoImpl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SmimeStatusDaoImpl.this.db.endTransaction();
                    SmimeStatusDaoImpl.this.deleteByLuidStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object findCertificateEntity(long luid, Continuation<? super SmimeSignature> continuation) {
        // The query is acquired and bound with the luid before execute, and it is released inside
        // the callable after the cursor has been read.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM smime_status WHERE luid = ?", 1);
        acquire.bindLong(1, luid);
        final CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.db, false, createCancellationSignal, new Callable<SmimeSignature>() {
            @Override
            public SmimeSignature call() {
                SmimeSignature smimeSignature;
                Cursor query = DBUtil.query(SmimeStatusDaoImpl.this.db, acquire, false, null);
                try {
                    int luidColumnIndex = CursorUtil.getColumnIndexOrThrow(query, "luid");
                    int statusColumnIndex = CursorUtil.getColumnIndexOrThrow(query, "status");
                    int certificateIdColumnIndex = CursorUtil.getColumnIndexOrThrow(query, "certificateId");
                    if (query.moveToFirst()) {
                        // The status text goes through fromDbValue, so text in the row that
                        // matches no listed constant makes this lookup throw
                        // IllegalArgumentException. If no row matches, the result is null.
                        smimeSignature = new SmimeSignature(query.getLong(luidColumnIndex), SmimeStatusDaoImpl.this.fromDbValue(query.getString(statusColumnIndex)), query.getLong(certificateIdColumnIndex));
                    } else {
                        smimeSignature = null;
                    }
                    return smimeSignature;
                } finally {
                    // The cursor is closed before the query object is released, and both steps run
                    // on success and on failure.
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getCertificate(long luid, Continuation<? super SmimeSignature> continuation) {
        // Forwards to the default implementation in CertificateEntityDao.DefaultImpls, with this
        // DAO as the receiver.
        return CertificateEntityDao.DefaultImpls.getCertificate(this, luid, continuation);
    }

    @Override
    public Object insertCertificateEntity(final SmimeSignature smimeSignature, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SmimeStatusDaoImpl.this.db.beginTransaction();
                try {
                    // The adapter runs its upsert inside this transaction, so the write is rolled
                    // back if it throws.
                    SmimeStatusDaoImpl.this.insertAdapter.insert(smimeSignature);
                    SmimeStatusDaoImpl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SmimeStatusDaoImpl.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object listCertificates(Continuation<? super Unit> continuation) {
        // Runs the shared DELETE FROM smime_status statement, removing every row of the table in
        // one transaction, and returns only Unit.
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement acquire = SmimeStatusDaoImpl.this.deleteAllStatement.acquire();
                SmimeStatusDaoImpl.this.db.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    SmimeStatusDaoImpl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SmimeStatusDaoImpl.this.db.endTransaction();
                    SmimeStatusDaoImpl.this.deleteAllStatement.release(acquire);
                }
            }
        }, continuation);
    }
}
