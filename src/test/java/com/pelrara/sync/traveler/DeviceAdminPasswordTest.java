package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.client.StoreTestSupport;
import com.pelrara.sync.traveler.android.service.ControllerService;
import com.pelrara.sync.traveler.android.common.Utilities;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.ServerStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceAdminPasswordTest {
  private final SyncOnItsOwn app = new SyncOnItsOwn();

  @After
  public void tearDown() throws Exception {
    StatusActivity.Companion.setSecurityEnforced(false); // the next first run asks for the device administrator, as in a new process
    app.stop();
  }

  /**
   * After the first run, which made the app a device administrator, with the server's policy that
   * a password is needed, the user drops the screen lock: the DeviceAdmin receiver signals the
   * controller, which reports to the server that no sufficient password is in force.
   */
  @Test
  public void passwordChangeIsReportedToTheServer() throws Exception {
    Application context = app.registered();
    while (shadowOf(context).getNextStartedService() != null) { }
    ServerStore store = app.server.store();
    ServerStore.Device device = store.findDevice(store.find("jdoe"), Utilities.getDeviceId(context));
    assertEquals("1", store.postedSecurity(device).get("devCpwEnable"));

    ComponentName admin = new ComponentName(context, DeviceAdmin.class);
    ShadowDevicePolicyManager policies = shadowOf(context.getSystemService(DevicePolicyManager.class));
    EncryptedSharedPreferences.getInstance().edit().putString("devPpwEnable", "1").commit();
    policies.setPasswordComplexity(DevicePolicyManager.PASSWORD_COMPLEXITY_NONE);
    context.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_PASSWORD_CHANGED).setComponent(admin));
    app.runStartedService();
    app.await(() -> "0".equals(store.postedSecurity(device).get("devCpwEnable")));
    assertEquals("0", store.postedSecurity(device).get("devCpwEnable"));
  }

  /**
   * The server's profile asks for a device password and, without one, the password action that disables sync
   * (devPpwAction 2); the device has none: the first run's Sync all brings none of the user's contacts, and the status
   * screen says the device does not meet the security requirements; once the user sets a password, the next one brings
   * them and the screen shows Connected.
   */
  @Test
  public void syncHeldUntilTheDeviceHasAPassword() throws Exception {
    java.nio.file.Path data = SyncedApp.dataCopy();
    java.nio.file.Path profile = data.resolve("profile.xml");
    java.nio.file.Files.write(profile, new String(java.nio.file.Files.readAllBytes(profile), "UTF-8").replace("</profiledocument>",
        "<item name='devPpwEnable'><text>1</text></item>\n<item name='devPpwAction'><text>2</text></item>\n</profiledocument>")
        .getBytes("UTF-8"));
    app.server = new stubs.server.SyncServer(data);
    Activity status = SyncedApp.firstRunAndSyncAll(app.server, app.server.start(0));
    ContactsDatabase contacts = ContactsDatabase.getInstance(status);
    assertTrue(contacts.openDatabases());
    try {
      assertNull(contacts.getContactFromDisplayName("Anna Miller"));
      String held = "The device does not meet the security requirements.";
      app.await(() -> shows(status, held));
      assertTrue(shows(status, held));

      Application context = status.getApplication();
      shadowOf(context.getSystemService(DevicePolicyManager.class)).setPasswordComplexity(DevicePolicyManager.PASSWORD_COMPLEXITY_HIGH);
      context.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_PASSWORD_CHANGED).setComponent(new ComponentName(context, DeviceAdmin.class)));
      ShadowLooper.idleMainLooper();
      for (Intent started; (started = shadowOf(context).getNextStartedService()) != null; ) {
        Robolectric.buildService(ControllerService.class, started).create().startCommand(0, 1);
      }
      StoreTestSupport.awaitController(); // the controller has read the device's security state again
      shadowOf(status).clickMenuItem(ResourceIds.menu_sync_now);
      app.await(() -> contacts.getContactFromDisplayName("Anna Miller") != null);
      assertNotNull(contacts.getContactFromDisplayName("Anna Miller"));
      app.await(() -> shows(status, "Connected"));
      assertTrue(shows(status, "Connected"));
    } finally {
      contacts.closeDatabases();
    }
  }

  /** Whether the status screen shows the text; the state is broadcast again first, since the screen loads each broadcast on a thread pool and an older load can land last. */
  private static boolean shows(Activity screen, String text) {
    com.pelrara.sync.traveler.android.service.Controller.broadcastStatus(screen);
    return LaunchApp.visibleTexts(screen.getWindow().getDecorView()).contains(text);
  }
}
