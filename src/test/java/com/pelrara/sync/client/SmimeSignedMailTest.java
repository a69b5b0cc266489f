package com.pelrara.sync.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;
import app.prefs.EncryptedSharedPreferences;
import app.smime.SmimeSignature;
import app.smime.SmimeSignatureStatus;
import com.pelrara.sync.client.room.CertificateEntityDao;
import com.pelrara.sync.client.room.SmimeRoomDatabase;
import com.pelrara.sync.syncml4j.Item;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmimeSignedMailTest {

  @After
  public void tearDown() throws Exception {
    EmailStore.instance().release();
    StoreTestSupport.reset();
  }

  /** A mail Ann signed with her certificate (valid for a year up to validTo), as the server hands it to sync. */
  private static String signedMail(long validTo) throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    KeyPair keys = generator.generateKeyPair();
    X500Name name = new X500Name("CN=Ann Example");
    JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
        new Date(validTo - 366 * 86400000L), new Date(validTo), name, keys.getPublic());
    builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.rfc822Name, "ann@example.com")));
    X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
        builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    // The signed part, and its detached signature (multipart/signed, RFC 5751).
    String part = "Content-Type: text/plain; charset=us-ascii\r\nContent-Transfer-Encoding: 7bit\r\n\r\nSigned and sealed.\r\n";
    CMSSignedDataGenerator signer = new CMSSignedDataGenerator();
    signer.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", keys.getPrivate(), cert));
    signer.addCertificates(new JcaCertStore(List.of(cert)));
    byte[] signature = signer.generate(new CMSProcessableByteArray(part.getBytes(StandardCharsets.US_ASCII)), false).getEncoded();
    SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
    return "Received: from mx.example.com by mail.example.com; " + rfc822.format(new Date()) + "\r\n"
        + "From: Ann <ann@example.com>\r\nTo: bob@example.com\r\nSubject: Contract\r\nMessage-ID: <2@example.com>\r\n"
        + "MIME-Version: 1.0\r\nContent-Type: multipart/signed; protocol=\"application/pkcs7-signature\"; micalg=sha-256; boundary=\"sig\"\r\n\r\n"
        + "--sig\r\n" + part + "\r\n--sig\r\nContent-Type: application/pkcs7-signature; name=smime.p7s\r\n"
        + "Content-Transfer-Encoding: base64\r\nContent-Disposition: attachment; filename=smime.p7s\r\n\r\n"
        + Base64.getMimeEncoder().encodeToString(signature) + "\r\n--sig--\r\n";
  }

  /** The signature status sync keeps for a signed mail. */
  private static SmimeSignatureStatus statusOfSynced(String mime) throws Exception {
    Item add = new Item(385953797);
    add.setSourceURI("43");
    add.sourceParent = "1";
    add.setMimeType("message/rfc822");
    add.setData(mime);
    new EmailDSSource(ApplicationProvider.getApplicationContext(), "mail").endUpdate(null, add);
    assertEquals(201, add.getStatus());
    Email mail = EmailStore.instance().getMailByLuid(43);
    assertEquals("Contract", mail.getSubject());
    assertTrue(mail.isSigned());
    CertificateEntityDao signatures = SmimeRoomDatabase.Companion.getDatabase().getCertificateRecordDao();
    SmimeSignature signature = (SmimeSignature) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (scope, c) -> signatures.findCertificateEntity(43, c));
    return signature.getStatus();
  }

  /** Sync stores a signed mail: it is marked signed, and its signature status is kept as valid. */
  @Test
  public void signedMailFromSyncHasAValidSignature() throws Exception {
    StoreTestSupport.unlock();
    // The server says it handles S/MIME (version and capability, as its settings give them).
    EncryptedSharedPreferences.Companion.getInstance().edit().putString("tsServerVer", "12.0.2.0").commit();
    assertEquals(SmimeSignatureStatus.VALID, statusOfSynced(signedMail(System.currentTimeMillis() + 365 * 86400000L)));
  }

  /** A mail signed with a certificate that had expired when it was received is kept as expired. */
  @Test
  public void mailSignedWithAnExpiredCertificateIsKeptAsExpired() throws Exception {
    StoreTestSupport.unlock();
    EncryptedSharedPreferences.Companion.getInstance().edit().putString("tsServerVer", "12.0.2.0").commit();
    assertEquals(SmimeSignatureStatus.EXPIRED, statusOfSynced(signedMail(System.currentTimeMillis() - 86400000L)));
  }
}
