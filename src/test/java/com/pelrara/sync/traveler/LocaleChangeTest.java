package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.pelrara.sync.traveler.android.common.Utilities;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.ServerStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocaleChangeTest {
  private final SyncOnItsOwn app = new SyncOnItsOwn();

  @After
  public void tearDown() throws Exception {
    app.stop();
  }

  /** The user picks another device language: the controller it starts tells the server the new language. */
  @Test
  public void newLanguageReachesTheServer() throws Exception {
    Application context = app.registered();
    while (shadowOf(context).getNextStartedService() != null) { }

    RuntimeEnvironment.setQualifiers("fr-rFR");
    context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
    app.runStartedService();
    ServerStore store = app.server.store();
    ServerStore.Device device = store.findDevice(store.find("jdoe"), Utilities.getDeviceId(context));
    app.await(() -> "fr-FR".equals(store.postedConfig(device).get("devPlang")));
    assertEquals("fr-FR", store.postedConfig(device).get("devPlang"));
  }
}
