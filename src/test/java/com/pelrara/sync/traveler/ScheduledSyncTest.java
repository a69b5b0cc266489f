package com.pelrara.sync.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.client.ContactsDatabase;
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
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduledSyncTest {
  private final SyncOnItsOwn app = new SyncOnItsOwn();

  @After
  public void tearDown() throws Exception {
    app.stop();
  }

  /**
   * With a sync schedule that differs in and out of peak hours, the first sync sets the
   * SheduledSyncIntervalCrossover alarm; when it goes off, a sync brings a contact made on the
   * server since.
   */
  @Test
  public void crossoverAlarmRunsAScheduledSync() throws Exception {
    Application context = app.registered();
    EncryptedSharedPreferences.getInstance().edit()
        .putInt("devPPeakOperationType", 2).putInt("devPOffPeakOperationType", 5).commit();
    ServiceController<ControllerService> service = app.runStartedService();
    // The service stops itself after the run is reported, once the widgets are refreshed.
    app.await(() -> Controller.getState().getSyncStatus() == ConnectionState.CONNECTED
        && shadowOf(service.get()).isStoppedBySelf());
    assertTrue(shadowOf(service.get()).isStoppedBySelf());
    service.destroy();

    ScheduledAlarm crossover = null;
    for (ScheduledAlarm alarm : shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
      if (alarm.operation != null && Controller.ACTION_INTERVAL_CROSSOVER.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
        crossover = alarm;
      }
    }
    assertNotNull(crossover);
    ContactsDatabase contacts = app.contacts();
    app.server.put("jdoe", SyncManager.PIM_CONTACTS, "text/x-vcard",
        "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Diaz;Carla;;;\r\nFN:Carla Diaz\r\nEND:VCARD\r\n");
    assertNull(contacts.getContactFromDisplayName("Carla Diaz"));

    crossover.operation.send();
    app.runStartedService();
    app.await(() -> contacts.getContactFromDisplayName("Carla Diaz") != null
        && Controller.getState().getSyncStatus().toString().matches("CONNECTED|ERROR"));
    assertEquals(ConnectionState.CONNECTED, Controller.getState().getSyncStatus());
    assertNotNull(contacts.getContactFromDisplayName("Carla Diaz"));
  }
}
