package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.client.StoreTestSupport;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.ControllerService;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import stubs.server.SyncServer;

/** The app after its first run against the stand-in server, for the tests of syncs that start on their own. */
final class SyncOnItsOwn {
  SyncServer server;
  private Application app;
  private ContactsDatabase contacts;

  /** Goes through the first run as jdoe; the services it started wait in the queue. */
  Application registered() throws Exception {
    return registered(new SyncServer());
  }

  /** As {@link #registered()}, against the given stand-in server. */
  Application registered(SyncServer server) throws Exception {
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
    this.server = server;
    app = LaunchApp.registerWith(server, server.start(0)).getApplication();
    return app;
  }

  ContactsDatabase contacts() {
    contacts = ContactsDatabase.getInstance(app);
    assertTrue(contacts.openDatabases());
    return contacts;
  }

  /** Starts the ControllerService the app asked for last, as the system does. */
  ServiceController<ControllerService> runStartedService() throws Exception {
    Intent started = null;
    for (int i = 0; i < 600 && (started = shadowOf(app).getNextStartedService()) == null; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(ControllerService.class.getName(), started.getComponent().getClassName());
    return Robolectric.buildService(ControllerService.class, started).create().startCommand(0, 1);
  }

  /** Runs the looper until done, at most a minute. */
  void await(BooleanSupplier done) throws Exception {
    for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  void stop() throws Exception {
    if (contacts != null) contacts.closeDatabases();
    Controller.registerInstance(null);
    if (server != null) server.stop();
    StoreTestSupport.reset();
  }
}
