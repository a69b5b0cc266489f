package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.security.KeyChain;
import android.widget.EditText;
import app.prefs.EncryptedSharedPreferences;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClientCertificateTest.DeviceKeyChain.class)
public class ClientCertificateTest {
  private SyncServer server;

  @After
  public void tearDown() throws Exception {
    if (server != null) server.stop();
    com.pelrara.sync.client.StoreTestSupport.reset();
  }

  /**
   * The server lets in only clients with a certificate: on the first-run screen the first try asks
   * for none, the second brings up the certificate screen, where the user picks the device's
   * certificate in the system's chooser; the next try connects with it and the step ends OK.
   */
  @Test
  public void firstRunConnectsWithTheCertificateTheUserChose() throws Exception {
    KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    X500Name subject = new X500Name("CN=jdoe");
    long now = System.currentTimeMillis();
    DeviceKeyChain.key = pair.getPrivate();
    DeviceKeyChain.chain = new X509Certificate[] {new JcaX509CertificateConverter().getCertificate(
        new JcaX509v3CertificateBuilder(subject, BigInteger.ONE, new Date(now - 86_400_000L), new Date(now + 86_400_000L),
            subject, pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())))};
    server = new SyncServer();
    server.requireClientCertificate(DeviceKeyChain.chain[0]);
    int port = server.start(0);
    LaunchApp.trust(server);
    InitialConfigurationActivity screen = Robolectric.buildActivity(InitialConfigurationActivity.class).setup().get();
    ((EditText) screen.findViewById(R.id.server_address)).setText("https://127.0.0.1:" + port);
    ((EditText) screen.findViewById(R.id.user_name)).setText("jdoe");
    ((EditText) screen.findViewById(R.id.password)).setText("passw0rd");
    tapNext(screen);
    assertNull(shadowOf(screen.getApplication()).getNextStartedActivity());
    tapNext(screen);
    Intent asked = shadowOf(screen.getApplication()).getNextStartedActivity();
    assertEquals(ConfigWizardCertInfo.class.getName(), asked.getComponent().getClassName());
    Activity wizard = Robolectric.buildActivity(ConfigWizardCertInfo.class, asked).setup().get();
    wizard.findViewById(ResourceIds.proceedButton).performClick();
    // the system's chooser: the user picks the certificate
    Intent chooser = shadowOf(wizard).getNextStartedActivity();
    assertEquals("com.android.keychain.CHOOSER", chooser.getAction());
    Object response = chooser.getExtras().getBinder("response");
    Class.forName("android.security.IKeyChainAliasCallback").getMethod("alias", String.class).invoke(response, "jdoe");
    tapNext(screen);
    assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    assertEquals("jdoe", EncryptedSharedPreferences.getInstance().getString("ClientCert.Alias", null));
  }

  /** Taps Next and waits for the server probe to end (the step finishes or Next comes back). */
  private static void tapNext(Activity screen) throws InterruptedException {
    screen.findViewById(R.id.button_next).performClick();
    for (int i = 0; i < 600 && !screen.isFinishing() && !screen.findViewById(R.id.button_next).isEnabled(); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** The device's key store (the system's, which Robolectric does not bind to): one key and its chain. */
  @Implements(KeyChain.class)
  public static class DeviceKeyChain {
    static PrivateKey key;
    static X509Certificate[] chain;

    @Implementation
    protected static PrivateKey getPrivateKey(Context context, String alias) {
      return key;
    }

    @Implementation
    protected static X509Certificate[] getCertificateChain(Context context, String alias) {
      return chain;
    }
  }
}
