/*
 * Keeps one Room database per active account UUID and imports S/MIME certificates into it. Each
 * import gets the certificate's row id through resolveCertificateId, binds the certificate's
 * aliases to that id, and stores its intermediate certificates. createCertVault later reads those
 * intermediates back into a vault. All DAO access goes through getDatabase, so data goes to
 * whichever account is active at the time of the call.
 */
package com.pelrara.sync.client.room

import androidx.room.Room
import androidx.room.RoomDatabase
import app.smime.CertService
import app.smime.SmimeSignature
import com.elvatra.CkByteData
import com.elvatra.CkCert
import com.elvatra.CkXmlCertVault
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.client.room.SmimeCertificateDao.SmimeCertificate
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.android.common.DispatcherCache
import com.pelrara.sync.traveler.android.service.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.sqlite.database.sqlite.CommonAndroidSQLiteOpenHelperFactory
import java.util.concurrent.ConcurrentHashMap

abstract class SmimeRoomDatabase : RoomDatabase() {
    abstract val smimeCertificateDao: SmimeCertificateDao
    abstract val trustDao: SmimeUndecryptedMessageDao
    abstract val publicKeyDao: SmimeIntermediateCertificateDao
    abstract val metadataDao: SmimeKeyDao
    abstract val keyBindingDao: RecipientCertificateDao
    abstract val certificateRecordDao: CertificateEntityDao
    abstract val certificateEntryDao: SmimeDecryptionStatusDao
    abstract val pkcs12Dao: UserCertificateDao

    companion object {
        /**
         * Read by isReady; when it is true, createDatabase builds an in-memory database instead of
         * the file-backed one.
         */
        private var initialized = false
        private val instances = ConcurrentHashMap<String, SmimeRoomDatabase>()

        private fun createDatabase(uuid: String): SmimeRoomDatabase {
            val context = LoggableApplication.getAppContext()
            if (isReady()) {
                return Room.inMemoryDatabaseBuilder(context, SmimeRoomDatabase::class.java)
                    .build()
            }
            // The file is named per account, so UUID abc gives abc_smime-room; upgrades from
            // schema versions 1 to 8 drop and recreate the tables, which discards the stored
            // certificates.
            val db =
                Room.databaseBuilder(
                    context,
                    SmimeRoomDatabase::class.java,
                    context.getDatabasePath(uuid + "_smime-" + "room").absolutePath
                ).openHelperFactory(CommonAndroidSQLiteOpenHelperFactory())
                    .fallbackToDestructiveMigrationFrom(
                        1, 2, 3, 4, 5, 6, 7, 8
                    ).build()
            return db
        }

        fun getDatabase(): SmimeRoomDatabase {
            // computeIfAbsent creates a database only the first time a UUID is seen; later calls
            // for the same active UUID get the cached instance.
            return instances.computeIfAbsent(
                Settings.INSTANCE.activeUUID
            ) { uuid: String -> createDatabase(uuid) }
        }

        fun isReady(): Boolean {
            return initialized
        }

        fun createCertVault(): CkXmlCertVault {
            val vault = CkXmlCertVault()
            // Blocks the calling thread until every intermediate certificate row has been loaded,
            // so the vault is complete when it is returned.
            runBlocking(DispatcherCache.dispatcherFor()) {
                getDatabase().publicKeyDao.getAll().forEach { entry ->
                    val c = CkCert()
                    c.LoadPem(entry.certificate)
                    vault.AddCert(c)
                }
            }
            return vault
        }

        private suspend fun linkAliasesToCertificate(id: Long, cert: CkCert) {
            val aliases = CertService.getAliases(cert)
            for (alias: String? in aliases) {
                // Null aliases are skipped; each remaining alias is bound to the same certificate
                // id.
                alias?.let { getDatabase().keyBindingDao.addRecipientCertificateId(it, id) }
            }
        }

        private suspend fun insertPublicKeys(arrays: Array<String>) {
            for (s in arrays) {
                getDatabase().publicKeyDao.insert(
                    SmimeIntermediateCertificateEntity(
                        s
                    )
                )
            }
        }

        suspend fun importCertificate(cert: CkCert) {
            // The id is resolved from the exported PEM text and can be -1 when
            // resolveCertificateId finds no row, in which case the aliases are bound to -1.
            val id: Long =
                getDatabase().smimeCertificateDao.resolveCertificateId(
                    SmimeCertificate(
                        cert.exportCertPem()
                    )
                )
            val aliases = CertService.getAliases(cert)
            aliases.forEach { alias: String? ->
                alias?.let { getDatabase().keyBindingDao.addRecipientCertificateId(it, id) }
                // Logs once per alias, including null aliases that were not bound.
                AppLogger.log("Manually added public key for $alias with certificateId = $id")
            }

            insertPublicKeys(CertService.getIntermediateCertificates(cert))
        }

        suspend fun importCertificateBundle(cert: SmimeSignature) {
            val id: Long = getDatabase().smimeCertificateDao.resolveCertificateId(SmimeCertificate(cert.certificate))
            // Set before the insert so that the stored record carries the resolved certificate row
            // id.
            cert.certificateId = id
            getDatabase().certificateRecordDao.insertCertificateEntity(cert)

            val c = CkCert()
            c.LoadPem(cert.certificate)
            linkAliasesToCertificate(cert.certificateId, c)
            insertPublicKeys(cert.intermediateCertificates)
        }

        suspend fun importPfxData(alias: String?, pfx: CkByteData?, password: String) {
            // requireNotNull throws IllegalArgumentException on a null alias or PFX before
            // anything is stored; the PKCS#12 data is saved before its certificate is extracted.
            getDatabase().pkcs12Dao.importUserCertificate(requireNotNull(alias), requireNotNull(pfx), password)
            val c = CkCert()
            // The same password opens the PFX here to get its certificate, whose PEM text then
            // resolves the row id used for alias binding.
            c.LoadPfxData(pfx, password)
            val id =
                getDatabase().smimeCertificateDao.resolveCertificateId(
                    SmimeCertificate(
                        c.exportCertPem()
                    )
                )
            linkAliasesToCertificate(id, c)
            insertPublicKeys(CertService.getIntermediateCertificates(c))
        }
    }
}
