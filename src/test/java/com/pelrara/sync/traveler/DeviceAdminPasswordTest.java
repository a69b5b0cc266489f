package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.traveler.android.common.Utilities;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import stubs.server.ServerStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceAdminPasswordTest {
  private final SyncOnItsOwn app = new SyncOnItsOwn();

  @After
  public void tearDown() throws Exception {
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
}
