/*
 * Stores S/MIME certificate PEM text in the SMIME_CERTIFICATES table and turns a certificate into
 * its row id, inserting it when possible and otherwise looking up an existing row by its exact
 * text.
 */
package com.pelrara.sync.client.room

import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query

@Dao
interface SmimeCertificateDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertSmimeCertificate(certificate: SmimeCertificate): Long

    @Query("SELECT * FROM SMIME_CERTIFICATES WHERE certificateId = :id")
    suspend fun findSmimeCertificateById(id: Long): SmimeCertificate?

    @Query("SELECT * FROM SMIME_CERTIFICATES WHERE certificate = :certificate")
    suspend fun findSmimeCertificateByText(certificate: String?): SmimeCertificate?

    // Inserts the certificate; if it is ignored as already present, looks up the stored id.
    suspend fun resolveCertificateId(certificate: SmimeCertificate): Long {
        var certificateId = insertSmimeCertificate(certificate)
        // Room returns -1 for an insert skipped by IGNORE; if the text lookup then finds no row
        // either, -1 is passed on to the caller.
        if (certificateId == -1L) {
            val c = findSmimeCertificateByText(certificate.certificate)
            certificateId = c?.certificateId ?: -1
        }
        return certificateId
    }

    @Entity(tableName = "SMIME_CERTIFICATES")
    data class SmimeCertificate (val certificate: String) {
        /**
         * Left at 0 so that Room assigns the id on insert; rows read back carry their stored id.
         */
        @PrimaryKey(autoGenerate = true)
        var certificateId: Long = 0
    }
}
