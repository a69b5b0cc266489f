/*
 * Moves the schema from version 9 to 10 by adding the smime_intermediate_certificate table, whose
 * non-null text certificate column is its primary key, together with a unique index on that
 * column.
 */
package com.pelrara.sync.client.room;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

class SmimeIntermediateCertificateMigration extends Migration {
    public SmimeIntermediateCertificateMigration() {
        super(9, 10);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // With IF NOT EXISTS, both statements do nothing when the table or index is already
        // present, so running the migration again is harmless.
        database.execSQL("CREATE TABLE IF NOT EXISTS `smime_intermediate_certificate` (`certificate` TEXT NOT NULL, PRIMARY KEY(`certificate`))");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_smime_intermediate_certificate_certificate` ON `smime_intermediate_certificate` (`certificate`)");
    }
}
