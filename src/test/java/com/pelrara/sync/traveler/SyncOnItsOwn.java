package com.pelrara.sync.traveler;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import app.crypto.AppCrypto;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.traveler.android.service.Controller;
import java.lang.reflect.Field;
import java.util.Map;
import org.robolectric.shadows.ShadowStatFs;
import stubs.server.SyncServer;

/** The app after its first run against the stand-in server, for the tests of syncs that start on their own. */
final class SyncOnItsOwn {
  private SyncServer server;
  private Application app;
  private ContactsDatabase contacts;

  /** Goes through the first run as jdoe; the services it started are drained. */
  Application registered() throws Exception {
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
    server = new SyncServer();
    app = LaunchApp.registerWith(server, server.start(0)).getApplication();
    while (shadowOf(app).getNextStartedService() != null) { }
    return app;
  }

  ContactsDatabase contacts() {
    contacts = ContactsDatabase.getInstance(app);
    assertTrue(contacts.openDatabases());
    return contacts;
  }

  /** The service the app started after the looper ran. */
  Intent nextStartedService() throws Exception {
    for (int i = 0; i < 100 && shadowOf(app).peekNextStartedService() == null; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return shadowOf(app).getNextStartedService();
  }

  /** Runs the looper until the sync that runs ends. */
  void awaitSync() throws Exception {
    for (int i = 0; i < 600 && !Controller.getState().getSyncStatus().toString().matches("CONNECTED|ERROR"); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  void stop() throws Exception {
    if (contacts != null) contacts.closeDatabases();
    Controller.registerInstance(null);
    if (server != null) server.stop();
    AppCrypto.access$getInstances$p().clear();
    Field instances = EncryptedSharedPreferences.class.getDeclaredField("instances");
    instances.setAccessible(true);
    ((Map<?, ?>) instances.get(null)).clear();
  }
}
