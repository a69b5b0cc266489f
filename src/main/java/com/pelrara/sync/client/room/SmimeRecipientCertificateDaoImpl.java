/*
 * Keeps, for each email address, a list of certificate ids in smime_recipient_certificate, with
 * Room running every SQL step against the shared database. On write, Converters turns the long
 * array of ids into one text column, and on read it parses that text back. Saves replace a
 * conflicting row. Deletes and saves run inside explicit transactions that are marked successful
 * only after the statement completes, while reads run outside a transaction. The three methods
 * that get, add or remove a single certificate id forward to RecipientCertificateDao.DefaultImpls
 * and pass this object as the receiver.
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

public final class SmimeRecipientCertificateDaoImpl implements RecipientCertificateDao {
    private final RoomDatabase db;
    private final SharedSQLiteStatement deleteByEmailStatement;
    private final EntityInsertionAdapter<RecipientCertificateDao.SmimeRecipientCertificate> insertAdapter;

    public SmimeRecipientCertificateDaoImpl(RoomDatabase _db) {
        this.db = _db;
        this.insertAdapter = new EntityInsertionAdapter<RecipientCertificateDao.SmimeRecipientCertificate>(_db) {
            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a new row that collides with an existing one on a unique
                // key replaces it, so saveRecipient can also update a recipient.
                return "INSERT OR REPLACE INTO `smime_recipient_certificate` (`emailAddress`,`certificateIds`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecipientCertificateDao.SmimeRecipientCertificate entity) {
                // A null address is bound as SQL NULL rather than passed to bindString.
                if (entity.getEmailAddress() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getEmailAddress());
                }
                // The id array is stored as one string. A null result from the converter is stored
                // as NULL.
                String serializeLongArray = Converters.INSTANCE.serializeLongArray(entity.getCertificateIds());
                if (serializeLongArray == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, serializeLongArray);
                }
            }
        };
        // This reusable delete statement has to be acquired and released around each use, as
        // deleteRecipient does.
        this.deleteByEmailStatement = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                return "DELETE FROM smime_recipient_certificate WHERE emailAddress = ?";
            }
        };
    }

    public static List emptyList() {
        return Collections.emptyList();
    }

    @Override
    public Object deleteRecipient(final String emailAddress, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement acquire = SmimeRecipientCertificateDaoImpl.this.deleteByEmailStatement.acquire();
                // A null address binds NULL, and because `= NULL` is never true in SQL, that call
                // deletes no row.
                if (emailAddress == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindString(1, emailAddress);
                }
                // The address is bound before the transaction opens, and the release in finally
                // returns the statement even if the delete throws.
                SmimeRecipientCertificateDaoImpl.this.db.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    SmimeRecipientCertificateDaoImpl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SmimeRecipientCertificateDaoImpl.this.db.endTransaction();
                    SmimeRecipientCertificateDaoImpl.this.deleteByEmailStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object getRecipient(String emailAddress, Continuation<? super RecipientCertificateDao.SmimeRecipientCertificate> continuation) {
        // The query is acquired and bound before execute and released inside the callable. A null
        // address binds NULL, which matches no row, so the lookup returns null.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM smime_recipient_certificate WHERE emailAddress = ?", 1);
        if (emailAddress == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, emailAddress);
        }
        final CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.db, false, createCancellationSignal, new Callable<RecipientCertificateDao.SmimeRecipientCertificate>() {
            @Override
            public RecipientCertificateDao.SmimeRecipientCertificate call() {
                RecipientCertificateDao.SmimeRecipientCertificate smimeRecipientCertificate;
                Cursor query = DBUtil.query(SmimeRecipientCertificateDaoImpl.this.db, acquire, false, null);
                try {
                    // These column lookups throw if a column is missing, so a schema mismatch
                    // fails here instead of producing a wrong value.
                    int emailAddressColumnIndex = CursorUtil.getColumnIndexOrThrow(query, "emailAddress");
                    int certificateIdsColumnIndex = CursorUtil.getColumnIndexOrThrow(query, "certificateIds");
                    // Only the first matching row becomes the result, and no matching row yields
                    // null.
                    if (query.moveToFirst()) {
                        String email = query.isNull(emailAddressColumnIndex) ? null : query.getString(emailAddressColumnIndex);
                        String certificateIds = query.isNull(certificateIdsColumnIndex) ? null : query.getString(certificateIdsColumnIndex);
                        // NULL columns are read as Java null before conversion, so the converter
                        // receives null rather than text for an empty certificateIds column.
                        smimeRecipientCertificate = new RecipientCertificateDao.SmimeRecipientCertificate(email, Converters.INSTANCE.deserializeLongArray(certificateIds));
                    } else {
                        smimeRecipientCertificate = null;
                    }
                    return smimeRecipientCertificate;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getRecipientCertificateId(String emailAddress, Continuation<? super String> continuation) {
        // Forwards to the default implementation in RecipientCertificateDao.DefaultImpls and
        // passes this DAO as the receiver.
        return RecipientCertificateDao.DefaultImpls.getRecipientCertificateId(this, emailAddress, continuation);
    }

    @Override
    public Object getAllRecipients(Continuation<? super List<RecipientCertificateDao.SmimeRecipientCertificate>> continuation) {
        // The second argument is the number of bind parameters, which is zero for this unfiltered
        // select.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM smime_recipient_certificate", 0);
        final CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.db, false, createCancellationSignal, new Callable<List<RecipientCertificateDao.SmimeRecipientCertificate>>() {
            @Override
            public List<RecipientCertificateDao.SmimeRecipientCertificate> call() {
                Cursor query = DBUtil.query(SmimeRecipientCertificateDaoImpl.this.db, acquire, false, null);
                try {
                    int emailAddressColumnIndex = CursorUtil.getColumnIndexOrThrow(query, "emailAddress");
                    int certificateIdsColumnIndex = CursorUtil.getColumnIndexOrThrow(query, "certificateIds");
                    // Capacity is set to the row count so the list does not grow while filling. An
                    // empty table gives an empty list, never null.
                    ArrayList<RecipientCertificateDao.SmimeRecipientCertificate> arrayList = new ArrayList<>(query.getCount());
                    // moveToNext starts before the first row, so every row is visited once, in
                    // cursor order.
                    while (query.moveToNext()) {
                        String email = query.isNull(emailAddressColumnIndex) ? null : query.getString(emailAddressColumnIndex);
                        String certificateIds = query.isNull(certificateIdsColumnIndex) ? null : query.getString(certificateIdsColumnIndex);
                        arrayList.add(new RecipientCertificateDao.SmimeRecipientCertificate(email, Converters.INSTANCE.deserializeLongArray(certificateIds)));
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
    public Object removeRecipientCertificateId(String emailAddress, long certificateId, Continuation<? super Unit> continuation) {
        // Removing one id is left to the default implementation in
        // RecipientCertificateDao.DefaultImpls, with this DAO as the receiver.
        return RecipientCertificateDao.DefaultImpls.removeRecipientCertificateId(this, emailAddress, certificateId, continuation);
    }

    @Override
    public Object saveRecipient(final RecipientCertificateDao.SmimeRecipientCertificate smimeRecipientCertificate, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The adapter's upsert runs inside this explicit transaction, so a failure leaves
                // the table unchanged.
                SmimeRecipientCertificateDaoImpl.this.db.beginTransaction();
                try {
                    SmimeRecipientCertificateDaoImpl.this.insertAdapter.insert(smimeRecipientCertificate);
                    SmimeRecipientCertificateDaoImpl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SmimeRecipientCertificateDaoImpl.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object addRecipientCertificateId(String emailAddress, long certificateId, Continuation<? super Unit> continuation) {
        // Adding one id is left to the default implementation in
        // RecipientCertificateDao.DefaultImpls, with this DAO as the receiver.
        return RecipientCertificateDao.DefaultImpls.addRecipientCertificateId(this, emailAddress, certificateId, continuation);
    }
}
