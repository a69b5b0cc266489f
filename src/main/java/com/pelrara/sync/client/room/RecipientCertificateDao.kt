/*
 * Maps each email address to an array of certificate ids, ordered so that the first id belongs to
 * the alias CertService.selectAlias prefers. Adding or removing an id reads the row and resolves
 * every id to its certificate text through smimeCertificateDao, building a text-to-id map.
 * updateCertificateIds reorders the ids from that map, and saveRecipient writes the row back with
 * REPLACE. getRecipientCertificateId then returns only the certificate text of the first id.
 */
package com.pelrara.sync.client.room

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import app.smime.CertService

/**
 * Access to the "SmimeRecipientCertificate" [Table].
 *
 * The "SmimeRecipientCertificate" [Table] contains email-address to
 * S/MIME certificate mappings.
 *
 */
@Dao
interface RecipientCertificateDao {
    @Query("SELECT * FROM SmimeRecipientCertificate")
    suspend fun getAllRecipients(): List<SmimeRecipientCertificate>

    @Query("SELECT * FROM SmimeRecipientCertificate WHERE emailAddress = :emailAddress")
    suspend fun getRecipient(emailAddress: String): SmimeRecipientCertificate?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveRecipient(recipient: SmimeRecipientCertificate)

    @Query("DELETE FROM SmimeRecipientCertificate WHERE emailAddress = :emailAddress")
    suspend fun deleteRecipient(emailAddress: String)

    @Entity(tableName = "SmimeRecipientCertificate")
    data class SmimeRecipientCertificate(
        @PrimaryKey
        val emailAddress: String,

        @ColumnInfo(name = "cert_id")
        var certificateIds: Array<Long>,
    ) {
        // Data class equality would compare arrays by identity, so equals and hashCode use the
        // array contents instead.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SmimeRecipientCertificate) return false

            if (emailAddress != other.emailAddress) return false
            return certificateIds.contentEquals(other.certificateIds)
        }

        override fun hashCode(): Int {
            var result = emailAddress.hashCode()
            result = 31 * result + certificateIds.contentHashCode()
            return result
        }
    }

    /**
     * Ids with no certificate row are left out, and ids sharing the same certificate text keep
     * only the last one, since the text is the key.
     */
    private suspend fun collectCertificateMap(entityIds: Array<Long>): MutableMap<String, Long> {
        val entityAliasMap: MutableMap<String, Long> = mutableMapOf()
        entityIds.forEach { putCertificateId(entityAliasMap, it) }
        return entityAliasMap
    }

    private suspend fun putCertificateId(
        mapBuilder: MutableMap<String, Long>,
        certId: Long,
    ) {
        val certificate = SmimeRoomDatabase.getDatabase().smimeCertificateDao.findSmimeCertificateById(certId)
            ?.certificate ?: return
        mapBuilder[certificate] = certId
    }

    // Puts the id belonging to the selected alias first, followed by the remaining ids.
    private fun updateCertificateIds(
        recipient: SmimeRecipientCertificate,
        entityAliasMap: MutableMap<String, Long>,
    ) {
        if (entityAliasMap.isEmpty()) return
        // The chosen alias must be one of the map keys or the !! below throws; e.g. {A→3, B→7}
        // with B chosen gives [7, 3].
        val bestAlias = CertService.selectAlias(entityAliasMap.keys.toList())
        val certIdList = mutableListOf<Long>()
        certIdList.add(entityAliasMap.remove(bestAlias)!!)
        // The remaining ids follow in the map's insertion order, which is their order in the
        // stored array.
        certIdList.addAll(entityAliasMap.values)
        recipient.certificateIds = certIdList.toTypedArray()
    }

    suspend fun getRecipientCertificateId(emailAddress: String): String? {
        val certificateDao = SmimeRoomDatabase.getDatabase().smimeCertificateDao
        val recipient: SmimeRecipientCertificate? = getRecipient(emailAddress)
        // Without a recipient row, -1 is looked up instead, so the result depends on whether a
        // certificate row with that id exists.
        val certId = recipient?.certificateIds?.first() ?: -1L
        val cert = certificateDao.findSmimeCertificateById(certId)
        return cert?.certificate
    }

    suspend fun addRecipientCertificateId(emailAddress: String, certId: Long) {
        val recipient: SmimeRecipientCertificate = getRecipient(emailAddress) ?: run {
            // A new recipient is saved without resolving or reordering its single id.
            saveRecipient(SmimeRecipientCertificate(emailAddress, arrayOf(certId)))
            return
        }
        val entityAliasMap = collectCertificateMap(recipient.certificateIds)
        // The new id joins the map last, so it replaces an existing id with the same certificate
        // text.
        putCertificateId(entityAliasMap, certId)
        updateCertificateIds(recipient, entityAliasMap)
        saveRecipient(recipient)
    }

    suspend fun removeRecipientCertificateId(emailAddress: String, certId: Long) {
        val recipient: SmimeRecipientCertificate = getRecipient(emailAddress) ?: return
        // remove drops only the first occurrence of certId.
        val newCerts = recipient.certificateIds.toMutableList().apply { remove(certId) }
        recipient.certificateIds = newCerts.toTypedArray()
        // if no certificates remain, delete the recipient entry.
        if (recipient.certificateIds.isEmpty()) {
            deleteRecipient(emailAddress)
            return
        }
        // If none of the remaining ids resolves, the map is empty and updateCertificateIds leaves
        // the array unchanged before saving.
        val entityAliasMap = collectCertificateMap(recipient.certificateIds)
        updateCertificateIds(recipient, entityAliasMap)
        saveRecipient(recipient)
    }
}
