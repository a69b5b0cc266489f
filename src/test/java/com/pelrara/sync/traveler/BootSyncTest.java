package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.client.StoreTestSupport;
import com.pelrara.sync.client.SyncManager;
import com.pelrara.sync.traveler.android.service.ConnectionState;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.ControllerService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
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
   * The device restarts after earlier syncs, with a schedule that differs in and out of peak hours: in the new process
   * the boot broadcast, through the manifest's receiver, starts the controller service, which syncs the contact made on
   * the server since.
   */
  @Test
  public void bootStartsTheControllerService() throws Exception {
    Application context = app.registered();
    EncryptedSharedPreferences.getInstance().edit().putInt("devPPeakOperationType", 2).putInt("devPOffPeakOperationType", 5).commit();
    ServiceController<ControllerService> service = app.runStartedService(); // the first run's sync
    app.await(() -> Controller.getState().getSyncStatus() == ConnectionState.CONNECTED && shadowOf(service.get()).isStoppedBySelf());
    service.destroy(); // the system ends the service that stopped itself; the reboot ends the process
    StoreTestSupport.forgetControllerStates();
    while (shadowOf(context).getNextStartedService() != null) { }
    ContactsDatabase contacts = app.contacts();
    assertNotNull(contacts.getContactFromDisplayName("Anna Miller"));
    app.server.put("jdoe", SyncManager.PIM_CONTACTS, "text/x-vcard", "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Diaz;Carla;;;\r\nFN:Carla Diaz\r\nEND:VCARD\r\n");

    context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    app.runStartedService();
    app.await(() -> Controller.getState().getSyncStatus().toString().matches("CONNECTED|ERROR"));
    assertEquals(ConnectionState.CONNECTED, Controller.getState().getSyncStatus());
    assertNotNull(contacts.getContactFromDisplayName("Carla Diaz"));
  }
}
