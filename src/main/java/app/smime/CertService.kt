package app.smime

import cert.Certificate2
import cert.SecureMail
import com.elvatra.CkByteData
import com.elvatra.CkCert
import com.elvatra.CkEmail

/**
 * The S/MIME entry the mail, preference and Room code call with the library's own objects (CkCert,
 * CkEmail); the work is SmimeService's, over the cert.* wrappers of those objects.
 */
object CertService {
    @Volatile
    private var loaded = false

    /** Makes sure the certificate library is usable before a certificate or message is handled. */
    fun ensureLoaded() {
        if (!loaded) {
            loaded = try {
                Class.forName("com.elvatra.CkCert")
                true
            } catch (e: Throwable) {
                false
            }
        }
    }

    fun prepareForVerify() = ensureLoaded()

    fun prepareForRender() = ensureLoaded()

    /** False when the certificate library is absent; S/MIME is then not offered. */
    fun isProviderAvailable(): Boolean {
        ensureLoaded()
        return loaded
    }

    fun getNames(cert: CkCert?): List<String> =
        SmimeService.INSTANCE.getSenderEmails(cert?.let { Certificate2(it) }).map { it.toString() }

    fun getAliases(cert: CkCert?): List<String> = getNames(cert)

    fun getIntermediateCertificates(cert: CkCert?): Array<String> =
        SmimeService.INSTANCE.getCertificateChain(cert?.let { Certificate2(it) })

    fun loadCertificate(pem: String): CkCert? = SmimeService.INSTANCE.parseCertificate(pem)?.getNative()

    fun selectAlias(aliases: List<String>): String? = SmimeService.INSTANCE.selectCertificate(aliases)

    fun resolveOid(oid: String, defaultValue: String): String = SmimeService.INSTANCE.getOidName(oid, defaultValue)

    fun encryptionStrength(oid: String, defaultValue: String): String = resolveOid(oid, defaultValue)

    fun validateCertificate(cert: CkCert, emailAddress: String): CertificateValidationResponse =
        SmimeService.INSTANCE.validateCertificate(Certificate2(cert), emailAddress)

    fun validateP12(p12Data: CkByteData, password: String): P12ValidationResponse =
        SmimeService.INSTANCE.validateP12(p12Data, password)

    fun smimeSignatureFor(email: CkEmail): SmimeSignature =
        SmimeService.INSTANCE.verifyReceivedSignature(SecureMail(email))

    fun createOutboxMessage(
        luid: Long,
        email: CkEmail,
        p12Data: CkByteData,
        p12Password: String,
        recipients: List<String>?,
        signed: Boolean,
        encrypted: Boolean,
    ): OutboxMessage? = SmimeService.INSTANCE.createOutboxMessage(
        luid, SecureMail(email), p12Data, p12Password, recipients, signed, encrypted)
}
