package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import app.crypto.AppCrypto;
import app.net.ssl.CertificatePinStore;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.traveler.android.common.CertificateWarningActivity;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.ControllerService;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class CertificateWarningTest {
  private SyncServer server;

  @After
  public void tearDown() throws Exception {
    Controller.registerInstance(null);
    if (server != null) server.stop();
    AppCrypto.access$getInstances$p().clear();
    Field instances = EncryptedSharedPreferences.class.getDeclaredField("instances");
    instances.setAccessible(true);
    ((Map<?, ?>) instances.get(null)).clear();
  }

  /**
   * A sync in the background meets a server certificate the user has not accepted: the warning
   * is stored; the status screen, shown again, brings it up, and Accept pins the certificate.
   */
  @Test
  public void warningStoredInTheBackgroundShowsOnTheStatusScreen() throws Exception {
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
    server = new SyncServer();
    int port = server.start(0);
    Activity screen = LaunchApp.registerWith(server, port);
    android.app.Application app = screen.getApplication();
    for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
      if (started.getComponent() != null && started.getComponent().getClassName().equals(ControllerService.class.getName())) {
        Robolectric.buildService(ControllerService.class, started).create().startCommand(0, 1);
      }
    }
    // the server's certificate is no longer one the user accepted
    EncryptedSharedPreferences.getInstance().edit().remove("com.pelrara.android.common.HttpClient.ssl_server_cert_fingerprint_set").commit();
    assertTrue(shadowOf(screen).clickMenuItem(ResourceIds.menu_sync_now));
    for (int i = 0; i < 600 && !CertificateWarningActivity.hasStoredWarning(); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    com.pelrara.sync.client.StoreTestSupport.awaitController(); // its retries would store the warning again after Accept
    Activity status = Robolectric.buildActivity(StatusActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    Intent warning = shadowOf(status).getNextStartedActivity();
    assertEquals(CertificateWarningActivity.class.getName(), warning.getComponent().getClassName());
    Robolectric.buildActivity(CertificateWarningActivity.class, warning).setup();
    AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Certificate warning", shadowOf(prompt).getTitle().toString());
    prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(CertificatePinStore.INSTANCE.containsFingerprint(CertificatePinStore.INSTANCE.fingerprintOf(server.certificate())));
    assertFalse(CertificateWarningActivity.hasStoredWarning());
  }
}
