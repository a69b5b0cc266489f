package com.pelrara.sync.traveler.android.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.crypto.AppCrypto;
import app.prefs.EncryptedSharedPreferences;
import com.elvatra.CkByteData;
import com.pelrara.sync.client.room.SmimeRoomDatabase;
import com.pelrara.sync.client.room.UserCertificateDao;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.jetbrains.compose.resources.AndroidContextProvider;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmimeCertImportTest {

  @After
  public void tearDown() throws Exception {
    com.pelrara.sync.client.StoreTestSupport.reset();
  }

  /** The user's own certificate and key, as a .p12 picked in the file chooser. */
  private static byte[] p12(String email, char[] password) throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    KeyPair keys = generator.generateKeyPair();
    X500Name name = new X500Name("CN=Ann Example, E=" + email);
    JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
        new Date(System.currentTimeMillis() - 86400000L), new Date(System.currentTimeMillis() + 365 * 86400000L), name, keys.getPublic());
    builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.rfc822Name, email)));
    builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
    builder.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_emailProtection));
    X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
        builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    KeyStore store = KeyStore.getInstance("PKCS12");
    store.load(null, null);
    store.setKeyEntry("ann", keys.getPrivate(), password, new Certificate[] {cert});
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    store.store(out, password);
    return out.toByteArray();
  }

  /** A wrong password is refused with a message; the right one stores the certificate under its alias. */
  @Test
  public void importRefusesAWrongPasswordAndStoresTheCertificate() throws Exception {
    // The system creates the manifest's providers at start; Robolectric only on first use.
    Robolectric.setupContentProvider(AndroidContextProvider.class, "com.pelrara.sync.traveler.resources.AndroidContextProvider");
    WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext());
    EncryptedSharedPreferences.Companion.getInstance();
    CountDownLatch active = new CountDownLatch(1);
    AppCrypto.getInstance().addListener((current, previous) -> {
      if (current == AppCrypto.State.ACTIVE) active.countDown();
    });
    AppCrypto.getInstance().updateSecret("s3cret-Pass", false);
    assertTrue(active.await(10, TimeUnit.SECONDS));
    EncryptedSharedPreferences.Companion.getInstance().edit().putString("account.username", "ann@example.com").commit();
    CkByteData data = new CkByteData();
    data.appendByteArray(p12("ann@example.com", "right".toCharArray()));

    SmimeCertPreference preference = new SmimeCertPreference();
    preference.beginImport(data);
    preference.setTitleText("wrong");
    preference.getOnChange().invoke(false);
    // the password prompt stays open, emptied, for another try
    assertTrue(preference.isShowingProgress());
    assertEquals("", preference.getTitleText());
    assertFalse(preference.isShowingDialog());

    preference.setTitleText("right");
    preference.getOnChange().invoke(false);
    assertTrue(preference.isShowingDialog());
    String alias = preference.getAlias();
    assertTrue(alias.startsWith("Ann Example"));
    preference.getOnDismiss().invoke(false);

    UserCertificateDao p12s = SmimeRoomDatabase.Companion.getDatabase().getPkcs12Dao();
    UserCertificateDao.SmimeUserCertificate stored = null;
    for (int i = 0; i < 600 && stored == null; i++) {
      Thread.sleep(100);
      stored = (UserCertificateDao.SmimeUserCertificate) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
          (scope, c) -> p12s.findUserCertificate(alias.trim(), c));
    }
    assertNotNull(stored);
    assertEquals(alias.trim(), EncryptedSharedPreferences.Companion.getInstance().getString("defaultSmimeAlias", null));
  }
}
