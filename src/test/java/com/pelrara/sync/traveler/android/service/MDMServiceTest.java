package com.pelrara.sync.traveler.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.IBinder;

import androidx.test.core.app.ApplicationProvider;

import com.pelrara.android.common.mdm.ICSRequest;
import com.pelrara.android.common.mdm.ICSResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

/** A device-management app binds MDMService (by class name, as ServiceBridge does) and sends commands. */
@RunWith(RobolectricTestRunner.class)
public class MDMServiceTest {
  private static final int AGENT_UID = 10123;
  private static final Signature APP_SIGNATURE = new Signature(new byte[] {1, 2, 3, 4});

  @After
  public void tearDown() {
    ShadowBinder.reset();
  }

  /** The other app's part: signed as given, it binds the service and sends one command. */
  private ICSResponse send(Signature agentSignature, String command) throws Exception {
    Context app = ApplicationProvider.getApplicationContext();
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
        new Signature[] {APP_SIGNATURE};
    PackageInfo agent = new PackageInfo();
    agent.packageName = "com.example.mdmagent";
    agent.signatures = new Signature[] {agentSignature};
    shadowOf(app.getPackageManager()).installPackage(agent);
    shadowOf(app.getPackageManager()).setNameForUid(AGENT_UID, agent.packageName);
    ShadowBinder.setCallingUid(AGENT_UID);
    android.provider.Settings.Secure.putString(app.getContentResolver(),
        android.provider.Settings.Secure.ANDROID_ID, "5a17c0ffee42d00d");

    Intent intent = new Intent().setClassName(app, MDMService.class.getName());
    IBinder binder = Robolectric.buildService(MDMService.class, intent).create().get().onBind(intent);
    return com.pelrara.android.common.mdm.MDMService.Stub.asInterface(binder)
        .sendCommand(new ICSRequest(command, "{}"));
  }

  @Test
  public void trustedAgentGetsDeviceInfo() throws Exception {
    ICSResponse response = send(APP_SIGNATURE, "GetInfo");
    assertEquals(1, response.responseCode);
    JSONObject info = new JSONObject(response.responseJson);
    assertTrue(info.has("DeviceId"));
    assertTrue(info.has("InstalledFromPlayStore"));
  }

  /** GetInfo is public (only DeviceId and BuildVersion for strangers); any other command is refused. */
  @Test
  public void untrustedAgentGetsPublicInfoOnly() throws Exception {
    Signature stranger = new Signature(new byte[] {9, 9});
    JSONObject info = new JSONObject(send(stranger, "GetInfo").responseJson);
    assertTrue(info.has("DeviceId"));
    assertFalse(info.has("InstalledFromPlayStore"));
    assertEquals(4, send(stranger, "DisableAccess").responseCode);
  }
}
