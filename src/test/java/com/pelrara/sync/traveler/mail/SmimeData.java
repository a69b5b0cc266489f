package com.pelrara.sync.traveler.mail;

import app.prefs.EncryptedSharedPreferences;
import com.elvatra.CkByteData;
import com.elvatra.CkCert;
import com.pelrara.sync.client.room.SmimeRoomDatabase;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** People with S/MIME certificates, and a server and app set up for S/MIME. */
final class SmimeData {
  final String email;
  final KeyPair keys;
  final X509Certificate cert;

  SmimeData(String name, String email) throws Exception {
    this.email = email;
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    keys = generator.generateKeyPair();
    X500Name subject = new X500Name("CN=" + name);
    JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(subject, BigInteger.ONE,
        new Date(System.currentTimeMillis() - 86400000L), new Date(System.currentTimeMillis() + 365 * 86400000L), subject, keys.getPublic());
    builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.rfc822Name, email)));
    cert = new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
  }

  /** The certificate with its key as a .p12 with password "pw". */
  CkByteData p12() throws Exception {
    KeyStore store = KeyStore.getInstance("PKCS12");
    store.load(null, null);
    store.setKeyEntry(email, keys.getPrivate(), "pw".toCharArray(), new Certificate[] {cert});
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    store.store(out, "pw".toCharArray());
    CkByteData data = new CkByteData();
    data.appendByteArray(out.toByteArray());
    return data;
  }

  /** The server offers S/MIME and the user (Ann) chose it; no Notes password is asked for. */
  static void smimeServer() {
    EncryptedSharedPreferences.Companion.getInstance().edit().putString("tsServerVer", "12.0.2.0")
        .putString("account.username", "ann@example.com")
        .putString("defaultMessageEncryptionType", "2").putBoolean("encryptpw", false).commit();
  }

  /** Imported as the user's own certificate, as the S/MIME preference does, and made the default. */
  void useAsOwn() throws Exception {
    CkByteData p12 = p12();
    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> SmimeRoomDatabase.Companion.importPfxData(email, p12, "pw", c));
    EncryptedSharedPreferences.Companion.getInstance().edit().putString("defaultSmimeAlias", email).commit();
  }

  /** Imported as a contact's public certificate. */
  void importPublic() throws Exception {
    CkCert ck = new CkCert();
    ck.LoadPem("-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(cert.getEncoded()) + "\n-----END CERTIFICATE-----\n");
    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> SmimeRoomDatabase.Companion.importCertificate(ck, c));
  }

  /** Forgets the S/MIME database and the preferences, which outlive a test in their statics. */
  static void reset() throws Exception {
    com.pelrara.sync.client.StoreTestSupport.reset();
  }
}
