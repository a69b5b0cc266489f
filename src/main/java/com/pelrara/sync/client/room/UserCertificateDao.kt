/*
 * Keeps user S/MIME certificates as base-64 PKCS#12 text together with their passwords, keyed by
 * alias. importUserCertificate encodes the raw container bytes before inserting them. The other
 * helpers list the stored aliases or check whether one exists, using the generated queries.
 */
package com.pelrara.sync.client.room

import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query
import com.elvatra.CkByteData
import com.elvatra.CkString

/**
 * Access to the "SmimeUserCertificate" [Table].
 *
 * The "SmimeUserCertificate" [Table] contains S/MIME certificates in base-64
 * encoded PKCS#12 containers.
 *
 */
@Dao
interface UserCertificateDao {

    @Query("SELECT * FROM SmimeUserCertificate")
    suspend fun getAllUserCertificates(): List<SmimeUserCertificate>

    @Query("SELECT * FROM SmimeUserCertificate WHERE alias = :alias")
    suspend fun findUserCertificate(alias: String): SmimeUserCertificate?

    @Insert
    suspend fun saveUserCertificate(certificate: SmimeUserCertificate)

    @Query("DELETE FROM SmimeUserCertificate WHERE alias = :alias")
    suspend fun deleteUserCertificate(alias: String)

    @Entity(tableName = "SmimeUserCertificate")
    data class SmimeUserCertificate(
        @PrimaryKey
        val alias: String,
        val p12Data: String,
        val p12Password: String,
    )

    // Convenience methods.

    suspend fun listUserCertificateAliases(): List<String> {
        return mutableListOf<String>().apply {
            // Aliases are returned in the order the query yields the rows.
            getAllUserCertificates().forEach { add(it.alias) }
        }
    }

    suspend fun hasUserCertificate(alias: String): Boolean {
        return findUserCertificate(alias) != null
    }

    suspend fun importUserCertificate(alias: String, p12Data: CkByteData, p12Password: String) {
        // encode writes the base-64 text into the CkString passed as this, and getString then
        // reads that text back out.
        val p12DataString = CkString().apply {
            p12Data.encode("base64", this)
        }.getString()
        val data = SmimeUserCertificate(
            alias = alias,
            p12Data = p12DataString,
            p12Password = p12Password,
        )
        // Plain @Insert uses Room's ABORT strategy, so importing an alias that already exists
        // fails instead of replacing the stored row.
        saveUserCertificate(data)
    }
}
