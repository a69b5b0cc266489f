/*
 * Reads, inserts and deletes SmimeSignature rows by certificate_id; getCertificate joins such a
 * row with certificate text fetched through the shared database's smimeCertificateDao.
 */
package com.pelrara.sync.client.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import app.smime.SmimeSignature

/**
 * Access to the "SmimeSignature" [Table].
 *
 */
@Dao
interface CertificateEntityDao {

    @Insert
    suspend fun insertCertificateEntity(certificate: SmimeSignature)

    @Query("SELECT * FROM SmimeSignature WHERE certificate_id = :certificateId")
    suspend fun findCertificateEntity(certificateId: Long): SmimeSignature?

    @Query("DELETE FROM SmimeSignature WHERE certificate_id = :certificateId")
    suspend fun deleteCertificate(certificateId: Long)

    suspend fun getCertificate(certificateId: Long): SmimeSignature? {
        // A missing signature row returns null before any lookup, while a missing certificate row
        // leaves the returned entity's certificate set to an empty string.
        val certEntity = findCertificateEntity(certificateId) ?: return null
        val alias = SmimeRoomDatabase.getDatabase().smimeCertificateDao
            .findSmimeCertificateById(certEntity.certificateId)
        certEntity.certificate = alias?.certificate ?: ""
        return certEntity
    }

    @Query("DELETE FROM SmimeSignature")
    suspend fun listCertificates()
}
