/*
 * Room database implementation over eight tables that hands out one DAO object per DAO interface
 * and manages creating, validating and wiping the schema. Each getter builds its DAO on the first
 * call using double-checked locking on a volatile field, so every later call returns that same
 * instance. createOpenHelper wires a RoomOpenHelper delegate at schema version 10. The delegate
 * creates or drops the tables, forwards lifecycle events to registered callbacks, and on open
 * compares every table with its expected shape. The same eight table names appear in
 * clearAllTables, createInvalidationTracker, createAllTables, dropAllTables and onValidateSchema,
 * and a new table needs an entry in each.
 */
package com.pelrara.sync.client.room;

import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SmimeRoomDatabase_Impl extends SmimeRoomDatabase {
  /**
   * Cache for getCertificateRecordDao, holding a SmimeStatusDaoImpl. Each of these eight fields is
   * volatile, so a DAO published inside a getter's synchronized block is seen fully built by
   * threads taking the unlocked fast path.
   */
  private volatile CertificateEntityDao signatureDao;

  /**
   * Cache for getSmimeCertificateDao.
   */
  private volatile SmimeCertificateDao certificateDao;

  /**
   * Cache for getPublicKeyDao.
   */
  private volatile SmimeIntermediateCertificateDao userCertificateDao;

  /**
   * Cache for getPkcs12Dao.
   */
  private volatile UserCertificateDao intermediateCertificateDao;

  /**
   * Cache for getMetadataDao, filled with an OutboxMessageDaoImpl.
   */
  private volatile SmimeKeyDao decryptionStatusDao;

  /**
   * Cache for getCertificateEntryDao.
   */
  private volatile SmimeDecryptionStatusDao outboxMessageDao;

  /**
   * Cache for getTrustDao.
   */
  private volatile SmimeUndecryptedMessageDao unDecryptedMessageDao;

  /**
   * Cache for getKeyBindingDao.
   */
  private volatile RecipientCertificateDao recipientCertificateDao;

  /**
   * No AutoMigrationSpec classes are required, so a new empty set is returned and Room expects
   * none from the builder.
   */
  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, taken from the
    // static emptyList() of the matching Impl, and Room checks these against the converters given
    // to its builder. The pairs mirror the getters below. For example, SmimeKeyDao goes with
    // OutboxMessageDaoImpl, just as getMetadataDao builds one.
    final HashMap map = new HashMap();
    map.put(CertificateEntityDao.class, SmimeStatusDaoImpl.emptyList());
    map.put(SmimeCertificateDao.class, SmimeCertificateDaoImpl.emptyList());
    map.put(SmimeIntermediateCertificateDao.class, com.pelrara.sync.client.room.SmimeIntermediateCertificateDaoImpl.emptyList());
    map.put(UserCertificateDao.class, com.pelrara.sync.client.room.UserCertificateDaoImpl.emptyList());
    map.put(SmimeKeyDao.class, OutboxMessageDaoImpl.emptyList());
    map.put(SmimeDecryptionStatusDao.class, SmimeDecryptionStatusDaoImpl.emptyList());
    map.put(SmimeUndecryptedMessageDao.class, SmimeUndecryptedMessageDaoImpl.emptyList());
    map.put(RecipientCertificateDao.class, com.pelrara.sync.client.room.SmimeRecipientCertificateDaoImpl.emptyList());
    return map;
  }

  /**
   * Double-checked locking: the unlocked read serves every call after the first. On a miss the
   * lock on this is taken and the field is read again, so two threads racing here create only one
   * SmimeCertificateDaoImpl. All eight getters lock the same monitor, so their first-time
   * creations never run in parallel.
   */
  @Override
  public SmimeCertificateDao getSmimeCertificateDao() {
    if (certificateDao != null) {
      return certificateDao;
    } else {
      synchronized(this) {
        if(certificateDao == null) {
          certificateDao = new SmimeCertificateDaoImpl(this);
        }
        return certificateDao;
      }
    }
  }

  /**
   * Same lazy pattern, caching a SmimeDecryptionStatusDaoImpl in outboxMessageDao.
   */
  @Override
  public SmimeDecryptionStatusDao getCertificateEntryDao() {
    if (outboxMessageDao != null) {
      return outboxMessageDao;
    } else {
      synchronized(this) {
        if(outboxMessageDao == null) {
          outboxMessageDao = new SmimeDecryptionStatusDaoImpl(this);
        }
        return outboxMessageDao;
      }
    }
  }

  /**
   * Same lazy pattern, with the instance kept in userCertificateDao.
   */
  @Override
  public SmimeIntermediateCertificateDao getPublicKeyDao() {
    if (userCertificateDao != null) {
      return userCertificateDao;
    } else {
      synchronized(this) {
        if(userCertificateDao == null) {
          userCertificateDao = new com.pelrara.sync.client.room.SmimeIntermediateCertificateDaoImpl(this);
        }
        return userCertificateDao;
      }
    }
  }

  /**
   * Same lazy pattern; it builds an OutboxMessageDaoImpl as the SmimeKeyDao and caches it in
   * decryptionStatusDao.
   */
  @Override
  public SmimeKeyDao getMetadataDao() {
    if (decryptionStatusDao != null) {
      return decryptionStatusDao;
    } else {
      synchronized(this) {
        if(decryptionStatusDao == null) {
          decryptionStatusDao = new OutboxMessageDaoImpl(this);
        }
        return decryptionStatusDao;
      }
    }
  }

  /**
   * Same lazy pattern, cached in recipientCertificateDao.
   */
  @Override
  public RecipientCertificateDao getKeyBindingDao() {
    if (recipientCertificateDao != null) {
      return recipientCertificateDao;
    } else {
      synchronized(this) {
        if(recipientCertificateDao == null) {
          recipientCertificateDao = new com.pelrara.sync.client.room.SmimeRecipientCertificateDaoImpl(this);
        }
        return recipientCertificateDao;
      }
    }
  }

  /**
   * Same lazy pattern; the CertificateEntityDao is a SmimeStatusDaoImpl held in signatureDao.
   */
  @Override
  public CertificateEntityDao getCertificateRecordDao() {
    if (signatureDao != null) {
      return signatureDao;
    } else {
      synchronized(this) {
        if(signatureDao == null) {
          signatureDao = new SmimeStatusDaoImpl(this);
        }
        return signatureDao;
      }
    }
  }

  /**
   * Same lazy pattern, cached in unDecryptedMessageDao.
   */
  @Override
  public SmimeUndecryptedMessageDao getTrustDao() {
    if (unDecryptedMessageDao != null) {
      return unDecryptedMessageDao;
    } else {
      synchronized(this) {
        if(unDecryptedMessageDao == null) {
          unDecryptedMessageDao = new SmimeUndecryptedMessageDaoImpl(this);
        }
        return unDecryptedMessageDao;
      }
    }
  }

  /**
   * Same lazy pattern; the UserCertificateDao lives in intermediateCertificateDao.
   */
  @Override
  public UserCertificateDao getPkcs12Dao() {
    if (intermediateCertificateDao != null) {
      return intermediateCertificateDao;
    } else {
      synchronized(this) {
        if(intermediateCertificateDao == null) {
          intermediateCertificateDao = new com.pelrara.sync.client.room.UserCertificateDaoImpl(this);
        }
        return intermediateCertificateDao;
      }
    }
  }

  /**
   * Empties the eight tables while keeping their definitions, then shrinks the file when no outer
   * transaction is still open.
   */
  @Override
  public void clearAllTables() {
    // Room throws here if this is called on the main thread without allowMainThreadQueries, since
    // the deletes, checkpoint and VACUUM below can block.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is begun through Room rather than on db directly, so Room's own
      // transaction bookkeeping sees it. The eight deletes commit together, and a failing execSQL
      // skips setTransactionSuccessful, so endTransaction rolls all of them back.
      super.beginTransaction();
      // Delete order is free because onValidateSchema expects no foreign keys on any table. Plain
      // DELETE leaves AUTOINCREMENT counters in place, so new smime_certificate ids continue past
      // the old ones.
      db.execSQL("DELETE FROM `smime_status`");
      db.execSQL("DELETE FROM `smime_certificate`");
      db.execSQL("DELETE FROM `smime_intermediate_certificate`");
      db.execSQL("DELETE FROM `user_certificate`");
      db.execSQL("DELETE FROM `outbox_message`");
      db.execSQL("DELETE FROM `smime_decryption_status`");
      db.execSQL("DELETE FROM `smime_undecrypted_messages`");
      db.execSQL("DELETE FROM `smime_recipient_certificate`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, so even after a rollback the write-ahead log is fully checkpointed
      // into the main file. The returned cursor is closed at once because only the side effect
      // matters.
      db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call was nested in a
      // caller's open transaction; in that case endTransaction only closed the inner level.
      if (!db.inTransaction()) {
        db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty. The eight names that
    // follow are the tables observers can watch for changes.
    final HashMap shadowTablesMap = new HashMap(0);
    final HashMap viewTables = new HashMap(0);
    return new androidx.room.InvalidationTracker(this, shadowTablesMap, viewTables, "smime_status","smime_certificate","smime_intermediate_certificate","user_certificate","outbox_message","smime_decryption_status","smime_undecrypted_messages","smime_recipient_certificate");
  }

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
    // Delegate version 10 is the schema version that RoomOpenHelper compares with the version
    // stored in the file to choose between creating, migrating or destructive fallback. Of the two
    // hash strings passed after the delegate, the first must equal the identity hash written into
    // room_master_table by createAllTables, and the second is a legacy hash that is also accepted
    // on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // Builds the version-10 schema; IF NOT EXISTS turns a repeat run into a no-op for tables
        // already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS `smime_status` (`luid` INTEGER NOT NULL, `status` TEXT NOT NULL, `certificateId` INTEGER NOT NULL, PRIMARY KEY(`luid`))");
        // Because ids come from AUTOINCREMENT, SQLite does not reuse them after deletes. A second
        // row with identical certificate text violates the unique index created next.
        db.execSQL("CREATE TABLE IF NOT EXISTS `smime_certificate` (`certificate` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_smime_certificate_certificate` ON `smime_certificate` (`certificate`)");
        // certificate is both the primary key and covered by a separate unique index.
        // onValidateSchema expects that index too, so dropping it would fail validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `smime_intermediate_certificate` (`certificate` TEXT NOT NULL, PRIMARY KEY(`certificate`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_smime_intermediate_certificate_certificate` ON `smime_intermediate_certificate` (`certificate`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_certificate` (`alias` TEXT NOT NULL, `p12Data` TEXT NOT NULL, `p12Password` TEXT NOT NULL, PRIMARY KEY(`alias`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `outbox_message` (`luid` INTEGER NOT NULL, `headers` TEXT NOT NULL, `mimeBody` TEXT NOT NULL, PRIMARY KEY(`luid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `smime_decryption_status` (`luid` INTEGER NOT NULL, `strength` TEXT NOT NULL, `alias` TEXT NOT NULL, PRIMARY KEY(`luid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `smime_undecrypted_messages` (`luid` INTEGER NOT NULL, `message` TEXT NOT NULL, PRIMARY KEY(`luid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `smime_recipient_certificate` (`emailAddress` TEXT NOT NULL, `certificateIds` TEXT NOT NULL, PRIMARY KEY(`emailAddress`))");
        // Room's bookkeeping table keeps one row, keyed 42, holding the identity hash that
        // RoomOpenHelper reads on open to detect a schema built from different definitions. INSERT
        // OR REPLACE overwrites any earlier hash.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a58fb2018711ec37ef7681d3ba3cc5ae')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // Used by Room's destructive fallback. The drops need no particular order because no
        // foreign keys are declared.
        db.execSQL("DROP TABLE IF EXISTS `smime_status`");
        db.execSQL("DROP TABLE IF EXISTS `smime_certificate`");
        db.execSQL("DROP TABLE IF EXISTS `smime_intermediate_certificate`");
        db.execSQL("DROP TABLE IF EXISTS `user_certificate`");
        db.execSQL("DROP TABLE IF EXISTS `outbox_message`");
        db.execSQL("DROP TABLE IF EXISTS `smime_decryption_status`");
        db.execSQL("DROP TABLE IF EXISTS `smime_undecrypted_messages`");
        db.execSQL("DROP TABLE IF EXISTS `smime_recipient_certificate`");
        // mCallbacks is null when the builder registered none; otherwise each callback hears of
        // the destructive migration after all drops finish.
        if (mCallbacks != null) {
          for (int i = 0, size = mCallbacks.size(); i < size; i++) {
            mCallbacks.get(i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // Forwards creation to registered callbacks after createAllTables has run.
        if (mCallbacks != null) {
          for (int i = 0, size = mCallbacks.size(); i < size; i++) {
            mCallbacks.get(i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // The open connection is stored first, then the invalidation tracker sets itself up on it,
        // and callbacks run last so they see a fully initialised database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int i = 0, size = mCallbacks.size(); i < size; i++) {
            mCallbacks.get(i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // Drops any FTS content-sync triggers before migrations run, so they cannot fire on tables
        // that are being rewritten.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // Checks each table in turn: it builds the expected TableInfo and compares it with
        // TableInfo.read, which reads the live file's columns, keys and indices. Column arguments
        // are name, SQL type, not-null, primary-key position, default and created-from. Position 1
        // marks the single key column and 0 marks any other column, so luid alone forms the
        // primary key here.
        final HashMap _columnsSmimeStatus = new HashMap(3);
        _columnsSmimeStatus.put("luid", new androidx.room.util.TableInfo.Column("luid", "INTEGER", true, 1, null, 1));
        _columnsSmimeStatus.put("status", new androidx.room.util.TableInfo.Column("status", "TEXT", true, 0, null, 1));
        _columnsSmimeStatus.put("certificateId", new androidx.room.util.TableInfo.Column("certificateId", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysSmimeStatus = new HashSet(0);
        final HashSet _indicesSmimeStatus = new HashSet(0);
        final androidx.room.util.TableInfo _infoSmimeStatus = new androidx.room.util.TableInfo("smime_status", _columnsSmimeStatus, _foreignKeysSmimeStatus, _indicesSmimeStatus);
        final androidx.room.util.TableInfo _existingSmimeStatus = androidx.room.util.TableInfo.read(db, "smime_status");
        if (!_infoSmimeStatus.equals(_existingSmimeStatus)) {
          // The first mismatch stops validation. The message names the table and an entity class
          // label and prints Expected and Found for comparison, and Room fails the open with it.
          return new RoomOpenHelper.ValidationResult(false, "smime_status(com.hcl.mobile.common.smime.SmimeSignature).\n"
                  + " Expected:\n" + _infoSmimeStatus + "\n"
                  + " Found:\n" + _existingSmimeStatus);
        }
        final HashMap _columnsSmimeCertificate = new HashMap(2);
        _columnsSmimeCertificate.put("certificate", new androidx.room.util.TableInfo.Column("certificate", "TEXT", true, 0, null, 1));
        _columnsSmimeCertificate.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysSmimeCertificate = new HashSet(0);
        final HashSet _indicesSmimeCertificate = new HashSet(1);
        // Unique, single-column and ascending; this must match the index created in
        // createAllTables, or validation fails on every open.
        _indicesSmimeCertificate.add(new androidx.room.util.TableInfo.Index("index_smime_certificate_certificate", true, Arrays.<String>asList("certificate"), Arrays.<String>asList("ASC")));
        final androidx.room.util.TableInfo _infoSmimeCertificate = new androidx.room.util.TableInfo("smime_certificate", _columnsSmimeCertificate, _foreignKeysSmimeCertificate, _indicesSmimeCertificate);
        final androidx.room.util.TableInfo _existingSmimeCertificate = androidx.room.util.TableInfo.read(db, "smime_certificate");
        if (!_infoSmimeCertificate.equals(_existingSmimeCertificate)) {
          return new RoomOpenHelper.ValidationResult(false, "smime_certificate(com.pelrara.sync.client.room.SmimeCertificateDAO.SmimeCertificate).\n"
                  + " Expected:\n" + _infoSmimeCertificate + "\n"
                  + " Found:\n" + _existingSmimeCertificate);
        }
        final HashMap _columnsSmimeIntermediateCertificate = new HashMap(1);
        _columnsSmimeIntermediateCertificate.put("certificate", new androidx.room.util.TableInfo.Column("certificate", "TEXT", true, 1, null, 1));
        final HashSet _foreignKeysSmimeIntermediateCertificate = new HashSet(0);
        final HashSet _indicesSmimeIntermediateCertificate = new HashSet(1);
        _indicesSmimeIntermediateCertificate.add(new androidx.room.util.TableInfo.Index("index_smime_intermediate_certificate_certificate", true, Arrays.<String>asList("certificate"), Arrays.<String>asList("ASC")));
        final androidx.room.util.TableInfo _infoSmimeIntermediateCertificate = new androidx.room.util.TableInfo("smime_intermediate_certificate", _columnsSmimeIntermediateCertificate, _foreignKeysSmimeIntermediateCertificate, _indicesSmimeIntermediateCertificate);
        final androidx.room.util.TableInfo _existingSmimeIntermediateCertificate = androidx.room.util.TableInfo.read(db, "smime_intermediate_certificate");
        if (!_infoSmimeIntermediateCertificate.equals(_existingSmimeIntermediateCertificate)) {
          return new RoomOpenHelper.ValidationResult(false, "smime_intermediate_certificate(com.pelrara.sync.client.room.SmimeIntermediateCertificateDAO.SmimeIntermediateCertificate).\n"
                  + " Expected:\n" + _infoSmimeIntermediateCertificate + "\n"
                  + " Found:\n" + _existingSmimeIntermediateCertificate);
        }
        final HashMap _columnsUserCertificate = new HashMap(3);
        _columnsUserCertificate.put("alias", new androidx.room.util.TableInfo.Column("alias", "TEXT", true, 1, null, 1));
        _columnsUserCertificate.put("p12Data", new androidx.room.util.TableInfo.Column("p12Data", "TEXT", true, 0, null, 1));
        _columnsUserCertificate.put("p12Password", new androidx.room.util.TableInfo.Column("p12Password", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysUserCertificate = new HashSet(0);
        final HashSet _indicesUserCertificate = new HashSet(0);
        final androidx.room.util.TableInfo _infoUserCertificate = new androidx.room.util.TableInfo("user_certificate", _columnsUserCertificate, _foreignKeysUserCertificate, _indicesUserCertificate);
        final androidx.room.util.TableInfo _existingUserCertificate = androidx.room.util.TableInfo.read(db, "user_certificate");
        if (!_infoUserCertificate.equals(_existingUserCertificate)) {
          return new RoomOpenHelper.ValidationResult(false, "user_certificate(com.pelrara.sync.client.room.SmimeUserCertificateDAO.SmimeUserCertificate).\n"
                  + " Expected:\n" + _infoUserCertificate + "\n"
                  + " Found:\n" + _existingUserCertificate);
        }
        final HashMap _columnsOutboxMessage = new HashMap(3);
        _columnsOutboxMessage.put("luid", new androidx.room.util.TableInfo.Column("luid", "INTEGER", true, 1, null, 1));
        _columnsOutboxMessage.put("headers", new androidx.room.util.TableInfo.Column("headers", "TEXT", true, 0, null, 1));
        _columnsOutboxMessage.put("mimeBody", new androidx.room.util.TableInfo.Column("mimeBody", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysOutboxMessage = new HashSet(0);
        final HashSet _indicesOutboxMessage = new HashSet(0);
        final androidx.room.util.TableInfo _infoOutboxMessage = new androidx.room.util.TableInfo("outbox_message", _columnsOutboxMessage, _foreignKeysOutboxMessage, _indicesOutboxMessage);
        final androidx.room.util.TableInfo _existingOutboxMessage = androidx.room.util.TableInfo.read(db, "outbox_message");
        if (!_infoOutboxMessage.equals(_existingOutboxMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "outbox_message(com.hcl.mobile.common.smime.OutboxMessage).\n"
                  + " Expected:\n" + _infoOutboxMessage + "\n"
                  + " Found:\n" + _existingOutboxMessage);
        }
        final HashMap _columnsSmimeDecryptionStatus = new HashMap(3);
        _columnsSmimeDecryptionStatus.put("luid", new androidx.room.util.TableInfo.Column("luid", "INTEGER", true, 1, null, 1));
        _columnsSmimeDecryptionStatus.put("strength", new androidx.room.util.TableInfo.Column("strength", "TEXT", true, 0, null, 1));
        _columnsSmimeDecryptionStatus.put("alias", new androidx.room.util.TableInfo.Column("alias", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysSmimeDecryptionStatus = new HashSet(0);
        final HashSet _indicesSmimeDecryptionStatus = new HashSet(0);
        final androidx.room.util.TableInfo _infoSmimeDecryptionStatus = new androidx.room.util.TableInfo("smime_decryption_status", _columnsSmimeDecryptionStatus, _foreignKeysSmimeDecryptionStatus, _indicesSmimeDecryptionStatus);
        final androidx.room.util.TableInfo _existingSmimeDecryptionStatus = androidx.room.util.TableInfo.read(db, "smime_decryption_status");
        if (!_infoSmimeDecryptionStatus.equals(_existingSmimeDecryptionStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "smime_decryption_status(com.pelrara.sync.client.room.SmimeDecryptionStatusDAO.SmimeDecryptionStatus).\n"
                  + " Expected:\n" + _infoSmimeDecryptionStatus + "\n"
                  + " Found:\n" + _existingSmimeDecryptionStatus);
        }
        final HashMap _columnsSmimeUndecryptedMessages = new HashMap(2);
        _columnsSmimeUndecryptedMessages.put("luid", new androidx.room.util.TableInfo.Column("luid", "INTEGER", true, 1, null, 1));
        _columnsSmimeUndecryptedMessages.put("message", new androidx.room.util.TableInfo.Column("message", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysSmimeUndecryptedMessages = new HashSet(0);
        final HashSet _indicesSmimeUndecryptedMessages = new HashSet(0);
        final androidx.room.util.TableInfo _infoSmimeUndecryptedMessages = new androidx.room.util.TableInfo("smime_undecrypted_messages", _columnsSmimeUndecryptedMessages, _foreignKeysSmimeUndecryptedMessages, _indicesSmimeUndecryptedMessages);
        final androidx.room.util.TableInfo _existingSmimeUndecryptedMessages = androidx.room.util.TableInfo.read(db, "smime_undecrypted_messages");
        if (!_infoSmimeUndecryptedMessages.equals(_existingSmimeUndecryptedMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "smime_undecrypted_messages(com.pelrara.sync.client.room.SmimeUnDecryptedMessageDAO.SmimeUnDecryptedMessage).\n"
                  + " Expected:\n" + _infoSmimeUndecryptedMessages + "\n"
                  + " Found:\n" + _existingSmimeUndecryptedMessages);
        }
        final HashMap _columnsSmimeRecipientCertificate = new HashMap(2);
        _columnsSmimeRecipientCertificate.put("emailAddress", new androidx.room.util.TableInfo.Column("emailAddress", "TEXT", true, 1, null, 1));
        _columnsSmimeRecipientCertificate.put("certificateIds", new androidx.room.util.TableInfo.Column("certificateIds", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysSmimeRecipientCertificate = new HashSet(0);
        final HashSet _indicesSmimeRecipientCertificate = new HashSet(0);
        final androidx.room.util.TableInfo _infoSmimeRecipientCertificate = new androidx.room.util.TableInfo("smime_recipient_certificate", _columnsSmimeRecipientCertificate, _foreignKeysSmimeRecipientCertificate, _indicesSmimeRecipientCertificate);
        final androidx.room.util.TableInfo _existingSmimeRecipientCertificate = androidx.room.util.TableInfo.read(db, "smime_recipient_certificate");
        if (!_infoSmimeRecipientCertificate.equals(_existingSmimeRecipientCertificate)) {
          return new RoomOpenHelper.ValidationResult(false, "smime_recipient_certificate(com.pelrara.sync.client.room.SmimeRecipientCertificateDAO.SmimeRecipientCertificate).\n"
                  + " Expected:\n" + _infoSmimeRecipientCertificate + "\n"
                  + " Found:\n" + _existingSmimeRecipientCertificate);
        }
        // Reached only when all eight tables match their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a58fb2018711ec37ef7681d3ba3cc5ae", "ea9855067084caa3a99f34d679b5ae50");
    // The database file name comes from config, and a null name gives an in-memory database under
    // SupportSQLiteOpenHelper. The builder's factory then creates the real helper with this
    // callback attached.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
    // Returns a fresh list on each call, holding one SmimeIntermediateCertificateMigration, which
    // Room registers alongside any manual migrations. Its from and to versions come from that
    // migration object itself.
    return Arrays.asList(new androidx.room.migration.Migration[] {new SmimeIntermediateCertificateMigration()});
  }
}
