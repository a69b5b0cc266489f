package com.pelrara.sync.client.room

/**
 * The intermediate certificates (PEM) that complete the chains of signers' certificates
 * (SmimeIntermediateCertificateDaoImpl).
 */
interface SmimeIntermediateCertificateDao {
    suspend fun getAll(): List<SmimeIntermediateCertificateEntity>

    /** A certificate already stored is ignored. */
    suspend fun insert(smimeIntermediateCertificateEntity: SmimeIntermediateCertificateEntity)
}
