package com.pelrara.sync.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import app.crypto.AppCrypto;
import app.net.ssl.CertificatePinStore;
import com.pelrara.sync.traveler.InitialConfigurationActivity;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.service.ConnectionState;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import java.util.EnumSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.server.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class SyncAllTest {
  private SyncServer server;
  private int port;
  private com.pelrara.sync.traveler.android.service.CompletionListener listener;

  @After
  public void tearDown() throws Exception {
    StoreTestSupport.awaitController();
    Controller.registerInstance(null);
    SyncManager.reset();
    if (server != null) server.stop();
    for (accounts.AccountData account : accounts.AccountsManager.INSTANCE.getAccountCopies()) {
      accounts.AccountsManager.INSTANCE.removeAccount(account.getUuid());
    }
    StoreTestSupport.reset();
  }

  /** Registers through the first-run screen against the stand-in server, as a user would. */
  private void register() throws Exception {
    // a device with room for its data (Robolectric reports no free blocks otherwise)
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
    server = new SyncServer();
    port = server.start(0);
    CertificatePinStore.INSTANCE.addFingerprint(CertificatePinStore.INSTANCE.fingerprintOf(server.certificate()));
    InitialConfigurationActivity activity = Robolectric.buildActivity(InitialConfigurationActivity.class).setup().get();
    ((EditText) activity.findViewById(R.id.server_address)).setText("https://127.0.0.1:" + port);
    ((EditText) activity.findViewById(R.id.user_name)).setText("jdoe");
    ((EditText) activity.findViewById(R.id.password)).setText("passw0rd");
    activity.findViewById(R.id.button_next).performClick();
    for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
  }

  private void syncAll() throws Exception {
    Context app = ApplicationProvider.getApplicationContext();
    CountDownLatch done = new CountDownLatch(1);
    StoreTestSupport.awaitController(); // the first run's sync ends before the secret changes under it
    if (!AppCrypto.getInstance().isActive()) {
      AppCrypto.getInstance().updateSecret("s3cret-Pass", false);
    }
    listener = done::countDown; // the controller holds its listeners weakly
    Controller.registerInstance(new Controller(app, listener));
    Controller.requestSync(1, EnumSet.allOf(SyncItemType.class));
    for (int i = 0; i < 600 && done.getCount() > 0; i++) {
      done.await(100, TimeUnit.MILLISECONDS);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(0, done.getCount());
  }

  /**
   * Sync all after the first run: the server's contacts reach the app's store; a contact added in
   * the app reaches the server with the next (fast) sync.
   */
  @Test
  public void syncAllMovesContactsBothWays() throws Exception {
    register();
    syncAll();
    assertEquals(ConnectionState.CONNECTED, Controller.getState().getSyncStatus());
    Context app = ApplicationProvider.getApplicationContext();
    ContactsDatabase contacts = ContactsDatabase.getInstance(app);
    assertTrue(contacts.openDatabases());
    assertNotNull(contacts.getContactFromDisplayName("Anna Miller"));
    assertEquals(java.util.Arrays.asList("Quarterly review", "Team stand-up"), names(CalendarStore.instance(app), CalendarStore.instance(app).retrieveAllRecords()));
    assertEquals(java.util.Arrays.asList("Send the travel report"), names(ToDoStore.instance(app), ToDoStore.instance(app).retrieveAllRecords()));

    assertTrue(contacts.add(new Contact(app, "Carla Diaz", "carla.diaz@example.com")));
    contacts.closeDatabases();
    syncAll();
    assertEquals(ConnectionState.CONNECTED, Controller.getState().getSyncStatus());
    boolean reached = false;
    for (stubs.server.SyncMl.Record record : server.items("jdoe", SyncManager.PIM_CONTACTS)) {
      reached |= record.data.contains("carla.diaz@example.com");
    }
    assertTrue(reached);
  }

  /**
   * A weekly meeting made on the server, its second week left out and its third moved to the afternoon: the next sync
   * keeps the instances the server's rule gives, and the calendar store's listeners hear the change.
   */
  @Test
  public void weeklyMeetingFromServerKeepsItsInstances() throws Exception {
    register();
    syncAll();
    CalendarStore calendar = CalendarStore.instance(ApplicationProvider.getApplicationContext());
    java.util.List<Integer> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
    calendar.registerListener((what, data) -> heard.add(what));
    java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", java.util.Locale.US);
    utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
    long hour = 3_600_000L, week = 7 * 24 * hour;
    long first = (System.currentTimeMillis() / (24 * hour) + 1) * 24 * hour + 10 * hour; // tomorrow, 10:00 UTC
    server.put("jdoe", SyncManager.PIM_CALENDAR, "text/calendar", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\n"
        + "BEGIN:VEVENT\r\nUID:weekly-1\r\nSUMMARY:Budget planning\r\nDTSTART:" + utc.format(first) + "\r\nDTEND:" + utc.format(first + hour)
        + "\r\nRRULE:FREQ=WEEKLY;UNTIL=" + utc.format(first + 3 * week) + "\r\nEXDATE:" + utc.format(first + week) + "\r\nEND:VEVENT\r\n"
        + "BEGIN:VEVENT\r\nUID:weekly-1\r\nRECURRENCE-ID:" + utc.format(first + 2 * week) + "\r\nSUMMARY:Budget planning\r\nDTSTART:"
        + utc.format(first + 2 * week + 4 * hour) + "\r\nDTEND:" + utc.format(first + 2 * week + 5 * hour) + "\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
    syncAll();
    java.util.List<Long> starts = new java.util.ArrayList<>();
    try (android.database.Cursor rows = calendar.retrieveAgendaDatesCursor("Budget planning")) { // as the agenda's search asks
      while (rows.moveToNext()) starts.add(rows.getLong(6));
    }
    assertEquals(java.util.Arrays.asList(first, first + 2 * week + 4 * hour, first + 3 * week), starts);
    assertTrue(heard.toString(), heard.contains(CalendarStore.CHANGE_ALL));
  }

  /** A weekly meeting limited by COUNT on the server: after the first run from the launcher and Sync all, the agenda holds each of its six occurrences. */
  @Test
  public void countLimitedWeeklyMeetingShowsEachOccurrence() throws Exception {
    server = new SyncServer();
    port = server.start(0);
    java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyyMMdd'T'HHmm'00Z'");
    utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
    java.util.Calendar tomorrow = java.util.Calendar.getInstance(); // at 10:00: a meeting past midnight shows on both days
    tomorrow.add(java.util.Calendar.DAY_OF_YEAR, 1);
    tomorrow.set(java.util.Calendar.HOUR_OF_DAY, 10);
    tomorrow.set(java.util.Calendar.MINUTE, 0);
    long start = tomorrow.getTimeInMillis();
    server.put("jdoe", SyncManager.PIM_CALENDAR, "text/calendar", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:design-sync\r\n"
        + "DTSTART:" + utc.format(new java.util.Date(start)) + "\r\nDTEND:" + utc.format(new java.util.Date(start + 1_800_000L))
        + "\r\nSUMMARY:Design sync\r\nRRULE:FREQ=WEEKLY;COUNT=6\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
    com.pelrara.sync.traveler.SyncedApp.firstRunAndSync(server, port);
    android.database.Cursor rows = CalendarStore.instance(ApplicationProvider.getApplicationContext()).retrieveAgendaDatesCursor("Design sync");
    try {
      assertEquals(6, rows.getCount());
    } finally {
      rows.close();
    }
  }

  /**
   * A server that takes calendar attachments: an event made in the app with an attachment it holds reaches the server
   * with the next sync, its ATTACH naming the attachment's content id.
   */
  @Test
  public void eventWithAttachmentReachesServerWithIt() throws Exception {
    java.nio.file.Path data = com.pelrara.sync.traveler.SyncedApp.dataCopy(), profile = data.resolve("profile.xml");
    java.nio.file.Files.writeString(profile, java.nio.file.Files.readString(profile)
        .replace("tsCalendarRFC2445'><text>0", "tsCalendarRFC2445'><text>1"));
    server = new SyncServer(data);
    com.pelrara.sync.traveler.SyncedApp.firstRunAndSync(server, server.start(0));
    OutOfLineAttachment agenda = new OutOfLineAttachment(0, "agenda-1", "text/plain", null, "attachment; filename=\"agenda.txt\"; size=5", null, "agenda.txt", 5);
    AttachmentDbHelper attachments = EmailStore.instance().fAttachmentDbHelper;
    agenda.setId(attachments.getWritableDatabaseManaged().insert("ATTACHMENTS", null, agenda.asContentValues()));
    attachments.tryClose();
    long now = System.currentTimeMillis();
    CalendarEvent event = new CalendarEvent(-1, now, "dev_" + now); // as the editor makes a new event
    event.subject = "Design review";
    event.startTime = now + 3_600_000L;
    event.endTime = now + 7_200_000L;
    event.alarm = new com.pelrara.android.common.integration.CalendarAlarm(0, 0, 0, null);
    event.attachments = java.util.List.of(agenda);
    assertTrue(CalendarStore.instance(ApplicationProvider.getApplicationContext()).addCalendarEvent(event));
    syncAll();
    String sent = "";
    for (stubs.server.SyncMl.Record record : server.items("jdoe", SyncManager.PIM_CALENDAR)) {
      if (record.data != null && record.data.contains("Design review")) sent = record.data;
    }
    assertTrue(sent, sent.contains("ATTACH:CID:agenda-1"));
  }

  /** The names of a calendar or to-do store's entries, by sync id. */
  private static java.util.List<String> names(VCalItemStore store, java.util.List<android.util.Pair<Long, Integer>> records) {
    java.util.List<String> names = new java.util.ArrayList<>();
    for (android.util.Pair<Long, Integer> record : records) {
      names.add(store.retrieveItem(record.first, null).getName(ApplicationProvider.getApplicationContext()));
    }
    return names;
  }

  /** The server out of reach: the sync ends in error and the ControllerWait alarm runs it again later, when it gets through. */
  @Test
  public void unreachableServerIsRetriedLater() throws Exception {
    register();
    server.stop();
    syncAll();
    assertEquals(ConnectionState.ERROR, Controller.getState().getSyncStatus());
    Context app = ApplicationProvider.getApplicationContext();
    org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm =
        shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    assertEquals("com.pelrara.sync.traveler.android.service.ControllerWait", shadowOf(alarm.operation).getSavedIntent().getAction());
    server = new SyncServer();
    server.start(port);
    alarm.operation.send();
    for (int i = 0; i < 600 && Controller.getState().getSyncStatus() != ConnectionState.CONNECTED; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(ConnectionState.CONNECTED, Controller.getState().getSyncStatus());
  }
}
