package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import app.crypto.AppCrypto;
import app.net.ssl.CertificatePinStore;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.client.PermissionManagementActivity;
import com.pelrara.sync.client.StoreTestSupport;
import java.util.concurrent.Semaphore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstRunTest {

  @Before
  @After
  public void resetSingletons() throws Exception {
    StoreTestSupport.reset();
  }

  /**
   * From the launcher: the licence is accepted, server, user and password are typed on the
   * first-run screen, the sync choices are confirmed and the permissions allowed; the app registers
   * with the stand-in server and shows the status screen with the user's address.
   */
  @Test
  public void launcherRegistersAndShowsTheStatusScreen() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    try {
      Activity screen = LaunchApp.registerWith(server, port);
      assertEquals(StatusActivity.class, screen.getClass());
      assertTrue(EncryptedSharedPreferences.getInstance().getBoolean("registered", false));
      assertTrue(LaunchApp.visibleTexts(screen.getWindow().getDecorView()).contains("jane.doe@example.com"));
    } finally {
      server.stop();
    }
  }

  /**
   * The device is turned while the configuration screen fetches the server's configuration: the
   * turned screen fetches it again and offers the choices; the screen from before the turn is left alone.
   */
  @Test
  public void turnedWhileFetchingTheConfigurationOffersTheChoices() throws Exception {
    SyncServer server = new SyncServer();
    try {
      notRegisteredAfterFirstRun(server);
      ConfigurationActivity before, turned;
      synchronized (server.store()) { // the server answers the fetch only after the turn
        ActivityController<ConfigurationActivity> controller = Robolectric.buildActivity(ConfigurationActivity.class).setup();
        before = controller.get();
        turned = controller.recreate().get();
      }
      for (int i = 0; i < 600 && (i < 20 || turned.findViewById(R.id.config_finish_button) == null); i++) {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
      }
      assertTrue(turned.findViewById(R.id.config_finish_button).isShown());
      assertNull(before.findViewById(R.id.config_finish_button));
    } finally {
      server.stop();
    }
  }

  /**
   * The server locks the synced applications and a permission they need is not granted: the
   * configuration screen waits for the permission screen's answer rather than finishing at once.
   */
  @Test
  public void lockedApplicationsWaitForThePermissionScreen() throws Exception {
    java.nio.file.Path data = SyncedApp.dataCopy();
    java.nio.file.Path profile = data.resolve("profile.xml");
    java.nio.file.Files.writeString(profile, java.nio.file.Files.readString(profile)
        .replace("</profiledocument>", "<item name='$DPLocked'><text>devPappls</text></item></profiledocument>"));
    SyncServer server = new SyncServer(data);
    try {
      notRegisteredAfterFirstRun(server);
      ConfigurationActivity screen = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
      for (int i = 0; i < 600 && shadowOf(screen).peekNextStartedActivityForResult() == null; i++) {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
      }
      assertFalse(screen.isFinishing());
      assertEquals(PermissionManagementActivity.class.getName(),
          shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    } finally {
      server.stop();
    }
  }

  /** After a first run: as if not yet registered, with the contacts permissions taken back, for the configuration screen again. */
  private static void notRegisteredAfterFirstRun(SyncServer server) throws Exception {
    Activity status = LaunchApp.registerWith(server, server.start(0));
    EncryptedSharedPreferences.getInstance().edit().putBoolean("registered", false).commit();
    shadowOf(status.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
  }

  /**
   * On a busy device the crypto's notices reach the settings late: the RESET of the first run's new
   * secret comes after the settings have switched to the new key. The pinned certificate and the
   * registration stay (a RESET taken then dropped them, and with them the pin the server probe reads).
   */
  @Test
  public void lateCryptoNoticeKeepsTheSettings() throws Exception {
    SyncServer server = new SyncServer();
    int port = server.start(0);
    AppCrypto crypto = AppCrypto.getInstance();
    Semaphore firstRunDone = new Semaphore(0);
    // a listener ahead of the settings holds the notices from the RESET on until the first run is over
    AppCrypto.access$getListeners$p(crypto).add(0, (AppCrypto.StateListener) (current, previous) -> {
      if (current == AppCrypto.State.RESET) firstRunDone.acquireUninterruptibly();
    });
    try {
      try {
        assertEquals(StatusActivity.class, LaunchApp.registerWith(server, port).getClass());
      } finally {
        firstRunDone.release();
      }
      for (int i = 0; i < 600 && (!crypto.getChangeQueue().isEmpty() || AppCrypto.access$getLastChange$p(crypto) != null); i++) {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
      }
      assertTrue(EncryptedSharedPreferences.getInstance().getBoolean("registered", false));
      assertTrue(CertificatePinStore.INSTANCE.containsFingerprint(CertificatePinStore.INSTANCE.fingerprintOf(server.certificate())));
    } finally {
      server.stop();
    }
  }
}
