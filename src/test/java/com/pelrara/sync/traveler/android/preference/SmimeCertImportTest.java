package com.pelrara.sync.traveler.android.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FiltersKt;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.TextActionsKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.core.app.ActivityScenario;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.client.room.SmimeRoomDatabase;
import com.pelrara.sync.client.room.UserCertificateDao;
import com.pelrara.sync.traveler.LaunchApp;
import com.pelrara.sync.traveler.StatusActivity;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmimeCertImportTest {

  @Rule
  public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

  @After
  public void tearDown() throws Exception {
    com.pelrara.sync.client.StoreTestSupport.reset();
  }

  /** The user's own certificate and key, as a .p12 picked in the file chooser. */
  private static byte[] p12(String email, char[] password) throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    KeyPair keys = generator.generateKeyPair();
    X500Name name = new X500Name("CN=Jane Doe, E=" + email);
    JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
        new Date(System.currentTimeMillis() - 86400000L), new Date(System.currentTimeMillis() + 365 * 86400000L), name, keys.getPublic());
    builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.rfc822Name, email)));
    builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
    builder.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_emailProtection));
    X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
        builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    KeyStore store = KeyStore.getInstance("PKCS12");
    store.load(null, null);
    store.setKeyEntry("jane", keys.getPrivate(), password, new Certificate[] {cert});
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    store.store(out, password);
    return out.toByteArray();
  }

  /**
   * Settings → Application settings → S/MIME certificates → Add certificate: the .p12 picked in the file
   * chooser is refused with a wrong password, then imported under its alias, listed, and made the
   * default certificate that signing reads.
   */
  @Test
  public void certificateImportedThroughTheSettingsScreen() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    try {
      StatusActivity status = (StatusActivity) LaunchApp.registerWith(server, port);
      while (shadowOf(status).getNextStartedActivity() != null) {}
      Robolectric.setupContentProvider(org.jetbrains.compose.resources.AndroidContextProvider.class,
          "com.pelrara.sync.traveler.resources.AndroidContextProvider");
      androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(status);
      EncryptedSharedPreferences.Companion.getInstance().edit().putString("tsSMIME", "1").commit(); // the stand-in server leaves S/MIME off
      Activity prefs;
      try (ActivityScenario<SettingsActivity> settings = ActivityScenario.launch(new Intent(status, SettingsActivity.class))) {
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "Application settings", false, false, false));
        prefs = Robolectric.buildActivity(TravelerPreferences.class, shadowOf(status).getNextStartedActivity()).setup().get();
      }
      android.app.Fragment screen = org.robolectric.util.ReflectionHelpers.getField(prefs, "currentFragment");
      ListView list = screen.getView().findViewById(android.R.id.list);
      for (int i = 0; i < list.getChildCount(); i++) {
        if (LaunchApp.visibleTexts(list.getChildAt(i)).contains("S/MIME certificates")) {
          list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
        }
      }
      shadowOf(Looper.getMainLooper()).idle();

      try (ActivityScenario<Activity> certificates = ActivityScenario.launch(shadowOf(prefs).getNextStartedActivity())) {
        byte[] file = p12("jane.doe@example.com", "right".toCharArray());
        Uri picked = Uri.parse("content://downloads/jane.p12");
        shadowOf(status.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(file));
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "Add certificate", false, false, true));
        certificates.onActivity(a -> {
          Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
          assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
          shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        });

        TextActionsKt.performTextReplacement(compose.onNode(FiltersKt.hasSetTextAction(), false), "wrong");
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "OK", false, false, false));
        // refused: the password prompt stays, and no name is asked for
        FindersKt.onNodeWithText(compose, "Enter the password of the certificate file.", false, false, false).assertExists(null);
        FindersKt.onNodeWithText(compose, "Enter a name for this certificate.", false, false, false).assertDoesNotExist();

        TextActionsKt.performTextReplacement(compose.onNode(FiltersKt.hasSetTextAction(), false), "right");
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "OK", false, false, false));
        FindersKt.onNodeWithText(compose, "Enter a name for this certificate.", false, false, false).assertExists(null);
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "OK", false, false, false));

        String alias = EncryptedSharedPreferences.Companion.getInstance().getString("defaultSmimeAlias", "");
        FindersKt.onNodeWithText(compose, alias, false, false, false).assertExists(null);
        UserCertificateDao p12s = SmimeRoomDatabase.Companion.getDatabase().getPkcs12Dao();
        UserCertificateDao.SmimeUserCertificate stored = null;
        for (int i = 0; i < 600 && stored == null; i++) {
          Thread.sleep(100);
          stored = (UserCertificateDao.SmimeUserCertificate) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
              (scope, c) -> p12s.findUserCertificate(alias, c));
        }
        assertNotNull(stored);
        assertEquals("right", stored.getP12Password());
      }
    } finally {
      server.stop();
    }
  }
}
