package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import app.net.ssl.CertificatePinStore;
import com.pelrara.sync.client.StoreTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class FirstRunErrorsTest {

  @After
  public void tearDown() throws Exception {
    StoreTestSupport.reset();
  }

  /** A server address nothing answers at gives the first-run screen's cannot-connect message. */
  @Test
  public void unreachableServerGivesConnectionError() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    server.stop();
    Activity screen = LaunchApp.start("https://127.0.0.1:" + port, "jdoe", "passw0rd");
    assertEquals(InitialConfigurationActivity.class, screen.getClass());
    assertEquals("Could not connect to the server https://127.0.0.1:" + port + ".",
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
  }

  /**
   * A mistyped password is refused on the first-run screen; with the app opened again and the right password typed,
   * first run goes on and the app registers with the password the server took.
   */
  @Test
  public void mistypedPasswordRefusedThenTheRightOneRegisters() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    try {
      LaunchApp.trust(server);
      Activity screen = LaunchApp.start("https://127.0.0.1:" + port, "jdoe", "passw0rb");
      assertEquals(InitialConfigurationActivity.class, screen.getClass());
      assertEquals("The user name or password is not correct.",
          shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
      org.robolectric.shadows.ShadowDialog.reset();
      screen = LaunchApp.start("https://127.0.0.1:" + port, "jdoe", "passw0rd");
      assertEquals(StatusActivity.class, screen.getClass());
      assertTrue(com.pelrara.sync.traveler.android.common.Utilities.isRegistered());
    } finally {
      server.stop();
    }
  }

  /** A traveler.setup: link opens the app, which leads to the first-run screen with its server and user filled in. */
  @Test
  public void setupLinkOpensFirstRunFilledIn() throws Exception {
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("traveler.setup:https://jdoe:passw0rd@mail.example.com/traveler"));
    link.setComponent(link.resolveActivity(androidx.test.core.app.ApplicationProvider.getApplicationContext().getPackageManager()));
    Activity screen = LaunchApp.start(link, null, "jdoe", null); // a user given: Accept on the licence
    assertEquals(InitialConfigurationActivity.class, screen.getClass());
    assertEquals("https://mail.example.com/traveler", ((TextView) screen.findViewById(R.id.server_address)).getText().toString());
    assertEquals("jdoe", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
  }

  /** A server whose certificate is not yet trusted: first run asks; once accepted, the certificate is pinned and setup goes on. */
  @Test
  public void untrustedCertificateIsAskedAboutAndPinned() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    try {
      Activity screen = LaunchApp.start("https://127.0.0.1:" + port, "jdoe", "passw0rd");
      AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals("Certificate warning", shadowOf(prompt).getTitle().toString());
      prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      for (int i = 0; i < 600 && !screen.isFinishing(); i++) {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
      }
      assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
      assertTrue(CertificatePinStore.INSTANCE.containsFingerprint(CertificatePinStore.INSTANCE.fingerprintOf(server.certificate())));
    } finally {
      server.stop();
    }
  }
}
