package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.traveler.android.service.ConnectionState;
import com.pelrara.sync.traveler.android.service.Controller;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BootSyncTest {
  private final SyncOnItsOwn app = new SyncOnItsOwn();

  @After
  public void tearDown() throws Exception {
    app.stop();
  }

  /**
   * After the first run the device restarts: the boot broadcast, through the manifest's receiver,
   * starts the controller service, which syncs the server's contact.
   */
  @Test
  public void bootStartsTheControllerService() throws Exception {
    Application context = app.registered();
    while (shadowOf(context).getNextStartedService() != null) { }
    ContactsDatabase contacts = app.contacts();
    assertNull(contacts.getContactFromDisplayName("Anna Miller"));

    context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    app.runStartedService();
    app.await(() -> Controller.getState().getSyncStatus().toString().matches("CONNECTED|ERROR"));
    assertEquals(ConnectionState.CONNECTED, Controller.getState().getSyncStatus());
    assertNotNull(contacts.getContactFromDisplayName("Anna Miller"));
  }
}
