package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ManagedConfigurationTest.ManagedDevice.class)
public class ManagedConfigurationTest {
  private final SyncOnItsOwn app = new SyncOnItsOwn();

  /** The app on a device whose management app gives it a managed configuration from the start. */
  public static class ManagedDevice extends TravelerApplication {
    @Override
    public void onCreate() {
      Bundle restrictions = new Bundle();
      restrictions.putBoolean("afw.devPlogL", false);
      shadowOf(getSystemService(RestrictionsManager.class)).setApplicationRestrictions(restrictions);
      super.onCreate();
    }
  }

  @After
  public void tearDown() throws Exception {
    MDM.replaceInstance(null);
    app.stop();
  }

  /** While the status screen shows, the administrator turns detailed logging on: the app's log level follows. */
  @Test
  public void changedConfigurationIsAppliedWhileAScreenShows() throws Exception {
    Application context = app.registered();
    assertTrue(TravelerActivity.isResumed);

    Bundle restrictions = new Bundle();
    restrictions.putBoolean("afw.devPlogL", true);
    shadowOf(context.getSystemService(RestrictionsManager.class)).setApplicationRestrictions(restrictions);
    context.sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("3", EncryptedSharedPreferences.getInstance().getString("devPlogL", null));
  }

  /**
   * Before the user opens the app, the administrator's configuration names the server, user and
   * password: after the licence the first-run screen connects without input and the app registers.
   */
  @Test
  public void managedSetupRegistersWithoutInput() throws Exception {
    Application context = ApplicationProvider.getApplicationContext();
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
    app.server = new SyncServer();
    int port = app.server.start(0);
    LaunchApp.trust(app.server);
    Bundle restrictions = new Bundle();
    restrictions.putString("Server", "https://127.0.0.1:" + port);
    restrictions.putString("Userid", "jdoe");
    restrictions.putString("Password", "passw0rd");
    shadowOf(context.getSystemService(RestrictionsManager.class)).setApplicationRestrictions(restrictions);
    context.sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();

    // the user only taps through the licence and the offered choices: nothing is typed on the first-run screen
    Activity screen = LaunchApp.start(null, "jdoe", null);
    assertEquals(StatusActivity.class, screen.getClass());
    assertEquals(port, EncryptedSharedPreferences.getInstance().getInt("server.https.port", 0));
  }

  /** A managed configuration whose password the server refuses: the first-run screen says so, as for a typed one. */
  @Test
  public void managedSetupWithAWrongPasswordIsRefused() throws Exception {
    Application context = ApplicationProvider.getApplicationContext();
    app.server = new SyncServer();
    int port = app.server.start(0);
    LaunchApp.trust(app.server);
    Bundle restrictions = new Bundle();
    restrictions.putString("Server", "https://127.0.0.1:" + port);
    restrictions.putString("Userid", "jdoe");
    restrictions.putString("Password", "passw0rb");
    shadowOf(context.getSystemService(RestrictionsManager.class)).setApplicationRestrictions(restrictions);
    context.sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();

    Activity screen = LaunchApp.start(null, "jdoe", null);
    assertEquals(InitialConfigurationActivity.class, screen.getClass());
    assertEquals("The user name or password is not correct.",
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
  }
}
