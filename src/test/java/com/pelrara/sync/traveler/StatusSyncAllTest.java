package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.pelrara.sync.client.StoreTestSupport;
import com.pelrara.sync.traveler.android.service.ConnectionState;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.ControllerService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusSyncAllTest {
  private SyncServer server;

  @After
  public void tearDown() throws Exception {
    Controller.registerInstance(null);
    if (server != null) server.stop();
    StoreTestSupport.reset();
  }

  /**
   * After the first run the user taps Sync all on the status screen: the server's contact reaches
   * the app and the status row shows Connected.
   */
  @Test
  public void syncAllFromTheStatusScreen() throws Exception {
    Activity screen = firstRunThenSyncAll(null);
    assertEquals(ConnectionState.CONNECTED, Controller.getState().getSyncStatus());
    assertTrue(LaunchApp.visibleTexts(screen.getWindow().getDecorView()).contains("Connected"));
    com.pelrara.sync.client.ContactsDatabase contacts = com.pelrara.sync.client.ContactsDatabase.getInstance(screen.getApplication());
    assertTrue(contacts.openDatabases());
    assertTrue(contacts.getContactFromDisplayName("Anna Miller") != null);
    contacts.closeDatabases();
  }

  /** The server refuses the sync with a text/plain message: the status row shows the server's words. */
  @Test
  public void serverErrorMessageIsShown() throws Exception {
    String text = "Syncing is paused for maintenance until 10:00 UTC.";
    Activity screen = firstRunThenSyncAll(text);
    assertEquals(ConnectionState.ERROR, Controller.getState().getSyncStatus());
    assertEquals(503, Controller.getState().getCode());
    assertTrue(LaunchApp.visibleTexts(screen.getWindow().getDecorView()).contains(text));
  }

  /** The first run against the stand-in server, then Sync all on the status screen (the server answering errorText with 503 if given). */
  private Activity firstRunThenSyncAll(String errorText) throws Exception {
    // a device with room for its data (Robolectric reports no free blocks otherwise)
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
    server = new SyncServer();
    int port = server.start(0);
    Activity screen = LaunchApp.registerWith(server, port);
    assertEquals(StatusActivity.class, screen.getClass());
    // the system runs the controller service the app started on its way here
    android.app.Application app = screen.getApplication();
    for (android.content.Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
      if (started.getComponent() != null && started.getComponent().getClassName().equals(ControllerService.class.getName())) {
        org.robolectric.Robolectric.buildService(ControllerService.class, started).create().startCommand(0, 1);
      }
    }
    if (errorText != null) server.failSync(503, errorText);
    assertTrue(shadowOf(screen).clickMenuItem(ResourceIds.menu_sync_now));
    String shown = errorText != null ? errorText : "Connected";
    for (int i = 0; i < 600 && !LaunchApp.visibleTexts(screen.getWindow().getDecorView()).contains(shown); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return screen;
  }
}
